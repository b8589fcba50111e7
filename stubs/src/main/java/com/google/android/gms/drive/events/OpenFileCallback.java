// Stand-in for the Google Drive Android API's OpenFileCallback: told when an opened file's contents
// can be read, or why they cannot.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {

    public abstract void onContents(DriveContents contents);

    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    public abstract void onError(Exception e);
}
