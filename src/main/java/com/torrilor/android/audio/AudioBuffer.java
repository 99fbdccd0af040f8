package com.torrilor.android.audio;

import com.torrilor.android.utilities.Constants;
import com.torrilor.android.utilities.RWLogger;

/**
 * Singleton class for the shared audio buffer.
 */
public class AudioBuffer {

    private RWLogger logger = null;

    private long bufferSize = 0;
    private short[][]   audioBuffer			    = null;			// The main audio data buffer

    private float[]		audioFloatBuffer 	= null;
    private float[]		waveformBuffer		= null;
    private float[]     spectrumBuffer	    = null;

    // Current write position in the waveform buffer
    private int waveformBufferPos = 0;

    // Next section is for the Spectrum view
    private int spectrumBufferPos = 0;

    // Singleton Instance
    private static AudioBuffer audioBufferInstance = null;

    /** Our constructor. Private, as this has been designed
     * to follow the Singleton Pattern.
     */
    private AudioBuffer(){
        logger = RWLogger.getInstance();
        try{
            bufferSize = 0;
            // These float buffers stay at AUDIO_BUFFER_SIZE; resizeBuffer never changes them.
            audioFloatBuffer = new float[Constants.AUDIO_BUFFER_SIZE];
            waveformBuffer = new float[Constants.AUDIO_BUFFER_SIZE];
            spectrumBuffer = new float[Constants.AUDIO_BUFFER_SIZE];

            // Starts with 8192 samples per row; findAudioRecord later resizes the rows to the
            // chosen recorder's buffer size.
            resizeBuffer(8192);

        } catch (Exception e){
            logger.exception(null, e);
        }
    }

    /** Puts our class into a Singleton Pattern.
     * Creates the instance on first use.
     * @return the AudioBuffer instance
     */
    public static AudioBuffer getInstance() {
        // The instance is created lazily on the first call and the same one is returned
        // afterwards.
        if (audioBufferInstance == null) {
            audioBufferInstance = new AudioBuffer();
        } else {
            return audioBufferInstance;
        }
        return audioBufferInstance;
    }

    /** Simple, resize the allocated buffer.
     * @param bufferSize how big we want it
     */
    public void resizeBuffer(int bufferSize){
        try{
            logger.method_entry_trace();
            spectrumBufferPos = 0;
            waveformBufferPos = 0;
            // Reallocation happens only when the size changes, but both ring positions are reset
            // on every call so writers start again at index 0.
            if(bufferSize != this.bufferSize){
                this.bufferSize = bufferSize;
                // Each of the NUM_BUFFERS rows holds bufferSize shorts. Callers that fetched
                // getBuffer() earlier keep a reference to the replaced array.
                audioBuffer = new short[Constants.NUM_BUFFERS][bufferSize];
            }
        } catch (Exception e){
            logger.exception(null, e);
        }
    }

    /** Returns the audio buffer.
     * @return the buffer
     */
    public short[][] getBuffer(){
        return audioBuffer;
    }

    /** Returns the audio buffer (as a float array).
     * @return the audio buffer as a float array
     */
    public float[] getAudioFloatBuffer() {
        return audioFloatBuffer;
    }

    /** The waveform buffer.
     * @return the buffer
     */
    public float[] getWaveformBuffer(){
        return waveformBuffer;
    }

    /** Our current position in the waveform buffer.
     * @return the buffer position
     */
    public int getWaveformBufferPos() {
        return waveformBufferPos;
    }

    /** Our current position in the waveform buffer(set)
     * @param waveformBufferPos the new buffer position
     */
    public void setWaveformBufferPos(int waveformBufferPos) {
        this.waveformBufferPos = waveformBufferPos;
    }
    /** The spectrum buffer.
     * @return the buffer
     */
    public float[] getSpectrumBuffer() {
        return spectrumBuffer;
    }

    /** Our current position in the spectrum buffer.
     * @return the current position
     */
    public int getSpectrumBufferPos() {
        return spectrumBufferPos;
    }

    /** Set our current position in the spectrum buffer.
     * @param spectrumBufferPos the new position
     */
    public void setSpectrumBufferPos(int spectrumBufferPos) {
        this.spectrumBufferPos = spectrumBufferPos;
    }
}
