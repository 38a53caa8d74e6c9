/*
 * Maps BindDevice objects to rows of the BIND_DEVICE table and back for the greenDAO base class.
 * The Properties ordinals, the column order in createTable, the 1-based bind indexes and the
 * cursor offsets in readEntity all follow one sequence of fifteen columns, so a column change has
 * to be made in all of them together. On insert the base class fills a statement through a
 * bindValues overload, then calls updateKeyAfterInsert to copy the new row id back into the
 * entity. On load it calls readKey and readEntity. DaoSession builds one instance per session with
 * its own cloned config.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.BindDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BIND_DEVICE".
*/
public class BindDeviceDao extends AbstractDao<BindDevice, Long> {

    /**
     * Table name without quotes; the SQL in createTable and dropTable writes it quoted and has to
     * stay equal to it.
     */
    public static final String TABLENAME = "BIND_DEVICE";

    /**
     * Properties of entity BindDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal (the column position, 0 to 14), Java type, entity field
         * name, whether it is the primary key, and column name; Id is the only key and maps to the
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadImg = new Property(4, String.class, "headImg", false, "HEAD_IMG");
        /**
         * Properties with primitive types (long, double, boolean, int) map to NOT NULL columns and
         * are always bound, while the boxed Long and the String ones may be null.
         */
        public final static Property LossDate = new Property(5, long.class, "lossDate", false, "LOSS_DATE");
        public final static Property LossLong = new Property(6, double.class, "lossLong", false, "LOSS_LONG");
        public final static Property LossLati = new Property(7, double.class, "lossLati", false, "LOSS_LATI");
        /**
         * Booleans are stored as INTEGER 1 or 0, written in bindValues and read back in
         * readEntity.
         */
        public final static Property LossMode = new Property(8, boolean.class, "lossMode", false, "LOSS_MODE");
        public final static Property UpdateTime = new Property(9, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property BindTime = new Property(10, long.class, "bindTime", false, "BIND_TIME");
        public final static Property MusicType = new Property(11, int.class, "musicType", false, "MUSIC_TYPE");
        public final static Property MusicTime = new Property(12, int.class, "musicTime", false, "MUSIC_TIME");
        public final static Property IsRemind = new Property(13, boolean.class, "isRemind", false, "IS_REMIND");
        public final static Property TrackerModel = new Property(14, int.class, "trackerModel", false, "TRACKER_MODEL");
    }


