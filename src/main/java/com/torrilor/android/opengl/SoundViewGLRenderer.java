/*
 * Renders each frame on the GL thread from the shared audio buffer. onSurfaceCreated builds two
 * shader programs, one plain and one using the flame texture, loads that texture and sizes the
 * scratch arrays from the FFT window length and the FFT's magnitude count. onDrawFrame copies the
 * newest samples out of the circular spectrum buffer, windows and transforms them, and publishes
 * the dB levels through RWUtilities. It then draws bars, waveform or both according to
 * displayMode. Bar heights persist in barHeights between frames, so bars fall by the configured
 * decay instead of dropping at once. onSurfaceCreated must run before onDrawFrame, because the
 * arrays and program handles are unset until then.
 */
package com.torrilor.android.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.torrilor.android.audio.AudioBuffer;
import com.torrilor.android.fft.FFTWindow;
import com.torrilor.android.fft.FastFourierTransform;
import com.torrilor.android.soundview.R;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWLogger;
import com.torrilor.android.utilities.RWUtilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the live spectrum bars and the waveform of the shared audio buffer.
 */
public class SoundViewGLRenderer implements GLSurfaceView.Renderer
{
    /**
     * These slots are bound to the shader inputs vPosition, vColor and vTexCoord in createProgram
     * before linking, so both programs read the same attribute indices.
     */
    private static final int ATTRIB_VERTEX = 0;
    private static final int ATTRIB_COLOR = 1;
    private static final int ATTRIB_TEXTURE = 2;

    /** Two triangles a bar: bottom-left, bottom-right, top-left, top-left, bottom-right, top-right. */
    private static final int VERTICES_PER_BAR = 6;
    /**
     * For each of the six vertices, in the order given above, these arrays say whether it lies on
     * the bar's top edge and on its right edge; vertex 2 is top-left, so BAR_TOP is true and
     * BAR_RIGHT is false.
     */
    private static final boolean[] BAR_TOP = {false, false, true, true, false, true};
    private static final boolean[] BAR_RIGHT = {false, true, false, false, true, true};

    private RWLogger logger = null;
    private RWUtilities utils = null;
    private Configuration config = null;
    private AudioBuffer audioBuffer = null;
    private Context context = null;

    /**
     * isLineLoc is looked up in program only, so the isLine uniform is set only while the plain
     * program is current.
     */
    private int program = 0;
    private int flameProgram = 0;
    private int flameTexture = 0;
    private int isLineLoc = 0;
    /**
     * Volatile so that a write from setDisplayMode on another thread is seen by the drawing
     * thread; onDrawFrame reads it once per frame so a frame never mixes two modes.
     */
    private volatile int displayMode = 0;

    private Waveform waveform = null;
    private FFTWindow fftWindow = null;
    private FastFourierTransform fft = null;

    /**
     * Scratch arrays are reused every frame instead of being allocated; barHeights also carries
     * the previous frame's heights that the decay works from.
     */
    private double[] windowedSamples = null;
    private float[] levelSamples = null;
    private float[] barHeights = null;
    private float[] barVertices = null;
    private float[] barColors = null;

    /**
     * Direct buffers in native byte order, which is the form GL reads vertex data from;
     * barTextureFB is filled once per surface and never rewritten.
     */
    private FloatBuffer barVertexFB = null;
    private FloatBuffer barColorFB = null;
    private FloatBuffer barTextureFB = null;

