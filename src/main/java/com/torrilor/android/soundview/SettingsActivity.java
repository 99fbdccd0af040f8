/*
 * Lets the user view and change the visualizer settings held in the shared Configuration
 * singleton. onCreate binds the views and scales the text styles to device type and screen
 * density. It then makes this activity the listener for every control and loads the current values
 * into the spinners, checkbox, seek bar and color swatches. Control changes are written to
 * Configuration and saved at once through saveConfiguration, and it is saved again on back press.
 * Colors are picked in ColorSelectorActivity, and onResume repaints the swatches from
 * Configuration so a pick made there shows on return.
 */
package com.torrilor.android.soundview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.torrilor.android.utilities.Configuration;
import com.torrilor.android.utilities.Constants;
import com.torrilor.android.utilities.GoogleMobileAdsConsentManager;
import com.torrilor.android.utilities.RWLogger;
import com.torrilor.android.utilities.RWUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One instance handles clicks, spinner selections and seek bar changes for all of its controls, so
 * each callback tells its sources apart by comparing the passed view against the fields below.
 */
public class SettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener {
	
	private RWLogger logger = null;
	private RWUtilities utils = null;
	private DecimalFormat percentFormatter = null;
	private DecimalFormat oneDecimalRightDF = null;
	/**
	 * Filled by setSampleRates from Configuration. Spinner position i maps to element i, and both
	 * getSampleRateIndex and onItemSelected depend on that order.
	 */
	private ArrayList<Integer> availableSampleRates = null;
	
