/*
 * Draws a horizontal gradient that runs from white through a base color to black, and maps an x
 * position back to the color at that point. setColor sets the base and triggers a redraw. onDraw
 * paints 50 flat bands. colorFromPosition computes a continuous blend over the same layout, so a
 * picked value can differ slightly from the band drawn under the touch.
 */
package com.torrilor.android.soundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrilor.android.utilities.RWLogger;

public class ColorSliderView extends View
{
    private RWLogger logger = null;

    // Base RGB values where the slider moves to/from
    private float redValue = 0;
    private float greenValue = 0;
    private float blueValue = 0;

    public ColorSliderView(Context context)
    {
        super(context);
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    public ColorSliderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    public ColorSliderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        logger.method_entry_trace();

        Paint paint = new Paint();

        // Must stay equal to rectCount in colorFromPosition, or picked colors stop lining up with
        // the drawn bands.
        int rectCount = 50;
        int mid = rectCount / 2;

        float width = canvas.getClipBounds().width() / (float)rectCount;
        float height = canvas.getClipBounds().height();

        float currentLeft = 0;
        float currentRight;

        int i = 0;

        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;

        // Fade from white to the base color
        for(i=0; i<mid;i++)
        {
            // Each band is painted before the step, so band 0 is pure white and band 25 is the
            // base color.
            paint.setColor(Color.argb(255, (int)(r * 255.0f), (int)(g * 255.0f), (int)(b * 255.0f)));

            currentRight = currentLeft + width;

            canvas.drawRect(currentLeft, 0, currentRight, height, paint);

            // Moves each channel 1/25 of the way from white toward the base; e.g. for base red
            // (1,0,0), r stays at 1 while g and b fall by 0.04 per band.
            r = (float)(r - (1.0 - redValue) / (rectCount / 2.0));
            g = (float)(g - (1.0 - greenValue) / (rectCount / 2.0));
            b = (float)(b - (1.0 - blueValue) / (rectCount / 2.0));

            currentLeft = currentRight;
        }

        // Fade from the base color to black
        for(i=0; i<mid;i++)
        {
            paint.setColor(Color.argb(255, (int)(r * 255.0f), (int)(g * 255.0f), (int)(b * 255.0f)));

            currentRight = currentLeft + width;

            canvas.drawRect(currentLeft, 0, currentRight, height, paint);

            // Lowers each channel by 1/25 of its base value, so band 49 is 1/25 of the base, just
            // above black.
            r = (float)(r - redValue / (rectCount / 2.0));
            g = (float)(g - greenValue / (rectCount / 2.0));
            b = (float)(b - blueValue / (rectCount / 2.0));

            currentLeft = currentRight;
        }
    }

    public void setColor(float r, float g, float b)
    {
        redValue = r;
        greenValue = g;
        blueValue = b;

        // Schedules onDraw so the gradient follows the new base.
        invalidate();
    }

    public int colorFromPosition(float xPos, float yPos)
    {
        int rectCount = 50;
        int mid = rectCount / 2;

        float width = getWidth() / (float)rectCount;
        float height = getHeight();

        // First figure out what step the view is from the left
        float step = xPos / width;

        float r;
        float g;
        float b;

        // step is measured in band widths; below the middle, with t = step/25, each channel is (1
        // - t) + base * t, blending white into the base.
        if(step < mid)
        {
           r = 1.0f - (step / mid);
           g = 1.0f - (step / mid);
           b = 1.0f - (step / mid);

           r += redValue * (step / mid);
           g += greenValue * (step / mid);
           b += blueValue * (step / mid);
        }
        else
        {
            // Past the middle, t runs from 0 to 1 from base to black; e.g. base red at three
            // quarters of the width gives step 37.5, t 0.5 and r 0.5, so argb(255,127,0,0).
            step = (step - mid) / mid;

            r = redValue - (redValue * step);
            g = greenValue - (greenValue * step);
            b = blueValue - (blueValue * step);
        }

        // Touches left of or beyond the view give t outside 0..1, so each channel is clamped
        // before conversion.
        if(r > 1.0f)
            r = 1.0f;

        if(r < 0.0f)
            r = 0.0f;

        if(g > 1.0f)
            g = 1.0f;

        if(g < 0.0f)
            g = 0.0f;

        if(b > 1.0f)
            b = 1.0f;

        if(b < 0.0f)
            b = 0.0f;

        return Color.argb(255, (int)(r * 255.0f), (int)(g * 255.0f), (int)(b * 255.0f));
    }
}
