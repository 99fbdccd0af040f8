/*
 * Lets the user pick one configured color by touch and saves it. The intent's first category
 * chooses which setting is edited: waveform, lower spectrum or upper spectrum color. A touch on
 * the spectrum view picks a hue and re-bases the slider on that hue. A touch on the slider then
 * picks a lighter or darker shade of it. Both kinds of touch update the preview view and
 * currentColor. The Select button writes currentColor to the configuration as a six-digit hex
 * string, saves the configuration and closes the activity.
 */
package com.torrilor.android.soundview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWLogger;

public class ColorSelectorActivity extends Activity implements View.OnClickListener
{
    private RWLogger logger = null;
    private Configuration config = null;

    private Button selectButton = null;
    private ColorSpectrumView colorSpectrumView = null;
    private ColorSliderView colorSliderView = null;
    private ImageView spectrumCrossHair = null;
    private ImageView sliderCrossHair = null;

    private View colorView = null;
    private DisplayMetrics dm = null;

    /**
     * The preview color as an Android color int; it starts as the configured color and is the
     * value that Select saves.
     */
    private int currentColor = 0;
    /**
     * Subtracted from a touch point so the cross hair image is centered on that point; it is set
     * once the window has focus.
     */
    private float crossHairOffset = 0;
    private float sliderCrossHairOffset = 0;

    // Color spectrum view definitions
    private float colorSpectrumViewTop = 0;
    private float colorSpectrumViewBottom = 0;
    private float colorSpectrumViewLeft = 0;
    private float colorSpectrumViewRight = 0;

    // Color slider view definitions
    private float colorSliderViewTop = 0;
    private float colorSliderViewBottom = 0;
    private float colorSliderViewLeft = 0;
    private float colorSliderViewRight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        logger = RWLogger.getInstance();
        logger.method_entry_trace();
        config = Configuration.getInstance();

        setContentView(R.layout.activity_color_selector);

