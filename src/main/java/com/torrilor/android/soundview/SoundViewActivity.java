/*
 * Main screen that wires the GL SoundView, a dB readout, four magnification seek bars and a
 * settings button to the shared Configuration. It keeps one AudioListenerThread running while the
 * activity is resumed. Every start goes through startAudioThread, which does nothing unless
 * running is set, that is between onResume and onPause. It halts any previous thread first, and
 * picks simulation mode when recording is not permitted. The permission result and the thread's
 * restartThread callback also go through it. A main-looper Handler redraws the levels that the
 * renderer publishes every 250 ms.
 */
package com.torrilor.android.soundview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrilor.android.audio.AudioListenerThread;
import com.torrilor.android.audio.AudioThreadListener;
import com.torrilor.android.opengl.SoundView;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWLogger;
import com.torrilor.android.utilities.RWUtilities;

import java.util.Locale;

public class SoundViewActivity extends Activity implements AudioThreadListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's request.
     */
    private static final int RECORD_AUDIO_REQUEST = 1;
    private static final long LEVEL_REFRESH_MS = 250;

    private RWLogger logger = null;
    private RWUtilities utils = null;
    private Configuration config = null;

    private SoundView soundView = null;
    private View levelsPanel = null;
    private TextView dbText = null;
    private SeekBar waveformHMagSeekBar = null;
    private SeekBar waveformVMagSeekBar = null;
    private SeekBar spectrumHMagSeekBar = null;
    private SeekBar spectrumVMagSeekBar = null;
    private GestureDetector gestureDetector = null;

    private AudioListenerThread audioThread = null;
    /**
     * Volatile because restartThread arrives from the audio thread, which must see onPause
     * clearing the flag.
     */
    private volatile boolean running = false;

    /**
     * Bound to the main looper, so levelUpdater touches dbText on the UI thread; it reschedules
     * itself until onPause removes it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            dbText.setText(String.format(Locale.US, "%.1f dBFS   %.1f dB SPL", utils.getDBFS(), utils.getDBSPL()));
            handler.postDelayed(this, LEVEL_REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = RWLogger.getInstance();
        logger.method_entry_trace();
        utils = RWUtilities.getInstance();
        config = Configuration.getInstance();

        setContentView(R.layout.activity_soundview);
        // Read before the seek bars are initialised from it.
        config.readConfiguration(this);

        soundView = findViewById(R.id.surfaceView1);
        levelsPanel = findViewById(R.id.SVRL2);
        dbText = findViewById(R.id.textViewDB);
        findViewById(R.id.settingsButton).setOnClickListener(this);
        findViewById(R.id.levelsButton).setOnClickListener(this);

        waveformHMagSeekBar = initSeekBar(R.id.waveformHMagSeekBar, config.getWaveformHorizontalMagnification());
        waveformVMagSeekBar = initSeekBar(R.id.waveformVMagSeekBar, config.getWaveformVerticalMagnification());
        spectrumHMagSeekBar = initSeekBar(R.id.spectrumHMagSeekBar, config.getSpectrumHorizontalMagnification());
        spectrumVMagSeekBar = initSeekBar(R.id.spectrumVMagSeekBar, config.getSpectrumVerticalMagnification());

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true from onDown claims the gesture; without it the detector never
                // reports the double tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Cycles through 0, 1, 2, 0; the new mode is saved so it persists, and it is
                // handed to the view for drawing.
                int mode = (config.getDisplay_mode() + 1) % 3;
                config.setDisplay_mode(mode);
                config.saveConfiguration(SoundViewActivity.this);
                soundView.doubleTap(event, mode);
                return true;
            }
        });
        soundView.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));

        // Until an answer arrives, onResume starts the thread in simulation mode.
        if (!recordingAllowed()) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.method_entry_trace();

        soundView.onResume();
        // Must be set before startAudioThread, which otherwise returns at once.
        running = true;
        startAudioThread();
        handler.post(levelUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.method_entry_trace();

        // The refresher is stopped first, then running is cleared so a late restartThread does
        // nothing, then the thread is halted.
        handler.removeCallbacks(levelUpdater);
        running = false;
        haltAudioThread();
        soundView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_REQUEST) {
            // Restarts whatever the answer was; startAudioThread checks the permission again to
            // choose real or simulated input.
            startAudioThread();
        }
    }

    /** Called by an audio thread that stopped on stalled or clipped input. */
    @Override
    public void restartThread() {
        logger.method_entry_trace();
        startAudioThread();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settingsButton) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (view.getId() == R.id.levelsButton) {
            levelsPanel.setVisibility(levelsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == waveformHMagSeekBar) {
            config.setWaveformHorizontalMagnification(progress);
        } else if (seekBar == waveformVMagSeekBar) {
            config.setWaveformVerticalMagnification(progress);
        } else if (seekBar == spectrumHMagSeekBar) {
            config.setSpectrumHorizontalMagnification(progress);
        } else if (seekBar == spectrumVMagSeekBar) {
            config.setSpectrumVerticalMagnification(progress);
        }
        // Saved on every progress step, including each step while dragging.
        config.saveConfiguration(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private SeekBar initSeekBar(int id, double magnification) {
        SeekBar seekBar = findViewById(id);
        // Progress is set before the listener is attached, so the initial value does not trigger a
        // save; the magnification is truncated to an int.
        seekBar.setProgress((int) magnification);
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    private boolean recordingAllowed() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Replaces the audio thread by a fresh one while the screen runs, so that a new sample rate or permission applies. */
    private synchronized void startAudioThread() {
        if (!running) {
            return;
        }
        haltAudioThread();
        audioThread = new AudioListenerThread();
        audioThread.setSimulationMode(!recordingAllowed());
        audioThread.addAudioThreadListener(this);
        // The supported rates are queried from the first thread created and cached in the
        // configuration after that.
        if (config.getSupportedSampleRates() == null) {
            config.setSupportedSampleRates(audioThread.getSupportedSampleRates());
        }
        audioThread.start();
    }

    private synchronized void haltAudioThread() {
        if (audioThread != null) {
            // Only asks the thread to stop; it is dropped without waiting for it to finish.
            audioThread.requestThreadHalt();
            audioThread = null;
        }
    }
}
