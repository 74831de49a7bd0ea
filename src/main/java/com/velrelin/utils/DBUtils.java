/*
 * Gives lazily created, shared access to the greenDAO platecity table. getDBUtilIns wires the
 * DaoSession from BaseApplication and its platecityDao once, and each other method forwards to
 * that DAO. Saves replace any row whose key already exists.
 */
package com.velrelin.utils;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;

import greendao.DaoSession;
import greendao.platecity;
import greendao.platecityDao;

import java.util.List;

public class DBUtils {
	private static DBUtils dbInstance;
	private static Context appContext;
	private DaoSession mDaoSession;
	private platecityDao mPlatecityDao;

	/**
	 * The DAO is set only here, on first creation, so every other method depends on this call.
	 */
	public static DBUtils getDBUtilIns() {
		if (dbInstance == null) {
			dbInstance = new DBUtils();
			if (appContext == null) {
				appContext = BaseApplication.getInstance();
			}
			dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
			dbInstance.mPlatecityDao = dbInstance.mDaoSession.getPlatecityDao();
		}
		return dbInstance;
	}
	
//	查找车牌
	public platecity loadPlatecity(long id) {
		return mPlatecityDao.load(id);
	}
	
//	把所有车牌列表出来
	public List<platecity> loadAllPlateCity() {
		return mPlatecityDao.loadAll();
	}
	
//	查询车牌列表
	public List<platecity> queryPlateCity (String where, String... selectionArg) {
		// The where clause is appended to greenDAO's SELECT over platecity, with selectionArg
		// filling its ? placeholders.
		return mPlatecityDao.queryRaw(where, selectionArg);
	}
	
//	保存车牌
	public long savePlateCity(platecity note){
		// Returns the row ID of the saved row.
		return mPlatecityDao.insertOrReplace(note);
	}
	
	//	批量插入
	public void savePlateCityLists(final List<platecity> list){
		if (list == null || list.isEmpty()) return;
		// A single transaction wraps the loop, so a failing insert leaves the batch uncommitted.
		mPlatecityDao.getSession().runInTx(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++){
					platecity note = list.get(i);
					mPlatecityDao.insertOrReplace(note);
				}
			}
		});
	}

//	清除所有车牌
	public void deleteAllPlateCity() {
		mPlatecityDao.deleteAll();
	}
	
//	根据主键删除车牌
	public void deletePlateCity(long id) {
		// Only this key-based delete also calls LogUtils.logPrienter.
		mPlatecityDao.deleteByKey(id);
        LogUtils.logPrienter("delete");
	}
	
//	删除车牌
	public void deletePlateCity(platecity note) {
		mPlatecityDao.delete(note);
	}

	//增加查询功能
	public List select(String city){
		// Returns every row whose citys column matches the given city.
		return mPlatecityDao.queryBuilder()
				.where(platecityDao.Properties.Citys.eq(city)).list();
	}
}
