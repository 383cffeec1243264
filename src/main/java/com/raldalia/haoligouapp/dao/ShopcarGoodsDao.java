/*
 * Maps ShopcarGoods entities to and from the SHOPCAR_GOODS table for greenDAO's AbstractDao. One
 * fixed column order ties the pieces together: Properties ordinal n, column n in createTable,
 * cursor position offset + n in both readEntity methods, and bind index n + 1 in bindValues.
 * Booleans are stored as INTEGER 1 or 0, and null fields as SQL NULL, so every nullable property
 * survives a round trip. createTable and dropTable are static and run against a raw
 * SQLiteDatabase, while the instance methods serve AbstractDao's inserts, updates and loads.
 */
package com.raldalia.haoligouapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldalia.haoligouapp.javabean.ShopcarGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SHOPCAR_GOODS".
*/
public class ShopcarGoodsDao extends AbstractDao<ShopcarGoods, Long> {

    public static final String TABLENAME = "SHOPCAR_GOODS";

    /**
     * Properties of entity ShopcarGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here must stay equal to the column positions in createTable and to the cursor
         * offsets in readEntity; Id is the primary key and maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, Integer.class, "pid", false, "PID");
        public final static Property StoreId = new Property(2, Integer.class, "storeId", false, "STORE_ID");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ShopPrice = new Property(5, String.class, "shopPrice", false, "SHOP_PRICE");
        public final static Property MarkPrice = new Property(6, String.class, "markPrice", false, "MARK_PRICE");
        public final static Property Count = new Property(7, Integer.class, "count", false, "COUNT");
        public final static Property IsSelected = new Property(8, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property TransType = new Property(9, Boolean.class, "transType", false, "TRANS_TYPE");
        public final static Property IsTrans = new Property(10, Boolean.class, "isTrans", false, "IS_TRANS");
        /**
         * The Java property name starts with a capital I, unlike the others; the column is still
         * IS_PAY_TAXES.
         */
        public final static Property IsPayTaxes = new Property(11, Boolean.class, "IsPayTaxes", false, "IS_PAY_TAXES");
        public final static Property Mustdelivermyself = new Property(12, String.class, "mustdelivermyself", false, "MUSTDELIVERMYSELF");
        public final static Property StoreName = new Property(13, String.class, "storeName", false, "STORE_NAME");
    };


    /**
     * Builds a DAO with no session; DaoSession uses the two-argument form.
     */
    public ShopcarGoodsDao(DaoConfig config) {
        super(config);
    }
    
    public ShopcarGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "SHOPCAR_GOODS",
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOPCAR_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" INTEGER," + // 1: pid
                "\"STORE_ID\" INTEGER," + // 2: storeId
                "\"IMG\" TEXT," + // 3: img
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_PRICE\" TEXT," + // 5: shopPrice
                "\"MARK_PRICE\" TEXT," + // 6: markPrice
                "\"COUNT\" INTEGER," + // 7: count
                "\"IS_SELECTED\" INTEGER," + // 8: isSelected
                "\"TRANS_TYPE\" INTEGER," + // 9: transType
                "\"IS_TRANS\" INTEGER," + // 10: isTrans
                "\"IS_PAY_TAXES\" INTEGER," + // 11: IsPayTaxes
                "\"MUSTDELIVERMYSELF\" TEXT," + // 12: mustdelivermyself
                "\"STORE_NAME\" TEXT);"); // 13: storeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOPCAR_GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShopcarGoods entity) {
        // The statement is reused across entities, so clearing it first makes every field skipped
        // below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, letting SQLite assign the rowid that updateKeyAfterInsert
        // later writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
 
        Integer storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindLong(3, storeId);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String shopPrice = entity.getShopPrice();
        if (shopPrice != null) {
            stmt.bindString(6, shopPrice);
        }
 
        String markPrice = entity.getMarkPrice();
        if (markPrice != null) {
            stmt.bindString(7, markPrice);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(8, count);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // Booleans are bound as 1L or 0L; for example, isSelected true binds 1 at index 9, and
            // readEntity reads it back at offset + 8 as true.
            stmt.bindLong(9, isSelected ? 1L: 0L);
        }
 
        Boolean transType = entity.getTransType();
        if (transType != null) {
            stmt.bindLong(10, transType ? 1L: 0L);
        }
 
        Boolean isTrans = entity.getIsTrans();
        if (isTrans != null) {
            stmt.bindLong(11, isTrans ? 1L: 0L);
        }
 
        Boolean IsPayTaxes = entity.getIsPayTaxes();
        if (IsPayTaxes != null) {
            stmt.bindLong(12, IsPayTaxes ? 1L: 0L);
        }
 
        String mustdelivermyself = entity.getMustdelivermyself();
        if (mustdelivermyself != null) {
            stmt.bindString(13, mustdelivermyself);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(14, storeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShopcarGoods readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because the primitive getters cannot return
        // null and would lose the difference between an unset value and a stored one.
        ShopcarGoods entity = new ShopcarGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // storeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shopPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // markPrice
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // count
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isSelected
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // transType
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isTrans
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // IsPayTaxes
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mustdelivermyself
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // storeName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopcarGoods entity, int offset) {
        // Fills an existing instance using the same column-to-field mapping as the constructor
        // form above, so an entity can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStoreId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMarkPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsSelected(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTransType(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsTrans(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsPayTaxes(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setMustdelivermyself(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStoreName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ShopcarGoods entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so later updates and deletes can
        // find the row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopcarGoods entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on ShopcarGoods rows.
        return true;
    }
    
}
