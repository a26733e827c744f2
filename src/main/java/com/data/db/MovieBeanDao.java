/*
 * Maps MovieBean objects to the 24-column MOVIE_BEAN SQLite table for greenDAO's AbstractDao,
 * which calls these methods while it owns the statements and cursors. bindValues writes the fields
 * into slots 1 to 24. readKey and the two readEntity methods read them back from columns offset to
 * offset+23. The Properties ordinals, the createTable column list, the bind indices and the cursor
 * offsets share one order, so inserting a field in the middle shifts every later index in all of
 * them. Null strings are stored as SQL NULL and read back as null, while primitive fields are
 * always written.
 */
package com.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallarex.MovieBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_BEAN".
*/
public class MovieBeanDao extends AbstractDao<MovieBean, Long> {

    /**
     * Must equal the quoted name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "MOVIE_BEAN";

    /**
     * Properties of entity MovieBean, mapping fields to column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 23 follow the createTable column list. Each field binds at its ordinal
         * plus one and reads at offset plus its ordinal, so Category_name, at ordinal 23, binds at
         * slot 24 and reads at column offset+23.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Letter = new Property(4, String.class, "letter", false, "LETTER");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        public final static Property Remarks = new Property(6, String.class, "remarks", false, "REMARKS");
        public final static Property Area = new Property(7, String.class, "area", false, "AREA");
        public final static Property Language = new Property(8, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(9, String.class, "year", false, "YEAR");
        public final static Property Length = new Property(10, int.class, "length", false, "LENGTH");
        public final static Property Director = new Property(11, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(12, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property Hit = new Property(14, int.class, "hit", false, "HIT");
        public final static Property Sort = new Property(15, int.class, "sort", false, "SORT");
        public final static Property Catalog = new Property(16, String.class, "catalog", false, "CATALOG");
        public final static Property Img = new Property(17, String.class, "img", false, "IMG");
        public final static Property Url = new Property(18, String.class, "url", false, "URL");
        public final static Property Subtitles = new Property(19, String.class, "subtitles", false, "SUBTITLES");
        public final static Property Status = new Property(20, int.class, "status", false, "STATUS");
        /**
         * Ctime and Mtime are the only long fields besides Id, so they use getLong when read,
         * where the int fields use getInt.
         */
        public final static Property Ctime = new Property(21, long.class, "ctime", false, "CTIME");
        public final static Property Mtime = new Property(22, long.class, "mtime", false, "MTIME");
        public final static Property Category_name = new Property(23, String.class, "category_name", false, "CATEGORY_NAME");
    }


    /**
     * Builds the DAO from its table configuration alone, without a session.
     */
    public MovieBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes daoSession to AbstractDao along with the configuration.
     */
    public MovieBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true yields CREATE TABLE IF NOT EXISTS "MOVIE_BEAN" (...), so calling it
        // again on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The eight INTEGER columns, _id, CID, LENGTH, HIT, SORT, STATUS, CTIME and MTIME, are NOT
        // NULL and match primitive fields that bindValues always binds; the sixteen TEXT columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CID\" INTEGER NOT NULL ," + // 1: cid
                "\"TITLE\" TEXT," + // 2: title
                "\"NAME\" TEXT," + // 3: name
                "\"LETTER\" TEXT," + // 4: letter
                "\"NOTE\" TEXT," + // 5: note
                "\"REMARKS\" TEXT," + // 6: remarks
                "\"AREA\" TEXT," + // 7: area
                "\"LANGUAGE\" TEXT," + // 8: language
                "\"YEAR\" TEXT," + // 9: year
                "\"LENGTH\" INTEGER NOT NULL ," + // 10: length
                "\"DIRECTOR\" TEXT," + // 11: director
                "\"ACTOR\" TEXT," + // 12: actor
                "\"CONTENT\" TEXT," + // 13: content
                "\"HIT\" INTEGER NOT NULL ," + // 14: hit
                "\"SORT\" INTEGER NOT NULL ," + // 15: sort
                "\"CATALOG\" TEXT," + // 16: catalog
                "\"IMG\" TEXT," + // 17: img
                "\"URL\" TEXT," + // 18: url
                "\"SUBTITLES\" TEXT," + // 19: subtitles
                "\"STATUS\" INTEGER NOT NULL ," + // 20: status
                "\"CTIME\" INTEGER NOT NULL ," + // 21: ctime
                "\"MTIME\" INTEGER NOT NULL ," + // 22: mtime
                "\"CATEGORY_NAME\" TEXT);"); // 23: category_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, true yields DROP TABLE IF EXISTS "MOVIE_BEAN", so dropping a missing table
        // is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, MovieBean entity) {
        // String fields that are null are skipped rather than bound, so clearing first is what
        // makes them NULL. Without it, a row with a null title written after a row titled "A" on
        // the same statement would store "A".
        stmt.clearBindings();
        // Primitive fields are bound unconditionally, and int values are widened to long for
        // bindLong.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCid());
 
        // Each string field follows this pattern: it is bound only when non-null, at its ordinal
        // plus one.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(5, letter);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(7, remarks);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(9, language);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(10, year);
        }
        // LENGTH sits between the text columns YEAR (slot 10) and DIRECTOR (slot 12), so its slot
        // 11 depends on that position in the column list.
        stmt.bindLong(11, entity.getLength());
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(12, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(13, actor);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
        // HIT and SORT take slots 15 and 16, right after CONTENT at 14.
        stmt.bindLong(15, entity.getHit());
        stmt.bindLong(16, entity.getSort());
 
        String catalog = entity.getCatalog();
        if (catalog != null) {
            stmt.bindString(17, catalog);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(18, img);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }
 
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(20, subtitles);
        }
        stmt.bindLong(21, entity.getStatus());
        // CTIME and MTIME are bound from long getters, at slots 22 and 23, after the int STATUS at
        // 21.
        stmt.bindLong(22, entity.getCtime());
        stmt.bindLong(23, entity.getMtime());
 
        // Slot 24 is the last one and matches the 24 columns; a new field would need slot 25 and a
        // new column at the end of createTable.
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(24, category_name);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, MovieBean entity) {
        // Must stay identical to the DatabaseStatement overload above, since either one may be
        // used to write the same entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(5, letter);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(7, remarks);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(9, language);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(10, year);
        }
        // Same slot 11 as in the overload above; the two methods must keep every index equal.
        stmt.bindLong(11, entity.getLength());
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(12, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(13, actor);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
        stmt.bindLong(15, entity.getHit());
        stmt.bindLong(16, entity.getSort());
 
        String catalog = entity.getCatalog();
        if (catalog != null) {
            stmt.bindString(17, catalog);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(18, img);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }
 
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(20, subtitles);
        }
        stmt.bindLong(21, entity.getStatus());
        stmt.bindLong(22, entity.getCtime());
        stmt.bindLong(23, entity.getMtime());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(24, category_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset+0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieBean readEntity(Cursor cursor, int offset) {
        // The offset lets the 24 columns start partway into a wider row; with offset 5, id comes
        // from column 5 and category_name from column 28.
        MovieBean entity = new MovieBean( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // letter
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remarks
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // language
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // year
            cursor.getInt(offset + 10), // length
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // director
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // actor
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.getInt(offset + 14), // hit
            cursor.getInt(offset + 15), // sort
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // catalog
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // img
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // url
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // subtitles
            cursor.getInt(offset + 20), // status
            cursor.getLong(offset + 21), // ctime
            cursor.getLong(offset + 22), // mtime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // category_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieBean entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLetter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemarks(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLanguage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setYear(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // LENGTH is NOT NULL, so the int is read without an isNull test.
        entity.setLength(cursor.getInt(offset + 10));
        entity.setDirector(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHit(cursor.getInt(offset + 14));
        entity.setSort(cursor.getInt(offset + 15));
        entity.setCatalog(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setImg(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSubtitles(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
        // Timestamps are read as long, so values beyond the int range keep their full value.
        entity.setCtime(cursor.getLong(offset + 21));
        entity.setMtime(cursor.getLong(offset + 22));
        entity.setCategory_name(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MovieBean entity, long rowId) {
        // The entity's id is always bound into the INTEGER PRIMARY KEY column, so the returned
        // rowid equals that id; for example, an entity with id 7 gets rowId 7 back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieBean entity) {
        // Because id is a primitive long, any non-null entity yields a boxed key, even 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieBean entity) {
        // Every call throws UnsupportedOperationException; a primitive id has no unset state to
        // check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be changed after
        // loading, for example refilled in place by the three-argument readEntity.
        return true;
    }
    

}
