/*
 * Records microphone audio to a raw temporary file on a background thread while posting VU meter
 * levels to a Handler. On play, it runs the recording through the optional denoiser, the selected
 * effect and an optional background theme, writes a WAV file and plays that file with MediaPlayer.
 * Processing is skipped when the effect, both amounts, the theme and the denoise flag all match
 * the last render, so a replay reuses the existing WAV. Stateful effects are processed block by
 * block and streamed to the file, while the others load the whole recording into memory. Static
 * fields set in startRecording (sampleRate, bufferSize, halfBufferSize) carry the recording format
 * to the recording loop and to both processing paths, and settings move through SharedPreferences,
 * which are reloaded on resume and when the settings screen returns.
 */
package com.bravalix.voicechangerkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Main activity: records the voice, applies the selected effect and theme,
 * then plays the result.
 */
public class VoiceChangerMain extends Activity
{
	/**
	 * Rate of the current recording, copied from preferredSampleRate at each startRecording and
	 * passed to the effects, the themes and the WAV header.
	 */
	static int sampleRate;
	/**
	 * Read from the "sample_rates" default preference; the fallback is the first entry of
	 * sampleRateList (16000), or 8000 when that list is empty.
	 */
	static int preferredSampleRate;
	/**
	 * Set to 16 by startRecording to match ENCODING_PCM_16BIT, and written into each WAV header.
	 */
	private static int bitDepth;
	static boolean isFreeVersion = true;
	/**
	 * While this is 0, the About dialog also offers the rating and more-apps buttons.
	 */
	static int ratingPromptState = 0;
	/**
	 * Stored under "First Time Ever"; onCreate uses it once to pick the default sample rate, then
	 * saves it as false.
	 */
	private static boolean firstTimeEver = true;
	static boolean firstRecording = true;
	static boolean hasSaved = false;
	public static int defaultLevel = 99;
	/**
	 * Static initializers run in textual order, so this starts equal to defaultLevel, 99.
	 */
	public static int maxLevel = VoiceChangerMain.defaultLevel;
	static int channelCount = 1;
	/**
	 * loadDefaultPreferences copies this into previousDenoise before reading the new value, so
	 * togglePlayback can see that the denoise setting changed.
	 */
	static boolean denoiseEnabled = true;
	static boolean previousDenoise = true;
	/**
	 * onOptionsItemSelected and onStop both clear this, and both turn adsEnabled off at the same
	 * time.
	 */
	static boolean pendingRestart = false;
	/**
	 * Order matters: the first entry, 16000, is the first-launch rate and the preference fallback.
	 * onCreate copies the array into sampleRateList, whose names are then sent to the settings
	 * screen.
	 */
	private static int[] sampleRates = {16000, 22050, 32000, 44100, 8000, 11025};
	private static boolean adsEnabled = true;
	/**
	 * Cleared at the start of every play request in togglePlayback.
	 */
	static boolean pendingPlayback = false;
	/**
	 * Only the whole-file path reads this; when it is true, the effect's normalize runs over the
	 * output before the theme is mixed in.
	 */
	private static boolean reverseEnabled = false;

	ImageButton stopRecordingButton;
	TextView timerText;
	AdView bannerAd;
	/**
	 * Indexes both effects and effectButtons, which are listed in the same order.
	 */
	int selectedEffect = 0;				// index of the current selected effect
	private int themeIndex = 0;
	public int previousEffect = 999;		// Initialisé au numéro 999 pour indiquer si aucun effet n'est déjà appliqué
	public int previousTheme = 999;		// Initialisé au numéro 999 pour indiquer si aucun thème n'a déjà été appliqué
	/**
	 * Set by togglePlayback on every play request; while it is false, the existing .output.wav is
	 * replayed without processing.
	 */
	public boolean effectChanged = true;
	public boolean isBusy = false;
	private InterstitialAd interstitialAd = null;
	private InterstitialAd secondInterstitialAd = null;
	b_2 adSlot = null;
	ImageButton recordButton = null;	// instance of record button
	ImageButton playButton = null;		// instance of play button
	ImageButton themeButton = null;
	ImageButton preferencesButton = null;
	ImageButton shareButton = null;
	ImageView meterImage = null;	// Displays the VUMETER Image, Initialisation at a null pointer
	ImageView fxImageView = null;
	LinearLayout backgroundLayout = null;
	
	// indexed buttons
	ImageButton effectButton1 = null;
	ImageButton effectButton2 = null;
	ImageButton effectButton3 = null;
	ImageButton effectButton4 = null;
	ImageButton effectButton5 = null;
	ImageButton effectButton6 = null;
	ImageButton effectButton7 = null;
	ImageButton effectButton8 = null;
	ImageButton effectButton9 = null;
	ImageButton effectButton10 = null;
	ImageButton effectButton11 = null;
	ImageButton effectButton12 = null;
	ImageButton effectButton13 = null;
	ImageButton effectButton14 = null;
	ImageButton effectButton15 = null;
	ImageButton effectButton16 = null;
	ImageButton effectButton17 = null;
	ImageButton effectButton18 = null;
	ImageButton effectButton19 = null;
	ImageButton effectButton20 = null;
	ImageButton[] effectButtons = null;
	
	String[] effectNames = null;			// name of effects
	String[] themeNames = null;

	String savedFileName = "";
	
	ArrayList<Integer> sampleRateList = new ArrayList<Integer>();	// Initialisation d'une liste qui contient toute les freq audios necessaires
	/**
	 * Volatile because the recording thread reads it while the UI thread may stop it and set it to
	 * null.
	 */
	private volatile AudioRecord recorder = null;
	private AudioRecord secondaryRecorder = null;
	private AudioTrack audioTrack = null;
	AudioManager audioManager = null;	// Pour initialiser un Audio Manager
	private Thread workerThread = null;
	private Thread recordingThread = null;
	/**
	 * Polled by recordAudioLoop on the recording thread; stopRecording and releaseAudio set it to
	 * false to end that loop.
	 */
	volatile boolean isRecording = false;
	private float lowGain = 0.1f;
	/**
	 * Mix level passed to the theme's block and streaming render calls.
	 */
	private float themeVolume = 0.5f;
	
