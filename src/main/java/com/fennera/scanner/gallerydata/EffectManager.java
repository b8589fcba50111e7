/*
 * Builds lists of MediaData image records from two sources: the external MediaStore images table,
 * and direct listings of folders under the external storage root. Each MediaStore method runs one
 * query with the shared projectionImage, sorted newest DATE_TAKEN first, copies columns 0 to 3
 * into a MediaData whose key_id is the row position, and closes the cursor in a finally block. The
 * query methods differ mainly in their selection: none, a bucket id, a bucket display name, or the
 * fixed mToolScanner name. They catch and print exceptions, so a failure returns whatever rows
 * were read before it.
 */
package com.fennera.scanner.gallerydata;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EffectManager {


    /**
     * Readers index this array by position: 0 is _ID, 1 DISPLAY_NAME, 2 DATA (the file path), 3
     * DATE_TAKEN, so reordering it shifts every getString index below. The MIME type and bucket
     * columns are fetched but not read here.
     */
    public static String[] projectionImage = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};


    /**
     * Returns every image row with no selection; key_id follows the sorted order, so the newest
     * image gets 0.
     */
    public static List<MediaData> searchForSharedImage(Context context) {
        Cursor cursor = null;
        List<MediaData> listData = new ArrayList<>();

        try {

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionImage, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {

                int count = cursor.getCount();
                // moveToFirst puts the cursor on row 0, and moveToNext after each record keeps the
                // cursor row equal to index. On an empty result count is 0 and the loop never
                // runs.
                cursor.moveToFirst();

                for (int index = 0; index < count; index++) {

                    MediaData data = new MediaData();
                    data.setKey_id(index);
                    data.setId(cursor.getString(0));
                    data.setName(cursor.getString(1));
                    data.setPath(cursor.getString(2));
                    // DATE_TAKEN is read with getString, so date holds the millisecond value as
                    // text rather than a formatted date.
                    data.setDate(cursor.getString(3));
                    listData.add(data);
                    cursor.moveToNext();
                }

            }

        } catch (Exception exception) {

            System.out.println("exception is pick data " + exception.getMessage());

            exception.printStackTrace();

        } finally {
            // Closing here releases the cursor on both normal return and a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }

    /**
     * Returns the direct entries of Pictures/mToolScanner, files and subfolders alike, in
     * listFiles order. A missing or unreadable folder (listFiles gives null) or an empty one gives
     * an empty list.
     */
    public static ArrayList<File> getFolderData() {
        String mypath = Environment.getExternalStorageDirectory().toString() + "/Pictures/mToolScanner";
        File home = new File(mypath);
        File[] listFiles = home.listFiles();
        ArrayList<File> tempList = new ArrayList<>();
        if (listFiles != null && listFiles.length != 0) {

            for (int i = 0; i < listFiles.length; i++) {
                tempList.add(listFiles[i]);
            }
        }
        System.out.println("here is the final size " + tempList.size());
        return tempList;
    }

    /**
     * Keeps only images whose BUCKET_ID equals bucket_id, passed as a bound ? argument. A null
     * bucket_id becomes the text "null" through String.valueOf.
     */
    public static List<MediaData> onFolderClick(Context context, String bucket_id) {
        Cursor cursor = null;
        List<MediaData> listData = new ArrayList<>();

        try {

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionImage, MediaStore.Images.Media.BUCKET_ID + " = ?",
                    new String[]{String.valueOf(bucket_id)},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            // The cursor is not null-checked here; a null result throws at this call, is caught
            // below, and an empty list is returned.
            cursor.moveToFirst();

            System.out.println("<<cursor count1=" + cursor.getCount());

            for (int index = 0; index < cursor.getCount(); index++) {

                MediaData data = new MediaData();
                data.setKey_id(index);
                data.setId(cursor.getString(0));
                data.setName(cursor.getString(1));
                data.setPath(cursor.getString(2));
                data.setDate(cursor.getString(3));
                listData.add(data);
                cursor.moveToNext();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * Matches on BUCKET_DISPLAY_NAME, the folder's display name, so images from different folders
     * that share a name come back together. Each record also gets an empty tag.
     */
    public static List<MediaData> getAllGalleryImages(Context context, String bucketName) {

        Cursor cursor = null;
        List<MediaData> listData = new ArrayList<>();

        try {

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionImage, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                    new String[]{String.valueOf(bucketName)},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (cursor != null) {

                int count = cursor.getCount();
                cursor.moveToFirst();

                for (int i = 0; i < count; i++) {

                    MediaData data = new MediaData();
                    data.setKey_id(i);
                    data.setId(cursor.getString(0));
                    data.setName(cursor.getString(1));
                    data.setPath(cursor.getString(2));
                    data.setDate(cursor.getString(3));
                    // Only the two getAllGalleryImages overloads set the tag; the other methods
                    // leave it at MediaData's default.
                    data.setTag("");
                    listData.add(data);
                    cursor.moveToNext();
                }

            }

        } catch (Exception exception) {

            System.out.println("exception is pick data " + exception.getMessage());

            exception.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }


    /**
     * Same as the named overload with the folder name fixed to mToolScanner inside the selection
     * text, which is the same name getFolderData reads on disk.
     */
    public static List<MediaData> getAllGalleryImages(Context context) {
        Cursor cursor = null;
        List<MediaData> listData = new ArrayList<>();

        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionImage, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='mToolScanner'", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {

                int count = cursor.getCount();
                cursor.moveToFirst();

                for (int i = 0; i < count; i++) {
                    MediaData data = new MediaData();
                    data.setKey_id(i);
                    data.setId(cursor.getString(0));
                    data.setName(cursor.getString(1));
                    data.setPath(cursor.getString(2));
                    data.setDate(cursor.getString(3));
                    data.setTag("");
                    listData.add(data);
                    cursor.moveToNext();
                }

            }

        } catch (Exception exception) {

            System.out.println("exception is pick data " + exception.getMessage());

            exception.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }


    /**
     * Reads the hidden .mToolScanner folder straight from disk, not from MediaStore. The id is
     * never set, and date is the file's last-modified time as formatted text.
     */
    public static List<MediaData> getValues() {
        String mypath = Environment.getExternalStorageDirectory().toString() + "/Pictures/.mToolScanner";
        File home = new File(mypath);
        File[] listFiles = home.listFiles();
        List<MediaData> listData = new ArrayList<MediaData>();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list.
        for (int index = 0; listFiles != null && index < listFiles.length; index++) {
            MediaData data = new MediaData();
            data.setKey_id(index);
            data.setName(listFiles[index].getName());
            data.setPath(listFiles[index].getPath());
            // The pattern gives an abbreviated month, day, year and 24-hour time, using the
            // default locale and time zone.
            SimpleDateFormat datetime = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            String date = datetime.format(new Date(listFiles[index].lastModified()));
            data.setDate(date);
            listData.add(data);
        }
        return listData;
    }


    /**
     * Runs the same query as getAllGalleryImages(Context) but leaves the tag unset.
     */
    public static List<MediaData> getAppScannedImages(Context context) {
        Cursor cursor = null;
        List<MediaData> listData = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionImage, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='mToolScanner'", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            System.out.println("1026  check number 1");

            if (cursor != null) {

                System.out.println("1026  check number 2");

                // Here moveToFirst comes before getCount; the order does not change the count, and
                // the loop still starts on row 0.
                cursor.moveToFirst();
                int count = cursor.getCount();

                System.out.println("1026  check number 3 count " + count);

                for (int i = 0; i < count; i++) {
                    MediaData data = new MediaData();
                    data.setKey_id(i);
                    data.setId(cursor.getString(0));
                    data.setName(cursor.getString(1));
                    data.setPath(cursor.getString(2));
                    data.setDate(cursor.getString(3));
                    listData.add(data);
                    cursor.moveToNext();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listData;
    }


}
