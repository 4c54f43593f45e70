package com.dalravik.effects;

public class UpsampleThreeHalves extends Effect
{    
    public UpsampleThreeHalves (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = true;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // Float division keeps the half from odd counts before truncation: 11 samples gives 16.5,
        // so 16.
        inputLength = (int)(3 * (samples / 2.0f));
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        float[] decimated;
        
        decimated = new float[samples/2 + 1];
        
        
        // Keeps even-indexed samples only, halving the rate before the threefold step.
        for (int i = 0; i < samples/2; i++) {
        	decimated[i] = input[i * 2 + 0];
        }
        // The extra last entry takes the chunk's final sample as the partner of the last pair.
        if (samples > 0) {
            decimated[samples/2] = input[samples - 1];
        }
        
        // Each neighbour pair yields three outputs at 0, 1/3 and 2/3 of the way; an odd count
        // ends with its last sample, as the reported length counts it.
        if (samples % 2 == 1) {
            output[3 * (samples/2)] = decimated[samples/2];
        }
        for (int i = 0; i < samples/2; i++) {
            output[i * 3 + 0] = decimated[i];
            output[i * 3 + 1] = decimated[i]*0.66f + decimated[i+1]*0.33f;
            output[i * 3 + 2] = decimated[i]*0.33f + decimated[i+1]*0.66f;
        }
    }
    
    @Override
    public void setOutputLength(int samples)
    {
        outputLength = (int)(3 * (samples / 2.0f));
    }
    
    // only applicable for block-based functions
    @Override
    public void processInPlace(float[] input, float[] output, int samples, int sampleRate)
    {
        process(input, output, samples, sampleRate);
    }
}
