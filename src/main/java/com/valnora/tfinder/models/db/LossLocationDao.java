/*
 * Maps LossLocation objects to rows of the LOSS_LOCATION table and back for the greenDAO base
 * class. The six columns keep one order across the Properties ordinals, createTable, the 1-based
 * bind indexes and the readEntity offsets, so a column change has to be made in all of these
 * places. On insert the base class fills a statement through bindValues and then calls
 * updateKeyAfterInsert to put the new row id into the entity. On load it calls readKey and
 * readEntity. DaoSession builds it with a per-session config.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.LossLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOSS_LOCATION".
*/
public class LossLocationDao extends AbstractDao<LossLocation, Long> {

    /**
     * Table name without quotes; the SQL in createTable and dropTable writes it quoted and has to
     * stay equal to it.
     */
    public static final String TABLENAME = "LOSS_LOCATION";

    /**
     * Properties of entity LossLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id,
         * stored in _id, is the only key and the only nullable number, while the primitive fields
         * map to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property LossDate = new Property(2, long.class, "lossDate", false, "LOSS_DATE");
        public final static Property LossLong = new Property(3, double.class, "lossLong", false, "LOSS_LONG");
        public final static Property LossLati = new Property(4, double.class, "lossLati", false, "LOSS_LATI");
        public final static Property TempLossDate = new Property(5, long.class, "tempLossDate", false, "TEMP_LOSS_DATE");
    }


    public LossLocationDao(DaoConfig config) {
        super(config);
    }
    
    public LossLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals; _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign the key when the insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOSS_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC_ADDRESS\" TEXT," + // 1: macAddress
                "\"LOSS_DATE\" INTEGER NOT NULL ," + // 2: lossDate
                "\"LOSS_LONG\" REAL NOT NULL ," + // 3: lossLong
                "\"LOSS_LATI\" REAL NOT NULL ," + // 4: lossLati
                "\"TEMP_LOSS_DATE\" INTEGER NOT NULL );"); // 5: tempLossDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOSS_LOCATION\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement; each bind index is the Properties ordinal plus one,
     * since statement parameters start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LossLocation entity) {
        // Needed because the statement is reused: a null field skipped below would otherwise keep
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays NULL so SQLite assigns the next row id, for example 1 in an empty table,
        // which updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // macAddress is the only nullable text column and is bound only when set.
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(2, macAddress);
        }
        // The four primitive fields are always bound because their columns are NOT NULL.
        stmt.bindLong(3, entity.getLossDate());
        stmt.bindDouble(4, entity.getLossLong());
        stmt.bindDouble(5, entity.getLossLati());
        stmt.bindLong(6, entity.getTempLossDate());
    }

    /**
     * Same bindings for a raw Android SQLiteStatement; keep this overload identical to the one
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LossLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(2, macAddress);
        }
        stmt.bindLong(3, entity.getLossDate());
        stmt.bindDouble(4, entity.getLossLong());
        stmt.bindDouble(5, entity.getLossLati());
        stmt.bindLong(6, entity.getTempLossDate());
    }

    /**
     * Reads only the primary key at the given offset, or null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row, offset being the position of its first column: with offset
     * 0 columns 0 to 5 are read. Only id and macAddress are checked with isNull, as the others
     * cannot be NULL.
     */
    @Override
    public LossLocation readEntity(Cursor cursor, int offset) {
        LossLocation entity = new LossLocation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // macAddress
            cursor.getLong(offset + 2), // lossDate
            cursor.getDouble(offset + 3), // lossLong
            cursor.getDouble(offset + 4), // lossLati
            cursor.getLong(offset + 5) // tempLossDate
        );
        return entity;
    }
     
    /**
     * Refills an existing entity from the row with the same offsets and null rules as the
     * readEntity above; the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, LossLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMacAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLossDate(cursor.getLong(offset + 2));
        entity.setLossLong(cursor.getDouble(offset + 3));
        entity.setLossLati(cursor.getDouble(offset + 4));
        entity.setTempLossDate(cursor.getLong(offset + 5));
     }
    
    /**
     * Runs after an insert: puts the row id SQLite returned into the entity and returns it as the
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(LossLocation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for one with no id yet.
     */
    @Override
    public Long getKey(LossLocation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls entity.getId() directly, so unlike getKey it needs a non-null entity; false means it
     * has no id yet.
     */
    @Override
    public boolean hasKey(LossLocation entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class these entities can be changed after they are built, as readEntity and
     * updateKeyAfterInsert do through setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
