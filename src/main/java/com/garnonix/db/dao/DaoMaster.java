package com.garnonix.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.r_2;

import f7.b_2;

import i7.c_2;

public class DaoMaster extends b_2 {
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(h7.a_2 db, boolean ifNotExists) {
        GLangParamDao.createTable(db, ifNotExists);
        TranslationEntryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(h7.a_2 db, boolean ifExists) {
        GLangParamDao.dropTable(db, ifExists);
        TranslationEntryDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends h7.b_2{

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(h7.a_2 db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(h7.a_2 db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper devOpenHelper = new DevOpenHelper(context,name);
        h7.a_2 db = devOpenHelper.getWritableDb();
        return (new DaoMaster(db)).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new r_2(db, 14));
    }

    public DaoMaster(h7.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GLangParamDao.class);
        registerDaoClass(TranslationEntryDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, c_2.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(c_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
