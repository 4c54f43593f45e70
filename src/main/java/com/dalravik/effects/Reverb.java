package com.dalravik.effects;

import com.almefen.dsp.AllpassFilter;
import com.almefen.dsp.CombFilter;

public class Reverb extends Effect
{    
    private float feedbackGain = 0.85f;
    /**
     * No setter here changes it.
     */
    private float damping = 0.1f;
    
    // four comb filters followed by two allpass filters
    private CombFilter combOne  = new CombFilter(1, (int)(0.0231f * sampleRate),feedbackGain, damping);
    private CombFilter combTwo  = new CombFilter(1, (int)(0.0256f * sampleRate),feedbackGain, damping);
    private CombFilter combThree  = new CombFilter(1, (int)(0.0269f * sampleRate),feedbackGain, damping);
    private CombFilter combFour  = new CombFilter(1, (int)(0.0284f * sampleRate),feedbackGain, damping);
    private AllpassFilter allpassOne = new AllpassFilter(1, (int)(0.0035f * sampleRate),0.5f);
    private AllpassFilter allpassTwo = new AllpassFilter(1, (int)(0.0055f * sampleRate),0.5f);
    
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
    public Reverb (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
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
        // Position 0 gives maxValue, 1 gives minValue.
        currentValue = maxValue * (1 - position) + minValue * position;
        feedbackGain = currentValue;
        
        // Delays are fractions of a second; at 44100 Hz they are 1018, 1128, 1186, 1252, 154 and
        // 242 samples.
        combOne.setDelayLength((int)(0.0231f * sampleRate));
        combTwo.setDelayLength((int)(0.0256f * sampleRate));
        combThree.setDelayLength((int)(0.0269f * sampleRate));
        combFour.setDelayLength((int)(0.0284f * sampleRate));
        allpassOne.setDelayLength((int)(0.0035f * sampleRate));
        allpassTwo.setDelayLength((int)(0.0055f * sampleRate));
    
        combOne.setFeedbackGain(feedbackGain);
        combTwo.setFeedbackGain(feedbackGain);
        combThree.setFeedbackGain(feedbackGain);
        combFour.setFeedbackGain(feedbackGain);
        
        combOne.setDamping(damping);
        combTwo.setDamping(damping);
        combThree.setDamping(damping);
        combFour.setDamping(damping);
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        this.processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        // One scratch buffer for all four combs; each result is added into output before the next
        // comb runs.
        float[] combOutput = new float[samples];
        
        // scale the input down before the comb filters sum their outputs
        for (int i = 0; i < samples; i++) {
            // Scales the caller's input array in place; after the call it holds the first allpass
            // output, not the original samples.
            input[i] = input[i] * 0.15f;
        }
        
        combOne.process(input, combOutput, samples);
        
        for (int i = 0; i < samples; i++) {
            // First comb assigns, the rest add, so output needs no clearing beforehand.
            output[i] = combOutput[i];
        }
        
        combTwo.process(input, combOutput, samples);
        
        for (int i = 0; i < samples; i++) {
            output[i] += combOutput[i];
        }
        
        combThree.process(input, combOutput, samples);
        
        for (int i = 0; i < samples; i++) {
            output[i] += combOutput[i];
        }
        
        combFour.process(input, combOutput, samples);
        
        for (int i = 0; i < samples; i++) {
            output[i] += combOutput[i];
        }
        
        // input doubles as scratch between the two allpass stages; the final result lands in
        // output.
        allpassOne.process(output, input, samples);
        allpassTwo.process(input, output, samples);
    }
    
    @Override
    public void setOutputLength(int samples)
    {
        outputLength = samples;
    }
    
    public void setParameters2(int sampleRate, float gain, float damping2)
    {
        // gain is taken as is, without the position mapping setParameters applies.
        feedbackGain = gain;
        
        combOne.setDelayLength((int)(0.0231f * sampleRate));
        combTwo.setDelayLength((int)(0.0256f * sampleRate));
        combThree.setDelayLength((int)(0.0269f * sampleRate));
        combFour.setDelayLength((int)(0.0284f * sampleRate));
        allpassOne.setDelayLength((int)(0.0035f * sampleRate));
        allpassTwo.setDelayLength((int)(0.0055f * sampleRate));
    
        combOne.setFeedbackGain(feedbackGain);
        combTwo.setFeedbackGain(feedbackGain);
        combThree.setFeedbackGain(feedbackGain);
        combFour.setFeedbackGain(feedbackGain);
        
        combOne.setDamping(damping);
        combTwo.setDamping(damping);
        combThree.setDamping(damping);
        combFour.setDamping(damping);
    }
    
    // only applicable for block-based functions
    @Override
    public void processInPlace(float[] input, float[] output, int samples, int sampleRate)
    {
        this.processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
}
