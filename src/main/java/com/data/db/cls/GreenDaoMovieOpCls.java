/*
 * Gives read and write greenDAO masters and sessions for one database, and releases them.
 */
package com.data.db.cls;

import com.data.db.DaoMaster;
import com.data.db.DaoSession;

/**
 * 操作数据库的接口
 */

public interface GreenDaoMovieOpCls {
    void release();

    DaoMaster getRDaoMaster();

    DaoSession getRDaoSession();

    DaoMaster getWDaoMaster();

    DaoSession getWDaoSession();

}
