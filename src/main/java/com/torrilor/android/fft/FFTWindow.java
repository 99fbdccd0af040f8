package com.torrilor.android.fft;

import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWLogger;

//-----------------------------------------------------------------------------
/**<p>
 * This class is responsible for creating and initializing the FFT window.
 * </p><p>
 * The window type is taken from the configuration; unknown types fall back
 * to the Hanning window.
 * </p> */
public class FFTWindow
{
    /**<p>
     * This contains the window data.
     * </p> */
    private double[] windowData	                = null;

    //-------------------------------------------------------------------------
    /**<p>
     * The window type definitions.
     * </p> */
    public static final int RECTANGULAR_WINDOW	= 1;
    public static final int HANNING_WINDOW      = 2;
    public static final int HAMMING_WINDOW      = 3;
    public static final int BLACKMAN_WINDOW     = 4;
    public static final int BLACKMAN_HARRIS_WINDOW = 5;

    //-------------------------------------------------------------------------
    /**<p>
     * This contains the logger instance.
     * </p> */
    private RWLogger logger                     = null;

    //-------------------------------------------------------------------------
    /**<p>
     * This contains the configuration instance.
     * </p> */
    private Configuration config                = null;

    //-------------------------------------------------------------------------
    /**<p>
     * This is the default constructor.
     * </p>
     */
    public FFTWindow()
    {
        super();

        // The logger is fetched before the try block so that the catch handler below always has a
        // logger to report to.
        logger = RWLogger.getInstance();

        try
        {
            logger.method_entry_trace();

            // If anything in this block throws, the exception is only logged and windowData stays
            // null, so getWindowData() can then return null.
            config = Configuration.getInstance();

            // Generate the window data
            generateWindowData();
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method returns the windowData.
     * </p><p>
     * @return The window data.
     * </p> */
    public double[] getWindowData()
    {
        // This returns the internal array itself, so callers share it and any change they make
        // alters the window for every caller.
        return windowData;
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the window data based on the window filter
     * specified in the configuration.
     * </p> */
    private void generateWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Generate the window data
            switch ( config.getWindowType() )
            {
                case RECTANGULAR_WINDOW:
                    generateRectangularWindowData();
                    break;
                case HAMMING_WINDOW:
                    generateHammingWindowData();
                    break;
                case BLACKMAN_WINDOW:
                    generateBlackmanWindowData();
                    break;
                case BLACKMAN_HARRIS_WINDOW:
                    generateBlackmanHarrisWindowData();
                    break;
                case HANNING_WINDOW:
                default:
                    generateHanningWindowData();
                    break;
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the Hanning window data.
     * Note that the cos function in some implementations take number be in
     * degrees. In Android, Sin() and Cos() take the angle in radians.
     * </p> */
    private void generateHanningWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Generate a Hanning window
            int     M       = config.getSpectrumBars() * 2;

            windowData      = new double[ M ];

            for ( int n = 0; n < M; n++ )
            {
                // The divisor M - 1 makes the window symmetric, with both ends at 0. For example,
                // M = 4 gives 0, 0.75, 0.75, 0.
                windowData[ n ] = 0.5 - (0.5 * Math.cos( 2.0 * Math.PI * n / ( M - 1 )));
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the Hamming window data.
     * </p> */
    private void generateHammingWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Generate a Hamming window
            int     M       = config.getSpectrumBars() * 2;

            windowData      = new double[ M ];

            for ( int n = 0; n < M; n++ )
            {
                // The ends come out at 0.54 - 0.46 = 0.08 rather than 0, and the centre is close
                // to 1.
                windowData[ n ] = 0.54 - (0.46 * Math.cos( 2.0 * Math.PI * n / ( M - 1 )));
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the Blackman window data.
     * Note that the cos function in some implementations take number be in
     * degrees. In Android, Sin() and Cos() take the angle in radians.
     * </p> */
    private void generateBlackmanWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Generate a Blackman window
            int     M           = config.getSpectrumBars() * 2;

            windowData          = new double[ M ];

            for ( int n = 0; n < M; n++ )
            {
                // At n = 0 and n = M - 1 this gives 0.42323 - 0.49755 + 0.07922, which is about
                // 0.0049.
                windowData[ n ] = ( 0.42323
                                    - (0.49755 * Math.cos( 2.0 * Math.PI * n /
                                                    ( M - 1 )))
                                    + (0.07922 * Math.cos( 4.0 * Math.PI
                                                    * n / ( M - 1 ))));
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the Blackman-Harris window data.
     * </p> */
    private void generateBlackmanHarrisWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Generate a Blackman-Harris window
            int     M           = config.getSpectrumBars() * 2;
            double  a0          = 0.35875;
            double  a1          = 0.48829;
            double  a2          = 0.14128;
            double  a3          = 0.01168;

            windowData          = new double[ M ];

            for ( int n = 0; n < M; n++ )
            {
                // The signs alternate across the terms, so the ends give 0.35875 - 0.48829 +
                // 0.14128 - 0.01168, which is about 0.00006.
                windowData[ n ] = ( a0
                                    - ( a1 * Math.cos( (2 * Math.PI * n)
                                                    / (M-1) ))
                                    + ( a2 * Math.cos( (4 * Math.PI * n)
                                                    / (M-1) ))
                                    - ( a3 * Math.cos( (6 * Math.PI * n)
                                                    / (M-1) )));
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method generates the Rectangular window data.
     * </p> */
    private void generateRectangularWindowData()
    {
        try
        {
            logger.method_entry_trace();

            // Rectangular does nothing to the data; sometimes called boxcar
            int     M           = config.getSpectrumBars() * 2;

            // All ones, so multiplying by this window leaves the samples unchanged.
            windowData          = new double[ M ];

            for ( int n = 0; n < M; n++ )
            {
                windowData[ n ] = 1.0;
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }
}
