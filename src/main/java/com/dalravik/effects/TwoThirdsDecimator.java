/*
 * Resamples a chunk to two thirds of its length. It first doubles the rate by inserting linear
 * midpoints, then keeps every third value. setInputLength and setOutputLength both report samples
 * / 3 * 2, matching the output that process writes.
 */
package com.dalravik.effects;

public class TwoThirdsDecimator extends Effect
{    
    public TwoThirdsDecimator (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = true;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // Integer division comes first: 1000 samples gives 333 * 2 = 666.
        inputLength = samples / 3 * 2;
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        float[] localOut;
        
        localOut = new float[samples * 2];
        
        // The loop stops one short of the end because each midpoint reads input[i + 1]; the last
        // two slots of localOut stay 0.
        for (int i = 0; i < samples - 1; i++) {
            localOut[i * 2 + 0] = input[i];
            localOut[i * 2 + 1] = input[i] * 0.50f + input[i+1] * 0.50f;
        }
        
        // output two thirds of the input, in discrete samples
        for (int i = 0; i < samples / 3 * 2; i++) {
            // Index 3i in the doubled array is input position 1.5i: i = 1 reads localOut[3], the
            // midpoint of input[1] and input[2].
            output[i] = localOut[i * 3];
        }
    }
    
    @Override
    public void setOutputLength(int samples)
    {
        outputLength = samples / 3 * 2;
    }
    
    // only applicable for block-based functions
    @Override
    public void processInPlace(float[] input, float[] output, int samples, int sampleRate)
    {
        // Forwards to process, so in-place calls give the same two-thirds result.
        process(input, output, samples, sampleRate);
    }
}
