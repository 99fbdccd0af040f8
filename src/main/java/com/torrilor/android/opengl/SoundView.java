package com.torrilor.android.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrilor.android.utilities.RWLogger;

//-----------------------------------------------------------------------------
/**<p>
 * This class extends the GLSurfaceView.
 * </p> */
public class SoundView extends GLSurfaceView
{
    private SoundViewGLRenderer         soundviewGLRenderer = null;

    private RWLogger                    logger  = null;

    //-------------------------------------------------------------------------
    /**<p>
     * Default constructor
     * </p>
     * @param context  The context to run under
     */
    public SoundView( Context context )
    {
        super( context );

        // The logger is set before the try block so that the catch handler can use it.
        logger = RWLogger.getInstance();

        try
        {
            logger.method_entry_trace();

            // Create a OpenGL ES 2.0 context.
            setEGLContextClientVersion( 2 );

            // Set the Renderer for drawing on the GLSurfaceView
            soundviewGLRenderer = new SoundViewGLRenderer( context );

            // This is the only place the renderer is set, and the GL client version must already
            // be set before it.
            setRenderer( soundviewGLRenderer );
        }
        catch ( Exception e )
        {
            logger.exception( null , e );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * Constructor used when inflating from XML.
     * </p>
     * @param context  The context to run under
     * @param attrs The attribute set.
     */
    public SoundView( Context context , AttributeSet attrs )
    {
        super( context , attrs );

        logger = RWLogger.getInstance();

        try
        {
            logger.method_entry_trace();

            // Create a OpenGL ES 2.0 context.
            setEGLContextClientVersion( 2 );

            // Set the Renderer for drawing on the GLSurfaceView
            soundviewGLRenderer = new SoundViewGLRenderer( context );

            // The client version must be set before setRenderer, which is called only once per
            // view.
            setRenderer( soundviewGLRenderer );
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        // super.onResume() restarts the render thread before the render mode is applied.
        super.onResume();

        logger.method_entry_trace();

        // Set the render mode to RENDERMODE_CONTINUOUSLY to force getting
        // draw callbacks constantly
        setRenderMode( RENDERMODE_CONTINUOUSLY );
    }

    //-------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        super.onPause();

        logger.method_entry_trace();
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method handles the doubleTap event.
     * </p><p>
     * @param event     The motion event.
     * @param mode      The display mode.
     * </p> */
    public void doubleTap( MotionEvent event , final int mode )
    {
        try
        {
            logger.method_entry_trace();

            // The renderer is null if the constructor failed before creating it.
            if ( soundviewGLRenderer != null )
            {
                soundviewGLRenderer.setDisplayMode( mode );
            }
        }
        catch ( Exception ex )
        {
            logger.exception(null, ex );
        }
    }
}
