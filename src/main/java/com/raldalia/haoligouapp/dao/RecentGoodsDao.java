/*
 * Maps RecentGoods objects to the eight-column RECENT_GOODS table through greenDAO's AbstractDao.
 * bindValues fills statement slots 1 to 8, and readEntity reads cursor columns offset plus 0 to 7,
 * both in the order set by Properties and createTable. Dates are stored as epoch milliseconds, and
 * the rowid SQLite picks on insert becomes the entity's id.
 */
package com.raldalia.haoligouapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldalia.haoligouapp.javabean.RecentGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECENT_GOODS".
*/
public class RecentGoodsDao extends AbstractDao<RecentGoods, Long> {

    public static final String TABLENAME = "RECENT_GOODS";

    /**
     * Properties of entity RecentGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's index, shared by createTable, the bind slot minus one,
         * and the cursor offset in readEntity. All of them must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, Integer.class, "pid", false, "PID");
        public final static Property StoreId = new Property(2, Integer.class, "storeId", false, "STORE_ID");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ShopPrice = new Property(5, String.class, "shopPrice", false, "SHOP_PRICE");
        public final static Property MarkPrice = new Property(6, String.class, "markPrice", false, "MARK_PRICE");
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    };


    public RecentGoodsDao(DaoConfig config) {
        super(config);
    }
    
    public RecentGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, creating a table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, so a NULL id on insert is filled by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" INTEGER," + // 1: pid
                "\"STORE_ID\" INTEGER," + // 2: storeId
                "\"IMG\" TEXT," + // 3: img
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_PRICE\" TEXT," + // 5: shopPrice
                "\"MARK_PRICE\" TEXT," + // 6: markPrice
                "\"DATE\" INTEGER);"); // 7: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecentGoods entity) {
        // Clears what the reused statement held for the entity before. Otherwise, a null markPrice
        // here would leave the previous entity's price in slot 7.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so an insert gets a fresh rowid.
        Long id = entity.getId();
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
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Saved as milliseconds; readEntity builds a new Date from that number.
            stmt.bindLong(8, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset, which may be past other
        // columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentGoods readEntity(Cursor cursor, int offset) {
        // Without the isNull checks, a NULL INTEGER column would read as 0, so a missing storeId
        // would come back as store 0.
        RecentGoods entity = new RecentGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // storeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shopPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // markPrice
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentGoods entity, int offset) {
        // Fills an existing object in place, with the same mapping as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStoreId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMarkPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RecentGoods entity, long rowId) {
        // Stores the rowid SQLite assigned, so later updates and deletes of this object address
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentGoods entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true permits update on these entities.
        return true;
    }
    
}
