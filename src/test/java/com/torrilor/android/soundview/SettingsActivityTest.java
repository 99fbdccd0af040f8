/*
 * Drives the settings screen under Robolectric and checks that each control writes its value into
 * both the Configuration singleton and the SoundViewPreferences file. It also checks that each
 * button starts the expected activity. Configuration, the consent information and RWUtilities hold
 * state for the whole process, so setUp resets all three before it creates the activity. Otherwise
 * one test's choices would show up in the next.
 */
package com.torrilor.android.soundview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.RWUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    private final Configuration config = Configuration.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;

    @Before
    public void setUp()
    {
        config.setDefaults();
        // The tests rely on this order: the screen starts at "48.0 kHz", and spinner position 1
        // must give 44100.
        config.setSupportedSampleRates(new ArrayList<>(Arrays.asList(48000, 44100, 22050)));
        // Returns the consent status to UNKNOWN, so each new activity starts with consent not yet
        // gathered.
        UserMessagingPlatform.getConsentInformation(context).reset();
        RWUtilities.getInstance().setAdPrivacyDisplayed(false);
        activity = Robolectric.setupActivity(SettingsActivity.class);
    }

    private SharedPreferences prefs()
    {
        return context.getSharedPreferences("SoundViewPreferences", Context.MODE_PRIVATE);
    }

    private void select(int spinnerId, int position)
    {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Spinner selection listeners are notified through posted work, so the main looper is run
        // before the test reads the results.
        ShadowLooper.idleMainLooper();
    }

    private Intent click(int buttonId)
    {
        activity.findViewById(buttonId).performClick();
        // Returns the Intent of the next activity started, or null if none was started; each call
        // removes that Intent from Robolectric's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsChangeTheConfigurationAndAreSaved()
    {
        // The screen starts at the configured values
        assertEquals(5, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals("48.0 kHz", ((Spinner) activity.findViewById(R.id.sampleRateSpinner)).getSelectedItem());

        select(R.id.spinner1, 2);
        assertEquals(64, config.getSpectrumBars());
        // The bar count is kept as text, while the sample rate below is stored as an int, so each
        // key must be read with the getter of its own type.
        assertEquals("64", prefs().getString("pref_numberSpectrumBars", null));

        select(R.id.spinner2, 4);
        // Window spinner positions are one below the window type: position 4 gives type 5, stored
        // by its name.
        assertEquals(5, config.getWindowType());
        assertEquals("Blackman-Harris", prefs().getString("pref_fftWindowType", null));

        select(R.id.sampleRateSpinner, 1);
        assertEquals(44100, config.getSampleRate());
        assertEquals(44100, prefs().getInt("pref_samplerate", 0));

        activity.findViewById(R.id.checkBox1).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox1)).isChecked());
        assertTrue(config.isSpectralFlames());
        assertTrue(prefs().getBoolean("pref_spectralFlames", false));

        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(80);
        // Progress 80 becomes a decay of 0.8 (80 / 100). The preference holds "80.0", and the
        // label shows 100 − 80 = 20 %.
        assertEquals(0.8, config.getDecay(), 1e-9);
        assertEquals("80.0", prefs().getString("pref_decayRate", null));
        assertEquals("Decay Rate 20 %", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void colorButtonsOpenTheSelectorForTheirColor()
    {
        // The two arrays run in parallel, so the button at index i must start
        // ColorSelectorActivity with the category at index i.
        int[] buttons = {R.id.waveformColorButton, R.id.lowerSpectrumColorButton, R.id.upperSpectrumColorButton};
        String[] categories = {"waveformcolor", "lowerspectrumcolor", "upperspectrumcolor"};
        for (int i = 0; i < buttons.length; i++)
        {
            Intent intent = click(buttons[i]);
            assertEquals(ColorSelectorActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.hasCategory(categories[i]));
        }
    }

    @Test
    public void pageButtonsOpenTheirPages()
    {
        assertEquals(HelpActivity.class.getName(), click(R.id.helpButton).getComponent().getClassName());

        Intent apps = click(R.id.appsButton);
        assertEquals(InfoActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("https://www.appmaker.example/mobileapps-android.php", apps.getStringExtra("URL"));

        Intent privacy = click(R.id.privacyButton);
        assertEquals(InfoActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:///android_asset/soundview_privacy.html", privacy.getStringExtra("URL"));

        // The night qualifier affects only activities created after it is set, so the screen is
        // rebuilt before the privacy button is clicked again.
        RuntimeEnvironment.setQualifiers("+night");
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("file:///android_asset/soundview_privacy_night.html", click(R.id.privacyButton).getStringExtra("URL"));
    }

    @Test
    public void adPrivacyGathersConsent()
    {
        View adPrivacy = activity.findViewById(R.id.adPrivacyButton);
        View indicator = activity.findViewById(R.id.activityIndicator);
        assertEquals(View.VISIBLE, adPrivacy.getVisibility());
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        // The UMP classes on this classpath answer synchronously: an update sets the status to
        // REQUIRED, and the form load then reports INTERNAL_ERROR. So everything below is settled
        // when performClick returns, without idling the looper.
        adPrivacy.performClick();

        // The stand-in has no form to show: the gathering ends at once with its error
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED,
                UserMessagingPlatform.getConsentInformation(context).getConsentStatus());
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        assertTrue(RWUtilities.getInstance().getAdPrivacyDisplayed());
        assertTrue(RWUtilities.getInstance().adConsentRequired(context));
        assertFalse(RWUtilities.getInstance().canRequestAds(context));
    }
}
