/*
 * Wraps the greenDAO DAO for plate-city rows behind a singleton that is built on first use.
 * getDBUtilIns fetches the DaoSession from BaseApplication and caches the platecityDao. The
 * instance methods then forward to that DAO to load, query, save and delete rows. The batch save
 * wraps all its writes in one session transaction. Instances should come only from getDBUtilIns,
 * because a plain constructor leaves both fields null.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.LogUtils;

import greendao.DaoSession;
import greendao.platecity;
import greendao.platecityDao;

import java.util.List;

public class PlatecityDBUtils {

    private static PlatecityDBUtils dbInstance;
    private static Context appContext;
    private DaoSession mDaoSession;
    private platecityDao mPlatecityDao;

    /**
     * Builds the instance once, filling its session and DAO from the application context, and
     * hands back that same instance on every later call.
     */
    public static PlatecityDBUtils getDBUtilIns() {
        if (dbInstance == null) {
            dbInstance = new PlatecityDBUtils();
            if (appContext == null) {
                appContext = BaseApplication.getInstance();
            }
            dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
            dbInstance.mPlatecityDao = dbInstance.mDaoSession.getPlatecityDao();
        }
        return dbInstance;
    }

    /**
     * 查询指定id车牌城市
     */
    public platecity loadPlatecity(long id) {
        return mPlatecityDao.load(id);
    }

    /**
     * 查询所有车牌城市
     */
    public List<platecity> loadAllPlateCity() {
        return mPlatecityDao.loadAll();
    }

    /**
     * 查询指定车牌城市
     */
    public List<platecity> queryPlateCity(String where, String... selectionArg) {
        // greenDAO appends where to the DAO's select-all statement, so it should begin with a
        // clause such as WHERE, and each ? in it is bound in order from selectionArg.
        return mPlatecityDao.queryRaw(where, selectionArg);
    }

    /**
     * 插入或者更新一条车牌城市
     */
    public long savePlateCity(platecity notes) {
        // insertOrReplace overwrites any row with the same key and returns the row id that was
        // written.
        return mPlatecityDao.insertOrReplace(notes);
    }

    /**
     * 批量插入或者更新 车牌城市
     */
    public void savePlateCityLists(final List<platecity> list) {
        // A null or empty list returns here, before any transaction is opened.
        if (list == null || list.isEmpty()) {
            return;
        }

        // runInTx commits every insert together, or rolls them all back and rethrows if one fails.
        mPlatecityDao.getSession().runInTx(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    platecity note = list.get(i);
                    mPlatecityDao.insertOrReplace(note);
                }
            }
        });
    }

    /**
     * 删除所有车牌城市
     */
    public void deleteAllPlateCity() {
        mPlatecityDao.deleteAll();
    }

    /**
     * Deletes by primary key and then writes a log line.
     */
    public void deletePlateCity(long id) {
        mPlatecityDao.deleteByKey(id);
        LogUtils.logPrienter("delete");

    }

    public void deletePlateCity(platecity note1) {

        mPlatecityDao.delete(note1);

    }

    /**
     * Returns every row whose Citys value equals the given city.
     */
    public List select(String city) {
        // Builds an equality condition on the Citys property and returns the matching entities in
        // a raw-typed List.
        return mPlatecityDao.queryBuilder().where(platecityDao.Properties.Citys.eq(city)).list();
    }
}
