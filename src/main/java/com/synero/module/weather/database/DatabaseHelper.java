/*
 * Creates the SQLite database weathercity.db with a single city table. Each row holds a city id,
 * name, pinyin and first letter behind an autoincrement key. An upgrade drops the table and
 * recreates it empty, so every stored city is lost whenever DATABASE_VERSION is raised.
 */
package com.synero.module.weather.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地天气城市表，供按名称、拼音、首字母搜索
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "weathercity.db";

    /**
     * "if not exists" keeps onCreate harmless when onUpgrade calls it again after the drop.
     */
    private static final String DATABASE_CREATE_CITY = "create table if not exists citytable("
            + "_id integer primary key autoincrement, "
            + "city_id text, city_name text, pinyin text, firstletter text);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_CITY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists citytable");
        onCreate(db);
    }
}
