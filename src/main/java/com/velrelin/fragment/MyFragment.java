/*
 * Shows the user's personal page. On load it fetches the profile and the loan status over HTTP,
 * then fills in the name, the two balances and a loan-status label. Local preferences decide
 * whether the consignment row and the red-dot badges show. findViews measures the header heights,
 * and the scroll listener uses them to fade the top block into a colored floating title. Taps do
 * nothing until the profile has loaded; each tap then opens a screen and logs an analytics event.
 * EventBus messages trigger refreshes, and the avatar flow chains the camera or gallery into a
 * crop that writes the file getHeadImg reads.
 */
package com.velrelin.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.activity.AnnouncementActivity;
import com.velrelin.activity.CollectionActivity;
import com.velrelin.activity.LoanActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.activity.SettingActivity;
import com.velrelin.activity.SubscribeCarSourceActivity;
import com.velrelin.activity.SurtyOpActivioty;
import com.velrelin.activity.TradingRulesActivity;
import com.velrelin.activity.UserInfoActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.customview.CircleImageView;
import com.velrelin.customview.ObservableScrollView;
import com.velrelin.entity.BizInfo;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.MyConstants;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.utils.ScreenTools;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.utils.ViewSizeController;
import com.velrelin.webview.NormalWebViewActivity;
import com.velrelin.widget.OptionDialog;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.AnnCountCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

