/*
 * greenDAO data access object that stores actors in the ACTOR_BEAN table, keyed by the actor's
 * name. Properties gives each column an ordinal, and the bind and read methods rely on that order:
 * ordinal n is statement index n+1 and cursor column offset+n. Booleans travel as INTEGER 1 or 0,
 * and null fields become SQL NULL in both directions.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.ActorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACTOR_BEAN".
*/
public class ActorBeanDao extends AbstractDao<ActorBean, String> {

    public static final String TABLENAME = "ACTOR_BEAN";

    /**
     * Properties of entity ActorBean, mapping fields to column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Name has true, so the name is the entity
         * key.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Year = new Property(1, String.class, "year", false, "YEAR");
        public final static Property Height = new Property(2, String.class, "height", false, "HEIGHT");
        public final static Property IsWithCode = new Property(3, Boolean.class, "isWithCode", false, "IS_WITH_CODE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
    }


    public ActorBeanDao(DaoConfig config) {
        super(config);
    }

    public ActorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is the primary key, so two rows cannot share a name, and a plain insert of a
        // duplicate name fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTOR_BEAN\" (" +
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"YEAR\" TEXT," + // 1: year
                "\"HEIGHT\" TEXT," + // 2: height
                "\"IS_WITH_CODE\" INTEGER," + // 3: isWithCode
                "\"IMG\" TEXT);"); // 4: img
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTOR_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, ActorBean entity) {
        // Clearing first matters because the statement is reused. A null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(2, year);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(3, height);
        }
 
        Boolean isWithCode = entity.getIsWithCode();
        if (isWithCode != null) {
            // Example: true binds 1 and false binds 0, while null binds nothing and so stays NULL.
            stmt.bindLong(4, isWithCode ? 1L: 0L);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, ActorBean entity) {
        // Same steps as the DatabaseStatement overload; a column change must be made in both.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(2, year);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(3, height);
        }
 
        Boolean isWithCode = entity.getIsWithCode();
        if (isWithCode != null) {
            stmt.bindLong(4, isWithCode ? 1L: 0L);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only column offset+0, the name, is read, so key lookups skip building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActorBean readEntity(Cursor cursor, int offset) {
        // offset lets the entity start at any column, as when its columns follow others in a
        // joined query.
        ActorBean entity = new ActorBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // height
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isWithCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // img
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActorBean entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor above.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeight(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsWithCode(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(ActorBean entity, long rowId) {
        // The row id from SQLite is ignored because the key is the name the entity already
        // carries.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ActorBean entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ActorBean entity) {
        // Unlike getKey, this reads the name without a null check, so the entity must not be null.
        return entity.getName() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Loaded actors may be changed and saved back with update.
        return true;
    }
    

}
