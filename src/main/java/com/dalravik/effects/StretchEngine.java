package com.dalravik.effects;

/**
 * Changes the duration and keeps the pitch: Hann-windowed frames are read at speed times the
 * output position and overlap-added at half a frame apart; each read slides a little to match
 * the natural continuation of the frame before it, so the waveform joins without phase jumps.
 */
public class StretchEngine extends Effect
{    
    /**
     * Playback speed: above 1 shortens the recording, below 1 lengthens it.
     */
    private float speed = 1.0f;
    
    public StretchEngine (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
    }
    
    @Override
    public void setInputLength(int samples)
    {
        // The stretched length: 13000 samples at speed 1.3 gives 10000.
        inputLength = (int) (samples / speed);
    }
    
    @Override
    public void setParameters(int sampleRate, float position, float range)
    {
    }
    
    public void setSpeed(int sampleRate, float speed, float unused)
    {
        this.speed = speed;
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        int frameSize = sampleRate / 25;        // 40 ms frames
        int hop = frameSize / 2;                // periodic Hann windows half a frame apart sum to 1
        int tolerance = frameSize / 4;          // how far a read may slide from its nominal place
        int outputSamples = (int) (samples / speed);
        
        float[] window = new float[frameSize];
        for (int i = 0; i < frameSize; i++) {
            window[i] = (float)(0.5 * (1 - Math.cos(2 * Math.PI * i / frameSize)));
        }
        
        for (int i = 0; i < outputSamples; i++) {
            output[i] = 0;
        }
        
        // The first frame starts half a frame early, so the start of the output is covered twice
        // like the rest.
        int readStart = (int) (-hop * speed);
        for (int writeStart = -hop; writeStart < outputSamples; writeStart += hop) {
            for (int i = 0; i < frameSize; i++) {
                int o = writeStart + i;
                if (o >= 0 && o < outputSamples) {
                    output[o] += window[i] * sampleAt(input, readStart + i, samples);
                }
            }
            
            // The next read is the place near its nominal position that best matches what would
            // have followed the frame just written.
            int natural = readStart + hop;
            int nominal = (int) ((writeStart + hop) * speed);
            float best = -Float.MAX_VALUE;
            int bestStart = nominal;
            for (int shift = -tolerance; shift <= tolerance; shift++) {
                float match = 0;
                for (int i = 0; i < frameSize; i += 2) {
                    match += sampleAt(input, natural + i, samples) * sampleAt(input, nominal + shift + i, samples);
                }
                if (match > best) {
                    best = match;
                    bestStart = nominal + shift;
                }
            }
            readStart = bestStart;
        }
    }
    
    private static float sampleAt(float[] input, int index, int samples)
    {
        return (index >= 0 && index < samples) ? input[index] : 0;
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
