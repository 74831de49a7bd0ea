/*
 * Refreshes five kinds of locally stored reference data. For each one, LocalBDVersion decides
 * whether the local version differs from the server's. Only then is a request sent through
 * HttpConnectionData, and the response is handed to ParseJson. Every onError handler is empty, so
 * a failed request changes nothing here.
 */
package com.velrelin.db;

import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;

import greendao.BrandSeries;

import java.util.List;

public class CheckLocalDB {
    /**
     * Created lazily by the synchronized getInstance; the class holds no other state.
     */
    public static CheckLocalDB checkLocalDB;

    public static synchronized CheckLocalDB getInstance() {
        if (checkLocalDB == null)
            checkLocalDB = new CheckLocalDB();
        return checkLocalDB;
    }

    /**
     * Runs the five checks one after another. Each sends its request only when its own version
     * check says so, so one call can issue anywhere from zero to five requests.
     */
    public void checkAllDB() {
        checkBrandDB();
        checkServiceBrandDB();
        checkCityDB();
        checkEmissionDB();
        checkPlateDB();
    }

    public void checkBrandDB() {
        if (LocalBDVersion.getInstance().needUpdateBrandDB()) {
            HttpConnectionData.getInstance().getBrands(new NormalRequestCallBack() {
                @Override
                public void onSuccess(String ret) {
                    ParseJson.getInstance().parseBrandList(ret);
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }

    public void checkServiceBrandDB() {
        if (LocalBDVersion.getInstance().needUpdateSeriesDB()) {
            HttpConnectionData.getInstance().getAllBrandSeries(new NormalRequestCallBack() {
                @Override
                public void onSuccess(final String ret) {
                    // Parsing and the database writes run on a new thread rather than on the
                    // thread that delivers the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<BrandSeries> list = ParseJson.getInstance()
                                    .parseBrandSeries(ret);
                            // The old table is cleared only when parsing yielded at least one
                            // series, so an empty or unparsable response keeps the existing rows.
                            // Delete and save run as separate transactions, so a reader between
                            // them can see an empty table.
                            if (list != null && list.size() > 0) {
                                BrandSeriesDB.getDBUtilIns()
                                        .deleteAllBrandSeries();
                                BrandSeriesDB.getDBUtilIns()
                                        .saveBrandSeriesList(list);
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }

    public void checkCityDB() {
        if (LocalBDVersion.getInstance().needUpdateCityDB()) {
            // The string argument names which configuration set to fetch; the same call also
            // serves emission and plates below.
            HttpConnectionData.getInstance().getConfigData("serviceCities", new NormalRequestCallBack() {
                @Override
                public void onSuccess(String ret) {
                    ParseJson.getInstance().parseCityList(ret);
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }

    public void checkEmissionDB() {
        if (LocalBDVersion.getInstance().needUpdateEmissionDB()) {
            HttpConnectionData.getInstance().getConfigData("emission", new NormalRequestCallBack() {
                @Override
                public void onSuccess(String ret) {
                    ParseJson.getInstance().parseEmissionList(ret);
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }

    public void checkPlateDB() {
        if (LocalBDVersion.getInstance().needUpdatePlateDB()) {
            HttpConnectionData.getInstance().getConfigData("plates", new NormalRequestCallBack() {
                @Override
                public void onSuccess(String ret) {
                    ParseJson.getInstance().getPlates(ret);
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }
}
