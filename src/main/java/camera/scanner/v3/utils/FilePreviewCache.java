package camera.scanner.v3.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Preview bitmaps by file, sized in bytes: up to an eighth of the heap.
 */
public class FilePreviewCache extends LruCache<File, Bitmap> {

    public FilePreviewCache() {
        super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    @Override
    protected int sizeOf(File key, Bitmap value) {
        return value.getByteCount();
    }
}
