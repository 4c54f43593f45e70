/*
 * Drives the play path end to end, once with the denoiser preference on and once with it off. The
 * test records through the harness and clicks each of the twenty effect buttons in turn. It then
 * reads the WAV file the harness exposes as OUTPUT and checks the header's data size and the file
 * length against a sample count taken from the effect itself. Playback is finished after each
 * effect, and the record button must be enabled again before the next one.
 */
package com.bravalix.voicechangerkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.dalravik.effects.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayPathTest {
    @Test
    public void everyEffectWritesItsLengthWithTheDenoiserOn() throws Exception {
        playAllEffects(true);
    }

    @Test
    public void everyEffectWritesItsLengthWithTheDenoiserOff() throws Exception {
        playAllEffects(false);
    }

    private void playAllEffects(boolean denoise) throws Exception {
        // The preference is committed before launch so the main screen reads it on start; commit
        // writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("enable_denoiser", denoise).commit();
        VoiceChangerMain main = AppHarness.launch();
        AppHarness.record(main, 6);
        // The recording's length in bytes, read once and used below to count the blocks of
        // stateful effects.
        int recordedBytes = (int) AppHarness.RECORDING.length();

        for (int i = 0; i < 20; i++) {
            Effect effect = main.effects[i];
            AppHarness.clickAndProcess(main.effectButtons[i]);
            assertEquals(i, main.selectedEffect);

            // A stateful effect's total is its per-block output length times recordedBytes /
            // (sampleRate / 2), in integer division, so a partial last block adds nothing; if
            // sampleRate were 16000, 50000 bytes would give 6 blocks. Other effects yield their
            // input length.
            int samples = effect.isStateful()
                    ? effect.getOutputLength() * (recordedBytes / (VoiceChangerMain.sampleRate / 2))
                    : effect.getInputLength();
            assertTrue("effect " + i + " gave no audio", samples > 0);
            // Each sample takes two bytes in the data chunk, and the file holds that plus the
            // 44-byte header.
            assertEquals("effect " + i, 2 * samples, dataLength());
            assertEquals("effect " + i, 44 + 2 * samples, AppHarness.OUTPUT.length());

            // Playback is finished before the next click so each effect starts from an idle
            // screen.
            AppHarness.finishPlayback();
            assertTrue(main.recordButton.isEnabled());
        }
    }

    private static int dataLength() throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(AppHarness.OUTPUT))) {
            byte[] header = new byte[44];
            in.readFully(header);
            // The RIFF, WAVE and data tags are checked at their offsets in a plain 44-byte header,
            // so the size read below is the data chunk's.
            assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
            assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
            assertEquals("data", new String(header, 36, 4, "US-ASCII"));
            // The data size is little-endian in bytes 40 to 43. Masking each byte with 0xff stops
            // sign extension, so a byte of 0x80 adds 128 and not -128.
            return (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (header[43] & 0xff) << 24;
        }
    }
}
