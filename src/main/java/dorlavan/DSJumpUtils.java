/*
 * Turns the pending PushData payload into navigation inside MainActivity. jumpTo reads the type,
 * source, vehicle id and notice id from the payload's JSON and resolves the type string through
 * EnumDeepShare. It then switches a main tab, opens a history sub-page, or starts a detail
 * activity through the private helpers. Missing keys fall back to null or 0 instead of stopping
 * the jump, and a type with no matching constant causes no navigation. A "deepshare_msg" payload
 * is cleared once handled, so a later call does not replay it.
 */
package dorlavan;

import android.app.Activity;
import android.content.Intent;

import com.velrelin.activity.AnnouncementActivity;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.LoanActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.activity.SurtyOpActivioty;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.entity.PushData;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DSJumpUtils {

    /**
     * 根据 DeepShare里的Type 类型进行跳转
     *
     * @param activity
     */
    public static void jumpTo(MainActivity activity) {
        LogUtils.logPrienter("deepshare", "jumpTo");
        PushData pushData = PushData.getPushDataInstance();
        // With no payload, type or data there is nothing to route, and "pushMsg" payloads are also
        // skipped below.
        if (pushData == null || pushData.getType() == null || pushData.getData() == null) {
            LogUtils.logPrienter("deepshare", "DS==null");
            return;
        }

        if (pushData.getType().equals("pushMsg")) {
            LogUtils.logPrienter("deepshare", "PUSHMSGTYPE");
            return;
        }
        // Each key is read in its own try block, so a missing "deepshare" key leaves where null
        // and a missing "aeid" leaves 0 without skipping the other keys.
        JSONObject object = (JSONObject) pushData.getData();
        String type = null;
        try {
            type = object.getString("type");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String where = null;
        try {
            where = object.getString("deepshare");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int aeid = 0;
        try {
            aeid = object.getInt("aeid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int noticeid = 0;
        try {
            noticeid = object.getInt("noticeid");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        LogUtils.logPrienter("deepshare", "DS==" + type);
        LogUtils.logPrienter("deepshare", "DS==" + aeid);
        LogUtils.logPrienter("deepshare", "DS==" + noticeid);

        // getDSEnum returns null for unknown or null type strings, and then no case runs.
        EnumDeepShare dsEnum = EnumDeepShare.getDSEnum(type);
        if (dsEnum != null) {
            switch (dsEnum) {

                case AUCTION_ANCHOR://拍卖场
                    LogUtils.logPrienter("deepshare", "拍卖场" + type);
                    // Checking the radio button switches MainActivity's visible tab.
                    activity.rbAuction.setChecked(true);
                    break;

                case SPECIAL_ANCHOR://专场
                    LogUtils.logPrienter("deepshare", "专场" + type);
                    activity.rbSpecial.setChecked(true);
                    break;

                case AUCTION_BIDDING://竞拍中
                    LogUtils.logPrienter("deepshare", "竞拍中" + type);
                    // 0, 1 and 3 are the history pager pages for bidding, to-confirm and to-trade.
                    toSubHis(0, activity);
                    break;

                case AUCTION_SURE://待确认
                    LogUtils.logPrienter("deepshare", "待确认" + type);
                    toSubHis(1, activity);
                    break;

                case AUCTION_DEAL://待交易
                    LogUtils.logPrienter("deepshare", "待交易" + type);
                    toSubHis(3, activity);
                    break;

                case VEHICLE://详情
                    LogUtils.logPrienter("deepshare", "详情" + type);
                    // aeid 0 means the key was missing, so the vehicle jump is skipped.
                    if (aeid != 0 && activity != null) {
                        // A null or "share" source counts as an outside share; any other value
                        // counts as a subscription jump and tags both the view report and the
                        // detail intent.
                        if (where == null || where.equals("share")) {//分享出去
                            ReHttpInstance.sendPV(aeid, "android app", BaseApplication.getInstance().getVersion());
                            toCarDetails(aeid, activity, false);
                        } else {//订阅跳转
                            ReHttpInstance.sendPV(aeid, "subweixin_android", BaseApplication.getInstance().getVersion());
                            toCarDetails(aeid, activity, true);
                        }
                    }

                    break;
                case SURTY://保证金详情
                    LogUtils.logPrienter("deepshare", "保证金详情" + type);
                    startSurtyDetail(activity);
                    break;
                case MERCHANTNOTICEALL://公告
                    LogUtils.logPrienter("deepshare", "公告" + type);
                    startAnnouncementALL(activity);
                    break;
                case MERCHANTNOTICE://公告详情
                    LogUtils.logPrienter("deepshare", "公告详情" + type);
                    startAnnouncementDetail(noticeid, activity);
                    break;
                case MERCHANTLOAN://车商贷详情
                    LogUtils.logPrienter("deepshare", "车商贷详情" + type);
                    toMerchantLoanDetail(activity);
                    break;

                default:
                    break;
            }
        }
        // Only "deepshare_msg" payloads are cleared; other types stay in PushData after routing.
        if (pushData.getType().equals("deepshare_msg")) {//对于deepshare类型可以在处理完成后就清空pushdata中的数据
            pushData.clear();
        }
    }

    /**车商贷详情*/
    private static void toMerchantLoanDetail(Activity activity) {
        Intent intent = new Intent(activity,LoanActivity.class);
        activity.startActivity(intent);
    }

    /**公告首页*/
    private static void startAnnouncementALL(Activity activity) {
        Intent intent = new Intent(activity,AnnouncementActivity.class);
        activity.startActivity(intent);
    }

    /**公告详情*/
    private static void startAnnouncementDetail(int nid,Activity activity) {
        Intent intent = new Intent(activity,AnnunceDetailDeepShare.class);
        // The detail screen reads "noticeid" and falls back to -1 when it is absent.
        intent.putExtra("from", -2);
        intent.putExtra("noticeid", nid);
        activity.startActivity(intent);
    }

    /**保证金详情*/
    private static void startSurtyDetail(Activity activity) {
        // Evaluators open the account screen and all other users open the surety screen.
        boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo("key_isEvaluator");
        Intent intent = null;
        if(isEvaluator){
            intent = new Intent(activity,OpenAccountActivity.class);
        }else{
            intent = new Intent(activity,SurtyOpActivioty.class);
        }
        activity.startActivity(intent);
    }

    /**
     * 历史 进入二级子页:
     * 0:竞拍中	channel=0->1:待确认	channel=1->3:待交易	channel=3
     * @param channel
     * @param activity
     */
    private static void toSubHis(int channel, MainActivity activity) {
        // The history tab is checked before its pager is paged; any exception from this chain is
        // printed and logged, so the jump fails without crashing.
        try {
            activity.rbHistory.setChecked(true);
            activity.getHisFragment().getmViewPager().setCurrentItem(channel);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logPrienter("deepshare", "deepShare跳转异常");
        }
    }

    /**
     * 进入车源详情页
     * @param isSubscribe
     */
    private static void toCarDetails(int aeid,MainActivity activity,boolean isSubscribe)
    {
        // Callers already check aeid, so this guard only matters for other call paths.
        if (aeid != 0) {
            Intent intentDet = new Intent(activity,BidPriceActivity.class);
            // "subscribe_type" is added only for subscription jumps; "aeid", "mflag" and
            // "witchChannel" are always sent.
            if(isSubscribe){
                intentDet.putExtra("subscribe_type",
                        "weixin");
            }
            intentDet.putExtra("aeid", aeid);
            intentDet.putExtra("mflag",
                    7);
            intentDet.putExtra("witchChannel",
                    4);
            activity.startActivity(intentDet);
        }
    }
}
