// Stand-in for the ad SDK's AHandler: shows no ads. Full-screen ads always fail, banners and
// natives are empty views, and "about us" is a plain dialog with the app's name.
package app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

public class AHandler {

    public interface OnCacheFullAdLoaded {
        void onFullAdLoaded();

        void onFullAdFailed();
    }

    /** There is no ad to load: the listener hears that the ad failed, on the next main-loop turn. */
    public void v2CallOnSplash(Activity activity, OnCacheFullAdLoaded listener) {
        new Handler(Looper.getMainLooper()).post(listener::onFullAdFailed);
    }

    public void v2CallonAppLaunch(Activity activity) {
    }

    public void v2CallOnBGLaunch(Activity activity) {
    }

    /** The exit prompt: a dialog whose OK closes the activity. */
    public void showExitPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void v2ManageAppExit(Activity activity) {
    }

    public void showFullAds(Activity activity, boolean isVideo) {
    }

    public View showNativeMedium(Activity activity) {
        return new LinearLayout(activity);
    }

    public View showNativeLarge(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerHeader(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerLarge(Activity activity) {
        return new LinearLayout(activity);
    }

    public void showAboutUs(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
