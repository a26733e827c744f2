/*
 * Maps VODMovieUrl objects to rows of one SQLite table through greenDAO, covering table creation
 * and removal, binding an entity's fields into insert or update statements, and rebuilding
 * entities from cursor rows. The column order fixed in Properties is the order used by
 * createTable, by both bindValues methods (shifted by one) and by both readEntity methods (as
 * offsets), so a new field must be added in the same position in all of them. The primary key is
 * the nullable Long id, filled in after insert by updateKeyAfterInsert.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VODMOVIE_URL".
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    public static final String TABLENAME = "VODMOVIE_URL";

    /**
     * Properties of entity VODMovieUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads it as offset plus this
         * number, and bindValues binds it as this number plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(2, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(4, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(5, int.class, "pid", false, "PID");
        public final static Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }


    public VODMovieUrlDao(DaoConfig config) {
        super(config);
    }
    
    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and its index, so repeating the call with
        // ifNotExists true skips both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT NOT NULL ," + // 1: url
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 2: urlIndex
                "\"MID\" INTEGER NOT NULL ," + // 3: mid
                "\"KID\" INTEGER NOT NULL ," + // 4: kid
                "\"PID\" INTEGER NOT NULL ," + // 5: pid
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 6: playProgress
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL );"); // 7: playTotalProgress
        // Two rows with the same URL_INDEX, URL, MID, KID and PID break this unique index, so
        // SQLite rejects the second insert. PLAY_PROGRESS and PLAY_TOTAL_PROGRESS are not part of
        // the key, so progress can change in place.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VODMOVIE_URL_URL_INDEX_URL_MID_KID_PID ON \"VODMOVIE_URL\"" +
                " (\"URL_INDEX\" ASC,\"URL\" ASC,\"MID\" ASC,\"KID\" ASC,\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_URL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // Clearing first matters when the statement is reused: with a null id, slot 1 would
        // otherwise keep the previous entity's id. Left unbound, it is NULL, and AUTOINCREMENT
        // assigns the next id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // URL is NOT NULL in the table, so the entity's url must be set before insert or update.
        stmt.bindString(2, entity.getUrl());
        stmt.bindLong(3, entity.getUrlIndex());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getKid());
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so any change to the
     * binding order must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUrl());
        stmt.bindLong(3, entity.getUrlIndex());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getKid());
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is column offset plus 0. A NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway through a wider cursor. For example, with offset
        // 3, url is read from column 4 and playTotalProgress from column 10.
        VODMovieUrl entity = new VODMovieUrl(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // urlIndex
            cursor.getInt(offset + 3), // mid
            cursor.getInt(offset + 4), // kid
            cursor.getInt(offset + 5), // pid
            cursor.getInt(offset + 6), // playProgress
            cursor.getInt(offset + 7) // playTotalProgress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, so the object can
        // be refreshed without making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setUrlIndex(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setKid(cursor.getInt(offset + 4));
        entity.setPid(cursor.getInt(offset + 5));
        entity.setPlayProgress(cursor.getInt(offset + 6));
        entity.setPlayTotalProgress(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId returned by the insert equals _id, so the
        // entity takes that value as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VODMovieUrl entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VODMovieUrl entity) {
        // Unlike getKey, this reads from entity directly, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true reports that rows of this entity may be updated, not only inserted and
        // read.
        return true;
    }
    

}
