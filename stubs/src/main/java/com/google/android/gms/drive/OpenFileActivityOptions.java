// Stand-in for the Google Drive Android API's OpenFileActivityOptions: where Google's file picker
// starts, and the extra in which the picker returns the picked item's DriveId.
package com.google.android.gms.drive;

public class OpenFileActivityOptions {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    final DriveId startFolder;

    private OpenFileActivityOptions(DriveId startFolder) {
        this.startFolder = startFolder;
    }

    public static class Builder {
        private DriveId startFolder;

        public Builder setActivityStartFolder(DriveId folder) {
            startFolder = folder;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(startFolder);
        }
    }
}
