package com.garnonix.db.dao;

import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import f7.c_2;

import j7.a_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final a_2 gLangParamDaoConfig;
    private final a_2 translationEntryDaoConfig;

    private final GLangParamDao gLangParamDao;
    private final TranslationEntryDao translationEntryDao;

    public DaoSession(h7.a_2 db, i7.c_2 type,
            Map<Class<? extends f7.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        gLangParamDaoConfig = new a_2(daoConfigMap.get(GLangParamDao.class));
        gLangParamDaoConfig.b(type);

        translationEntryDaoConfig = new a_2(daoConfigMap.get(TranslationEntryDao.class));
        translationEntryDaoConfig.b(type);

        gLangParamDao = new GLangParamDao(gLangParamDaoConfig, this);
        translationEntryDao = new TranslationEntryDao(translationEntryDaoConfig, this);

        registerDao(GLangParam.class, gLangParamDao);
        registerDao(TranslationEntry.class, translationEntryDao);
    }
    
    public void clear() {
        gLangParamDaoConfig.a();
        translationEntryDaoConfig.a();
    }

    public GLangParamDao getGLangParamDao() {
        return gLangParamDao;
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }

}
