/*
 * Keeps a local SQLite record of comment ids in thumbuptable and thread ids in liststable. The add
 * methods insert one row each, and the find methods report whether any row matches an id. Each
 * method opens the database through DatabaseHelper and closes it before returning, so calls do not
 * share an open connection.
 */
package com.synero.module.bbs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synero.module.bbs.database.DatabaseHelper;

public class bbsDBUtil {

    public DatabaseHelper databaseHelper;

    public bbsDBUtil(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * 插入ThumbUpTable数据
     */
    public long addCommentData(String comment_id, String thread_id) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Null ids are left out of the values, so that column gets its default instead of an
        // explicit value.
        if (comment_id != null) contentValues.put("comment_id", comment_id);
        if (thread_id != null) contentValues.put("thread_id", thread_id);
        long insert = database.insert("thumbuptable", null, contentValues);
        // Closing here means the next call reopens the database through the helper.
        database.close();
        return insert;
    }

    /**
     * 插入ListTable数据
     */
    public long addListData(String thread_id) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (thread_id != null) contentValues.put("thread_id", thread_id);
        long insert = database.insert("liststable", null, contentValues);
        database.close();
        return insert;
    }

    /**
     * 通过comment_id 在查询ThumbUpTable 数据
     */
    public boolean findByComent_id(String comment_id) {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("thumbuptable", null, "comment_id" + "=?", new String[]{
                comment_id}, null, null, null);
        // True when at least one row matches; if an id was added twice, it still gives true.
        boolean bool = cursor.moveToNext();
        cursor.close();
        sqLiteDatabase.close();
        return bool;
    }

    /**
     * 通过thread_id 在查询ListTable 数据
     */
    public boolean findByThread_id(String thread_id) {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("liststable", null, "thread_id" + "=?"
                , new String[]{thread_id}, null, null, null);
        // Same existence check as findByComent_id, here run on liststable by thread_id.
        boolean bool = cursor.moveToNext();
        cursor.close();
        sqLiteDatabase.close();
        return bool;
    }

}
