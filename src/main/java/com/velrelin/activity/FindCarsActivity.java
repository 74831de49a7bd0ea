/*
 * Screen where a user picks used-car search conditions: a brand grid in the list header and four
 * filter rows (new-car price, condition score, age, plate), with a confirm button and a clear
 * footer. The launch extras startFlag and strParams are read in initContentView. initData then
 * parses strParams into the public condition lists (six range bounds, brands, plates) and builds
 * the grid and row adapters, so initViews must already have created the views. Grid taps flip
 * entries in booList, the same list handed to the grid adapter, and the all-brands picker's reply
 * reconciles brands and flags in onActivityResult. On confirm the conditions are serialised back
 * to JSON with a display summary, then either returned to the caller or saved as a preference,
 * depending on startFlag.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrelin.adapter.BrandsGridAdapter;
import com.velrelin.adapter.FindCarsListAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.findcars.FindCarListBean;
import com.velrelin.customview.LineGridView;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.utils.StringUtils;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @description : 找车
 * @package : com.velrelin.activity
 * @class : FindCarsActivity.java
 */
public class FindCarsActivity extends OperationActivity implements View.OnClickListener {
    private Button btnConfirm;
    /**
     * Inflated in initContentView without a parent and attached to the list in initViews; the
     * brand grid, the all-brands link and the selected-brands text are all looked up inside it, so
     * it must exist before initViews runs.
     */
    private View headerView;
    /**
     * 从全部品牌中返回已选品牌
     */
    public static final String RESULT_BUNDLE_KEY_ALLBRANDS = "brandsList";
    /**
     * For the brands reply, the request code sent to AllBrandsActivity and the result code it must
     * return are both 7; onActivityResult also requires non-null data before acting.
     */
    public static final int RESULT_CODE_AllBRANDS = 7;
    public static final int REQUEST_CODE_ALLBRANDS = 7;
    /**
     * 跳转到全部品牌时传递已选位置的key
     */
    public static final String TEMP_TO_ALLBRANDS_BUNDLE_EKY = "tempBrandsPos";
    /**
     * 全部车牌中选择已选中车牌
     */
    public static final int REQUEST_CODE_AllPLATES = 8;
    /**
     * The plates reply is matched the same way with 8 as both request and result code; the list
     * under RESULT_BUNDLE_AllPLATES replaces plateConditionList outright.
     */
    public static final int RESULT_CODE_AllPLATES = 8;
    public static final String RESULT_BUNDLE_AllPLATES = "paltesList";
    private ListView listView;
    private LineGridView gridView;
    private TextView tvAllBands;
    Button btnClear;
    LinearLayout linearFoot;
    private BrandsGridAdapter gridAdapter;
    private FindCarsListAdapter listAdapter;
    private TextView tvShowResult;
    BaseApplication application = BaseApplication.getInstance();
    /**
     * 车系列表
     */
    private ArrayList<String> gridList;
    /**
     * 最终车系条件选择的集合
     */
    public ArrayList<String> brandsConditionList;
    /**
     * 记录点击车系item是否为选中状态集合
     */
    private ArrayList<Boolean> booList;
    /**
     * 车牌条件集合
     */
    public ArrayList<String> plateConditionList;
    /**
     * 价格、车况、车龄的上下限，共6个数字
     */
    public ArrayList<Integer> numConditionList;
    /**
     * The four filter rows shown by listAdapter, rebuilt by initBean in initData and again in
     * resetCondition.
     */
    private ArrayList<FindCarListBean> beanList;
    /**
     * JSON form of the conditions: it arrives as a launch extra, is parsed by jsonToArray, and is
     * overwritten by arrayToJson on confirm before being returned or saved.
     */
    private String strParams;
    /**
     * Holds -1 when the launch intent has no startFlag extra, which also makes jsonToArray ignore
     * strParams; 3 switches the screen to preference mode; 0, 1 and 2 are echoed back as the
     * result code.
     */
    private int startFlag;
    /**
     * Launch-time copy of strParams, compared on confirm to tell the caller whether the conditions
     * changed.
     */
    private String lastStrParams;

