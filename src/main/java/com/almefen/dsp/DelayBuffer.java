/*
 * Circular delay line over a float array of fixed capacity. process swaps each input sample into
 * the slot at writeIndex and returns the value that slot held, so with delayLength d an input
 * reappears d samples later. delayLength can change at run time but must stay within capacity.
 */
package com.almefen.dsp;

public class DelayBuffer {
    private int channelCount;
    private int delayLength;
    private float[] buffer;
    private int capacity;
    private int writeIndex;

    public DelayBuffer(int channelCount, int length, int capacity) {
        // Negative lengths clamp to 0.
        length = length <= 0 ? 0 : length;
        this.channelCount = channelCount;
        this.delayLength = length;
        this.capacity = capacity;
        this.buffer = new float[capacity];
        this.writeIndex = 0;
    }

    public int getWriteIndex() {
        return this.writeIndex;
    }

    public void write(float sample, float back) {
        this.buffer[this.writeIndex] = sample;
        this.writeIndex++;
        if (this.writeIndex >= this.delayLength) {
            this.writeIndex = 0;
        }
    }

    public void setDelayLength(int newlength) {
        newlength = (newlength <= 0 ? 0 : newlength);
        this.delayLength = newlength;
        if (this.writeIndex > newlength) {
            this.writeIndex = 0;
        }
    }

    public void process(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            // The old value is read before the new one is stored, which lets input and output be
            // the same array. For example, delayLength 3 and input 1,2,3,4 on a zeroed buffer give
            // 0,0,0,1.
            float tmp = this.buffer[this.writeIndex];
            this.buffer[this.writeIndex] = input[i];
            output[i] = tmp;
            this.writeIndex++;
            if (this.writeIndex >= this.delayLength)
            {
                this.writeIndex = 0;
            }
        }
    }

    public float readAt(int index) {
        if (index >= this.delayLength) {
            // Wraps indices past the delay length. The index is absolute in the array, not
            // relative to writeIndex.
            index = index % this.delayLength;
        }
        return this.buffer[index];
    }
}
