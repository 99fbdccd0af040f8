/*
 * Robolectric shadow for GLES20 that records what is drawn. It remembers the buffer passed for
 * attribute 0, and each glDrawArrays copies that call's positions into a Draw appended to draws,
 * which tests read. reset clears both between tests.
 */
package com.torrilor.android.opengl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/** Test helper: a GLES20 shadow that keeps the vertex positions of each glDrawArrays. */
@Implements(GLES20.class)
public class RecordingGLES20
{
    /** One draw call: its primitive and its (x, y) vertex positions. */
    public static final class Draw
    {
        public final int mode;
        public final float[] vertices;

        Draw(int mode, float[] vertices)
        {
            this.mode = mode;
            this.vertices = vertices;
        }

        public int vertexCount()
        {
            return vertices.length / 2;
        }

        public float y(int vertex)
        {
            return vertices[vertex * 2 + 1];
        }
    }

    public static final List<Draw> draws = new ArrayList<>();
    private static FloatBuffer positions = null;

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized,
            int stride, Buffer buffer)
    {
        if (index == 0)
        {
            // Only attribute 0 is kept, the slot the renderer uses for positions, and it is cast
            // to FloatBuffer.
            positions = (FloatBuffer) buffer;
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count)
    {
        float[] vertices = new float[count * 2];
        // duplicate reads without moving the renderer's buffer position; the copy is taken at draw
        // time, before the next frame refills the buffer, at two floats per vertex.
        positions.duplicate().position(first * 2).get(vertices);
        draws.add(new Draw(mode, vertices));
    }

    @Resetter
    public static void reset()
    {
        // Robolectric calls this between tests, so draws and the stored buffer do not carry over.
        draws.clear();
        positions = null;
    }
}
