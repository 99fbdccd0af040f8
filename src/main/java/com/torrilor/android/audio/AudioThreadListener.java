package com.torrilor.android.audio;

/**
 * Base interface for classes which will restart the
 * audio thread.
 *
 */
public interface AudioThreadListener {
    /** Handles restarting the audio thread. */
    void restartThread();
}