    public SoundViewGLRenderer(Context context)
    {
        logger = RWLogger.getInstance();
        logger.method_entry_trace();

        this.context = context;
        utils = RWUtilities.getInstance();
        config = Configuration.getInstance();
        audioBuffer = AudioBuffer.getInstance();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig)
    {
        // Everything is rebuilt on each new surface; an exception is logged and swallowed, so a
        // failure here surfaces later when onDrawFrame uses fields that were not set.
        try
        {
            logger.method_entry_trace();

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending, so transparent parts of the flame texture let the black
            // clear colour show through.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            program = createProgram(R.raw.vertexshader, R.raw.fragmentshader);
            isLineLoc = GLES20.glGetUniformLocation(program, "isLine");
            flameProgram = createProgram(R.raw.vertexshader, R.raw.texturizedfragmentshader);
            flameTexture = loadTexture(R.drawable.flame);

            // Settings may have changed while the view was paused
            waveform = new Waveform(program);
            fftWindow = new FFTWindow();
            fft = new FastFourierTransform();
            displayMode = config.getDisplay_mode();

            // samples is the window length and bars the number of FFT magnitudes; every later
            // array is sized from these two values.
            int samples = fftWindow.getWindowData().length;
            int bars = fft.mag.length;
            windowedSamples = new double[samples];
            levelSamples = new float[samples];
            barHeights = new float[bars];
            // Two floats (x, y) and four floats (r, g, b, a) per vertex; for example 512 bars give
            // 3072 vertices, 6144 position floats and 12288 colour floats.
            barVertices = new float[bars * VERTICES_PER_BAR * 2];
            barColors = new float[bars * VERTICES_PER_BAR * 4];
            barVertexFB = newFloatBuffer(barVertices.length);
            barColorFB = newFloatBuffer(barColors.length);

            // The flame texture spans each bar whatever its height
            barTextureFB = newFloatBuffer(bars * VERTICES_PER_BAR * 2);
            // u is 1 on the right edge and 0 on the left, and v is 0 at the top and 1 at the base;
            // vertex 5 (top-right) therefore gets (1, 0). These do not depend on height, so the
            // image stretches over each bar.
            for(int vertex = 0; vertex < bars * VERTICES_PER_BAR; vertex++)
            {
                barTextureFB.put(BAR_RIGHT[vertex % VERTICES_PER_BAR] ? 1.0f : 0.0f);
                barTextureFB.put(BAR_TOP[vertex % VERTICES_PER_BAR] ? 0.0f : 1.0f);
            }
            // Rewound so that GL reads the coordinates from the first one.
            barTextureFB.position(0);
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        logger.method_entry_trace();

        // The viewport covers the whole surface, and the size is published so other code can read
        // it through RWUtilities.
        GLES20.glViewport(0, 0, width, height);
        utils.setSVGLDimensions(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        try
        {
            int mode = displayMode;

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The plain program is made current first; drawBars may switch to the flame program
            // but always switches back, so the waveform draws with the plain one.
            GLES20.glUseProgram(program);

            // The spectrum is computed even in waveform-only mode, so the published dB levels keep
            // updating whatever is shown.
            computeSpectrum();

            if(mode == 0)
            {
                // Spectrum in the upper half, waveform in the lower half
                drawBars(0.0f, 1.0f);
                waveform.draw(0);
            }
            else if(mode == 1)
            {
                drawBars(-1.0f, 2.0f);
            }
            else
            {
                // Any value other than 0 or 1 falls through to waveform only.
                waveform.draw(2);
            }
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }

    /**
     * @param mode The display mode drawn from the next frame: 0 spectrum and waveform,
     *             1 spectrum only, 2 waveform only.
     */
    public void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    /**
     * Runs the newest samples of the circular spectrum buffer through the window and the FFT,
     * and stores their level.
     */
    private void computeSpectrum()
    {
        float[] spectrumBuffer = audioBuffer.getSpectrumBuffer();
        double[] windowData = fftWindow.getWindowData();
        // getSpectrumBufferPos is taken as one past the newest sample. Adding the buffer length
        // keeps start non-negative, and the modulo below wraps the index. With window 1024 and pos
        // 100, indices run from length-924 to length-1 and then from 0 to 99. The window must be
        // no longer than the buffer.
        int start = audioBuffer.getSpectrumBufferPos() - windowData.length + spectrumBuffer.length;

        for(int i = 0; i < windowData.length; i++)
        {
            // levelSamples keeps the raw samples for the dB level, while only the windowed copy
            // feeds the FFT.
            levelSamples[i] = spectrumBuffer[(start + i) % spectrumBuffer.length];
            windowedSamples[i] = levelSamples[i] * windowData[i];
        }

        // fft leaves the magnitudes in fft.mag for drawBars to read; dB sets dbFS and dbSPL from
        // the unwindowed samples.
        fft.fft(windowedSamples);
        fft.dB(levelSamples);
        utils.setDBFS(fft.dbFS);
        utils.setDBSPL(fft.dbSPL);
    }

    /**
     * Lays out and draws the spectrum bars.
     *
     * @param bottom The y of the bars' base.
     * @param span   The height of a full bar.
     */
    private void drawBars(float bottom, float span)
    {
        int first = config.getStartingSpectrumBar();
        // The bar count is divided by the horizontal scale and truncated, then clamped to at least
        // 1 and to the bins left after first. For example, 512 / 12.5 gives 40 bars, and a first
        // bar of 500 out of 512 gives 12.
        int count = (int)(config.getSpectrumBars() / utils.getSpectrumHorizontalScale(config));
        count = Math.max(1, Math.min(count, fft.mag.length - first));

        double vScale = utils.getSpectrumVerticalScale(config);
        double decay = config.getDecay();
        boolean logarithmic = config.isLogarithmicHorizontalScale();

        // Colours are stored as hex strings without the leading '#'.
        int lower = Color.parseColor("#" + config.getLowerSpectrumColor());
        int upper = Color.parseColor("#" + config.getUpperSpectrumColor());

        for(int i = 0; i < count; i++)
        {
            // Each bar takes the larger of the new scaled magnitude and its decayed old height,
            // capped at 1. With an old height of 0.5, a decay of 0.91 and a new value of 0.1, the
            // result is 0.455. barHeights is indexed by screen position, not by bin.
            float height = (float)Math.min(1.0, Math.max(fft.mag[first + i] * vScale, barHeights[i] * decay));
            barHeights[i] = height;

            // Neighbouring bars share an edge, and barX(count) is 1, so the last bar ends at the
            // right edge.
            float left = barX(i, count, logarithmic);
            float right = barX(i + 1, count, logarithmic);
            float top = bottom + height * span;

            for(int v = 0; v < VERTICES_PER_BAR; v++)
            {
                // Base vertices take the lower colour and top vertices blend toward the upper
                // colour by the bar's height; a full bar's top is exactly the upper colour, and GL
                // interpolates between.
                float blend = BAR_TOP[v] ? height : 0.0f;
                int vertex = i * VERTICES_PER_BAR + v;

                barVertices[vertex * 2] = BAR_RIGHT[v] ? right : left;
                barVertices[vertex * 2 + 1] = BAR_TOP[v] ? top : bottom;
                barColors[vertex * 4] = mix(Color.red(lower), Color.red(upper), blend);
                barColors[vertex * 4 + 1] = mix(Color.green(lower), Color.green(upper), blend);
                barColors[vertex * 4 + 2] = mix(Color.blue(lower), Color.blue(upper), blend);
                barColors[vertex * 4 + 3] = 1.0f;
            }
        }

        int vertexCount = count * VERTICES_PER_BAR;
        // Only the vertices of the drawn bars are copied; position(0) rewinds each buffer so that
        // GL reads from its start.
        barVertexFB.put(barVertices, 0, vertexCount * 2).position(0);
        barColorFB.put(barColors, 0, vertexCount * 4).position(0);

        // With flames on, the textured program draws the bars; otherwise the plain program,
        // already current, is told through isLine to draw bars.
        if(config.isSpectralFlames())
        {
            GLES20.glUseProgram(flameProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, flameTexture);
            GLES20.glVertexAttribPointer(ATTRIB_TEXTURE, 2, GLES20.GL_FLOAT, false, 0, barTextureFB);
            GLES20.glEnableVertexAttribArray(ATTRIB_TEXTURE);
        }
        else
        {
            // Tell shader to render bars
            GLES20.glUniform1i(isLineLoc, 0);
        }

        GLES20.glVertexAttribPointer(ATTRIB_VERTEX, 2, GLES20.GL_FLOAT, false, 0, barVertexFB);
        GLES20.glEnableVertexAttribArray(ATTRIB_VERTEX);
        GLES20.glVertexAttribPointer(ATTRIB_COLOR, 4, GLES20.GL_FLOAT, false, 0, barColorFB);
        GLES20.glEnableVertexAttribArray(ATTRIB_COLOR);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        // All three arrays are disabled, including the texture array even when it was not enabled,
        // and the plain program is restored for whatever draws next.
        GLES20.glDisableVertexAttribArray(ATTRIB_COLOR);
        GLES20.glDisableVertexAttribArray(ATTRIB_VERTEX);
        GLES20.glDisableVertexAttribArray(ATTRIB_TEXTURE);
        GLES20.glUseProgram(program);
    }

    /** The x of a bar's left edge, across the full width, linear or logarithmic. */
    private static float barX(int bar, int count, boolean logarithmic)
    {
        // Maps the bar edge to a fraction of the width, then maps [0, 1] to clip x in [-1, 1].
        // With 40 bars on the logarithmic scale, edge 1 is ln 2 / ln 41 ≈ 0.187, so the first bar
        // is about 0.37 wide against 0.05 on the linear scale.
        double fraction = logarithmic ? Math.log1p(bar) / Math.log1p(count) : (double)bar / count;
        return (float)(fraction * 2.0 - 1.0);
    }

    private static float mix(int from, int to, float blend)
    {
        // Interpolates one 0–255 channel and scales it to GL's 0–1 range; for example, from 0 to
        // 240 at a blend of 0.5 gives 120 / 255 ≈ 0.47.
        return (from + (to - from) * blend) / 255.0f;
    }

    private static FloatBuffer newFloatBuffer(int length)
    {
        // Four bytes per float.
        return ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    private int createProgram(int vertexShaderId, int fragmentShaderId) throws Exception
    {
        int newProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(newProgram, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderId));
        GLES20.glAttachShader(newProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderId));
        // Attribute bindings take effect only at link time, so they must come before
        // glLinkProgram.
        GLES20.glBindAttribLocation(newProgram, ATTRIB_VERTEX, "vPosition");
        GLES20.glBindAttribLocation(newProgram, ATTRIB_COLOR, "vColor");
        GLES20.glBindAttribLocation(newProgram, ATTRIB_TEXTURE, "vTexCoord");
        GLES20.glLinkProgram(newProgram);
        return newProgram;
    }

    private int loadShader(int type, int resourceId) throws Exception
    {
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        // Reads the raw resource in 4096-byte chunks until read returns no more data, then decodes
        // the whole source as UTF-8.
        try(InputStream in = context.getResources().openRawResource(resourceId))
        {
            byte[] chunk = new byte[4096];
            for(int read; (read = in.read(chunk)) > 0; )
            {
                source.write(chunk, 0, read);
            }
        }

        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source.toString("UTF-8"));
        GLES20.glCompileShader(shader);
        return shader;
    }

    private int loadTexture(int resourceId)
    {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
        // screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        // The upload goes to the texture bound just above; the bitmap is recycled afterwards
        // because GL holds its own copy of the pixels.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return textures[0];
    }
}
