/*
 * Builds the schema of the category database; SQLiteOpenHelper runs onCreate only when the file
 * does not exist yet, so this one statement is the whole table layout, with column names mixed
 * from DbConstant and literals.
 */
package com.raldalia.haoligouapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database "type.db" with the category table "goods_type", one row per category Id.
 */
public class TypeDb extends SQLiteOpenHelper {

    public TypeDb(Context context) {
        super(context, "type.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and a second row with the same
        // Id violates the key.
        db.execSQL("CREATE TABLE goods_type (Id INTEGER PRIMARY KEY, " + DbConstant.COL_DisplayOrder + " INTEGER, Layer INTEGER, "
                + DbConstant.COL_Name + " TEXT, Pid INTEGER, " + DbConstant.COL_Target + " TEXT, "
                + DbConstant.COL_Title + " TEXT, " + DbConstant.COL_Url + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
