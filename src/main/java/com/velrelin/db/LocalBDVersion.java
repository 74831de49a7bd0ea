/*
 * Decides whether each local reference table needs refreshing by comparing a locally saved version
 * with the server version, both read as longs from shared preferences. Local versions live under
 * the key constants below and are written by the saveMy methods, which copy the current server
 * value. Server versions are read under StartUpInfoSPUtil keys. Emission shares the city server
 * version, and series shares the brand server version.
 */
package com.velrelin.db;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.utils.StartUpInfoSPUtil;

public class LocalBDVersion {
    public static LocalBDVersion localBDVersion;
    public static final String key_emissionVersion = "my_emissionVersion";
    public static final String key_cityVersion = "my_cityVersion";
    public static final String key_brandVersion = "my_brandVersion";
    public static final String key_seriesVersion = "my_seriesVersion";
    public static final String key_plateVersion = "my_plateVersion";

    public static synchronized LocalBDVersion getInstance() {
        if (localBDVersion == null)
            localBDVersion = new LocalBDVersion();
        return localBDVersion;
    }

    /**
     * Any difference counts, not only a newer server value. Both sides default to -1 when unset: a
     * local -1 against a server 7 means an update, while nothing stored on either side gives -1 ==
     * -1 and no update.
     */
    public boolean needUpdateEmissionDB() {
        long myVersion = getMyEmissionVersion();
        // Reads the city server version; saveMyEmissionVersion stores the same value, so the two
        // stay consistent.
        long serviceVersion = getServiceCityVersion();
        return myVersion != serviceVersion;
    }

    public boolean needUpdateCityDB() {
        long myVersion = getMyCityVersion();
        long serviceVersion = getServiceCityVersion();
        return myVersion != serviceVersion;
    }

    public boolean needUpdateBrandDB() {
        long myVersion = getMyBrandVersion();
        long serviceVersion = getServiceBrandVersion();
        return myVersion != serviceVersion;
    }

    public boolean needUpdateSeriesDB() {
        long myVersion = getMySeriesVersion();
        long serviceVersion = getServiceBrandVersion();
        return myVersion != serviceVersion;
    }

    public boolean needUpdatePlateDB() {
        long myVersion = getMyPlateVersion();
        long serviceVersion = getServicePlateVersion();
        return myVersion != serviceVersion;
    }

    /**
     * After this call, the emission check returns false until the stored server city version
     * changes.
     */
    public void saveMyEmissionVersion() {
        SharedPrefUtils.saveLong(BaseApplication.getInstance(), key_emissionVersion, getServiceCityVersion());
    }

    public long getMyEmissionVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), key_emissionVersion, -1);
    }

    public void saveMyCityVersion() {
        SharedPrefUtils.saveLong(BaseApplication.getInstance(), key_cityVersion, getServiceCityVersion());
    }

    public long getMyCityVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), key_cityVersion, -1);
    }

    public void saveMyBrandVersion() {
        SharedPrefUtils.saveLong(BaseApplication.getInstance(), key_brandVersion, getServiceBrandVersion());
    }

    public long getMyBrandVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), key_brandVersion, -1);
    }

    /**
     * Copies the brand server version, which is what needUpdateSeriesDB compares against.
     */
    public void saveMySeriesVersion() {
        SharedPrefUtils.saveLong(BaseApplication.getInstance(), key_seriesVersion, getServiceBrandVersion());
    }

    public long getMySeriesVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), key_seriesVersion, -1);
    }

    public void saveMyPlateVersion() {
        SharedPrefUtils.saveLong(BaseApplication.getInstance(), key_plateVersion, getServicePlateVersion());
    }

    public long getMyPlateVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), key_plateVersion, -1);
    }

    /**
     * Returns -1 when the startup info has not stored this key yet.
     */
    public long getServiceCityVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), StartUpInfoSPUtil.CITY_VERSION_KEY, -1);
    }

    public long getServiceBrandVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), StartUpInfoSPUtil.BRAND_VERSION_KEY, -1);
    }

    public long getServicePlateVersion() {
        return SharedPrefUtils.getLong(BaseApplication.getInstance(), StartUpInfoSPUtil.PLATE_VERSION_KEY, -1);
    }
}
