package com.raldalia.haoligouapp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raldalia.haoligouapp.db.AddressDb;

/**
 * Opens the address database, the same file AddressDb creates and AddressDAO writes, so rows
 * inserted there are read back here. The caller closes the database.
 */
public class SQLdm {

    public static SQLiteDatabase openDatabase(Context context) {
        return new AddressDb(context).getWritableDatabase();
    }
}
