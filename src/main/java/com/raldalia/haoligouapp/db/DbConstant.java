package com.raldalia.haoligouapp.db;

/**
 * Column names of table "goods_type" that TypeDAO does not write literally.
 */
public class DbConstant {

    public static final String COL_DisplayOrder = "DisplayOrder";
    public static final String COL_Name = "Name";
    public static final String COL_Target = "Target";
    public static final String COL_Title = "Title";
    public static final String COL_Url = "Url";
}