	/**
	 * Working state shared by the two processing methods and saveWavFile; saveWavFile writes
	 * outputBytes bytes taken from the first outputSamples entries of shortOutput.
	 */
	int inputBytes = 0;
	int inputSamples = 0;
	int outputBytes = 0;
	int outputSamples = 0;
	byte[] inputBuffer = null;
	byte[] outputBuffer = null;
	short[] shortOutput = null;
	float[] floatInput = null;
	float[] floatOutput = null;
	float[] denoiseBuffer = null;

	// Split buffers...
	byte[] scratchBytesA = null;
	byte[] scratchBytesB = null;
	
	short[] scratchShortsA = null;
	short[] scratchShortsB = null;
	
	float[] scratchFloatsA = null;
	float[] scratchFloatsB = null;
		
	// Instanciation de la classe denoiser
	com.dalravik.effects.SpectralEffect denoiser = new com.dalravik.effects.SpectralEffect("DeNoise", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	/**
	 * Used only through findMax in the recording loop, to get the peak that drives the VU meter.
	 */
	com.almefen.dsp.Resampler volumeMeter = new com.almefen.dsp.Resampler();
	/**
	 * Converts PCM between bytes, shorts and floats, and writes WAV headers for both processing
	 * paths.
	 */
	com.almefen.dsp.WavCodec wavConverter = new com.almefen.dsp.WavCodec();

	// VU meter level images
	final int[] vuMeterDrawables = {
			R.drawable.vumeter_1, R.drawable.vumeter_3, R.drawable.vumeter_6, R.drawable.vumeter_9,
			R.drawable.vumeter_11, R.drawable.vumeter_14};
	
	/**
	 * recordAudioLoop posts the meter level to this handler as an int under the key "message".
	 */
	Handler meterHandler = null;	// Declaration d'un "Handler"
	
	/**
	 * Each effect below holds its own state; togglePlayback reaches it only through the effects
	 * array, by index.
	 */
	com.dalravik.effects.PassThrough noEffect = new com.dalravik.effects.PassThrough("No Processing", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.man1_200);
	com.dalravik.effects.DelayFeedback robot2Effect = new com.dalravik.effects.DelayFeedback("Robot2", 2, "Distance from Earth (Fx)", "Age", 0.01f, 0.006f, 0.014f, 0.9f, 0.8f, 0.95f, R.drawable.robot1_200);
	com.dalravik.effects.ReverseEffect backwardEffect = new com.dalravik.effects.ReverseEffect("Backward", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster1_200);
	com.dalravik.effects.PitchShiftEffect chipmunkEffect = new com.dalravik.effects.PitchShiftEffect("Chipmunk", 1, "Adjustment (Fx)", "", 15.0f, 10.0f, 30.0f, 0.0f, 0.0f, 0.0f, R.drawable.woman1_200);
	com.dalravik.effects.RingModulator robot1Effect = new com.dalravik.effects.RingModulator("Robot1", 1, "Age (Fx)", "", 30.0f, 10.0f, 2000.0f, 0.0f, 0.0f, 0.0f, R.drawable.robot4_200);
	com.dalravik.effects.ReverbEffect devilEffect = new com.dalravik.effects.ReverbEffect("Devil", 1, "Adjustment (Fx)", "", -5.0f, -10.0f, -4.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster2_200);
	com.dalravik.effects.TwoThirdsDecimator fastMotionEffect = new com.dalravik.effects.TwoThirdsDecimator("Fast Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster3_200);
	com.dalravik.effects.SlowTimeStretch overExcitedEffect = new com.dalravik.effects.SlowTimeStretch("Over Excited", 1, "Adjustment (Fx)", "", 0.6f, 0.7f, 0.5f, 0.0f, 0.0f, 0.0f, R.drawable.woman2_200);
	com.dalravik.effects.TimeStretch forestGumpEffect = new com.dalravik.effects.TimeStretch("Forest Gump", 1, "Adjustment (Fx)", "", 1.4f, 1.3f, 1.5f, 0.0f, 0.0f, 0.0f, R.drawable.robot3_200);
	com.dalravik.effects.SlowReverseEffect slowBackwardEffect = new com.dalravik.effects.SlowReverseEffect("Slow Backward", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster5_200);
	com.dalravik.effects.WhisperEffect whisperEffect = new com.dalravik.effects.WhisperEffect("Wishpering", 1, "Psycho (Fx)", "", 0.125f, 0.125f, 0.8f, 0.0f, 0.0f, 0.0f, R.drawable.monster6_200);
	com.dalravik.effects.TriangleTremolo drunkRobotEffect = new com.dalravik.effects.TriangleTremolo("Robot1Drunk", 1, "Alcool", "", 6.0f, 3.0f, 10.0f, 0.0f, 0.0f, 0.0f, R.drawable.robot5_200);
	com.dalravik.effects.FftStretcher robot3Effect = new com.dalravik.effects.FftStretcher("Robot3", 1, "Age", "", 0.5f, 0.2f, 0.8f, 0.0f, 0.0f, 0.0f, R.drawable.robot6_200);
	com.dalravik.effects.GenderEchoEffect darthVaderEffect = new com.dalravik.effects.GenderEchoEffect("Darth Vader", 1, "Adjustment", "", -5.0f, -10.0f, -4.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster7_200);
	com.dalravik.effects.WhisperEffect2 whisperEffect2 = new com.dalravik.effects.WhisperEffect2("Wishpering2", 1, "Psycho", "", 0.125f, 0.125f, 0.8f, 0.0f, 0.0f, 0.0f, R.drawable.monster8_200);
	com.dalravik.effects.Reverb reverbEffect = new com.dalravik.effects.Reverb("Reverb", 2, "Room size", "Weather", 0.9f, 0.3f, 0.95f, 0.1f, 0.1f, 0.9f, R.drawable.man3_200);
	com.dalravik.effects.ScramblerEffect scramblerEffect = new com.dalravik.effects.ScramblerEffect("Scrambler", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster9_200);
	com.dalravik.effects.TwoThirdsReverse fastBackwardEffect = new com.dalravik.effects.TwoThirdsReverse("Fast Backward", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.robot2_200);
	com.dalravik.effects.UpsampleThreeHalves slowMotionEffect = new com.dalravik.effects.UpsampleThreeHalves("Slow Motion", 0, "", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, R.drawable.monster4_200);
	com.dalravik.effects.WahEffect wahWahEffect = new com.dalravik.effects.WahEffect("WahWah", 1, "Speed", "", 1.0f, 0.5f, 10.0f, 0.0f, 0.0f, 0.0f, R.drawable.robot7_200);
	
	/**
	 * Twenty effects matching the twenty effect buttons; position 0 is the pass-through, so with
	 * selectedEffect 0 the output is only the denoised signal, plus a theme if one is set.
	 */
	com.dalravik.effects.Effect[] effects =  new com.dalravik.effects.Effect[] {
			noEffect, robot2Effect, backwardEffect, chipmunkEffect, robot1Effect,
			devilEffect, fastMotionEffect, overExcitedEffect, forestGumpEffect,
			slowBackwardEffect, whisperEffect, drunkRobotEffect, robot3Effect,
			darthVaderEffect, whisperEffect2, reverbEffect, scramblerEffect,
			fastBackwardEffect, slowMotionEffect, wahWahEffect
	};

	/**
	 * Themes are loaded with appContext and the current sampleRate just before a render, so a rate
	 * change is picked up on the next processing run.
	 */
	AudioProcessor churchTheme = new AudioProcessor("ThChurch",
			R.raw.church, 8000, R.drawable.bells);
	AudioProcessor applauseTheme = new AudioProcessor("ThApplause",
			R.raw.applause, 8000, R.drawable.applause);
	AudioProcessor discoTheme = new AudioProcessor("ThDisco",
			R.raw.disco, 8000, R.drawable.disco);
	AudioProcessor warTheme = new AudioProcessor("ThWar",
			R.raw.war, 8000, R.drawable.war);
	AudioProcessor sirenTheme = new AudioProcessor("ThSiren",
			R.raw.siren, 8000, R.drawable.police);
	AudioProcessor stormTheme = new AudioProcessor("ThStrorm",
			R.raw.storm, 8000, R.drawable.rain);
	AudioProcessor seasideTheme = new AudioProcessor("ThSeaside",
			R.raw.seaside, 8000, R.drawable.seaside);
	AudioProcessor stadiumTheme = new AudioProcessor("ThStadium",
			R.raw.stadium, 8000, R.drawable.stadium);
	
	/**
	 * themeIndex 0 means no theme, so theme n is themes[n-1]; with eight entries the valid indexes
	 * are 1 to 8.
	 */
	AudioProcessor themes[] = new AudioProcessor[] {
			churchTheme, applauseTheme, discoTheme, warTheme, sirenTheme,
			stormTheme, seasideTheme, stadiumTheme
	};

	/**
	 * Effect amounts in percent; the processing methods divide them by 100 before passing them to
	 * the effect.
	 */
	float effectAmount = 0.0f;
	float effectAmount2 = 0.0f;
	float pendingAmount = 0.0f;
	/**
	 * The starting value of 999 can't equal a real percent, so the first play always processes.
	 */
	float previousAmount = 999.0f;
	float previousAmount2 = 999.0f;

	// Set to false when the recorder could not be initialized
	boolean recorderReady = true;
	boolean isPlaying = false;
	
	private MediaPlayer mediaPlayer = null;
	private Context appContext = null;			// Now used only in playback mode for the themes
	private AlertDialog dialog = null;
	AlertDialog infoDialog = null;
	long startTime = 0L;
	Handler timerHandler = new Handler();
	long accumulatedTime = 0L;
	long elapsedTime = 0L;
	long updatedTime = 0L;
	/**
	 * Whether this folder exists decides if the navigator menu item opens its screen.
	 */
	File outputDirectory = null;

	private int currentLevel = 0;
	int playCount = 0;
	Runnable timerRunnable = new ElapsedTimeUpdater(this);
	
	/**
	 * One listener instance is shared by all twenty effect buttons.
	 */
	final View.OnClickListener effectClickListener = new EffectButtonListener(this);
	
	/**
	 * load the InterstitialAd
	 *
	 * @param whichAd : quel intersticiel charger
	 */

	void loadInterstitialAd(int whichAd)
	{
		// Each call builds a new ad and replaces the one held in the field; 1 loads the first ad
		// with a finish listener, 2 loads the second with an empty listener, and any other value
		// does nothing.
		if (whichAd == 1)
		{
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.id_adMob_interstitial));
			interstitialAd.setAdListener(new InterstitialFinishListener(this));
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
		if (whichAd == 2)
		{
			secondInterstitialAd = new InterstitialAd(this);	// 2eme Instinter
			secondInterstitialAd.setAdUnitId(getResources().getString(R.string.id_adMob_interstitial2));
			secondInterstitialAd.setAdListener(new EmptyAdListener(this));
			secondInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	
	/**
	 * Needs shortOutput to hold outputSamples samples and outputBytes to equal outputSamples * 2;
	 * the byte buffer is reallocated on each save and written after the header.
	 */
	private void saveWavFile(String fileName) throws IOException
	{
		// Writes the processed samples as a WAV file: header first, then the
		// 16 bit pcm data.
		String path = getWavPath(fileName);
		outputBuffer = new byte[outputBytes];
		
		FileOutputStream outputStream = new FileOutputStream(path);
		wavConverter.shortsToBytes(outputBuffer, shortOutput, outputSamples);
		wavConverter.writeHeader(outputStream, outputBytes, sampleRate, bitDepth, channelCount);
		outputStream.write(outputBuffer);
		outputStream.close();
	}

	/**
	 * Builds the path <external storage>/VoiceChanger/<prefix>.wav and creates the folder first;
	 * for example, ".output" gives .../VoiceChanger/.output.wav.
	 */
	private String getWavPath(String prefix)
	{
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, "VoiceChanger"); 
		
		// Create the VoiceChanger folder if it does not exist
		if (!file.exists())
		{
			file.mkdirs();
		}

		return file.getAbsolutePath() + "/" + prefix + ".wav";
	}
	
	final void toggleRecording(boolean record)
	{
		if (record)
			startRecording();
		else
			stopRecording();
	}
	
	final void togglePlayback(boolean play)
	{
		if (play)
		{
			try
			{
				pendingPlayback = false;

				// All five inputs must equal the last rendered ones to skip processing; if any
				// differs, all five are remembered as the new render.
				if ((selectedEffect == previousEffect) &&
					(effectAmount == previousAmount) &&
					(effectAmount2 == previousAmount2) &&
					(themeIndex == previousTheme) &&
					(denoiseEnabled == previousDenoise))
					effectChanged = false;
				else
				{
					effectChanged = true;
					previousEffect = selectedEffect;
					previousTheme = themeIndex;
					previousAmount = effectAmount;
					previousAmount2 = effectAmount2;
					previousDenoise = denoiseEnabled;
				}
				
				if (effectChanged)
				{
					// Effects that report isStateful go through the block path, which keeps the
					// effect's state across consecutive blocks; the rest run once over the whole
					// recording.
					if (effects[selectedEffect].isStateful())
						processRecordedFileInChunks();
					else
						processRecordedFile();
				}

				// Runs whether or not processing happened; an IOException thrown by processing
				// jumps past it, so nothing plays.
				startPlayback();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
			stopPlayback();
	}

	/**
	 * Returns -1 when the recorder fails to initialise, and 0 otherwise, including when
	 * startRecording throws and the recorder is released.
	 */
	private int startRecording()
	{
		int status = 0;
		sampleRate = preferredSampleRate;
		// The minimum buffer size in bytes also becomes the read size of the recording loop and
		// the block size of the chunked processing.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		// One channel, 16 bits per sample: half as many samples as bytes
		halfBufferSize = (bufferSize / 2);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		bitDepth = 16;

		// Check to see if actually initialized:
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
		{
			Toast.makeText(getApplicationContext(), R.string.recorderBusy, Toast.LENGTH_LONG).show();
			status = -1;
            recorderReady = false;
		}
		else	// Start recording
		{
			try
			{
				recorder.startRecording();
				// The thread starts only after the recorder is running, so its first read gets
				// live data.
				recordingThread = new Thread(new AudioThreadRunner(this), "AudioRecorder Thread");
				recordingThread.start();
                if (firstRecording)
                {
                    firstRecording = false;
                }
	        }
	        catch (IllegalStateException e)
	        {
				Toast.makeText(getApplicationContext(), R.string.sampleRateNotAvailable, Toast.LENGTH_LONG).show();
				recordingThread = null;
				// Leaving recorder null makes a later stopRecording a no-op.
				recorder.release();
				recorder = null;
	        }
		}
		return status;
	}

	/**
	 * Set by startRecording and read by recordAudioLoop and processRecordedFileInChunks; before
	 * any recording in this process they are 0.
	 */
	private static int halfBufferSize = 0;
	private static int bufferSize = 0;
	private static int recordCount = 0;
	private static int playbackCount = 0;

	/**
	 * Loads the whole raw recording, denoises it if enabled, applies the effect and theme,
	 * converts the result to shorts and saves it as .output.wav.
	 */
	private void processRecordedFile() throws IOException
	{
		String path = getRecordTempPath();
		FileInputStream inputStream = new FileInputStream(path);
		
		// The raw file is 16-bit mono, so 32000 bytes gives 16000 samples, which is one second at
		// 16000 Hz.
		inputBytes = (int) inputStream.getChannel().size();		// determination de la longeur de l'enregistrement
		inputSamples = inputBytes / 2;
		
		// Allocating and loading the entire file at once...
		inputBuffer = new byte[inputBytes];
		// The output arrays are twice the input length, leaving room for an effect output of up to
		// twice the input.
		shortOutput = new short[inputSamples * 2];

		floatInput = new float[inputSamples];
		floatOutput = new float[inputSamples * 2];
		denoiseBuffer = new float[inputSamples];	
		
		inputStream.read(inputBuffer);
		inputStream.close();
		wavConverter.bytesToFloats(inputBuffer, floatInput, inputSamples);

		// The amounts are scaled from percent to a fraction, e.g. 50 becomes 0.5. The fields keep
		// the percent that the next play compares.
		float amount = effectAmount / 100.0f;
		float amount2 = effectAmount2 / 100.0f;
		
		if (denoiseEnabled)
		{
			// The denoised result goes into denoiseBuffer and is copied back into floatInput, so
			// the effect reads the denoised signal.
			denoiser.setParameters(inputBytes, 0.0f, 0.0f);
			denoiser.setInputLength(inputSamples);
			denoiser.process(floatInput, denoiseBuffer, inputSamples, sampleRate);
			outputSamples = denoiser.getInputLength();
			outputBytes *= 2;
			
			for (int index = 0; index < outputSamples; ++index)
				floatInput[index] = denoiseBuffer[index];
		}

		// The theme is loaded before the effect runs, at the current sampleRate.
		if (themeIndex != 0)
			themes[themeIndex-1].load(appContext, sampleRate);
		
		// The effect is configured, sized, then run over the whole recording
		effects[selectedEffect].setParameters(sampleRate, amount, amount2);
		effects[selectedEffect].setInputLength(inputSamples);
		effects[selectedEffect].process(floatInput, floatOutput, inputSamples, sampleRate);
		// After process, getInputLength gives the number of output samples to keep; for example,
		// 16000 samples gives outputBytes 32000.
		outputSamples = effects[selectedEffect].getInputLength();
		outputBytes = outputSamples * 2;

		if (reverseEnabled)
			effects[selectedEffect].normalize(floatOutput);				
		
		if (themeIndex != 0)
			themes[themeIndex-1].renderBlock(floatOutput, floatOutput, outputSamples, sampleRate, themeVolume);

		for (int index = 0; index < outputSamples; ++index)
			shortOutput[index] = (short) floatOutput[index];

		// The float arrays are released here; shortOutput stays, because saveWavFile and
		// startPlayback read it.
		floatInput = null;
		floatOutput = null;
		
		try
		{
			// Save errors are swallowed here, so playback goes on with whatever .output.wav
			// already exists.
			saveWavFile(".output");
		}
		catch (Exception e) { }
	}
	
	/**
	 * Streams the recording in blocks of bufferSize bytes: the header is written first, then each
	 * block is denoised if enabled, run through the effect, mixed with the theme and appended.
	 * Only whole blocks are processed; for example, 10000 bytes with a bufferSize of 1280 gives 7
	 * blocks, or 8960 bytes, and the last 1040 bytes are not used.
	 */
	private void processRecordedFileInChunks() throws IOException
	{
		String inputPath = getRecordTempPath();
		String outputPath = getWavPath(".output");

		FileInputStream inputStream = new FileInputStream(inputPath);
		FileOutputStream outputStream = new FileOutputStream(outputPath);
		
		inputBytes = (int) inputStream.getChannel().size();		// determination de la longeur de l'enregistrement
		inputSamples = inputBytes / 2;
		
		// The float division is truncated by the int cast, which rounds the block count down.
		int expectedBlocks = (int) ((float) inputBytes / bufferSize);
	
		// Buffers sized for a single block
		inputBuffer = new byte[bufferSize];
		outputBuffer = new byte[bufferSize * 2];

		floatInput = new float[halfBufferSize];
		shortOutput = new short[halfBufferSize * 2];
		denoiseBuffer = new float[halfBufferSize * 2];
		floatOutput = new float[halfBufferSize * 2];

		float amount = effectAmount / 100.0f;
		float amount2 = effectAmount2 / 100.0f;
		
		if (themeIndex != 0)
			themes[themeIndex-1].load(appContext, sampleRate);
		
		effects[selectedEffect].setParameters(sampleRate, amount, amount2);
		// The effect is told the block input size, and getOutputLength reports how many samples
		// each block yields, which can differ from halfBufferSize.
		effects[selectedEffect].setOutputLength(halfBufferSize);
		int blockSamples = effects[selectedEffect].getOutputLength();
		int blockBytes = blockSamples * 2;

		if (denoiseEnabled)
		{
			// The denoiser is sized for one block here, while the whole-file path sizes it for the
			// whole recording.
			denoiser.setParameters(halfBufferSize, 0.0f, 0.0f);
			denoiser.setOutputLength(halfBufferSize);
		}
			
		// Every block yields the same count, so the data size for the header is known before the
		// loop.
		outputBytes = blockBytes * expectedBlocks;
		outputSamples = outputSamples / 2;
		wavConverter.writeHeader(outputStream, outputBytes, sampleRate, bitDepth, channelCount);

		for (int block = 0; block < expectedBlocks; ++block)
		{
			// Each pass reads the next bufferSize bytes into the same buffer, so the blocks come
			// out in file order.
			inputStream.read(inputBuffer, 0, bufferSize);
			wavConverter.bytesToFloats(inputBuffer, floatInput, halfBufferSize);

			if (denoiseEnabled)
			{
				denoiser.processInPlace(floatInput, denoiseBuffer, halfBufferSize, sampleRate);
				inputSamples = denoiser.getInputLength();
				inputBytes = inputSamples * 2;

				// With denoise on, the effect reads the denoised block in denoiseBuffer instead of
				// the raw floatInput.
				effects[selectedEffect].processInPlace(denoiseBuffer, floatOutput, halfBufferSize, sampleRate);
			}
			else
				effects[selectedEffect].processInPlace(floatInput, floatOutput, halfBufferSize, sampleRate);
			
			if (themeIndex != 0)
				themes[themeIndex-1].renderStreaming(floatOutput, floatOutput, blockSamples, sampleRate, themeVolume);

			// blockBytes / 2 equals blockSamples, the number of floats turned into bytes.
			wavConverter.floatsToBytes(outputBuffer, floatOutput, blockBytes / 2);
			outputStream.write(outputBuffer, 0, blockBytes);
		}

		inputStream.close();
		outputStream.close();
	}
	
	/**
	 * A new MediaPlayer is created for each play and prepared synchronously from .output.wav; with
	 * no shortOutput from this session it is stopped before it starts.
	 */
	private void startPlayback()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

		try
		{
			String path = getWavPath(".output");
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();

			if (shortOutput != null)
				mediaPlayer.start();
			else
				stopPlayback();
		}
		catch (IOException e)
		{
			// Any IOException while loading resets the buttons through stopPlayback.
			stopPlayback();
		}
	}
	
	/**
	 * Releases the player and turns the controls back on; the selected effect's button is left
	 * disabled.
	 */
	final void stopPlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		playButton.setBackgroundResource(R.drawable.btn_custom_normal);
		playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_off));
		recordButton.setEnabled(true);
		themeButton.setEnabled(true);
		shareButton.setEnabled(true);
		
		// Renable effectButtons
		for(int index = 0; index < effectButtons.length; ++index)
		{
			if (index != selectedEffect)
				effectButtons[index].setEnabled(true);
		}
	}
	
