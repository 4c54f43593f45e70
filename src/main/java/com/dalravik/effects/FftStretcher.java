/*
 * Rebuilds the sound frame by frame from its spectrum alone. Each 256-sample frame is
 * Hann-windowed, run through a real forward FFT and reduced to bin magnitudes with the phase set
 * to zero. It is then inverse-transformed, its halves are swapped, and it is windowed again and
 * overlap-added into the output. Frames are read and written at the same offset, which advances by
 * fftSize times stretchFactor. setParameters must run first, because it fills the window; until
 * then the window holds zeros.
 */
package com.dalravik.effects;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class FftStretcher extends Effect
{    
    private float stretchFactor;
    
    /**
     * The FFT plan and the window are sized from this value when the object is built, so changing
     * it later does not resize them.
     */
    private int fftSize = 256;
    
    FloatFFT_1D fft = new FloatFFT_1D(fftSize);
    float window[] = new float[fftSize];
    
    public FftStretcher (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange, int imageResource)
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
        // With min 0.5 and max 2, position 0 gives stretchFactor 2, a hop of 512 samples between
        // frames.
        currentValue = maxValue * (1 - position) + minValue * position;
        stretchFactor = currentValue;
        
        // pre-calc the window
        for (int i = 0; i < fftSize; i++) {
            // This is the periodic Hann shape: it is 0 at i = 0 and 1 at i = 128.
            window[i] = (float)(0.5 * (1 - Math.cos(2 * Math.PI * i / fftSize)));
        }
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        // realForward uses only the first fftSize entries; the arrays are allocated again on every
        // call.
        float[] unstretched = new float[fftSize * 2];
        float[] stretched = new float[fftSize * 2];
        float[] magnitudes = new float[fftSize * 2];
        
        // hop between frames
        int windowSize = (int)(fftSize * stretchFactor);
        
        // With 4096 samples at factor 1 this gives (2048 - 256) / 1 / 256 = 7 frames, so only half
        // of the input is scanned.
        int numberOfFrames = (int)((samples / 2 - fftSize) / stretchFactor / fftSize);
        // This reports the length actually consumed: 7 frames * 512 * 1 = 3584 samples in the
        // example above.
        inputLength = (int)(numberOfFrames * 2 * fftSize * stretchFactor);
        
        int j = 0;
        
        for (int m = 0; m < numberOfFrames; m++) {
            // execute FFT
            
            for (int i = 0; i < fftSize; i++) {
                unstretched[i] = input[j + i] * window[i];
            }
            
            fft.realForward(unstretched);       // unstretched contains frequency info of incoming data [1/f]
            
            // convert to magnitude info
            
            magnitudes[0] = (float) Math.sqrt(unstretched[0] * unstretched[0]);
            // In the packed JTransforms layout, slot 0 holds the DC term and slot 1 the Nyquist
            // term, both real, so the absolute value is their magnitude.
            magnitudes[1] = (float) Math.sqrt(unstretched[1] * unstretched[1]);
            
            for (int i = 1; i < fftSize/2; i++) {
                // The imaginary slot is set to zero, so every bin keeps its magnitude with zero
                // phase.
                magnitudes[i*2] = (float) Math.sqrt(unstretched[i*2] * unstretched[i*2] + unstretched[i*2+1] * unstretched[i*2+1]);
                magnitudes[i*2+1] = 0;
            }
            
            // The true flag scales the result by 1/fftSize, so a round trip keeps the level.
            fft.realInverse(magnitudes, true);
            
            // slide second half to front and first half to back
            System.arraycopy(magnitudes, fftSize / 2, stretched, 0, fftSize/2);
            // A zero-phase frame peaks at index 0 and wraps around the end; swapping the halves
            // moves the peak to index 128, under the middle of the window.
            System.arraycopy(magnitudes, 0, stretched, fftSize/2, fftSize/2);
            
            for (int i = 0; i < fftSize; i++) {
                // Frames are added, not assigned, so any earlier content of output stays in the
                // sum; process does not clear it.
                output[j + i] = output[j + i] + stretched[i] * window[i];
            }

            // shift
            j += (windowSize);

        }


        // normalize values
        normalize(output);
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        float[] unstretched = new float[fftSize * 2];
        float[] stretched = new float[fftSize * 2];
        float[] magnitudes = new float[fftSize * 2];
        
        // hop between frames
        int windowSize = (int)(fftSize * stretchFactor);
        
        // The last frame must end inside the block: 1024 samples at factor 1 gives 3 frames,
        // writing up to index 767.
        int numberOfFrames = (int)((samples - fftSize) / stretchFactor / fftSize);
        int j = 0;
        
        // wipe output first
        for (int i = 0; i < samples; i++) {
            // Clearing is needed because the frame loop adds into output.
            output[i] = 0;
        }
        
        for (int m = 0; m < numberOfFrames; m++) {
            // execute FFT
            
            for (int i = 0; i < fftSize; i++) {
                unstretched[i] = input[j + i] * window[i];
            }
            
            fft.realForward(unstretched);       // unstretched contains frequency info of incoming data [1/f]
            
            // convert to magnitude info
            
            magnitudes[0] = (float) Math.sqrt(unstretched[0] * unstretched[0]);
            magnitudes[1] = (float) Math.sqrt(unstretched[1] * unstretched[1]);
            
            for (int i = 1; i < fftSize/2; i++) {
                magnitudes[i*2] = (float) Math.sqrt(unstretched[i*2] * unstretched[i*2] + unstretched[i*2+1] * unstretched[i*2+1]);
                magnitudes[i*2+1] = 0;
            }
            
            fft.realInverse(magnitudes, true);
            
            // slide second half to front and first half to back
            System.arraycopy(magnitudes, fftSize / 2, stretched, 0, fftSize/2);
            System.arraycopy(magnitudes, 0, stretched, fftSize/2, fftSize/2);
            
            for (int i = 0; i < fftSize; i++) {
                output[j + i] = output[j + i] + stretched[i] * window[i];
            }

            // shift
            j += (windowSize);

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
        // Goes to processBlock, which clears output, unlike process.
        processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
}
