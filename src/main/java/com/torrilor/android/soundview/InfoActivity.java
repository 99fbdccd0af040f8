/*
 * Loads the URL passed in the launching intent's "URL" extra into a black-backed WebView. A
 * progress bar is shown during loading and hidden when loading completes.
 */
package com.torrilor.android.soundview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torrilor.android.utilities.RWLogger;

public class InfoActivity extends Activity {

    private RWLogger logger = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        logger = RWLogger.getInstance();
        logger.method_entry_trace();

        setContentView( R.layout.activity_info );

        String url = getIntent().getStringExtra( "URL" );

        progressBar = findViewById( R.id.spinner );

        webView = findViewById( R.id.webView1 );
        // An opaque black background shows while the page loads or when there is nothing to show.
        webView.setBackgroundColor( 0xFF000000 );

        // Without the extra, nothing is loaded, so no progress callbacks arrive and the spinner
        // keeps whatever visibility the layout gives it.
        if ( null != url ) {

            webView.loadUrl( url );
        }

        // Visible while progress is between 1 and 99, and hidden again once progress reaches 100.
        webView.setWebChromeClient( new WebChromeClient() {

            @Override
            public void onProgressChanged( WebView view, int progress ) {

                super.onProgressChanged( view, progress );

                if ( progress > 0 ) {

                    progressBar.setVisibility( View.VISIBLE );        // request start SPINNER
                }

                if ( progress >= 100 ) {

                    progressBar.setVisibility( View.INVISIBLE );        // request stop SPINNER
                }
            }
        } );
    }
}
