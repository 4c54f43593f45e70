/*
 * Reverses a whole block: process writes input back to front into output. It keeps no state
 * between calls, ignores its parameters, and is flagged neither block-based nor stateful.
 */
package com.dalravik.effects;

public class ReverseEffect extends Effect {
    public ReverseEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);

        super.blockBased = false;
        super.stateful = false;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    public void setParameters(int sampleRate, float position, float range) {
        // do nothing
    }

    @Override
    public void process(float[] input, float[] output, int length, int sampleRate) {
        for (int i = 0; i < length; i++) {
            // For example, length 3 and input a, b, c give c, b, a. input and output must be
            // different arrays, or the second half reads samples that were already overwritten.
            output[i] = input[(length - 1) - i];
        }
    }

    public void setOutputLength(int outputLength) {

    }
    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {

    }
}
