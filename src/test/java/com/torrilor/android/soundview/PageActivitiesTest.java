/*
 * Starts the help and info screens under Robolectric and checks which asset URL each screen's
 * WebView last loaded. It then opens that asset from the app's assets and checks for a phrase in
 * the page text. The help test runs twice, adding the night qualifier between runs to check that
 * the dark page is chosen. The info test passes its page in an Intent extra named URL.
 */
package com.torrilor.android.soundview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PageActivitiesTest
{
    private static String loadedUrl(Activity activity)
    {
        // Robolectric's WebView shadow records the URL given to loadUrl without rendering or
        // fetching anything, so this reads only what the screen asked for.
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** The text of the app's page behind a file:///android_asset/ URL. */
    private static String page(String url) throws Exception
    {
        String name = url.substring("file:///android_asset/".length());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception
    {
        String url = loadedUrl(Robolectric.setupActivity(HelpActivity.class));
        assertEquals("file:///android_asset/soundview_help.html", url);
        assertTrue(page(url).contains("Double tap"));

        RuntimeEnvironment.setQualifiers("+night");
        url = loadedUrl(Robolectric.setupActivity(HelpActivity.class));
        assertEquals("file:///android_asset/soundview_help_night.html", url);
        assertTrue(page(url).contains("background-color: #000000"));
    }

    @Test
    public void infoShowsThePageItIsGiven() throws Exception
    {
        String privacy = "file:///android_asset/soundview_privacy.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("URL", privacy);

        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();

        assertEquals(privacy, loadedUrl(info));
        assertTrue(page(privacy).contains("neither stored nor sent"));
    }
}
