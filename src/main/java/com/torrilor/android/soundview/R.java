package com.torrilor.android.soundview;

public final class R {

    private R() {

    }

    public static final class array {

        public static int fftWindowType = 0x7f030000;
        public static int numberSpectrumBars = 0x7f030001;

        private array() {

        }
    }

    public static final class color {

        public static int AliceBlue = 0x7f060000;

        public static int AntiqueWhite = 0x7f060001;

        public static int Aqua = 0x7f060002;

        public static int Aquamarine = 0x7f060003;

        public static int Azure = 0x7f060004;

        public static int Beige = 0x7f060005;

        public static int Bisque = 0x7f060006;

        public static int Black = 0x7f060007;

        public static int BlanchedAlmond = 0x7f060008;

        public static int Blue = 0x7f060009;

        public static int BlueViolet = 0x7f06000a;

        public static int Brown = 0x7f06000b;

        public static int BurlyWood = 0x7f06000c;

        public static int CCC = 0x7f06000d;

        public static int CadetBlue = 0x7f06000e;

        public static int Chartreuse = 0x7f06000f;

        public static int Chocolate = 0x7f060010;

        public static int Coral = 0x7f060011;

        public static int CornflowerBlue = 0x7f060012;

        public static int Cornsilk = 0x7f060013;

        public static int Crimson = 0x7f060014;

        public static int Cyan = 0x7f060015;

        public static int DDD = 0x7f060016;

        public static int DarkBlue = 0x7f060017;

        public static int DarkCyan = 0x7f060018;

        public static int DarkGoldenrod = 0x7f060019;

        public static int DarkGray = 0x7f06001a;

        public static int DarkGreen = 0x7f06001b;

        public static int DarkKhaki = 0x7f06001c;

        public static int DarkMagenta = 0x7f06001d;

        public static int DarkNavy = 0x7f06001e;

        public static int DarkOliveGreen = 0x7f06001f;

        public static int DarkOrange = 0x7f060020;

        public static int DarkOrchid = 0x7f060021;

        public static int DarkRed = 0x7f060022;

        public static int DarkSalmon = 0x7f060023;

        public static int DarkSeaGreen = 0x7f060024;

        public static int DarkSlateBlue = 0x7f060025;

        public static int DarkSlateGray = 0x7f060026;

        public static int DarkTurquoise = 0x7f060027;

        public static int DarkViolet = 0x7f060028;

        public static int DeepPink = 0x7f060029;

        public static int DeepSkyBlue = 0x7f06002a;

        public static int DimGray = 0x7f06002b;

        public static int DodgerBlue = 0x7f06002c;

        public static int EEE = 0x7f06002d;

        public static int FFF = 0x7f06002e;

        public static int FireBrick = 0x7f06002f;

        public static int FloralWhite = 0x7f060030;

        public static int ForestGreen = 0x7f060031;

        public static int Fuchsia = 0x7f060032;

        public static int FullGreen = 0x7f060033;

        public static int Gainsboro = 0x7f060034;

        public static int GhostWhite = 0x7f060035;

        public static int Gold = 0x7f060036;

        public static int Goldenrod = 0x7f060037;

        public static int Gray = 0x7f060038;

        public static int Green = 0x7f060039;

        public static int GreenYellow = 0x7f06003a;

        public static int Honeydew = 0x7f06003b;

        public static int HotPink = 0x7f06003c;

        public static int IndianRed = 0x7f06003d;

        public static int Indigo = 0x7f06003e;

        public static int Ivory = 0x7f06003f;

        public static int Khaki = 0x7f060040;

        public static int Lavender = 0x7f060041;

        public static int LavenderBlush = 0x7f060042;

        public static int LawnGreen = 0x7f060043;

        public static int LemonChiffon = 0x7f060044;

        public static int LightBlue = 0x7f060045;

        public static int LightCoral = 0x7f060046;

        public static int LightCyan = 0x7f060047;

