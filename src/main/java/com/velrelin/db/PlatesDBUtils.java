/*
 * Wraps the greenDAO DAO for Plate rows behind a singleton that is built on first use.
 * getDBUtilIns takes the DaoSession from BaseApplication and caches the PlateDao, and the instance
 * methods then forward to it. The batch save and the delete-all catch every exception and return
 * normally, so callers cannot tell whether either one succeeded.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.LogUtils;

import greendao.DaoSession;
import greendao.Plate;
import greendao.PlateDao;

import java.util.List;

public class PlatesDBUtils {

    private static PlatesDBUtils dbInstance;
    private static Context appContext;
    private DaoSession mDaoSession;
    private PlateDao mPlateDao;

    /**
     * Builds the instance once, wiring its session and DAO, and returns that same instance
     * afterwards.
     */
    public static PlatesDBUtils getDBUtilIns() {
        if (dbInstance == null) {
            dbInstance = new PlatesDBUtils();
            if (appContext == null) {
                appContext = BaseApplication.getInstance();
            }
            dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
            dbInstance.mPlateDao = dbInstance.mDaoSession.getPlateDao();
        }
        return dbInstance;
    }

    /**
     * 查询指定id车牌
     */
    public Plate loadPlateById(long id) {
        return mPlateDao.load(id);
    }

    /**
     * 查询所有车牌
     */
    public List<Plate> loadAllPlates() {
        return mPlateDao.loadAll();
    }

    /**
     * 查询指定车牌
     */
    public List<Plate> queryPlate(String where, String... selectionArg) {
        // where is appended to the DAO's select-all statement, so it needs its own WHERE keyword,
        // and each ? placeholder is bound in order from selectionArg.
        return mPlateDao.queryRaw(where, selectionArg);
    }

    /**
     * 插入或者更新一条车牌
     */
    public long savePlates(Plate notes) {
        return mPlateDao.insertOrReplace(notes);
    }

    /**
     * 批量插入或者更新 车牌
     */
    public void savePlateList(final List<Plate> list) {
        // Returns early for a null or empty list, so no transaction is started.
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            // All inserts commit as one transaction; if one throws, runInTx rolls the whole batch
            // back and the catch below hides the error.
            mPlateDao.getSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        Plate note = list.get(i);
                        mPlateDao.insertOrReplace(note);
                    }
                }
            });
        }catch (Exception e){
            //empty
        }
    }

    /**
     * 删除所有车牌
     */
    public void deleteAllPlates() {
        try {
            // Any failure here is caught, so the table may still hold rows after this method
            // returns.
            mPlateDao.deleteAll();
        }catch (Exception e) {
            //empty
        }
    }

    public void deletePlateById(long id) {
        mPlateDao.deleteByKey(id);
        LogUtils.logPrienter("delete");

    }

    public void deletePlate(Plate note1) {
        mPlateDao.delete(note1);
    }
}
