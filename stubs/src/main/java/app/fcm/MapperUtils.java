// Stand-in for the ad SDK's launch-mapping keys: the intent extra's name and the screen values.
package app.fcm;

public class MapperUtils {
    public static final String keyValue = "mapper_key";
    public static final String gcmForceAppUpdate = "force_app_update";
    public static final String LAUNCH_SPLASH = "launch_splash";
    public static final String gcmAppLaunch = "app_launch";
    public static final String gcmMoreApp = "more_app";
    public static final String gcmFeedbackApp = "feedback_app";
    public static final String gcmRateApp = "rate_app";
    public static final String gcmShareApp = "share_app";
    public static final String gcmRemoveAds = "remove_ads";
    public static final String QR_HISTORY = "qr_history";
    public static final String QR_SETTING = "qr_setting";
    public static final String SCAN_QR = "scan_qr";
    public static final String MY_DOC = "my_doc";
    public static final String CLOUD_BACKUP = "cloud_backup";
}