        public static int LightGoldenrodYellow = 0x7f060048;

        public static int LightGreen = 0x7f060049;

        public static int LightGrey = 0x7f06004a;

        public static int LightPink = 0x7f06004b;

        public static int LightSalmon = 0x7f06004c;

        public static int LightSeaGreen = 0x7f06004d;

        public static int LightSkyBlue = 0x7f06004e;

        public static int LightSlateGray = 0x7f06004f;

        public static int LightSteelBlue = 0x7f060050;

        public static int LightYellow = 0x7f060051;

        public static int Lime = 0x7f060052;

        public static int LimeGreen = 0x7f060053;

        public static int Linen = 0x7f060054;

        public static int Magenta = 0x7f060055;

        public static int Maroon = 0x7f060056;

        public static int MediumAquamarine = 0x7f060057;

        public static int MediumBlue = 0x7f060058;

        public static int MediumOrchid = 0x7f060059;

        public static int MediumPurple = 0x7f06005a;

        public static int MediumSeaGreen = 0x7f06005b;

        public static int MediumSlateBlue = 0x7f06005c;

        public static int MediumSpringGreen = 0x7f06005d;

        public static int MediumTurquoise = 0x7f06005e;

        public static int MediumVioletRed = 0x7f06005f;

        public static int MidnightBlue = 0x7f060060;

        public static int MintCream = 0x7f060061;

        public static int MistyRose = 0x7f060062;

        public static int Moccasin = 0x7f060063;

        public static int NavajoWhite = 0x7f060064;

        public static int Navy = 0x7f060065;

        public static int OldLace = 0x7f060066;

        public static int Olive = 0x7f060067;

        public static int OliveDrab = 0x7f060068;

        public static int Orange = 0x7f060069;

        public static int OrangeRed = 0x7f06006a;

        public static int Orchid = 0x7f06006b;

        public static int PaleGoldenrod = 0x7f06006c;

        public static int PaleGreen = 0x7f06006d;

        public static int PaleTurquoise = 0x7f06006e;

        public static int PaleVioletRed = 0x7f06006f;

        public static int PapayaWhip = 0x7f060070;

        public static int PeachPuff = 0x7f060071;

        public static int Peru = 0x7f060072;

        public static int Pink = 0x7f060073;

        public static int Plum = 0x7f060074;

        public static int PowderBlue = 0x7f060075;

        public static int Purple = 0x7f060076;

        public static int Red = 0x7f060077;

        public static int RosyBrown = 0x7f060078;

        public static int RoyalBlue = 0x7f060079;

        public static int SaddleBrown = 0x7f06007a;

        public static int Salmon = 0x7f06007b;

        public static int SandyBrown = 0x7f06007c;

        public static int SeaGreen = 0x7f06007d;

        public static int Seashell = 0x7f06007e;

        public static int Sienna = 0x7f06007f;

        public static int Silver = 0x7f060080;

        public static int SkyBlue = 0x7f060081;

        public static int SlateBlue = 0x7f060082;

        public static int SlateGray = 0x7f060083;

        public static int Snow = 0x7f060084;

        public static int SpringGreen = 0x7f060085;

        public static int SteelBlue = 0x7f060086;

        public static int Tan = 0x7f060087;

        public static int Teal = 0x7f060088;

        public static int Thistle = 0x7f060089;

        public static int Tomato = 0x7f06008a;

        public static int TransGreen = 0x7f06008b;

        public static int Transparent = 0x7f06008c;

        public static int Turquoise = 0x7f06008d;

        public static int Violet = 0x7f06008e;

        public static int Wheat = 0x7f06008f;

        public static int White = 0x7f060090;

        public static int WhiteSmoke = 0x7f060091;

        public static int Yellow = 0x7f060092;

        public static int YellowGreen = 0x7f060093;

        public static int black = 0x7f0600b5;

        public static int colorAccent = 0x7f0600c8;

        public static int colorBlack = 0x7f0600c9;

        public static int colorBlue = 0x7f0600ca;