        selectButton = findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);

        colorView = findViewById(R.id.colorView);
        colorSpectrumView = findViewById(R.id.colorSpectrumView);
        colorSliderView = findViewById(R.id.colorSliderView);

        // Must run after colorView and colorSliderView are found, since it paints the preview and
        // re-bases the slider on the stored color.
        setColorViewBackground();

        dm = getResources().getDisplayMetrics();

        spectrumCrossHair = findViewById(R.id.spectrumCrossHair);
        sliderCrossHair = findViewById(R.id.sliderCrossHair);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        logger.method_entry_trace();

        if(hasFocus)
        {
            // Center the cross hairs
            crossHairOffset = spectrumCrossHair.getRight() * .5f;

            spectrumCrossHair.setX((dm.widthPixels/2.0f) - crossHairOffset);
            spectrumCrossHair.setY((dm.heightPixels/2.0f) - crossHairOffset);

            // Center the slider cross hair
            sliderCrossHairOffset = sliderCrossHair.getRight() * .5f;

            sliderCrossHair.setX((dm.widthPixels/2.0f) - sliderCrossHairOffset);
            // The slider shows its base color unchanged at its horizontal midpoint, so starting
            // there matches the preview.
            sliderCrossHair.setY(colorSliderView.getTop());
        }
    }

    @Override
    public void onClick(View v)
    {
        logger.method_entry_trace();

        // For an opaque color toHexString gives eight digits with the alpha pair first; dropping
        // that pair leaves RRGGBB, e.g. 0xFF3366CC becomes "3366CC", the form
        // setColorViewBackground reads back behind a '#'.
        String colorHex = Integer.toHexString(currentColor).toUpperCase().substring(
            2);

        // Figure out what color we need to set
        String type = (String)this.getIntent().getCategories().toArray()[0];

        // Set the color format and save the result
        if(type.compareTo("waveformcolor") == 0)
        {
            config.setWaveformColor(colorHex);
        }
        else if(type.compareTo("lowerspectrumcolor") == 0)
        {
            config.setLowerSpectrumColor(colorHex);
        }
        else if(type.compareTo("upperspectrumcolor") == 0)
        {
            config.setUpperSpectrumColor(colorHex);
        }

        // Runs for any category, including one that matched none of the three names, in which case
        // no setting changes.
        config.saveConfiguration(this);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Get the event XY
        float x = event.getRawX();
        float y = event.getRawY();

        // Initialize if need be
        if(colorSpectrumViewTop == 0)
        {
            // Bounds are read lazily here because they are only valid after layout.
            colorSpectrumViewTop = colorSpectrumView.getTop();
            colorSpectrumViewBottom = colorSpectrumView.getBottom();
            colorSpectrumViewLeft = colorSpectrumView.getLeft();
            colorSpectrumViewRight = colorSpectrumView.getRight();

            colorSliderViewTop = colorSliderView.getTop();
            colorSliderViewBottom = colorSliderView.getBottom();
            colorSliderViewLeft = colorSliderView.getLeft();
            colorSliderViewRight = colorSliderView.getRight();
        }


        switch (event.getAction())
        {
            // Down and move are handled alike, so dragging keeps updating the color.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Did we touch the view?
                if(x >= colorSpectrumViewLeft && x <= colorSpectrumViewRight)
                {
                    if(y >= colorSpectrumViewTop && y <= colorSpectrumViewBottom)
                    {
                        // Update the color cursor
                        spectrumCrossHair.setX(x - crossHairOffset);
                        spectrumCrossHair.setY(y - crossHairOffset);

                        // Get the color from the color spectrum
                        float localX = x - colorSpectrumView.getLeft();
                        float localY = y - colorSpectrumView.getTop();

                        // The touch is made local to the spectrum view before asking it for the
                        // color under that point.
                        int colorInt = colorSpectrumView.colorFromPosition(localX, localY);

                        colorView.setBackgroundColor(colorInt);
                        currentColor = colorInt;

                        // Now update the slider view with the appropriate color
                        int red = Color.red(colorInt);
                        int green = Color.green(colorInt);
                        int blue = Color.blue(colorInt);

                        // Re-bases the slider on the picked hue, with channels scaled to 0..1 as
                        // setColor expects.
                        colorSliderView.setColor(red / 255.0f, green / 255.0f, blue / 255.0f);

                        // Center the slider cross hair
                        sliderCrossHair.setX((dm.widthPixels/2.0f) - sliderCrossHairOffset);
                        // The slider cross hair goes back to the middle, where the slider yields
                        // exactly the new base color.
                        sliderCrossHair.setY(colorSliderView.getTop());
                    }
                }

                // This is checked independently of the spectrum, so a point inside both views
                // updates from the spectrum first and then from the slider.
                if(x >= colorSliderViewLeft && x <= colorSliderViewRight)
                {
                    if(y >= colorSliderViewTop && y <= colorSliderViewBottom)
                    {
                        // Update the slider cursor
                        sliderCrossHair.setX(x - sliderCrossHairOffset);

                        // Get the color from the slider
                        float localX = x - colorSpectrumView.getLeft();
                        float localY = y - colorSpectrumView.getTop();

                        // The slider uses only the x value, so y has no effect on the returned
                        // shade.
                        int colorInt = colorSliderView.colorFromPosition(localX, localY);

                        colorView.setBackgroundColor(colorInt);
                        currentColor = colorInt;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // Returning true consumes every event, so move and up events keep arriving after a down.
        return true;
    }

    /**
     * Set the color view background to the configured color of the requested category.
     */
    private void setColorViewBackground()
    {
        logger.method_entry_trace();

        int colorInt = 0;

        String type = (String)this.getIntent().getCategories().toArray()[0];

        if(type.compareTo("waveformcolor") ==  0)
        {
            // A six-digit string behind '#' parses as an opaque color.
            colorInt = Color.parseColor("#" + config.getWaveformColor());
        }
        else if(type.compareTo("lowerspectrumcolor") == 0)
        {
            colorInt = Color.parseColor("#" + config.getLowerSpectrumColor());
        }
        else if(type.compareTo("upperspectrumcolor") == 0)
        {
            colorInt = Color.parseColor("#" + config.getUpperSpectrumColor());
        }

        // With no matching category the preview gets 0, which is fully transparent, and the slider
        // is based on black.
        colorView.setBackgroundColor(colorInt);
        // Seeding currentColor means that pressing Select without any touch saves the stored color
        // unchanged.
        currentColor = colorInt;

        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);

        colorSliderView.setColor(red / 255.0f, green / 255.0f, blue / 255.0f);
    }
}
