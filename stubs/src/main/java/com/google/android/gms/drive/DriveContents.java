// Stand-in for the Google Drive Android API's DriveContents: the contents of a drive file, read
// from or written to the file <id> in the account's drive folder.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    final DriveId driveId;
    final File file;
    private InputStream input;
    private OutputStream output;

    DriveContents(DriveId driveId, File file) {
        this.driveId = driveId;
        this.file = file;
    }

    public InputStream getInputStream() {
        try {
            if (input == null) {
                input = new FileInputStream(file);
            }
            return input;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() {
        try {
            if (output == null) {
                output = new FileOutputStream(file);
            }
            return output;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void close() throws IOException {
        if (input != null) {
            input.close();
        }
        if (output != null) {
            output.close();
        }
    }
}
