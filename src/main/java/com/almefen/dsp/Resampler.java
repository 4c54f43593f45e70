/*
 * Stateless helpers for integer-factor rate conversion by linear interpolation, plus a peak search
 * over 16-bit samples. Each upsample method keeps input[i] at output[i*N] and fills the N - 1
 * slots after it with weighted blends of input[i] and input[i+1].
 */
package com.almefen.dsp;

public class Resampler {
    /**
     * Returns the largest signed value, not the largest magnitude. input must hold at least one
     * sample.
     */
    public short findMax(short[] input) {
        short max = input[0];
        for (int i = 1; i < input.length; i++) {
            if (input[i] > max) {
                max = input[i];
            }
        }
        return max;
    }

    public void upsample2x(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            output[i * 2 + 0] = input[i];
            // Reads input[i + 1], so input needs length + 1 samples and output needs 2 * length.
            // For example, input 2, 4 with length 1 writes 2 then 3.
            output[i * 2 + 1] = input[i] * 0.5f + input[i + 1] * 0.5f;
        }
    }

    public void upsample3x(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            output[i * 3 + 0] = input[i];
            // Weights step by about a third toward the next sample. output needs 3 * length slots.
            output[i * 3 + 1] = input[i] * 0.66f + input[i + 1] * 0.33f;
            output[i * 3 + 2] = input[i] * 0.33f + input[i + 1] * 0.66f;
        }
    }
    public void upsample4x(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            output[i * 4 + 0] = input[i];
            // Quarter steps: input 0 and 4 give 0, 1, 2, 3.
            output[i * 4 + 1] = input[i] * 0.75f + input[i + 1] * 0.25f;
            output[i * 4 + 2] = input[i] * 0.5f + input[i + 1] * 0.5f;
            output[i * 4 + 3] = input[i] * 0.25f + input[i + 1] * 0.75f;
        }
    }
    public void upsample5x(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            output[i * 5 + 0] = input[i];
            // Fifth steps. output needs 5 * length slots.
            output[i * 5 + 1] = input[i] * 0.8f + input[i + 1] * 0.2f;
            output[i * 5 + 2] = input[i] * 0.6f + input[i + 1] * 0.4f;
            output[i * 5 + 3] = input[i] * 0.4f + input[i + 1] * 0.6f;
            output[i * 5 + 4] = input[i] * 0.2f + input[i + 1] * 0.8f;
        }
    }

    public void downsample2x(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++)
        {
            // Averages each pair, so input needs 2 * length samples. For example, 1 and 3 give 2.
            output[i] = (input[i*2] + input[i*2 + 1]) * 0.5f;
        }
    }
}
