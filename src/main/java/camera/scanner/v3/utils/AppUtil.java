package camera.scanner.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers shared by the screens: types, dates, counts, previews and deletes.
 */
public class AppUtil {

    /**
     * Side in pixels a preview is decoded to, at least.
     */
    private static final int PREVIEW_SIZE = 256;

    /**
     * Leaves hidden (dot) files out of a listing.
     */
    public static final FileFilter DEFAULT_FILE_FILTER = file -> !file.isHidden();

    /**
     * The MIME type of the file's extension, or the wildcard type when it has none or it is
     * unknown.
     */
    public static String getFileMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /**
     * The one type all the files share; else "image/*" (say) when they share the top-level type;
     * else the wildcard type.
     */
    public static String getCollectiveMimeType(Collection<File> files) {
        String type = null;
        for (File file : files) {
            String fileType = getFileMimeType(file);
            if (type == null) {
                type = fileType;
            } else if (!type.equals(fileType)) {
                String topLevel = type.substring(0, type.indexOf('/') + 1);
                type = fileType.startsWith(topLevel) ? topLevel + "*" : "*/*";
            }
        }
        return type == null ? "*/*" : type;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Renames from to to, unless to already exists.
     */
    public static boolean renameFile(Context context, File from, File to) {
        return !to.exists() && from.renameTo(to);
    }

    public static String getFileDate(long millis) {
        return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static int getNumFilesInFolder(File folder) {
        File[] files = folder.listFiles();
        return files == null ? 0 : files.length;
    }

    /**
     * A small bitmap of the image file, or, for a folder, of its newest page; null for an empty
     * folder.
     */
    public static Bitmap getPreview(File file) {
        File[] pages = file.listFiles();
        if (pages == null) {
            return decodeFile(file, PREVIEW_SIZE);
        }
        File newest = null;
        for (File page : pages) {
            if (page.isFile() && (newest == null || page.lastModified() > newest.lastModified())) {
                newest = page;
            }
        }
        return newest == null ? null : decodeFile(newest, PREVIEW_SIZE);
    }

    /**
     * Decodes the image subsampled by a power of two, keeping both sides at least requiredSize
     * pixels where the image has them.
     */
    public static Bitmap decodeFile(File file, int requiredSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= requiredSize
                && bounds.outHeight / (options.inSampleSize * 2) >= requiredSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * The number of files in the collection, counting those inside folders, at any depth.
     */
    public static int countFilesIn(Collection<File> files) {
        int count = 0;
        for (File file : files) {
            File[] children = file.listFiles();
            count += children == null ? 1 : countFilesIn(Arrays.asList(children));
        }
        return count;
    }
}
