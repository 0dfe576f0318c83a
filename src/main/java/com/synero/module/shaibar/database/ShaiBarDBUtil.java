/*
 * Wraps one SQLite file per city, named from the city id plus shaibar.db, and creates two tables
 * on first open. Each insert and lookup opens the database through the helper, runs one statement
 * and closes it again, so calls are independent and need no setup beyond the constructor. Writes
 * are plain appends with no uniqueness check, and lookups only ask whether any matching row
 * exists.
 */
package com.synero.module.shaibar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synero.module.framework.utils.AppCenter;

/**
 * Local record of what this device liked in ShaiBar: thumbuptable holds liked replies, liststable
 * liked threads. Kept apart from the bbs database because the two boards number their threads
 * separately.
 */
public class ShaiBarDBUtil {

    private static final String ThumbUp_TABLE = "thumbuptable";
    private static final String LIST_TABLE = "liststable";

    private SQLiteOpenHelper databaseHelper;

    public ShaiBarDBUtil(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would run no migration, and
        // tables are created only when the file is new. For example, city id "12" gives the file
        // 12shaibar.db.
        databaseHelper = new SQLiteOpenHelper(context, AppCenter.INSTANCE.appConfig().getCityId() + "shaibar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists " + ThumbUp_TABLE + "( _id integer primary key autoincrement, "
                        + "comment_id text, user_id text, thread_id text, content text );");
                db.execSQL("create table if not exists " + LIST_TABLE + "( _id integer primary key autoincrement, "
                        + "thread_id text not null );");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Records a liked reply and returns the new row id, or -1 if SQLite rejects the insert;
     * repeated calls with the same comment_id add duplicate rows.
     */
    public long addData(String comment_id, String user_id, String thread_id, String content) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("comment_id", comment_id);
        contentValues.put("user_id", user_id);
        contentValues.put("thread_id", thread_id);
        contentValues.put("content", content);
        long insert = database.insert(ThumbUp_TABLE, null, contentValues);
        database.close();
        return insert;
    }

    public long addListData(String thread_id) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("thread_id", thread_id);
        long insert = database.insert(LIST_TABLE, null, contentValues);
        database.close();
        return insert;
    }

    /**
     * True when at least one thumbuptable row has this comment_id; duplicates still give true.
     */
    public boolean findByComent_id(String comment_id) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(ThumbUp_TABLE, null, "comment_id=?", new String[]{comment_id}, null, null, null);
        boolean bool = cursor.moveToNext();
        cursor.close();
        database.close();
        return bool;
    }

    /**
     * Same check against liststable, by thread_id.
     */
    public boolean findByThread_id(String thread_id) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(LIST_TABLE, null, "thread_id=?", new String[]{thread_id}, null, null, null);
        boolean bool = cursor.moveToNext();
        cursor.close();
        database.close();
        return bool;
    }
}
