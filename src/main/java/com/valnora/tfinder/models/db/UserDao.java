/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao. bindValues writes an
 * entity into an insert or update statement, and readKey and readEntity read keys and entities
 * back from a cursor. Properties, createTable, the bind indices and the cursor offsets share one
 * column layout, with property ordinal n at cursor column offset + n and statement parameter n +
 * 1, so a column change must touch all of them. The Long id and the String fields may be NULL,
 * while the int and boolean fields map to NOT NULL columns that are always bound and read without
 * null checks.
 */
package com.valnora.tfinder.models.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnora.tfinder.models.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Kept equal to the quoted table name written out in createTable and dropTable, which do not
     * read this constant.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the nullable Long primary key in "_id"; the first argument of each Property
         * is its cursor position and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property HeadImag = new Property(2, String.class, "headImag", false, "HEAD_IMAG");
        public final static Property LoginPwd = new Property(3, String.class, "loginPwd", false, "LOGIN_PWD");
        public final static Property BindPwd = new Property(4, String.class, "bindPwd", false, "BIND_PWD");
        public final static Property Wechat = new Property(5, String.class, "wechat", false, "WECHAT");
        public final static Property Qq = new Property(6, String.class, "qq", false, "QQ");
        public final static Property Weibo = new Property(7, String.class, "weibo", false, "WEIBO");
        public final static Property Twitter = new Property(8, String.class, "twitter", false, "TWITTER");
        public final static Property Facebook = new Property(9, String.class, "facebook", false, "FACEBOOK");
        public final static Property Google = new Property(10, String.class, "google", false, "GOOGLE");
        public final static Property Instagram = new Property(11, String.class, "instagram", false, "INSTAGRAM");
        public final static Property Birth = new Property(12, String.class, "birth", false, "BIRTH");
        public final static Property Phone = new Property(13, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(14, String.class, "email", false, "EMAIL");
        public final static Property NickName = new Property(15, String.class, "nickName", false, "NICK_NAME");
        /**
         * The int and boolean properties (positions 16, 17 and 19 to 23) use primitive types, so
         * they never hold null, and each maps to an INTEGER NOT NULL column in createTable.
         */
        public final static Property LoginType = new Property(16, int.class, "loginType", false, "LOGIN_TYPE");
        /**
         * Boolean properties are kept as INTEGER 0 or 1: bindValues writes 1L or 0L, and
         * readEntity treats any nonzero value as true.
         */
        public final static Property Active = new Property(17, boolean.class, "active", false, "ACTIVE");
        public final static Property UpdateTime = new Property(18, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DistanceLevel = new Property(19, int.class, "distanceLevel", false, "DISTANCE_LEVEL");
        public final static Property LossDelay = new Property(20, int.class, "lossDelay", false, "LOSS_DELAY");
        public final static Property MuteWifiActive = new Property(21, boolean.class, "muteWifiActive", false, "MUTE_WIFI_ACTIVE");
        public final static Property MutePeriodActive = new Property(22, boolean.class, "mutePeriodActive", false, "MUTE_PERIOD_ACTIVE");
        public final static Property MapType = new Property(23, int.class, "mapType", false, "MAP_TYPE");
    }


    /**
     * Built with the DaoConfig for this table and the owning DaoSession, both handed straight to
     * AbstractDao.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the primitive-backed columns carry NOT NULL, which is why bindValues binds them
        // without any null check; AUTOINCREMENT keeps SQLite from reusing the _id values of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"HEAD_IMAG\" TEXT," + // 2: headImag
                "\"LOGIN_PWD\" TEXT," + // 3: loginPwd
                "\"BIND_PWD\" TEXT," + // 4: bindPwd
                "\"WECHAT\" TEXT," + // 5: wechat
                "\"QQ\" TEXT," + // 6: qq
                "\"WEIBO\" TEXT," + // 7: weibo
                "\"TWITTER\" TEXT," + // 8: twitter
                "\"FACEBOOK\" TEXT," + // 9: facebook
                "\"GOOGLE\" TEXT," + // 10: google
                "\"INSTAGRAM\" TEXT," + // 11: instagram
                "\"BIRTH\" TEXT," + // 12: birth
                "\"PHONE\" TEXT," + // 13: phone
                "\"EMAIL\" TEXT," + // 14: email
                "\"NICK_NAME\" TEXT," + // 15: nickName
                "\"LOGIN_TYPE\" INTEGER NOT NULL ," + // 16: loginType
                "\"ACTIVE\" INTEGER NOT NULL ," + // 17: active
                "\"UPDATE_TIME\" TEXT," + // 18: updateTime
                "\"DISTANCE_LEVEL\" INTEGER NOT NULL ," + // 19: distanceLevel
                "\"LOSS_DELAY\" INTEGER NOT NULL ," + // 20: lossDelay
                "\"MUTE_WIFI_ACTIVE\" INTEGER NOT NULL ," + // 21: muteWifiActive
                "\"MUTE_PERIOD_ACTIVE\" INTEGER NOT NULL ," + // 22: mutePeriodActive
                "\"MAP_TYPE\" INTEGER NOT NULL );"); // 23: mapType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error rather than
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement: parameter i takes the property with ordinal i - 1, so
     * id goes to 1 and mapType to 24.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing resets every parameter to NULL; without it, a String field that is null on this
        // entity would keep the value bound the last time the statement was used, since null
        // fields are skipped rather than bound.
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
 
        String headImag = entity.getHeadImag();
        if (headImag != null) {
            stmt.bindString(3, headImag);
        }
 
        String loginPwd = entity.getLoginPwd();
        if (loginPwd != null) {
            stmt.bindString(4, loginPwd);
        }
 
        String bindPwd = entity.getBindPwd();
        if (bindPwd != null) {
            stmt.bindString(5, bindPwd);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(6, wechat);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(7, qq);
        }
 
        String weibo = entity.getWeibo();
        if (weibo != null) {
            stmt.bindString(8, weibo);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(9, twitter);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(10, facebook);
        }
 
        String google = entity.getGoogle();
        if (google != null) {
            stmt.bindString(11, google);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(12, instagram);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(13, birth);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(15, email);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(16, nickName);
        }
        // Primitive fields are bound every time with no null check, so the NOT NULL column always
        // gets a value: a loginType of 3 goes to parameter 17 as 3L.
        stmt.bindLong(17, entity.getLoginType());
        // SQLite has no boolean type, so true is stored as 1L and false as 0L.
        stmt.bindLong(18, entity.getActive() ? 1L: 0L);
 
        // updateTime sits between primitive columns but is a String, so it keeps the null check
        // and may be stored as NULL.
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(19, updateTime);
        }
        stmt.bindLong(20, entity.getDistanceLevel());
        stmt.bindLong(21, entity.getLossDelay());
        stmt.bindLong(22, entity.getMuteWifiActive() ? 1L: 0L);
        stmt.bindLong(23, entity.getMutePeriodActive() ? 1L: 0L);
        // mapType is the last parameter, 24, one past its ordinal 23.
        stmt.bindLong(24, entity.getMapType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; the two must
     * stay identical, or rows would differ depending on which statement type AbstractDao uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String headImag = entity.getHeadImag();
        if (headImag != null) {
            stmt.bindString(3, headImag);
        }
 
        String loginPwd = entity.getLoginPwd();
        if (loginPwd != null) {
            stmt.bindString(4, loginPwd);
        }
 
        String bindPwd = entity.getBindPwd();
        if (bindPwd != null) {
            stmt.bindString(5, bindPwd);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(6, wechat);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(7, qq);
        }
 
        String weibo = entity.getWeibo();
        if (weibo != null) {
            stmt.bindString(8, weibo);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(9, twitter);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(10, facebook);
        }
 
        String google = entity.getGoogle();
        if (google != null) {
            stmt.bindString(11, google);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(12, instagram);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(13, birth);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(15, email);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(16, nickName);
        }
        stmt.bindLong(17, entity.getLoginType());
        stmt.bindLong(18, entity.getActive() ? 1L: 0L);
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(19, updateTime);
        }
        stmt.bindLong(20, entity.getDistanceLevel());
        stmt.bindLong(21, entity.getLossDelay());
        stmt.bindLong(22, entity.getMuteWifiActive() ? 1L: 0L);
        stmt.bindLong(23, entity.getMutePeriodActive() ? 1L: 0L);
        stmt.bindLong(24, entity.getMapType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; a NULL _id gives a null key,
        // which the primitive getLong cannot express.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through its all-fields constructor, so the argument order must
        // match that constructor's parameter order. Nullable columns go through isNull, while NOT
        // NULL columns are read directly, and getShort != 0 turns a stored 0 or 1 back into a
        // boolean.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headImag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginPwd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bindPwd
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wechat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // weibo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // twitter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // facebook
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // google
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // instagram
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // birth
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phone
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // email
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nickName
            cursor.getInt(offset + 16), // loginType
            cursor.getShort(offset + 17) != 0, // active
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateTime
            cursor.getInt(offset + 19), // distanceLevel
            cursor.getInt(offset + 20), // lossDelay
            cursor.getShort(offset + 21) != 0, // muteWifiActive
            cursor.getShort(offset + 22) != 0, // mutePeriodActive
            cursor.getInt(offset + 23) // mapType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing instance from the same columns as the constructor
        // form, so a reload leaves no stale values, including fields that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBindPwd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWechat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQq(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeibo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTwitter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFacebook(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGoogle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInstagram(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBirth(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEmail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNickName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Primitive setters take the raw column values; no isNull check is needed because these
        // columns are declared NOT NULL.
        entity.setLoginType(cursor.getInt(offset + 16));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setActive(cursor.getShort(offset + 17) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDistanceLevel(cursor.getInt(offset + 19));
        entity.setLossDelay(cursor.getInt(offset + 20));
        entity.setMuteWifiActive(cursor.getShort(offset + 21) != 0);
        entity.setMutePeriodActive(cursor.getShort(offset + 22) != 0);
        entity.setMapType(cursor.getInt(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the new row's _id, since an INTEGER PRIMARY KEY column is SQLite's rowid;
        // writing it back lets later update or delete calls find the row. The first insert into a
        // new table gives rowId 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // Unlike hasKey, a null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Dereferences entity without a check, so a null argument throws NullPointerException; the
        // result is true only once an id is set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that this entity has setters, so rows may be read back into
        // existing instances through the three-argument readEntity.
        return true;
    }
    
}
