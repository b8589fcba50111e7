package com.fennera.scanner.scannerUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap files for the scan screen, and the device id that shared file names carry.
 */
public class ScannerUtil {

    /**
     * Writes the picked picture to the app's cache (the same file each time) before it returns.
     */
    public static Uri getUri(Context context, Bitmap bitmap) {
        return save(bitmap, new File(context.getCacheDir(), "scan.jpg"));
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    /**
     * Saves the crop as a page of the named document folder under Pictures/mToolScanner, the
     * folder the dashboard lists, or of a new one when none is named. Returns null when it cannot
     * be written.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap, String bucketName) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Pictures/mToolScanner/"
                + (bucketName != null ? bucketName : "Scan_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
        folder.mkdirs();
        Uri uri = save(bitmap, new File(folder, System.currentTimeMillis() + ".jpg"));
        if (uri != null) {
            MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, null, null);
        }
        return uri;
    }

    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static Uri save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
