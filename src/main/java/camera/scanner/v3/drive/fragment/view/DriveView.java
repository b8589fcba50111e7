/*
 * Three results the Drive presenter forwards: the Drive item list, the downloaded-backup folder
 * listing, and the number of files copied.
 */
package camera.scanner.v3.drive.fragment.view;

import java.io.File;
import java.util.List;

import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

/**
 * What the Drive presenter asks of DriveBackUpFragment.
 */
public interface DriveView {
    void onDriveFetched(List<DriveData> items);

    void fetchTempBackUp(AsyncResult<File[]> files);

    void onFileDownloaded(int noOfDownloads);
}
