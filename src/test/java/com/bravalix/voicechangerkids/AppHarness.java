package com.bravalix.voicechangerkids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the app under Robolectric: starts the manifest's launcher activity, feeds the
 * microphone a 440 Hz tone, registers the played file with the MediaPlayer shadow, and waits for
 * the app's own threads.
 */
class AppHarness {
    /** The app's folder and files; external storage is new for each test. */
    static File FOLDER, OUTPUT, RECORDING;
    static final int PLAY_MILLIS = 300;

    /** What the app's worker threads threw. */
    static final List<Throwable> thrown = new ArrayList<>();

    static ActivityController<? extends Activity> controller;

    static VoiceChangerMain launch() throws Exception {
        thrown.clear();
        FOLDER = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
        OUTPUT = new File(FOLDER, ".output.wav");
        RECORDING = new File(FOLDER, ".record_temp.raw");
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long phase = 0;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, phase++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * phase / VoiceChangerMain.sampleRate));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                sleep(2);
                return size;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OUTPUT.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(PLAY_MILLIS, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, intent).setup();
        return (VoiceChangerMain) controller.get();
    }

    /** Records about the given number of recorder blocks through the record and stop buttons. */
    static void record(VoiceChangerMain main, int blocks) throws Exception {
        main.recordButton.performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        int blockBytes = VoiceChangerMain.sampleRate / 2;
        for (int i = 0; i < 2000 && RECORDING.length() < (long) blocks * blockBytes; i++)
            sleep(2);
        timer.findViewById(R.id.stop).performClick();
        join("AudioRecorder Thread");
        idle();
    }

    /** Clicks the view and waits until the processing dialog it opened has closed. */
    static void clickAndProcess(View view) throws Exception {
        process(view::performClick);
    }

    /** Runs the action and waits until the processing dialog it opened has closed. */
    static void process(Runnable action) throws Exception {
        action.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 30000 && progress.isShowing() && thrown.isEmpty(); i++) {
            idle();
            sleep(1);
        }
        for (Throwable error : thrown)
            throw new AssertionError("worker thread threw", error);
        assertTrue("processing did not end", !progress.isShowing());
    }

    /** Lets playback reach its end. */
    static void finishPlayback() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(PLAY_MILLIS + 10));
    }

    /** Chooses the rate and the denoiser in the settings screen opened from the menu, and returns. */
    static UserSettingAct settings(VoiceChangerMain main, String rate, boolean denoise) {
        shadowOf(main).clickMenuItem(R.id.menu_pref);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<UserSettingAct> settings = Robolectric.buildActivity(UserSettingAct.class, intent).setup();
        ((ListPreference) settings.get().findPreference("sample_rates")).setValue(rate);
        ((CheckBoxPreference) settings.get().findPreference("enable_denoiser")).setChecked(denoise);
        settings.pause();
        shadowOf(main).receiveResult(intent, shadowOf(settings.get()).getResultCode(), null);
        return settings.get();
    }

    /** Reads a private field of the app. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void join(String threadName) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(threadName))
                t.join(10000);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
