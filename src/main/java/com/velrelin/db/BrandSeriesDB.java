/*
 * Lazily created singleton over the greenDAO BrandSeriesDao. Its methods catch and drop every
 * exception, so failures show only as a null result or a write that did not happen.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;

import greendao.BrandSeries;
import greendao.BrandSeriesDao;
import greendao.DaoSession;

import java.util.List;

public class BrandSeriesDB {
	private static BrandSeriesDB dbInstance;
	private static Context appContext;
	private BrandSeriesDao brandSeriesDao;
	private DaoSession mDaoSession;

	public static BrandSeriesDB getDBUtilIns() {
		if (dbInstance == null) {
			dbInstance = new BrandSeriesDB();
			if (appContext == null) {
				appContext = BaseApplication.getInstance();
			}
			dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
			dbInstance.brandSeriesDao = dbInstance.mDaoSession.getBrandSeriesDao();
		}
		return dbInstance;
	}

	/**
	 * Returns null, not an empty list, when loading throws, so callers must check for null.
	 */
	public List<BrandSeries> loadAllBrandSeries() {
		List<BrandSeries> list = null;
		try {
			list = brandSeriesDao.loadAll();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Uses insert, not insertOrReplace, so a series whose key already exists makes insert throw.
	 * The exception is swallowed and the stored row is left as it was.
	 */
	public void saveBrandSeries(BrandSeries b) {
		try {
			brandSeriesDao.insert(b);
		} catch (Exception e) {
		}

	}

	/**
	 * Matches BrandName exactly and returns null on failure.
	 */
	public List<BrandSeries> queryBrandSeriesByBrandName(String brandName) {
		List<BrandSeries> list = null;
		try {
			list = brandSeriesDao.queryBuilder()
					.where(BrandSeriesDao.Properties.BrandName.eq(brandName))
					.list();
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * A failure inside the transaction rolls back the whole list and is then swallowed here.
	 */
	public void saveBrandSeriesList(final List<BrandSeries> list) {
		try {
			if (list == null || list.isEmpty()) {
				return;
			}
			brandSeriesDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						BrandSeries note = list.get(i);
						brandSeriesDao.insertOrReplace(note);
					}
				}
			});
		} catch (Exception e) {
		}

	}

	public void deleteAllBrandSeries() {
		try {
			brandSeriesDao.deleteAll();
		} catch (Exception e) {
		}

	}

	public void deleteBrandSeriesById(long id) {
		try {
			brandSeriesDao.deleteByKey(id);
		} catch (Exception e) {
		}

	}
}
