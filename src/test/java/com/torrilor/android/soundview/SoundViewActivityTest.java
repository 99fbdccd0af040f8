/*
 * Runs the main SoundView screen under Robolectric, with RecordingGLES20 installed as the GLES20
 * shadow so that draw calls can be counted. It checks the audio path into AudioBuffer, the level
 * text, the double-tap display modes, the magnification seek bars and the reading of saved
 * settings. No GL thread runs here, so tests that need frames call onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame themselves. Tests that grant no RECORD_AUDIO permission measure
 * a simulated sine; with the permission granted, ShadowAudioRecord's source provider supplies the
 * samples. Each test starts its own activity with start(), and tearDown takes it down and waits
 * until no AudioListenerThread is alive.
 */
package com.torrilor.android.soundview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrilor.android.audio.AudioBuffer;
import com.torrilor.android.audio.AudioListenerThread;
import com.torrilor.android.opengl.RecordingGLES20;
import com.torrilor.android.opengl.SoundView;
import com.torrilor.android.opengl.SoundViewGLRenderer;
import com.torrilor.android.utilities.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class SoundViewActivityTest
{
    private final Configuration config = Configuration.getInstance();
    private ActivityController<SoundViewActivity> controller;
    private SoundViewActivity activity;

    @Before
    public void setUp()
    {
        config.setDefaults();
        // The spectrum buffer belongs to a singleton and keeps values from earlier tests, so it is
        // zeroed here; otherwise loudest() could report an old peak.
        Arrays.fill(AudioBuffer.getInstance().getSpectrumBuffer(), 0.0f);
    }

    @After
    public void tearDown() throws Exception
    {
        if (controller != null)
        {
            // Taking the activity through pause, stop and destroy is expected to end the audio
            // thread, and the wait below asserts that it did.
            controller.pause().stop().destroy();
        }
        waitFor(() -> audioThread() == null);
    }

    private void start()
    {
        controller = Robolectric.buildActivity(SoundViewActivity.class).setup();
        activity = controller.get();
    }

    private SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SoundViewPreferences", Context.MODE_PRIVATE);
    }

    private SoundView soundView()
    {
        return activity.findViewById(R.id.surfaceView1);
    }

    /** The running audio thread, or null. */
    private static AudioListenerThread audioThread()
    {
        // Scans every thread in the JVM. If several AudioListenerThreads are alive, whichever the
        // map yields first is returned.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread instanceof AudioListenerThread && thread.isAlive())
            {
                return (AudioListenerThread) thread;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 10 ms for at most 500 tries, about 5 seconds. It then checks the condition
        // once more, so a timeout fails the test instead of passing quietly.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static float loudest()
    {
        float max = 0.0f;
        for (float sample : AudioBuffer.getInstance().getSpectrumBuffer())
        {
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }

    @Test
    public void framesOfTheSimulatedSignalShowALevel() throws Exception
    {
        start();
        SoundViewGLRenderer renderer = ReflectionHelpers.getField(soundView(), "soundviewGLRenderer");
        TextView level = activity.findViewById(R.id.textViewDB);

        // These callbacks run in GLSurfaceView's order: create the surface, size it to 480×800,
        // then draw frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        for (int frame = 0; frame < 10; frame++)
        {
            // The 60 ms sleep lets the audio thread write new samples between frames. Idling the
            // main looper for 250 ms then runs any UI updates posted meanwhile.
            Thread.sleep(60);
            renderer.onDrawFrame(null);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }

        // The simulated sine: amplitude 3000 / 32768, about 70 dB SPL
        String text = level.getText().toString();
        // Keeps only the number between "dBFS" and "dB SPL"; for example, "-23.1 dBFS 70.4 dB SPL"
        // becomes "70.4". Text that does not match stays whole, and parseDouble then throws.
        double dbSPL = Double.parseDouble(text.replaceAll(".*dBFS\\s+(-?[0-9.]+) dB SPL", "$1"));
        assertEquals(70.2, dbSPL, 1.5);
        assertTrue(text.contains("dBFS"));
    }

    private void doubleTap(View view)
    {
        long t = SystemClock.uptimeMillis();
        // Each row is {offset in ms, action}: down at 0, up at 50, down at 150, up at 200. The
        // second down comes 100 ms after the first up, inside Android's 300 ms double-tap timeout.
        long[][] taps = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP},
                {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        long down = t;
        for (long[] tap : taps)
        {
            if (tap[1] == MotionEvent.ACTION_DOWN)
            {
                // An event's down time is the time of the latest ACTION_DOWN, so both events of a
                // tap share it, and the second tap starts again at t + 150.
                down = t + tap[0];
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, t + tap[0], (int) tap[1], 100, 100, 0));
        }
    }

    @Test
    public void doubleTapCyclesTheDisplayModeAndSavesIt()
    {
        start();
        SoundViewGLRenderer renderer = ReflectionHelpers.getField(soundView(), "soundviewGLRenderer");
        renderer.onSurfaceCreated(null, null);

        doubleTap(soundView());
        assertEquals(1, config.getDisplay_mode());
        assertEquals("1", prefs().getString("pref_displayMode", null));
        // Mode 1 draws the bars alone
        RecordingGLES20.draws.clear();
        renderer.onDrawFrame(null);
        assertEquals(1, RecordingGLES20.draws.size());

        doubleTap(soundView());
        assertEquals(2, config.getDisplay_mode());
        doubleTap(soundView());
        assertEquals(0, config.getDisplay_mode());
        assertEquals("0", prefs().getString("pref_displayMode", null));
    }

    @Test
    public void seekBarsSetTheirMagnification()
    {
        start();
        int[] ids = {R.id.waveformHMagSeekBar, R.id.waveformVMagSeekBar, R.id.spectrumHMagSeekBar, R.id.spectrumVMagSeekBar};
        for (int i = 0; i < ids.length; i++)
        {
            ((SeekBar) activity.findViewById(ids[i])).setProgress(40 + i);
        }

        assertEquals(40.0, config.getWaveformHorizontalMagnification(), 0.0);
        assertEquals(41.0, config.getWaveformVerticalMagnification(), 0.0);
        assertEquals(42.0, config.getSpectrumHorizontalMagnification(), 0.0);
        assertEquals(43.0, config.getSpectrumVerticalMagnification(), 0.0);
        // Horizontal waveform magnification is stored as a float, while the spectrum's vertical
        // magnification is stored as the text "43.0" under its own key name.
        assertEquals(40.0f, prefs().getFloat("pref_waveformHorizontalMagnification", 0), 0.0f);
        assertEquals("43.0", prefs().getString("pref_spectralMagnification", null));
    }

    @Test
    public void savedSettingsAreReadAtTheStart()
    {
        // commit() writes synchronously, so the values are in place before start() creates the
        // activity that reads them.
        prefs().edit().putString("pref_displayMode", "2").putString("pref_numberSpectrumBars", "128")
                .putFloat("pref_spectrumHorizontalMagnification", 30f).commit();

        start();

        assertEquals(2, config.getDisplay_mode());
        assertEquals(128, config.getSpectrumBars());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.spectrumHMagSeekBar)).getProgress());
    }

    @Test
    public void buttonsOpenSettingsAndShowTheLevels()
    {
        start();
        View levels = activity.findViewById(R.id.SVRL2);
        assertEquals(View.GONE, levels.getVisibility());

        activity.findViewById(R.id.levelsButton).performClick();
        assertEquals(View.VISIBLE, levels.getVisibility());
        activity.findViewById(R.id.levelsButton).performClick();
        assertEquals(View.GONE, levels.getVisibility());

        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void microphoneFillsTheAudioBuffer() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every AudioRecord created from now on reads a 440 Hz sine of amplitude 0.5 at 48 kHz.
        // The sample field keeps the phase running from one read to the next.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource()
        {
            private long sample = 0;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking)
            {
                for (int i = 0; i < size; i++, sample++)
                {
                    data[offset + i] = (float) (0.5 * Math.sin(2.0 * Math.PI * 440.0 * sample / 48000.0));
                }
                return size;
            }
        });

        start();

        // The peak must pass 0.45 within about 5 seconds and never exceed 0.5, the amplitude of
        // the sine.
        waitFor(() -> loudest() > 0.45f);
        assertTrue(loudest() <= 0.5f);
    }

    @Test
    public void silentInputRestartsTheThread() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A concurrent set, because the audio thread adds to it while the test thread reads its
        // size.
        Set<AudioRecord> recordersRead = ConcurrentHashMap.newKeySet();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking)
            {
                recordersRead.add(record);
                Arrays.fill(data, offset, offset + size, 0.0f);
                return size;
            }
        });

        start();

        // Each thread records with a recorder of its own, and releases it when it ends
        waitFor(() -> recordersRead.size() >= 2);
        // At least two different recorders must have been read, and at least one of them must be
        // uninitialized, which is the state after release.
        assertTrue(recordersRead.stream().anyMatch(record -> record.getState() == AudioRecord.STATE_UNINITIALIZED));
    }

    @Test
    public void aSpikeShowsInTheSimulatedSignal() throws Exception
    {
        start();
        // The simulated sine peaks between 0.05 and 0.1, so a value above 0.99 afterwards can come
        // only from the spike.
        waitFor(() -> loudest() > 0.05f);
        assertTrue(loudest() < 0.1f);

        audioThread().insertAudioSpike();

        waitFor(() -> loudest() > 0.99f);
    }

    @Test
    public void noWaveformMagnificationShowsTheSimulatedSamples() throws Exception
    {
        start();
        ((SeekBar) activity.findViewById(R.id.waveformHMagSeekBar)).setProgress(0);
        AudioBuffer audioBuffer = AudioBuffer.getInstance();
        float[] waveform = audioBuffer.getWaveformBuffer();
        Arrays.fill(waveform, 0.0f);
        int from = audioBuffer.getWaveformBufferPos();

        // One block of the sine, sample by sample
        waitFor(() -> (audioBuffer.getWaveformBufferPos() - from + waveform.length) % waveform.length >= 768);
        for (float sample : waveform)
        {
            assertTrue(Math.abs(sample) < 0.1f);
        }
    }
}
