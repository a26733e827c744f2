/*
 * Maps VODMovie objects to the VODMOVIE table for greenDAO's AbstractDao. The Properties ordinals
 * fix the column order used by createTable, by both readEntity methods (cursor offset+n) and by
 * both bindValues methods (parameter n+1). Each row gets an auto-assigned _id, while an index
 * keeps (MID, KID, PID) unique, so storing the same combination twice is rejected on insert. Title
 * and image may be null, and the two flags are kept as 0/1 integers.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.VODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    public static final String TABLENAME = "VODMOVIE";

    /**
     * 实体字段与表列的对应关系
     */

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, Integer.TYPE, "mid", false, "MID");
        public final static Property Kid = new Property(2, Integer.TYPE, "kid", false, "KID");
        public final static Property Pid = new Property(3, Integer.TYPE, "pid", false, "PID");
        public final static Property PlayPos = new Property(4, Integer.TYPE, "playPos", false, "PLAY_POS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        /**
         * Boolean properties map to INTEGER columns; this DAO converts them to and from 0 and 1
         * itself.
         */
        public final static Property IsFav = new Property(7, Boolean.TYPE, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(8, Boolean.TYPE, "isHistory", false, "IS_HISTORY");
    }

    public VODMovieDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表及 MID、KID、PID 的唯一索引
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TITLE and IMG are the only columns without NOT NULL, which matches the null checks used
        // when reading and binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 4: playPos
                "\"TITLE\" TEXT," + // 5: title
                "\"IMG\" TEXT," + // 6: img
                "\"IS_FAV\" INTEGER NOT NULL ," + // 7: isFav
                "\"IS_HISTORY\" INTEGER NOT NULL );"); // 8: isHistory
        // MID, KID and PID together form a unique key; for example (10, 2, 1) and (10, 3, 1) may
        // both exist, but a second (10, 2, 1) fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VODMOVIE_MID_KID_PID"
                + " ON \"VODMOVIE\""
                + " (\"MID\" ASC,\"KID\" ASC,\"PID\" ASC);");
    }

    /***
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"";
        db.execSQL(sql);
    }

    /**
     * 从对象中提取 key 值, 对象为 null 时返回 null
     */

    @Override
    public Long getKey(VODMovie entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** 是否有 key 值 */
    @Override
    public boolean hasKey(VODMovie entity) {
        // The entity must not be null here; a null id marks an object that has not been inserted
        // yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Enables in-place refresh and update, which use the three-argument readEntity.
        return true;
    }
    @Override
    public final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // Stores the new row id in the object so that later updates and deletes target its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    /** 从cursor 里读取对应的key, 为空时返回null */
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset is _id; a NULL there means the row has no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** 由 Sql 查询语句的游标读取 */
    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        // Any non-zero stored flag reads back as true: 1 gives true and 0 gives false.
        VODMovie entity = new VODMovie( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mid
                cursor.getInt(offset + 2), // kid
                cursor.getInt(offset + 3), // pid
                cursor.getInt(offset + 4), // playPos
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
                cursor.getShort(offset + 7) != 0, // isFav
                cursor.getShort(offset + 8) != 0 // isHistory
        );
        return entity;
    }

    /** 由 Sql 查询语句读取并反序列化 对象 */
    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // Refreshes an existing object field by field, in the same order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setPlayPos(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsFav(cursor.getShort(offset + 7) != 0);
        entity.setIsHistory(cursor.getShort(offset + 8) != 0);
    }

    /** 序列化对象 */
    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        // Clearing resets every parameter to NULL, so values from the previously bound entity
        // cannot leak into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 NULL lets SQLite assign _id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getPlayPos());
 
        String title = entity.getTitle();
        // A null title is simply not bound, so it is stored as NULL and read back as null.
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        // Flags are written as 1 or 0, the same encoding that readEntity decodes with != 0.
        stmt.bindLong(8, entity.getIsFav() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsHistory() ? 1L: 0L);
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's DatabaseStatement; both overloads
     * must bind the same indices.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getPlayPos());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        stmt.bindLong(8, entity.getIsFav() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsHistory() ? 1L: 0L);
    }

}
