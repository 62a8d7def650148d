/*
 * Maps UserInfoBean to the USER_INFO_BEAN table, with the string id as the primary key. The column
 * order in Properties, createTable, bindValues and both readEntity methods must agree: bind index
 * n + 1 and cursor column offset + n both mean property n. otherInfo has no column, so an entity
 * read here has it null, and it must be loaded from USER_OTHER_INFO.
 */
package com.daldelio.carsrepack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldelio.carsrepack.bean.UserInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_BEAN".
 */
public class UserInfoBeanDao extends AbstractDao<UserInfoBean, String> {

    public static final String TABLENAME = "USER_INFO_BEAN";

    /**
     * Properties of entity UserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that the cursor reads use as the column index; true
         * marks id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Face = new Property(2, String.class, "face", false, "FACE");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Role = new Property(6, int.class, "role", false, "ROLE");
    }

    public UserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the same call can run on a database that may already have the
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"FACE\" TEXT," + // 2: face
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"ROLE\" INTEGER NOT NULL );"); // 6: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoBean entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value; with it, the column gets NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so property n uses index n + 1.
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(3, face);
        }
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
        // gender and role are ints and are always bound, matching their NOT NULL columns; a bean
        // whose values were never set stores 0.
        stmt.bindLong(5, entity.getGender());
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        stmt.bindLong(7, entity.getRole());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfoBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the order of the seven-argument UserInfoBean constructor. A NULL
        // text column becomes null, and getInt on the NOT NULL gender and role columns always has
        // a value.
        UserInfoBean entity = new UserInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // face
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
                cursor.getInt(offset + 4), // gender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
                cursor.getInt(offset + 6) // role
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoBean entity, int offset) {
        // Refills an existing instance in place; otherInfo is left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRole(cursor.getInt(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(UserInfoBean entity, long rowId) {
        // The key is the id the entity already carries. rowId is ignored because the primary key
        // is text, not the SQLite row id.
        return entity.getId();
    }

    @Override
    public String getKey(UserInfoBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoBean entity) {
        // A null id means the entity has no key, and since the ID column is NOT NULL, such an
        // entity cannot be stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
