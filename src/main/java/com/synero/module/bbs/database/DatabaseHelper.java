/*
 * Opens a local SQLite store with two tables. One holds thread ids paired with comment ids, and
 * the other holds thread ids alone. The file name is prefixed with the configured city id, so each
 * city gets its own database. Both tables are created on first open, and any version change drops
 * and rebuilds both, which discards the stored rows.
 */
package com.synero.module.bbs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synero.module.framework.utils.AppCenter;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    /**
     * Evaluated once when the class loads, so the city id in effect at that moment fixes the file
     * name for the rest of the process.
     */
    public static final String DATABASE_NAME = AppCenter.INSTANCE.appConfig().getCityId() + "bbstongcheng.db";

    public static final String ThumbUp_TABLE = "thumbuptable";
    public static final String LIST_TABLE = "liststable";
    public static final String ID = "_id";
    public static final String Thread_ID = "thread_id";
    public static final String Comment_ID = "comment_id";

    /**
     * "if not exists" lets this statement run against a database that already has the table
     * without failing.
     */
    private static final String DATABASE_CREATE_ThumbUp = "create table if not exists "
            + ThumbUp_TABLE + "( " + ID
            + " integer primary key autoincrement, "
            + Thread_ID + " text not null, "
            + Comment_ID + " text not null );";

    private static final String DATABASE_CREATE_LISTTABLE = "create table if not exists "
            + LIST_TABLE + "(" + ID
            + " integer primary key autoincrement, "
            + Thread_ID + " text not null);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_ThumbUp);
        db.execSQL(DATABASE_CREATE_LISTTABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: both tables are dropped, then recreated empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + ThumbUp_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LIST_TABLE);
        onCreate(db);
    }
}
