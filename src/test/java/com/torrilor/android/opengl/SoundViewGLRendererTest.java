/*
 * Drives the renderer through Robolectric, with RecordingGLES20 capturing its draws. The renderer
 * is taken from SoundView's private field. Sines are written into the shared circular spectrum
 * buffer across its end. The tests then check the tallest bar's index, the bar decay, the layout
 * of each display mode, the bar-count limits and the logarithmic layout.
 */
package com.torrilor.android.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.torrilor.android.audio.AudioBuffer;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class SoundViewGLRendererTest
{
    private static final int SAMPLES = 1024;    // 2 x the default 512 bars

    private final Configuration config = Configuration.getInstance();
    private SoundView soundView;
    private SoundViewGLRenderer renderer;

    @Before
    public void setUp()
    {
        config.setDefaults();
        soundView = new SoundView(RuntimeEnvironment.getApplication());
        // Read by reflection because the field is private.
        renderer = ReflectionHelpers.getField(soundView, "soundviewGLRenderer");
    }

    /** Writes the newest SAMPLES samples of the spectrum buffer: a sine of bin cycles, or silence. */
    private static void writeSine(int bin, double amplitude)
    {
        AudioBuffer audioBuffer = AudioBuffer.getInstance();
        float[] buffer = audioBuffer.getSpectrumBuffer();
        // Because end is below SAMPLES, the block starts at length - 924 and wraps to index 99,
        // which exercises the renderer's modulo.
        int end = 100;    // wraps around the end of the circular buffer
        for (int i = 0; i < SAMPLES; i++)
        {
            buffer[(end - SAMPLES + i + buffer.length) % buffer.length] =
                    (float) (amplitude * Math.sin(2.0 * Math.PI * bin * i / SAMPLES));
        }
        // The position is one past the newest sample, matching how the renderer computes its
        // start.
        audioBuffer.setSpectrumBufferPos(end);
    }

    private RecordingGLES20.Draw drawFrame()
    {
        RecordingGLES20.draws.clear();
        renderer.onDrawFrame(null);
        // When bars are drawn they are the first draw of the frame.
        return RecordingGLES20.draws.isEmpty() ? null : RecordingGLES20.draws.get(0);
    }

    private void startSurface()
    {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 600);
    }

    private static float barTop(RecordingGLES20.Draw bars, int bar)
    {
        // Vertex bar * 6 + 2 is the top-left corner, so its y is the bar's top.
        return bars.y(bar * 6 + 2);
    }

    @Test
    public void sineGivesTallestBarAtItsBinAndALevel()
    {
        startSurface();
        // 37 cycles over 1024 samples falls in FFT bin 37, which is bar 37 when the starting bar
        // is 0.
        writeSine(37, 0.02);

        RecordingGLES20.Draw bars = drawFrame();

        int tallest = 0;
        for (int bar = 0; bar < bars.vertexCount() / 6; bar++)
        {
            if (barTop(bars, bar) > barTop(bars, tallest))
            {
                tallest = bar;
            }
        }
        assertEquals(37, tallest);
        // rms 0.02 / sqrt(2) against 20 micropascal
        assertEquals(56.99, RWUtilities.getInstance().getDBSPL(), 0.05);
        assertEquals(800, RWUtilities.getInstance().getSVGLWidth());
    }

    @Test
    public void barsRiseAtOnceAndFallByTheDecay()
    {
        startSurface();
        writeSine(10, 0.02);
        float first = barTop(drawFrame(), 10);

        writeSine(10, 0.0);
        float second = barTop(drawFrame(), 10);
        float third = barTop(drawFrame(), 10);

        assertTrue(first > 0.2f);
        // After silence the decayed height wins, so each frame scales the top by the decay.
        assertEquals(first * 0.91f, second, 1e-4);
        assertEquals(second * 0.91f, third, 1e-4);
    }

    @Test
    public void displayModesDrawTheirParts()
    {
        // Set before startSurface, because onSurfaceCreated reads the mode from the configuration.
        config.setDisplay_mode(1);
        startSurface();
        writeSine(5, 0.5);

        // Mode 1 (from the configuration): bars over the full height, no waveform
        renderer.onDrawFrame(null);
        assertEquals(1, RecordingGLES20.draws.size());
        RecordingGLES20.Draw bars = RecordingGLES20.draws.get(0);
        assertEquals(GLES20.GL_TRIANGLES, bars.mode);
        assertEquals(-1.0f, bars.y(0), 0.0f);
        // Amplitude 0.5 drives bar 5 to the cap of 1, so its top is -1 + 1 × 2 = 1.
        assertEquals(1.0f, barTop(bars, 5), 1e-6);

        // Mode 0: bars in the upper half, waveform in the lower half
        soundView.doubleTap(null, 0);
        drawFrame();
        assertEquals(2, RecordingGLES20.draws.size());
        bars = RecordingGLES20.draws.get(0);
        assertEquals(0.0f, bars.y(0), 0.0f);
        assertEquals(1.0f, barTop(bars, 5), 1e-6);
        RecordingGLES20.Draw waveform = RecordingGLES20.draws.get(1);
        assertEquals(GLES20.GL_LINE_STRIP, waveform.mode);
        for (int i = 0; i < waveform.vertexCount(); i++)
        {
            // In mode 0 every waveform vertex stays strictly inside the lower half.
            assertTrue(waveform.y(i) < 0.0f && waveform.y(i) > -1.0f);
        }

        // Mode 2: the waveform alone, centred
        soundView.doubleTap(null, 2);
        // A zeroed waveform buffer gives a flat line, expected at y 0.
        Arrays.fill(AudioBuffer.getInstance().getWaveformBuffer(), 0.0f);
        waveform = drawFrame();
        assertEquals(1, RecordingGLES20.draws.size());
        assertEquals(GLES20.GL_LINE_STRIP, waveform.mode);
        assertEquals(0.0f, waveform.y(0), 0.0f);
    }

    @Test
    public void barCountAndLayoutFollowMagnificationAndScale()
    {
        startSurface();
        writeSine(3, 0.02);
        // The default of 512 bars gives six vertices each.
        assertEquals(512 * 6, drawFrame().vertexCount());

        // Linear: equal bars across the full width
        RecordingGLES20.Draw bars = drawFrame();
        // The first vertex is the first bar's bottom-left and the last x is the last bar's
        // top-right.
        assertEquals(-1.0f, bars.vertices[0], 1e-6);
        assertEquals(1.0f, bars.vertices[bars.vertices.length - 2], 1e-6);

        // Horizontal magnification 100 at 48 kHz: scale 12.5, so 512 / 12.5 bars
        config.setSpectrumHorizontalMagnification(100);
        assertEquals(40 * 6, drawFrame().vertexCount());

        // None past the last bar, and at least one
        config.setStartingSpectrumBar(500);
        // Starting at 500 leaves 512 - 500 = 12 bins; starting at 511 leaves 1.
        assertEquals(12 * 6, drawFrame().vertexCount());
        config.setStartingSpectrumBar(511);
        assertEquals(6, drawFrame().vertexCount());

        // Logarithmic: the low bars are wider than the high ones
        config.setStartingSpectrumBar(0);
        config.setSpectrumHorizontalMagnification(1);
        config.setLogarithmicHorizontalScale(true);
        bars = drawFrame();
        float firstWidth = bars.vertices[2] - bars.vertices[0];
        int last = bars.vertexCount() - 6;
        float lastWidth = bars.vertices[(last + 1) * 2] - bars.vertices[last * 2];
        // On the logarithmic scale the first bar must be over ten times as wide as the last.
        assertTrue(firstWidth > 10 * lastWidth);
    }
}
