/*
 * Maps the control position to a playback speed and lets a StretchEngine do the actual stretching.
 * The engine also decides how much input a given length needs, through setInputLength. The effect
 * is chunk based and stateless. process is the working entry point, because setOutputLength and
 * processInPlace have empty bodies.
 */
package com.dalravik.effects;

public class TimeStretch extends Effect
{    
    // time stretch
    StretchEngine stretcher = new StretchEngine("Time Streching", 1, "Speed", "", 1.0f, 0.5f, 1.5f, 0, 0, 0);
    private float level;   // ie. playback speed
    
    public TimeStretch (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // The engine gets the requested length first, and inputLength then copies the engine's own
        // figure.
        stretcher.setInputLength(samples);
        inputLength = stretcher.getInputLength();
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
        // With min 0.5 and max 1.5, position 0.5 gives 1.5 * 0.5 + 0.5 * 0.5 = 1.0, the unchanged
        // speed.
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
