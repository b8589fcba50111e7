package camera.scanner.v3.model;

import com.google.android.gms.drive.Metadata;

import java.io.File;

/**
 * One Drive item and the local file it is downloaded to.
 */
public class DriveData {
    public Metadata metadata;
    public File file;

    public DriveData(Metadata metadata, File file) {
        this.metadata = metadata;
        this.file = file;
    }
}
