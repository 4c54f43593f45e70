package com.dalravik.effects;

public class TwoThirdsReverse extends Effect
{    
    public TwoThirdsReverse (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // Multiplying before dividing rounds differently from TwoThirdsDecimator: 8 samples gives
        // 16/3 = 5 here, but 8/3*2 = 4 there.
        inputLength = samples * 2 / 3;
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        float[] localOut;
        float[] localIn;
        
        // Scratch buffers are fresh on every call, so nothing carries over between chunks,
        // matching stateful = false.
        localOut = new float[samples * 2];
        localIn = new float[samples];
        
        // upsample the input by two
        for (int i = 0; i < samples - 1; i++) {
            localOut[i * 2 + 0] = input[i];
            localOut[i * 2 + 1] = input[i] * 0.50f + input[i+1] * 0.50f;
        }
        
        // keep every third sample: two thirds of the input, the length setInputLength gives
        for (int i = 0; i < samples * 2 / 3; i++) {
        	localIn[i] = localOut[i*3];
        }
        
        // write them out in reverse order
        for (int i = 0; i < samples * 2 / 3; i++) {
        	// Reads localIn backwards, so output[0] is the last kept sample, localIn[samples * 2 /
        	// 3 - 1].
        	output[i] = localIn[samples * 2 / 3 - 1 - i];
        }
    }
    
    @Override
    public void setOutputLength(int samples)
    {
    }
    
    // only applicable for block-based functions
    @Override
    public void processInPlace(float[] input, float[] output, int samples, int sampleRate)
    {
    }
}
