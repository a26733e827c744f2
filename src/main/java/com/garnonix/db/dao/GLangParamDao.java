package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.GLangParam;

import f7.a_2;
import f7.e_2;

import h7.c_2;

public class GLangParamDao extends a_2<GLangParam, Long> {

    public static final String TABLENAME = "GLANG_PARAM";

    public static class Properties {
        public final static e_2 Id = new e_2(0, Long.class, "id", true, "_id");
        public final static e_2 Code = new e_2(1, String.class, "code", false, "CODE");
        public final static e_2 Lang = new e_2(2, String.class, "lang", false, "LANG");
    };

    public GLangParamDao(j7.a_2 config) {
        super(config);
    }
    
    public GLangParamDao(j7.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(h7.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.e("CREATE TABLE " + constraint + "\"GLANG_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT NOT NULL ," + // 1: code
                "\"LANG\" TEXT NOT NULL );"); // 2: lang
        db.e("CREATE UNIQUE INDEX " + constraint + "IDX_GLANG_PARAM_CODE ON \"GLANG_PARAM\"" +
                " (\"CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(h7.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GLANG_PARAM\"";
        db.e(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GLangParam entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getLang());
    }

    @Override
    public final void bindValues(c_2 stmt, GLangParam entity) {
        stmt.o();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.l(1, id);
        }
        stmt.f(2, entity.getCode());
        stmt.f(3, entity.getLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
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
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
