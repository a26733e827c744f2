/*
 * Maps TranslationEntry objects to rows of TRANSLATION_ENTRY: an auto-assigned integer key plus
 * four non-null text columns for the source text, the translation, and the source and target
 * language. DaoMaster calls the static DDL methods, and greenDAO's base class calls the bind and
 * read methods during inserts and queries. Positions 0 to 4 must stay in the same order in
 * Properties, the CREATE statement, the binds and both read methods, or values land in the wrong
 * fields.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {

    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property TranslationText = new Property(2, String.class, "translationText", false, "TRANSLATION_TEXT");
        public final static Property SrcLang = new Property(3, String.class, "srcLang", false, "SRC_LANG");
        public final static Property DstLang = new Property(4, String.class, "dstLang", false, "DST_LANG");
    };

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_TEXT\" TEXT NOT NULL ," + // 1: srcText
                "\"TRANSLATION_TEXT\" TEXT NOT NULL ," + // 2: translationText
                "\"SRC_LANG\" TEXT NOT NULL ," + // 3: srcLang
                "\"DST_LANG\" TEXT NOT NULL );"); // 4: dstLang
        // Only source text plus target language must be unique. The pair ("hello", "fr") can
        // appear once even with a different SRC_LANG or translation, while ("hello", "de") is a
        // separate row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANSLATION_ENTRY_SRC_TEXT_DST_LANG ON \"TRANSLATION_ENTRY\"" +
                " (\"SRC_TEXT\" ASC,\"DST_LANG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // The cached statement is reused, so clearing stops a null id from inheriting the last
        // bound id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving slot 1 NULL makes SQLite pick the next AUTOINCREMENT key for the new row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // All four strings must be non-null, because bindString rejects null and the columns are
        // NOT NULL.
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getTranslationText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getTranslationText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, which marks the row as having no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        // With offset 2, the five values come from columns 2 through 6 in this order.
        TranslationEntry entity = new TranslationEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // srcText
            cursor.getString(offset + 2), // translationText
            cursor.getString(offset + 3), // srcLang
            cursor.getString(offset + 4) // dstLang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.getString(offset + 1));
        entity.setTranslationText(cursor.getString(offset + 2));
        entity.setSrcLang(cursor.getString(offset + 3));
        entity.setDstLang(cursor.getString(offset + 4));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Stores the rowId SQLite assigned, so the object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TranslationEntry entity) {
        // Returns null both for a null entity and for one that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class write the new rowId back through updateKeyAfterInsert
        // after an insert.
        return true;
    }
    
}
