/*
 * Turns server JSON text into beans, lists and maps, mostly through fastjson, with org.json used
 * for the loan status. Every parsing method catches its own exceptions instead of throwing. A
 * failure therefore shows up as null for methods that start from null, or as an empty or partly
 * filled result for those that start from a new collection. The plate, emission, city and brand
 * parsers also write their rows to local tables, deleting the old rows first, and then stamp the
 * matching local version through LocalBDVersion. parseBrandSeries stamps the series version
 * without writing rows. getInstance hands out a single shared instance.
 */
package com.velrelin.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.allbrands.BrandInfoBean;
import com.velrelin.bean.history.HistoryInfoBean;
import com.velrelin.bean.snapshot.SnapShotInfoBean;
import com.velrelin.db.AllBandsDBUtils;
import com.velrelin.db.EmissionDB;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.db.PlatecityDBUtils;
import com.velrelin.db.PlatesDBUtils;
import com.velrelin.entity.Announcement;
import com.velrelin.entity.BizInfo;
import com.velrelin.entity.PointOp;
import com.velrelin.entity.SurtyOp;
import com.velrelin.entity.TradingRule;
import com.velrelin.utils.LogUtils;

import greendao.BrandSeries;
import greendao.Emission;
import greendao.Plate;
import greendao.allbrands;
import greendao.platecity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParseJson {
    public static ParseJson parseJson;

    public ParseJson() {
    }

    public static ParseJson getInstance() {
        if (parseJson == null) {
            parseJson = new ParseJson();
        }
        return parseJson;
    }

    /**
     * Copies each top-level key into an ordered map, with its value as text, in the key-set order
     * of the parsed object: {"a":1,"b":{"c":2}} gives a→"1" and b→"{"c":2}". If the parse yields
     * null, the method returns null rather than an empty map; a parse error leaves the empty map.
     */
    public Map<String, String> jsonStringToMap(String jsonString) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String key, value;
        try {
            JSONObject jsonObj = JSONObject.parseObject(jsonString);
            if (jsonObj == null) {
                map = null;
            } else {
                Iterator<String> it = jsonObj.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    value = jsonObj.getString(key);
                    map.put(key, value);
                }
            }

        } catch (Exception e) {
        }
        return map;
    }


    /**
     * @description:获取最新的公告
     */
    public List<Announcement> parseAnnouncement(String json) {
        List<Announcement> list = null;
        try {
            JSONObject data = JSONObject.parseObject(json);
            // The announcements sit under "allcontent" as a JSON array, which is parsed a second
            // time into Announcement beans. A null json leaves data null, and the resulting
            // exception makes the method return null.
            String allcontent = data.getString("allcontent");
            list = JSONObject.parseArray(allcontent, Announcement.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @description: 获取用户基本信息
     */
    public BizInfo parseUserBasicInfo(String json) {
        BizInfo info = null;
        try {
            info = JSONObject.parseObject(json, BizInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析积分明细
     *
     * @param json
     * @return
     */
    public List<PointOp> parsePointOps(String json) {
        List<PointOp> pointOps = new ArrayList<PointOp>();
        try {
            // The empty list is only the fallback for a thrown exception; on success the parsed
            // list replaces it.
            pointOps = JSONObject.parseArray(json, PointOp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointOps;
    }

    /**
     * @param json
     * @return
     * @Title: parseLoanStatus
     * @Description: 获取贷款状态的描述
     */
    public Map<String, Object> parseLoanStatus(String json) {
        Map<String, Object> loanStatus = new HashMap<String, Object>();
        try {

            // org.json's getInt and getString throw when a key is missing or has the wrong type,
            // so {"status":2} stores status=2, then fails on statusDesc and returns a map holding
            // only status.
            org.json.JSONObject obj = new org.json.JSONObject(json);
            loanStatus.put("status", obj.getInt("status"));
            loanStatus.put("statusDesc", obj.getString("statusDesc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loanStatus;
    }

    /**
     * 解析已售车详情
     */
    public List<AEDetailsInfoBean> getAEDetails(String json) {
        List<AEDetailsInfoBean> auctions = null;
        try {
            auctions = JSONObject.parseArray(json, AEDetailsInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return auctions;
    }

    /**
     * 解析snapshotIds
     */
    public List<SnapShotInfoBean> getSnapShotInfoBeans(String json) {
        List<SnapShotInfoBean> snapShotInfoBeans = null;
        try {
            snapShotInfoBeans = JSONObject.parseArray(json, SnapShotInfoBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return snapShotInfoBeans;
    }

    public ArrayList<Integer> getIds(List<SnapShotInfoBean> snapShotInfoBeans) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            // A null list or a null element throws and is caught, so the result holds the ids
            // gathered before that point, possibly none.
            for (SnapShotInfoBean s : snapShotInfoBeans) {
                ids.add(s.getId());
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * 解析得到的超级评估详情
     */

    public HistoryInfoBean getHistoty(String json) {

        HistoryInfoBean HistoryInfo = null;

        try {
            HistoryInfo = JSONObject.parseObject(json, HistoryInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HistoryInfo;

    }


    /**
     * @param json
     * @return
     * @Description: 获取用户保证金
     */
    public List<SurtyOp> getSuretyOps(String json) {
        List<SurtyOp> surtyOps = null;
        try {
            surtyOps = JSONObject.parseArray(json, SurtyOp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surtyOps;
    }

    /**
     * Only the top-level keys are used and their values are ignored; key "A" becomes the plate
     * name "A牌". When the list is not empty, the stored plate table is then replaced by it and the
     * plate version saved.
     */
    public List<Plate> getPlates(String json) {
        List<Plate> plates = new ArrayList<>();
        try {
            JSONObject obj = JSON.parseObject(json);
            Set<String> keys = obj.keySet();
            for (String key : keys) {
                Plate plate = new Plate();
                plate.setPlateName(new StringBuilder(String.valueOf(key)).append("牌").toString());
                plates.add(plate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (plates != null && plates.size() > 0) {
            // Deleting before saving makes the table hold exactly the parsed plates; an empty
            // result, as after a parse failure, leaves the stored plates and version untouched.
            PlatesDBUtils.getDBUtilIns().deleteAllPlates();
            PlatesDBUtils.getDBUtilIns().savePlateList(plates);
            LocalBDVersion.getInstance().saveMyPlateVersion();
        }
        return plates;
    }

    public List<BrandSeries> parseBrandSeries(String json) {
        List<BrandSeries> list = new ArrayList<>();
        try {
            JSONObject obj = JSON.parseObject(json);
            Set<String> keys = obj.keySet();
            for (String key : keys) {
                // Each key is a brand and its value an array of series names, giving one row per
                // pair: {"A":["x","y"]} yields (A,x) and (A,y). A value that cannot be read as an
                // array ends the loop with an exception and skips the version save below.
                List<String> arry = JSONObject.parseArray(obj.getString(key), String.class);
                for (int i = 0; i < arry.size(); i++) {
                    BrandSeries brandSeries = new BrandSeries();
                    brandSeries.setBrandName(key);
                    brandSeries.setSeriesName(arry.get(i));
                    list.add(brandSeries);
                }

            }
            // Reached only when every key parsed; no series rows are written here, only the
            // version stamp.
            LocalBDVersion.getInstance().saveMySeriesVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Emission> parseEmissionList(String json) {
        List<Emission> list = new ArrayList<>();
        try {
            JSONObject obj = JSON.parseObject(json);
            // The names are read from the array under the "排放" key. If that key is missing, arr is
            // null, the loop throws, and the list stays empty.
            JSONArray arr = obj.getJSONArray("排放");
            for (int i = 0; i < arr.size(); i++) {
                Emission e = new Emission();
                e.setEmissionName(String.valueOf(arr.getString(i)));
                list.add(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a non-empty list replaces the stored emissions and saves their version, so a failed
        // or empty response keeps the old table.
        if (list != null && list.size() > 0) {
            EmissionDB.getDBUtilIns().deleteAllEmission();
            EmissionDB.getDBUtilIns().saveEmissionList(list);
            LocalBDVersion.getInstance().saveMyEmissionVersion();
        }
        return list;
    }

    public List<TradingRule> parseTradingRuleList(String json) {
        List<TradingRule> list = null;
        try {
            list = JSONObject.parseArray(json, TradingRule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<platecity> parseCityList(String json) {
        List<platecity> list = new ArrayList<>();
        try {
            JSONObject obj = JSON.parseObject(json);
            // City names come from the array under "中国"; a missing key empties the result the same
            // way as in parseEmissionList.
            JSONArray arr = obj.getJSONArray("中国");
            for (int i = 0; i < arr.size(); i++) {
                platecity platecity1 = new platecity();
                platecity1.setCitys(String.valueOf(arr.getString(i)));
                list.add(platecity1);

            }
            // The table replacement sits inside the try, so a failure while deleting or saving is
            // caught and the filled list is still returned.
            if (list != null && list.size() > 0) {
                PlatecityDBUtils.getDBUtilIns().deleteAllPlateCity();
                PlatecityDBUtils.getDBUtilIns().savePlateCityLists(list);
                LocalBDVersion.getInstance().saveMyCityVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 品牌json解析
     *
     * @param json
     * @return
     */
    public ArrayList<allbrands> parseBrandList(String json) {
        ArrayList<allbrands> allBrandsList = new ArrayList<allbrands>();
        List<BrandInfoBean> list = null;
        try {
            list = JSONObject.parseArray(json, BrandInfoBean.class);

            for (BrandInfoBean info : list) {
                if (info != null) {
                    // String.valueOf turns a null letter into "null". An empty letter makes
                    // charAt(0) throw, and the silent catch turns that into an early return with
                    // no table write.
                    String letter = String.valueOf(info.getLetter());
                    LogUtils.logPrienter("转换测试" + letter.charAt(0));
                    allBrandsList.add(new allbrands(null, info.getBrand(), letter, info.getLogo()));
                }
            }
            // Unlike the plate and emission parsers, this replaces the brand table even when the
            // list is empty, so a json of "[]" clears all stored brands and still saves the brand
            // version.
            AllBandsDBUtils.getDBUtilIns().deleteAllBrands();
            AllBandsDBUtils.getDBUtilIns().saveBrandsLists(allBrandsList);
            LocalBDVersion.getInstance().saveMyBrandVersion();
        } catch (Exception e) {
        }

        return allBrandsList;
    }
}
