// Stand-in for the Google Drive Android API's Metadata: the metadata kept for an item of the drive.
package com.google.android.gms.drive;

import java.util.Date;
import java.util.Properties;

public class Metadata {

    private final DriveId driveId;
    private final Properties properties;

    Metadata(DriveId driveId, Properties properties) {
        this.driveId = driveId;
        this.properties = properties;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return properties.getProperty("title");
    }

    public String getMimeType() {
        return properties.getProperty("mimeType");
    }

    public boolean isFolder() {
        return Boolean.parseBoolean(properties.getProperty("folder"));
    }

    public boolean isTrashed() {
        return Boolean.parseBoolean(properties.getProperty("trashed"));
    }

    /**
     * This is when createFolder or createFile saved the item, and later writes to its contents
     * leave it unchanged here.
     */
    public Date getModifiedDate() {
        return new Date(Long.parseLong(properties.getProperty("modified")));
    }
}
