/*
 * Chains a pitch shifter into a half-second echo. setParameters maps the position to a pitch value
 * for the shifter and sets the echo delay to sampleRate / 2. processBlock runs the shifter into
 * output, copies that to a scratch array, and passes it through the echo. Both inner effects keep
 * state, so blocks must come in order.
 */
package com.dalravik.effects;

import com.bravalix.voicechangerkids.R;

public class GenderEchoEffect extends Effect {
    private float pitchValue;
    /**
     * The last argument is the image resource. This echo's buffer holds 88200 samples, so
     * sampleRate / 2 in setParameters must not exceed that.
     */
    EchoEffect echoEffect = new EchoEffect("Echo", 2, "Gain", "Delay", 0, 0, 0, 0, 0, 0, R.drawable.man3_200);
    GranularPitchShifter pitchShifter = new GranularPitchShifter("Pitch Shifting DL", 1, "Gender", "", 0, 0, 0, 0, 0, 0);

    public GenderEchoEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);
        blockBased = true;
        stateful = true;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        // position 0 gives maxValue and 1 gives minValue.
        this.currentValue = ((1.0F - position) * maxValue) + (position * minValue);
        this.pitchValue = this.currentValue;
        // Delay is sampleRate * 0.5, for example 22050 samples at 44100 Hz.
        echoEffect.updateDelay(sampleRate, 0.5F, 0.005F);
        // Hands the mapped value to the shifter together with the rate.
        pitchShifter.setLag(sampleRate, this.pitchValue, 0.0F);
    }

    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int frameSize, float p1, float p2) {
        // A new scratch array is made on each call. frameSize must not exceed the input or output
        // length.
        float[] data = new float[frameSize];
        pitchShifter.processBlock(input, output, bufferIndex, sampleRate, frameSize, 0.0F, 0.0F);
        for (int i = 0; i < frameSize; i++) {
            // The echo writes delayed samples into output before mixing in its input, so it needs
            // the pitched signal in an array other than output.
            data[i] = output[i];
        }
        echoEffect.processBlock(data, output, bufferIndex, sampleRate, frameSize, 0.0F, 0.0F);
    }

    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }
}
