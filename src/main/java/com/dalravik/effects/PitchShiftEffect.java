/*
 * Thin wrapper around one pitch shifter. setParameters maps a slider position to a pitch value and
 * hands it to the shifter. process, processInPlace and processBlock all forward to the shifter's
 * processBlock. The effect is marked block-based and stateful.
 */
package com.dalravik.effects;

public class PitchShiftEffect extends Effect {
    /**
     * Holds the mapped value last sent to the shifter.
     */
    private float pitchValue;
    GranularPitchShifter pitchShifter = new GranularPitchShifter("Pitch Shifting DL", 1, "Gender", "", 0, 0, 0, 0, 0, 0);

    public PitchShiftEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);
        blockBased = true;
        stateful = true;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        // position 0 selects maxValue and position 1 selects minValue, e.g. max 2, min 0.5 and
        // position 0.5 give 1.25.
        currentValue = ((1.0F - position) * this.maxValue) + (position * this.minValue);
        pitchValue = currentValue;
        // The third argument is always 0.
        pitchShifter.setLag(sampleRate, pitchValue, 0.0F);
    }

    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int frameSize, float params2, float params3) {
        // Forwards the buffers unchanged and replaces the two trailing float arguments with 0.
        pitchShifter.processBlock(input, output, bufferIndex, sampleRate, frameSize, 0.0F, 0.0F);
    }

    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }



}
