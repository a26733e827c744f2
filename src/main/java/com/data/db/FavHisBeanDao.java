/*
 * Maps FavHisBean objects to rows of the FAV_HIS_BEAN SQLite table for greenDAO's AbstractDao,
 * which owns the statements and cursors and calls back into these methods. Writes go through
 * bindValues, which fills statement slots 1 to 6. Reads go through readKey and the two readEntity
 * methods, which take the same fields from cursor columns offset to offset+5. The Properties
 * ordinals, the createTable column order, the bind indices and the cursor offsets all follow one
 * order, so adding or moving a column means changing every one of them together.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.FavHisBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAV_HIS_BEAN".
*/
public class FavHisBeanDao extends AbstractDao<FavHisBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "FAV_HIS_BEAN";

    /**
     * Properties of entity FavHisBean, mapping fields to column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: the bind index is the ordinal plus one and the
         * cursor column is offset plus the ordinal, so Url at ordinal 5 is bound at 6 and read at
         * offset+5.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property HisTimestamp = new Property(1, int.class, "hisTimestamp", false, "HIS_TIMESTAMP");
        public final static Property IsFav = new Property(2, boolean.class, "isFav", false, "IS_FAV");
        public final static Property PlayProgress = new Property(3, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(4, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }


    public FavHisBeanDao(DaoConfig config) {
        super(config);
    }

    public FavHisBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "FAV_HIS_BEAN", so a
        // repeat call does nothing; with false, a repeat call makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_HIS_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"HIS_TIMESTAMP\" INTEGER NOT NULL ," + // 1: hisTimestamp
                "\"IS_FAV\" INTEGER NOT NULL ," + // 2: isFav
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 3: playProgress
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL ," + // 4: playTotalProgress
                "\"URL\" TEXT);"); // 5: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_HIS_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, FavHisBean entity) {
        // A null url is skipped rather than bound, so clearing first is what leaves slot 6 NULL
        // instead of holding the url from the previous row bound to this statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getHisTimestamp());
        // The boolean is stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(3, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(4, entity.getPlayProgress());
        stmt.bindLong(5, entity.getPlayTotalProgress());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, FavHisBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getHisTimestamp());
        stmt.bindLong(3, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(4, entity.getPlayProgress());
        stmt.bindLong(5, entity.getPlayTotalProgress());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavHisBean readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a wider row; with offset 2, id
        // comes from column 2 and url from column 7.
        FavHisBean entity = new FavHisBean( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // hisTimestamp
            cursor.getShort(offset + 2) != 0, // isFav
            cursor.getInt(offset + 3), // playProgress
            cursor.getInt(offset + 4), // playTotalProgress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavHisBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setHisTimestamp(cursor.getInt(offset + 1));
        entity.setIsFav(cursor.getShort(offset + 2) != 0);
        entity.setPlayProgress(cursor.getInt(offset + 3));
        entity.setPlayTotalProgress(cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FavHisBean entity, long rowId) {
        // The id is always bound into the INTEGER PRIMARY KEY column, so the rowid SQLite returns
        // is that same id; for example, 42 goes in and 42 is written back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavHisBean entity) {
        // Because id is a primitive long, any non-null entity yields a key, including 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FavHisBean entity) {
        // Every call throws; a primitive id has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
