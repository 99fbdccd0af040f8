/*
 * Draws a 50 by 50 grid of colour boxes that sweeps hue from left to right and darkens from top to
 * bottom, and maps a touch position back to the colour under it. onDraw builds each row by
 * stepping running red, green and blue fractions across the columns, drawing each box before
 * advancing them. colorFromPosition reaches the same hue plan in closed form from the column index
 * and the vertical fraction, with no loop and no shared state. Both methods clamp every channel to
 * [0, 1] and return or paint fully opaque colours.
 */
package com.torrilor.android.soundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrilor.android.utilities.RWLogger;

public class ColorSpectrumView extends View {

    private RWLogger logger = null;

    public ColorSpectrumView( Context context ) {

        super( context );
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    public ColorSpectrumView( Context context, AttributeSet attrs ) {

        super( context, attrs );
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    public ColorSpectrumView( Context context, AttributeSet attrs, int defStyle ) {

        super( context, attrs, defStyle );
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    @Override
    protected void onDraw( Canvas canvas ) {

        super.onDraw( canvas );
        logger.method_entry_trace();

        // One Paint serves all 2,500 boxes; only its colour is reset before each rectangle.
        Paint p = new Paint();

        // Held as a float so the width, height and colour step divisions below are done in
        // floating point rather than integer arithmetic.
        final float numberOfBoxes = 50;
        int boxColor;

        // Box size comes from the canvas clip bounds, so the grid fills whatever area is being
        // drawn; a 500 px wide clip gives 10 px columns.
        float viewWidth = canvas.getClipBounds().width();
        float viewHeight = canvas.getClipBounds().height();
        float xIncrement = viewWidth / numberOfBoxes;
        float yIncrement = viewHeight / numberOfBoxes;
        float xBoxStart = 0;
        float yBoxStart = 0;
        float yBoxEnd = yIncrement;
        float percentGreen = 0;
        float percentRed = 1;
        float percentBlue = 0;
        final float one_third = 0.333333333f;
        final float two_thirds = 0.666666667f;
        final float one_sixth = 0.166666667f;
        float maxChannelValue = 255;

        // With 50 columns, 6 / 50 = 0.12 per column, and one sixth of the width is about 8.33
        // columns, so a channel ramps from 0 to about 1 within one sixth of the grid.
        float color_inc = 6 / numberOfBoxes;
        for ( int i = 0 ; i < numberOfBoxes ; i++ ) {

            // Row fraction subtracted from every channel, e.g. row 0 gives 0 (full brightness) and
            // row 25 gives 0.5, so a pure red box there becomes red 0.5.
            float h_scale = i / numberOfBoxes;

            xBoxStart = 0;

            // The running hue values were advanced through the previous row, so each row restarts
            // at pure red on the left.
            percentGreen = 0;
            percentRed = 1;
            percentBlue = 0;

            for ( int j = 0 ; j < numberOfBoxes ; j++ ) {

                float xBoxEnd = xIncrement + xBoxStart;

                // Darken by the row's fraction without altering the running hue values
                float red = percentRed - h_scale;
                float green = percentGreen - h_scale;
                float blue = percentBlue - h_scale;

                // Clamps the darkened copy to [0, 1] so the multiply by 255 below stays within a
                // channel's range.
                if ( red > 1 ) {

                    red = 1;
                }
                if ( red < 0 ) {

                    red = 0;
                }
                if ( green > 1 ) {

                    green = 1;
                }
                if ( green < 0 ) {

                    green = 0;
                }
                if ( blue > 1 ) {

                    blue = 1;
                }
                if ( blue < 0 ) {

                    blue = 0;
                }

                // Alpha is 255, so boxes are opaque; each channel is truncated, not rounded, e.g.
                // 0.5 * 255 = 127.5 becomes 127.
                boxColor = Color.argb( Math.round( maxChannelValue ), (int) ( red * maxChannelValue ), (int) ( green * maxChannelValue ), (int) ( blue * maxChannelValue ) );
                p.setColor( boxColor );
                canvas.drawRect( xBoxStart, yBoxStart, xBoxEnd, yBoxEnd, p );

                // The running values advance only after the box is drawn, so column j shows the
                // effect of columns 0 to j-1. Red is 0 for columns 17 to 33, falls for columns 9
                // to 16 and rises from column 34; green rises below column 25 and falls from it;
                // blue rises for columns 17 to 33 and falls from column 42.
                if ( j >= one_third * numberOfBoxes && j < two_thirds * numberOfBoxes ) {
                    // set row
                    percentRed = 0;
                }
                if ( j > one_sixth * numberOfBoxes && j < one_third * numberOfBoxes ) {

                    percentRed = percentRed - color_inc;
                }

                if ( j >= two_thirds * numberOfBoxes ) {

                    percentRed = percentRed + color_inc;
                }

                if ( j < 0.5f * numberOfBoxes ) {

                    percentGreen = percentGreen + color_inc;
                }

                if ( j >= 0.5f * numberOfBoxes ) {

                    percentGreen = percentGreen - color_inc;
                }

                if ( j > one_third * numberOfBoxes && j < two_thirds * numberOfBoxes ) {

                    percentBlue = percentBlue + color_inc;
                }

                if ( j > 0.833333333f * numberOfBoxes ) {

                    percentBlue = percentBlue - color_inc;
                }

                // Clamping the running values stops overshoot from carrying into later columns;
                // green hits 1 after nine steps and stays there until column 25.
                if ( percentRed > 1 ) {

                    percentRed = 1;
                }
                if ( percentRed < 0 ) {

                    percentRed = 0;
                }
                if ( percentGreen > 1 ) {

                    percentGreen = 1;
                }
                if ( percentGreen < 0 ) {

                    percentGreen = 0;
                }
                if ( percentBlue > 1 ) {

                    percentBlue = 1;
                }
                if ( percentBlue < 0 ) {

                    percentBlue = 0;
                }
                // Each box starts where the last ended, so the columns tile the row with no gaps.
                xBoxStart = xBoxEnd;
            }

            yBoxStart = yBoxStart + yIncrement;
            yBoxEnd = yBoxEnd + yIncrement;
        }
    }

    /**
     * Returns the colour at view position (x, y) in pixels, using getWidth and getHeight, which
     * are 0 before layout. In that case a float division yields infinity or NaN, and the int cast
     * then gives Integer.MAX_VALUE or 0.
     */
    public int colorFromPosition( float x, float y ) {

        final float numberOfColumns = 50;
        final float numberOfRows = 50;

        final float one_third = 0.333333334f * numberOfColumns;
        final float two_thirds = 0.666666667f * numberOfColumns;
        final float one_sixth = 0.166666667f * numberOfColumns;
        final float five_sixth = 0.833333333f * numberOfColumns;
        final float one_half = 0.5f * numberOfColumns;

        // Init working variables
        float percentBlue = 0;
        float percentRed = 1;
        float percentGreen = 0;

        float xIncrement = this.getWidth() / numberOfColumns;
        float yIncrement = this.getHeight() / numberOfRows;

        float h_scale = 6.0f / numberOfColumns;

        // get index
        int x_idx = (int) ( x / xIncrement );

        // get percentages one pass
        float percentY = y / yIncrement / numberOfRows;
        float percentYY = 0.0f - y / yIncrement / numberOfRows;

        // Red
        if ( ( x_idx >= one_third ) && x_idx < two_thirds ) {

            percentRed = 0;
        } else {

            percentRed = 1.0f - percentY;
        }

        if ( x_idx > one_sixth && x_idx < one_third ) {

            percentRed = ( 1.0f - percentY ) - ( ( x_idx - (int) one_sixth ) * h_scale );
        }

        if ( x_idx >= two_thirds ) {

            percentRed = percentYY + ( ( x_idx - (int) two_thirds ) * h_scale );
        }

        if ( x_idx >= five_sixth ) {

            percentRed = 1.0f - percentY;
        }

        // Green
        if ( x_idx < one_sixth ) {

            // Green ramps up across the first sixth, holds at full from one sixth to one half,
            // then ramps down until two thirds and is 0 beyond.
            percentGreen = ( x_idx * h_scale ) + percentYY;
        }

        if ( x_idx >= one_sixth && x_idx < one_half ) {

            percentGreen = 1.0f - percentY;
        }

        if ( x_idx >= one_half ) {

            percentGreen = ( 1.0f - percentY ) -
              ( ( x_idx - (int) one_half ) * h_scale );
        }

        if ( x_idx >= two_thirds ) {

            percentGreen = 0.0f;
        }

        // Blue
        if ( x_idx < one_third ) {

            // Blue is 0 in the left third, ramps up to one half, holds until five sixths, then
            // ramps down.
            percentBlue = 0;
        }

        if ( x_idx >= one_third && x_idx < one_half ) {

            percentBlue = percentYY + ( ( x_idx - (int) one_third ) * h_scale );
        }

        if ( x_idx >= one_half && x_idx < five_sixth ) {

            percentBlue = ( 1.0f - percentY );
        }

        if ( x_idx >= five_sixth ) {

            percentBlue = ( 1.0f - percentY ) - h_scale * ( x_idx - (int) five_sixth );
        }

        float maxChannelValue = 255;
        float maxPercent = 1;

        // Clamp each channel to [0, 1]
        if ( percentRed > maxPercent ) {

            percentRed = maxPercent;
        }
        if ( percentRed < 0 ) {

            percentRed = 0;
        }
        if ( percentGreen > maxPercent ) {

            percentGreen = maxPercent;
        }
        if ( percentGreen < 0 ) {

            percentGreen = 0;
        }
        if ( percentBlue > maxPercent ) {

            percentBlue = maxPercent;
        }
        if ( percentBlue < 0 ) {

            percentBlue = 0;
        }

        // Example: column 20 at half height gives red 0, green 0.5, blue -0.5 + 4 * 0.12 = -0.02,
        // clamped to 0, so the result is opaque (0, 127, 0).
        return Color.argb( Math.round( maxChannelValue ), (int) ( percentRed * maxChannelValue ), (int) ( percentGreen * maxChannelValue ),
          (int) ( percentBlue * maxChannelValue ) );
    }
}
