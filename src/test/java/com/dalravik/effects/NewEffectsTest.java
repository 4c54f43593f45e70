/*
 * Checks a second group of effects with simple measures computed here. Input is a sine of
 * amplitude 8000 at a chosen frequency, sampled at 16000 Hz. Pitch is measured by zero crossings,
 * level by RMS, and waveform change by a normalised dot product. The run helper sets parameters
 * and input length, then processes a copy of the input into a buffer twice as long. It keeps as
 * many samples as getInputLength reports after processing, so the length assertions rely on the
 * effect updating that value in process. The tests cover stretches, backward speeds, whisper done
 * whole and in blocks, and segment scrambling.
 */
package com.dalravik.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class NewEffectsTest {
    private static final int RATE = 16000;

    private static float[] tone(int samples, double frequency) {
        float[] tone = new float[samples];
        for (int i = 0; i < samples; i++)
            tone[i] = (float) (8000 * Math.sin(2 * Math.PI * frequency * i / RATE));
        return tone;
    }

    private static float[] run(Effect effect, float[] input) {
        // Twice the input length leaves room for effects that lengthen, for example 1001 samples
        // slowed to 1501.
        float[] output = new float[input.length * 2];
        effect.setParameters(RATE, 0.0f, 0.0f);
        effect.setInputLength(input.length);
        // A clone is passed so an effect that writes into its input cannot change the caller's
        // array, which later checks compare against.
        effect.process(input.clone(), output, input.length, RATE);
        return Arrays.copyOf(output, effect.getInputLength());
    }

    /** Zero crossings per second over the middle of the signal, twice its frequency for a tone. */
    private static double crossingsPerSecond(float[] signal) {
        // Only the middle half is counted, so behaviour at either end does not affect the rate.
        int from = signal.length / 4, to = signal.length * 3 / 4, crossings = 0;
        for (int i = from + 1; i < to; i++)
            if ((signal[i - 1] < 0) != (signal[i] < 0))
                crossings++;
        // Crossings per sample times RATE; a 440 Hz tone crosses zero 880 times a second.
        return crossings * (double) RATE / (to - from);
    }

    private static double rms(float[] signal) {
        double sum = 0;
        for (float s : signal)
            sum += s * s;
        return Math.sqrt(sum / signal.length);
    }

    @Test
    public void stretchesChangeTheLengthAndKeepThePitch() {
        float[] input = tone(32000, 440);
        float[] fast = run(new TimeStretch("Forest Gump", 1, "", "", 1.4f, 1.3f, 1.5f, 0, 0, 0, 0), input);
        float[] slow = run(new SlowTimeStretch("Over Excited", 1, "", "", 0.6f, 0.7f, 0.5f, 0, 0, 0, 0), input);

        // Lengths follow each effect's middle factor: 32000 / 1.3 truncates to 24615, and 32000 /
        // 0.7 to 45714.
        assertEquals((int) (32000 / 1.3f), fast.length);
        assertEquals((int) (32000 / 0.7f), slow.length);
        for (float[] stretched : new float[][] {fast, slow}) {
            // 880 crossings a second within 20 keeps the pitch at 440 Hz within about 10 Hz, and
            // the next line keeps the level within 15 percent.
            assertEquals(880, crossingsPerSecond(stretched), 20);
            assertEquals(rms(input), rms(stretched), rms(input) * 0.15);
        }
    }

    @Test
    public void backwardSpeedsAreTheirForwardTwinsReversed() {
        float[] input = tone(1001, 300);
        // Adding a rising ramp makes samples differ across the signal, so a misaligned or
        // unreversed result is unlikely to match.
        for (int i = 0; i < input.length; i++)
            input[i] += i;
        float[] slow = run(new UpsampleThreeHalves("Slow Motion", 0, "", "", 0, 0, 0, 0, 0, 0, 0), input);
        float[] slowBackward = run(new SlowReverseEffect("Slow Backward", 0, "", "", 0, 0, 0, 0, 0, 0, 0), input);
        float[] fast = run(new TwoThirdsDecimator("Fast Motion", 0, "", "", 0, 0, 0, 0, 0, 0, 0), input);
        float[] fastBackward = run(new TwoThirdsReverse("Fast Backward", 0, "", "", 0, 0, 0, 0, 0, 0, 0), input);

        // 1001 samples at three halves give 1501 (1501.5 truncated), and at two thirds 667 (667.33
        // truncated).
        assertEquals(1501, slowBackward.length);
        for (int i = 0; i < slowBackward.length; i++)
            assertEquals(slow[slow.length - 1 - i], slowBackward[i], 0.0f);
        assertEquals(667, fastBackward.length);
        for (int i = 0; i < fast.length; i++)
            assertEquals(fast[i], fastBackward[fastBackward.length - 1 - i], 0.0f);
    }

    @Test
    public void whisperKeepsTheLevelButNotTheWaveformWholeOrBlockByBlock() {
        float[] input = tone(16000, 300);
        WhisperEffect2 blocks = new WhisperEffect2("Wishpering2", 1, "", "", 0.125f, 0.125f, 0.8f, 0, 0, 0, 0);
        blocks.setParameters(RATE, 0.0f, 0.0f);
        // The stateful effect is run in four blocks of 4000, and each block copies back as many
        // samples as it reports. The blockwise result must therefore meet the same level and
        // correlation bounds as the whole-signal effect.
        blocks.setOutputLength(4000);
        float[] blockOutput = new float[16000];
        for (int start = 0; start < 16000; start += 4000) {
            float[] out = new float[8000];
            blocks.processInPlace(Arrays.copyOfRange(input, start, start + 4000), out, 4000, RATE);
            System.arraycopy(out, 0, blockOutput, start, blocks.getOutputLength());
        }
        assertTrue(blocks.isStateful());

        float[] whole = run(new WhisperEffect("Wishpering", 1, "", "", 0.125f, 0.125f, 0.8f, 0, 0, 0, 0), input);
        for (float[] whisper : new float[][] {whole, blockOutput}) {
            assertEquals(16000, whisper.length);
            assertEquals(rms(input), rms(whisper), rms(input) * 0.05);
            double dot = 0;
            for (int i = 0; i < input.length; i++)
                dot += input[i] * whisper[i];
            // A normalised correlation below 0.3 means the waveform is largely replaced, while the
            // line above keeps the RMS within 5 percent.
            assertTrue(Math.abs(dot / input.length) / (rms(input) * rms(whisper)) < 0.3);
        }
    }

    @Test
    public void scramblerShufflesWholeSegmentsAndKeepsTheTail() {
        // Segments of RATE / 8 = 2000 samples: twenty of them plus a 77-sample tail that fills no
        // whole segment.
        int segment = RATE / 8, samples = 20 * segment + 77;
        float[] input = new float[samples];
        for (int i = 0; i < samples; i++)
            input[i] = i;
        float[] output = run(new ScramblerEffect("Scrambler", 0, "", "", 0, 0, 0, 0, 0, 0, 0), input);

        assertEquals(samples, output.length);
        boolean[] used = new boolean[20];
        for (int s = 0; s < 20; s++) {
            // The first sample of an output segment divided by the segment size gives its source;
            // 6000 gives segment 3.
            int source = (int) output[s * segment] / segment;
            // Marking sources as used forbids repeats, and twenty distinct sources out of twenty
            // make a permutation.
            assertFalse(used[source]);
            used[source] = true;
            assertArrayEquals(Arrays.copyOfRange(input, source * segment, (source + 1) * segment),
                    Arrays.copyOfRange(output, s * segment, (s + 1) * segment), 0.0f);
        }
        // This rules out the identity order, which would also pass the checks above.
        assertFalse(Arrays.equals(input, output));
        // The 77 tail samples must stay in place, unshuffled.
        assertArrayEquals(Arrays.copyOfRange(input, 20 * segment, samples), Arrays.copyOfRange(output, 20 * segment, samples), 0.0f);
    }
}
