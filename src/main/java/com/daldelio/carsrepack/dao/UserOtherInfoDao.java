/*
 * Maps UserOtherInfo to USER_OTHER_INFO, keyed by userId, so one row holds one user's contact data
 * and position. Properties, createTable, bindValues and the readEntity pair must list the columns
 * in the same order: property n is bind index n + 1 and cursor column offset + n. Latitude and
 * longitude are REAL NOT NULL and always written, so a missing position is stored as 0.0.
 */
package com.daldelio.carsrepack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldelio.carsrepack.bean.UserOtherInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_OTHER_INFO".
 */
public class UserOtherInfoDao extends AbstractDao<UserOtherInfo, String> {

    public static final String TABLENAME = "USER_OTHER_INFO";

    /**
     * Properties of entity UserOtherInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * userId is also the primary key, so storing a second row for the same user needs an
         * update or an insert-or-replace; a plain insert will not do.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Wechat = new Property(2, String.class, "wechat", false, "WECHAT");
        public final static Property Weibo = new Property(3, String.class, "weibo", false, "WEIBO");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
    }

    public UserOtherInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for; DaoMaster's onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_OTHER_INFO\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"PHONE\" TEXT," + // 1: phone
                "\"WECHAT\" TEXT," + // 2: wechat
                "\"WEIBO\" TEXT," + // 3: weibo
                "\"ADDRESS\" TEXT," + // 4: address
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 6: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_OTHER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserOtherInfo entity) {
        // Cleared so that a skipped null string leaves its column NULL instead of keeping the
        // value bound for the previous entity.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            // Example: userId "u1" with a null phone binds index 1 and leaves index 2 unbound, so
            // PHONE is stored as NULL.
            stmt.bindString(1, userId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(3, wechat);
        }
        String weibo = entity.getWeibo();
        if (weibo != null) {
            stmt.bindString(4, weibo);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
        // The doubles are always bound, since primitives cannot be null.
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserOtherInfo entity) {
        // Delegates to the shared routine through a wrapper around the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a lookup can get the key without building the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserOtherInfo readEntity(Cursor cursor, int offset) {
        // The argument order matches the UserOtherInfo constructor; getDouble on the NOT NULL REAL
        // columns needs no null check.
        UserOtherInfo entity = new UserOtherInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wechat
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // weibo
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
                cursor.getDouble(offset + 5), // latitude
                cursor.getDouble(offset + 6) // longitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserOtherInfo entity, int offset) {
        // Overwrites every field of the given object from the cursor row.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWechat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeibo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(UserOtherInfo entity, long rowId) {
        // The text userId is the key, so the SQLite rowId plays no part.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserOtherInfo entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserOtherInfo entity) {
        // Without a userId the entity has no key, and since the USER_ID column is NOT NULL, it
        // cannot be inserted.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
