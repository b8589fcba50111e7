/*
 * Stores one tag string per file path in a single SQLite table keyed by the path. The helper
 * creates the table on first open. insertTags adds or overwrites a row, fetchTagByPath reads one
 * tag back, and getAllTags and getAllItemTags read every row. Each method opens its own database
 * handle, and all but fetchTagByPath close it before returning.
 */
package com.fennera.scanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CamScannerDB extends SQLiteOpenHelper{
    /**
     * Passed to the helper, so onUpgrade runs when this is raised above the version already on the
     * device.
     */
    private static final int DATABASE_VERSION=1;

    // Database Name
    private static final String DATABASE_NAME = "cam_scanner_2";

    // Tags table name
    private static final String TABLE_NAME = "table_tag";

    private static final String KEY_PATH = "_path";
    private static final String KEY_TAG = "_tag";

    private Context context;

    /**
     * Run once, by onCreate. The path is the primary key, so a path has at most one row.
     */
    String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME +
            "(" + KEY_PATH + " TEXT PRIMARY KEY,"
            + KEY_TAG + " TEXT"
            + ")";

    public CamScannerDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public CamScannerDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * With CONFLICT_REPLACE, an existing row for the same path is replaced, so two calls for one
     * path keep only the second tag. The handle is closed afterwards, and the next call opens a
     * new one.
     */
    public void insertTags(TagItem item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PATH, item.mPath);
        values.put(KEY_TAG, item.mTag);
        // Inserting Row
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close(); // Closing database connection
    }

    /**
     * Returns the tag of the row whose path equals the argument, or an empty string when no row
     * matches. In that case moveToFirst leaves the cursor on no row, getString throws, and the
     * catch keeps the initial value.
     */
    public String fetchTagByPath(String path) {

        String[] args = new String[]{String.valueOf(path)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                new String[] { KEY_TAG}, KEY_PATH  + "=?", args, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        String tags="";
        try {
            tags= cursor.getString(0);
        }catch (Exception e){

        }
        cursor.close();
        return tags;
    }

    /**
     * Column 0 of SELECT * is KEY_PATH, the first column in CREATE_TABLE, so this list holds the
     * stored paths, one per row. An empty table gives an empty list.
     */
    public ArrayList<String> getAllTags() {
        ArrayList<String> tagsList = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {

                    do {
                        try {
                            tagsList.add(cursor.getString(0));
                        } catch (Exception e) {
                        }

                    } while (cursor.moveToNext());
                }
            }finally {
                try { cursor.close(); } catch (Exception ignore) {}
            }
        }
        finally {
             try { db.close(); } catch (Exception ignore) {}
        }


        return tagsList;
    }

    /**
     * Builds one TagItem per row from column 0 (path) and column 1 (tag). A row whose read throws
     * is skipped instead of ending the loop.
     */
    public ArrayList<TagItem> getAllItemTags() {
        ArrayList<TagItem> tagsList = new ArrayList<TagItem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {

                    do {
                        try {
                            TagItem item=new TagItem();
                            item.mPath=cursor.getString(0);
                            item.mTag=cursor.getString(1);
                            tagsList.add(item);
                        } catch (Exception e) {
                        }

                    } while (cursor.moveToNext());
                }
            }finally {
                try { cursor.close(); } catch (Exception ignore) {}
            }
        }
        finally {
            try { db.close(); } catch (Exception ignore) {}
        }


        return tagsList;
    }


}
