/*
 * Auto-wah: a resonant two-pole band filter whose centre frequency, Q and gain follow a triangle
 * sweep. sweepPosition walks between 0 and 100 by sweepStep each sample, and coefficients are
 * recomputed from it every sample before filtering. The sweep position and filter history carry
 * over between blocks. Without setParameters, sweepStep stays 0 and the position holds at 100.
 */
package com.dalravik.effects;

public class WahEffect extends Effect {
    private float sweepAmount = 0.0F;
    private float sweepStep = 0.0F;
    /**
     * Starts at the top of the range, moving down.
     */
    private float sweepPosition = 100.0F;
    private int sweepDirection = -1;
    private float previousInput1 = 0.0F;
    private float previousInput2 = 0.0F;
    private float previousOutput1 = 0.0F;
    private float previousOutput2 = 0.0F;


    public WahEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);
        blockBased = true;
        stateful = true;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        this.currentValue = ((1.0F - position) * maxValue) + (position * minValue);
        sweepAmount = this.currentValue;
        // One pass across 0..100 takes sampleRate / sweepAmount samples, e.g. sweepAmount 1 at
        // 44100 Hz gives a step of about 0.00227. sampleRate must be nonzero.
        sweepStep = sweepAmount * 100.0F / sampleRate;
    }

    @Override
    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int frameLength, float param3, float param4) {
        for (int i = 0; i < frameLength; i++) {
            // Reverses before a step would leave 0..100, so the position never crosses the bounds.
            if (sweepPosition + sweepDirection * sweepStep > 100.0F) {
                sweepDirection = -1;
            } else if (sweepPosition + sweepDirection * sweepStep < 0.0F) {
                sweepDirection = 1;
            }
            sweepPosition += sweepDirection * sweepStep;
            float wahPosition = sweepPosition / 100.0F;
            // Gain rises from 0.1 at position 0 to 0.4 at position 1.
            float gainFactor = (float)(0.1D * Math.pow(4.0D, wahPosition));
            // Runs from 450 Hz at position 0 up to about 2216 Hz at position 1.
            float centerFreq = (float)(450.0D * Math.pow(2.0D, 2.3D * wahPosition));
            // Q falls from 8 at position 0 to 2 at position 1, so the band is narrower at low
            // frequencies.
            float Q = (float)Math.pow(2.0D, 2.0F * (1.0F - wahPosition) + 1.0F);
            // sampleRate must never be 0.
            float normalizedFreq = centerFreq / sampleRate;
            // Pole radius: at 44100 Hz and position 0, normalizedFreq is about 0.0102 and R about
            // 0.996, which places a resonance near centerFreq.
            float R = (float)(1.0D - 3.141592653589793D * normalizedFreq / Q);
            float theta = (float)(6.283185307179586D * normalizedFreq);
            float a1 = (float)(-2.0D * R * Math.cos(theta));
            float a2 = R * R;
            float b1 = 0.0F;
            // The numerator gainFactor*(x[n] - x[n-1]) removes DC, and b1 is 0 so the x[n-2] term
            // drops out. input[i] is read again after output[i] is written, so the two arrays must
            // differ.
            output[i] = (gainFactor * input[i] + -gainFactor * previousInput1 + b1 * previousInput2 - a1 * previousOutput1 - a2 * previousOutput2);
            previousOutput2 = previousOutput1;
            previousOutput1 = output[i];
            previousInput2 = previousInput1;
            previousInput1 = input[i];
        }
    }

    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

}
