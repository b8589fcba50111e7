/*
 * Stateless static helpers for the dashboard's file actions: sharing page images, copying them to
 * the gallery folder, deleting a file together with its media index row, removing whole folders,
 * comparing two epoch-millisecond dates, and forcing icons onto popup menus. Each method takes the
 * context, paths or files it needs from the caller and returns nothing but the day comparison.
 */
package com.fennera.scanner.scannerUtil;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * File, share and menu helpers of the older program.
 */
public class CamScannerUtils {

    /**
     * PopupMenu hides item icons; this turns them on through its private "mPopup" helper. The
     * caller shows the menu itself.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        // Any failure in the reflective lookup, whether the field is missing or the helper lacks
        // the method, is caught as Throwable and only printed. The menu then still shows, just
        // without icons.
        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            menuPopupHelper.getClass().getMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void share(Context context, String subject, String text, List<String> paths) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String path : paths) {
            imageUris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Copies the images into Pictures/mToolScanner, the folder the page view exports to, and tells
     * the media scanner.
     */
    public static void saveToGallery(Context context, List<String> paths) {
        // Copies keep their source file name, so saving a second file with the same name
        // overwrites the earlier copy, because FileOutputStream truncates an existing file.
        File gallery = new File(Environment.getExternalStorageDirectory() + "/Pictures/mToolScanner");
        gallery.mkdirs();
        for (String path : paths) {
            File copy = new File(gallery, new File(path).getName());
            try (FileChannel in = new FileInputStream(path).getChannel();
                 FileChannel out = new FileOutputStream(copy).getChannel()) {
                in.transferTo(0, in.size(), out);
                // Each copy is scanned on its own so gallery apps pick it up. A file that fails to
                // copy is skipped with a printed trace, and the loop goes on.
                MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The toast is shown after the loop, whatever the outcome of the individual copies.
        Toast.makeText(context, "Saved to Gallery", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the file and its MediaStore row.
     */
    public static void delete(Context context, File file) {
        // The MediaStore row is matched by its DATA column against the absolute path, and it is
        // removed before the file itself.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        file.delete();
    }

    public static void deleteDirectory(String path) {
        // listFiles returns null for a plain file or an unreadable path, so recursion stops there
        // and that node is deleted directly. Folders are emptied depth-first before their own
        // delete, since File.delete fails on a non-empty folder.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getPath());
            }
        }
        new File(path).delete();
    }

    /**
     * Both strings are epoch milliseconds; days are compared in the default time zone.
     */
    public static boolean isSameDay(String millis1, String millis2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(Long.parseLong(millis1));
        cal2.setTimeInMillis(Long.parseLong(millis2));
        // Both year and day of year must match, because day numbers repeat every year. In UTC, "0"
        // and "86399999" are the same day, while "0" and "86400000" are not. A string that is not
        // a number throws NumberFormatException.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
