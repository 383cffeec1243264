/*
 * Writes a list of TypeBean objects into the goods_type table through the TypeDb helper, with one
 * insert call per bean, then closes the database.
 */
package com.raldalia.haoligouapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raldalia.haoligouapp.db.DbConstant;
import com.raldalia.haoligouapp.db.TypeDb;
import com.raldalia.haoligouapp.model.TypeBean;

import java.util.List;

public class TypeDAO {
	
	private final TypeDb openHelper;
	private final Context mContext;

	public TypeDAO(Context mContext) {
		this.mContext = mContext;
		openHelper = new TypeDb(mContext);
	}

	public void insert(List<TypeBean> list) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		for (TypeBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("Id", bean.getId());
			// Column names come partly from DbConstant and partly from string literals; both must
			// match the goods_type columns.
			values.put(DbConstant.COL_DisplayOrder, bean.getDisplayOrder());
			values.put("Layer", bean.getLayer());
			values.put(DbConstant.COL_Name, bean.getName());
			values.put("Pid", bean.getPid());
			values.put(DbConstant.COL_Target, bean.getTarget());
			values.put(DbConstant.COL_Title, bean.getTitle());
			values.put(DbConstant.COL_Url, bean.getUrl());
			// insert returns -1 for a row that fails rather than throwing, so the loop carries on
			// with the remaining beans.
			db.insert("goods_type", null, values);
		}
		db.close();
	}
}
