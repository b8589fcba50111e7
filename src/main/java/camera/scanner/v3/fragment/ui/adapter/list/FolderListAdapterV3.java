/*
 * Adds background-loaded thumbnails to the list rows produced by ListAdapterV3 and puts them in
 * each row's image1 view. runningTasks links each ImageView to the ThumbTask currently assigned to
 * it, and prefetchTasks keeps tasks by File until a row needs them. Every bind first detaches the
 * recycled view from its old task. It then uses thumbCache, reuses a prefetch task, or starts a
 * new task on the shared thread pool.
 */
package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import camera.scanner.v3.delegate.ThumbTask;
import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.ViewHolder;

import com.q4u.scanner.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderListAdapterV3 extends ListAdapterV3 {

    /**
     * Allows one task per row image, so reusing a row can cut it loose from the previous file's
     * task.
     */
    private Map<ImageView, ThumbTask> runningTasks = new HashMap<ImageView, ThumbTask>();
    /**
     * Tasks waiting for a row are found by file so they can be attached when that file's row is
     * bound.
     */
    private Map<File, ThumbTask> prefetchTasks = new HashMap<File, ThumbTask>();
    /**
     * Consulted first on every bind, so cached previews need no new task.
     */
    private final FilePreviewCache thumbCache;

     public FolderListAdapterV3(Context context, List<File> list, FilePreviewCache thumbCache, FileIconResolver fileIconResolver, HomeFragmentImpl homeFragmentImpl) {
        super(context, R.layout.adapter_list, list, fileIconResolver, homeFragmentImpl);
        this.thumbCache = thumbCache;
    }

    /**
     * Passes straight through to the parent, so no extra row types are introduced.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) v.getTag();
        File file = getItem(position);
        ImageView iv = (ImageView) holder.getViewById(R.id.image1);

// Reset any existing task on the ImageView
        if (runningTasks.containsKey(iv)) {
            // The recycled view now belongs to another file, so its old task is given no view.
            runningTasks.get(iv).setImageView(null);
            runningTasks.remove(iv);
        }

// Check whether the thumbCache contains this preview
        if (thumbCache.get(file) != null) {
            // A cached bitmap is set at once, and no task is recorded for this view.
            iv.setImageBitmap(thumbCache.get(file));
        }
// Else, check whether there's a prefetch task already running for this file
        else if (prefetchTasks.containsKey(file)) {
            ThumbTask t = prefetchTasks.get(file);
            // The pending task now targets this row's view and is tracked the same way as a new
            // one.
            t.setImageView(iv);
            runningTasks.put(iv, t);
            prefetchTasks.remove(t);
        }
// Finally, submit the preview thumbnail to be rendered on a thread
        else {
            ThumbTask t = new ThumbTask(iv, thumbCache);
            // The thread pool lets thumbnails for several rows load at once, and the file is
            // passed as the task's single varargs argument.
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{file});
            // Recorded so a later bind of this ImageView can detach it first.
            runningTasks.put(iv, t);
        }
        return v;
    }
}
