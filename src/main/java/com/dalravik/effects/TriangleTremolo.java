package com.dalravik.effects;

public class TriangleTremolo extends Effect
{    
    private float amount = 0;
    private float increment = 0;
    /**
     * Sweep position on a 0..100 scale, starting at the top and moving down.
     */
    private float position = 100;
    private int direction = -1;
    private double phase = 0;
    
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
    public TriangleTremolo (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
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
        currentValue = maxValue * (1 - position) + minValue * position;
        amount = currentValue;
        
        // One sweep of 100 units takes sampleRate / amount steps; amount 2 at 44100 Hz gives an
        // increment of about 0.0045, a full sweep every 22050 samples.
        increment = amount * 100 / sampleRate;
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        this.processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        for (int i = 0; i < samples; i++) {
            float trial = position + (direction * increment);
            
            // Direction flips as soon as the next step would leave 0..100, then the step is taken
            // in the new direction.
            if (trial > 100) {
                direction = -1;
            } else if (trial < 0) {
                direction = 1;
            }
            
            position += direction * increment;
            
            // Maps 0..100 to 0..50 Hz; position 100 gives 50 Hz.
            float frequency = position / 100 * 50;
            
            // The phase advances by the current frequency each sample and persists across blocks,
            // so the sine stays continuous while the frequency sweeps and between calls.
            phase += 2 * Math.PI * (frequency / sampleRate);
            output[i] = (float) (Math.sin(phase) * input[i]);
        }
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
