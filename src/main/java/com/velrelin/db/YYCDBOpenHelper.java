/*
 * Upgrades the schema by creating the tables that newer versions added, picking the steps from the
 * old version. Each createTable call passes true, so a table that already exists is left as it is.
 * newVersion is not read.
 */
package com.velrelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrelin.utils.LogUtils;

import greendao.BrandSeriesDao;
import greendao.DaoMaster;
import greendao.EmissionDao;
import greendao.PlateDao;

// 自定义OpenHelper 更新数据库
public class YYCDBOpenHelper extends DaoMaster.OpenHelper {

    public YYCDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, int newVersion) {

        // Case 1 has no break and runs on into case 2. Upgrading from 1 therefore creates all
        // three tables, upgrading from 2 creates only the plate table, and any other old version
        // does nothing.
        switch (oldVersion) {
            case 1:
                // 只在创建不存在的表，例如:1->2->3 ; 1->3
                EmissionDao.createTable(db, true);
                BrandSeriesDao.createTable(db, true);
                LogUtils.logPrienter("更新排放，品牌数据");
            case 2:
                PlateDao.createTable(db, true);
                LogUtils.logPrienter("更新车牌数据");
                break;
        }
    }

}