	/**
	 * Creates the VoiceChanger folder, deletes any .record_temp.raw in the storage root, and
	 * returns the same file name inside VoiceChanger.
	 */
	private String getRecordTempPath()
	{
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, "VoiceChanger"); 
		
		// Create the VoiceChanger folder if it does not exist
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		// This file sits in the storage root, not in the VoiceChanger folder that the returned
		// path points to.
		File fileTemp = new File(filepath, ".record_temp.raw");	// Check if a previous temp file exist
		
		if (fileTemp.exists())
			fileTemp.delete();

		return (file.getAbsolutePath() + "/" + ".record_temp.raw");
	}

	/**
	 * reads data from the input device for as long as : isRecording = true
	 */
	final void recordAudioLoop()
	{
        // Both buffers belong to this thread, so the UI thread never touches them.
        byte[] dataBuffer = new byte[bufferSize];			// Local to this thread!!!
        short[] vuBuffer = new short[halfBufferSize];		// VuMeter needs its own math

		String path = getRecordTempPath();
		FileOutputStream os;

		try
		{
			// The stream truncates any previous recording at this path.
			os = new FileOutputStream(path);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			os = null;
		}

		if (null != os)
		{
	        int bytesRead = 0;

			while(isRecording)
			{
				// One read of the field, so a stop on the UI thread can't null it between the
				// check and the read.
				AudioRecord activeRecorder = recorder;
				if (activeRecorder != null)
                	bytesRead = activeRecorder.read(dataBuffer, 0, bufferSize);
            	
            	try
    			{
            		wavConverter.bytesToShorts(dataBuffer, vuBuffer, halfBufferSize);
            		// Level on the steps of the VU meter, one for each of its images
            		int level = (int) (volumeMeter.findMax(vuBuffer) / 32800.0f * vuMeterDrawables.length);

            		// The level goes to the UI thread through the handler, since views can't be
            		// changed from this thread.
            		Message msg = meterHandler.obtainMessage();
            		Bundle bundle = new Bundle();
            		bundle.putInt("message", level);
            		msg.setData(bundle);
            		meterHandler.sendMessage(msg);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
            	
            	// Only ERROR_INVALID_OPERATION skips the write; otherwise the full dataBuffer is
            	// appended.
            	if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead)
                {
                    try
                    {
                        os.write(dataBuffer);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }	
	 		}

            try
            {
            	// Closing after the loop ends leaves the file complete for the processing methods.
            	os.close();
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            }
		}
    }
	
	/**
	 * Stop recording using this function
	 */
	private void stopRecording()
	{
		// isRecording is cleared first so the loop exits; the loop keeps its own local copy of the
		// recorder, so nulling the field here is safe for it.
		if(null != recorder)
		{
			isRecording = false;
			recordingThread = null;
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * loadPreferences
	 * 
	 * This function loads firstTimeEver, currentLevel, HasSaved, PlayCount and the theme index
	 * from the "MyPref" file
	 */

	private void loadPreferences()
	{
		// Reads MyPref with defaults for missing keys, so a fresh install starts at level 0, with
		// no saves, 0 plays and no theme.
		SharedPreferences settings = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		firstTimeEver = settings.getBoolean("First Time Ever", true);
		currentLevel = settings.getInt("LevelActual", 0);
		hasSaved = settings.getBoolean("HasSaved", false);
		playCount = settings.getInt("PlayCount", 0);
		themeIndex = settings.getInt("Theme Index", 0);

		// When the stored theme differs from the last one applied, the background is updated and a
		// play is triggered; during onCreate's first call playButton is still null, so this is
		// skipped.
		if ((playButton != null) && (previousTheme != themeIndex))
		{
			applyThemeBackground();
			playButton.performClick();
		}
		
		// Remembering the index stops the same theme from triggering a play again on the next
		// reload.
		previousTheme = themeIndex;
	}

	private void applyThemeBackground()
	{
		// Theme backgrounds use themes[themeIndex-1]; index 0 shows the no-theme image.
		if (themeIndex != 0)
			backgroundLayout.setBackgroundResource(themes[themeIndex-1].getBackgroundResource());
		else
			backgroundLayout.setBackgroundResource(R.drawable.notheme);
	}

	/**
	 * loadDefaultPreferences
	 */
	private void loadDefaultPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string and parsed here; the fallback comes from
		// sampleRateList.
		preferredSampleRate = Integer.valueOf(prefs.getString("sample_rates", sampleRateList.isEmpty() ? "8000" : sampleRateList.get(0).toString()));
		// The old flag is copied before the new value is read, so togglePlayback sees a change and
		// reprocesses.
		previousDenoise = denoiseEnabled;
		denoiseEnabled = prefs.getBoolean("enable_denoiser", true);
		loadPreferences();
	}

	
	/**
	 * This function is called from onDestroy and onStop
	 */
	private void releaseAudio()
	{
	    // One try covers every step, so an exception stops the remaining releases and is ignored.
	    try
	    {
		    if(null != recorder)
		    {
		    	// Ends the recording loop too, as stopRecording does.
		    	isRecording = false;
		    	recorder.stop();
		    	recorder.release();
		    	recorder = null;
		    }
	        if(null != workerThread)
	        {
	        	workerThread.interrupt();
	        	workerThread = null;	// Say good bye to all the Threads
	        }
		    if(null != secondaryRecorder)
		    {
		    	secondaryRecorder.stop();
		    	secondaryRecorder.release();
				secondaryRecorder = null;
		    }
			if(null != audioTrack)
			{
				audioTrack.stop();
	 			audioTrack.release();			// release the trash...
	 			audioTrack = null;
			}
			if((null != mediaPlayer) && (mediaPlayer.isPlaying()))
			{
				// The player is only stopped here; onDestroy releases it.
				mediaPlayer.stop();
			}
			if (null != audioManager)
			{										// Restore the normal Audio Manager mode
				// The audio mode and the speakerphone are put back to normal defaults.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false);
			}
	    }
	    catch(Exception ex)
	    {
	    	
	    }
	}
	
	/**
	 * showSecondInterstitialAd
	 * 
	 * Shows the second AdMob Ad (full screen) if it is loaded
	 */
    final void showSecondInterstitialAd()
    {
        // secondInterstitialAd is null until loadInterstitialAd(2) has run.
        if (secondInterstitialAd.isLoaded())
        {
        	secondInterstitialAd.show();
        }
    }

	/**
	 * getVersionString : This function returns you the program version
	 * @return	String : program Version
	 */

	public String getVersionString()
	{
		// Returns an empty string when the package info can't be found.
		String version = "";
		
	    try
	    {
	      PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
	      version = "Version: " + pi.versionName;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	      e.printStackTrace();
	    }
	    
	    return version;
	}
	
	public void copyFile(File src, File dst) throws IOException
	{
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);
	    byte[] buf = new byte[1024];
	    int len;

	    // Copies 1 KB at a time until read returns -1 or 0.
	    while((len = in.read(buf)) > 0)
	    {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	    
	}
	
	/**
	 * savePreferences : saves firstTimeEver, isFreeVersion, selectedEffect, currentLevel and HasSaved
	 * In the MyPref file
	 */
	public void savePreferences()
	{
		// "Theme Index" is not written here, but the loadPreferences call at the end reads it back
		// and may reapply the theme.
		SharedPreferences uiState = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putBoolean("First Time Ever", firstTimeEver);
		editor.putBoolean("Free Version", isFreeVersion);
		editor.putInt("Last Voice Effect", selectedEffect);
		editor.putInt("LevelActual", currentLevel);
		editor.putBoolean("HasSaved", hasSaved);
		// commit writes synchronously, so the loadPreferences that follows sees these values.
		editor.commit();
		loadPreferences();
	}

	/**
	 * UserSettingsAct:	Returns result from the preferences activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Preferences are reloaded for any request and any result code.
	    super.onActivityResult(requestCode, resultCode, data);
	    loadDefaultPreferences();
	}

	/**
	 * onCreate : sets up the views, the audio settings and the ads
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);		// Détecte le volume control dès son ouverture
		// The themes load their sounds through this context.
		appContext = getBaseContext();
		
		outputDirectory = new File(Environment.getExternalStorageDirectory().getPath(), "VoiceChanger");

		// Content view
		setContentView(R.layout.activity_main);
		
		backgroundLayout = this.findViewById(R.id.linearLayout_imageView);
		backgroundLayout.setBackgroundResource(R.drawable.notheme);

		fxImageView = this.findViewById(R.id.fx_imageView);
		fxImageView.setBackgroundResource(R.drawable.man1_200);
		fxImageView.setSoundEffectsEnabled(false);
		fxImageView.setOnClickListener(new ClickForwardListener(this));

		// Initialisation de l'AudioManager ---> audioManager
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// The list is filled before the first-launch default below and before
		// loadDefaultPreferences read from it.
		for (int index = 0; index < sampleRates.length; ++index)
			sampleRateList.add(sampleRates[index]);

        // Views are not set up yet, so playButton is null and this call can't trigger a play.
        loadPreferences();

        if (firstTimeEver)	// Premier démarrage, l'appli prend la première fréquence de la liste par défaut
		{
			// With the list filled here, the first launch uses 16000 Hz.
			sampleRate = sampleRateList.isEmpty() ? 8000 : sampleRateList.get(0);
			preferredSampleRate = sampleRate;
			firstTimeEver = false;
			savePreferences();
		}

		// This then replaces preferredSampleRate with the stored "sample_rates" value, if one
		// exists.
		loadDefaultPreferences();

		// btn_fx1 to btn_fx20 map in order to effects 0 to 19.
		effectButton1 = this.findViewById(R.id.btn_fx1);
		effectButton2 = this.findViewById(R.id.btn_fx2);
		effectButton3 = this.findViewById(R.id.btn_fx3);
		effectButton4 = this.findViewById(R.id.btn_fx4);
		effectButton5 = this.findViewById(R.id.btn_fx5);
		effectButton6 = this.findViewById(R.id.btn_fx6);
		effectButton7 = this.findViewById(R.id.btn_fx7);
		effectButton8 = this.findViewById(R.id.btn_fx8);
		effectButton9 = this.findViewById(R.id.btn_fx9);
		effectButton10 = this.findViewById(R.id.btn_fx10);
		effectButton11 = this.findViewById(R.id.btn_fx11);
		effectButton12 = this.findViewById(R.id.btn_fx12);
		effectButton13 = this.findViewById(R.id.btn_fx13);
		effectButton14 = this.findViewById(R.id.btn_fx14);
		effectButton15 = this.findViewById(R.id.btn_fx15);
		effectButton16 = this.findViewById(R.id.btn_fx16);
		effectButton17 = this.findViewById(R.id.btn_fx17);
		effectButton18 = this.findViewById(R.id.btn_fx18);
		effectButton19 = this.findViewById(R.id.btn_fx19);
		effectButton20 = this.findViewById(R.id.btn_fx20);

		effectButton1.setOnClickListener(effectClickListener);
		effectButton2.setOnClickListener(effectClickListener);
		effectButton3.setOnClickListener(effectClickListener);
		effectButton4.setOnClickListener(effectClickListener);
		effectButton5.setOnClickListener(effectClickListener);
		effectButton6.setOnClickListener(effectClickListener);
		effectButton7.setOnClickListener(effectClickListener);
		effectButton8.setOnClickListener(effectClickListener);
		effectButton9.setOnClickListener(effectClickListener);
		effectButton10.setOnClickListener(effectClickListener);
		effectButton11.setOnClickListener(effectClickListener);
		effectButton12.setOnClickListener(effectClickListener);
		effectButton13.setOnClickListener(effectClickListener);
		effectButton14.setOnClickListener(effectClickListener);
		effectButton15.setOnClickListener(effectClickListener);
		effectButton16.setOnClickListener(effectClickListener);
		effectButton17.setOnClickListener(effectClickListener);
		effectButton18.setOnClickListener(effectClickListener);
		effectButton19.setOnClickListener(effectClickListener);
		effectButton20.setOnClickListener(effectClickListener);
		
		// Effect buttons, indexed like the effects
		effectButtons = new ImageButton[] {
				effectButton1, effectButton2, effectButton3, effectButton4, effectButton5,
				effectButton6, effectButton7, effectButton8, effectButton9, effectButton10,
				effectButton11, effectButton12, effectButton13, effectButton14, effectButton15,
				effectButton16, effectButton17, effectButton18, effectButton19, effectButton20,
		};

		// Manage recording button
		recordButton = this.findViewById(R.id.btn_rec);
		recordButton.setSoundEffectsEnabled(false);
		recordButton.setOnClickListener(new RecordToggleListener(this));

		// Manage play button as a toggle
		playButton = this.findViewById(R.id.btn_play);
		playButton.setSoundEffectsEnabled(false);
		playButton.setOnClickListener(new PlayToggleListener(this));

		// theme Button
		themeButton = this.findViewById(R.id.btn_theme);
		themeButton.setOnClickListener(new ThActLauncher(this));

		// Share Button
		shareButton = this.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareClickListener(this));

		// options Button
		preferencesButton = this.findViewById(R.id.btn_preferences);
		preferencesButton.setOnClickListener(new OptionsMenuClickListener(this));
        // Banner de pub
        // AdMob
        bannerAd = new AdView(this);
        // The banner takes its unit id from resources and is loaded straight away.
        bannerAd.setAdUnitId(getResources().getString(R.string.id_adMob_banner));
		bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdListener(new MainAdListener(this));

		// Create an AdRequest and load the ad.
		bannerAd.loadAd(new AdRequest.Builder().build());

		// Start loading the ad in the background.
        loadInterstitialAd(1);
	}

	/**
	 * onCreateOptionsMenu: ADDS THE MENU ITEMS
	 * 
	 * @return : Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// ADDS ITEMS TO THE ACTION BAR
		// IF THE ACTION BAR IS PRESENT.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * OnDestroyedEvent
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Saves state, then stores theme index 0, so the next launch starts with no theme.
		savePreferences();
		themeIndex = 0;
		SharedPreferences uiState = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putInt("Theme Index", 0);
		editor.commit();

		if (bannerAd != null)
			bannerAd.destroy();

		releaseAudio();
		// releaseAudio only stops the player, which is let go here.
		if (mediaPlayer != null)
			mediaPlayer.release();

		// In the free version the first interstitial is shown if it has loaded; otherwise, and in
		// the other version, finish is called.
		if (isFreeVersion)
		{
			if(interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
			else
				finish();	// Normal Ending
		}
		else
			finish();		// Normal Ending
	}
	
	/**
	 * onOptionsItemSelected
	 * 
	 * condition to determinate witch option is selected
	 * @return:	true when the selection was handled
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		if (pendingRestart)
		{
			pendingRestart = false;
			adsEnabled = false;
		}

		if (item.getItemId() == R.id.menu_pref)
		{
			// The rates go to the settings screen as a string array under a key prefixed with the
			// package name.
			String[] sampleRateNames = new String[sampleRateList.size()];
			int index = 0;

			for(Integer i : sampleRateList)
				sampleRateNames[index++] = i.toString();

			// Saving before the settings screen opens lets it read the current values.
			savePreferences();
			Intent userSettingsActivity = new Intent(this, UserSettingAct.class);

			userSettingsActivity.putExtra(getPackageName() + ".sampleRatesList", sampleRateNames);	// name for List<Integer> sampleRateList
			userSettingsActivity.putExtra(getPackageName() + ".isFreeVersion", isFreeVersion);		// name for boolean isFreeVersion

			userSettingsActivity.putExtra(getPackageName() + ".isGoogleVersion", 0);

			setResult(Activity.RESULT_OK);

			// Open the preference window
			startActivityForResult(userSettingsActivity, 0);

			result = true;
		}
		else if (item.getItemId() == R.id.menu_about)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.about_title);
			alert.setMessage(getVersionString() + "\n" + getString(R.string.about_message));
			alert.setIcon(R.drawable.ic_launcher);
			
			// The rating and market buttons appear only while ratingPromptState is 0; feedback is
			// always offered.
			if (ratingPromptState == 0)
			{
                alert.setPositiveButton(R.string.goToRating, new RateAppClickListener(this));
				alert.setNegativeButton(R.string.goToMarket, new MoreAppsClickListener(this));
			}
			alert.setNeutralButton(R.string.goToFeedback, new FeedbackClickListener(this));	

			alert.show();

			result = true;
		}
		else if (item.getItemId() == R.id.menu_navigator)
		{
			// The navigator opens only if the VoiceChanger folder exists; this item still returns
			// false.
			if (outputDirectory.exists())
			{
				Intent navigatorActivity = new Intent(this, NavAct.class);
				navigatorActivity.putExtra(getPackageName() + ".isFreeVersion", isFreeVersion);
				startActivity(navigatorActivity);
			}
			else
				Toast.makeText(getApplicationContext(), R.string.noFileToPlay, Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * onResume: action to do When the App is resumed from background to foreground
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading here picks up a theme chosen on another screen and replays with it.
		loadPreferences();
	}

	/**
	 * onStop: action to do when the apps is in the background
	 */
    @Override
 	public void onStop()
	{
    	pendingRestart = false;
    	adsEnabled = false;
    	// Audio is released when the activity leaves the foreground, which also ends any
    	// recording.
    	releaseAudio();
		super.onStop();
	}
}
