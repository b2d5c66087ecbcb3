package speed.camerasdemo;

public final class R {
    public static final class array {
        public static final int listAlertFreq=0x7f060002;
        public static final int listAlertVirbrate=0x7f060005;
        public static final int listAlertVirbrateValue=0x7f060006;
        public static final int listCountry=0x7f060007;
        public static final int listCountryValue=0x7f060008;
        public static final int listDistance=0x7f060003;
        public static final int listDistanceValue=0x7f060004;
        public static final int listMetrics=0x7f060000;
        public static final int listMetricsValue=0x7f060001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Black=0x7f080001;
        public static final int DefaultColor=0x7f080000;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int fixed=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int mobile=0x7f020003;
        public static final int myspeed=0x7f020004;
        public static final int noalert=0x7f020005;
        public static final int radarspeed=0x7f020006;
        public static final int redlight=0x7f020007;
        public static final int redspeed=0x7f020008;
        public static final int section=0x7f020009;
    }
    public static final class id {
        public static final int ButtonBuy=0x7f090023;
        public static final int TableRow01=0x7f090002;
        public static final int TableRow5=0x7f09000c;
        public static final int TableRow6=0x7f09000e;
        public static final int TableRow7=0x7f090010;
        public static final int button1=0x7f090027;
        public static final int button2=0x7f090021;
        public static final int button3=0x7f090022;
        public static final int button4=0x7f090024;
        public static final int cameraText=0x7f09001c;
        public static final int currentCamera=0x7f090018;
        public static final int currentSpeed=0x7f090015;
        public static final int dbutton1=0x7f090005;
        public static final int dbutton2=0x7f090007;
        public static final int dbutton3=0x7f090009;
        public static final int dbutton4=0x7f09000b;
        public static final int dbutton5=0x7f09000d;
        public static final int dbutton6=0x7f09000f;
        public static final int dbutton7=0x7f090011;
        public static final int detected1=0x7f090017;
        public static final int distanceToCamera=0x7f09001e;
        public static final int frameLayout1=0x7f090000;
        public static final int frameLayout2=0x7f09001f;
        public static final int frameLayout3=0x7f090014;
        public static final int frameLayout4=0x7f090025;
        public static final int linearLayout1=0x7f090013;
        public static final int mapview=0x7f090026;
        public static final int radarSpeed=0x7f09001a;
        public static final int scrollView1=0x7f090012;
        public static final int tableLayout1=0x7f090001;
        public static final int tableLayout2=0x7f090020;
        public static final int tableRow1=0x7f090004;
        public static final int tableRow2=0x7f090006;
        public static final int tableRow3=0x7f090008;
        public static final int tableRow4=0x7f09000a;
        public static final int tableRow5=0x7f090019;
        public static final int tableRow6=0x7f09001b;
        public static final int tableRow7=0x7f09001d;
        public static final int textView1=0x7f090003;
        public static final int yourSpeed=0x7f090016;
        public static final int zoomControls1=0x7f090028;
    }
    public static final class layout {
        public static final int buy=0x7f030000;
        public static final int demo=0x7f030001;
        public static final int main=0x7f030002;
        public static final int map=0x7f030003;
    }
    public static final class raw {
        public static final int cameras=0x7f050000;
    }
    public static final class string {
        public static final int MeniuButton1=0x7f070001;
        public static final int MeniuButton2=0x7f070002;
        public static final int MeniuButton3=0x7f070003;
        public static final int MeniuButton4=0x7f07000a;
        public static final int SettingsAlert=0x7f07000d;
        public static final int SettingsAlertDesc=0x7f07000e;
        public static final int SettingsAlertFreq=0x7f070011;
        public static final int SettingsAlertFreqDesc=0x7f070012;
        public static final int SettingsAlertSound=0x7f07000f;
        public static final int SettingsAlertSoundDesc=0x7f070010;
        public static final int SettingsAlertVibrate=0x7f070013;
        public static final int SettingsAlertVibrateDesc=0x7f070014;
        public static final int SettingsCountry=0x7f070017;
        public static final int SettingsCountryDesc=0x7f070018;
        public static final int SettingsDistance=0x7f070015;
        public static final int SettingsDistanceDesc=0x7f070016;
        public static final int SettingsMetrics=0x7f07000b;
        public static final int SettingsMetricsDesc=0x7f07000c;
        public static final int app_name=0x7f070000;
        public static final int buyButton=0x7f070023;
        public static final int buyText=0x7f070022;
        public static final int cameraText=0x7f070009;
        public static final int currentCamera=0x7f070007;
        public static final int currentSpeed=0x7f070006;
        public static final int defaultCountry=0x7f070019;
        public static final int demoApp1=0x7f07001b;
        public static final int demoApp2=0x7f07001c;
        public static final int demoApp3=0x7f07001d;
        public static final int demoApp4=0x7f07001e;
        public static final int demoApp5=0x7f07001f;
        public static final int demoApp6=0x7f070020;
        public static final int demoApp7=0x7f070021;
        public static final int demoText=0x7f07001a;
        public static final int distanceToCamera=0x7f070008;
        public static final int mySpeed=0x7f070005;
        public static final int radarSpeed=0x7f070004;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
