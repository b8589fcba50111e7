package camera.scanner.v3.delegate;

import android.os.AsyncTask;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Lists one directory's entries in the background and reports them, or the failure, wrapped in an
 * AsyncResult.
 */
public class FolderFetcher extends AsyncTask<File, Void, AsyncResult<File[]>> {

    private boolean showHidden = true;
    private TaskFetcher task;

    public FolderFetcher(TaskFetcher task) {
        if (task == null) {
            new IllegalArgumentException("TaskFetcher interface is null");
        }
        this.task = task;
    }

    @Override
    protected AsyncResult<File[]> doInBackground(File... files) {

        try {
            // showHidden is always true here, so no filter is applied and every entry is listed.
            FileFilter f = showHidden ? null : AppUtil.DEFAULT_FILE_FILTER;
            File[] listFiles = files[0].listFiles(f);
            // Oldest first (the page grid reverses it). listFiles returns null when the path is
            // not a readable directory, and sorting null throws: the error becomes the result.
            Arrays.sort(listFiles, (o1, o2) -> {
                long l1 = o1.lastModified(), l2 = o2.lastModified();
                return (l1 < l2) ? -1 : (l1 == l2 ? 0 : 1);
            });

            // Cancellation becomes an error result. onPostExecute does not run after cancel, and
            // onCancelled ignores the result.
            if (isCancelled()) {
                throw new Exception("Folder Fetcher Task Cancelled");
            }

            return new AsyncResult<>(listFiles);
        } catch (Exception e) {

            return new AsyncResult<>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncResult<File[]> result) {
        task.onFetched(result);
        try {
            System.out.println("here is the final list size " + result.getResult().length);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCancelled(AsyncResult<File[]> fileAsyncResult) {

    }

    /**
     * Always lists the scanner directory, on the thread pool.
     */
    public void executeOnExecutor() {
        executeOnExecutor(BaseFragmentV3.CAM_SCANNER_DIRECTORY);
    }

    /**
     * Lists the given directory instead, on the thread pool.
     */
    public void executeOnExecutor(String directory) {
        executeOnExecutor(new File(directory));
    }

    public void executeOnExecutor(File directory) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, directory);
    }


    public interface TaskFetcher {
        void onFetched(AsyncResult<File[]> result);
    }
}
