/*
 * Maps MuteWifi objects to rows of MUTE_WIFI for greenDAO, with one column order everywhere: id,
 * userId, ssid, name, label, updateTime. The Properties ordinals, CREATE TABLE columns, bind
 * indexes one above the ordinal, and cursor offsets must all move together if a column is added.
 * label and updateTime are primitives stored in NOT NULL columns, while the text columns and the
 * autoincrement id may be null.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.MuteWifi;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUTE_WIFI".
*/
public class MuteWifiDao extends AbstractDao<MuteWifi, Long> {

    public static final String TABLENAME = "MUTE_WIFI";

    /**
     * Properties of entity MuteWifi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark _id as the key column; QueryBuilder conditions use
         * these Property objects to name columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Ssid = new Property(2, String.class, "ssid", false, "SSID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Label = new Property(4, int.class, "label", false, "LABEL");
        /**
         * long.class matches the 64-bit INTEGER column, so values beyond the int range are kept.
         */
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public MuteWifiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An existing database keeps its old layout until DaoMaster's open helper runs this, which
        // happens on first creation or, with DevOpenHelper, on a schema version rise.
        db.execSQL("CREATE TABLE " + constraint + "\"MUTE_WIFI\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SSID\" TEXT," + // 2: ssid
                "\"NAME\" TEXT," + // 3: name
                "\"LABEL\" INTEGER NOT NULL ," + // 4: label
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUTE_WIFI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MuteWifi entity) {
        // Clearing first leaves each skipped slot NULL, instead of the previous entity's value,
        // when a null field is not bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Both primitives are bound unconditionally; a label or updateTime of 0 is stored as 0,
        // not as NULL.
        stmt.bindLong(5, entity.getLabel());
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MuteWifi entity) {
        // Mirrors the DatabaseStatement overload index for index; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getLabel());
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MuteWifi readEntity(Cursor cursor, int offset) {
        // The column index is offset plus ordinal; with offset 0, ssid is read from index 2 and
        // updateTime from index 5.
        MuteWifi entity = new MuteWifi(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ssid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // label
            cursor.getLong(offset + 5) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MuteWifi entity, int offset) {
        // Overwrites every field of the given object, the id as well, from the row at this offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLabel(cursor.getInt(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MuteWifi entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey turns true and later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MuteWifi entity) {
        // Null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MuteWifi entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
