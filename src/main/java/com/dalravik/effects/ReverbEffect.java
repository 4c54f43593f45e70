/*
 * Pitch shifter followed by reverb and a fixed output boost. setParameters sends the mapped
 * position to the shifter and fixed settings to the reverb. processBlock runs the shifter, then
 * the reverb, then multiplies by outputGain. Both inner units hold state across blocks.
 */
package com.dalravik.effects;

public class ReverbEffect extends Effect {
    float reverbLevel;
    float outputGain;

    Reverb reverbCore = new Reverb("Reverb", 2, "Gain", "Damping", 0, 0, 0, 0, 0, 0, 0);
    GranularPitchShifter pitchShifter = new GranularPitchShifter("Pitch Shifting DL", 1, "Gender", "", 0, 0, 0, 0, 0, 0);

    public ReverbEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange, imageResource);
        blockBased = true;
        stateful = true;
    }

    public void setInputLength(int inputLength) {
        super.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        // position 0 selects maxValue and position 1 selects minValue. The result feeds the pitch
        // shifter, not the reverb.
        currentValue = (((1.0F - position) * maxValue) + (position * minValue));
        reverbLevel = currentValue;
        // Fixed arguments 0.7 and 0.1, whatever the position.
        reverbCore.setParameters2(sampleRate, 0.7F, 0.1F);
        pitchShifter.setLag(sampleRate, reverbLevel, 0.0F);
        // Set only here, so outputGain stays 0 and processBlock outputs silence until
        // setParameters has run.
        outputGain = 2.5F;
    }

    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int frameSize, float param1, float param2) {
        // A fresh scratch array sized frameSize is made on each call.
        float[] data = new float[frameSize];
        pitchShifter.processBlock(input, output, bufferIndex, sampleRate, frameSize, 0.0F, 0.0F);
        for (int i = 0; i < frameSize; i++) {
            // Copying the shifted block gives the reverb an input array separate from the output
            // it writes.
            data[i] = output[i];
        }
        reverbCore.processBlock(data, output, bufferIndex, sampleRate, frameSize, 0.0F, 0.0F);
        for (int i = 0; i < frameSize; i++) {
            // For example, a sample of 1000 leaves as 2500. Nothing clamps the result here.
            output[i] = (output[i] * this.outputGain);
        }
    }
    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }
}
