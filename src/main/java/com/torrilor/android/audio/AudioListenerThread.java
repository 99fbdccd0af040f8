/*
 * Captures microphone audio as float PCM through AudioRecord, or synthesizes a sine sweep in
 * simulation mode, and feeds each sample into the shared AudioBuffer: every sample goes into the
 * spectrum ring buffer, while the waveform ring buffer gets either raw samples or max/min pairs
 * per bucket of samples. The constructor picks a recorder and sizes the shared buffers,
 * setSimulationMode must be called before start() because run reads the mode once, and run loops
 * until the halt flag is set. When the recorded input stays silent or clipped for too long, run
 * sets a restart flag, releases the recorder and then calls restartThread on each registered
 * listener.
 */
package com.torrilor.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.Constants;
import com.torrilor.android.utilities.RWLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles listening and saving data from the incoming audio source, or generating
 * a simulated sine signal, into the shared audio buffers.
 */
public class AudioListenerThread extends Thread {

	/**
	 * Volatile because requestThreadHalt may set it from another thread while run polls it; run
	 * also sets it itself to end a bad recording.
	 */
	private volatile boolean haltRequested = false;
	/**
	 * Set together with haltRequested on long silence or clipping; checked after the loop to
	 * decide whether listeners are told to restart.
	 */
	private boolean restartRequested = false;
	// Simulation Mode Variables
	private boolean insertAudioSpike	= false;				// True - we want to insert a noise spike
	/**
	 * False by default, so run synthesizes data unless setSimulationMode(false) was called before
	 * start.
	 */
	private boolean realtimeData = false;
	/**
	 * Samples already folded into the current max/min bucket; kept as a field so a bucket can span
	 * several reads.
	 */
	private int  skipCount						= 0;
	/**
	 * Read length for each AudioRecord.read, written by findAudioRecord as twice the minimum
	 * buffer size of the last rate tried.
	 */
	private int  audioBufferSize				= 0;
	/**
	 * Starts above the sample range so the first sample in a bucket replaces it; reset after each
	 * bucket is written.
	 */
	private float audioMin                = 1.0f;
	private float audioMax                = -1.0f;
	/**
	 * Sine phase in radians for simulation mode, advanced by fInc per sample.
	 */
	private float freq							= 0.0f;
	private float fInc							= 0.0f;

	// Shared buffers and singleton references
	private short[][]   	buffers 			= null;
	private float[]		    audioFloatBuffer 	= null;
	private float[]		    waveformBuffer		= null;
	private float[]			spectrumBuffer		= null;
	private Configuration	config				= null;
	private AudioRecord		audioRecorder		= null;
	private AudioBuffer     audioBuffer			= null;

	/**
	 * Fallback sample rates, tried from highest to lowest.
	 */
	private ArrayList<Integer>				mSampleRates		= null;
	/**
	 * Created lazily by addAudioThreadListener.
	 */
	private ArrayList<AudioThreadListener>	audioThreadListeners = null;

	private final RWLogger logger = RWLogger.getInstance();

	public AudioListenerThread(){
		try{
			logger.method_entry_trace();

			this.config = Configuration.getInstance();
			this.audioBuffer = AudioBuffer.getInstance();

			audioMin = 1.0f;
			audioMax = -1.0f;

			// The configured rate is tried first; if it also appears in the fallback list it is
			// only tried again when the first attempt fails, since findAudioRecord returns on the
			// first success.
			mSampleRates	= new ArrayList<>(Arrays.asList(192000, 96000, 48000, 44100, 22050, 16000, 11025, 8000));
			ArrayList<Integer> rates = new ArrayList<>();
			rates.add(config.getSampleRate());
			rates.addAll(mSampleRates);
			audioRecorder = findAudioRecord(rates);
			if(realtimeData) {
				if (audioRecorder != null) {
					if(audioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED){
                        logger.error(null, "Audio Recorder NOT INITIALIZED !");
                    }
					logger.debug(null,"AR Recorder Sample Rate : " + audioRecorder.getSampleRate());
				}
			}
		} catch(Exception e){
			logger.exception(null, e);
		}
	}

