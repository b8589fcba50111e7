/*
 * Builds a home-screen shortcut for a document folder, choosing by platform version between the
 * pinned-shortcut API and the older launcher broadcast.
 */
package camera.scanner.v3.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import camera.scanner.v3.SplashActivity_V3;

import com.q4u.scanner.R;

import java.io.File;

public class IntentUtils {

    /**
     * Asks the launcher for a home-screen shortcut that opens the folder's pages through the
     * splash screen: a pinned shortcut on Android 8 and later, the install broadcast before.
     */
    public static void createShortcutForAndAboveOreo(Activity activity, File folder) {
        // The splash screen gets the folder path under the extra key "_seclected_dir", spelled as
        // it stands; the action is set because a ShortcutInfo intent must have one.
        Intent intent = new Intent(activity, SplashActivity_V3.class)
                .setAction(Intent.ACTION_MAIN)
                .putExtra("_seclected_dir", folder.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The folder path is the shortcut ID, so each folder has at most one shortcut, and the
            // folder name is its label.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, folder.getPath())
                    .setShortLabel(folder.getName())
                    .setIcon(Icon.createWithResource(activity, R.drawable.cam_scan_icon))
                    .setIntent(intent)
                    .build();
            // The system asks the user to confirm; with a null callback the app is not told
            // whether the shortcut was added.
            activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
        } else {
            activity.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, folder.getName())
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(activity, R.drawable.cam_scan_icon)));
        }
    }
}
