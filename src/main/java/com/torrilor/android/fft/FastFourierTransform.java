package com.torrilor.android.fft;

import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWLogger;

import java.util.Arrays;

public class FastFourierTransform
{
    // fft buffers
    private Configuration           config      = null;
    /**
     * n is the transform length and nu is log2(n). bitReverse reverses exactly nu bits.
     */
    private int                     n           = 0;
    private int                     nu          = 0;
    private double[]                xre         = null;
    private double[]                xim         = null;

    // magnitude and phase buffers
    public double[]                mag         = null;
    /**
     * Nothing in the shown code fills phase.
     */
    public double[]                phase       = null;

    /**
     * These keep their last values until dB() gets a non-null, non-empty buffer.
     */
    public double                  dbFS        = 0.0d;
    public double                  dbSPL       = 0.0d;

    // Logger instance
    private final RWLogger logger = RWLogger.getInstance();

    public FastFourierTransform()
    {
        super();

        try
        {
            logger.method_entry_trace();

            // Initialize some stuff
            config      = Configuration.getInstance();

            // The input to fft() must not be longer than this buffer, or the arraycopy throws and
            // is only logged.
            int length  = config.getSpectrumBars() * 2;

            xre         = new double[ length ];
            xim         = new double[ length ];

            // magnitude and phase buffers
            mag         = new double[ config.getSpectrumBars() ];
            phase       = new double[ config.getSpectrumBars() ];
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    /*************************************************************** fft ***/
    // cx is the real input data; the magnitudes are stored in mag
    public void fft( double[] cx )
    {
        try
        {
            //-----------------------------------------------------------------
            //  Compute the number of stages.

            nu = (int) ( Math.log( cx.length ) / Math.log( 2.0 ) );
            // nu is truncated, so cx.length must be a power of two for the stages and bit reversal
            // to cover every element.
            n = cx.length;
            int mm = nu - 1;
            int n2 = n / 2;

            System.arraycopy( cx , 0 , xre , 0 , cx.length );
            // The imaginary part is cleared on every call because the input is real-valued.
            Arrays.fill( xim , 0.0d );

            //-----------------------------------------------------------------
            //  Do the FFT itself.

            for ( ; n2 > 0; n2 /= 2 )
            {
                // The inner loop moves k through one block of n2 elements, and the outer k += n2
                // then skips the partner block. For example, with n = 8 and n2 = 4, k runs 0 to 3
                // and each is paired with k + 4.
                for ( int k = 0; k < n; k += n2 )
                {
                    for ( int i = 1; i <= n2; i++ )
                    {
                        int p = bitReverse( k >> mm );
                        // 2 * PI at float precision
                        double arg = p * ( 2.0 * (float) Math.PI ) / n;
                        float c = (float) Math.cos( arg );
                        float s = (float) Math.sin( arg );
                        double temp_r = xre[ k + n2 ] * c
                                                + xim[ k + n2 ] * s;
                        double temp_i = xim[ k + n2 ] * c
                                                - xre[ k + n2 ] * s;
                        xre[ k + n2 ] = xre[ k ] - temp_r;
                        xim[ k + n2 ] = xim[ k ] - temp_i;
                        xre[ k ] += temp_r;
                        xim[ k ] += temp_i;
                        k++;
                    }
                }
                mm -= 1;
            }

            //-----------------------------------------------------------------
            //  Scramble data.

            for ( int i = 0; i < n; i++ )
            {
                int p = bitReverse( i );

                // Each pair is swapped once only. Without p > i, the second visit would swap it
                // back.
                if ( p > i )
                {
                    double temp_r = xre[ i ];
                    double temp_i = xim[ i ];
                    xre[ i ] = xre[ p ];
                    xim[ i ] = xim[ p ];
                    xre[ p ] = temp_r;
                    xim[ p ] = temp_i;
                }
            }
            // Only bins 0 to n/2 - 1 are computed. For real input the upper half mirrors them, and
            // this matches the length of mag.
            n2 = n / 2;

            //-----------------------------------------------------------------
            // Compute magnitude

            Arrays.fill( mag , 0.0d );

            // DC component
            mag[ 0 ] = (float) Math.sqrt( xre[ 0 ] * xre[ 0 ]
                                        + xim[ 0 ] * xim[ 0 ] ) / n;

            // this loop only computes the magnitudes, not the phases, because
            // those are the only ones we want for the plotting

            for ( int i = 1; i < n2; i++ )
            {
                mag[ i ] = (float) Math.sqrt( xre[ i ] * xre[ i ]
                                            + xim[ i ] * xim[ i ] ) / n;
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }

    /********************************************************* bitReverse ***/
    //  bitReverse - Function to do bit reversal

    private int bitReverse( int j )
    {
        int j2;
        int j1      = j;
        int result  = 0;

        try
        {
            // This reverses the low nu bits. With nu = 3, 1 (001) becomes 4 (100) and 6 (110)
            // becomes 3 (011).
            for ( int i = 1; i <= nu; i++ )
            {
                j2 = j1 / 2;
                result = result * 2 + ( j1 - 2 * j2 );
                j1 = j2;
            }

        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }

        return result;
    }

    //-------------------------------------------------------------------------
    /**<p>
     * This method computes the dB levels.
     * </p><p>
     * @param amplitudeInputBuffer The input buffer.
     * </p> */
    public void dB( float[] amplitudeInputBuffer )
    {
        try
        {
            //-----------------------------------------------------------------
            // Compute decibel levels of input signal
            if ( amplitudeInputBuffer != null && amplitudeInputBuffer.length > 0 )
            {
                // The sum is accumulated in float precision.
                float sumOfSquares = 0.0f;

                // Sum all the samples squared
                for ( float amplitudeSample : amplitudeInputBuffer )
                {
                    sumOfSquares += ( amplitudeSample * amplitudeSample );
                }

                // Find the average by dividing by the number of samples
                // and take the square root
                double rms = Math.sqrt( (double) sumOfSquares
                                / amplitudeInputBuffer.length );

                // Clamp to the reference level
                if ( rms < 2e-05 )
                {
                    // The clamp keeps the log10 argument at 1 or more, so dbSPL is never below 0
                    // and never minus infinity.
                    rms = 2e-05;
                }

                // Finally convert to decibels and correct for sound intensity
                // level versus pressure level.
                dbSPL = 20.0d * Math.log10( rms / 2e-05 );

                // Level relative to full scale ( dB )
                dbFS = 20.0d * Math.log10( rms / 20.0 );
            }
        }
        catch ( Exception ex )
        {
            logger.exception( null , ex );
        }
    }
}
