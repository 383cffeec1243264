package com.raldalia.haoligouapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database "address.db": the region table AddressDAO writes, and the province, city and zone
 * tables it reads. SQLdm opens the same file.
 */
public class AddressDb extends SQLiteOpenHelper {

    public AddressDb(Context context) {
        super(context, "address.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE region (name TEXT, reginID INTEGER, parentID INTEGER)");
        db.execSQL("CREATE TABLE T_Province (ProName TEXT, ProSort TEXT)");
        db.execSQL("CREATE TABLE T_City (CityName TEXT, CitySort TEXT, ProID TEXT)");
        db.execSQL("CREATE TABLE T_Zone (ZoneName TEXT, CityID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