	private Button helpButton = null;
	private Button appsButton = null;
	private Button waveformColorButton = null;
	private Button lowerSpectrumColorButton = null;
	private Button upperSpectrumColorButton = null;
	private Button privacyPolicyButton = null;
	private Button adPrivacyButton = null;
	private TextView spectralFlamesText = null;
	private TextView numberOfBarsText = null;
	private TextView fftWindowTypeText = null;
	private TextView decayRateText = null;
	private TextView sampleRatesText = null;
	private View waveformColorView = null;
	private View lowerSpectrumColorView = null;
	private View upperSpectrumColorView = null;
	private Spinner spectrumBarSpinner = null;
	private Spinner sampleRatesSpinner = null;
	private Spinner fftWindowSpinner = null;
	private CheckBox spectralFlamesCB = null;
	private SeekBar decayRate = null;
	private ProgressBar activityIndicator = null;

	
	/**
	 * Shared singleton; every change made on this screen is written here and persisted with
	 * saveConfiguration.
	 */
	private Configuration config = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    try {
	
		    super.onCreate(savedInstanceState);
		    
		    logger = RWLogger.getInstance();
		    logger.method_entry_trace();
		    
		    utils = RWUtilities.getInstance();
		    setContentView(R.layout.activity_configuration);
		    
		    config = Configuration.getInstance();
		    
		    DisplayMetrics metrics = getResources().getDisplayMetrics();
		    
		    percentFormatter = new DecimalFormat("##.##");
		    oneDecimalRightDF = new DecimalFormat("##.#");
		    
		    helpButton = findViewById(R.id.helpButton);
		    appsButton = findViewById(R.id.appsButton);
		    waveformColorButton = findViewById(R.id.waveformColorButton);
		    lowerSpectrumColorButton = findViewById(R.id.lowerSpectrumColorButton);
		    upperSpectrumColorButton = findViewById(R.id.upperSpectrumColorButton);
		    privacyPolicyButton = findViewById(R.id.privacyButton);
		    adPrivacyButton = findViewById(R.id.adPrivacyButton);
		    spectralFlamesText = findViewById(R.id.textViewSpectralFlames);
		    numberOfBarsText = findViewById(R.id.textView4);
		    fftWindowTypeText = findViewById(R.id.textView5);
		    decayRateText = findViewById(R.id.textView2);
		    sampleRatesText = findViewById(R.id.sampleRates);
		    
		    waveformColorView = findViewById(R.id.waveformColorView);
		    lowerSpectrumColorView = findViewById(R.id.lowerSpectrumColorView);
		    upperSpectrumColorView = findViewById(R.id.upperSpectrumColorView);
		    spectrumBarSpinner = findViewById(R.id.spinner1);
		    sampleRatesSpinner = findViewById(R.id.sampleRateSpinner);
		    fftWindowSpinner = findViewById(R.id.spinner2);
		    spectralFlamesCB = findViewById(R.id.checkBox1);
		    activityIndicator = findViewById(R.id.activityIndicator);
		    
		    decayRate = findViewById(R.id.seekBar2);
		    
		    
		    // Phones use Tiny styles up to and including density 2.0 and Small above it. Tablets
		    // use Medium below 2.0 and Large from 2.0 up, so a density of exactly 2.0 gets Tiny on
		    // a phone but Large on a tablet.
		    if (!utils.isTablet(this)) {
		    	if (metrics.density <= 2.0f) {
			    	helpButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	appsButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	waveformColorButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	lowerSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	upperSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	privacyPolicyButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	adPrivacyButton.setTextAppearance(R.style.SVSettingsButtonTiny);
			    	decayRateText.setTextAppearance(R.style.SVSettingsTiny);
		    		spectralFlamesText.setTextAppearance(R.style.SVSettingsTiny);
		    		numberOfBarsText.setTextAppearance(R.style.SVSettingsTiny);
		    		fftWindowTypeText.setTextAppearance(R.style.SVSettingsTiny);
		    		sampleRatesText.setTextAppearance(R.style.SVSettingsTiny);
		    	} else {
			    	helpButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	appsButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	waveformColorButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	lowerSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	upperSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	privacyPolicyButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	adPrivacyButton.setTextAppearance(R.style.SVSettingsButtonSmall);
			    	decayRateText.setTextAppearance(R.style.SVSettingsSmall);
		    		spectralFlamesText.setTextAppearance(R.style.SVSettingsSmall);
		    		numberOfBarsText.setTextAppearance(R.style.SVSettingsSmall);
		    		fftWindowTypeText.setTextAppearance(R.style.SVSettingsSmall);
		    		sampleRatesText.setTextAppearance(R.style.SVSettingsSmall);
		    	}
		    } else {
		    	if (metrics.density < 2.0f) {
			    	helpButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	appsButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	waveformColorButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	lowerSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	upperSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	privacyPolicyButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	adPrivacyButton.setTextAppearance(R.style.SVSettingsButtonMedium);
			    	decayRateText.setTextAppearance(R.style.SVSettingsMedium);
		    		spectralFlamesText.setTextAppearance(R.style.SVSettingsMedium);
		    		numberOfBarsText.setTextAppearance(R.style.SVSettingsMedium);
		    		fftWindowTypeText.setTextAppearance(R.style.SVSettingsMedium);
		    		sampleRatesText.setTextAppearance(R.style.SVSettingsMedium);
		    	} else {
			    	helpButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	appsButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	waveformColorButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	lowerSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	upperSpectrumColorButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	privacyPolicyButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	adPrivacyButton.setTextAppearance(R.style.SVSettingsButtonLarge);
			    	decayRateText.setTextAppearance(R.style.SVSettingsLarge);
		    		spectralFlamesText.setTextAppearance(R.style.SVSettingsLarge);
		    		numberOfBarsText.setTextAppearance(R.style.SVSettingsLarge);
		    		fftWindowTypeText.setTextAppearance(R.style.SVSettingsLarge);
		    		sampleRatesText.setTextAppearance(R.style.SVSettingsLarge);
		    	}
		    }
		    
		    // Listeners are attached before the initial values are set below, so those setters can
		    // fire the callbacks, which write the same values back and save the configuration.
		    helpButton.setOnClickListener(this);
		    appsButton.setOnClickListener(this);
		    waveformColorButton.setOnClickListener(this);
		    lowerSpectrumColorButton.setOnClickListener(this);
		    upperSpectrumColorButton.setOnClickListener(this);
		    privacyPolicyButton.setOnClickListener(this);
		    adPrivacyButton.setOnClickListener(this);
		    spectrumBarSpinner.setOnItemSelectedListener(this);
		    sampleRatesSpinner.setOnItemSelectedListener(this);
		    fftWindowSpinner.setOnItemSelectedListener(this);
		    spectralFlamesCB.setOnClickListener(this);
		    decayRate.setOnSeekBarChangeListener(this);
			
			// Hidden unless ads are enabled and consent is required, so the consent form can only
			// be reopened where it applies.
			adPrivacyButton.setVisibility(View.GONE);
			if (Constants.DISPLAY_ADS) {
				if (utils.adConsentRequired(this) == true) {
					adPrivacyButton.setVisibility(View.VISIBLE);
				}
			}
		    
		    setSpectrumBars();
		    setSampleRates();
		    setFFTWindow();
		  
		    spectralFlamesCB.setChecked(config.isSpectralFlames());
		    // Stored decay is a fraction and the seek bar works in hundredths, so 0.85 becomes
		    // progress 85.
		    decayRate.setProgress((int) (config.getDecay() * 100));
		    
		    activityIndicator.setActivated(false);
		    activityIndicator.setVisibility(View.INVISIBLE);
		    
		    setColorViewColors();
	    } catch (Exception e) {
	    	logger.exception(null, e);
	    }
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		logger.method_entry_trace();
		
