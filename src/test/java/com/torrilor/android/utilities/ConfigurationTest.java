/*
 * Checks that the Configuration singleton writes its settings to the SoundViewPreferences file and
 * reads them back. This includes how FFT window types map to stored names and how a logarithmic
 * horizontal scale overrides the stored bar count. setUp restores the defaults first, because the
 * singleton carries its values from one test to the next.
 */
package com.torrilor.android.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest
{
    private final Configuration config = Configuration.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        config.setDefaults();
    }

    private SharedPreferences prefs()
    {
        return context.getSharedPreferences("SoundViewPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void savedSettingsReadBackTheSame()
    {
        config.setSpectrumBars(128);
        config.setFFTWindowType(3);
        // Decay is set as a percentage, 75, and read back as the fraction 0.75.
        config.setDecay(75);
        config.setSpectrumVerticalMagnification(7);
        config.setSpectrumHorizontalMagnification(20);
        config.setWaveformVerticalMagnification(30);
        config.setWaveformHorizontalMagnification(40);
        config.setSampleRate(22050);
        config.setDisplay_mode(2);
        config.setStartingSpectrumBar(4);
        config.setSpectralFlames(true);
        config.setWaveformColor("112233");
        config.setLowerSpectrumColor("445566");
        config.setUpperSpectrumColor("778899");
        config.saveConfiguration(context);

        // setDefaults clears the singleton before the read, so the asserts below see what came
        // from the file and not what was set above.
        config.setDefaults();
        config.readConfiguration(context);

        assertEquals(128, config.getSpectrumBars());
        assertEquals(3, config.getWindowType());
        assertEquals(0.75, config.getDecay(), 1e-9);
        assertEquals(7.0, config.getSpectrumVerticalMagnification(), 0.0);
        assertEquals(20.0, config.getSpectrumHorizontalMagnification(), 0.0);
        assertEquals(30.0, config.getWaveformVerticalMagnification(), 0.0);
        assertEquals(40.0, config.getWaveformHorizontalMagnification(), 0.0);
        assertEquals(22050, config.getSampleRate());
        assertEquals(2, config.getDisplay_mode());
        assertEquals(4, config.getStartingSpectrumBar());
        assertTrue(config.isSpectralFlames());
        assertEquals("112233", config.getWaveformColor());
        assertEquals("445566", config.getLowerSpectrumColor());
        assertEquals("778899", config.getUpperSpectrumColor());

        // Flames turned off in the stored settings read as off
        prefs().edit().putBoolean("pref_spectralFlames", false).commit();
        config.readConfiguration(context);
        assertFalse(config.isSpectralFlames());
    }

    @Test
    public void windowNamesMapBothWays()
    {
        String[] names = {"Rectangular", "Hanning", "Hamming", "Blackman", "Blackman-Harris"};
        // Window types run from 1 to 5, and names[type - 1] is the name expected in the file for
        // each type.
        for (int type = 1; type <= names.length; type++)
        {
            config.setFFTWindowType(type);
            config.saveConfiguration(context);
            assertEquals(names[type - 1], prefs().getString("pref_fftWindowType", null));

            // Setting type 0 first ensures that the assert sees the type parsed from the stored
            // name, not the one left over from setFFTWindowType(type).
            config.setFFTWindowType(0);
            config.readConfiguration(context);
            assertEquals(type, config.getWindowType());
        }

        // An unknown name reads as Rectangular
        prefs().edit().putString("pref_fftWindowType", "Kaiser").commit();
        config.readConfiguration(context);
        assertEquals(1, config.getWindowType());
    }

    @Test
    public void logarithmicScaleForces1024Bars()
    {
        // The stored count of 64 must give way: with the Logarithmic scale type, reading yields
        // 1024 bars.
        prefs().edit().putString("pref_numberSpectrumBars", "64")
                .putString("pref_horizontalScaleType", "Logarithmic").commit();

        config.readConfiguration(context);

        assertTrue(config.isLogarithmicHorizontalScale());
        assertEquals(1024, config.getSpectrumBars());
    }
}
