/*
 * Converts the user's brand-series selection between three forms: a Map, a List of BrandSeries,
 * and a semicolon-separated string of brand:series pairs. In all three, 不限品牌 stands for an
 * unrestricted choice that replaces all pairs. Plain string lists use the same semicolon format
 * through getSelectStr and strToList. Each joining method ends with intercept to drop the trailing
 * separator. getYearsList builds a year choice list, and the shared instance holds no state.
 */
package com.velrelin.parse;

import com.velrelin.utils.LogUtils;

import greendao.BrandSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HandleData {
    /**
     * Synchronized lazy creation makes concurrent first calls share one instance; the public
     * static field can also be read or replaced directly.
     */
    public static synchronized HandleData getInstance() {
        if (handleData == null) {
            handleData = new HandleData();
        }
        return handleData;
    }

    public static HandleData handleData;

    /**
     * 将Map<String,Set<String>>转换成str
     * 形如 大众:朗逸;大众:凯美瑞;本田:雅阁（去掉最后一个";"）
     */
    public String getSeriesStr(Map<String, Set<String>> selectedSeriesMap) {
        // A null or empty map gives an empty string. Pairs follow the iteration order of the map
        // and of each set, and a key whose set is null adds nothing. For example, {大众=[朗逸],
        // 本田=[雅阁]} builds 大众:朗逸;本田:雅阁; before intercept.
        String seriesStr = "";
        //选了不限品牌
        if (selectedSeriesMap != null && selectedSeriesMap.containsKey("不限品牌")) {
            seriesStr = "不限品牌";
        } else if (selectedSeriesMap != null && selectedSeriesMap.size() > 0) {//选了车系
            Set<String> keySet = selectedSeriesMap.keySet();
            if (keySet != null) {
                Iterator<String> itkey = keySet.iterator();
                while (itkey.hasNext()) {
                    final String key = itkey.next();
                    LogUtils.logPrienter("key " + key);
                    Set<String> seriesSet = selectedSeriesMap.get(key);
                    if (seriesSet != null) {
                        Iterator<String> itSeries = seriesSet.iterator();
                        while (itSeries.hasNext()) {
                            String singleSeries = itSeries.next();
                            seriesStr += key + ":" + singleSeries + ";";
                        }
                    }
                }
            }
            seriesStr = intercept(seriesStr);
        }
        return seriesStr;
    }

    public String getSeriesStr(List<BrandSeries> brandSeriesList) {
        String seriesStr = "";
        if (brandSeriesList != null && brandSeriesList.size() > 0) {
            for (BrandSeries bs : brandSeriesList) {
                String brandName = bs.getBrandName();
                // Stops at the first 不限品牌 entry and returns it alone, discarding pairs already
                // built; a null or empty list gives an empty string.
                if ("不限品牌".equals(brandName)) {
                    return "不限品牌";
                }
                String seriesName = bs.getSeriesName();
                seriesStr += brandName + ":" + seriesName + ";";
            }
        }
        seriesStr = intercept(seriesStr);
        return seriesStr;
    }

    public String getSelectStr(List<String> selectedList) {
        // Joins the strings with ;, so [a, b] gives a;b, and a null or empty list gives an empty
        // string.
        String selectStr = "";
        if (selectedList != null && selectedList.size() > 0) {
            for (String str : selectedList) {
                selectStr += str + ";";
            }
        }
        selectStr = intercept(selectStr);
        return selectStr;
    }

    //list<BrandSeries>转Map<String, List<String>>
    public Map<String, List<String>> BrandSeriesList2Map(List<BrandSeries> selectedBrandSeries) {
        // Groups series names under their brand and keeps list order within each brand; a
        // duplicate pair is added twice.
        Map<String, List<String>> selectedSeriesMap = new HashMap<>();
        if (selectedBrandSeries != null) {
            for (BrandSeries bs : selectedBrandSeries) {
                if (selectedSeriesMap.containsKey(bs.getBrandName())) {
                    List<String> list = selectedSeriesMap.get(bs.getBrandName());
                    list.add(bs.getSeriesName());
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add(bs.getSeriesName());
                    selectedSeriesMap.put(bs.getBrandName(), list);
                }
            }
        }
        return selectedSeriesMap;
    }

    //Map<String, List<String>>转list<BrandSeries>
    public List<BrandSeries> Map2BrandSeriesList(Map<String, List<String>> selectedSeriesMap) {
        List<BrandSeries> selectedBrandSeries = new ArrayList<>();
        if (selectedSeriesMap != null && selectedSeriesMap.size() > 0) {
            Set<String> keySet = selectedSeriesMap.keySet();
            for (String key : keySet) {
                // A 不限品牌 key becomes one entry with an empty series name, whatever its list holds.
                if ("不限品牌".equals(key)) {
                    BrandSeries bs = new BrandSeries();
                    bs.setBrandName("不限品牌");
                    bs.setSeriesName("");
                    selectedBrandSeries.add(bs);
                } else {
                    List<String> list = selectedSeriesMap.get(key);
                    for (String seriesName : list) {
                        BrandSeries b = new BrandSeries();
                        b.setBrandName(key);
                        b.setSeriesName(seriesName);
                        selectedBrandSeries.add(b);
                    }
                }
            }
        }
        return selectedBrandSeries;
    }

    public List<BrandSeries> str2BrandSeriesList(String str) {
        List<BrandSeries> selectedBrandSeries = null;
        // Null input and the literal string null give null rather than an empty list. Any other
        // string gives a list, which is empty if no usable pair is found.
        if (str != null && !"null".equals(str)) {
            selectedBrandSeries = new ArrayList<BrandSeries>();
            if ("不限品牌".equals(str)) {
                BrandSeries ss = new BrandSeries();
                ss.setBrandName(str);
                ss.setSeriesName("");
                selectedBrandSeries.add(ss);
            } else if (str.contains(";")) {
                String[] arryBrand = str.split(";");
                for (int i = 0; i < arryBrand.length; i++) {
                    if (arryBrand[i].contains(":")) {
                        String[] key_value = arryBrand[i].split(":");
                        BrandSeries bs = new BrandSeries();
                        bs.setBrandName(key_value[0]);
                        bs.setSeriesName(key_value[1]);
                        selectedBrandSeries.add(bs);
                    }
                }
            } else if (str.contains(":")) {
                // A single pair without ; is split the same way, and only the first two
                // :-separated fields are used.
                String[] key_value = str.split(":");
                BrandSeries b = new BrandSeries();
                b.setBrandName(key_value[0]);
                b.setSeriesName(key_value[1]);
                selectedBrandSeries.add(b);
            }
        }
        return selectedBrandSeries;
    }

    // str转list
    public List<String> strToList(String str) {
        List<String> list = null;
        // String.split drops trailing empty fields, so a;b; gives [a, b], while an empty string
        // gives a list holding one empty string.
        if (str != null && !"null".equals(str)) {
            list = new ArrayList<String>();
            if (str.contains(";")) {
                String[] arry = str.split(";");
                for (int i = 0; i < arry.length; i++) {
                    list.add(arry[i]);
                }
            } else {
                list.add(str);
            }
        }
        return list;
    }

    public List<String> getYearsList() {
        List<String> yearList = new ArrayList<>();
        // The list holds 不限, then the current year and the 49 years before it, newest first: 51
        // entries in all.
        yearList.add("不限");
        Calendar cl = Calendar.getInstance();
        int currentYear = cl.get(Calendar.YEAR);
        for (int i = 0; i < 50; i++) {
            yearList.add((currentYear - i) + "");
        }
        return yearList;
    }

    public String intercept(String str) {
        // Removes the final character whatever it is, so callers pass a string ending with the
        // separator; an empty string is returned unchanged.
        int length = str.length();
        if (length > 0) {
            str = str.substring(0, length - 1);
        }
        return str;
    }

}
