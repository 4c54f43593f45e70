package com.dalravik.effects;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

import java.util.Random;

/**
 * Whisper: each Hann-windowed frame keeps its magnitudes and gets random phases, and the frames
 * are overlap-added at a hop of the parameter times the frame size; the result is scaled back to
 * the level of the input.
 */
public class WhisperEffect extends Effect
{    
    /**
     * The hop between frames as a fraction of the frame size.
     */
    private float hopFraction;
    
    private int fftSize = 256;
    
    FloatFFT_1D fft = new FloatFFT_1D(fftSize);
    float window[] = new float[fftSize];
    private Random random = new Random();
    
    public WhisperEffect (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange, imageResource);
        
        blockBased = false;     // whether it uses blocktype or chunktype api
        stateful = false;       // whether it depends on previous samples
        
        for (int i = 0; i < fftSize; i++) {
            window[i] = (float)(0.5 * (1 - Math.cos(2 * Math.PI * i / fftSize)));
        }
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
        hopFraction = currentValue;
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        float[] frame = new float[fftSize];
        float[] result = new float[samples];
        int hop = Math.max(1, (int)(fftSize * hopFraction));
        
        // Frames start up to one frame before the first sample, so every sample is covered.
        for (int start = hop - fftSize; start < samples; start += hop) {
            for (int i = 0; i < fftSize; i++) {
                int n = start + i;
                frame[i] = (n >= 0 && n < samples) ? input[n] * window[i] : 0;
            }
            
            fft.realForward(frame);
            
            // Bins 1 to fftSize/2 - 1 keep their magnitude with a random phase; DC and Nyquist stay.
            for (int k = 1; k < fftSize / 2; k++) {
                float magnitude = (float) Math.sqrt(frame[k*2] * frame[k*2] + frame[k*2+1] * frame[k*2+1]);
                double phase = 2 * Math.PI * random.nextDouble();
                frame[k*2] = (float) (magnitude * Math.cos(phase));
                frame[k*2+1] = (float) (magnitude * Math.sin(phase));
            }
            
            fft.realInverse(frame, true);
            
            for (int i = 0; i < fftSize; i++) {
                int n = start + i;
                if (n >= 0 && n < samples) {
                    result[n] += frame[i] * window[i];
                }
            }
        }
        
        // back to the input's level
        double inputEnergy = 0;
        double resultEnergy = 0;
        for (int i = 0; i < samples; i++) {
            inputEnergy += input[i] * input[i];
            resultEnergy += result[i] * result[i];
        }
        float gain = resultEnergy > 0 ? (float) Math.sqrt(inputEnergy / resultEnergy) : 0;
        
        for (int i = 0; i < samples; i++) {
            output[i] = result[i] * gain;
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
        process(input, output, samples, sampleRate);
    }
}
