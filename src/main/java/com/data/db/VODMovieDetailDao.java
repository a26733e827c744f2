/*
 * Maps VODMovieDetail objects to the VODMOVIE_DETAIL table for greenDAO's AbstractDao. The
 * Properties ordinals fix one column order shared by createTable, by both readEntity methods
 * (offset+n) and by both bindValues methods (parameter n+1). Apart from the auto-assigned _id and
 * the NOT NULL PLAY_URL_NUM count, every column is nullable text and is read and bound with a null
 * check. The pageTitles list has no SQL type of its own, so a single List2StrConverter turns it
 * into a string when binding and back into a list when reading. Unlike the other tables, this one
 * gets no unique index.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.data.db.cls.List2StrConverter;
import com.vallarex.VODMovieDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;

public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    public static final String TABLENAME = "VODMOVIE_DETAIL";

    /**
     * 实体字段与表列的对应关系
     */

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Duration = new Property(5, String.class, "duration", false, "DURATION");
        public final static Property Director = new Property(6, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(7, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(9, String.class, "imgUrl", false, "IMG_URL");
        /**
         * This is the only NOT NULL column besides _id, so it is read with getInt and no null
         * check.
         */
        public final static Property PlayUrlNum = new Property(10, Integer.TYPE, "playUrlNum", false, "PLAY_URL_NUM");
        /**
         * Declared as String because the database holds the converted text, while the entity holds
         * a list.
         */
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    /**
     * One converter per DAO handles both directions, so whatever convertToDatabaseValue writes
     * must be readable by convertToEntityProperty.
     */
    private final List2StrConverter pageTitlesConverter = new List2StrConverter();

    public VODMovieDetailDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /***
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op; with false it becomes an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * 从对象中提取 key 值, 对象为 null 时返回 null
     */

    @Override
    public Long getKey(VODMovieDetail entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** 是否有 key 值 */
    @Override
    public boolean hasKey(VODMovieDetail entity) {
        // The entity must be non-null; a null id means the object has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update objects in place through the
        // three-argument readEntity.
        return true;
    }
    @Override
    public final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // Writes the SQLite row id back into the object so that later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    /** 从cursor 里读取对应的key, 为空时返回null */
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset holds _id, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** 由 Sql 查询语句的游标读取 */
    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        // Each nullable text column maps a SQL NULL to a Java null. The converter is called only
        // for a non-null PAGE_TITLES, so a NULL column gives a null list rather than an empty one.
        VODMovieDetail entity = new VODMovieDetail( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // area
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // language
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // year
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // duration
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // director
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actor
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imgUrl
                cursor.getInt(offset + 10), // playUrlNum
                cursor.isNull(offset + 11) ? null : pageTitlesConverter.convertToEntityProperty(cursor.getString(offset + 11)) // pageTitles
        );
        return entity;
    }

    /** 由 Sql 查询语句读取并反序列化 对象 */
    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        // Overwrites all fields of an existing object in the column order of the constructor call
        // above; this is used when refreshing a cached entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArea(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDirector(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImgUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlayUrlNum(cursor.getInt(offset + 10));
        entity.setPageTitles(cursor.isNull(offset + 11) ? null : pageTitlesConverter.convertToEntityProperty(cursor.getString(offset + 11)));
    }

    /** 序列化对象 */
    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        // Clearing returns every parameter to NULL. Because each nullable field is bound only when
        // non-null, a skipped field is stored as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(7, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(8, actor);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        // playUrlNum is a primitive int and is always bound, matching the NOT NULL column.
        stmt.bindLong(11, entity.getPlayUrlNum());
 
        ArrayList<String> pageTitles = entity.getPageTitles();
        // A null list leaves the column NULL; a non-null list, even an empty one, is stored as the
        // converter's string.
        if (pageTitles != null) {
            stmt.bindString(12, pageTitlesConverter.convertToDatabaseValue(pageTitles));
        }
    }

    /**
     * Applies the same bindings as the SQLiteStatement overload via greenDAO's DatabaseStatement;
     * the two overloads must stay in the same index order.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(7, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(8, actor);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        stmt.bindLong(11, entity.getPlayUrlNum());
 
        ArrayList<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            stmt.bindString(12, pageTitlesConverter.convertToDatabaseValue(pageTitles));
        }
    }

    /**
     * @param db        Sql对象
     * @param ifNotExists   如果为true,则判断是否存在. 不存在 创建, 存在则 return
     */

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched, columns included, so a table
        // created with a different layout is not altered.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the bind indices; for example
        // PAGE_TITLES is ordinal 11, is read at offset+11 and is bound as parameter 12.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AREA\" TEXT," + // 2: area
                "\"LANGUAGE\" TEXT," + // 3: language
                "\"YEAR\" TEXT," + // 4: year
                "\"DURATION\" TEXT," + // 5: duration
                "\"DIRECTOR\" TEXT," + // 6: director
                "\"ACTOR\" TEXT," + // 7: actor
                "\"CONTENT\" TEXT," + // 8: content
                "\"IMG_URL\" TEXT," + // 9: imgUrl
                "\"PLAY_URL_NUM\" INTEGER NOT NULL ," + // 10: playUrlNum
                "\"PAGE_TITLES\" TEXT);"); // 11: pageTitles
    }

}
