package com.dalravik.effects;

/**
 * Slow Motion played backwards: the recording is stretched to 3/2 of its length, then reversed.
 */
public class SlowReverseEffect extends UpsampleThreeHalves
{    
    public SlowReverseEffect (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        stateful = false;       // the reversal needs the whole recording
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        setInputLength(samples);
        float[] slow = new float[inputLength];
        
        super.process(input, slow, samples, sampleRate);
        
        // write them out in reverse order
        for (int i = 0; i < inputLength; i++) {
            output[i] = slow[inputLength - 1 - i];
        }
    }
}
