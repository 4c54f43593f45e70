/*
 * Sets up frame sizes, a JTransforms FFT and Hann windows for spectral processing, while
 * processBlock copies input to output unchanged. The analysis window is built in the constructor
 * and the synthesis window in setParameters, and both hold the same values.
 */
package com.dalravik.effects;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class SpectralEffect extends Effect {
    /**
     * 0.25 of the 2048-sample frame equals the 512-sample hop set in the constructor.
     */
    private float overlapFactor = 0.25F;
    private int fftSize = 2048;
    private int hopSize;
    private int halfSize;
    /**
     * Field initializers run before the constructor body, so these use the field default of 2048.
     * The constructor reassigns the same value.
     */
    FloatFFT_1D fft = new FloatFFT_1D(fftSize);
    float[] inputFrame = new float[fftSize];
    float[] outputFrame = new float[fftSize];

    private float[] analysisWindow;
    float[] synthesisWindow;

    public SpectralEffect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange) {
        super(name, channelMode, firstParamName, secondParamName, currentValue, maxValue, minValue, targetValue, maxRange, minRange);
        blockBased = true;
        stateful = true;

        // configure params for spectral processing
        hopSize = 512;
        fftSize = 2048;
        halfSize = fftSize / 2;

        analysisWindow = new float[fftSize];
        // Hann Window
        float coefficient1 = 1.0F;
        for (int n = 0; n < fftSize; n++) {
            // Periodic Hann form, dividing by fftSize rather than fftSize - 1: index 0 is 0 and
            // index 1024 is 1. coefficient1 leaves the window unscaled.
            analysisWindow[n] = (float)(coefficient1 * (0.5 * (1.0 - Math.cos(2 * Math.PI * n / fftSize))));
        }
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    @Override
    public void setParameters(int sampleRate, float position, float range) {
        // Hann window
        synthesisWindow = new float[fftSize];
        float coefficient2 = 1.0F;
        for (int n = 0; n < fftSize; n++) {
            synthesisWindow[n] = (float)(coefficient2 * (0.5 * (1.0 - Math.cos(2 * Math.PI * n / fftSize))));
        }
    }

    @Override
    public void process(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }

    public void processBlock(float[] input, float[] output, int bufferIndex, int sampleRate, int bufferSize, float bufferParam1, float bufferParam2) {
        // pass through
        for (int i = 0; i < bufferSize; i++) {
            // output must hold bufferSize samples.
            output[i] = input[i];
        }
    }

    public void setOutputLength(int outputLength) {
        super.outputLength = outputLength;
    }

    public void processInPlace(float[] input, float[] output, int length, int sampleRate) {
        processBlock(input, output, 0, sampleRate, length, 0.0F, 0.0F);
    }
}
