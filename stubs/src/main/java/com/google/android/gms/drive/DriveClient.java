// Stand-in for the Google Drive Android API's DriveClient. newOpenFileActivityIntentSender opens
// Google's file picker, which the host plays: action "com.google.android.gms.drive.OPEN_FILE"
// with the start folder's DriveId in the extra "startFolder"; the picked item's DriveId goes back
// in OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class DriveClient {

    private final Context context;
    private final File folder;

    DriveClient(Context context, File folder) {
        this.context = context;
        this.folder = folder;
    }

    /** The drive is this device's folder, so there is nothing to fetch; the folder is made ready. */
    public Task<Void> requestSync() {
        folder.mkdirs();
        return Tasks.forResult(null);
    }

    public Task<DriveId> getDriveId(String resourceId) {
        if (DriveResourceClient.ROOT.equals(resourceId)
                || new File(folder, resourceId + ".properties").isFile()) {
            return Tasks.forResult(new DriveId(resourceId));
        }
        return Tasks.forException(new FileNotFoundException("No drive item " + resourceId));
    }

    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent("com.google.android.gms.drive.OPEN_FILE");
        intent.putExtra("startFolder", options.startFolder);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }
}
