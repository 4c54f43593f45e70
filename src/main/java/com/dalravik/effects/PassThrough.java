/*
 * Copies input to output sample by sample without change and keeps no parameters. process and
 * processBlock each run the same copy, and processInPlace forwards to processBlock.
 */
package com.dalravik.effects;

public class PassThrough extends Effect
{    
    public PassThrough (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = true;     // whether it uses blocktype or chunktype api
        stateful = true;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        inputLength = samples;
    }
    
    /**
     * Nothing is mapped, because no processing step depends on a parameter.
     */
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        // If input and output are the same array, copying index by index leaves it unchanged.
        for (int i = 0; i < samples; i++) {
            output[i] = input[i];
        }
    }
    
    public void processBlock(float[] input, float[] output, int offset, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        for (int i = 0; i < samples; i++) {
            output[i] = input[i];
        }
    }
    
    @Override
    public void setOutputLength(int samples)
    {
        outputLength = samples;
    }
    
    // only applicable for block-based functions
    @Override
    public void processInPlace(float[] input, float[] output, int samples, int sampleRate)
    {
        // It forwards with offset 0, and processBlock copies the first samples values whatever the
        // offset.
        processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
}
