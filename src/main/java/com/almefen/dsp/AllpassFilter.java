/*
 * Schroeder-style allpass stage: process runs each sample through a circular delay line of
 * delayLength samples and mixes the delayed value with the input scaled by feedbackGain. The
 * buffer and writeIndex persist across calls, so consecutive blocks continue one signal.
 */
package com.almefen.dsp;

public class AllpassFilter {
    private int blockSize;
    private int delayLength;
    private float feedbackGain;

    private float[] buffer;
    private int writeIndex;

    public AllpassFilter(int blockSize, int delayLength, float feedbackGain) {
        this.blockSize = blockSize;
        this.delayLength = delayLength;
        this.feedbackGain = feedbackGain;

        this.buffer = new float[this.delayLength];
        this.writeIndex = 0;
    }

    public void setDelayLength(int delayLength) {
        this.delayLength = delayLength;
        // Pulls writeIndex back to 0 when a shorter length would leave it past the end, so the ==
        // wrap test below still fires.
        if (this.writeIndex >= this.delayLength) {
            this.writeIndex = 0;
        }
    }

    public void process(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++) {
            // Output is -feedbackGain times the input plus the sample stored delayLength steps
            // earlier. output must be a different array from input, because the next step still
            // reads input[i].
            output[i] = -input[i] * this.feedbackGain + this.buffer[this.writeIndex];
            this.buffer[this.writeIndex] = input[i] + output[i] * this.feedbackGain;

            this.writeIndex++;
            if (this.writeIndex == this.delayLength) {
                this.writeIndex = 0;
            }
        }
    }

}
