/*
 * Lazily created singleton over the greenDAO EmissionDao offering load-all, delete-all and batch
 * save. Each method catches and drops any exception.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;

import greendao.DaoSession;
import greendao.Emission;
import greendao.EmissionDao;

import java.util.List;

public class EmissionDB {
	private static EmissionDB dbInstance;
	private static Context appContext;
	private EmissionDao emissionDao;
	private DaoSession mDaoSession;

	public static EmissionDB getDBUtilIns() {
		if (dbInstance == null) {
			dbInstance = new EmissionDB();
			if (appContext == null) {
				appContext = BaseApplication.getInstance();
			}
			dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
			dbInstance.emissionDao = dbInstance.mDaoSession.getEmissionDao();
		}
		return dbInstance;
	}

	/**
	 * Returns null rather than an empty list when loading throws.
	 */
	public List<Emission> loadAllEmission() {
		List<Emission> list = null;
		try {
			list = emissionDao.loadAll();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Failures are swallowed, so the table may still hold rows afterwards.
	 */
	public void deleteAllEmission() {
		try {
			emissionDao.deleteAll();
		} catch (Exception e) {
		}

	}

	/**
	 * Null or empty input returns at once. Otherwise every row is inserted or replaced in one
	 * transaction, and a failure rolls back the batch before being swallowed.
	 */
	public void saveEmissionList(final List<Emission> list) {
		try {
			if (list == null || list.isEmpty()) {
				return;
			}
			emissionDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						Emission note = list.get(i);
						emissionDao.insertOrReplace(note);
					}
				}
			});
		} catch (Exception e) {
		}

	}
}
