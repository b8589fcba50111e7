package camera.scanner.v3.drive.fragment.impl;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.LocalCloudDataFetcher;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Drive backups are downloaded into CAM_SCANNER_DRIVE (emptied by CloudImpl) and shown from there;
 * keeping one copies it into CAM_SCANNER_CLOUD, the folder the Local Storage tab lists.
 */
public class DriveImpl {

    public interface DriveImplCallback {
        void onDriveFetched(List<DriveData> items);

        void fetchTempBackUp(AsyncResult<File[]> files);

        void onFileDownloaded(int noOfDownloads);
    }

    /**
     * One DriveData per Drive item, each with its download target named by the item's title. The
     * callback always fires, even for no items.
     */
    public void fetchDriveFiles(DriveImplCallback callback, MetadataBuffer buffer) {
        throwException(callback);
        List<DriveData> items = new ArrayList<>();
        for (Metadata metadata : buffer) {
            items.add(new DriveData(metadata, new File(BaseFragmentV3.CAM_SCANNER_DRIVE, metadata.getTitle())));
        }
        callback.onDriveFetched(items);
    }

    public void fetchTempFiles(DriveImplCallback callback) {
        throwException(callback);
        new LocalCloudDataFetcher(callback::fetchTempBackUp).executeOnExecutor(BaseFragmentV3.CAM_SCANNER_DRIVE);
    }

    /**
     * Copies the files into CAM_SCANNER_CLOUD and reports how many were copied (0 when one already
     * exists there).
     */
    public void downloadFileToInternal(DriveImplCallback callback, List<File> files) {
        throwException(callback);
        new File(BaseFragmentV3.CAM_SCANNER_CLOUD).mkdirs();
        int count = files.size();
        Clipboard.getInstance(MainApplication.getContext()).addFiles(new HashSet<>(files), Clipboard.FileAction.Copy);
        new FileMoveTask((action, copied) -> callback.onFileDownloaded(copied ? count : 0),
                FileMoveTask.ACTION_TYPE_COPY, BaseFragmentV3.CAM_SCANNER_CLOUD).executeOnExecutor();
    }

    private void throwException(DriveImplCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("DriveImpl.DriveImplCallback interface is not initialized in the presenter");
    }
}
