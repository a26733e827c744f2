/*
 * Opens one named SQLite database through greenDAO's DevOpenHelper, using the application context,
 * and wraps it in separate write and read DaoMaster and DaoSession pairs. The constructor does all
 * the opening, so a new instance is ready at once. release closes both handles and nulls every
 * master and session, after which the getters return null.
 */
package com.data.db.cls;

import com.data.db.DaoMaster;
import com.data.db.DaoSession;

import utils.AppMain;

public class GreenDaoDB implements GreenDaoMovieOpCls {
    private static final String TAG = GreenDaoDB.class.getSimpleName();
    private DaoMaster mRDaoMaster;
    private DaoMaster mWDaoMaster;
    private DaoSession mRDaoSession;
    private DaoSession mWDaoSession;
    private String dbName;

    public GreenDaoDB(String name){
        this.dbName = name;
        // DevOpenHelper drops and recreates all tables when the schema version rises, so stored
        // rows are lost on such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(), name, null);
        mWDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mRDaoMaster = new DaoMaster(helper.getReadableDatabase());

        mWDaoSession = mWDaoMaster.newSession();
        mRDaoSession = mRDaoMaster.newSession();
    }

    @Override
    public void release() {
        if(mRDaoMaster != null) {
            mRDaoMaster.getDatabase().close();
        }
        if(mWDaoMaster != null) {
            mWDaoMaster.getDatabase().close();
        }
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