    @Override
    public void initContentView() {
        // 设置显示的布局
        setContentView(R.layout.activity_findcars_layout);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.header_findcars_layout, null);
        // The extras are read here, ahead of initViews and initData, because initViews uses
        // startFlag for the title and initCondition parses strParams.
        Intent intent = getIntent();
        if (intent != null) {
            startFlag = intent.getIntExtra("startFlag", -1);
            strParams = intent.getStringExtra("strParams");
            lastStrParams = strParams;
        }
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv_findcars);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvAllBands = (TextView) headerView.findViewById(R.id.tv_all_bands_second);
        gridView = (LineGridView) headerView.findViewById(R.id.grid_bands_findcars);
        tvShowResult = (TextView) headerView.findViewById(R.id.tv_select_bands_second);
        TextView tvBands = (TextView) headerView.findViewById(R.id.tv_bands_second);
        tvBands.getPaint().setFakeBoldText(true);//字体加粗
        // Inflated against listView with attachToRoot false, so the footer's root layout params
        // suit the list while addFooterView does the attaching.
        linearFoot = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.footview_findcar_layout, listView, false);
        btnClear = (Button) linearFoot.findViewById(R.id.btn_clear_findcars);

        //为listview设置头部和尾部
        listView.addHeaderView(headerView);
        // The footer is added as not selectable, so taps on it fire no list item click; header and
        // footer are added before initData calls setAdapter, which older ListView versions
        // require.
        listView.addFooterView(linearFoot, null, false);

        // Mode 3 is the personal preference screen: the same filters, but confirm saves them
        // instead of returning a result.
        if (startFlag == 3) {
            setPageNameForPageTime("偏好设置");
            setTitle("偏好设置");
            btnConfirm.setText("保存设置");
        } else {
            setPageNameForPageTime("找车");
            setTitle("找车");
            btnConfirm.setText("确定");
        }
    }

    @Override
    public void initData() {
        // initCondition runs first: it fills the condition lists from strParams and sets up the
        // brand grid before the filter rows and their adapter are created.
        initCondition();
        beanList = new ArrayList<FindCarListBean>();
        initBean();
        listAdapter = new FindCarsListAdapter(FindCarsActivity.this);
        listAdapter.setList(beanList);
        listView.setAdapter(listAdapter);
    }

    /**
     * 初始化新车价、车况、车龄、车牌四个筛选条目
     */
    private void initBean() {
        // Each row carries four labelled choices, A to D, in display order, plus a title and empty
        // content.
        FindCarListBean findBean = new FindCarListBean();
        findBean.setEdit(true);
        findBean.setStrA("50万以上");
        findBean.setStrB("20-50万");
        findBean.setStrC("10-20万");
        findBean.setStrD("10万以下");
        findBean.setStrContent("");
        findBean.setStrTitle("新车价");
        findBean.setStrEnd("");
        // 设置具体某条item当前是否应该选中的集合
        ArrayList<Boolean> booList = new ArrayList<Boolean>();
        // Every row gets its own four-entry flag list, so toggling a choice in one row never
        // changes another row's flags.
        for (int i = 0; i < 4; i++) {
            booList.add(false);
        }
        findBean.setIsCheckedList(booList);
        beanList.add(findBean);
        findBean = new FindCarListBean();
        findBean.setEdit(true);
        findBean.setStrA("85分以上");
        findBean.setStrB("70分以上");
        findBean.setStrC("60分以上");
        findBean.setStrD("60分以下");
        findBean.setStrContent("");
        findBean.setStrTitle("车况");
        findBean.setStrEnd("");
        ArrayList<Boolean> booList1 = new ArrayList<Boolean>();
        for (int i = 0; i < 4; i++) {
            booList1.add(false);
        }
        findBean.setIsCheckedList(booList1);
        beanList.add(findBean);
        findBean = new FindCarListBean();
        findBean.setEdit(true);
        findBean.setStrA("11年以后");
        findBean.setStrB("08-11年");
        findBean.setStrC("06-08年");
        findBean.setStrD("06年以前");
        findBean.setStrContent("");
        findBean.setStrTitle("车龄");
        findBean.setStrEnd("");
        ArrayList<Boolean> booList2 = new ArrayList<Boolean>();
        for (int i = 0; i < 4; i++) {
            booList2.add(false);
        }
        findBean.setIsCheckedList(booList2);
        beanList.add(findBean);
        findBean = new FindCarListBean();
        // The plate row is the only one with setEdit(false), and it adds the 其余 option through
        // strEnd.
        findBean.setEdit(false);
        findBean.setStrA("沪牌 非沪C");
        findBean.setStrB("沪C");
        findBean.setStrC("浙牌");
        findBean.setStrD("苏牌");
        findBean.setStrContent("");
        findBean.setStrTitle("车牌");
        findBean.setStrEnd("其余");
        ArrayList<Boolean> booList3 = new ArrayList<Boolean>();
        for (int i = 0; i < 4; i++) {
            booList3.add(false);
        }
        findBean.setIsCheckedList(booList3);
        beanList.add(findBean);
    }

    /**
     * Left empty; the launch extras are read in initContentView instead.
     */
    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Brands branch: rebuild the nine grid flags from the positions under intback, then
        // reconcile brandsConditionList with the returned names.
        if (requestCode == REQUEST_CODE_ALLBRANDS
                && resultCode == RESULT_CODE_AllBRANDS
                && data != null) {
            ArrayList<String> tempList = new ArrayList<String>();
            tempList = data.getExtras().getStringArrayList(RESULT_BUNDLE_KEY_ALLBRANDS);
            booList = new ArrayList<Boolean>();
            // A slot is true if any returned position equals it; e.g. intback [0, 4] gives true at
            // slots 0 and 4 and false elsewhere. Positions outside 0 to 8 set nothing.
            for (int j = 0; j < 9; j++) {
                booList.add(false);
                for (Integer i : data.getExtras().getIntegerArrayList("intback")) {
                    if (j == i) {
                        booList.set(j, true);
                    }
                }
            }
            // 将逻辑处理后的值赋值给adapter对象
            gridAdapter.setBooList(booList);
            // 如果已选择的在上一次的结果中被去除了，则结果集也要相应的remove掉
            Iterator<String> it = brandsConditionList.iterator();
            // 遍历车系选择条件集合，如果里面的某一个元素不再被包含在新的结果集合中，也移除掉
            while (it.hasNext()) {
                // Drops names the user unselected; e.g. old [宝马, 奥迪] with returned [奥迪, 丰田] leaves
                // [奥迪] here, and the loop below appends 丰田. Iterator.remove avoids the
                // ConcurrentModificationException that removing through the list mid-iteration
                // would throw.
                if (!tempList.contains(it.next())) {
                    LogUtils.logPrienter("元素成功移除");
                    it.remove();
                }
            }
            // 除了没有被添加过的元素需要添加，其余相同的元素不予添加
            for (String str : tempList) {
                LogUtils.logPrienter("选择结果++++++++++++++" + str);
                // 添加过程
                addResult(str, brandsConditionList);
            }
            for (int i = 0; i < brandsConditionList.size(); i++) {
                LogUtils.logPrienter("选择结果======" + brandsConditionList.get(i));
            }
            gridAdapter.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_CODE_AllPLATES
                && resultCode == RESULT_CODE_AllPLATES
                && data != null) {
            // The field is replaced with the returned list rather than merged, then the rows
            // redraw.
            plateConditionList = data.getExtras().getStringArrayList(RESULT_BUNDLE_AllPLATES);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        tvAllBands.setOnClickListener(this);
        // 切换单击的车系条目的选中状态
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tv_only);
                ImageView check = (ImageView) view.findViewById(R.id.iv_check_location);
                String value = "" + position;
                LogUtils.logPrienter(value + "当前选择条目");
                // Flips the flag at the tapped position and redraws the grid; brandsConditionList
                // is not changed here.
                if (booList.get(position)) {
                    booList.set(position, false);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    booList.set(position, true);
                    gridAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * 将新的选择项加入结果集合，已存在则不重复添加
     *
     * @param selectCase   新的选择项目
     * @param selectResult 作为结果输出的集合
     * @return 两种情况下都返回true
     */
    public boolean addResult(String selectCase, ArrayList<String> selectResult) {
        // 如果已经存在这个值了，那么就不必添加了
        if (selectResult.contains(selectCase)) {
            // Reached only when the value is present, so this returns true; ArrayList.add also
            // returns true, so both paths return true and no duplicate is ever added.
            return selectResult.contains(selectCase);
        } else {
            // 否则，如果这个值不包含在我要添加的集合里，就把他加进去
            return selectResult.add(selectCase);
        }
    }

    /**
     * 将已经移除的选项在结果集中剔除出去
     * 基本思想就是把以前添加过的元素移除
     */
    public boolean removeResult(String selectCase, ArrayList<String> selectResult) {
        // Removes the first equal element and returns whether one was found; an absent value
        // leaves the list unchanged and returns false.
        return selectResult.remove(selectCase);
    }

    /**
     * Integer variant with the same duplicate check; it returns true whether the value was added
     * or already there.
     */
    public boolean addResult(Integer selectCase, ArrayList<Integer> selectResult) {
        // 如果已经存在这个值了，那么就不必添加了
        if (selectResult.contains(selectCase)) {
            return selectResult.contains(selectCase);
        } else {
            // 否则，如果这个值不包含在我要添加的集合里，就把他加进去
            return selectResult.add(selectCase);
        }
    }

    public boolean removeResult(Integer selectCase, ArrayList<Integer> selectResult) {
        // Because selectCase is declared Integer, this resolves to ArrayList.remove(Object) and
        // removes the value, not the element at that index; e.g. removing 3 from [5, 3] gives [5].
        return selectResult.remove(selectCase);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                for (String string : plateConditionList) {
                    LogUtils.logPrienter("车牌归属地结果" + string);
                }
                for (String string : brandsConditionList) {
                    LogUtils.logPrienter("最终所选择的车牌:" + string);
                }
                for (int i = 0; i < numConditionList.size(); i++) {
                    LogUtils.logPrienter(numConditionList.get(i) + "最后输入的数字");
                }
                // arrayToJson also stores its result in strParams, which savePreference reads, so
                // it must run before the mode switch.
                strParams = arrayToJson();
                Intent intent1 = new Intent();
                intent1.putExtra("strParams", strParams);
                intent1.putExtra("showText", initShowText());
                // Returns false only when the serialised conditions exactly equal the launch JSON;
                // any change in content or list order, such as a brand appended in a new position,
                // counts as a change.
                if (strParams.equals(lastStrParams)) {
                    intent1.putExtra("isNeedRefresh", false);
                } else {
                    intent1.putExtra("isNeedRefresh", true);
                }
                initShowText();
                // Modes 0 to 2 return the intent with the mode as result code; mode 3 saves the
                // JSON as a preference and sets no result, and any other value, including -1, sets
                // none either. The screen closes in every case.
                switch (startFlag) {
                    case 0:
                        setResult(0, intent1);
                        break;
                    case 1:
                        setResult(1, intent1);
                        break;
                    case 2:
                        setResult(2, intent1);
                        break;
                    case 3://保存个人偏好设置
                        savePreference();
                        talkingOnEvent("我的偏好设置", "保存设置");
                        break;
                    default:
                        break;
                }
                finish();
                break;
            case R.id.btn_clear_findcars:
                // Resets conditions, grid flags and filter rows to empty; the grid keeps its
                // current brand order because gridList is reused.
                resetCondition();
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_all_bands_second:
                Intent intentForBrands = new Intent(FindCarsActivity.this,
                        AllBrandsActivity.class);
                Bundle extras = new Bundle();
                // Sends the adapter's selected positions and the current brand order so the picker
                // can preselect them; the reply arrives in onActivityResult under
                // REQUEST_CODE_ALLBRANDS.
                extras.putIntegerArrayList(TEMP_TO_ALLBRANDS_BUNDLE_EKY,
                        gridAdapter.posListAda);
                extras.putStringArrayList("gridbrands", gridList);
                intentForBrands.putExtras(extras);
                startActivityForResult(intentForBrands, REQUEST_CODE_ALLBRANDS);
                break;
            default:
                break;
        }
    }

    /**
     * 保存个人中心偏好设置
     */
    private void savePreference() {
        PersonalInfoSPUtil.getInstance().savePreferenceSetting(strParams);
    }

    /**
     * 负责将json数据转化为可用数组
     */
    public void jsonToArray(String jsonStr, int startFlag) {
        // A startFlag of -1, an empty string or the literal text null leaves every condition as
        // initialised.
        if (startFlag == -1 || StringUtils.isEmptyString(jsonStr)
                || jsonStr.equals("null")) {
            return;
        }
        // fastjson maps the keys price, age, score, brand and plate onto ArgsBean through its
        // accessors; e.g. {"price":[100000,200000],"brand":["奥迪"]} yields price [100000, 200000],
        // brand [奥迪] and null for the rest.
        ArgsBean argb = JSON.parseObject(jsonStr, ArgsBean.class);
        if (argb != null) {
            ArrayList<Integer> price = argb.getPrice();
            ArrayList<Integer> age = argb.getAge();
            ArrayList<Integer> carStatus = argb.getScore();
            // A missing or empty range becomes two nulls so that both bounds can be read by index;
            // null means no bound on that side.
            if (price == null || price.isEmpty()) {
                price = new ArrayList<Integer>();
                price.add(null);
                price.add(null);
            }
            if (age == null || age.isEmpty()) {
                age = new ArrayList<Integer>();
                age.add(null);
                age.add(null);
            }
            if (carStatus == null || carStatus.isEmpty()) {
                carStatus = new ArrayList<Integer>();
                carStatus.add(null);
                carStatus.add(null);
            }
            // Slot layout shared with arrayToJson and initShowText: 0-1 price, 2-3 score, 4-5 age,
            // lower bound first. In the example above the slots become [100000, 200000, null,
            // null, null, null].
            numConditionList.set(0, price.get(0));
            numConditionList.set(1, price.get(1));
            numConditionList.set(2, carStatus.get(0));
            numConditionList.set(3, carStatus.get(1));
            numConditionList.set(4, age.get(0));
            numConditionList.set(5, age.get(1));
            // Brands and plates replace the current lists only when non-empty; otherwise the empty
            // lists built by initCondition stay.
            if (argb.getBrand() != null && !argb.getBrand().isEmpty()) {
                brandsConditionList.clear();
                brandsConditionList.addAll(argb.getBrand());
            }
            if (argb.getPlate() != null && !argb.getPlate().isEmpty()) {
                plateConditionList.clear();
                plateConditionList.addAll(argb.getPlate());
            }
        }
    }

    /**
     * 将已有的条件进行打包，转化成json的格式
     */
    private String arrayToJson() {
        BaseApplication.getInstance();
        // Rebuilds the three two-element ranges from the six slots in the order jsonToArray reads
        // them, so parsing the output restores the same slots.
        ArrayList<Integer> age = new ArrayList<Integer>();
        ArrayList<Integer> score = new ArrayList<Integer>();
        ArrayList<Integer> price = new ArrayList<Integer>();
        age.add(numConditionList.get(4));
        age.add(numConditionList.get(5));
        score.add(numConditionList.get(2));
        score.add(numConditionList.get(3));
        price.add(numConditionList.get(0));
        price.add(numConditionList.get(1));
        ArgsBean argb = new ArgsBean();
        argb.setAge(age);
        argb.setScore(score);
        argb.setPrice(price);
        // The condition lists themselves go into the bean, so the JSON follows their current
        // order.
        argb.setBrand(brandsConditionList);
        argb.setPlate(plateConditionList);
        // Also stored in the field for savePreference and for the change check on confirm.
        strParams = JSON.toJSONString(argb);
        LogUtils.logPrienter("strParams:" + strParams);
        return strParams;
    }

    /**
     * 清空所有筛选条件并重建列表
     */
    public void resetCondition() {
        // 存储条件的容器--数字
        numConditionList = new ArrayList<Integer>();
        // Six nulls: no bound on any range.
        for (int j = 0; j < 6; j++) {
            numConditionList.add(null);
        }
        // 存储条件的容器--车牌
        plateConditionList = new ArrayList<String>();
        // 存储条件的容器--车系
        brandsConditionList = new ArrayList<String>();
        /**
         * 最多九个位置，每个位置记录某一个具体条目是否被选中
         */
        booList = new ArrayList<Boolean>();
        // Nine false flags, one per default brand cell.
        for (int j = 0; j < 9; j++) {
            booList.add(false);
        }
        // gridList is built only when absent, so a reset keeps the order initCondition produced,
        // with the selected brands first.
        if (gridList == null) {
            /**
             * 初始化grid数据
             */
            gridList = new ArrayList<String>();
            gridList.add("宝马");
            gridList.add("奥迪");
            gridList.add("奔驰");
            gridList.add("大众");
            gridList.add("别克");
            gridList.add("雪佛兰");
            gridList.add("本田");
            gridList.add("福特");
            gridList.add("丰田");
        }
        // Fresh grid and row adapters are created and set, so the views rebind to the new empty
        // lists.
        gridAdapter = new BrandsGridAdapter(getApplicationContext(),
                FindCarsActivity.this);
        // 将需要显示的数据集合传入adapter对象中
        gridAdapter.setList(gridList);
        gridAdapter.setBooList(booList);
        gridAdapter.setTvShowResult(tvShowResult);
        gridView.setAdapter(gridAdapter);
        /**
         * 筛选条目集合
         */
        beanList = new ArrayList<FindCarListBean>();
        initBean();
        listAdapter = new FindCarsListAdapter(FindCarsActivity.this);
        listAdapter.setList(beanList);
        listView.setAdapter(listAdapter);
    }

    /**
     * 初始化条件容器，并用传入的strParams补充已选条件
     */
    public void initCondition() {
        // 存储条件的容器--数字
        numConditionList = new ArrayList<Integer>();
        for (int j = 0; j < 6; j++) {
            numConditionList.add(null);
        }
        // 存储条件的容器--车牌
        plateConditionList = new ArrayList<String>();
        // 存储条件的容器--车系
        brandsConditionList = new ArrayList<String>();
        /**
         * 最多九个位置，每个位置记录某一个具体条目是否被选中
         */
        booList = new ArrayList<Boolean>();
        for (int j = 0; j < 9; j++) {
            booList.add(false);
        }
        if (gridList == null) {
            /**
             * 初始化grid数据
             */
            gridList = new ArrayList<String>();
            gridList.add("宝马");
            gridList.add("奥迪");
            gridList.add("奔驰");
            gridList.add("大众");
            gridList.add("别克");
            gridList.add("雪佛兰");
            gridList.add("本田");
            gridList.add("福特");
            gridList.add("丰田");
        }
        // Parsing runs after the containers are reset and the default grid exists, so parsed
        // brands can be moved to the front below.
        jsonToArray(strParams, startFlag);
        // 已选车系排在前面并标记为选中
        if (gridList.size() >= brandsConditionList.size()) {
            ArrayList<String> templist = new ArrayList<String>();
            for (int i = 0; i < brandsConditionList.size(); i++) {
                if (gridList.contains(brandsConditionList.get(i))) {
                    gridList.remove(brandsConditionList.get(i));
                }
            }
            templist.addAll(brandsConditionList);
            templist.addAll(gridList);
            for (int i = 0; i < brandsConditionList.size(); i++) {
                booList.set(i, true);
            }
            gridList = templist;
        } else {
            // More selected brands than grid cells: the grid shows the first gridList.size()
            // selected brands, all flagged; e.g. 12 brands over 9 cells shows the first 9.
            for (int i = 0; i < gridList.size(); i++) {
                gridList.set(i, brandsConditionList.get(i));
                booList.set(i, true);
            }
        }
        gridAdapter = new BrandsGridAdapter(getApplicationContext(),
                FindCarsActivity.this);
        // 将需要显示的数据集合传入adapter对象中
        gridAdapter.setList(gridList);
        gridAdapter.setBooList(booList);
        gridAdapter.setTvShowResult(tvShowResult);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Builds the caller's summary text: brands, then plates, then the price, score and age ranges,
     * joined with 、. E.g. brands [奥迪], no plates, price [100000, 200000] and no other bounds gives
     * 奥迪、10万-20万.
     */
    public String initShowText() {
        ArrayList<String> tempList = new ArrayList<String>();

        if (brandsConditionList != null) {
            tempList.addAll(brandsConditionList);
        }

        if (plateConditionList != null) {
            tempList.addAll(plateConditionList);
        }
        String temp = null;
        if (numConditionList != null) {
            // Only the even slots 0, 2 and 4 start a range; each reads its own slot and the next,
            // and the odd slots fall through to default.
            for (int i = 0; i < numConditionList.size(); i++) {
                if (numConditionList.isEmpty()) {
                    break;
                }
                switch (i) {
                    case 0:
                        temp = null;
                        // Price is shown in units of 10000 using integer division, so 150000 shows
                        // as 15万. A lower bound alone reads 以上, an upper bound alone 以下, and both
                        // give a span; with both null the entry added is null.
                        if (numConditionList.get(i) != null || numConditionList.get(i + 1) != null) {
                            if (numConditionList.get(i) == null && numConditionList.get(i + 1) != null) {
                                int money = numConditionList.get(i + 1) / 10000;
                                temp = money + "万以下";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) == null) {
                                int money = numConditionList.get(i) / 10000;
                                temp = money + "万以上";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) != null) {
                                int smallMoney = numConditionList.get(i) / 10000;
                                int bigMoney = numConditionList.get(i + 1) / 10000;
                                temp = smallMoney + "万-" + bigMoney + "万";
                            }
                        }
                        tempList.add(temp);
                        break;
                    case 2:
                        temp = null;
                        if (numConditionList.get(i) != null || numConditionList.get(i + 1) != null) {
                            if (numConditionList.get(i) == null && numConditionList.get(i + 1) != null) {
                                // Scores are shown as stored, with a 分 suffix; e.g. [70, null]
                                // gives 70分以上.
                                temp = numConditionList.get(i + 1) + "分以下";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) == null) {
                                temp = numConditionList.get(i) + "分以上";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) != null) {
                                temp = numConditionList.get(i) + "分-" + numConditionList.get(i + 1) + "分";
                            }
                        }
                        tempList.add(temp);
                        break;
                    case 4:
                        temp = null;
                        if (numConditionList.get(i) != null || numConditionList.get(i + 1) != null) {
                            if (numConditionList.get(i) == null && numConditionList.get(i + 1) != null) {
                                // Ages are shown as stored with 年; an upper bound alone reads 以前
                                // and a lower bound alone 以后.
                                temp = numConditionList.get(i + 1) + "年以前";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) == null) {
                                temp = numConditionList.get(i) + "年以后";
                            } else if (numConditionList.get(i) != null && numConditionList.get(i + 1) != null) {
                                temp = numConditionList.get(i) + "年-" + numConditionList.get(i + 1) + "年";
                            }
                        }
                        tempList.add(temp);
                        break;
                    default:
                        break;
                }
            }
        }
        // List.toString separates items with a comma and a space, so the null patterns and then
        // the spaces are stripped; e.g. [奥迪, 10万-20万, null, null] becomes 奥迪, 10万-20万,   after
        // null removal and 奥迪,10万-20万, once the spaces go.
        String str = tempList.toString().replace("[", "").replace("]", "").replaceAll("null,null", "").replaceAll("null,", "")
                .replaceAll(",null", "").replaceAll("null", "").replace(" ", "").replace(" ", "");
        try {
            // A single trailing comma is left when the last entries were null; it is cut here
            // before the commas become 、.
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }

        } catch (Exception e) {
        }
        return str.replace(",", "、");
    }

    /**
     * Only delegates to the superclass; nothing is saved or restored on resume or pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
