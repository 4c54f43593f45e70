package com.dalravik.effects;

import java.util.Random;

/**
 * Cuts the recording into short segments and plays them back in shuffled order; a last partial
 * segment stays at the end, so the length is kept.
 */
public class ScramblerEffect extends Effect
{    
    private Random random = new Random();
    
    public ScramblerEffect (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        inputLength = samples;
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        int segmentSize = sampleRate / 8;       // 125 ms segments
        int segments = samples / segmentSize;
        int[] order = new int[segments];
        
        for (int i = 0; i < segments; i++) {
            order[i] = i;
        }
        // Fisher-Yates shuffle
        for (int i = segments - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        
        for (int i = 0; i < segments; i++) {
            System.arraycopy(input, order[i] * segmentSize, output, i * segmentSize, segmentSize);
        }
        System.arraycopy(input, segments * segmentSize, output, segments * segmentSize, samples - segments * segmentSize);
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
