/*
 * Sits between the Drive tab's view and DriveImpl: each request passes this presenter to the impl
 * as the callback, and each callback forwards to the view only while one is attached. The Drive
 * query result, the temp-folder listing and the copy into CAM_SCANNER_CLOUD all report back
 * through these callbacks, so the null checks let onDestroy cut the link and drop late results.
 */
package camera.scanner.v3.drive.fragment.presenter;

import camera.scanner.v3.drive.fragment.impl.DriveImpl;
import camera.scanner.v3.drive.fragment.view.DriveView;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

import com.google.android.gms.drive.MetadataBuffer;

import java.io.File;
import java.util.List;

public class DriveFragmentPresenter implements DriveImpl.DriveImplCallback {

    private DriveView view;
    private DriveImpl impl;

    public DriveFragmentPresenter(DriveView view, DriveImpl impl) {
        this.view = view;
        this.impl = impl;
    }

    /**
     * Takes the Drive query's result (used as its success listener).
     */
    public void fetchDriveFiles(MetadataBuffer buffer) {
        impl.fetchDriveFiles(this, buffer);
    }

    public void fetchTempFiles() {
        // Lists the folder that Drive backups are downloaded into; the listing comes back through
        // fetchTempBackUp.
        impl.fetchTempFiles(this);
    }

    public void downloadFileToInternal(List<File> files) {
        // The outcome comes back as onFileDownloaded, with the count of files in the list, or 0.
        impl.downloadFileToInternal(this, files);
    }

    /**
     * Drops the view; the query, listing and copy still running report to nobody.
     */
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onDriveFetched(List<DriveData> items) {
        if (view != null)
            view.onDriveFetched(items);
    }

    @Override
    public void fetchTempBackUp(AsyncResult<File[]> files) {
        if (view != null)
            view.fetchTempBackUp(files);
    }

    @Override
    public void onFileDownloaded(int noOfDownloads) {
        if (view != null)
            view.onFileDownloaded(noOfDownloads);
    }
}
