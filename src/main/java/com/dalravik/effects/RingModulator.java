package com.dalravik.effects;

public class RingModulator extends Effect
{    
    /**
     * The modulator frequency in Hz.
     */
    private float frequency;
    /**
     * Carries on across processBlock calls so the sine continues without restarting at each block.
     */
    private long sampleIndex;
    
    
    /**
     * @param numChannels	The number of channels the plugin has.
     * @param parameter1	The name of the first parameter.
     * @param parameter2	The name of the second parameter.
     * @param defaultValue	The start position of the first parameter value.
     * @param defaultRange	The start position of the second parameter value.
     * @param minValue		The minimum value for the first parameter.
     * @param minRange 		The minimum value for the second parameter.
     * @param maxValue 		The maximum value for the first parameter.
     * @param maxRange 		The maximum value for the second parameter.
     */
    public RingModulator (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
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
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
        currentValue = maxValue * (1 - position) + minValue * position;
        // e.g. min 20, max 200, position 0.5 gives 110 Hz.
        frequency = currentValue;
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        for (int i = 0; i < samples; i++) {
            // The chunk path restarts the sine at i = 0 every call; 441 Hz at 44100 Hz is one
            // cycle per 100 samples.
            output[i] = (float) (Math.sin(2 * Math.PI * i * (frequency / sampleRate)) * input[i]);
        }
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        for (int i = 0; i < samples; i++) {
            output[i] = (float) (Math.sin(2 * Math.PI * sampleIndex * (frequency / sampleRate)) * input[i]);
            sampleIndex++;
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
        processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
}
