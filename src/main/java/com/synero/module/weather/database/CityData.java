/*
 * Stores and queries the city list in table citytable through DatabaseHelper. saveCitys inserts a
 * batch in one transaction. The readers look up an id by exact name, search by substring across
 * name, pinyin and first letter, list every row, or check for any row. Each method opens its own
 * database handle and closes it before returning, so no connection stays open between calls. The
 * readers fill only the id and name of each CityModel.
 */
package com.synero.module.weather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synero.module.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityData {

    private DatabaseHelper mCityDb;

    public CityData(Context context) {
        mCityDb = new DatabaseHelper(context);
    }

    public void saveCitys(List<CityModel> citys) {
        SQLiteDatabase database = mCityDb.getWritableDatabase();
        // With one transaction, an exception from any insert skips setTransactionSuccessful, and
        // endTransaction rolls back every row of the batch. The exception is printed, not
        // rethrown. SQLiteDatabase.insert itself reports a failed row by returning -1 rather than
        // throwing, so such a row is skipped while the rest commit.
        database.beginTransaction();
        try {
            for (CityModel city : citys) {
                ContentValues values = new ContentValues();
                values.put("city_id", city.getCityid());
                values.put("city_name", city.getCityname());
                values.put("pinyin", city.getPinyin());
                values.put("firstletter", city.getFirstletter());
                database.insert("citytable", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public String getCityId(String city_name) {
        String city_id = "";
        SQLiteDatabase db = mCityDb.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT city_id FROM citytable WHERE city_name = ?",
                new String[]{city_name});
        while (cursor.moveToNext()) {
            // The loop keeps the last matching row's id; no match returns "". Math.max maps the -1
            // that getColumnIndex gives for an unknown column to column 0.
            city_id = cursor.getString(Math.max(0, cursor.getColumnIndex("city_id")));
        }
        cursor.close();
        db.close();
        return city_id;
    }

    public ArrayList<CityModel> getCitys(String searchKey) {
        ArrayList<CityModel> mCityList = new ArrayList<>();
        SQLiteDatabase db = mCityDb.getReadableDatabase();
        String sql = "SELECT * FROM citytable WHERE city_name like ? or pinyin like ? or firstletter like ?";
        // The key is wrapped in % for all three columns, so "bei" matches any row whose name,
        // pinyin or first letter contains "bei". An empty key matches every row with at least one
        // non-null value in those columns, and % or _ inside the key act as wildcards.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%"});
        CityModel model;
        while (cursor.moveToNext()) {
            model = new CityModel();
            model.setCityid(cursor.getString(Math.max(0, cursor.getColumnIndex("city_id"))));
            model.setCityname(cursor.getString(Math.max(0, cursor.getColumnIndex("city_name"))));
            mCityList.add(model);
        }
        cursor.close();
        db.close();
        return mCityList;
    }

    public ArrayList<CityModel> getCitys() {
        ArrayList<CityModel> mCityList = new ArrayList<>();
        SQLiteDatabase db = mCityDb.getReadableDatabase();
        String sql = "SELECT * FROM citytable";
        Cursor cursor = db.rawQuery(sql, null);
        CityModel model;
        while (cursor.moveToNext()) {
            model = new CityModel();
            model.setCityid(cursor.getString(Math.max(0, cursor.getColumnIndex("city_id"))));
            model.setCityname(cursor.getString(Math.max(0, cursor.getColumnIndex("city_name"))));
            mCityList.add(model);
        }
        cursor.close();
        db.close();
        return mCityList;
    }

    public boolean hasCitys() {
        SQLiteDatabase db = mCityDb.getReadableDatabase();
        String sql = "SELECT * FROM citytable";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        // getCount runs the whole SELECT * query, so this returns true as soon as the table has
        // one row.
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count > 0;
    }
}