	/**
	 * Stops the recorder only if it is recording, then releases it and clears the field, so
	 * getSampleRate returns 0 afterwards.
	 */
	public void requestThreadHalt(){
		try {
			logger.method_entry_trace();
			this.haltRequested = true;
			if (audioRecorder != null){
				if(audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
					audioRecorder.stop();
				}
				audioRecorder.release();
				audioRecorder = null;
			}
		} catch (Exception e){
			logger.exception(null, e);
		}
	}

	/**
	 * The value is inverted: true means synthesized data.
	 */
	public void setSimulationMode(boolean val){
		this.realtimeData = !val;
	}

	/**
	 * Only simulation mode reads this flag; the next synthesized block takes the spike and clears
	 * the flag.
	 */
	public void insertAudioSpike(){
		try{
			insertAudioSpike = true;
		} catch (Exception e){
			logger.exception(null, e);
		}
	}


	@Override
	public void run() {
		try{
			logger.method_entry_trace();
			// get our reference handy.
			buffers = audioBuffer.getBuffer();
			// Only simulation mode writes into this first short buffer; the reference is taken
			// once, so a later resizeBuffer does not reach this thread.
			short[] buffer = buffers[0];
			audioFloatBuffer = audioBuffer.getAudioFloatBuffer();
			waveformBuffer = audioBuffer.getWaveformBuffer();
			spectrumBuffer = audioBuffer.getSpectrumBuffer();
			if(realtimeData) {
				if (audioRecorder != null) {
					if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
						audioRecorder.startRecording();
						double sampleRate = audioRecorder.getSampleRate();
						float fftSize = 1024.0f;
						int maxedCount=0,noDataCount=0;
						while (!this.haltRequested) {
							// The non-blocking read may return 0, or a negative error code; both
							// skip processing and the loop polls again.
							int samplesRead = audioRecorder.read(audioFloatBuffer, 0, audioBufferSize, AudioRecord.READ_NON_BLOCKING);
							double horizMag = config.getWaveformHorizontalMagnification();
							// Samples folded per waveform bucket grow with the square of the
							// magnification; with magnification 1 at 48000 Hz the value is
							// hMagFactor × 46.875, truncated to int.
							int skipCountThresh = (int) ((horizMag * horizMag * Constants.hMagFactor * sampleRate) / fftSize);
							if (samplesRead > 0) {
								float sum = 0;

								for (int i = 0; i < samplesRead; i++) {
										spectrumBuffer[audioBuffer.getSpectrumBufferPos()] = audioFloatBuffer[i];
										sum = sum + audioFloatBuffer[i];
										audioBuffer.setSpectrumBufferPos((audioBuffer.getSpectrumBufferPos() + 1) % spectrumBuffer.length);
										if (skipCountThresh <= 1) {
											waveformBuffer[audioBuffer.getWaveformBufferPos()] = audioFloatBuffer[i];
											audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
										} else if (skipCount < skipCountThresh) {
											if (audioFloatBuffer[i] > audioMax) {
												audioMax = audioFloatBuffer[i];
											}
											if (audioFloatBuffer[i] < audioMin) {
												audioMin = audioFloatBuffer[i];
											}
											++skipCount;
										} else {
											// Max is written before min, each with its own
											// wraparound step.
											waveformBuffer[audioBuffer.getWaveformBufferPos()] = audioMax;
											audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
											waveformBuffer[audioBuffer.getWaveformBufferPos()] = audioMin;
											audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
											skipCount = 0;
											audioMin = 1.0f;
											audioMax = -1.0f;
										}
								}
								// A block whose sum is exactly zero counts as silent; seven such
								// blocks in a row request a halt and restart, and any non-zero
								// block resets the count.
								if (sum == 0.0f) {
									if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
										logger.debug("JRR", "ZERO DATA BUFFERS. RECORDING STOPPED.");
									}
									noDataCount++;
									if (noDataCount > 6) {
										logger.debug("JRR", noDataCount + " ZERO DATA BUFFERS !! RESTART REQUESTED");
										this.haltRequested = true;
										this.restartRequested = true;
										noDataCount = 0;
									}
								} else {
									noDataCount = 0;
								}
								// Clipping needs 128 consecutive blocks that touch both rails
								// before a restart is requested.
								if (maxedBuffer(audioFloatBuffer, samplesRead)) {
									maxedCount++;
									if (maxedCount > 127) {
										logger.debug("JRR", maxedCount + " MAXED DATA BUFFERS !! RESTART REQUESTED");
										this.haltRequested = true;
										this.restartRequested = true;
										maxedCount = 0;
									}
								} else {
									maxedCount = 0;
								}
							}
						}
						// The loop only exits once haltRequested is true, so this stop runs
						// whenever the loop ends.
						if(this.haltRequested){
							logger.debug(null, "HALT REQUESTED !! ");
							audioRecorder.stop();
						}
					}
				}
			} else {
				// fInc grows by 0.01 after every block, so the synthesized tone rises in pitch
				// over time; the phase wraps to 0 past 24000.
				fInc = 0.01f;
				while (!this.haltRequested) {
					for (int i = 0; i < 768; ++i) {
						// An amplitude of 3000 keeps the sine well below the 16-bit limit.
						buffer[i] = (short) (Math.sin(freq) * 3000.0);
						freq = freq + fInc;
						if (freq > 24000.0f) {
							freq = 0.0f;
						}
					}

					if (insertAudioSpike) {
						buffer[0] = Short.MAX_VALUE;
						insertAudioSpike = false;
					}

					fInc += 0.01f;

					// The 50 ms pause paces simulation at one 768-sample block per period.
					Thread.sleep(50);
					// Simulation uses the magnification directly as the bucket size, unlike the
					// sample-rate formula in recording mode.
					int skipCountThresh = (int) config.getWaveformHorizontalMagnification();
					for (int i = 0; i < 768; i++) {
						// Scales 16-bit values to about -1..1: 3000 becomes about 0.0916 and a
						// spike of Short.MAX_VALUE about 0.99997.
						float sample = buffer[i] / 32768.0f;
						spectrumBuffer[audioBuffer.getSpectrumBufferPos()] = sample;
						audioBuffer.setSpectrumBufferPos((audioBuffer.getSpectrumBufferPos() + 1) % spectrumBuffer.length);
						if (skipCountThresh <= 1) {
							waveformBuffer[audioBuffer.getWaveformBufferPos()] = sample;
							audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
						} else if (skipCount < skipCountThresh) {
							if (sample > audioMax) {
								audioMax = sample;
							}
							if (sample < audioMin) {
								audioMin = sample;
							}
							++skipCount;
						} else {
							waveformBuffer[audioBuffer.getWaveformBufferPos()] = audioMax;
							audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
							waveformBuffer[audioBuffer.getWaveformBufferPos()] = audioMin;
							audioBuffer.setWaveformBufferPos((audioBuffer.getWaveformBufferPos() + 1) % waveformBuffer.length);
							skipCount = 0;
							audioMin = 1.0f;
							audioMax = -1.0f;
						}
					}
				}
			}
			logger.debug(null, "End of Run()");
			// Releases the recorder before listeners are notified, so a restarted thread can open
			// the microphone again.
			this.requestThreadHalt();
			if(this.restartRequested){
				for(AudioThreadListener listener : audioThreadListeners){
					listener.restartThread();
				}
			}
		} catch (Exception e){
			logger.exception(null, e);
		}
	}

	/** Finds an audio recorder that initializes with one of the given sample rates.
	 * @param rates the sample rates to try, in order
	 * @return the first initialized recorder, or null if none could be created
	 */
	public AudioRecord findAudioRecord(ArrayList<Integer> rates) {
		// Each rate gets twice its minimum buffer size; a non-positive size means the rate is
		// unsupported and is skipped. An uninitialized recorder is released and the next rate
		// tried, and exceptions are logged without stopping the search.
		try {
			logger.method_entry_trace();
			if (rates != null && !rates.isEmpty()) {
				for (int rate : rates) {
					try {
						logger.debug(null, "AR Attempting rate " + rate + "Hz, bits: " + AudioFormat.ENCODING_PCM_FLOAT + ", channel: " + AudioFormat.CHANNEL_IN_DEFAULT);
						int audioBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT,
								AudioFormat.ENCODING_PCM_FLOAT) * 2;
						this.audioBufferSize = audioBufferSize;

						if (audioBufferSize > 0) {
							logger.debug(null, "AR Buffer Size = " + audioBufferSize);
							AudioRecord recorder = null;

							try {
								recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_DEFAULT,
										AudioFormat.ENCODING_PCM_FLOAT, audioBufferSize);
								if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
									// Shared buffers are resized and their write positions reset
									// only for the recorder that is returned.
									audioBuffer.resizeBuffer(audioBufferSize);
									logger.debug(null, "AR Audio Recorder Initialized !");
									logger.debug(null, "AR Sample Rate : " + recorder.getSampleRate());
									// Stores the working rate so the next constructed thread tries
									// it first.
									this.config.setSampleRate(recorder.getSampleRate());
									return recorder;
								}
								recorder.release();
							} catch (SecurityException securityException) {
								logger.exception(null, securityException);
							}
						}
					} catch (Exception exception) {
						logger.error(null, rate + "Exception, keep trying. " + exception);
					}
				}
			}
		} catch (Exception e){
			logger.exception(null, e);
		}
		return null;
	}

	public int getSampleRate(){
		if(audioRecorder != null)
			return audioRecorder.getSampleRate();
		return 0;
	}

	/**
	 * Probes each fallback rate by creating and releasing a recorder; the configured rate is
	 * tested only if it is in the list, and a local size variable leaves audioBufferSize
	 * unchanged.
	 */
	public ArrayList<Integer> getSupportedSampleRates() {
		ArrayList<Integer> rates = new ArrayList<>();
		try {
			logger.method_entry_trace();
			if (this.mSampleRates != null && !this.mSampleRates.isEmpty()) {
				for (int rate : mSampleRates) {
					try {
						logger.debug("SSR", "AR Attempting rate " + rate + "Hz, bits: " + AudioFormat.ENCODING_PCM_FLOAT + ", channel: " + AudioFormat.CHANNEL_IN_DEFAULT);
						int audioBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT,
								AudioFormat.ENCODING_PCM_FLOAT) * 2;

						if (audioBufferSize > 0) {
							AudioRecord recorder = null;

							try {
								recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_DEFAULT,
										AudioFormat.ENCODING_PCM_FLOAT, audioBufferSize);
								if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
									rates.add(rate);
									logger.debug("SSR", "AR Rate " + rate + " Supported. Buffer Size : " + audioBufferSize);
									recorder.stop();
								}
								recorder.release();
							} catch (SecurityException securityException) {
								logger.exception(null, securityException);
							}
						}
					} catch (Exception exception) {
						logger.error(null, rate + "Exception, keep trying. " + exception);
					}
				}
			}
		} catch (Exception e){
			logger.exception(null, e);
		}
		return rates;
	}

	/**
	 * Null listeners are ignored; adding the same listener twice notifies it twice.
	 */
	public void addAudioThreadListener(AudioThreadListener listener){
		if(listener != null){
			try{
				if(this.audioThreadListeners == null){
					this.audioThreadListeners = new ArrayList<>();
				}
				this.audioThreadListeners.add(listener);
			} catch (Exception e){
				logger.exception(null, e);
			}
		}
	}
	/**
	 * Scans the first count samples, with max starting at 0 and min at Float.MAX_VALUE; true only
	 * when both rails are reached, e.g. -1.0 and 1.0 in one block, while 1.0 alone stays false.
	 */
	private boolean maxedBuffer(float[] dataf, int count){
		boolean isMaxed = false;
		if(dataf != null){
			if(dataf.length > 0){
				try{
					float max = 0, min = Float.MAX_VALUE;
					for (int i = 0; i < count; i++) {
						float num = dataf[i];
						if(num > max) max = num;
						if(num < min) min = num;
					}

					if(min < -0.999 && max > 0.999){
						isMaxed = true;
					}

				} catch (Exception ex){
					logger.exception(null, ex);
				}
			}
		}
		return isMaxed;
	}

}
