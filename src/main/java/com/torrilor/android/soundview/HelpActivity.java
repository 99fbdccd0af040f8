/*
 * Shows the bundled help page in a WebView, choosing a night-themed page when the system is in
 * dark mode. A progress bar in the same layout is shown while the page loads and hidden once
 * loading reaches 100.
 */
package com.torrilor.android.soundview;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torrilor.android.utilities.RWLogger;

public class HelpActivity extends Activity {

    private RWLogger logger = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        logger = RWLogger.getInstance();
        logger.method_entry_trace();

        setContentView( R.layout.activity_info );

        progressBar = findViewById( R.id.spinner );

        webView = findViewById( R.id.webView1 );
        // Configuration.isNightModeActive exists only from API 30, so older devices always get the
        // light page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            webView.loadUrl("file:///android_asset/soundview_help.html");
        } else {

            Configuration config = getResources().getConfiguration();
            boolean isDarkThemeOn = config.isNightModeActive();
            if (isDarkThemeOn) {

                // Here is dark mode
                webView.loadUrl("file:///android_asset/soundview_help_night.html");
            } else {

                // Here is light mode
                webView.loadUrl("file:///android_asset/soundview_help.html");
            }
        }

        webView.setWebChromeClient( new WebChromeClient() {

            @Override
            public void onProgressChanged( WebView v, int newProgress ) {

                super.onProgressChanged( v, newProgress );

                // Progress above 0 shows the spinner and 100 hides it; a jump straight to 100 runs
                // both checks and leaves it hidden.
                if ( newProgress > 0 ) {

                    progressBar.setVisibility( View.VISIBLE );        // request start SPINNER
                }

                if ( newProgress >= 100 ) {

                    progressBar.setVisibility( View.INVISIBLE );        // request stop SPINNER
                }
            }
        } );
    }
}
