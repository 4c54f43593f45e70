/*
 * Runs single effects directly at 16000 Hz on controlled input. Silence through the spectral
 * stretcher must stay exactly zero. The pitch shifter must zero the samples past its last whole
 * frame. An effect fed a constant 1 over twenty consecutive blocks must change only a little from
 * one sample to the next, and the upsampler must write every sample it reports.
 */
package com.dalravik.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** The app's own effects, built as VoiceChangerMain builds them, on plain input. */
public class EffectsTest {
    private static final int RATE = 16000;

    @Test
    public void robot3OnSilenceStaysSilent() {
        FftStretcher robot3 = new FftStretcher("Robot3", 1, "Age", "", 0.5f, 0.2f, 0.8f, 0, 0, 0, 0);
        // The output is twice the input length, so an effect that lengthens its input still has
        // room.
        float[] output = new float[2 * RATE];
        robot3.setParameters(RATE, 0, 0);
        robot3.process(new float[RATE], output, RATE, RATE);
        for (float sample : output)
            assertEquals(0, sample, 0);
    }

    @Test
    public void chipmunkWritesTheSamplesPastItsLastWholeFrame() {
        PitchShiftEffect chipmunk = new PitchShiftEffect("Chipmunk", 1, "Adjustment (Fx)", "", 15, 10, 30, 0, 0, 0, 0);
        chipmunk.setParameters(RATE, 0, 0);
        float[] output = new float[300];
        // Filling with 12345 first means any sample from 256 to 299 that the effect leaves
        // unwritten fails the zero check below.
        Arrays.fill(output, 12345);
        chipmunk.processInPlace(new float[300], output, 300, RATE);
        for (int i = 256; i < 300; i++)
            assertEquals(0, output[i], 0);
    }

    @Test
    public void drunkRobotSweepsWithoutPhaseJumps() {
        TriangleTremolo drunk = new TriangleTremolo("Robot1Drunk", 1, "Alcool", "", 6, 3, 10, 0, 0, 0, 0);
        drunk.setParameters(RATE, 0, 0);
        // With a constant input of 1, the output is the effect's own modulation, so its step
        // between samples can be bounded.
        float[] ones = new float[RATE / 4], output = new float[RATE / 4];
        Arrays.fill(ones, 1);
        // Because previous starts at 0, the first output sample must also start near zero.
        float previous = 0;
        // Five seconds in blocks: the sine at 50 Hz or less moves at most 2 pi 50 / RATE a sample
        for (int block = 0; block < 20; block++) {
            drunk.processInPlace(ones, output, ones.length, RATE);
            for (float sample : output) {
                // The bound 2 pi 50 / 16000 is about 0.0196 per sample, plus 1% margin. Because
                // previous carries across blocks, a jump at a block boundary also fails.
                assertTrue(Math.abs(sample - previous) <= 2 * Math.PI * 50 / RATE * 1.01);
                previous = sample;
            }
        }
    }

    @Test
    public void slowMotionWritesEveryReportedSample() {
        // Both an even and an odd length are tried, so an odd leftover sample that is dropped gets
        // caught.
        for (int samples : new int[] {8, 9}) {
            UpsampleThreeHalves slow = new UpsampleThreeHalves("Slow Motion", 0, "", "", 0, 0, 0, 0, 0, 0, 0);
            float[] input = new float[samples], output = new float[2 * samples];
            Arrays.fill(input, 100);
            // NaN marks unwritten slots: assertEquals with a delta fails on NaN, so any slot left
            // untouched within the reported length fails.
            Arrays.fill(output, Float.NaN);
            slow.setOutputLength(samples);
            slow.processInPlace(input, output, samples, RATE);
            for (int i = 0; i < slow.getOutputLength(); i++)
                assertEquals(samples + " samples, output " + i, 100, output[i], 1.5f);
        }
    }
}
