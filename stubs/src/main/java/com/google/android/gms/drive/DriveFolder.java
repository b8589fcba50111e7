// Stand-in for the Google Drive Android API's DriveFolder: a folder of the drive.
package com.google.android.gms.drive;

public class DriveFolder {

    final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }
}