        public static int colorPrimary = 0x7f0600cb;

        public static int colorPrimaryDark = 0x7f0600cc;

        public static int colorWhite = 0x7f0600cd;

        public static int purple_200 = 0x7f0603a1;

        public static int purple_500 = 0x7f0603a2;

        public static int purple_700 = 0x7f0603a3;

        public static int teal_200 = 0x7f0603b0;

        public static int teal_700 = 0x7f0603b1;

        public static int white = 0x7f0603b4;

        private color() {

        }
    }

    public static final class drawable {

        public static int background_fill = 0x7f08007c;
        public static int crosshair = 0x7f080098;
        public static int crosshair2 = 0x7f080099;
        public static int flame = 0x7f08009f;
        public static int gear28 = 0x7f0800a0;
        public static int gear48 = 0x7f0800a1;
        public static int levels = 0x7f0800b7;
        public static int levels48 = 0x7f0800b8;
        public static int levelscolor = 0x7f0800b9;
        public static int progress = 0x7f080104;
        public static int progress_fill = 0x7f080105;
        public static int sliderbutton = 0x7f080106;

        private drawable() {

        }
    }

    public static final class id {

        public static int SVRL1 = 0x7f09000b;
        public static int SVRL2 = 0x7f09000c;
        public static int activityIndicator = 0x7f090044;
        public static int adPrivacyButton = 0x7f090046;
        public static int ad_view_container = 0x7f090047;
        public static int appsButton = 0x7f090051;
        public static int checkBox1 = 0x7f09006e;
        public static int colorSliderView = 0x7f090078;
        public static int colorSpectrumView = 0x7f090079;
        public static int colorView = 0x7f09007a;
        public static int helpButton = 0x7f0900ca;
        public static int levelsButton = 0x7f0900e4;
        public static int lowerSpectrumColorButton = 0x7f0900eb;
        public static int lowerSpectrumColorView = 0x7f0900ec;
        public static int privacyButton = 0x7f09015a;
        public static int sampleRateSpinner = 0x7f090168;
        public static int sampleRates = 0x7f090169;
        public static int seekBar2 = 0x7f09017e;
        public static int selectButton = 0x7f09017f;
        public static int settingsButton = 0x7f090183;
        public static int sliderCrossHair = 0x7f09018b;
        public static int sliderUpdateText = 0x7f09018c;
        public static int spectrumCrossHair = 0x7f090193;
        public static int spectrumHMagLabel = 0x7f090194;
        public static int spectrumHMagLabelShort = 0x7f090195;
        public static int spectrumHMagRL = 0x7f090196;
        public static int spectrumHMagSeekBar = 0x7f090197;
        public static int spectrumText = 0x7f090198;
        public static int spectrumVMagLabel = 0x7f090199;
        public static int spectrumVMagLabelShort = 0x7f09019a;
        public static int spectrumVMagRL = 0x7f09019b;
        public static int spectrumVMagSeekBar = 0x7f09019c;
        public static int spinner = 0x7f09019d;
        public static int spinner1 = 0x7f09019e;
        public static int spinner2 = 0x7f09019f;
        public static int surfaceView1 = 0x7f0901b3;
        public static int textView1 = 0x7f0901c9;
        public static int textView2 = 0x7f0901ca;
        public static int textView3 = 0x7f0901cb;
        public static int textView4 = 0x7f0901cc;
        public static int textView5 = 0x7f0901cd;
        public static int textView7 = 0x7f0901ce;
        public static int textViewDB = 0x7f0901cf;
        public static int textViewSpectralFlames = 0x7f0901d0;
        public static int upperSpectrumColorButton = 0x7f0901f1;
        public static int upperSpectrumColorView = 0x7f0901f2;
        public static int waveformColorButton = 0x7f0901fb;
        public static int waveformColorView = 0x7f0901fc;
        public static int waveformHMagLabel = 0x7f0901fd;
        public static int waveformHMagLabelShort = 0x7f0901fe;
        public static int waveformHMagRL = 0x7f0901ff;
        public static int waveformHMagSeekBar = 0x7f090200;
        public static int waveformText = 0x7f090201;
        public static int waveformVMagLabel = 0x7f090202;
        public static int waveformVMagLabelShort = 0x7f090203;
        public static int waveformVMagRL = 0x7f090204;
        public static int waveformVMagSeekBar = 0x7f090205;
        public static int webView1 = 0x7f090206;