		// Runs on return from ColorSelectorActivity as well, so a color chosen there replaces the
		// swatch painted in onCreate.
		setColorViewColors();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		try {
			logger.method_entry_trace();
			
			if (view == helpButton) {
				Intent helpIntent = new Intent(this, HelpActivity.class);
				// Every activity launched from this screen uses request code 1.
				startActivityForResult(helpIntent, 1);
			} else if (view == appsButton) {
				Intent appsIntent = new Intent(this, InfoActivity.class);
				appsIntent.addCategory("APPS");
				appsIntent.putExtra("URL", "https://www.appmaker.example/mobileapps-android.php");
				startActivityForResult(appsIntent, 1);

			} else if (view == privacyPolicyButton) {
				Intent privacyIntent = new Intent(this, InfoActivity.class);
				privacyIntent.addCategory("PRIVACY");
				// Configuration.isNightModeActive exists only from API 30, so older devices always
				// get the light privacy page.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (getResources().getConfiguration().isNightModeActive() == true) {
						privacyIntent.putExtra("URL", "file:///android_asset/soundview_privacy_night.html");
					} else {
						privacyIntent.putExtra("URL", "file:///android_asset/soundview_privacy.html");
					}
				} else 	{
					privacyIntent.putExtra("URL", "file:///android_asset/soundview_privacy.html");
				}
				startActivityForResult(privacyIntent, 1);
			} else if (view == waveformColorButton) {
				Intent listIntent = new Intent(this, ColorSelectorActivity.class);
				// The category tells ColorSelectorActivity which of the three colors it is
				// editing.
				listIntent.addCategory("waveformcolor");
				startActivityForResult(listIntent, 1);
			} else if (view == lowerSpectrumColorButton) {
				Intent listIntent = new Intent(this, ColorSelectorActivity.class);
				listIntent.addCategory("lowerspectrumcolor");
				startActivityForResult(listIntent, 1);
			} else if (view == upperSpectrumColorButton) {
				Intent listIntent = new Intent(this, ColorSelectorActivity.class);
				listIntent.addCategory("upperspectrumcolor");
				startActivityForResult(listIntent, 1);
			} else if (view == spectralFlamesCB) {
				config.setSpectralFlames(spectralFlamesCB.isChecked());
				config.saveConfiguration(SettingsActivity.this);
			} else if (view == adPrivacyButton) {
				// Reopens the ad consent form; the button is only visible when consent is
				// required.
				updateAdConsent(this);
			}
			
		} catch (Exception e) {
			logger.exception(null, e);
		}

	}
	
	@Override
	public void onBackPressed() {
		// Saved before super, because the default back handling finishes the activity.
		config.saveConfiguration(SettingsActivity.this);
		super.onBackPressed();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {

			logger.method_entry_trace();
			
			logger.debug(null, "Postion Selected :" + position);
			
			int value = 0;
			
			if (parent == spectrumBarSpinner) {
				
				// Positions map to powers of two starting at 16: position 0 gives 16 bars, 1 gives
				// 32 and 2 gives 64. setSpectrumBars applies the inverse.
				value = (int) Math.pow(2, position + 4);
				config.setSpectrumBars(value);

				
			} else if (parent == fftWindowSpinner) {
				
				// Window types are numbered from 1 while spinner positions start at 0;
				// setFFTWindow subtracts the 1 again.
				value = position + 1;
				config.setFFTWindowType(value);
				
			} else if (parent == sampleRatesSpinner) {
				value = availableSampleRates.get(position);
				// Non-positive entries are not stored, but the configuration is still saved below.
				if (value > 0) {
					config.setSampleRate(value);
				}
				logger.debug(null, "Selected Sample Rate : " + value);
			}
			
			// Runs for any spinner, including one that matched no branch, so each selection event
			// saves the whole configuration.
			config.saveConfiguration(SettingsActivity.this);
		} catch (Exception e) {
			logger.exception(null, e);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		logger.method_entry_trace();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		try {
			logger.method_entry_trace();

			logger.debug(null, "Progress Level :" + progress);
			
			if (seekBar == decayRate) {
				// The label shows the complement of the progress as a percentage: progress 85
				// gives (1 - 0.85) * 100 = 15, shown as "Decay Rate 15 %".
				String value = oneDecimalRightDF.format((1 - (progress / 100.0)) * 100);
				
				value = value + " %";
				
				decayRateText.setText("Decay Rate " + value);
				
				// Passes the raw seek bar progress, not the fraction read back by getDecay in
				// onCreate.
				config.setDecay(progress);
		
				config.saveConfiguration(SettingsActivity.this);
			}
		} catch (Exception e) {
			logger.exception(null, e);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		logger.method_entry_trace();

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		logger.method_entry_trace();

	}

	private void setSpectrumBars() {
		
		try {
			logger.method_entry_trace();
			
			// Inverse of the mapping in onItemSelected: 64 bars gives log2(64) = 6, so position 6
			// - 4 = 2. A count that is not a power of two is truncated to the lower position.
			double powerof2 = Math.log(config.getSpectrumBars())/Math.log(2);
			
			int position = (int) powerof2 - 4;
			
			spectrumBarSpinner.setSelection(position);
		} catch (Exception e) {
			logger.exception(null, e);
		}

	}
	
	private void setSampleRates() {
		try {
			
			availableSampleRates = config.getSupportedSampleRates();

			ArrayList<String> sr = new ArrayList<>();
			
			for (int value : availableSampleRates) {
				// Labels are in kHz with one decimal place or more: 44100 becomes "44.1 kHz" and
				// 48000 becomes "48.0 kHz".
				String valueStr = String.valueOf(value / 1000.0) + " kHz";
				sr.add(valueStr);
			}
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sr);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sampleRatesSpinner.setAdapter(spinnerArrayAdapter);
			
			// Selecting after setAdapter ensures the position exists in the new adapter.
			int position = getSampleRateIndex(config.getSampleRate());
			
			sampleRatesSpinner.setSelection(position);
		} catch (Exception e) {
			logger.exception(null, e);
		}

	}
	
	/**
	 * Linear scan returning the position of value in availableSampleRates. With duplicates the
	 * last match wins. A value of zero or less, or one not in the list, gives 0, the first entry.
	 * An empty list with a positive value throws on get(0), and the catch in setSampleRates logs
	 * it.
	 */
	private int getSampleRateIndex(int value) {
		int result = 0;
		int count = 0;
		
		if (value > 0) {
			
			boolean done = false;
			
			while (done == false) {
				
				// The Integer element is unboxed before comparison, so this compares values, not
				// references.
				if (availableSampleRates.get(count) == value) {
					result = count;
				}
				
				count += 1;
				
				if (count >= availableSampleRates.size()) {
					done = true;
				}
				
			}
		}
		
		return result;
	}

	private void setFFTWindow() {
		
		try {
			logger.method_entry_trace();
			
			// A window type below 1 gives a negative position; the exception it raises is logged.
			fftWindowSpinner.setSelection(config.getWindowType() - 1);
		} catch (Exception e) {
			logger.exception(null, e);
		}

	}

	private void setColorViewColors() {
		
		try {

			logger.method_entry_trace();
			
			// Colors are stored as hex without the leading "#", for example "FF0000". A malformed
			// value throws in parseColor, and any swatch after it keeps its previous color.
			int color = Color.parseColor("#" + config.getWaveformColor());
			waveformColorView.setBackgroundColor(color);
			
			color = Color.parseColor("#" + config.getLowerSpectrumColor());
			lowerSpectrumColorView.setBackgroundColor(color);
			
			color = Color.parseColor("#" + config.getUpperSpectrumColor());
			upperSpectrumColorView.setBackgroundColor(color);
		} catch (Exception e) {
			logger.exception(null, e);
		}
	}
	
	/**
	 * Returns the RGB complement of a six-digit hex color, or null if the length is not six, the
	 * string is null or the digits are invalid.
	 */
	@SuppressWarnings("unused")
	private String invertHex(String hex) {
		
		String result = null;
		
		try {
			
			if (hex.length() != 6) return null;

			String rs =  hex.toUpperCase();
			
			String r = rs.substring(0, 2);
			String g = rs.substring(2, 4);
			String b = rs.substring(4, 6);
			
			int ri = Integer.valueOf(r, 16);
			int gi = Integer.valueOf(g, 16);
			int bi = Integer.valueOf(b, 16);
			
			// Subtraction binds tighter than &, so this is (255 - ri) & 0xFF; for example "1A2B3C"
			// becomes "E5D4C3".
			ri = 255 - ri & 0xFF;
			gi = 255 - gi & 0xFF;
			bi = 255 - bi & 0xFF;

			rs = String.format("%02X", ri);
			String gs = String.format("%02X", gi);
			String bs = String.format("%02X", bi);
			
			result = rs + gs + bs;
		} catch (Exception e) {
			logger.exception(null, e);
		}

		return result;
	}
	
	/**
	 * Converts a six-digit hex color to a grey hex color using luminosity weights, returning null
	 * on bad input like invertHex.
	 */
	@SuppressWarnings("unused")
	private String luminosityGreyscale(String hex) {
		
		String result = null;

		try {
			
			if (hex.length() != 6) return null;

			String rs =  hex.toUpperCase();
			
			String r = rs.substring(0, 2);
			String g = rs.substring(2, 4);
			String b = rs.substring(4, 6);
			
			int ri = Integer.valueOf(r, 16);
			int gi = Integer.valueOf(g, 16);
			int bi = Integer.valueOf(b, 16);
			
			// Luminosity weighting
			
			int grey = (int) (ri * 0.21f) + (int) (gi * 0.72f) + (int) (bi * 0.07f) & 0xFF;
			
			// Each weighted channel is truncated before summing: "FF0000" gives 53, so "353535",
			// and "FFFFFF" gives 53 + 183 + 17 = 253, so "FDFDFD" rather than white.
			String cs = String.format("%02X", grey);

			result = cs + cs + cs;
		} catch (Exception e) {
			logger.exception(null, e);
		}
		
		return result;
	}
	
	/**
	 * Converts a six-digit hex color to a grey hex color using equal weights, returning null on
	 * bad input.
	 */
	@SuppressWarnings("unused")
	private String averageGreyscale(String hex) {
		
		String result = null;

		try {
			
			if (hex.length() != 6) return null;

			String rs =  hex.toUpperCase();
			
			String r = rs.substring(0, 2);
			String g = rs.substring(2, 4);
			String b = rs.substring(4, 6);
			
			int ri = Integer.valueOf(r, 16);
			int gi = Integer.valueOf(g, 16);
			int bi = Integer.valueOf(b, 16);
			
			// Simple average of the three channels
			
			int grey = (int) (ri * 0.333f) + (int) (gi * 0.333f) + (int) (bi * 0.333f) & 0xFF;
			
			// Each channel times 0.333 is truncated before summing, so "FFFFFF" gives 84 * 3 = 252
			// and yields "FCFCFC".
			String cs = String.format("%02X", grey);

			result = cs + cs + cs;
		} catch (Exception e) {
			logger.exception(null, e);
		}
		
		return result;
	}
	
	/**
	 * Shows the progress indicator, clears the stored consent state and then asks
	 * GoogleMobileAdsConsentManager to gather consent again. The indicator is hidden only in the
	 * completion callback.
	 */
	private void updateAdConsent(Activity activity) {
		
		try {
			
			logger.method_entry_trace();
			activityIndicator.setActivated(true);
			activityIndicator.setVisibility(ProgressBar.VISIBLE);
			
			ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
			// Resetting the consent information discards the saved consent status, so
			// gatherConsent shows the form again instead of reusing the earlier answer.
			consentInformation.reset();
			
			GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
					GoogleMobileAdsConsentManager.getInstance(activity);
			googleMobileAdsConsentManager.gatherConsent(
					SettingsActivity.this,
					consentError -> {
						// The callback runs whether or not consent gathering failed; an error is
						// only logged.
						if (consentError != null) {
							// Consent not obtained in current session.
							logger.error(null, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
						}
						
						activityIndicator.setActivated(false);
						activityIndicator.setVisibility(ProgressBar.INVISIBLE);
						
						// Set even after an error, so the display is recorded once the flow has
						// finished.
						utils.setAdPrivacyDisplayed(true);
					});
		} catch (Exception e) {
			logger.exception(null, e);
		}
		
		
	}
}
