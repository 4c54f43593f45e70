package com.dalravik.effects;

/**
 * The whisper of WhisperEffect, run block by block.
 */
public class WhisperEffect2 extends WhisperEffect
{    
    public WhisperEffect2 (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = true;      // whether it uses blocktype or chunktype api
        stateful = true;        // whether it depends on previous samples
    }
}
