/*
 * Maps MuteTime objects to rows of the MUTE_TIME table for greenDAO: it defines the table, binds
 * an entity's fields into insert and update statements, and rebuilds entities from cursor rows.
 * One column order runs through all of it (id, userId, name, repeat, startTime, endTime): the
 * Properties ordinals, the CREATE TABLE columns, the bind indexes (ordinal plus one) and the
 * cursor offsets. A new entity has a null id until an insert writes the row id back.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.MuteTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUTE_TIME".
*/
public class MuteTimeDao extends AbstractDao<MuteTime, Long> {

    public static final String TABLENAME = "MUTE_TIME";

    /**
     * Properties of entity MuteTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key; unlike the other columns, it is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Repeat = new Property(3, int.class, "repeat", false, "REPEAT");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
    }


    public MuteTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"MUTE_TIME\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"REPEAT\" INTEGER NOT NULL ," + // 3: repeat
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT);"); // 5: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUTE_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MuteTime entity) {
        // Clearing first matters because a reused statement keeps old values; slots skipped below
        // for null fields must bind as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, index 1 stays NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // repeat is a primitive and is always bound, so the NOT NULL REPEAT column never gets
        // NULL.
        stmt.bindLong(4, entity.getRepeat());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MuteTime entity) {
        // Same bindings as the DatabaseStatement overload above; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getRepeat());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0 the id is
        // column 0 and repeat is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MuteTime readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; repeat at offset plus 3 needs no null check because its
        // column is NOT NULL.
        MuteTime entity = new MuteTime(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // repeat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // endTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MuteTime entity, int offset) {
        // Refills an existing object rather than making one, overwriting every field including the
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRepeat(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MuteTime entity, long rowId) {
        // Stores SQLite's new row id in the entity, so a later update or delete of that object
        // targets the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MuteTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MuteTime entity) {
        // A period built with no id, not yet inserted, gives false here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
