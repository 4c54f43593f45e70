/*
 * Feedback comb with a one-pole lowpass in the loop. Each sample returns what was written
 * delayLength samples earlier, smooths it into filterstore, and writes back the input plus
 * feedbackGain times that smoothed value. The setters change gain, damping and length between
 * blocks while the buffer keeps its contents.
 */
package com.almefen.dsp;

public class CombFilter {
    private int channelCount;

    private float damping;
    private int delayLength;
    private float feedbackGain;

    private float[] buffer;
    private int writeIndex;
    private float filterstore;

    public CombFilter(int channel, int delayLength, float feedbackGain, float damping) {
        this.channelCount = channel;
        this.damping = damping;

        this.delayLength = delayLength;
        this.feedbackGain = feedbackGain;
        this.buffer = new float[this.delayLength];
        this.writeIndex = 0;
        this.filterstore = 0.0F;
    }

    public void setFeedbackGain(float feedback) {
        this.feedbackGain = feedback;
    }

    public void setDelayLength(int delayLength) {
        this.delayLength = delayLength;
        // Resets writeIndex when it would sit past a shortened delay.
        if (this.writeIndex >= this.delayLength) {
            this.writeIndex = 0;
        }
    }

    public void process(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            output[i] = this.buffer[this.writeIndex];

            // damping 0 passes the delayed sample straight through. 0.5 averages it with the
            // previous filterstore, which softens high frequencies in each repeat.
            this.filterstore = output[i] * (1.0F - this.damping) + this.filterstore * this.damping;
            // input[i] is read after output[i] is written, so input and output must be separate
            // arrays.
            this.buffer[this.writeIndex] = (input[i] + this.filterstore * this.feedbackGain);

            this.writeIndex += 1;
            if (this.writeIndex == this.delayLength) {
                this.writeIndex = 0;
            }
        }
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }
}
