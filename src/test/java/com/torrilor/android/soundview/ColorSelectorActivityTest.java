/*
 * Opens ColorSelectorActivity to edit the lower spectrum colour, touches its spectrum and slider
 * views with dispatched ACTION_DOWN events, and checks the colour shown, what the select button
 * saves and that the activity finishes. Colours are compared on their low 24 bits only.
 */
package com.torrilor.android.soundview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.torrilor.android.utilities.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorSelectorActivityTest
{
    private final Configuration config = Configuration.getInstance();
    private ColorSelectorActivity activity;

    @Before
    public void setUp()
    {
        config.setDefaults();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorSelectorActivity.class)
                .addCategory("lowerspectrumcolor");
        activity = Robolectric.buildActivity(ColorSelectorActivity.class, intent).setup().get();
    }

    private int shownColor()
    {
        // The mask drops the alpha byte so that only RGB is compared.
        return ((ColorDrawable) activity.findViewById(R.id.colorView).getBackground()).getColor() & 0xFFFFFF;
    }

    private void touch(float x, float y)
    {
        // Coordinates are in the activity's window, so touches are offset by each view's left and
        // top.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void pickLightenAndSelectAColor()
    {
        // The category's colour to start
        assertEquals(0x0000F0, shownColor());

        ColorSpectrumView spectrum = activity.findViewById(R.id.colorSpectrumView);
        float x = spectrum.getLeft() + spectrum.getWidth() * 0.1f;
        float y = spectrum.getTop() + spectrum.getHeight() * 0.1f;
        touch(x, y);
        int picked = shownColor();
        // colorFromPosition takes coordinates local to the view, so the view's offset is
        // subtracted again.
        assertEquals(spectrum.colorFromPosition(x - spectrum.getLeft(), y - spectrum.getTop()) & 0xFFFFFF, picked);
        assertNotEquals(0x0000F0, picked);

        // Towards white on the slider's left
        View slider = activity.findViewById(R.id.colorSliderView);
        touch(slider.getLeft() + 1, slider.getTop() + slider.getHeight() / 2.0f);
        int lighter = shownColor();
        // Moving toward white raises the blue byte above the picked colour's.
        assertTrue((lighter & 0xFF) > (picked & 0xFF));

        activity.findViewById(R.id.selectButton).performClick();

        // The saved form is six upper-case hex digits without a '#'.
        String hex = String.format("%06X", lighter);
        assertEquals(hex, config.getLowerSpectrumColor());
        assertEquals(hex, RuntimeEnvironment.getApplication()
                .getSharedPreferences("SoundViewPreferences", Context.MODE_PRIVATE)
                .getString("pref_lowerSpectrumColor", null));
        // Only the edited colour changes; the waveform colour keeps its default.
        assertEquals("00F000", config.getWaveformColor());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderGivesTheColourDrawnWhereTouched()
    {
        // Half way from white to the base colour 0000F0
        View slider = activity.findViewById(R.id.colorSliderView);
        touch(slider.getLeft() + slider.getWidth() / 4.0f, slider.getTop() + slider.getHeight() / 2.0f);
        // Each channel lies half way between 255 and the base, truncated: (255 + 0) / 2 = 127 =
        // 0x7F for red and green, and (255 + 240) / 2 = 247 = 0xF7 for blue.
        assertEquals(0x7F7FF7, shownColor());
    }
}
