/*
 * Process-wide manager for a fixed translation database that stores language parameters keyed by
 * code and translation entries keyed by source text and target language. Ins returns the shared
 * instance and init opens the database once. Every other method does nothing or returns null until
 * init has run, and again after release. All reads, writes and queries go through the write
 * session. The update methods look up the stored row, then either insert the given object or copy
 * its fields onto that row.
 */
package com.garnonix.db.cls;

import android.content.Context;

import com.garnonix.db.dao.GLangParamDao;
import com.garnonix.db.dao.TranslationEntryDao;
import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class TranslationDBMgr {
	@SuppressWarnings("unused")
	private static final String TAG = "TranslationDBMgr";
	private static TranslationDBMgr ins = null;
	/**
	 * Null until init and again after release; each public method checks it first.
	 */
	private GreenDaoOpCls dataDB;

	public static TranslationDBMgr Ins() {
		if (ins==null){
			// The second check inside the lock stops a thread that passed the first check, while
			// another thread was creating the instance, from making a second one.
			synchronized (TranslationDBMgr.class) {
				if (ins==null){
					ins = new TranslationDBMgr();
				}
			}
		}
		return ins;
	}

	private TranslationDBMgr() {
	}

//	>>>>>>>>>>>>>>>>>>>>> public method
	public void clearGLangParamsCache() {
		if (dataDB == null)
			return;
		// detachAll only empties the DAO's cache of loaded entities, so the rows stay in the
		// table, unlike deleteAll below.
		dataDB.getWDaoSession().getGLangParamDao().detachAll();
	}

	public void clearGLangParamsData() {
		if (dataDB == null)
			return;
		dataDB.getWDaoSession().getGLangParamDao().deleteAll();
	}

	public void clearTranslationEntrysCache() {
		if (dataDB == null)
			return;
		dataDB.getWDaoSession().getTranslationEntryDao().detachAll();
	}

	public void clearTranslationEntrysData() {
		if (dataDB == null)
			return;
		dataDB.getWDaoSession().getTranslationEntryDao().deleteAll();
	}

	public void delGLangParam(GLangParam item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		// The stored row is fetched by code so that the delete acts on the persisted entity rather
		// than on the caller's object, which may carry no key. Nothing happens when no row
		// matches.
		GLangParam item2 = queryGLangParam(item.getCode());
		if (item2 == null)
			return;
		dataDB.getWDaoSession().getGLangParamDao().delete(item2);
	}

	public void delTranslationEntry(TranslationEntry item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		TranslationEntry item2 = queryTranslationEntry(
				item.getSrcText(),item.getDstLang());
		if (item2 == null)
			return;
		dataDB.getWDaoSession().getTranslationEntryDao().delete(item2);
	}

	/**
	 * Returns a built query rather than results, so callers can run it more than once.
	 */
	public Query<GLangParam> getGLangParamQuery(String code) {
		if (dataDB == null)
			return null;
		QueryBuilder<GLangParam> qb = dataDB.getWDaoSession()
				.getGLangParamDao().queryBuilder();
		qb.where(
		GLangParamDao.Properties.Code.eq(code)
				);
		return qb.build();
	}

	public Query<TranslationEntry> getTranslationEntryQuery( String srcText ,String dstLang) {
		if (dataDB == null)
			return null;
		QueryBuilder<TranslationEntry> qb = dataDB.getWDaoSession()
				.getTranslationEntryDao().queryBuilder();
		qb.where(
				TranslationEntryDao.Properties.SrcText.eq(srcText),
				TranslationEntryDao.Properties.DstLang.eq(dstLang)
				);
		return qb.build();
	}
	/**
	 * Reverse lookup that matches on the translated text and target language instead of the source
	 * text.
	 */
	public Query<TranslationEntry> getTranslationEntryQueryTrans( String trText ,String dstLang) {
		if (dataDB == null)
			return null;
		QueryBuilder<TranslationEntry> qb = dataDB.getWDaoSession()
				.getTranslationEntryDao().queryBuilder();
		qb.where(
				TranslationEntryDao.Properties.TranslationText.eq(trText),
				TranslationEntryDao.Properties.DstLang.eq(dstLang)
				);
		return qb.build();
	}

	public synchronized void init(Context ctx) {
		if (dataDB != null)
			return;
		// The file name is fixed, so every init call opens the same database.
		dataDB = new GreenDaoDB(ctx, "google_translation.db");
	}

	public void insertGLangParam(GLangParam item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		try {
			dataDB.getWDaoSession().getGLangParamDao().insert(item);
		} catch (Exception e) {
		}
	}

	public void insertGLangParams(List<GLangParam> paramLst) {
		if (dataDB == null)
			return;
		if (paramLst == null)
			return;
		try {
			// insertInTx writes the whole list in one transaction. If that throws, each item is
			// retried on its own so that one failing row does not stop the others, and failures of
			// single items are dropped.
			dataDB.getWDaoSession().getGLangParamDao().insertInTx(paramLst);
		} catch (Exception e) {
			for (int i = 0; i < paramLst.size(); i++) {
				insertGLangParam(paramLst.get(i));
			}
		}
	}

	public void insertTranslationEntry(TranslationEntry item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		try {
			dataDB.getWDaoSession().getTranslationEntryDao().insert(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertTranslationEntrys(List<TranslationEntry> paramLst) {
		if (dataDB == null)
			return;
		if (paramLst == null)
			return;
		try {
			dataDB.getWDaoSession().getTranslationEntryDao().insertInTx(paramLst);
		} catch (Exception e) {
			e.printStackTrace();
			for (int i = 0; i < paramLst.size(); i++) {
				insertTranslationEntry(paramLst.get(i));
			}
		}
	}

	public GLangParam queryGLangParam(String code) {
		if (dataDB == null)
			return null;
		QueryBuilder<GLangParam> qb = dataDB.getWDaoSession()
				.getGLangParamDao().queryBuilder();
		qb.where(
		GLangParamDao.Properties.Code.eq(code)
				);
		// unique returns null when no row has this code.
		return qb.unique();
	}

	public TranslationEntry queryTranslationEntry(String srcText ,String dstLang) {
		if (dataDB == null)
			return null;
		QueryBuilder<TranslationEntry> qb = dataDB.getWDaoSession()
				.getTranslationEntryDao().queryBuilder();
		qb.where(
				TranslationEntryDao.Properties.SrcText.eq(srcText),
				TranslationEntryDao.Properties.DstLang.eq(dstLang)
				);
		// Taking the first element of the list, rather than calling unique, tolerates several rows
		// with the same source text and language.
		List<TranslationEntry> its = qb.list(); 
		if (null!=its && its.size()>0){
			return its.get(0);
			
		}
		return null;
	}
	public TranslationEntry queryTranslationEntryTrans(String trText ,String dstLang) {
		if (dataDB == null)
			return null;
		QueryBuilder<TranslationEntry> qb = dataDB.getWDaoSession()
				.getTranslationEntryDao().queryBuilder();
		qb.where(
				TranslationEntryDao.Properties.TranslationText.eq(trText),
				TranslationEntryDao.Properties.DstLang.eq(dstLang)
				);
		List<TranslationEntry> its = qb.list(); 
		if (null!=its && its.size()>0){
			return its.get(0);
			
		}
		return null;
	}

	public void release() {
		if (dataDB != null) {
			dataDB.release();
			dataDB = null;
		}
		// Clearing the singleton means the next Ins call builds a fresh manager that must be
		// initialised again.
		ins = null;
	}

	public void updateGLangParam(GLangParam item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		GLangParam item2 = queryGLangParam(item.getCode());
		if (item2 == null) {
			insertGLangParam(item);
		} else {
			// Only the language is copied, because the code already matches as the lookup key.
			item2.setLang(item.getLang());
			dataDB.getWDaoSession().getGLangParamDao().update(item2);
		}
	}

	public void updateTranslationEntry(TranslationEntry item) {
		if (dataDB == null)
			return;
		if (item == null)
			return;
		TranslationEntry item2 = queryTranslationEntry(
				item.getSrcText(),item.getDstLang());
		if (item2 == null) {
			insertTranslationEntry(item);
		} else {
			// Source text and target language already equal the stored values because they were
			// the lookup key, so in effect only the source language and translation text change.
			item2.setSrcLang(item.getSrcLang());
			item2.setSrcText(item.getSrcText());
			item2.setDstLang(item.getDstLang());
			item2.setTranslationText(item.getTranslationText () );
			dataDB.getWDaoSession().getTranslationEntryDao().update(item2);
		}
	}
}
