/*
 * Drives the voice-changer app end to end under Robolectric through AppHarness: recording from the
 * fake 440 Hz microphone, effect processing and playback, themes, sharing, settings, the about
 * dialog, the file browser, interstitial ads and the options menu. The nested AudioRecord shadows
 * stand in for a microphone that cannot open and one that throws when recording starts. Tests
 * check outcomes through views, toasts, started intents, shared preferences, private fields read
 * by reflection and the files written: RECORDING as raw 16-bit little-endian PCM, OUTPUT as a WAV
 * with a 44-byte header. One test renders the theme sound directly through AudioProcessor without
 * launching the app.
 */
package com.bravalix.voicechangerkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almefen.dsp.WavCodec;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** A microphone that can't be opened. */
    @Implements(AudioRecord.class)
    public static class BusyAudioRecord {
        /**
         * The minimum buffer here is half the sample rate in bytes, the same block size
         * AppHarness.record assumes: 8000 bytes, or 4000 samples, at 16000 Hz.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate / 2;
        }

        /**
         * Reporting the recorder as uninitialised is what the busy-toast test relies on: the app
         * must refuse to record and open no timer dialog.
         */
        @Implementation
        public int getState() {
            return AudioRecord.STATE_UNINITIALIZED;
        }
    }

    @Test
    public void recordWritesPcmWithRunningTimerAndVuMeterUntilStopped() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        main.recordButton.performClick();
        AlertDialog timer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recording...", shadowOf(timer).getTitle());
        // With no rate chosen in settings yet, the first recording opens at 16000 Hz.
        assertEquals(16000, ((AudioRecord) AppHarness.field(main, "recorder")).getSampleRate());
        assertFalse(main.playButton.isEnabled());
        // Waiting for one full 8000-byte block shows the recorder thread is writing before the
        // clock is moved.
        while (AppHarness.RECORDING.length() < 8000)
            AppHarness.sleep(2);

        // Moving the clock 83456 ms ahead makes the timer show minutes, seconds and milliseconds
        // at once; the loop runs main-looper tasks one by one until the text leaves 0:00:000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(83456));
        TextView time = timer.findViewById(R.id.tv);
        for (int i = 0; i < 10000 && time.getText().toString().equals("0:00:000"); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // The expected text is rebuilt from the app's own start time, since real time also passes;
        // exactly 83456 ms would read 1:23:456.
        long elapsed = SystemClock.uptimeMillis() - main.startTime;
        assertTrue(elapsed >= 83456);
        assertEquals(String.format("%d:%02d:%03d", elapsed / 60000, elapsed / 1000 % 60, elapsed % 1000),
                time.getText().toString());

        // The recorder thread is joined before idling, so the effects of stopping on the main
        // looper have all run before the checks.
        timer.findViewById(R.id.stop).performClick();
        AppHarness.join("AudioRecorder Thread");
        AppHarness.idle();
        assertFalse(timer.isShowing());
        // Play, theme and share are enabled again once something is recorded; play was disabled
        // while recording.
        assertTrue(main.playButton.isEnabled() && main.themeButton.isEnabled() && main.shareButton.isEnabled());
        assertEquals(R.drawable.rec_off, shadowOf(main.recordButton.getDrawable()).getCreatedFromResId());
        // The tone peaks at 8000 of 32800: level 1 of the meter's six images
        ImageView meter = timer.findViewById(R.id.imageView_vumeter);
        assertEquals(R.drawable.vumeter_3, shadowOf(meter.getDrawable()).getCreatedFromResId());

        byte[] pcm = Files.readAllBytes(AppHarness.RECORDING.toPath());
        // The recording holds whole 8000-byte blocks, sampleRate/2 bytes at 16000 Hz.
        assertEquals(0, pcm.length % 8000);
        // Sample 1 is read little-endian, the low byte masked to 0..255 and the high byte kept
        // signed; at phase 1 the tone is 8000·sin(2π·440/16000), about 1375, so the file stores
        // the microphone's values unchanged.
        short second = (short) ((pcm[2] & 0xff) | pcm[3] << 8);
        assertEquals((short) (8000 * Math.sin(2 * Math.PI * 440 / 16000)), second);
    }

    @Test
    @Config(shadows = BusyAudioRecord.class)
    public void recorderThatCannotStartShowsBusyToast() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        main.recordButton.performClick();
        // A microphone that reports itself uninitialised yields the busy toast instead of a timer
        // dialog, and the buttons stay usable.
        assertEquals(main.getString(R.string.recorderBusy), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.playButton.isEnabled() && main.recorderReady);
    }

    /** A microphone that opens but throws when recording starts. */
    @Implements(AudioRecord.class)
    public static class FailingStartAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate / 2;
        }

        /**
         * Throwing here lets the recorder open but fail as recording starts.
         */
        @Implementation
        public void startRecording() {
            throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = FailingStartAudioRecord.class)
    public void recorderThatThrowsOnStartShowsTheRateToastAndStopRestoresTheButtons() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        main.recordButton.performClick();
        // A start failure is reported as an unavailable sample rate, yet the timer dialog is open,
        // and its stop button must still restore play and recorderReady.
        assertEquals(main.getString(R.string.sampleRateNotAvailable), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        assertTrue(main.playButton.isEnabled() && main.recorderReady);
    }

    @Test
    public void leavingDuringARecordingEndsItAndStopStillRestoresTheButtons() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        main.recordButton.performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        while (AppHarness.RECORDING.length() == 0)
            AppHarness.sleep(2);
        // Pausing and stopping the activity mid-recording must end the recorder thread; the stream
        // check proves no live thread of that name is left.
        AppHarness.controller.pause().stop();
        AppHarness.join("AudioRecorder Thread");
        assertFalse(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("AudioRecorder Thread") && t.isAlive()));

        // After coming back, the old timer dialog's stop button still closes it and restores the
        // buttons though nothing is recording.
        AppHarness.controller.restart().resume();
        timer.findViewById(R.id.stop).performClick();
        assertFalse(timer.isShowing());
        assertTrue(main.playButton.isEnabled() && main.recorderReady);
    }

    @Test
    public void effectButtonSelectsProcessesAndPlaysUntilStoppedOrEnded() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        AppHarness.record(main, 4);
        // The fourth effect button is index 3 and shows its character image; processing ends with
        // the player started and recording disabled.
        AppHarness.clickAndProcess(main.findViewById(R.id.btn_fx4));
        assertEquals(3, main.selectedEffect);
        assertEquals(R.drawable.woman1_200, shadowOf(main.fxImageView.getBackground()).getCreatedFromResId());
        MediaPlayer player = (MediaPlayer) AppHarness.field(main, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertFalse(main.recordButton.isEnabled());
        // RandomAccessFile reads big-endian, so the little-endian WAV fields are byte-reversed:
        // the sample rate at offset 24, the block align at 32; the file is the 44-byte header plus
        // exactly the recording's bytes, so this effect keeps the length.
        try (RandomAccessFile wav = new RandomAccessFile(AppHarness.OUTPUT, "r")) {
            wav.seek(24);
            assertEquals(16000, Integer.reverseBytes(wav.readInt()));
            wav.seek(32);
            assertEquals("block align of 16-bit mono", 2, Short.reverseBytes(wav.readShort()));
            assertEquals(44 + AppHarness.RECORDING.length(), wav.length());
        }

        // Clicking play while playing stops at once and releases the player, which the field
        // turning null shows.
        main.playButton.performClick();
        assertNull(AppHarness.field(main, "mediaPlayer"));
        assertTrue(main.recordButton.isEnabled());

        // A second play processes again; letting the 300 ms of fake media run out releases the
        // player and resets the play image.
        AppHarness.clickAndProcess(main.playButton);
        assertNotNull(AppHarness.field(main, "mediaPlayer"));
        AppHarness.finishPlayback();
        assertNull(AppHarness.field(main, "mediaPlayer"));
        assertTrue(main.recordButton.isEnabled());
        assertEquals(R.drawable.play_off, shadowOf(main.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playingOrSharingWithNothingRecordedStartsARecording() throws Exception {
        // Play and share each fall back to recording when nothing is recorded; deleting the
        // recording after each pass puts the second button in the same state.
        VoiceChangerMain main = AppHarness.launch();
        for (int id : new int[] {R.id.btn_play, R.id.btn_share}) {
            main.findViewById(id).performClick();
            Dialog timer = ShadowDialog.getLatestDialog();
            assertEquals("Recording...", shadowOf((AlertDialog) timer).getTitle());
            while (AppHarness.RECORDING.length() == 0)
                AppHarness.sleep(2);
            timer.findViewById(R.id.stop).performClick();
            AppHarness.join("AudioRecorder Thread");
            AppHarness.idle();
            AppHarness.RECORDING.delete();
        }
    }

    @Test
    public void themeIsStoredAndMixedIntoTheNextPlayAtEveryRate() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        AppHarness.record(main, 2);
        // The theme button opens the theme screen, which must offer buttons 1 to 9; button 4
        // closes it and stores index 3 under Theme Index in MyPref.
        main.themeButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ThAct themes = Robolectric.buildActivity(ThAct.class, intent).setup().get();
        for (int i = 1; i <= 9; i++)
            assertNotNull(themes.findViewById(themes.getResources().getIdentifier("button" + i, "id", themes.getPackageName())));
        themes.findViewById(R.id.button4).performClick();
        assertTrue(themes.isFinishing());
        assertEquals(3, main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("Theme Index", 0));

        // Pausing and resuming with a theme stored starts a processing job, so it goes through
        // process to wait for its dialog, and the background becomes the theme's image.
        AppHarness.process(() -> AppHarness.controller.pause().resume());
        assertEquals(R.drawable.disco, shadowOf(main.backgroundLayout.getBackground()).getCreatedFromResId());
        AppHarness.finishPlayback();

        // Each rate of the settings list is tried with the denoiser on, recording two blocks at
        // that rate.
        for (String rate : new String[] {"16000", "22050", "32000", "44100", "8000", "11025"}) {
            AppHarness.settings(main, rate, true);
            AppHarness.record(main, 2);
            short[] recording = samples(AppHarness.RECORDING, 0);
            // No Processing goes block by block, Backward over the whole recording
            for (int effect : new int[] {0, 2}) {
                AppHarness.clickAndProcess(main.effectButtons[effect]);
                short[] played = samples(AppHarness.OUTPUT, 44);
                // The played output must have exactly as many samples as the recording at every
                // rate.
                assertEquals(rate, recording.length, played.length);
                int changed = 0;
                for (int i = 0; i < played.length; i++) {
                    // No Processing is compared sample by sample, Backward against the reversed
                    // recording; more than a quarter of samples off by over 50 means the theme was
                    // mixed in.
                    short plain = recording[effect == 0 ? i : played.length - 1 - i];
                    if (Math.abs(played[i] - plain) > 50)
                        changed++;
                }
                assertTrue(rate + " effect " + effect + ": theme not heard", changed > played.length / 4);
                AppHarness.finishPlayback();
            }
        }
    }

    @Test
    public void themeSoundIsResampledWholeInBlocksAndInChunks() throws Exception {
        // The first 16000 bytes of the disco sound give n = 8000 float samples.
        byte[] raw = new byte[16000];
        new DataInputStream(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.disco)).readFully(raw);
        float[] theme = new float[raw.length / 2];
        new WavCodec().bytesToFloats(raw, theme, theme.length);
        int n = theme.length;
        // In a block at 11025 Hz each 3n/2 samples hold the whole theme, then it repeats
        float[] block = render(11025, 3 * n, true);
        // With n = 8000 one cycle is 12000 samples, so the 24000-sample block holds two full
        // copies and i % 12000 restarts the expectation.
        for (int i = 0; i < 3 * n; i++)
            assertEquals("11025 block " + i, at11025(theme, i % (3 * n / 2)), block[i], 0.01f);
        // A chunk fills all its samples and interpolates its last ones toward the next source sample
        float[] chunk = render(11025, 513, false);
        for (int i = 0; i < 513; i++)
            assertEquals("11025 chunk " + i, at11025(theme, i), chunk[i], 0.01f);
        // At 22050 Hz the theme is expected upsampled three times with no averaging; 512 = 3·170 +
        // 2, so sample 512 is 0.33·theme[170] + 0.66·theme[171].
        chunk = render(22050, 513, false);
        assertEquals(up3(theme, 512), chunk[512], 0.01f);
        // A rate outside the list plays the sample as it is
        block = render(48000, n, true);
        // Exact equality, since no interpolation is expected at this rate.
        assertEquals(theme[n - 1], block[n - 1], 0f);
    }

    /**
     * Loads the disco theme for the given rate and mixes it into silence, as one block in place or
     * as a streaming chunk, so the result is the theme alone.
     */
    private static float[] render(int rate, int size, boolean block) throws Exception {
        AudioProcessor theme = new AudioProcessor("ThDisco", R.raw.disco, 8000, R.drawable.disco);
        theme.load(RuntimeEnvironment.getApplication(), rate);
        float[] mixed = new float[size];
        if (block)
            theme.renderBlock(mixed, mixed, size, rate, 1f);
        else
            theme.renderStreaming(new float[size], mixed, size, rate, 1f);
        return mixed;
    }

    /** Sample i of the theme at 11025 Hz: upsampled three times linearly, then pairs averaged. */
    private static float at11025(float[] theme, int i) {
        // For i = 512 this averages up3 at 1024 and 1025, both between source samples 341 and 342,
        // which is why a chunk's last sample leans on the next source sample.
        return (up3(theme, 2 * i) + up3(theme, 2 * i + 1)) * 0.5f;
    }

    private static float up3(float[] theme, int j) {
        // Past the last source sample the blend target is 0; j % 3 picks the source sample itself
        // or a two-to-one or one-to-two blend with the next.
        float from = theme[j / 3], to = j / 3 + 1 < theme.length ? theme[j / 3 + 1] : 0;
        return j % 3 == 0 ? from : j % 3 == 1 ? from * 0.66f + to * 0.33f : from * 0.33f + to * 0.66f;
    }

    @Test
    public void shareCopiesTheOutputUnderTheGivenNameAndRejectsAnEmptyName() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        AppHarness.record(main, 2);
        AppHarness.clickAndProcess(main.playButton);
        AppHarness.finishPlayback();

        // The name is trimmed and its inner space becomes a hyphen, giving my-voice.wav, a
        // byte-for-byte copy of the output.
        share(main, "  my voice ");
        File saved = new File(AppHarness.FOLDER, "my-voice.wav");
        assertArrayEquals(Files.readAllBytes(AppHarness.OUTPUT.toPath()), Files.readAllBytes(saved.toPath()));
        // Sharing goes through a chooser wrapping an audio/wav send intent whose stream is the
        // saved file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/wav", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A name of only spaces is rejected with a toast and starts no activity.
        share(main, "   ");
        assertEquals(main.getString(R.string.noFileNameToShare), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void share(VoiceChangerMain main, String name) {
        main.shareButton.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    @Test
    public void settingsChangeTheDenoiserAndTheRateOfTheNextRecording() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        // Rate 8000 and the denoiser off are chosen; the screen also lists six rates, links rating
        // and more apps, and finishes after returning its result.
        UserSettingAct settings = AppHarness.settings(main, "8000", false);
        ListPreference rates = (ListPreference) settings.findPreference("sample_rates");
        assertEquals(Arrays.asList("16000", "22050", "32000", "44100", "8000", "11025"),
                Arrays.asList(Arrays.stream(rates.getEntryValues()).map(CharSequence::toString).toArray()));
        assertEquals(Uri.parse("market://details?id=com.bravalix.voicechangerkids"),
                settings.findPreference("rating").getIntent().getData());
        assertEquals(Uri.parse(main.getResources().getStringArray(R.array.link2market_moreapp)[0]),
                settings.findPreference("moreApp").getIntent().getData());
        assertTrue(settings.isFinishing());

        assertFalse(VoiceChangerMain.denoiseEnabled);
        main.recordButton.performClick();
        // The next recording opens at 8000 Hz, and its file holds whole 4000-byte blocks, half the
        // rate.
        assertEquals(8000, ((AudioRecord) AppHarness.field(main, "recorder")).getSampleRate());
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        AppHarness.join("AudioRecorder Thread");
        AppHarness.idle();
        assertEquals(0, AppHarness.RECORDING.length() % 4000);
    }

    @Test
    public void aboutShowsVersionAndOffersRatingMoreAppsAndFeedback() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        List<Intent> opened = new ArrayList<>();
        // The about dialog is reopened for each button since a click dismisses it: positive opens
        // the market page, negative a view intent, neutral a feedback mail.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            shadowOf(main).clickMenuItem(R.id.menu_about);
            AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Version: 1.0\n" + main.getString(R.string.about_message), shadowOf(about).getMessage().toString());
            about.getButton(button).performClick();
            AppHarness.idle();
            opened.add(shadowOf(main).getNextStartedActivity());
        }
        assertEquals(Uri.parse("market://details?id=com.bravalix.voicechangerkids"), opened.get(0).getData());
        assertEquals(Intent.ACTION_VIEW, opened.get(1).getAction());
        Intent mail = opened.get(2);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Needs Improvement!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_name) + "\ncom.bravalix.voicechangerkids\nVersion: 1.0\n"));
    }

    @Test
    public void filesBrowsesTheFolderOpensPlaysDeletesAndShares() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        // With no folder yet the browser menu item only shows a toast, and a browser started
        // directly lists nothing.
        shadowOf(main).clickMenuItem(R.id.menu_navigator);
        assertEquals(main.getString(R.string.noFileToPlay), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList(), rows(Robolectric.buildActivity(NavAct.class).setup().get()));

        // After a recording creates the folder, a file and a subfolder with one file are added;
        // the recording's dot-named file is absent from the expected rows, and folders end in a
        // slash.
        AppHarness.record(main, 1);
        new FileOutputStream(new File(AppHarness.FOLDER, "a.wav")).close();
        File sub = new File(AppHarness.FOLDER, "sub");
        sub.mkdir();
        File inner = new File(sub, "b.wav");
        new FileOutputStream(inner).close();

        shadowOf(main).clickMenuItem(R.id.menu_navigator);
        NavAct files = Robolectric.buildActivity(NavAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(new HashSet<>(Arrays.asList("a.wav", "sub/")), new HashSet<>(rows(files)));

        // Opening sub/ lists a ../ row first; clicking b.wav at row 1 asks to view it as audio.
        shadowOf(files.getListView()).performItemClick(rows(files).indexOf("sub/"));
        assertEquals(Arrays.asList("../", "b.wav"), rows(files));
        shadowOf(files.getListView()).performItemClick(1);
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(inner), view.getData());

        // Context actions on row 1 share b.wav through a chooser and delete it, leaving only ../,
        // which leads back to the top folder.
        files.onContextItemSelected(contextItem(R.id.share, 1));
        Intent share = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(inner), share.getParcelableExtra(Intent.EXTRA_STREAM));
        files.onContextItemSelected(contextItem(R.id.delete, 1));
        assertFalse(inner.exists());
        assertEquals(Arrays.asList("../"), rows(files));
        shadowOf(files.getListView()).performItemClick(0);
        assertEquals(new HashSet<>(Arrays.asList("a.wav", "sub/")), new HashSet<>(rows(files)));
    }

    private static List<String> rows(NavAct files) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = files.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((String) adapter.getItem(i));
        return rows;
    }

    /**
     * The item carries an AdapterContextMenuInfo so the browser can tell which row the context
     * action is for; the view is null and the position serves as both position and id.
     */
    private static RoboMenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    @Test
    public void playsLoadTheSecondAdThenPromptOnceThenShowItAndLeavingShowsTheFirst() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        AppHarness.record(main, 1);
        // Over four plays the second ad is loaded by the second play, the rating prompt appears
        // among the dialogs and HasSaved is set.
        for (int play = 1; play <= 4; play++) {
            AppHarness.clickAndProcess(main.playButton);
            AppHarness.finishPlayback();
            if (play == 2)
                assertTrue(((InterstitialAd) AppHarness.field(main, "secondInterstitialAd")).isLoaded());
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && main.getString(R.string.rating_title).equals(shadowOf((AlertDialog) d).getTitle().toString())));
        assertTrue(main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("HasSaved", false));
        assertTrue(((InterstitialAd) AppHarness.field(main, "secondInterstitialAd")).isLoaded());

        // Leaving through destroy leaves the exit ad unloaded and the activity finishing.
        InterstitialAd exitAd = (InterstitialAd) AppHarness.field(main, "interstitialAd");
        AppHarness.controller.pause().stop().destroy();
        assertFalse(exitAd.isLoaded());
        assertTrue(main.isFinishing());

        // With HasSaved stored, a new launch's four plays show only four dialogs, one per play, so
        // no rating prompt appears and the second ad is not loaded.
        VoiceChangerMain again = AppHarness.launch();
        AppHarness.record(again, 1);
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int play = 1; play <= 4; play++) {
            AppHarness.clickAndProcess(again.playButton);
            AppHarness.finishPlayback();
        }
        assertFalse(((InterstitialAd) AppHarness.field(again, "secondInterstitialAd")).isLoaded());
        assertEquals(dialogs + 4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void optionsButtonOpensTheMenuAndCharacterImagePlays() throws Exception {
        VoiceChangerMain main = AppHarness.launch();
        List<Menu> opened = new ArrayList<>();
        Window.Callback activity = main.getWindow().getCallback();
        // The window callback is wrapped in a proxy that records each menu passed to onMenuOpened
        // and forwards every call, so the preferences button can be shown to open the options menu
        // once.
        main.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMenuOpened"))
                        opened.add((Menu) args[1]);
                    return method.invoke(activity, args);
                }));
        main.preferencesButton.performClick();
        assertEquals(1, opened.size());
        assertNotNull(opened.get(0).findItem(R.id.menu_pref));

        AppHarness.record(main, 1);
        // Tapping the character image processes and starts playback like the play button.
        AppHarness.clickAndProcess(main.fxImageView);
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf((MediaPlayer) AppHarness.field(main, "mediaPlayer")).getState());
    }

    /** The 16-bit samples of a file from the given byte offset. */
    private static short[] samples(File file, int offset) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // An offset of 44 skips the WAV header; bytes are read as little-endian pairs, and an odd
        // trailing byte is dropped.
        short[] samples = new short[(bytes.length - offset) / 2];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) ((bytes[offset + 2 * i] & 0xff) | bytes[offset + 2 * i + 1] << 8);
        return samples;
    }
}
