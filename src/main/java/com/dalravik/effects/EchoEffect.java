/*
 * Single-tap echo: setParameters or updateDelay sets a delay in samples on a DelayBuffer, and
 * processBlock adds 0.4 times the delayed signal to the dry input. process and processInPlace both
 * route to processBlock, and the delay line persists across calls, so blocks must arrive in stream
 * order.
 */
package com.dalravik.effects;

import com.almefen.dsp.DelayBuffer;

public class EchoEffect extends Effect {
    private int delayLength;
    /**
     * This is built while the base sampleRate field still holds 44100, so length and capacity are
     * 88200 samples. Any later delay must stay within that.
     */
    private DelayBuffer delayBuffer = new DelayBuffer(1, (this.sampleRate * 2), this.sampleRate * 2);
    private float feedbackGain = 0.4F;

    public EchoEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);
        blockBased = true;
        stateful = true;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        // position 0 selects maxValue and 1 selects minValue.
        currentValue = ((1.0F - position) * maxValue) + (position * minValue);
        // e.g. currentValue 0.25 and sampleRate 44100 give an 11025-sample delay.
        this.delayLength = (int)(currentValue * sampleRate);
        this.delayBuffer.setDelayLength(this.delayLength);
    }

    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int frameSize, float param1, float param2) {
        // output first receives the delayed samples, then the loop below mixes them with input.
        this.delayBuffer.process(input, output, frameSize);
        for (int i = 0; i < frameSize; i++) {
            // The mixed result never goes back into the delay line, so each sound repeats once, at
            // 0.4 of its level.
            output[i] = (input[i] + this.feedbackGain * output[i]);
        }
    }

    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void updateDelay(int maxDelay, float delayFactor, float targetPosition) {
        // For example, maxDelay 44100 and delayFactor 0.5 give 22050 samples. targetPosition is
        // not read.
        delayLength = (int)(maxDelay * delayFactor);
        this.delayBuffer.setDelayLength(this.delayLength);
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }
}
