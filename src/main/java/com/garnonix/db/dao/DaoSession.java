/*
 * Builds one DAO per table for a single unit of work. Each DAO gets its own copy of the master's
 * config, so entity caches are not shared between sessions. The type argument picks the cache kind
 * for both DAOs, and clear empties both caches.
 */
package com.garnonix.db.dao;

import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gLangParamDaoConfig;
    private final DaoConfig translationEntryDaoConfig;

    private final GLangParamDao gLangParamDao;
    private final TranslationEntryDao translationEntryDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        gLangParamDaoConfig = new DaoConfig(daoConfigMap.get(GLangParamDao.class));
        gLangParamDaoConfig.initIdentityScope(type);

        translationEntryDaoConfig = new DaoConfig(daoConfigMap.get(TranslationEntryDao.class));
        translationEntryDaoConfig.initIdentityScope(type);

        gLangParamDao = new GLangParamDao(gLangParamDaoConfig, this);
        translationEntryDao = new TranslationEntryDao(translationEntryDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic insert, update and load
        // calls find the right one.
        registerDao(GLangParam.class, gLangParamDao);
        registerDao(TranslationEntry.class, translationEntryDao);
    }
    
    /**
     * Drops cached objects only; rows in the database are untouched.
     */
    public void clear() {
        gLangParamDaoConfig.clearIdentityScope();
        translationEntryDaoConfig.clearIdentityScope();
    }

    public GLangParamDao getGLangParamDao() {
        return gLangParamDao;
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }

}