        private id() {

        }
    }

    public static final class layout {

        public static int activity_color_selector = 0x7f0c001c;
        public static int activity_configuration = 0x7f0c001d;
        public static int activity_info = 0x7f0c001e;
        public static int activity_soundview = 0x7f0c001f;

        private layout() {

        }
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;

        private mipmap() {

        }
    }

    public static final class raw {

        public static int fragmentshader = 0x7f100001;
        public static int texturizedfragmentshader = 0x7f100002;
        public static int vertexshader = 0x7f100003;

        private raw() {

        }
    }

    public static final class string {

        public static int ad_privacy = 0x7f11001b;

        public static int app_help = 0x7f11001d;

        public static int app_name = 0x7f11001e;

        public static int app_preferences = 0x7f11001f;

        public static int decay_rate = 0x7f110045;

        public static int default_web_client_id = 0x7f110046;

        public static int fft_window_type = 0x7f11004f;

        public static int firebase_database_url = 0x7f110050;

        public static int fiveKHertz = 0x7f110051;

        public static int fourteenKHertz = 0x7f110052;

        public static int gcm_defaultSenderId = 0x7f110053;

        public static int google_api_key = 0x7f110054;

        public static int google_app_id = 0x7f110055;

        public static int google_crash_reporting_api_key = 0x7f110056;

        public static int google_storage_bucket = 0x7f110057;

        public static int hmag = 0x7f110059;

        public static int levelButtonDescript = 0x7f11005c;

        public static int lower_bar_color = 0x7f11005d;

        public static int number_of_bars = 0x7f1100c8;

        public static int other_apps = 0x7f1100d1;

        public static int privacy_policy = 0x7f1100d7;

        public static int project_id = 0x7f1100d8;

        public static int sample_rates = 0x7f1100e0;

        public static int settingsButtonDescript = 0x7f1100e5;

        public static int sliderUpdate = 0x7f1100e8;

        public static int spectral_flames = 0x7f1100e9;

        public static int spectrumhmag = 0x7f1100ea;

        public static int spectrumvmag = 0x7f1100eb;

        public static int tenKHertz = 0x7f1100ed;

        public static int twentyTwoKHertz = 0x7f1100ee;

        public static int upper_bar_color = 0x7f1100ef;

        public static int vmag = 0x7f1100f0;

        public static int waveformTextHolder = 0x7f1100f2;

        public static int waveform_color = 0x7f1100f3;

        public static int waveformhmag = 0x7f1100f4;

        public static int waveformvmag = 0x7f1100f5;

        public static int zeroDB = 0x7f1100f6;

        public static int zeroHertz = 0x7f1100f7;

        private string() {

        }
    }

    public static final class style {

        public static int SVSettingsButtonLarge = 0x7f120155;

        public static int SVSettingsButtonMedium = 0x7f120156;

        public static int SVSettingsButtonSmall = 0x7f120157;

        public static int SVSettingsButtonTiny = 0x7f120158;

        public static int SVSettingsLarge = 0x7f120159;

        public static int SVSettingsMedium = 0x7f12015a;

        public static int SVSettingsSmall = 0x7f12015b;

        public static int SVSettingsTiny = 0x7f12015c;

        public static int SoundViewLarge = 0x7f12019b;

        public static int SoundViewMedium = 0x7f12019c;

        public static int SoundViewSmall = 0x7f12019d;

        public static int SoundViewTiny = 0x7f12019e;

        private style() {

        }
    }
}
