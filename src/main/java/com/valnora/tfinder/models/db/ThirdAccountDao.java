/*
 * Maps ThirdAccount objects to rows of the THIRD_ACCOUNT table for greenDAO's AbstractDao.
 * bindValues writes an entity into an insert or update statement, and readKey and the two
 * readEntity methods rebuild keys and entities from a cursor. All of these share one column
 * layout, spread over Properties, createTable, the bind indices and the cursor offsets: property
 * ordinal n is cursor column offset + n and statement parameter n + 1. The _id key is left to
 * SQLite on insert and copied back into the entity by updateKeyAfterInsert, so adding, removing or
 * moving a column means changing every one of these places together.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.ThirdAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THIRD_ACCOUNT".
*/
public class ThirdAccountDao extends AbstractDao<ThirdAccount, Long> {

    /**
     * Kept equal to the quoted table name written out in createTable and dropTable, which do not
     * read this constant.
     */
    public static final String TABLENAME = "THIRD_ACCOUNT";

    /**
     * Properties of entity ThirdAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used as the cursor offset in readEntity, with
         * a bind index one higher; true marks Id as the primary key, stored in "_id" as a nullable
         * Long so a new entity can carry no key until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Each of the four account prefixes takes three adjacent positions in the order token,
         * uid, secret token: positions 2 to 4, 5 to 7, 8 to 10 and 11 to 13 in declaration order.
         */
        public final static Property QqToken = new Property(2, String.class, "qqToken", false, "QQ_TOKEN");
        public final static Property QqUid = new Property(3, String.class, "qqUid", false, "QQ_UID");
        public final static Property QqSecretToken = new Property(4, String.class, "qqSecretToken", false, "QQ_SECRET_TOKEN");
        public final static Property WechatToken = new Property(5, String.class, "wechatToken", false, "WECHAT_TOKEN");
        public final static Property WechatUid = new Property(6, String.class, "wechatUid", false, "WECHAT_UID");
        public final static Property WechatSecretToken = new Property(7, String.class, "wechatSecretToken", false, "WECHAT_SECRET_TOKEN");
        public final static Property FacebookToken = new Property(8, String.class, "facebookToken", false, "FACEBOOK_TOKEN");
        public final static Property FacebookUid = new Property(9, String.class, "facebookUid", false, "FACEBOOK_UID");
        public final static Property FacebookSecretToken = new Property(10, String.class, "facebookSecretToken", false, "FACEBOOK_SECRET_TOKEN");
        public final static Property TwitterToken = new Property(11, String.class, "twitterToken", false, "TWITTER_TOKEN");
        public final static Property TwitterUid = new Property(12, String.class, "twitterUid", false, "TWITTER_UID");
        public final static Property TwitterSecretToken = new Property(13, String.class, "twitterSecretToken", false, "TWITTER_SECRET_TOKEN");
    }


    /**
     * Built with the DaoConfig for this table and the owning DaoSession, both handed straight to
     * AbstractDao.
     */
    public ThirdAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing, so it can be rerun on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is nullable TEXT, matching the null checks in bindValues and
        // readEntity; INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid and stops SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"THIRD_ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"QQ_TOKEN\" TEXT," + // 2: qqToken
                "\"QQ_UID\" TEXT," + // 3: qqUid
                "\"QQ_SECRET_TOKEN\" TEXT," + // 4: qqSecretToken
                "\"WECHAT_TOKEN\" TEXT," + // 5: wechatToken
                "\"WECHAT_UID\" TEXT," + // 6: wechatUid
                "\"WECHAT_SECRET_TOKEN\" TEXT," + // 7: wechatSecretToken
                "\"FACEBOOK_TOKEN\" TEXT," + // 8: facebookToken
                "\"FACEBOOK_UID\" TEXT," + // 9: facebookUid
                "\"FACEBOOK_SECRET_TOKEN\" TEXT," + // 10: facebookSecretToken
                "\"TWITTER_TOKEN\" TEXT," + // 11: twitterToken
                "\"TWITTER_UID\" TEXT," + // 12: twitterUid
                "\"TWITTER_SECRET_TOKEN\" TEXT);"); // 13: twitterSecretToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error rather than
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THIRD_ACCOUNT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement: parameter i takes the property with ordinal i - 1, so
     * id goes to 1 and twitterSecretToken to 14.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdAccount entity) {
        // Clearing resets every parameter to NULL; without it, a field that is null on this entity
        // would keep whatever value was bound the last time the statement was used, since null
        // fields are skipped below rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, so on insert SQLite picks the next _id itself; a set id targets
        // that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String qqToken = entity.getQqToken();
        if (qqToken != null) {
            stmt.bindString(3, qqToken);
        }
 
        String qqUid = entity.getQqUid();
        if (qqUid != null) {
            stmt.bindString(4, qqUid);
        }
 
        String qqSecretToken = entity.getQqSecretToken();
        if (qqSecretToken != null) {
            stmt.bindString(5, qqSecretToken);
        }
 
        String wechatToken = entity.getWechatToken();
        if (wechatToken != null) {
            stmt.bindString(6, wechatToken);
        }
 
        String wechatUid = entity.getWechatUid();
        if (wechatUid != null) {
            stmt.bindString(7, wechatUid);
        }
 
        String wechatSecretToken = entity.getWechatSecretToken();
        if (wechatSecretToken != null) {
            stmt.bindString(8, wechatSecretToken);
        }
 
        String facebookToken = entity.getFacebookToken();
        if (facebookToken != null) {
            stmt.bindString(9, facebookToken);
        }
 
        String facebookUid = entity.getFacebookUid();
        if (facebookUid != null) {
            stmt.bindString(10, facebookUid);
        }
 
        String facebookSecretToken = entity.getFacebookSecretToken();
        if (facebookSecretToken != null) {
            stmt.bindString(11, facebookSecretToken);
        }
 
        String twitterToken = entity.getTwitterToken();
        if (twitterToken != null) {
            stmt.bindString(12, twitterToken);
        }
 
        String twitterUid = entity.getTwitterUid();
        if (twitterUid != null) {
            stmt.bindString(13, twitterUid);
        }
 
        String twitterSecretToken = entity.getTwitterSecretToken();
        if (twitterSecretToken != null) {
            stmt.bindString(14, twitterSecretToken);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; the two must
     * stay identical, or rows would differ depending on which statement type AbstractDao uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdAccount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String qqToken = entity.getQqToken();
        if (qqToken != null) {
            stmt.bindString(3, qqToken);
        }
 
        String qqUid = entity.getQqUid();
        if (qqUid != null) {
            stmt.bindString(4, qqUid);
        }
 
        String qqSecretToken = entity.getQqSecretToken();
        if (qqSecretToken != null) {
            stmt.bindString(5, qqSecretToken);
        }
 
        String wechatToken = entity.getWechatToken();
        if (wechatToken != null) {
            stmt.bindString(6, wechatToken);
        }
 
        String wechatUid = entity.getWechatUid();
        if (wechatUid != null) {
            stmt.bindString(7, wechatUid);
        }
 
        String wechatSecretToken = entity.getWechatSecretToken();
        if (wechatSecretToken != null) {
            stmt.bindString(8, wechatSecretToken);
        }
 
        String facebookToken = entity.getFacebookToken();
        if (facebookToken != null) {
            stmt.bindString(9, facebookToken);
        }
 
        String facebookUid = entity.getFacebookUid();
        if (facebookUid != null) {
            stmt.bindString(10, facebookUid);
        }
 
        String facebookSecretToken = entity.getFacebookSecretToken();
        if (facebookSecretToken != null) {
            stmt.bindString(11, facebookSecretToken);
        }
 
        String twitterToken = entity.getTwitterToken();
        if (twitterToken != null) {
            stmt.bindString(12, twitterToken);
        }
 
        String twitterUid = entity.getTwitterUid();
        if (twitterUid != null) {
            stmt.bindString(13, twitterUid);
        }
 
        String twitterSecretToken = entity.getTwitterSecretToken();
        if (twitterSecretToken != null) {
            stmt.bindString(14, twitterSecretToken);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor: 0 for a plain query, later
        // when the row comes from a wider select. A NULL _id gives a null key, which the primitive
        // getLong cannot express.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ThirdAccount readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through its all-fields constructor, so the argument order must
        // match that constructor's parameter order; each isNull check keeps SQL NULL as Java null.
        ThirdAccount entity = new ThirdAccount(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qqToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qqUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // qqSecretToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wechatToken
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // wechatUid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // wechatSecretToken
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // facebookToken
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // facebookUid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // facebookSecretToken
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // twitterToken
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // twitterUid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // twitterSecretToken
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ThirdAccount entity, int offset) {
        // Overwrites every field of an existing instance from the same columns as the constructor
        // form, so a reload leaves no stale values behind, including fields that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQqToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQqUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQqSecretToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWechatToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWechatUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWechatSecretToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFacebookToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFacebookUid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFacebookSecretToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTwitterToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTwitterUid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTwitterSecretToken(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ThirdAccount entity, long rowId) {
        // rowId is the new row's _id, since an INTEGER PRIMARY KEY column is SQLite's rowid;
        // writing it back lets later update or delete calls find the row. The first insert into a
        // new table gives rowId 1, after which getId() returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ThirdAccount entity) {
        // Unlike hasKey, a null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThirdAccount entity) {
        // Dereferences entity without a check, so a null argument throws NullPointerException; the
        // result is true only when an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that this entity has setters, so rows may be read back into
        // existing instances through the three-argument readEntity.
        return true;
    }
    
}
