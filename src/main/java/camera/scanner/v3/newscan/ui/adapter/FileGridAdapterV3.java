/*
 * Loads thumbnails into the file rows in the background. On each bind the row's ImageView gets a
 * bitmap from FilePreviewCache if one is cached. Otherwise it is handed to a ThumbTask already
 * queued for that file in prefetchTasks, or a new ThumbTask is started on the thread-pool
 * executor. runningTasks records which task feeds each ImageView, so a recycled view can be
 * detached from its old task before a new one is chosen.
 */
package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import camera.scanner.v3.delegate.ThumbTask;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.ViewHolder;

import com.q4u.scanner.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileGridAdapterV3 extends FileAdapterV3 {
    private static final int VIEW_TYPE_INVALID = -1;
    private final FilePreviewCache thumbCache;
    private int[] viewTypes;
    /**
     * Keyed by ImageView, so each recycled view holds at most one entry.
     */
    private Map<ImageView, ThumbTask> runningTasks = new HashMap<>();
    private Map<File, ThumbTask> prefetchTasks = new HashMap<>();

    public FileGridAdapterV3(Context context, List<File> files, FilePreviewCache previewCache, FileIconResolver fileIconResolver, Object fileListener) {
        super(context, R.layout.file_view_row, files, fileIconResolver, fileListener);
        this.thumbCache = previewCache;

        this.viewTypes = new int[files.size()];
        for (int i = 0; i < this.viewTypes.length; ++i) {
            viewTypes[i] = VIEW_TYPE_INVALID;
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = super.getView(position, v, parent);

        ViewHolder holder = (ViewHolder) view.getTag();
        final File f = getItem(position);

        ImageView iv = (ImageView) holder.getViewById(R.id.iv_fileView);

        // Detaching stops a slow task for the view's earlier file from painting over the file it
        // now shows.
        if (runningTasks.containsKey(iv)) {
            runningTasks.get(iv).setImageView(null);
            runningTasks.remove(iv);
        }

        if (thumbCache.get(f) != null) {
            iv.setImageBitmap(thumbCache.get(f));
        } else {
            // Reusing a queued task avoids decoding the same file twice; it moves from the
            // prefetch map to the running map.
            if (prefetchTasks.containsKey(f)) {
                ThumbTask task = prefetchTasks.get(f);
                task.setImageView(iv);
                runningTasks.put(iv, task);
                prefetchTasks.remove(f);
            } else {
                ThumbTask task = new ThumbTask(iv, thumbCache);
                // THREAD_POOL_EXECUTOR lets several thumbnails decode in parallel instead of one
                // at a time on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
                runningTasks.put(iv, task);
            }
        }
        return view;
    }
}
