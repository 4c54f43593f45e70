/*
 * Feedback delay: the control position picks a delay time in seconds, which is turned into a
 * sample count for one comb filter whose feedback gain stays at 0.90. Each block is cut to a
 * quarter level inside the caller's input array before the comb filter writes the output. process
 * and processInPlace both go through processBlock, so the filter's delay state carries on from one
 * block to the next.
 */
package com.dalravik.effects;

import com.almefen.dsp.CombFilter;

public class DelayFeedback extends Effect
{    
    private int bufferSize =  2000;
    
    private float feedbackGain = 0.90f;
    
    /**
     * The filter starts with the 2000-sample delay; setParameters replaces that length once a
     * position is set.
     */
    private CombFilter combFilter = new CombFilter(1, bufferSize, feedbackGain, 0.2f);
    
    public DelayFeedback (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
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
        // Position 0 gives maxValue and position 1 gives minValue; with min 0.1 and max 0.5,
        // position 0.25 gives 0.5 * 0.75 + 0.1 * 0.25 = 0.4.
        currentValue = maxValue * (1 - position) + minValue * position;
        // Delay is a fraction of a second: 0.25 at 44100 Hz gives 11025 samples.
        bufferSize = (int) (currentValue * sampleRate);
        
        combFilter.setDelayLength(bufferSize);
        // No code here assigns feedbackGain after its declaration, so this applies 0.90 again on
        // every parameter change.
        combFilter.setFeedbackGain(feedbackGain);
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        this.processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        for (int i = 0; i < samples; i++) {
            // The scaling is written back into the caller's array, so input holds the attenuated
            // samples after the call.
            input[i] = input[i] * 0.25f;
        }
        
        combFilter.process(input, output, samples);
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
        this.processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
}
