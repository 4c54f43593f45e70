/*
 * Hands time stretching to a StretchEngine. The control position is mapped to a playback speed and
 * passed to the engine, and the engine reports how many input samples a requested length needs. It
 * is marked chunk based and stateless. Only process, setInputLength and setParameters do any work;
 * setOutputLength and processInPlace have empty bodies.
 */
package com.dalravik.effects;

// same as TimeStretch
public class SlowTimeStretch extends Effect
{    
    // time stretch
    StretchEngine stretcher = new StretchEngine("Time Streching", 1, "Speed", "", 0.6f, 0.5f, 0.7f, 0, 0, 0);
    private float level;   // ie. playback speed
    
    public SlowTimeStretch (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // inputLength is read back from the engine after the length is set, not taken from
        // samples, so it holds whatever the engine computes.
        stretcher.setInputLength(samples);
        inputLength = stretcher.getInputLength();
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
        // Position 0 gives maxValue and position 1 gives minValue, and the result goes straight
        // through as the speed.
        currentValue = maxValue * (1 - position) + minValue * position;
        level = currentValue;
        
        stretcher.setSpeed(sampleRate, level, 0.0f);
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        stretcher.process(input, output, samples, sampleRate);        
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
