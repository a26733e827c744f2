/*
 * Maps VODKind objects to rows of the VODKIND table through greenDAO's AbstractDao, which calls
 * these hooks to create the SQL, bind parameters and rebuild objects. The ordinals in Properties
 * are shared by every method: column n of the CREATE statement is read at cursor offset+n and
 * written at bind index n+1, so the schema, readers and binders must change together. Each row is
 * keyed by an auto-assigned _id, and an index keeps the (PID, KID, NAME) triple unique, so SQLite
 * rejects a second row with the same triple on insert.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.VODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VODKindDao extends AbstractDao<VODKind, Long> {

    public static final String TABLENAME = "VODKIND";

    /**
     * 实体字段与表列的对应关系
     */

    public static class Properties {
        /**
         * Ordinal 0 is the primary key; the Long type lets a new, unsaved object carry null so the
         * database assigns the id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, Integer.TYPE, "pid", false, "PID");
        public final static Property Kid = new Property(2, Integer.TYPE, "kid", false, "KID");
        public final static Property UiPageTotalNum = new Property(3, Integer.TYPE, "uiPageTotalNum", false, "UI_PAGE_TOTAL_NUM");
        public final static Property CachePageTotalNum = new Property(4, Integer.TYPE, "cachePageTotalNum", false, "CACHE_PAGE_TOTAL_NUM");
        public final static Property UiPageIndex = new Property(5, Integer.TYPE, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property CachePageIndex = new Property(6, Integer.TYPE, "cachePageIndex", false, "CACHE_PAGE_INDEX");
        public final static Property TotalMovieNum = new Property(7, Integer.TYPE, "totalMovieNum", false, "TOTAL_MOVIE_NUM");
        public final static Property CachePageMod = new Property(8, Integer.TYPE, "cachePageMod", false, "CACHE_PAGE_MOD");
        public final static Property Sort = new Property(9, Integer.TYPE, "sort", false, "SORT");
        /**
         * NAME is the only text column here and is declared NOT NULL, so a VODKind must have a
         * non-null name before it is written.
         */
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
    }

    public VODKindDao(DaoConfig config) {
        super(config);
    }

    public VODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表及 PID、KID、NAME 的唯一索引
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index use IF NOT EXISTS, so calling this
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODKIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" INTEGER NOT NULL ," + // 1: pid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"UI_PAGE_TOTAL_NUM\" INTEGER NOT NULL ," + // 3: uiPageTotalNum
                "\"CACHE_PAGE_TOTAL_NUM\" INTEGER NOT NULL ," + // 4: cachePageTotalNum
                "\"UI_PAGE_INDEX\" INTEGER NOT NULL ," + // 5: uiPageIndex
                "\"CACHE_PAGE_INDEX\" INTEGER NOT NULL ," + // 6: cachePageIndex
                "\"TOTAL_MOVIE_NUM\" INTEGER NOT NULL ," + // 7: totalMovieNum
                "\"CACHE_PAGE_MOD\" INTEGER NOT NULL ," + // 8: cachePageMod
                "\"SORT\" INTEGER NOT NULL ," + // 9: sort
                "\"NAME\" TEXT NOT NULL );"); // 10: name
        // PID, KID and NAME together form a unique key; for example rows (1, 5, "a") and (1, 5,
        // "b") may coexist, but a second (1, 5, "a") fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VODKIND_PID_KID_NAME"
                + " ON \"VODKIND\""
                + " (\"PID\" ASC,\"KID\" ASC,\"NAME\" ASC);");
    }

    /** 删除表 */

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODKIND\"";
        db.execSQL(sql);
    }

    /**
     * 从对象中提取 key 值, 对象为 null 时返回 null
     */

    @Override
    public Long getKey(VODKind entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** 是否有 key 值 */
    @Override
    public boolean hasKey(VODKind entity) {
        // Unlike getKey, this calls getId on the entity directly, so the entity must not be null;
        // a null id marks an object that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing objects in place, which relies
        // on the three-argument readEntity below.
        return true;
    }
    @Override
    public final Long updateKeyAfterInsert(VODKind entity, long rowId) {
        // Copies the SQLite row id into the object after insert, so a later update or delete of
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * offset is where this entity's columns start in the cursor row; column 0 relative to it is
     * _id.
     */
    @Override
    /** 从cursor 里读取对应的key, 为空时返回null */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** 由 Sql 查询语句的游标读取 */
    @Override
    public VODKind readEntity(Cursor cursor, int offset) {
        // Every column after id is declared NOT NULL, so pid through name are read without null
        // checks; only id can come back null.
        VODKind entity = new VODKind( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // pid
                cursor.getInt(offset + 2), // kid
                cursor.getInt(offset + 3), // uiPageTotalNum
                cursor.getInt(offset + 4), // cachePageTotalNum
                cursor.getInt(offset + 5), // uiPageIndex
                cursor.getInt(offset + 6), // cachePageIndex
                cursor.getInt(offset + 7), // totalMovieNum
                cursor.getInt(offset + 8), // cachePageMod
                cursor.getInt(offset + 9), // sort
                cursor.getString(offset + 10) // name
        );
        return entity;
    }

    /** 由 Sql 查询语句读取并反序列化 对象 */
    @Override
    public void readEntity(Cursor cursor, VODKind entity, int offset) {
        // Overwrites every field of an existing object in the same column order as the constructor
        // call above; this is the path used when refreshing a cached entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setUiPageTotalNum(cursor.getInt(offset + 3));
        entity.setCachePageTotalNum(cursor.getInt(offset + 4));
        entity.setUiPageIndex(cursor.getInt(offset + 5));
        entity.setCachePageIndex(cursor.getInt(offset + 6));
        entity.setTotalMovieNum(cursor.getInt(offset + 7));
        entity.setCachePageMod(cursor.getInt(offset + 8));
        entity.setSort(cursor.getInt(offset + 9));
        entity.setName(cursor.getString(offset + 10));
    }

    /** 序列化对象 */
    @Override
    public final void bindValues(SQLiteStatement stmt, VODKind entity) {
        // The statement is reused, so clearing first makes a parameter that is left unbound NULL
        // instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT value
        // for _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getUiPageTotalNum());
        stmt.bindLong(5, entity.getCachePageTotalNum());
        stmt.bindLong(6, entity.getUiPageIndex());
        stmt.bindLong(7, entity.getCachePageIndex());
        stmt.bindLong(8, entity.getTotalMovieNum());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getSort());
        // Android's bindString rejects null, so a null name fails here before it reaches the NOT
        // NULL constraint.
        stmt.bindString(11, entity.getName());
    }

    /**
     * Performs the same binding as the SQLiteStatement overload, through greenDAO's
     * DatabaseStatement wrapper; both overloads must keep identical index order.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, VODKind entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getUiPageTotalNum());
        stmt.bindLong(5, entity.getCachePageTotalNum());
        stmt.bindLong(6, entity.getUiPageIndex());
        stmt.bindLong(7, entity.getCachePageIndex());
        stmt.bindLong(8, entity.getTotalMovieNum());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getSort());
        stmt.bindString(11, entity.getName());
    }

}
