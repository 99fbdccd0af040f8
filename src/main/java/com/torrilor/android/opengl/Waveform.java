package com.torrilor.android.opengl;

import android.opengl.GLES20;

import com.torrilor.android.audio.AudioBuffer;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.Constants;
import com.torrilor.android.utilities.RWLogger;
import com.torrilor.android.utilities.RWUtilities;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class encapsulates all of the logic to generate, lay out, and display a waveform.
 */
public class Waveform
{

    private RWLogger logger = null;
    private RWUtilities utils = null;
    private Configuration config = null;
    private AudioBuffer audioBuffer = null;

    private float displayData[] = null;
    private float waveformVertices[] = null;
    private float waveformColors[] = null;

    private FloatBuffer waveformVertexFB = null;
    private FloatBuffer waveformColorFB = null;

    private int audioBufferPosition = 0;

    private int isLineLoc;

    /**
     * Vertices attribute location.
     */
    private static final int ATTRIB_VERTEX = 0;

    /**
     * Color attribute location.
     */
    private static final int ATTRIB_COLOR = 1;

    /**
     * Initializes this {@linkplain Waveform}.
     *
     * @param program The shader program ID.
     */
    public Waveform(int program)
    {
        // If getInstance itself throws, logger is still null when the catch block runs.
        try
        {
            logger = RWLogger.getInstance();
            logger.method_entry_trace();

            utils = RWUtilities.getInstance();
            config = Configuration.getInstance();
            audioBuffer = AudioBuffer.getInstance();

            // Holds one audio sample per horizontal vertex; draw() always emits
            // Constants.DISPLAY_WIDTH vertices.
            displayData = new float[Constants.DISPLAY_WIDTH];

            // Two floats (x, y) per vertex, so 4096 floats hold 2048 vertices. Must be at least 2
            // * DISPLAY_WIDTH, or the 1:1 loop in computeWaveform writes past the end.
            waveformVertices = new float[4096];
            // Four floats (RGBA) per vertex: 8192 floats cover the same 2048 vertices as the
            // vertex array.
            waveformColors = new float[8192];

            // Returns -1 if the shader has no "isLine" uniform, and GL then ignores glUniform1i on
            // that location.
            isLineLoc = GLES20.glGetUniformLocation(program, "isLine");

            // GL reads attribute data from native memory, so the buffer must be direct and in
            // native byte order. The 4 is bytes per float.
            ByteBuffer bb = ByteBuffer.allocateDirect(waveformVertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            waveformVertexFB = bb.asFloatBuffer();

            ByteBuffer bb2 = ByteBuffer.allocateDirect(waveformColors.length * 4);
            bb2.order(ByteOrder.nativeOrder());
            waveformColorFB = bb2.asFloatBuffer();

            // Setup the waveform colors
            setColors();

            // Copy now, while the array holds the configured color. The loops below overwrite
            // waveformColors but not this buffer. The position goes back to 0 because
            // glVertexAttribPointer reads from the buffer's current position.
            waveformColorFB.put(waveformColors);
            waveformColorFB.position(0);

            // Create a separate "constant color" array
            ByteBuffer bb2A = ByteBuffer.allocateDirect(waveformColors.length * 4);
            bb2A.order(ByteOrder.nativeOrder());
            FloatBuffer waveformColorFBA = bb2A.asFloatBuffer();

            // Make all the colors opaque red
            for(int i=0; i<waveformColors.length;i+=4)
            {
                waveformColors[i + 0] = 1.0f;
                waveformColors[i + 1] = 0.0f;
                waveformColors[i + 2] = 0.0f;
                waveformColors[i + 3] = 1.0f;
            }

            waveformColorFBA.put(waveformColors);
            waveformColorFBA.position(0);

            // Create a separate "constant color" array - blue
            ByteBuffer bb2B = ByteBuffer.allocateDirect(waveformColors.length * 4);
            bb2B.order(ByteOrder.nativeOrder());
            FloatBuffer waveformColorFBB = bb2B.asFloatBuffer();

            // Make all the colors opaque blue
            for(int i=0; i<waveformColors.length;i+=4)
            {
                waveformColors[i + 0] = 0.0f;
                waveformColors[i + 1] = 0.0f;
                waveformColors[i + 2] = 1.0f;
                waveformColors[i + 3] = 1.0f;
            }

            waveformColorFBB.put(waveformColors);
            waveformColorFBB.position(0);
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }

    /**
     *
     * Computes, lays out and draws a standard Waveform.
     * @param viewMode The view mode. In mode 2 the waveform is centered and uses the full height.
     */
    public void draw(int viewMode)
    {
        try
        {
            // Refills waveformVertexFB, so it must run before the vertex pointer is handed to GL.
            computeWaveform(viewMode);

            // Tell shader to render lines
            GLES20.glUniform1i(isLineLoc, 1);

            // Specify position of vertices
            GLES20.glVertexAttribPointer(ATTRIB_VERTEX, 2,
                    GLES20.GL_FLOAT, false, 0, waveformVertexFB);

            GLES20.glEnableVertexAttribArray(ATTRIB_VERTEX);

            // Specify color of vertices
            GLES20.glVertexAttribPointer(ATTRIB_COLOR, 4, GLES20.GL_FLOAT, true, 0,
                    waveformColorFB);

            GLES20.glEnableVertexAttribArray(ATTRIB_COLOR);

            // Draw the line(s)
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, Constants.DISPLAY_WIDTH);

            // Disabling after the draw keeps these attribute arrays from feeding later draw calls
            // that do not set them.
            GLES20.glDisableVertexAttribArray(ATTRIB_COLOR);
            GLES20.glDisableVertexAttribArray(ATTRIB_VERTEX);
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }

    /**
     * Copies the most recent <code>2048</code> samples from the circular waveform buffer
     * into the display data array.
     * <br><br>
     * Due to the circular nature of the buffer, you may need to copy some indices from the end
     * of the buffer and the rest from the beginning. This method takes care of rectifying that
     * issue.
     */
    private void populateDisplayDataArray()
    {
        try
        {
            // The window is the DISPLAY_WIDTH samples ending just before this position.
            audioBufferPosition = audioBuffer.getWaveformBufferPos();

            // See if we wrapped around the buffer.
            int audioBufferIndex = audioBufferPosition - Constants.DISPLAY_WIDTH;
            // No wrapping around
            if(audioBufferIndex >= 0 && audioBufferIndex <= (Constants.AUDIO_BUFFER_SIZE - Constants.DISPLAY_WIDTH))
            {
                if(audioBuffer != null && audioBuffer.getWaveformBuffer() != null)
                {
                    System.arraycopy(audioBuffer.getWaveformBuffer(),
                            audioBufferIndex, displayData, 0, Constants.DISPLAY_WIDTH);
                }
            }
            else
            {
                // Just wrapped in this chunk - copy the indices from the end and then copy the un-wrapped indices
                int remaining = Constants.DISPLAY_WIDTH - audioBufferPosition;

                // Copy any remaining indices from the end of the buffer
                if(remaining > 0)
                {
                    if(audioBuffer != null && audioBuffer.getWaveformBuffer() != null)
                    {
                        System.arraycopy(audioBuffer.getWaveformBuffer(),
                            Constants.AUDIO_BUFFER_SIZE - remaining, displayData, 0, remaining);
                    }
                }

                // And now copy from 0 up to the current position, after the indices copied above
                if(audioBufferPosition > 0)
                {
                    if(audioBuffer != null && audioBuffer.getWaveformBuffer() != null)
                    {
                        System.arraycopy(audioBuffer.getWaveformBuffer(),
                            0, displayData, remaining, audioBufferPosition);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }

    /**
     *
     * Computes the waveform vertices from the display data and loads them into the vertex buffer.
     *
     * @param viewMode The view mode. In mode 2 the waveform is centered and uses the full height.
     */
    private void computeWaveform(int viewMode)
    {
        // Default layout: samples are clamped to ±0.49 and shifted down by 0.5, keeping y in
        // -0.99..-0.01, the lower half of clip space. Mode 2 clamps to ±0.999 with no shift.
        float maxWaveformValue = 0.5f;
        float upperMaxWaveformValue = 0.49f;

        if(viewMode == 2)
        {
            maxWaveformValue = 0.0f;
            upperMaxWaveformValue = 0.999f;
        }

        // Maps sample index i to clip x = (i - W/2) / (W/2). For W = 2048: i = 0 gives -1, i =
        // 1024 gives 0, i = 2047 is just under 1.
        final float halfWidth = Constants.DISPLAY_WIDTH / 2.0f;

        try
        {
            // Pull user settings for magnifications
            double vScale = utils.getWaveformVerticalScale(config);
            // A setting of 50 gives 1.5. Below, only whether this is exactly 1 matters: a setting
            // of 0 gives 1:1, and any other value takes the paired layout.
            double horzMag = 1 + (config.getWaveformHorizontalMagnification() * .01);

            populateDisplayDataArray();

            if(horzMag == 1)
            {
                // 1:1 scale
                int index = 0;

                for(int i=0; i<Constants.DISPLAY_WIDTH;i++)
                {
                    // Compute waveform for vertex buffer
                    float sample = displayData[i] * (float)vScale;
                    if(sample > upperMaxWaveformValue)
                    {
                        sample = upperMaxWaveformValue;
                    }
                    else if(sample < -upperMaxWaveformValue)
                    {
                        sample = -upperMaxWaveformValue;
                    }

                    waveformVertices[index] = (i - halfWidth) / halfWidth;
                    waveformVertices[index+1] = sample - maxWaveformValue;

                    index += 2;
                }
            }
            else
            {
                int index = 0;

                // Each pair of samples becomes two vertices sharing the same x position
                for(int i=0; i<Constants.DISPLAY_WIDTH; i+=2)
                {
                    float yData1 = displayData[i];
                    yData1 *= (float)vScale;

                    if(yData1 > upperMaxWaveformValue)
                    {
                        yData1 = upperMaxWaveformValue;
                    }
                    else if(yData1 < -upperMaxWaveformValue)
                    {
                        yData1 = -upperMaxWaveformValue;
                    }

                    // Scale and clamp the second sample of the pair
                    float yData2 = displayData[i+1];
                    yData2 *= (float)vScale;
                    if(yData2 > upperMaxWaveformValue)
                    {
                        yData2 = upperMaxWaveformValue;
                    }
                    else if(yData2 < -upperMaxWaveformValue)
                    {
                        yData2 = -upperMaxWaveformValue;
                    }

                    waveformVertices[index] = (i - halfWidth) / halfWidth;
                    waveformVertices[index+1] = yData1 - maxWaveformValue;

                    waveformVertices[index+2] = (i - halfWidth) / halfWidth;
                    waveformVertices[index+3] = yData2 - maxWaveformValue;

                    index+=4;
                }
            }

            // put copies the whole array, so it fits only because the position was left at 0 by
            // the previous call (or by the new buffer).
            waveformVertexFB.put(waveformVertices);
            waveformVertexFB.position(0);

        }
        catch(Exception ex)
        {
            logger.error(null, "Audio Buffer Position :" +
                    audioBufferPosition);

            logger.error(null, "Audio Buffer Index :0");

            logger.exception(null, ex);
        }
    }

    /**
     * Set the color values for the waveform.
     */
    private void setColors()
    {
        try
        {
            logger.method_entry_trace();

            // Setup the default waveform color
            String red = config.getWaveformColor().substring(0, 2);
            String green = config.getWaveformColor().substring(2, 4);
            String blue = config.getWaveformColor().substring(4, 6);

            float red_float = Integer.valueOf(red,16).floatValue() / 255;
            float green_float = Integer.valueOf(green,16).floatValue() / 255;
            float blue_float = Integer.valueOf(blue,16).floatValue() / 255;

            for(int i=0; i<waveformColors.length;i+=4)
            {
                waveformColors[i + 0] = red_float;
                waveformColors[i + 1] = green_float;
                waveformColors[i + 2] = blue_float;
                waveformColors[i + 3] = 1.0f;
            }
        }
        catch(Exception ex)
        {
            logger.exception(null, ex);
        }
    }
}