/**
 * Handles clicks for every entry row and for the avatar. getUnReadCount is the AnnCountCallBack
 * hook through which it receives unread announcement counts.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, AnnCountCallBack {
    private RelativeLayout rel_userInfo, rel_car_loan, rel_car_consignment, rel_bond, rel_announcement, rel_contact_assistant, rel_car_collection, rel_trading_rules, rel_subscribe, rel_setting;
    private TextView tv_login_name_float, tv_login_name, tv_surety_balance, tv_point_balance, tv_loan_new, tv_red_dot_ann, tv_red_dot_rule;
    private CircleImageView img_head;
    private LinearLayout lin_float, lin_top;
    private ObservableScrollView scrollview;
    private BizInfo bizInfo;
    /**
     * Header heights in pixels, measured after layout by runnables posted in findViews. Both are 0
     * until then, and the scroll listener skips fading while top_height is 0.
     */
    private int top_height;
    private int tv_float_height;
    /**
     * Set only when a profile parse succeeds, and never reset afterwards. Until it is set, onClick
     * ignores every tap.
     */
    private boolean isLoadSuccess;
    /**
     * Last unread announcement count from getUnReadCount. It starts at 0, so showRedDotView hides
     * the announcement dot until a count arrives.
     */
    private int ann_count;
    private View line_car_consignment;
    /**
     * Request code for the favorites screen. A RESULT_OK return for it checks MainActivity's
     * auction tab.
     */
    private final int COLLECTION_REQUEST_CODE = 3;
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private static final int PHOTO_REQUEST_CAMERA = 2;// 从相机中选择
    /**
     * The four request codes must stay distinct, because onActivityResult dispatches on all of
     * them in one switch.
     */
    private static final int PHOTO_REQUEST_CUT = 5;// 结果
    /**
     * Avatar file name: the current user name plus a fixed suffix. Both the crop output and the
     * PHOTO_REQUEST_CUT branch resolve it under HEAD_IMAGEPATH.
     */
    private String imageName;
    /**
     * Set when the camera is launched and read back on PHOTO_REQUEST_CAMERA. The camera's own
     * result intent is not used to find the image.
     */
    private Uri camera_uri;

    @Override
    protected View loadXml(LayoutInflater inflater) {
        setPageNameForPageTime("我的");
        // This registration is paired with the unregister in onDestroy. imageName is fixed here
        // from whichever user is logged in at inflation time.
        EventBus.getDefault().register(this);
        imageName = UserInfoUtil.getCurrentUserName() + MyConstants.HEAD_PORTRAIT_NAME;
        return inflater.inflate(R.layout.fragment_my_layout, null);
    }

    /**
     * Returns this same fragment; no new instance is created.
     */
    public MyFragment getInstance() {
        return this;
    }

    @Override
    protected void initData() {
        // The two requests are independent, and each callback updates only its own views when it
        // arrives.
        getBizInfo();
        getLoanStatus();
    }

    private void getBizInfo() {
        // Clears the stored phone number first, so it stays empty unless this load succeeds.
        PublicSharedPreUtil.getInstance().saveUserPhoneNum("");
        HttpConnectionData.getInstance().getBizInfo(
                new NormalRequestCallBack() {
                    @Override
                    public void onError(int statusCode, String content) {
                    }

                    @Override
                    public void onSuccess(String ret) {
                        // A null parse result leaves every view, the stored phone and
                        // isLoadSuccess unchanged.
                        bizInfo = ParseJson.getInstance().parseUserBasicInfo(ret);
                        if (bizInfo != null) {
                            tv_login_name.setText(bizInfo.getName());
                            //设置浮动标题
                            tv_login_name_float.setText(bizInfo.getName());
                            // Appending an empty string turns the balance into text, whatever its
                            // numeric type.
                            tv_surety_balance.setText(bizInfo.getSurety_balance() + "");
                            tv_point_balance.setText(bizInfo.getPoint_balance() + "");
                            PublicSharedPreUtil.getInstance().saveUserPhoneNum(bizInfo.getBiz_mobile());
                            isLoadSuccess = true;
                            // The asset font is best effort. Any failure is swallowed, and the
                            // balances keep the default typeface.
                            try {
                                Typeface type = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "font/DINCond-Bold.otf");
                                tv_surety_balance.setTypeface(type);
                                tv_point_balance.setTypeface(type);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    private void getLoanStatus() {
        HttpConnectionData.getInstance().getLoanStatus(new NormalRequestCallBack() {
            @Override
            public void onError(int errorCode, String msg) {
                tv_loan_new.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String ret) {
                Map<String, Object> maps = ParseJson.getInstance().parseLoanStatus(ret);
                // A status other than 0 means a loan cannot be applied for, so the label shows the
                // server's description. A null or empty map, or status 0, hides the label.
                if (maps != null && maps.size() > 0 && (Integer) maps.get("status") != 0) {
                    // 不可申请，显示状态描述
                    tv_loan_new.setText(maps.get("statusDesc") + "");
                    tv_loan_new.setVisibility(View.VISIBLE);
                } else {
                    tv_loan_new.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void findViews(View v) {
        tv_login_name_float = (TextView) v.findViewById(R.id.tv_login_name_float);
        tv_login_name = (TextView) v.findViewById(R.id.tv_login_name);
        tv_surety_balance = (TextView) v.findViewById(R.id.tv_surety_balance);
        tv_point_balance = (TextView) v.findViewById(R.id.tv_point_balance);
        tv_loan_new = (TextView) v.findViewById(R.id.tv_loan_new);
        tv_red_dot_ann = (TextView) v.findViewById(R.id.tv_red_dot_ann);
        tv_red_dot_rule = (TextView) v.findViewById(R.id.tv_red_dot_rule);
        rel_userInfo = (RelativeLayout) v.findViewById(R.id.rel_userInfo);
        rel_car_loan = (RelativeLayout) v.findViewById(R.id.rel_car_loan);
        rel_car_consignment = (RelativeLayout) v.findViewById(R.id.rel_car_consignment);
        rel_bond = (RelativeLayout) v.findViewById(R.id.rel_bond);
        rel_announcement = (RelativeLayout) v.findViewById(R.id.rel_announcement);
        rel_contact_assistant = (RelativeLayout) v.findViewById(R.id.rel_contact_assistant);
        rel_car_collection = (RelativeLayout) v.findViewById(R.id.rel_car_collection);
        rel_trading_rules = (RelativeLayout) v.findViewById(R.id.rel_trading_rules);
        rel_subscribe = (RelativeLayout) v.findViewById(R.id.rel_subscribe);
        rel_setting = (RelativeLayout) v.findViewById(R.id.rel_setting);
        img_head = (CircleImageView) v.findViewById(R.id.img_head);
        scrollview = (ObservableScrollView) v.findViewById(R.id.scrollview);
        lin_top = (LinearLayout) v.findViewById(R.id.lin_top);
        lin_float = (LinearLayout) v.findViewById(R.id.lin_float);
        line_car_consignment = v.findViewById(R.id.line_car_consignment);
        // These calls read only local files and preferences, so they can run before any network
        // result.
        getHeadImg();
        showCarConsignmentView();
        showRedDotView();
        // Heights are 0 before layout, so they are read in posted runnables that run after this
        // view has been measured.
        lin_top.post(new Runnable() {
            public void run() {
                top_height = lin_top.getHeight();
            }
        });
        tv_login_name_float.post(new Runnable() {
            public void run() {
                tv_float_height = tv_login_name_float.getHeight();
            }
        });
    }

    @Override
    protected void setListener() {
        rel_userInfo.setOnClickListener(this);
        rel_car_loan.setOnClickListener(this);
        rel_car_consignment.setOnClickListener(this);
        rel_bond.setOnClickListener(this);
        rel_announcement.setOnClickListener(this);
        rel_contact_assistant.setOnClickListener(this);
        rel_car_collection.setOnClickListener(this);
        rel_trading_rules.setOnClickListener(this);
        rel_subscribe.setOnClickListener(this);
        rel_setting.setOnClickListener(this);
        img_head.setOnClickListener(this);
        scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Once y passes top_height nothing is updated, so the last background and alpha
                // values stay as they were.
                if (top_height < y) {
                } else {
                    // The floating title turns solid once the scroll reaches the point where it
                    // would overlap the header's bottom. For example, with a 300 px header and a
                    // 100 px title it turns solid from y = 200.
                    if (y >= top_height - tv_float_height) {
                        tv_login_name_float.setBackgroundResource(R.color.blue_theme);
                    } else {
                        tv_login_name_float.setBackgroundResource(R.color.transparent);
                    }
                    if (top_height != 0) {
                        // Alpha rises linearly over the first top_height - tv_float_height pixels
                        // and is capped at 255. With a 300 px header and a 100 px title, y = 50
                        // gives 50*255/200 = 63 by integer division, and the top block's alpha
                        // becomes (255-63)/255, about 0.75. From y = 200 on, the bar is opaque and
                        // the header is invisible.
                        int alpha = Math.min(255, y * 255 / (top_height - tv_float_height));
                        lin_float.setBackgroundResource(R.color.blue_theme);
                        // mutate gives this view its own drawable state, so the alpha change does
                        // not spread to other users of the same color drawable.
                        lin_float.getBackground().mutate().setAlpha(alpha);
                        float f_al = (255 - alpha) / 255f;
                        lin_top.setAlpha(f_al);
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        // Every tap is dropped until the profile has loaded successfully once.
        if (isLoadSuccess) {
            // One Intent is built up front; only the branches that start an activity directly use
            // it.
            Intent intent = new Intent();
            switch (v.getId()) {
                // Each branch acts first and then logs its tap under the page label.
                case R.id.img_head:
                    headImg();
                    myFragmentTalkingOnEvent("头像");
                    break;
                case R.id.rel_userInfo:
                    intent.setClass(mActivity, UserInfoActivity.class);
                    if (bizInfo != null) {
                        // The whole profile object goes in as an extra, so BizInfo has to be
                        // Parcelable or Serializable.
                        intent.putExtra("bizInfo", bizInfo);
                    }
                    startActivity(intent);
                    myFragmentTalkingOnEvent("个人信息");
                    break;
                case R.id.rel_car_loan:
                    intent.setClass(mActivity, LoanActivity.class);
                    startActivity(intent);
                    myFragmentTalkingOnEvent("车商贷");
                    break;
                case R.id.rel_car_consignment:
                    carConsignment();
                    myFragmentTalkingOnEvent("轿车托运");
                    break;
                case R.id.rel_bond:
                    clickBond();
                    myFragmentTalkingOnEvent("保证金");
                    break;
                case R.id.rel_announcement:
                    intent.setClass(mActivity, AnnouncementActivity.class);
                    startActivity(intent);
                    myFragmentTalkingOnEvent("公告");
                    break;
                case R.id.rel_contact_assistant:
                   // Without a profile there is no assistant number, so only the event is logged.
                   if (bizInfo != null) {
                       telTo(bizInfo.getBiz_assist_tel());
                   }
                    myFragmentTalkingOnEvent("联系助理");
                    break;
                case R.id.rel_car_collection:
                    intent.setClass(mActivity, CollectionActivity.class);
                    // Started for a result so that a RESULT_OK return can switch the main
                    // activity's tab.
                    startActivityForResult(intent, COLLECTION_REQUEST_CODE);
                    myFragmentTalkingOnEvent("收藏车辆");
                    break;
                case R.id.rel_trading_rules:
                    clickTradingRules();
                    myFragmentTalkingOnEvent("交易规则");
                    break;
                case R.id.rel_subscribe:
                    intent.setClass(mActivity, SubscribeCarSourceActivity.class);
                    startActivity(intent);
                    myFragmentTalkingOnEvent("订阅车源");
                    break;
                case R.id.rel_setting:
                    intent.setClass(mActivity, SettingActivity.class);
                    startActivity(intent);
                    myFragmentTalkingOnEvent("设置");
                    break;
            }
        }
    }

    private void showRedDotView() {
        //红点
        if (!PersonalInfoSPUtil.getInstance().isReadTradingrules()) {
            tv_red_dot_rule.setText("");
            tv_red_dot_rule.setVisibility(View.VISIBLE);
        } else {
            tv_red_dot_rule.setVisibility(View.INVISIBLE);
        }
        // ann_count is still 0 here unless getUnReadCount ran before findViews.
        if (ann_count > 0) {
            ViewSizeController.getInstance().setSmallRedDotSize(tv_red_dot_ann);
            tv_red_dot_ann.setText("");
            tv_red_dot_ann.setVisibility(View.VISIBLE);
        } else {
            tv_red_dot_ann.setVisibility(View.INVISIBLE);
        }
    }

    private void showCarConsignmentView() {
        // The consignment row and its divider are shown or hidden together, following a startup
        // flag.
        boolean enable = StartUpInfoSPUtil.getInstance().getBooleanStartUpInfo("key_css_enable");
        if (enable) {
            rel_car_consignment.setVisibility(View.VISIBLE);
            line_car_consignment.setVisibility(View.VISIBLE);
        } else {
            rel_car_consignment.setVisibility(View.GONE);
            line_car_consignment.setVisibility(View.GONE);
        }
    }

    private void telTo(String number) {
        GotoUtil.getInstance().action_call(mActivity, number);
    }

    private void carConsignment() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NormalWebViewActivity.class);
        intent.putExtra("title", "轿车托运");
        // The page URL comes from the same startup preferences that control the row's visibility.
        intent.putExtra("url", StartUpInfoSPUtil.getInstance().getStringStartUpInfo("key_css_url"));
        intent.putExtra("webviewFlag", 1);
        if (bizInfo != null) {
            // The phone number is added only when the profile has loaded; otherwise the extra is
            // absent.
            intent.putExtra("phoneNum", bizInfo.getBiz_mobile_show());
        }
        startActivity(intent);
    }

    private void clickTradingRules() {
        Intent intent = new Intent();
        intent.setClass(mActivity, TradingRulesActivity.class);
        startActivity(intent);
        // 隐藏红点
        PersonalInfoSPUtil.getInstance().setReadTradingrules(true);
        tv_red_dot_rule.setVisibility(View.INVISIBLE);
        // The main activity's tab dot stands for both badges, so it is cleared only when no unread
        // announcements remain.
        if (mActivity != null && ann_count <=0) {
            ((MainActivity)mActivity).tvRedD.setVisibility(View.INVISIBLE);
        }
    }

    private void clickBond() {
        Intent intent = new Intent();
        // Evaluator accounts go to account opening. Other accounts go to the surety screen, with
        // the balance attached when it is known.
        boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo("key_isEvaluator");
        if (isEvaluator) {
            intent.setClass(mActivity, OpenAccountActivity.class);
        } else {
            if (bizInfo != null) {
                intent.putExtra("surety_balance", bizInfo.getSurety_balance() + "");
            }
            intent.setClass(mActivity, SurtyOpActivioty.class);
        }
        startActivity(intent);
    }

    private void getHeadImg() {
        // The name is recomputed rather than taken from the field, so it follows the user logged
        // in at call time.
        String imageName = UserInfoUtil.getCurrentUserName() + MyConstants.HEAD_PORTRAIT_NAME;
        File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
        // The white border is drawn only around a saved avatar. Without the file, the layout's
        // image keeps a border width of 0.
        if (file != null && file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(MyConstants.HEAD_IMAGEPATH + imageName);
            img_head.setImageBitmap(bm);
            img_head.setBorderWidth(ScreenTools.sp2px(2f));
            img_head.setBorderColor(0xffffffff);
        } else {
            img_head.setBorderWidth(0);
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the views
     * can be changed directly. Messages that match no branch are only logged.
     */
    public void onEventMainThread(MsgEventBus event) {
        Log.i("onEventMainThread", "Event" + event.getMsg());
        if ("bus_update_loan_stauts".equals(event.getMsg())) {
            getLoanStatus();
        } else if ("bus_update_bond".equals(event.getMsg())) {
            // After a bond update the profile reloads 1.5 s later through the handler. onDestroy
            // drops the reload if it is still pending.
            handler.sendEmptyMessageDelayed(1, 1500);
        } else if ("bus_update_head".equals(event.getMsg())) {
            getHeadImg();
        }
    }
    /**
     * Built without a Looper, so it runs on the thread that created the fragment. Message 1
     * reloads the profile, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getBizInfo();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending message 1 stops a delayed reload from running after destruction.
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    private void myFragmentTalkingOnEvent(String event_label) {
        // Uses the same page label that loadXml passes to setPageNameForPageTime.
        talkingOnEvent("我的", event_label);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getUnReadCount(int count) {
        // The count is stored even when the views do not exist yet, so showRedDotView can apply it
        // later.
        ann_count = count;
        if (tv_red_dot_ann != null) {
           if (count > 0) {
               ViewSizeController.getInstance().setSmallRedDotSize(tv_red_dot_ann);
               tv_red_dot_ann.setText("");
               tv_red_dot_ann.setVisibility(View.VISIBLE);
           } else {
               // With no unread announcements, the main activity's tab dot follows the rules dot:
               // shown while the rules are unread, hidden otherwise.
               tv_red_dot_ann.setVisibility(View.INVISIBLE);
               if (mActivity != null) {
                   if (!PersonalInfoSPUtil.getInstance().isReadTradingrules()) {
                       ((MainActivity) mActivity).tvRedD.setText("");
                       ((MainActivity) mActivity).tvRedD.setVisibility(View.VISIBLE);
                       ViewSizeController.getInstance().setSmallRedDotSize(((MainActivity) mActivity).tvRedD);
                       tv_red_dot_rule.setText("");
                       tv_red_dot_rule.setVisibility(View.VISIBLE);
                   } else {
                       ((MainActivity) mActivity).tvRedD.setVisibility(View.INVISIBLE);
                       tv_red_dot_rule.setVisibility(View.INVISIBLE);
                   }
               }
           }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all four request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case COLLECTION_REQUEST_CODE:
                    if (mActivity != null) {
                        ((MainActivity) mActivity).rbAuction.setChecked(true);
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // A gallery pick is cropped to 480×480 from the returned URI. A null
                        // result intent skips the crop.
                        startPhotoZoom(data.getData(), 480);
                    }
                    break;
                case PHOTO_REQUEST_CAMERA:
                    // The camera wrote to camera_uri, so its result data is not needed.
                    if (camera_uri != null) {
                        startPhotoZoom(camera_uri, 480);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // The crop writes straight to the avatar file, so success is judged by that
                    // file existing, not by returned data.
                    File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
                    if (file != null && file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(MyConstants.HEAD_IMAGEPATH + imageName);
                        img_head.setBorderWidth(ScreenTools.sp2px(2f));
                        img_head.setBorderColor(0xffffffff);
                        img_head.setImageBitmap(bm);
                    }
                    break;
            }
        }
    }

    private void headImg() {
        // The choice is matched by label text, so these labels and the comparisons below must stay
        // in sync.
        final String[] options = { "拍照", "从相册中选择" };
        OptionDialog dialog = new OptionDialog(mActivity, options);
        dialog.setOnselectItem(new OptionDialog.OnSelectItem() {

            @Override
            public void selectItem(String item) {
                // Tapping neither label does nothing.
                if (options[0].equals(item)) {
                    takePhotoAction();
                } else if (options[1].equals(item)) {
                    openImages();
                }
            }

        });
        dialog.show();

    }

    // 调用相册
    private void openImages() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Restricts the picker to images in shared external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 调用系统相机
    private void takePhotoAction() {
        // The camera's output file lives on external storage. Without a mounted card, only a toast
        // is shown.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(MyConstants.HEAD_IMAGEPATH);
                // Creates the avatar directory if it is missing, because the camera cannot write
                // into a nonexistent folder.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a separate file; the crop writes the avatar file that
                // getHeadImg reads.
                File f = new File(dir, "camera_" + imageName);
                camera_uri = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, camera_uri);
                // The camera writes a full image to camera_uri. onActivityResult then passes that
                // file to the crop.
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                // Shown when no activity can handle the capture intent.
                ToastUtils.longToastPro("调用系统相机失败");
            }
        } else {
            ToastUtils.longToastPro("没有储存卡");
        }
    }

    //裁剪
    private void startPhotoZoom(Uri uri, int size) {
        // Relies on the system crop action being available. No fallback is given if it is missing.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Keeps the bitmap out of the result intent; onActivityResult reads the written file
        // instead.
        intent.putExtra("return-data", false);
        File dir = new File(MyConstants.HEAD_IMAGEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The output path is the per-user avatar file, so each crop overwrites the previous
        // avatar.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyConstants.HEAD_IMAGEPATH, imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The PHOTO_REQUEST_CUT result reloads the avatar view from this file.
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
