/*
 * Pastes the clipboard's files into a target directory on a background thread, then tells a
 * callback on the UI thread whether the cut, copy or gallery action succeeded. While it runs, it
 * publishes progress as the fraction of files handled so far. An IOException becomes the failure
 * result.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;
import android.support.annotation.IntDef;

import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.clipboard.FileOperationListener;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Exception result type means a null result is success and any non-null result is failure.
 */
public class FileMoveTask extends AsyncTask<Clipboard, Float, Exception> {

    public static final int ACTION_TYPE_CUT = 1;
    public static final int ACTION_TYPE_COPY = 2;
    public static final int ACTION_TYPE_GALLERY = 3;

    @IntDef({ACTION_TYPE_CUT, ACTION_TYPE_COPY, ACTION_TYPE_GALLERY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACTION_TYPE {
    }

    public interface TaskFetcher {
        void onFileMoved(@ACTION_TYPE int actionType, boolean isFileMoved);
    }

    private TaskFetcher mCallback;
    private int actionType;
    private String mTargetDirectory;

    public FileMoveTask(TaskFetcher callback, int actionType, String targetDirectory) {
        if (callback == null) {
            new IllegalStateException("TaskFetcher interface is null. Presenter must implement.");
        }
        this.mCallback = callback;
        this.actionType = actionType;
        this.mTargetDirectory = targetDirectory;
    }

    @Override
    protected Exception doInBackground(Clipboard... clipboards) {
        try {

            // The files are counted before pasting so that each processed file can be published as
            // a fraction; for example, 3 of 12 files gives 0.25.
            final int total = AppUtil.countFilesIn(clipboards[0].getFiles());
            // A one-element array lets the anonymous listener increment a counter that is captured
            // from this method.
            final int[] progress = {0};

            clipboards[0].paste(new File(mTargetDirectory), new FileOperationListener() {
                @Override
                public void onFileProcessed(String path) {
                    progress[0]++;
                    publishProgress((float) progress[0] / total);
                }

                @Override
                public boolean isOperationCancelled() {
                    // Lets the paste stop early after cancel. A cancelled AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the callback is never told.
                    return isCancelled();
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
            return e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        super.onPostExecute(error);
        if (error == null) {
            mCallback.onFileMoved(actionType, true);
        } else {
            mCallback.onFileMoved(actionType, false);
        }

    }


    /**
     * Runs on the shared thread pool rather than the default serial executor, with the
     * application-wide clipboard as its only input.
     */
    public void executeOnExecutor() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Clipboard.getInstance(MainApplication.getContext()));
    }
}
