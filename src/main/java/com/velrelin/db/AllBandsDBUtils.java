/*
 * Lazily created singleton wrapping the greenDAO allbrandsDao, obtained once from the DaoSession
 * in BaseApplication. Its methods forward loads, raw queries, saves and deletes to the DAO.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.LogUtils;

import greendao.DaoSession;
import greendao.allbrands;
import greendao.allbrandsDao;

import java.util.List;

public class AllBandsDBUtils {
	private static AllBandsDBUtils dbInstance;
	private static Context appContext;
	private allbrandsDao mAllBrandsDao;
	private DaoSession mDaoSession;

	public static AllBandsDBUtils getDBUtilIns() {
		if (dbInstance == null) {
			dbInstance = new AllBandsDBUtils();
			if (appContext == null) {
				appContext = BaseApplication.getInstance();
			}
			dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
			dbInstance.mAllBrandsDao = dbInstance.mDaoSession
					.getAllbrandsDao();
		}
		return dbInstance;
	}

	public allbrands loadBrands(long id) {
		allbrands Notes = mAllBrandsDao.load(id);
		return Notes;
	}

	public List<allbrands> loadAllBrands() {
		List<allbrands> list = mAllBrandsDao.loadAll();
		return list;
	}

	/**
	 * Runs a raw query on the brands table; where is appended to the SELECT, and its ?
	 * placeholders are bound from selectionArg.
	 */
	public List<allbrands> queryPlateCity(String where,
			String... selectionArg) {
		List<allbrands> list = null;
		list = mAllBrandsDao.queryRaw(where, selectionArg);
		return list; // 返回列表
	}

	public long saveBrands(allbrands Note) {
		return mAllBrandsDao.insertOrReplace(Note);
	}

	/**
	 * Does nothing for null or empty input. Otherwise it writes every row with insertOrReplace in
	 * a single transaction, so one failing row rolls back the whole batch.
	 */
	public void saveBrandsLists(final List<allbrands> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		mAllBrandsDao.getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					allbrands Note = list.get(i);
					mAllBrandsDao.insertOrReplace(Note);
				}
			}
		});
	}

	public void deleteAllBrands() {
		mAllBrandsDao.deleteAll();
	}

	public void deleteBrands(long id) {
		mAllBrandsDao.deleteByKey(id);
		LogUtils.logPrienter("delete");
	}

	public void deleteBrands(allbrands Note) {
		mAllBrandsDao.delete(Note);
	}

	/**
	 * Returns every row whose Brands column equals the argument, as a raw List of allbrands.
	 */
	@SuppressWarnings("rawtypes")
	public List select(String brands) {
		return mAllBrandsDao.queryBuilder()
				.where(allbrandsDao.Properties.Brands.eq(brands)).list();
	}

}
