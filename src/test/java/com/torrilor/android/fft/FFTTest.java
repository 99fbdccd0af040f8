/*
 * Checks FFTWindow shapes and FastFourierTransform levels, with Configuration reset to its
 * defaults before each test.
 */
package com.torrilor.android.fft;

import static org.junit.Assert.assertEquals;

import com.torrilor.android.utilities.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FFTTest
{
    private final Configuration config = Configuration.getInstance();

    @Before
    public void setUp()
    {
        config.setDefaults();
        // With 8 bars the windows are 16 samples long, as the first assertion checks.
        config.setSpectrumBars(8);
    }

    private double[] window(int type)
    {
        // FFTWindow reads its type from Configuration when constructed, so the type has to be set
        // first.
        config.setFFTWindowType(type);
        return new FFTWindow().getWindowData();
    }

    @Test
    public void windowShapes()
    {
        double[] rectangular = window(FFTWindow.RECTANGULAR_WINDOW);
        assertEquals(16, rectangular.length);
        for (double w : rectangular)
        {
            assertEquals(1.0, w, 0.0);
        }

        // Each tapered window: its edge value, symmetric, near 1 in the middle
        int[] types = {FFTWindow.HANNING_WINDOW, FFTWindow.HAMMING_WINDOW,
                FFTWindow.BLACKMAN_WINDOW, FFTWindow.BLACKMAN_HARRIS_WINDOW};
        double[] edges = {0.0, 0.08, 0.0049, 0.00006};
        for (int t = 0; t < types.length; t++)
        {
            double[] w = window(types[t]);
            assertEquals(edges[t], w[0], 1e-5);
            // Indices 3 and 12 mirror each other in a 16-sample window, because 3 + 12 = 15.
            assertEquals(w[3], w[12], 1e-12);
            assertEquals(1.0, w[8], 0.03);
        }

        // An unknown type falls back to Hanning
        assertEquals(0.0, window(0)[0], 1e-12);
        // The expected value uses N - 1 = 15 in the denominator, so the window's first and last
        // samples are both 0.
        assertEquals(0.5 - 0.5 * Math.cos(2.0 * Math.PI / 15), window(0)[1], 1e-12);
    }

    @Test
    public void levelOfAKnownSignal()
    {
        FastFourierTransform fft = new FastFourierTransform();
        float[] fullScale = new float[16];
        for (int i = 0; i < fullScale.length; i++)
        {
            // Two full cycles of amplitude 1 over 16 samples.
            fullScale[i] = (float) Math.sin(2.0 * Math.PI * 2 * i / fullScale.length);
        }

        fft.dB(fullScale);
        // rms 1 / sqrt(2)
        assertEquals(90.97, fft.dbSPL, 0.01);
        assertEquals(-29.03, fft.dbFS, 0.01);

        // Silence clamps to the reference level
        fft.dB(new float[16]);
        assertEquals(0.0, fft.dbSPL, 1e-9);
    }
}
