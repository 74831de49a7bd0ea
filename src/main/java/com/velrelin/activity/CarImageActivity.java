/*
 * Shows car photos in a swipeable pager that appears endless and lets the user save the current
 * photo to a local folder. The intent carries a JSON string whose "res" array holds groups of
 * pictures. getIntentData flattens these groups into carPicList, tags each picture with its group
 * number, its position in the group and the group size, and works out the starting page from "num"
 * or "index". Pager positions are taken modulo the list size, both when building fragments and
 * when updating the caption. onSaveInstanceState and getSaveData keep the flat list and indices,
 * so a recreated activity does not parse the intent again. The download button posts the image URL
 * through a Handler, whose handleMessage calls saveFile.
 */
package com.velrelin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.entity.CarPic;
import com.velrelin.fragment.ImageDetailFragment;
import com.velrelin.utils.BitmapHelp;
import com.velrelin.utils.ImageUtil;
import com.velrelin.utils.MyConstants;
import com.velrelin.yournextcar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆图片结构页面<br/>
 */
public class CarImageActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private ArrayList<CarPic> carPicList = new ArrayList<CarPic>();
    /**
     * After any page change this holds a position inside carPicList, because onPageSelected
     * reduces the pager position modulo the list size.
     */
    private int current_page_index;// 当前页面
    /**
     * Group number mapped to that group's pictures. It is filled only from the intent and is not
     * saved, so it is used only while computing the starting page.
     */
    private Map<Integer, ArrayList<CarPic>> carPositionMap = new HashMap<Integer, ArrayList<CarPic>>();
    private ImageView iv_back;
    private ImageView iv_download;
    private TextView tv_img_number;
    private TextView tv_structure_name;
    private TextView tv_structure_detail;
    /**
     * _num is the group to open at, and index is the flat picture position used when _num is 0.
     */
    private int _num;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carimage_layout);

        if (savedInstanceState != null) {
            getSaveData(savedInstanceState);
        } else {
            getIntentData();
        }
        initViews();
        setListener();
    }

    private void getSaveData(Bundle bundle) {
        carPicList = (ArrayList<CarPic>) bundle.getSerializable("carPicList");
        current_page_index = bundle.getInt("current_page_index", 0);
        _num = bundle.getInt("_num", 0);
        index = bundle.getInt("index", 0);
    }

    private void getIntentData() {
        String json = getIntent().getStringExtra("carUrl");
        JSONObject obj = JSONObject.parseObject(json);

        // Failures are swallowed: a missing or malformed value leaves that field at 0, and the
        // viewer then opens at the first picture.
        try {
            index = obj.getIntValue("index");
            _num = obj.getInteger("num");
        } catch (Exception e) {
        }

        try {
            JSONArray jsonArr = JSONObject.parseArray(obj.getString("res"));
            if (jsonArr != null && jsonArr.size() > 0) {
                // 对所有的图片进行分组
                for (int i = 0; i < jsonArr.size(); i++) {
                    ArrayList<CarPic> list;
                    try {
                        // A group that fails to parse becomes an empty list but still takes its
                        // key, so group numbers stay aligned with their positions in "res".
                        list = (ArrayList<CarPic>) JSONObject.parseArray(jsonArr.getString(i), CarPic.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        list = new ArrayList<CarPic>();
                    }
                    carPositionMap.put(i, list);

                    int itm_size = list.size();
                    for (int m = 0; m < itm_size; m++) {
                        CarPic carPic = list.get(m);
                        // Example: groups of sizes 3 and 2 give a flat list of 5. The fourth
                        // picture gets index_in 0, num_in 1 and size_in 2, and the counter shows
                        // it as "1/2".
                        carPic.setIndex_in(m);
                        carPic.setNum_in(i);
                        carPic.setSize_in(itm_size);
                        carPicList.add(carPic);
                    }

                }
            }
            getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initContentView() {
    }

    /**
     * With _num set, the start is the number of pictures in all earlier groups. Example: group
     * sizes 3 and 2 with _num 1 give count 3, the first picture of the second group. With _num 0,
     * the flat index is used as is.
     */
    private void getCurrentPosition() {
        if (_num != 0) {
            int count = 0;
            for (int i = 0; i < _num; i++) {
                count = count + carPositionMap.get(i).size();
            }
            current_page_index = count;
        } else {
            current_page_index = index;
        }
    }

    /**
     * 初始化
     */
    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_carimage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        mViewPager.setAdapter(new CarImagePagerAdapter(getSupportFragmentManager()));
        tv_img_number = (TextView) findViewById(R.id.tv_img_number);
        tv_structure_name = (TextView) findViewById(R.id.tv_structure_name);
        tv_structure_detail = (TextView) findViewById(R.id.tv_structure_detail);

        CarImagePagerAdapter adapter = new CarImagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The pager starts at this position within a huge count. Swiping left stops at position 0,
        // and swiping right past the last picture wraps round through the modulo in getItem.
        mViewPager.setCurrentItem(current_page_index);

        // Catches an empty or too-short list, which leaves the caption blank instead of crashing.
        try {
            CarPic carPic = carPicList.get(current_page_index);
            tv_structure_name.setText(carPic.getName());
            tv_structure_detail.setText(carPic.getDetail());
            tv_img_number.setText((carPic.getIndex_in() + 1 + "/" + carPic.getSize_in()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置监听
     */
    protected void setListener() {
        iv_back.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                try {
                    // With an empty list the modulo throws, and the catch below leaves the caption
                    // unchanged.
                    current_page_index = position % carPicList.size();
                    CarPic carPic = carPicList.get(current_page_index);
                    tv_structure_name.setText(carPic.getName());
                    tv_structure_detail.setText(carPic.getDetail());
                    tv_img_number.setText((carPic.getIndex_in() + 1 + "/" + carPic.getSize_in()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                try {
                    // The same full URL is later used as the key for the bitmap disk-cache lookup
                    // in saveFile.
                    String img_url = BaseApplication.getInstance().getMPicHost() + "/" + carPicList.get(current_page_index).getImg();
                    Message msg = handler.obtainMessage();
                    msg.obj = img_url;
                    // Even with a zero delay, saveFile runs in a later pass of the main looper,
                    // after onClick has returned.
                    handler.sendMessageDelayed(msg, 0);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存图片
     */
    public void saveFile(String img_url) {
        String dirPath = MyConstants.CAR_IMAGEPATH;
        File file = null;
        try {
            file = BitmapHelp.getBitmapUtils().getBitmapFileFromDiskCache(img_url);
        } catch (Exception e) {
        }
        String local_url = null;
        if (file != null) {
            // dirPath is joined directly to the file name, so the constant must end with a path
            // separator.
            local_url = dirPath + file.getName() + ".jpg";
            File dir = new File(dirPath);
            LogUtils.e(img_url);
            LogUtils.e(local_url);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File local_file = new File(local_url);
            try {
                local_file.createNewFile();
                ImageUtil.copeFile(file, local_file);
            } catch (Exception e) {
                ImageUtil.deleteFile(local_url);
                local_url = null;
            }
        }
        if (local_url != null) {
            Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
            ImageUtil.galleryAddPic(local_url);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存数据，并取得OutState中
        outState.putSerializable("carPicList", carPicList);
        outState.putInt("current_page_index", current_page_index);
        outState.putInt("_num", _num);
        outState.putInt("index", index);

        super.onSaveInstanceState(outState);// 回调父类的保存方法，和上面哪个方法参数一致
    }

    class CarImagePagerAdapter extends FragmentStatePagerAdapter {

        public CarImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The very large count makes the pager behave like an endless loop; getItem maps any
            // position back into carPicList with a modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Fragment getItem(int position) {
            String url = "";
            try {
                int p = position % carPicList.size();
                url = carPicList.get(p).getImg();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the lookup throws, the fragment receives the initial value of url.
            return ImageDetailFragment.newInstance(url);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition to every finish, including the one from the back icon.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            saveFile(String.valueOf(msg.obj));
        }

    };
}
