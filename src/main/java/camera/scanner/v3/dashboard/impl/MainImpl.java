/*
 * Does the dashboard's work for its presenter and reports back through MainImplCallback. It puts
 * the home fragment into the container, reads the login flag from Prefs, downloads the user image
 * off the main thread, and clears the drive folder. Every public method that takes a callback
 * first rejects null through throwException. Results come back at once, except the image, which
 * arrives later on the main thread through ImageTask.onPostExecute.
 */
package camera.scanner.v3.dashboard.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.fragment.ui.HomeFragmentV3;
import camera.scanner.v3.preference.Prefs;
import com.fennera.scanner.barcode.BarCodeFragment;

import com.fennera.scanner.MainApplication;
import com.q4u.scanner.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class MainImpl {

    public interface MainImplCallback {
        void isAlreadyLoggedIn(boolean loggedIn);

        void onDashBoardSetupDone();

        void onUserImageLoad(Bitmap userImage, boolean success);
    }

    public void setUpFragments(MainImplCallback callback, FragmentManager fm) {
        throwException(callback);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, new HomeFragmentV3());
        // commit only schedules the transaction, so onDashBoardSetupDone can run before
        // HomeFragmentV3 is attached.
        ft.commit();
        callback.onDashBoardSetupDone();
    }

    private Object setupViewPager(FragmentManager fm) {
        MyDocsAdapter adapter = new MyDocsAdapter(fm);
        adapter.addFrag(new HomeFragmentV3(), "Scan Document");
        adapter.addFrag(new BarCodeFragment(), "Scan QR/Bar Code");
        return adapter;
    }

    public void loadUserImage(MainImplCallback callback, String url) {
        throwException(callback);
        // With THREAD_POOL_EXECUTOR the download does not wait behind other AsyncTasks on the
        // default serial executor.
        new ImageTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }


    public void isAlreadyLoggedIn(MainImplCallback callback) {
        throwException(callback);
        Prefs prefs = new Prefs(MainApplication.getContext());
        if (prefs.isLoggedIn()) {
            callback.isAlreadyLoggedIn(true);
        } else {
            callback.isAlreadyLoggedIn(false);
        }
    }

    /**
     * An existing folder is deleted along with everything in it, the folder included; a missing
     * folder is created. The delete result is ignored.
     */
    public void clearDriveFolder() {
        File folder = new File(BaseFragmentV3.CAM_SCANNER_DRIVE);
        if (folder.exists()) {
            deletePermenant(folder);
        } else {
            folder.mkdir();
        }
    }

    /**
     * Recursively deletes a file or directory.
     *
     * @param fileOrDirectory the file or directory to delete
     * @return true if everything was deleted
     */
    private boolean deletePermenant(File fileOrDirectory) {
        boolean isDeleted = false;
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            isDeleted = true;
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    // The non-short-circuit & still tries every child after a failure: in a folder
                    // with files a and b, if a cannot be deleted the result turns false but b is
                    // still deleted. A null or missing entry returns false.
                    isDeleted = isDeleted & deletePermenant(child);
                }
                isDeleted = isDeleted & fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                isDeleted = isDeleted & fileOrDirectory.delete();
            }
        }
        return isDeleted;
    }

    private void throwException(MainImplCallback callback) {
        if (callback == null) {
            // Fails fast so a missing callback shows up here and not later inside a callback call.
            throw new IllegalArgumentException("MainImpl.MainImplCallback interface is not initialized in the presenter");
        }
    }

    private static class ImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The callback is held until the task finishes, which can be after the view is gone.
         */
        private MainImplCallback callback;

        public ImageTask(MainImplCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bm = null;
            // Any failure to open or decode the stream leaves the result null, which
            // onPostExecute reports as a failure.
            try (InputStream in = new URL(url).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Success means only that the download decoded to a non-null bitmap.
            callback.onUserImageLoad(bitmap, bitmap != null);
        }
    }
}
