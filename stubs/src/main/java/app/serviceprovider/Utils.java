// Stand-in for the ad SDK's app-service helpers: share the store link, search the store, mail
// feedback, and the first-run privacy line.
package app.serviceprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Utils {

    public void shareUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void moreApps(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + Uri.encode(label(activity)))));
    }

    /** A mail to no set address, with the app's name as subject. */
    public void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, label(activity));
        start(activity, intent);
    }

    public void showPrivacyPolicy(Activity activity, LinearLayout layout, boolean isFirstTime) {
        if (isFirstTime) {
            TextView text = new TextView(activity);
            text.setText("Your scans stay on this device unless you share them or back them up.");
            layout.addView(text);
        }
    }

    private static String label(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app on this device can open this", Toast.LENGTH_SHORT).show();
        }
    }
}
