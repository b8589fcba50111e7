/*
 * Builds the two-page adapter for the cloud backup screen and resets the local drive folder.
 * setUpFragments rejects a null callback and hands the callback a new adapter with a Drive page
 * and a local page. Only after that does it empty and recreate the folder at
 * BaseFragmentV3.CAM_SCANNER_DRIVE.
 */
package camera.scanner.v3.drive.impl;

import android.support.v4.app.FragmentManager;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.drive.fragment.ui.DriveBackUpFragment;
import camera.scanner.v3.drive.fragment.ui.LocalBackUpFragment;

import java.io.File;

public class CloudImpl {

    public void setUpFragments(CloudImplCallback mCallBack, FragmentManager manager) {
        throwException(mCallBack);
        mCallBack.onFragmentSetUpDone(setupViewPager(manager));
        // mkdir creates only the last path element and its result is ignored, so the parent
        // directory must already exist.
        File file = new File(BaseFragmentV3.CAM_SCANNER_DRIVE);
        if (file.exists()) {
            // Deleting and recreating leaves an empty folder each time the screen is set up.
            deleteRecursive(file);
            file.mkdir();
        } else
            file.mkdir();
    }


    /**
     * Works depth first, because File.delete cannot remove a directory that still has children;
     * failed deletions go unreported.
     */
    private void deleteRecursive(File fileOrDirectory) {
        // listFiles returns null for an unreadable directory, whose contents are then skipped
        // before the delete attempt.
        if (fileOrDirectory.isDirectory() && fileOrDirectory != null && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    private MyDocsAdapter setupViewPager(FragmentManager fragmentManager) {
        MyDocsAdapter adapter = new MyDocsAdapter(fragmentManager);
        // Page order matters: index 0 is the Drive page and index 1 the local page, which
        // CloudRetrieveActivity casts on selection.
        adapter.addFrag(new DriveBackUpFragment(), "Google Drive");
        adapter.addFrag(new LocalBackUpFragment(), "Local Storage");
        return adapter;
    }

    private void throwException(CloudImplCallback mCallBack) {
        if (mCallBack == null)
            throw new IllegalArgumentException("CloudImpl.CloudImplCallback interface is not initialized in the presenter");
    }

    public interface CloudImplCallback {
        void onFragmentSetUpDone(Object object);
    }
}
