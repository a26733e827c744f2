/*
 * Maps GLangParam objects to rows of GLANG_PARAM, which has an auto-assigned integer key and CODE
 * and LANG text columns, with CODE unique. DaoMaster calls the static DDL methods. greenDAO's base
 * class calls the bind and read methods during inserts and queries. Those methods rely on the
 * column order 0 id, 1 code, 2 lang being the same in Properties, the CREATE statement, the binds
 * and the reads.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.GLangParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GLangParamDao extends AbstractDao<GLangParam, Long> {

    public static final String TABLENAME = "GLANG_PARAM";

    public static class Properties {
        /**
         * The first argument is the column's position in a row, which the read methods add to
         * their offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Lang = new Property(2, String.class, "lang", false, "LANG");
    };

    public GLangParamDao(DaoConfig config) {
        super(config);
    }
    
    public GLangParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GLANG_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT NOT NULL ," + // 1: code
                "\"LANG\" TEXT NOT NULL );"); // 2: lang
        // A second row with the same CODE breaks this index, so each code maps to at most one
        // lang.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GLANG_PARAM_CODE ON \"GLANG_PARAM\"" +
                " (\"CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GLANG_PARAM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GLangParam entity) {
        // The statement is reused across entities, so clearing is needed; without it a null id
        // would keep the previous entity's bound id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns the next AUTOINCREMENT key, and
        // updateKeyAfterInsert then writes that key back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Code and lang must be non-null, since SQLiteStatement.bindString rejects null and both
        // columns are NOT NULL.
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getLang());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GLangParam entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 3, for
        // example, id is column 3 and lang is column 5. A NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public GLangParam readEntity(Cursor cursor, int offset) {
        GLangParam entity = new GLangParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // code
            cursor.getString(offset + 2) // lang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GLangParam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setLang(cursor.getString(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GLangParam entity, long rowId) {
        // Gives the saved object the key SQLite chose, so a later update or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GLangParam entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GLangParam entity) {
        // A null id means the object has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
