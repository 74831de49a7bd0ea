/*
 * Gives lazily created, shared access to the greenDAO allbrands table. getDBUtilIns caches the
 * DaoSession from BaseApplication and its allbrandsDao, and each other method forwards to that
 * DAO, so that accessor must be used first. Saves use insert-or-replace, which overwrites a row
 * whose key already exists.
 */
package com.velrelin.utils;

import android.content.Context;

import com.velrelin.bapp.BaseApplication;

import greendao.DaoSession;
import greendao.allbrands;
import greendao.allbrandsDao;

import java.util.List;

public class AllBandsDBUtils {

    private static AllBandsDBUtils dbInstance;
    private static Context appContext;
    private DaoSession mDaoSession;
    private allbrandsDao mAllBrandsDao;

    /**
     * The session and DAO are fetched only when the instance is first created; after that the
     * cached instance is returned as is.
     */
    public static AllBandsDBUtils getDBUtilIns() {
        if (dbInstance == null) {
            dbInstance = new AllBandsDBUtils();
            if (appContext == null) {
                appContext = BaseApplication.getInstance();
            }
            dbInstance.mDaoSession = BaseApplication.getDaoSession(appContext);
            dbInstance.mAllBrandsDao = dbInstance.mDaoSession.getAllbrandsDao();
        }
        return dbInstance;
    }

    //    查找品牌
    public allbrands loadBrands(long id) {
        return mAllBrandsDao.load(id);
    }

    //    把所有品牌列表出来
    public List<allbrands> loadAllBrands() {
        return mAllBrandsDao.loadAll();
    }

    //    查询品牌列表
    public List<allbrands> queryPlateCity(String where, String... selectionArg) {
        // This queries the allbrands table: the where text follows greenDAO's own SELECT, and
        // selectionArg fills the ? placeholders.
        return mAllBrandsDao.queryRaw(where, selectionArg);
    }

    //    保存品牌
    public long saveBrands(allbrands brands) {
        return mAllBrandsDao.insertOrReplace(brands);
    }

    //    批量插入
    public void saveBrandsLists(final List<allbrands> list) {
        // A null or empty list returns before a transaction is opened.
        if (list == null || list.isEmpty()) return;
        // Every row in the list is written in a single transaction, so a failing insert leaves
        // none of the batch committed.
        mAllBrandsDao.getSession().runInTx(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    allbrands note = list.get(i);
                    mAllBrandsDao.insertOrReplace(note);
                }
            }
        });
    }

    //    清除所有品牌
    public void deleteAllBrands() {
        mAllBrandsDao.deleteAll();
    }

    //    根据主键删除品牌
    public void deleteBrands(long id) {
        // Only this key-based delete calls LogUtils.logPrienter.
        mAllBrandsDao.deleteByKey(id);
        LogUtils.logPrienter("delete");
    }

    //    删除品牌
    public void deleteBrands(allbrands brands) {
        mAllBrandsDao.delete(brands);
    }

    //增加查询功能
    public List select(String brands){
        // Returns every row whose brands column equals the given value.
        return mAllBrandsDao.queryBuilder()
                .where(allbrandsDao.Properties.Brands.eq(brands)).list();
    }
}
