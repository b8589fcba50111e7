/*
 * Loads one file's thumbnail in the background, taking it from the shared preview cache or
 * building a preview, then shows it and caches it on the UI thread. The view shows a placeholder
 * while loading and whenever no bitmap results.
 */
package camera.scanner.v3.delegate;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.FilePreviewCache;

import com.q4u.scanner.R;

import java.io.File;

public class ThumbTask extends AsyncTask<File, Void, Bitmap> {
    ImageView imageView;
    final FilePreviewCache thumbCache;
    File file;

    public ThumbTask(ImageView imageView, FilePreviewCache thumbCache) {
        this.imageView = imageView;
        this.thumbCache = thumbCache;
    }

    /**
     * Retargets a running task to a recycled view, or to null to show nothing.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    protected Bitmap doInBackground(File... itemPath) {

        // Kept for the UI-thread callbacks, which use it as the cache key.
        file = itemPath[0];
        try {
            Bitmap bitmap = thumbCache.get(file);
            return bitmap == null ? AppUtil.getPreview(file) : bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (imageView != null) {
            imageView.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        // A bitmap that finished after cancellation is still cached, so the next request for this
        // file skips building it.
        if (bitmap != null) {
            thumbCache.put(file, bitmap);
        }
        super.onCancelled(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap == null) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.placeholder);
            }
        } else {
            thumbCache.put(file, bitmap);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
