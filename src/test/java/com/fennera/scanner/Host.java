package com.fennera.scanner;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The host's part for the older program: the device's media store.
 */
final class Host {

    /**
     * The class has only static members, so no instance is ever made.
     */
    private Host() {
    }

    /** Registers the media store for the authority "media". */
    static void mediaStore() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The media store's content URI of a picture, as the gallery picker hands it back. */
    static Uri uriOf(File picture) {
        // The lookup is by the _data column, which holds the file's path. The picture must be a
        // .jpg or .png under external storage, or the cursor has no row to read.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{picture.getPath()}, null)) {
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    /** The framework's MediaStore.Images.Media.getBitmap, which Robolectric fakes with a blank 100x100. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // The input is read through the resolver, so a media store URI goes to Media.openFile.
            // decodeStream returns null for bytes it cannot decode.
            try (InputStream input = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }

    /**
     * What a device's media scanner knows: one row per picture under external storage, read
     * afresh for each call. Deleting a row deletes its file, as the device's provider does.
     * Picasso's threads read it too (ExifInterface opens each picture through it), so a scan is
     * one transaction.
     */
    public static class Media extends ContentProvider {

        /**
         * This is an in-memory database made in onCreate. It is emptied and refilled by each scan.
         */
        private SQLiteDatabase db;

        /**
         * The table is emptied and refilled inside one transaction, so a reader on another thread
         * never sees it half built.
         */
        private SQLiteDatabase scan() {
            db.beginTransaction();
            try {
                db.delete("images", null, null);
                add(db, Environment.getExternalStorageDirectory());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return db;
        }

        private static void add(SQLiteDatabase db, File dir) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            // Each scan sorts files the same way, and the table is empty before the inserts, so
            // SQLite hands out rowids from 1 again. As long as no picture is added or removed, an
            // _id from uriOf still names the same file in a later openFile.
            Arrays.sort(files);
            for (File file : files) {
                // The name is lower-cased so ".JPG" counts too. Only .jpg and .png are listed, so
                // a ".jpeg" file gets no row.
                String name = file.getName().toLowerCase();
                if (file.isDirectory()) {
                    add(db, file);
                } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                    ContentValues row = new ContentValues();
                    row.put("_display_name", file.getName());
                    row.put("_data", file.getPath());
                    // datetaken is the file's modification time in milliseconds.
                    row.put("datetaken", file.lastModified());
                    row.put("mime_type", "image/*");
                    // Every picture in one folder shares this bucket_id. It is the hash code of
                    // the lower-cased folder path, stored as a string.
                    row.put("bucket_id", String.valueOf(dir.getPath().toLowerCase().hashCode()));
                    row.put("bucket_display_name", dir.getName());
                    db.insert("images", null, row);
                }
            }
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name, _data,"
                    + " datetaken INTEGER, mime_type, bucket_id, bucket_display_name)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, so every query runs over the whole table. Only the selection and
            // sort order narrow or order it.
            return scan().query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The row is found by the _id at the end of the URI. With no matching row, getString
            // fails.
            try (Cursor cursor = scan().query("images", new String[]{"_data"}, "_id=?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                cursor.moveToFirst();
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            // The selection picks rows, and their files are deleted from disk. Only files actually
            // removed are counted, and the next scan drops their rows.
            try (Cursor cursor = scan().query("images", new String[]{"_data"}, selection, args, null, null, null)) {
                while (cursor.moveToNext()) {
                    count += new File(cursor.getString(0)).delete() ? 1 : 0;
                }
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows come only from scan. insert adds nothing and returns null, and update changes
            // nothing and returns 0.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
