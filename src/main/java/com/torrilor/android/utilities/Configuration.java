/*
 * Holds the app's display and capture settings in one shared object, seeds them with built-in
 * defaults, and moves them to and from the private "SoundViewPreferences" store. Callers get the
 * object through getInstance. readConfiguration overwrites the in-memory values from stored
 * preferences, the setters change them in memory only, and saveConfiguration writes them back
 * under the same keys. Most settings are kept as strings in preferences and parsed on read, while
 * the starting bar, sample rate and three of the magnifications are kept as int or float.
 * Exceptions inside these methods are logged and swallowed, never thrown to the caller.
 */
package com.torrilor.android.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrilor.android.fft.FFTWindow;

import java.util.ArrayList;

/*
  Display and capture settings, persisted in the shared preferences
 */
public class Configuration {

    /**
     * Single shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static Configuration config;

    private boolean spectralFlames = false;
    private boolean logarithmicHorizontalScale = false;
    /**
     * The three colour fields hold colour strings such as "00F000"; they stay null only until
     * setDefaults runs from the constructor.
     */
    private String waveformColor = null;
    private String lowerSpectrumColor = null;
    private String upperSpectrumColor = null;
    /**
     * Stays null until setSupportedSampleRates receives a non-empty list; it is neither written to
     * preferences nor reset by setDefaults.
     */
    private ArrayList<Integer> supportedSampleRates = null;

    private final RWLogger logger = RWLogger.getInstance();

    /**
     * Holds one of the FFTWindow window constants; readConfiguration and saveConfiguration map it
     * to and from a name string such as "Hanning".
     */
    private int window_type;
    private int startingSpectrumBar;
    /**
     * Kept as an int both here and in preferences, under pref_samplerate.
     */
    private int sample_rate;
    private double spectrumHorizontalMagnification;
    private double spectrumVerticalMagnification;
    private double waveformVerticalMagnification;
    private double waveformHorizontalMagnification;
    private int spectrum_bars;
    /**
     * Kept as a fraction, while preferences and setDecay use a percentage, so 91 is stored here as
     * 0.91.
     */
    private double decay;
    /**
     * Persisted as a string and parsed back with Integer.parseInt on read.
     */
    private int display_mode;