    public BindDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor DaoSession uses, passing its cloned config whose identity scope it has already
     * set up.
     */
    public BindDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts with CREATE TABLE IF NOT EXISTS, so running
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Properties ordinal order; _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign the key when none is bound, and every primitive field
        // gets NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BIND_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC_ADDRESS\" TEXT," + // 1: macAddress
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"HEAD_IMG\" TEXT," + // 4: headImg
                "\"LOSS_DATE\" INTEGER NOT NULL ," + // 5: lossDate
                "\"LOSS_LONG\" REAL NOT NULL ," + // 6: lossLong
                "\"LOSS_LATI\" REAL NOT NULL ," + // 7: lossLati
                "\"LOSS_MODE\" INTEGER NOT NULL ," + // 8: lossMode
                "\"UPDATE_TIME\" TEXT," + // 9: updateTime
                "\"BIND_TIME\" INTEGER NOT NULL ," + // 10: bindTime
                "\"MUSIC_TYPE\" INTEGER NOT NULL ," + // 11: musicType
                "\"MUSIC_TIME\" INTEGER NOT NULL ," + // 12: musicTime
                "\"IS_REMIND\" INTEGER NOT NULL ," + // 13: isRemind
                "\"TRACKER_MODEL\" INTEGER NOT NULL );"); // 14: trackerModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIND_DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity; each bind index is the Properties
     * ordinal plus one, because statement parameters are 1-based while ordinals start at 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BindDevice entity) {
        // Needed because the statement is reused: a nullable field skipped below would otherwise
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound (NULL), so SQLite picks the next row id on insert, for example 1
        // in an empty table, and updateKeyAfterInsert then writes it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Nullable text fields are bound only when set; a null one leaves its slot NULL after
        // clearBindings.
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(2, macAddress);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }
        // Primitive fields are bound without a null check since their columns are NOT NULL.
        stmt.bindLong(6, entity.getLossDate());
        stmt.bindDouble(7, entity.getLossLong());
        stmt.bindDouble(8, entity.getLossLati());
        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(9, entity.getLossMode() ? 1L: 0L);
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(10, updateTime);
        }
        stmt.bindLong(11, entity.getBindTime());
        stmt.bindLong(12, entity.getMusicType());
        stmt.bindLong(13, entity.getMusicTime());
        stmt.bindLong(14, entity.getIsRemind() ? 1L: 0L);
        stmt.bindLong(15, entity.getTrackerModel());
    }

    /**
     * Same bindings for a raw Android SQLiteStatement; this overload and the one above must keep
     * the same indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BindDevice entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(2, macAddress);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }
        stmt.bindLong(6, entity.getLossDate());
        stmt.bindDouble(7, entity.getLossLong());
        stmt.bindDouble(8, entity.getLossLati());
        stmt.bindLong(9, entity.getLossMode() ? 1L: 0L);
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(10, updateTime);
        }
        stmt.bindLong(11, entity.getBindTime());
        stmt.bindLong(12, entity.getMusicType());
        stmt.bindLong(13, entity.getMusicTime());
        stmt.bindLong(14, entity.getIsRemind() ? 1L: 0L);
        stmt.bindLong(15, entity.getTrackerModel());
    }

    /**
     * Reads only the primary key from the column at offset, returning null when that column is
     * NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor row, where offset is the position of this entity's first
     * column: 0 for a plain query, so columns 0 to 14 are read, or higher when other columns come
     * first in the row. Nullable columns are checked with isNull, primitive ones are read
     * directly.
     */
    @Override
    public BindDevice readEntity(Cursor cursor, int offset) {
        BindDevice entity = new BindDevice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // macAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImg
            cursor.getLong(offset + 5), // lossDate
            cursor.getDouble(offset + 6), // lossLong
            cursor.getDouble(offset + 7), // lossLati
            cursor.getShort(offset + 8) != 0, // lossMode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updateTime
            cursor.getLong(offset + 10), // bindTime
            cursor.getInt(offset + 11), // musicType
            cursor.getInt(offset + 12), // musicTime
            cursor.getShort(offset + 13) != 0, // isRemind
            cursor.getInt(offset + 14) // trackerModel
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same offsets and null
     * rules as the readEntity above; the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, BindDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMacAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLossDate(cursor.getLong(offset + 5));
        entity.setLossLong(cursor.getDouble(offset + 6));
        entity.setLossLati(cursor.getDouble(offset + 7));
        entity.setLossMode(cursor.getShort(offset + 8) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBindTime(cursor.getLong(offset + 10));
        entity.setMusicType(cursor.getInt(offset + 11));
        entity.setMusicTime(cursor.getInt(offset + 12));
        entity.setIsRemind(cursor.getShort(offset + 13) != 0);
        entity.setTrackerModel(cursor.getInt(offset + 14));
     }
    
    /**
     * Runs after an insert: stores the row id SQLite returned in the entity and returns it as the
     * key, so an entity inserted with a null id that gets row id 5 ends up with id 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(BindDevice entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has no id yet.
     */
    @Override
    public Long getKey(BindDevice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls entity.getId() directly, so unlike getKey it needs a non-null entity; false means the
     * entity has no id yet.
     */
    @Override
    public boolean hasKey(BindDevice entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class these entities can be changed after they are built, as the setters
     * called by readEntity and updateKeyAfterInsert do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
