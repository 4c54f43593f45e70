package com.dalravik.effects;

import com.almefen.dsp.DelayBuffer;

/**
 * Two grain paths are resampled through delay lines whose read offset grows with lag, then
 * windowed and summed; path A runs half a frame behind path B so their windows overlap.
 */
public class GranularPitchShifter extends Effect
{    
    /**
     * Integer part of the parameter value; setParameters and setLag both truncate.
     */
    private int lag;
    
    private int frameSize = 256;
    /**
     * e.g. 0.05 at 44100 Hz gives windowSize 2205 and delaySize 6617, inside the 44100-sample
     * resampler buffers.
     */
    private float overlap = 0.05f;    // fraction of the sample rate used as the resampling window
    
    private DelayBuffer analyzerIn = new DelayBuffer(1, 22050, 22050);
    private DelayBuffer resamplerA = new DelayBuffer(1, 44100, 44100);
    private DelayBuffer resamplerB = new DelayBuffer(1, 44100, 44100);
    
    private float window[] = new float[frameSize];
    
    // preallocated frame buffers
    float[] frameA = new float[frameSize];
    float[] frameB = new float[frameSize];
    float[] synthA = new float[frameSize];
    float[] synthB = new float[frameSize];
    float[] tempA = new float[frameSize / 2];
    float[] tempB = new float[frameSize / 2];
    /**
     * Persists between calls: holds the windowed tail of the last B frame, so blocks must arrive
     * in stream order.
     */
    float[] overlapBuf = new float[frameSize / 2];
    
    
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
    public GranularPitchShifter (String name, int numChannels, String parameter1, String parameter2, float defaultValue, float defaultRange, float minValue, float minRange, float maxValue, float maxRange)
    {
        super(name, numChannels, parameter1, parameter2, defaultValue, defaultRange, minValue, minRange, maxValue, maxRange);
        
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
        lag = (int) currentValue;
    }
    
    @Override
    public void process(float[] input, float[] output, int samples, int sampleRate)
    {
        processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
    
    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int samples, float timePosition, float frequencyPosition)
    {
        // Restart on each call, so the sweep of the read offset begins again with every block.
        int indexA = 1;
        int indexB = 1;
        
        int windowSize = (int) (overlap * sampleRate);    
        int delaySize = windowSize * 3 + 2;
        
        analyzerIn.setDelayLength(frameSize / 2);
        resamplerA.setDelayLength(delaySize);
        resamplerB.setDelayLength(delaySize);
        
        float[] delay = new float[samples];
        float[] mainOut = new float[samples];
        
        // pre-calc the window
        for (int i = 0; i < frameSize; i++) {
            // Periodic Hann (divides by frameSize), so window[i] + window[i + frameSize/2] = 1 and
            // grains offset by half a frame sum to unity.
            window[i] = (float)(0.5 * (1 - Math.cos(2 * Math.PI * i / (frameSize))));
        }
        
        for (int i = 0; i < samples; i++) {
            mainOut[i] = input[i];
        }
        
        // Delays the input by frameSize/2 = 128 samples to feed path A.
        analyzerIn.process(input, delay, samples);
        
        // Only whole frames are processed: 1000 samples gives 3 frames, and output beyond index
        // 767 is set to silence after them.
        for (int j = 0; j < samples / frameSize; j++) {
            // break up input into frames
            for (int i = 0; i < frameSize; i++) {
                frameA[i] = delay[frameSize * j + i];
                frameB[i] = mainOut[frameSize * j + i];
            }
            
            // resample frame through the delay line
            for (int i = 0; i < frameSize; i++) {
                // Index runs 1..frameSize and wraps; with lag 100, index 256 and 44100 Hz the read
                // offset reaches 2206 + 1280 = 3486.
                indexA = indexA > frameSize ? 1 : indexA;
                
                float readPosition = windowSize + 1 + (float) (lag * indexA) / sampleRate * windowSize;
                
                int iPosition = (int) readPosition;
                float remainder = readPosition - iPosition;
                
                // write input into delay
                resamplerA.write(frameA[i], 0);
                
                // keep the read position inside the delay line
                if (iPosition >= delaySize) {
                    iPosition = delaySize;
                } else if (iPosition <= 1) {
                    iPosition = 1;
                }
                
                // Linear interpolation: remainder weights the sample at iPosition, 1 - remainder
                // the one before it.
                synthA[i] = resamplerA.readAt(resamplerA.getWriteIndex() + iPosition) * remainder + resamplerA.readAt(resamplerA.getWriteIndex() + iPosition - 1) * (1 - remainder);

                indexA++;
            }
            
            // resample overlapping frame through the delay line
            for (int i = 0; i < frameSize; i++) {
                indexB = indexB > frameSize ? 1 : indexB;
                
                float readPosition = windowSize + 1 + (float) (lag * indexB) / sampleRate * windowSize;
                
                int iPosition = (int) readPosition;
                float remainder = readPosition - iPosition;
                
                // write input into delay
                resamplerB.write(frameB[i], 0);
                
                // keep the read position inside the delay line
                if (iPosition >= delaySize) {
                    iPosition = delaySize;
                } else if (iPosition <= 1) {
                    iPosition = 1;
                }
                
                synthB[i] = resamplerB.readAt(resamplerB.getWriteIndex() + iPosition) * remainder + resamplerB.readAt(resamplerB.getWriteIndex() + iPosition - 1) * (1 - remainder);
                indexB++;
            }
            
            // Order matters: both halves of synthB are saved in tempA and tempB before synthB is
            // overwritten below.
            for (int i = 0; i < frameSize / 2; i++) {
                tempA[i] = synthB[i] * window[i];       // make a copy of the first half of synthB for later
            }
            
            for (int i = 0; i < frameSize / 2; i++) {
                tempB[i] = synthB[i + frameSize / 2];
            }
            
            for (int i = 0; i < frameSize / 2; i++) {
                synthB[i] = overlapBuf[i];       // put the second half of synthB from last frame in the first half
            }
            
            for (int i = 0; i < frameSize / 2; i++) {
                synthB[i + frameSize / 2] = tempA[i];       // put the first half of synthB in the second half
            }
            
            for (int i = 0; i < frameSize / 2; i++) {
                // Tail is windowed now and kept for the front of the next frame's B grain.
                overlapBuf[i] = tempB[i] * window[i + frameSize / 2];
            }
            
            for (int i = 0; i < frameSize; i++) {
                output[j * frameSize + i] = synthA[i] * window[i] + synthB[i];
            }
        }
        for (int i = samples / frameSize * frameSize; i < samples; i++) {
            output[i] = 0;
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
        processBlock(input, output, 0, sampleRate, samples, 0, 0);
    }
    
    public void setLag(int sampleRate, float milis, float feedback)
    {
        lag = (int) milis;
    }
}
