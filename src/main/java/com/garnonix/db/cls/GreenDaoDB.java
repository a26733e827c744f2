/*
 * Opens one SQLite database through a DaoMaster.DevOpenHelper and wraps its writable and readable
 * handles in separate DaoMasters, each with one session created in the constructor. Callers take
 * the read or write master or session from the getters until release closes both handles. After
 * release every getter returns null.
 */
package com.garnonix.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnonix.db.dao.DaoMaster;
import com.garnonix.db.dao.DaoSession;

public class GreenDaoDB implements GreenDaoOpCls {

	@SuppressWarnings("unused")
	private static final String TAG = "GreenDaoDB";

	private String dbName;

	private DaoMaster mRDaoMaster;
	private DaoMaster mWDaoMaster;
	private DaoSession mRDaoSession;
	private DaoSession mWDaoSession;

	public GreenDaoDB(Context context, final String name) {
		super();
		dbName = name;
		// The helper is only a local variable, and both databases are opened here at construction
		// rather than on first use.
		SQLiteOpenHelper mHelper = new DaoMaster.DevOpenHelper(context, name, null);
		mWDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
		mRDaoMaster = new DaoMaster(mHelper.getReadableDatabase());
		mWDaoSession = mWDaoMaster.newSession();
		mRDaoSession = mRDaoMaster.newSession();
	}

	@Override
	public void release() {
		if (mRDaoMaster != null)
			mRDaoMaster.getDatabase().close();
		if (mWDaoMaster != null)
			mWDaoMaster.getDatabase().close();
		mWDaoMaster = null;
		mRDaoMaster = null;
		mWDaoSession = null;
		mRDaoSession = null;
	}

	@Override
	public DaoMaster getRDaoMaster() {
		return mRDaoMaster;
	}

	@Override
	public DaoSession getRDaoSession() {
		return mRDaoSession;
	}

	@Override
	public DaoMaster getWDaoMaster() {
		return mWDaoMaster;
	}

	@Override
	public DaoSession getWDaoSession() {
		return mWDaoSession;
	}

	@Override
	public String toString() {
		return String.format("GreenDaoDB[%s]", dbName);
	}

}
