/*
 * Each insert and each read opens the database through SQLiteOpenHelper and closes it again before
 * returning. onCreate builds the single table the first time the file is opened.
 */
package com.fennera.scanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite history of the scanned QR and bar codes, one row per scan.
 */
public class QrCodeDataBase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    // A database of its own: CamScannerDB's, at the same version, would never get this table.
    private static final String DATABASE_NAME = "qr_code_history";

    private static final String TABLE_NAME = "table_history";

    /**
     * AUTOINCREMENT ids only grow, so sorting by them descending gives reverse insertion order.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_CONTENT = "_content";
    private static final String KEY_TYPE = "_type";
    private static final String KEY_IMAGE_PATH = "_image_path";

    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_CONTENT + " TEXT,"
            + KEY_TYPE + " TEXT,"
            + KEY_IMAGE_PATH + " TEXT"
            + ")";

    public QrCodeDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertHistory(BarCodeItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Null fields are stored as SQL NULL and come back as null from getHistory.
        values.put(KEY_CONTENT, item.mContent);
        values.put(KEY_TYPE, item.mType);
        values.put(KEY_IMAGE_PATH, item.mImagePath);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Every scan, newest first.
     */
    public ArrayList<BarCodeItem> getHistory() {
        ArrayList<BarCodeItem> history = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The projection's order fixes the cursor indexes 0, 1 and 2 read below.
        Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_CONTENT, KEY_TYPE, KEY_IMAGE_PATH},
                null, null, null, null, KEY_ID + " DESC");
        // The cursor starts before the first row, so moveToNext visits each row once; an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            BarCodeItem item = new BarCodeItem();
            item.mContent = cursor.getString(0);
            item.mType = cursor.getString(1);
            item.mImagePath = cursor.getString(2);
            history.add(item);
        }
        cursor.close();
        // Safe to close here because every value was already copied into Strings.
        db.close();
        return history;
    }
}
