/*
 * Fixed values shared by the app's display and audio code; none of them change at run time.
 */
package com.torrilor.android.utilities;

/*
  Shared constants
 */
public class Constants
{
    /**
     * 128 × 1024 = 131072.
     */
    public static final int AUDIO_BUFFER_SIZE = 128*1024;
    public static final int DISPLAY_WIDTH = 2048;
    /**
     * 1024.0, half of DISPLAY_WIDTH.
     */
    public static final double HALF_DISPLAY_WIDTH = DISPLAY_WIDTH/2.0;
    public static final Boolean DISPLAY_ADS = true;
    public static final double max_seconds_displayed = 30;
    public static final double hMagFactor = 0.003;
    public static final double ms_adj = 10000.0;
    public static final int NUM_BUFFERS = 1;
}
