/*
 * Wraps the greenDAO AEDetails table behind one lazily created shared instance. The first call to
 * getAEDetailDBUtilIns takes the DaoSession from BaseApplication and caches its AEDetailsDao, and
 * each other method forwards to that DAO. Callers must go through that accessor, because the DAO
 * field is only filled there. Single and batch saves both use insert-or-replace, so a row whose
 * key already exists is overwritten rather than duplicated.
 */
package com.velrelin.utils;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;

import greendao.AEDetails;
import greendao.AEDetailsDao;
import greendao.DaoSession;

import java.util.List;

public class AEDetailDBUtils {
    private static AEDetailDBUtils dbInstance;
    private static Context appContext;
    private DaoSession mDaoSession;
    private AEDetailsDao mAEDetailsDao;

    /**
     * The instance is built and wired only on the first call, with appContext falling back to the
     * application object when unset; later calls return the cached instance without touching the
     * session again.
     */
    public static AEDetailDBUtils getAEDetailDBUtilIns() {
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

//    根据主键查找AE详情
    public AEDetails loadAEDetails(long id) {
        return mAEDetailsDao.load(id);
    }

//    把所有AE详情列表出来
    public List<AEDetails> loadAllAEDetails() {
        return mAEDetailsDao.loadAll();
    }

//    查询AE详情列表
    public List<AEDetails> queryAEDetails (String where, String... selectionArg) {
        // greenDAO appends the where text to its own SELECT over the AEDetails columns, and
        // selectionArg fills the ? placeholders in order.
        return mAEDetailsDao.queryRaw(where, selectionArg);
    }

//    保存AE详情
    public long saveAEDetails(AEDetails aeDetails){
        // Returns the row ID of the inserted or replaced row.
        return mAEDetailsDao.insertOrReplace(aeDetails);
    }

    //   批量保存AE详情
    public void saveAEDetailsLists(final List<AEDetails> list){
        // Null or empty input returns before any transaction is opened.
        if (list == null || list.isEmpty()) return;
        // All rows are written inside one transaction, so if an insert throws, none of the batch
        // is committed.
        mAEDetailsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++){
                    AEDetails aeDetails = list.get(i);
                    mAEDetailsDao.insertOrReplace(aeDetails);
                }
            }
        });
    }

    //   清除所有AE详情
    public void deleteAllAEDetails() {
        mAEDetailsDao.deleteAll();
    }

    //   根据主键删除AE详情
    public void deleteAEDetails(long id) {
        // Unlike the entity overload below, this one also calls LogUtils.logPrienter with
        // "delete".
        mAEDetailsDao.deleteByKey(id);
        LogUtils.logPrienter("delete");
    }

    //   删除AE详情
    public void deleteAEDetails(AEDetails aeDetails) {
        mAEDetailsDao.delete(aeDetails);
    }

    //增加查询功能
    public List<AEDetails> select(int aeID){
        // The overload is picked by argument type: select(42) filters Ae_id, while select(42L)
        // resolves to the long version and filters Update_time instead.
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Ae_id.eq(aeID))
                .list();
    }
    public List<AEDetails> select(long updatetime){
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Update_time.eq(updatetime))
                .list();
    }
    public List<AEDetails> selectCollectedList(boolean isCollected) {
        return mAEDetailsDao.queryBuilder().where(
                AEDetailsDao.Properties.Is_collected.eq(isCollected))
                .list();
    }



}