    // Don't allow instances to be made
    private Configuration() {
        // Assigns literal defaults, then calls setDefaults, which sets the same numeric values
        // again and also sets the window constant and the three colours; if anything throws, the
        // exception is logged and the partly set instance is still kept.
        try {
            logger.method_entry_trace();
            logarithmicHorizontalScale = false;
            spectralFlames = false;
            window_type = 0;
            startingSpectrumBar = 0;
            sample_rate = 48000;
            spectrumHorizontalMagnification = 1.0;
            spectrumVerticalMagnification = 5.0;
            waveformVerticalMagnification = 1.0;
            waveformHorizontalMagnification = 10.0;
            spectrum_bars = 512;
            decay = 0.91;
            display_mode = 0;
            setDefaults();
        }
        catch(Exception ex) {
            logger.exception(null,ex);
        }

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller reads and changes one shared set of settings.
     */
    public static Configuration getInstance() {
        if (config == null) {
            config = new Configuration();
        }
        return config;
    }

    public int getWindowType() {
        return window_type;
    }


    public int getSpectrumBars() {
        return spectrum_bars;
    }

    public int getSampleRate() {
        return sample_rate;
    }

    public void setSampleRate(int sample_rate) {
        this.sample_rate = sample_rate;
    }

    public double getDecay() {
        return decay;
    }

    public double getSpectrumVerticalMagnification() { return spectrumVerticalMagnification; }

    /**
     * Accepts any value; readConfiguration later replaces it with 1024 whenever the stored
     * horizontal scale is logarithmic.
     */
    public void setSpectrumBars(int bars) {
        spectrum_bars = bars;
    }

    public void setFFTWindowType(int windowType) {
        window_type = windowType;
    }

    /**
     * Takes a percentage and stores a fraction, e.g. 91 gives 0.91, the same conversion
     * readConfiguration applies to pref_decayRate.
     */
    public void setDecay(double decayPercent) {
        decay = decayPercent/100.0;
    }

    public void setSpectrumVerticalMagnification(double spectrumVerticalMagnification) { this.spectrumVerticalMagnification = spectrumVerticalMagnification;
    }

    public double getSpectrumHorizontalMagnification() { return spectrumHorizontalMagnification; }

    public void setSpectrumHorizontalMagnification(double spectrumHorizontalMagnification) { this.spectrumHorizontalMagnification = spectrumHorizontalMagnification; }

    public double getWaveformVerticalMagnification() { return waveformVerticalMagnification; }

    public void setWaveformVerticalMagnification(double waveformVerticalMagnification) { this.waveformVerticalMagnification = waveformVerticalMagnification;
    }

    public double getWaveformHorizontalMagnification() { return waveformHorizontalMagnification; }

    public void setWaveformHorizontalMagnification(double waveformHorizontalMagnification) { this.waveformHorizontalMagnification = waveformHorizontalMagnification; }

    public boolean isSpectralFlames() {
        return spectralFlames;
    }

    public void setSpectralFlames(boolean spectralFlames) {
        this.spectralFlames = spectralFlames;
    }

    public boolean isLogarithmicHorizontalScale() {
        return logarithmicHorizontalScale;
    }

    /**
     * Changing this here leaves spectrum_bars as it is; only readConfiguration ties the
     * logarithmic scale to 1024 bars.
     */
    public void setLogarithmicHorizontalScale(boolean logarithmicHorizontalScale) {
        this.logarithmicHorizontalScale = logarithmicHorizontalScale;
    }

    public String getWaveformColor() { return waveformColor; }

    public void setWaveformColor(String waveformColor) { this.waveformColor = waveformColor; }

    public String getLowerSpectrumColor() { return lowerSpectrumColor; }

    public void setLowerSpectrumColor(String lowerSpectrumColor) { this.lowerSpectrumColor = lowerSpectrumColor; }

    public String getUpperSpectrumColor() { return upperSpectrumColor; }

    public void setUpperSpectrumColor(String upperSpectrumColor) { this.upperSpectrumColor = upperSpectrumColor; }

    public int getStartingSpectrumBar() {
        return startingSpectrumBar;
    }

    public void setStartingSpectrumBar(int startingSpectrumBar) {
        this.startingSpectrumBar = startingSpectrumBar;
    }

    public int getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(int display_mode) {
        this.display_mode = display_mode;
    }

    /**
     * Null and empty lists are ignored so the previous list stays in place; a non-empty list is
     * stored by reference, not copied.
     */
    public void setSupportedSampleRates(ArrayList<Integer> supportedSampleRates) {
        if(supportedSampleRates != null && supportedSampleRates.size() > 0) {
            this.supportedSampleRates = supportedSampleRates;
        }
    }

    public ArrayList<Integer> getSupportedSampleRates() {
        return supportedSampleRates;
    }

    /**
     * Reads every setting from the private preferences, falling back to the values setDefaults
     * uses when a key is missing. Fields are assigned in order, so a parse failure, such as a
     * non-numeric bar count, throws before the later fields are set: the starting bar, sample rate
     * and three magnifications already hold their new values while the rest keep their old ones,
     * and the exception is only logged.
     */
    public void readConfiguration(Context ctx) {
        try {
            logger.method_entry_trace();
            SharedPreferences prefs = ctx.getSharedPreferences("SoundViewPreferences",
                    Context.MODE_PRIVATE);
            String barsStr = prefs.getString("pref_numberSpectrumBars", "512");
            String windowType = prefs.getString("pref_fftWindowType", "Rectangular");
            String hScaleTypeStr =  prefs.getString("pref_horizontalScaleType", "Linear");
            String mag = prefs.getString("pref_spectralMagnification", "5");
            String decayStr =  prefs.getString("pref_decayRate", "91");
            String waveformColorStr = prefs.getString("pref_waveformColor", "00F000");
            String lowerSpectrumColorStr = prefs.getString("pref_lowerSpectrumColor", "0000F0");
            String upperSpectrumColorStr = prefs.getString("pref_upperSpectrumColor", "00F0F0");
            boolean storedSpectralFlames = prefs.getBoolean("pref_spectralFlames", false);
            String displayModeStr = prefs.getString("pref_displayMode","0");
            // getInt and getFloat throw ClassCastException when the key holds a different type,
            // which also ends the method through the catch block.
            startingSpectrumBar = prefs.getInt("pref_startingSpectrumBar",0);
            sample_rate = prefs.getInt("pref_samplerate", 48000);
            spectrumHorizontalMagnification = prefs.getFloat("pref_spectrumHorizontalMagnification", 1.0f);
            waveformVerticalMagnification = prefs.getFloat("pref_waveformVerticalMagnification", 1.0f);
            waveformHorizontalMagnification = prefs.getFloat("pref_waveformHorizontalMagnification", 10.0f);

            // Set the values
            spectrum_bars = Integer.parseInt(barsStr);
            // Converts the stored percentage to a fraction: "91" gives 0.91, and a decimal string
            // written by saveConfiguration parses the same way.
            decay = Double.parseDouble(decayStr)/100.0;
            spectrumVerticalMagnification = Double.parseDouble(mag);
            display_mode = Integer.parseInt(displayModeStr);
            // Starts from rectangular so that any unrecognised window name falls back to it.
            window_type = FFTWindow.RECTANGULAR_WINDOW;
            if(windowType.equals("Rectangular")) {
                window_type = FFTWindow.RECTANGULAR_WINDOW;
            }
            else if(windowType.equals("Hanning")) {
                window_type = FFTWindow.HANNING_WINDOW;
            }
            else if(windowType.equals("Hamming")) {
                window_type = FFTWindow.HAMMING_WINDOW;
            }
            else if(windowType.equals("Blackman")) {
                window_type = FFTWindow.BLACKMAN_WINDOW;
            }
            else if(windowType.equals("Blackman-Harris")) {
                window_type = FFTWindow.BLACKMAN_HARRIS_WINDOW;
            }

            // A logarithmic scale forces 1024 bars, overriding the bar count just parsed; any
            // other string, including "Linear", selects the linear scale.
            if(hScaleTypeStr.equals("Logarithmic")) {
                logarithmicHorizontalScale = true;
                spectrum_bars = 1024;
            }
            else {
                logarithmicHorizontalScale = false;
            }

            // The flames flag and the colours are copied last, so they change only if every parse
            // above succeeded.
            spectralFlames = storedSpectralFlames;
            waveformColor = waveformColorStr;
            lowerSpectrumColor = lowerSpectrumColorStr;
            upperSpectrumColor = upperSpectrumColorStr;
            logger.debug(null, this.toString());
        }
        catch(Exception ex) {
            logger.exception(null,ex);
        }
    }

    /**
     * Writes every field except the supported sample rates, using the keys and types
     * readConfiguration expects; commit writes synchronously and returns whether it succeeded, and
     * only success is logged.
     */
    public void saveConfiguration(Context ctx) {
        try {
            logger.method_entry_trace();
            logger.debug(null, this.toString());
            SharedPreferences prefs = ctx.getSharedPreferences("SoundViewPreferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefs.edit();

            // The bar count goes out as a string because readConfiguration reads
            // pref_numberSpectrumBars with getString and parseInt.
            String barsStr = Integer.valueOf(spectrum_bars).toString();
            // A window_type matching no case keeps this default, so it is saved as Rectangular.
            String windowType = "Rectangular";
            switch (window_type) {
                case FFTWindow.RECTANGULAR_WINDOW:
                    windowType = "Rectangular";
                    break;
                case FFTWindow.HANNING_WINDOW:
                    windowType = "Hanning";
                    break;
                case FFTWindow.HAMMING_WINDOW:
                    windowType = "Hamming";
                    break;
                case FFTWindow.BLACKMAN_WINDOW:
                    windowType = "Blackman";
                    break;
                case FFTWindow.BLACKMAN_HARRIS_WINDOW:
                    windowType = "Blackman-Harris";
                    break;
            }

            // Turns the fraction back into a percentage string, 0.91 becoming a value near 91,
            // which readConfiguration divides by 100 again.
            String decayStr =  Double.valueOf(100.0*decay).toString();
            String mag = Double.valueOf(spectrumVerticalMagnification).toString();
            logger.debug(null,"Spectrum Mag String :" + mag);

            boolean success = prefEditor.putBoolean("pref_spectralFlames", this.isSpectralFlames())
                    .putString("pref_numberSpectrumBars", barsStr)
                    .putString("pref_fftWindowType", windowType)
                    .putString("pref_horizontalScaleType", logarithmicHorizontalScale ? "Logarithmic" : "Linear")
                    .putString("pref_spectralMagnification", mag)
                    .putString("pref_decayRate", decayStr)
                    .putString("pref_waveformColor", waveformColor)
                    .putString("pref_lowerSpectrumColor", lowerSpectrumColor)
                    .putString("pref_upperSpectrumColor", upperSpectrumColor)
                    .putString("pref_displayMode", Integer.valueOf(display_mode).toString())
                    .putInt("pref_startingSpectrumBar", startingSpectrumBar)
                    .putInt("pref_samplerate", sample_rate)
                    .putFloat("pref_spectrumHorizontalMagnification", (float)spectrumHorizontalMagnification)
                    .putFloat("pref_waveformVerticalMagnification", (float)waveformVerticalMagnification)
                    .putFloat("pref_waveformHorizontalMagnification", (float)waveformHorizontalMagnification)
                    .commit();
            if(success)
                logger.debug(null, "Config Saved !");
        }
        catch(Exception ex) {
            logger.exception(null,ex);
        }
    }

    /**
     * Resets every persisted setting to the same values readConfiguration uses as fallbacks,
     * leaving the supported sample rates untouched; nothing reaches preferences until
     * saveConfiguration is called.
     */
    public void setDefaults() {
        try {
            startingSpectrumBar = 0;
            sample_rate = 48000;
            spectrumHorizontalMagnification = 1.0;
            spectrumVerticalMagnification = 5.0;
            waveformVerticalMagnification = 1.0;
            waveformHorizontalMagnification = 10.0;
            spectrum_bars = 512;
            decay = 0.91;
            display_mode = 0;
            window_type = FFTWindow.RECTANGULAR_WINDOW;
            logarithmicHorizontalScale = false;
            spectralFlames = false;
            waveformColor = "00F000";
            lowerSpectrumColor = "0000F0";
            upperSpectrumColor = "00F0F0";
        }
        catch(Exception ex) {
            logger.exception(null,ex);
        }
    }

    /**
     * Same as setDefaults except for the waveform magnifications: vertical 13 instead of 1,
     * horizontal 1 instead of 10.
     */
    public void setTestDefaults() {
        try {
            startingSpectrumBar = 0;
            sample_rate = 48000;
            spectrumHorizontalMagnification = 1.0;
            spectrumVerticalMagnification = 5.0;
            waveformVerticalMagnification = 13.0;
            waveformHorizontalMagnification = 1.0;
            spectrum_bars = 512;
            decay = 0.91;
            display_mode = 0;
            window_type = FFTWindow.RECTANGULAR_WINDOW;
            logarithmicHorizontalScale = false;
            spectralFlames = false;
            waveformColor = "00F000";
            lowerSpectrumColor = "0000F0";
            upperSpectrumColor = "00F0F0";
        }
        catch(Exception ex) {
            logger.exception(null,ex);
        }
    }

    /**
     * Builds a multi-line summary used in debug logging; a window_type matching no known constant
     * adds no window line at all. If building fails, the exception is logged and "Nulls" is
     * returned instead.
     */
    @Override
    public String toString() {
        String ret;
        try {
            logger.method_entry_trace();
            StringBuilder sb = new StringBuilder("SoundView Configuration \n-----------------------\nNumber of Spectrum Bars :");
            sb.append(spectrum_bars).append("\n");
            switch (window_type) {
                case FFTWindow.RECTANGULAR_WINDOW:
                    sb.append("FFT Window : Rectangular \n");
                    break;
                case FFTWindow.HANNING_WINDOW:
                    sb.append("FFT Window : Hanning \n");
                    break;
                case FFTWindow.HAMMING_WINDOW:
                    sb.append("FFT Window : Hamming \n");
                    break;
                case FFTWindow.BLACKMAN_WINDOW:
                    sb.append("FFT Window : Blackman \n");
                    break;
                case FFTWindow.BLACKMAN_HARRIS_WINDOW:
                    sb.append("FFT Window : Blackman-Harris \n");
                    break;
            }
            // Decay appears as the stored fraction, e.g. 0.91, not as a percentage.
            sb.append("Decay Rate :" + decay + "\n");

            sb.append("Spectrum Vert Mag :" + spectrumVerticalMagnification + "\n");
            if (spectralFlames) {
                sb.append("Using Spectral Flames \n");
            } else {
                sb.append("Using Colored Bars \n");
            }

            if (logarithmicHorizontalScale) {
                sb.append("Logarithmic Horizontal Scale \n");
            } else {
                sb.append("Linear Horizontal Scale \n");
            }

            sb.append("Display Mode :" + display_mode + "\n");
            sb.append("Spectrum V Mag :" + spectrumVerticalMagnification + "\n");
            sb.append("Spectrum H Mag :" + spectrumHorizontalMagnification + "\n");
            sb.append("Waveform V Mag :" + waveformVerticalMagnification + "\n");
            sb.append("Waveform H Mag :" + waveformHorizontalMagnification + "\n");
            sb.append("Waveform Color :" + waveformColor + "\n");
            sb.append("Lower Spectrum Color :" + lowerSpectrumColor + "\n");
            sb.append("Upper Spectrum Color :" + upperSpectrumColor + "\n");
            sb.append("-----------------------\n");
            ret = sb.toString();
        }
        catch(Exception ex) {
            logger.exception(null,ex);
            ret = "Nulls";
        }
        return ret;
    }
}
