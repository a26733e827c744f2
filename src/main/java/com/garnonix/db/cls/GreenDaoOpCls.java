/*
 * Contract that exposes separate read and write DAO masters and sessions for one database, plus
 * release to close it.
 */
package com.garnonix.db.cls;

import com.garnonix.db.dao.DaoMaster;
import com.garnonix.db.dao.DaoSession;

public interface GreenDaoOpCls {
	public void release();

	public DaoMaster getRDaoMaster();

	public DaoSession getRDaoSession();

	public DaoMaster getWDaoMaster();

	public DaoSession getWDaoSession();
}
