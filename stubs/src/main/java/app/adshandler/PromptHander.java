// Stand-in for the ad SDK's rate prompt: opens the app's store page, nothing else.
package app.adshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

public class PromptHander {

    public void ratee(Activity activity, Drawable icon, boolean isFromExit) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app store on this device", Toast.LENGTH_SHORT).show();
        }
    }
}
