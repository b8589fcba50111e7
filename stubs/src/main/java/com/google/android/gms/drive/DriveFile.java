// Stand-in for the Google Drive Android API's DriveFile: a file of the drive.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

public class DriveFile {

    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}
