/*
 * Thin wrapper over the greenDAO AEDetailsDao. A lazily created, synchronized singleton takes its
 * DaoSession from BaseApplication once, then forwards loads, raw queries, saves, deletes and
 * property lookups to the DAO.
 */
package com.velrelin.db;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.LogUtils;

import greendao.AEDetails;
import greendao.AEDetailsDao;
import greendao.DaoSession;

import java.util.List;

public class AEDetailDBUtils {
    private static AEDetailDBUtils dbInstance;
    private static Context appContext;
    private AEDetailsDao mAEDetailsDao;
    private DaoSession mDaoSession;

    public static synchronized AEDetailDBUtils getAEDetailDBUtilIns() {
        if (dbInstance == null) {
            dbInstance = new AEDetailDBUtils();
            if (appContext == null) {
                appContext = BaseApplication.getInstance();
            }
            dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
            dbInstance.mAEDetailsDao = dbInstance.mDaoSession.getAEDetailsDao();
        }
        return dbInstance;
    }

    /**
     * Returns null when no row has this key.
     */
    public AEDetails loadAEDetails(long id) {
        AEDetails AEDetails = mAEDetailsDao.load(id);
        return AEDetails;
    }

    public List<AEDetails> loadAllAEDetails() {

        List<AEDetails> list = mAEDetailsDao.loadAll();
        return list;
    }

    /**
     * where is appended to the DAO's SELECT and may use ? placeholders, which are filled in order
     * from selectionArg.
     */
    public List<AEDetails> queryAEDetails(String where, String... selectionArg) {
        List<AEDetails> list = null;
        list = mAEDetailsDao.queryRaw(where, selectionArg);
        return list; // 返回列表
    }

    /**
     * Inserts the row, or overwrites the row with the same key, and returns the row id.
     */
    public long saveAEDetails(AEDetails AEDetails) {

        return mAEDetailsDao.insertOrReplace(AEDetails);
    }

    public void saveAEDetailsLists(final List<AEDetails> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // All rows are written in one transaction: if any insert throws, the whole batch is rolled
        // back and the exception reaches the caller.
        mAEDetailsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    AEDetails AEDetails = list.get(i);
                    mAEDetailsDao.insertOrReplace(AEDetails);
                }
            }
        });
    }

    /**
     * Any exception from deleteAll is caught and dropped, so the caller gets no sign of failure.
     */
    public void deleteAllAEDetails() {
        try {
            mAEDetailsDao.deleteAll();
        } catch (Exception e) {

        }

    }

    public void deleteAEDetails(long id) {
        mAEDetailsDao.deleteByKey(id);
        LogUtils.logPrienter("delete");
    }

    public void deleteAEDetails(AEDetails AEDetails) {

        mAEDetailsDao.delete(AEDetails);
    }

    /**
     * The overload is picked by argument type: an int matches on Ae_id, while a long goes to the
     * Update_time overload, so select(5) and select(5L) query different columns.
     */
    public List<AEDetails> select(int aeID) {
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Ae_id.eq(aeID)).list();
    }

    public List<AEDetails> select(long updatetime) {
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Update_time.eq(updatetime)).list();
    }

    public List<AEDetails> selectCollectedList(boolean isCollected) {
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Is_collected.eq(isCollected)).list();
    }

}
