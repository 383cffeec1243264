/*
 * Reads province, city, zone and region rows from a database opened through SQLdm, and writes
 * region rows through the AddressDb helper. Each read method opens its own database, walks the
 * cursor, then closes both the cursor and the database, so no connection is held between calls.
 * The province and city lookups can be chained: the ProSort value returned by getProID can be
 * passed as the ProID filter of getCity. A CitySort value from getCity can likewise be used as the
 * CityID filter of getZone.
 */
package com.raldalia.haoligouapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldalia.haoligouapp.db.AddressDb;
import com.raldalia.haoligouapp.model.RegionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDAO {

	private final Context mContext;
	/**
	 * Only insert uses this helper; the read methods open their database through SQLdm instead.
	 */
	private final AddressDb mAddressdb;

	public AddressDAO(Context mContext) {
		this.mContext = mContext;
		mAddressdb = new AddressDb(mContext);
	}

	public String getProID(String ProName) {
		SQLiteDatabase db = SQLdm.openDatabase(mContext);
		Cursor cursor = db.query("T_Province", new String[] { "ProSort" },
				"ProName=?", new String[] { ProName }, null, null, null);
		// Stays empty when no province name matches; if several rows match, the loop keeps the
		// last row's value.
		String proId = "" ;
		while (cursor.moveToNext()) {
			proId = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return proId;
	}

	public List<Map<String, String>> getCity(String proId) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = SQLdm.openDatabase(mContext);

		Cursor cursor = db.query("T_City", new String[] { "CityName",
				"CitySort" }, "ProID=?", new String[] { proId }, null, null,
				null);
		while (cursor.moveToNext()) {
			String cityName = cursor.getString(0);
			String citySort = cursor.getString(1);
			// One map per city row, with the keys CityName and CitySort holding that row's two
			// columns.
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("CityName", cityName);
			mMap.put("CitySort", citySort);
			mList.add(mMap);
		}
		cursor.close();
		db.close();
		return mList;
	}

	public List<String> getZone(String cityID) {
		List<String> mList = new ArrayList<String>();
		SQLiteDatabase db = SQLdm.openDatabase(mContext);

		Cursor cursor = db.query("T_Zone", new String[] { "ZoneName" }, "CityID=?", new String[] { cityID }, null, null, null);
		while (cursor.moveToNext()) {
			String zoneName = cursor.getString(0);
			mList.add(zoneName);
		}
		cursor.close();
		db.close();
		return mList;
	}
	
	public void insert(List<RegionBean> regionBeanList){
		SQLiteDatabase db=mAddressdb.getWritableDatabase();
		for (RegionBean regionBean : regionBeanList) {
			ContentValues values = new ContentValues();
			values.put("name", regionBean.getName());
			values.put("reginID", regionBean.getRegionId());
			values.put("parentID", regionBean.getParentId());
			db.insert("region", null, values);
		}
		db.close();
	}
	
	public List<RegionBean> queryRegions(String parentID){
		SQLiteDatabase db=SQLdm.openDatabase(mContext);
		List<RegionBean> regionBeanList=new ArrayList<RegionBean>();
		Cursor cursor=db.query("region", new String[]{}, "parentID=?", new String[]{parentID}, null, null, null);
		while (cursor.moveToNext()) {
			RegionBean regionBean=new RegionBean();
			// Each field is looked up by column name with getColumnIndex; reginID and parentID are
			// read as ints, the same columns that insert fills.
			regionBean.setName(cursor.getString(cursor.getColumnIndex("name")));
			regionBean.setRegionId(cursor.getInt(cursor.getColumnIndex("reginID")));
			regionBean.setParentId(cursor.getInt(cursor.getColumnIndex("parentID")));
			regionBeanList.add(regionBean);
		}
		cursor.close();
		db.close();
		return regionBeanList;
	}
}
