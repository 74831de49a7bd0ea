/*
 * Binds vehicle auction entries to list rows. getView inflates a row or reuses one, and findViews
 * caches the row's child views in a ViewHolder kept as its tag. Each row then gets a brand/model
 * title, a line with city, plate, mileage and registration date, score, skeleton and emission
 * tags, up to three extra tags, a remaining-time countdown, a picture from the application's
 * picture host and an optional own-price overlay. setList only swaps the list reference and does
 * not notify, so a refresh needs a separate notifyDataSetChanged. Whether rows are clickable is
 * read from the fragment's isCanClick flag on every isEnabled call.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.SwipeMenuListView.SwipeMenuAdapter;
import com.velrelin.SwipeMenuListView.SwipeMenuView;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.SpecialFragment;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SpecialOrderAdapter extends BaseAdapter implements SwipeMenuAdapter.InitItemSetter {

    /**
     * Rows to show. Null counts as zero rows in getCount, and getView skips binding when it is
     * null or empty.
     */
    private ArrayList<AEDetailsInfoBean> list;
    private Context context;

    /**
     * strBlue is the tag colour for highlighted values: score of at least 80, skeleton containing
     * A or B, or emission containing 四 or 五. strGary is used otherwise.
     */
    private String strBlue = "#2c9afe";
    private String strGary = "#999999";
    /**
     * Picture host prefix, read once at construction. A later change in the application is not
     * seen by an existing adapter.
     */
    private String mHost;
    /**
     * Read state of the row bound most recently. Every getView call overwrites it, and it is used
     * only there.
     */
    private boolean isRead;
    private ListView mListView;
    private Marker marker;

    /**
     * Formats the registration date as year and month, for example 2018年05月.
     */
    private SimpleDateFormat dateFormat;
    private SpecialFragment fragment;

    public SpecialOrderAdapter(Context context, SpecialFragment fragment,
            ListView listView, Marker marker) {
        this.context = context;
        this.fragment = fragment;
        mListView = listView;
        this.marker = marker;
        dateFormat = new SimpleDateFormat("yyyy年MM月");
        mHost = BaseApplication.getInstance().getMPicHost();
    }


    public ArrayList<AEDetailsInfoBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show up on the
     * next refresh.
     */
    public void setList(ArrayList<AEDetailsInfoBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        int pos = list == null ? 0 : list.size();
        return pos;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed, not the bean. The data is reached through
        // getList().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a fragment, every row's enabled state follows fragment.isCanClick, so the whole list
     * toggles at once. Without one it falls back to BaseAdapter's default.
     */
    @Override
    public boolean isEnabled(int position) {
        LogUtils.logPrienter(
                "isEnable=====================================");
        return fragment == null ? super.isEnabled(
                position) : fragment.isCanClick;
    }

    /**
     * Rows are recycled, so every branch below sets visibility, background, colour and text
     * explicitly. Otherwise a reused row would keep the previous item's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_auction_layout,
                    parent, false);
            findViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null && !list.isEmpty()) {
            AEDetailsInfoBean itemBean = list.get(position);

            isRead = itemBean.isRead();
            if (isRead) {

                LogUtils.logPrienter("已读");

                convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
                holder.ivDot.setVisibility(View.GONE);
            } else {
                holder.ivDot.setVisibility(View.GONE);
                convertView.setBackgroundColor(Color.WHITE);

                LogUtils.logPrienter("未读");
            }

            // String.valueOf turns a null brand into the text null instead of throwing.
            String bean = new StringBuilder(String.valueOf(itemBean.getBrand())).append("/")
                    .append(itemBean.getModel()).toString();

            // Mileage is divided by 10000 and rounded half-up to one decimal for the 万公里 unit. For
            // example, 123456 becomes 12.3456 and then 12.3.
            double db_mile = (double) itemBean.getMileage() / 10000;
            BigDecimal b = new BigDecimal(db_mile);
            double db_mile_one = b.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            String strDate = "";
            try {
                // registration date is given in seconds
                long seconds = Integer.parseInt(itemBean.getRegdate());
                strDate = dateFormat.format(new Date(seconds * 1000));
            } catch (Exception e) {
                strDate = itemBean.getRegdate();
            }
            holder.tvItemTitle.setText(bean);

            String strTwoLine = new StringBuilder(String.valueOf(itemBean.getCity()))
                    .append(" | ").append(itemBean.getPlate()).append(" | ")
                    .append(db_mile_one).append("万公里").append(" | ")
                    .append(strDate).toString();

            holder.tvThirdPos.setText(strTwoLine);

            // Scores below 80 get the gray tag and 80 or above the blue one. For example, 85 shows
            // 85分 in blue.
            if (itemBean.getScore() < 80) {
                String strScore = new StringBuilder(
                        String.valueOf(itemBean.getScore())).toString();

                holder.tvGrayScore
                        .setBackgroundResource(R.drawable.shape_tag_gary_item);
                holder.tvGrayScore.setTextColor(Color.parseColor(strGary));

                holder.tvGrayScore.setText(new StringBuilder(strScore).append("分").toString());
            } else {
                String strScore = new StringBuilder(
                        String.valueOf(itemBean.getScore())).toString();

                holder.tvGrayScore
                        .setBackgroundResource(R.drawable.shape_tag_blue_item);
                holder.tvGrayScore.setTextColor(Color.parseColor(strBlue));

                holder.tvGrayScore.setText(new StringBuilder(strScore).append("分").toString());
            }

            // A skeleton grade containing A or B is blue and any other grade is gray. In both
            // cases isFault appends 事故. getSkeleton must not be null here.
            if (itemBean.getSkeleton().contains("A")
                    || itemBean.getSkeleton().contains("B")) {
                holder.tvGrarySkeleton
                        .setBackgroundResource(R.drawable.shape_tag_blue_item);
                holder.tvGrarySkeleton.setTextColor(Color.parseColor(strBlue));

                if (itemBean.isFault()) {
                    holder.tvGrarySkeleton.setText(new StringBuilder(String.valueOf(itemBean.getSkeleton())).append(" 事故").toString());
                } else {
                    holder.tvGrarySkeleton.setText(itemBean.getSkeleton());
                }
            } else {
                holder.tvGrarySkeleton
                        .setBackgroundResource(R.drawable.shape_tag_gary_item);
                holder.tvGrarySkeleton.setTextColor(Color.parseColor(strGary));

                if (itemBean.isFault()) {
                    holder.tvGrarySkeleton.setText(new StringBuilder(String.valueOf(itemBean.getSkeleton())).append(" 事故").toString());
                } else {
                    holder.tvGrarySkeleton.setText(itemBean.getSkeleton());
                }
            }

            // 四 or 五 is checked before 未查询. A match for 未查询 hides the tag with INVISIBLE, so it
            // keeps its space. The other branches make it visible again, because a recycled row
            // may have hidden it.
            if (itemBean.getEmission().contains("四")
                    || itemBean.getEmission().contains("五")) {
                holder.tvGrayStandard.setVisibility(View.VISIBLE);
                holder.tvGrayStandard
                        .setBackgroundResource(R.drawable.shape_tag_blue_item);
                holder.tvGrayStandard.setTextColor(Color.parseColor(strBlue));

                holder.tvGrayStandard.setText(itemBean.getEmission());
            } else if (itemBean.getEmission().contains("未查询")) {
                holder.tvGrayStandard.setVisibility(View.INVISIBLE);
            } else {
                holder.tvGrayStandard.setVisibility(View.VISIBLE);
                holder.tvGrayStandard
                        .setBackgroundResource(R.drawable.shape_tag_gary_item);
                holder.tvGrayStandard.setTextColor(Color.parseColor(strGary));

                holder.tvGrayStandard.setText(itemBean.getEmission());
            }

            // Extra tags fill tvAllowance, then tvLuxury, then tvOnePrice in array order. Only
            // lengths 0 to 3 have a case, and views beyond the array length are set to GONE.
            switch (itemBean.getExtra().length) {
                case 0:
                    holder.tvLuxury.setVisibility(View.GONE);
                    holder.tvAllowance.setVisibility(View.GONE);
                    holder.tvOnePrice.setVisibility(View.GONE);
                    break;
                case 1:

                    holder.tvAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowance.setText(itemBean.getExtra()[0]);

                    holder.tvLuxury.setVisibility(View.GONE);
                    holder.tvOnePrice.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tvAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowance.setText(itemBean.getExtra()[0]);

                    holder.tvLuxury.setVisibility(View.VISIBLE);
                    holder.tvLuxury.setText(itemBean.getExtra()[1]);

                    holder.tvOnePrice.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tvAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowance.setText(itemBean.getExtra()[0]);

                    holder.tvLuxury.setVisibility(View.VISIBLE);
                    holder.tvLuxury.setText(itemBean.getExtra()[1]);

                    holder.tvOnePrice.setVisibility(View.VISIBLE);
                    holder.tvOnePrice.setText(itemBean.getExtra()[2]);
                    break;
            }

            // Remaining time is lefttime, converted from seconds to ms, minus the time since the
            // bean's loadTime, so rebinding shrinks the countdown without a reload. For example,
            // lefttime 3900 loaded 300000 ms ago gives 3900000 - 300000 = 3600000 ms.
            long serverTime = itemBean.getLefttime() * 1000L;
            long curTime = System.currentTimeMillis();
            long loadTime = itemBean.getLoadTime();
            long realTime = serverTime - (curTime - loadTime);

            if (realTime > 0) {

                int minute;

                String strTime = "";
                // Under an hour shows only minutes, and under a minute shows a fixed text. An hour
                // or more splits into whole hours and leftover minutes. For example, 3600000 ms
                // gives 1小时0分钟 and 5400000 ms gives 1小时30分钟.
                if (realTime < 60 * 60 * 1000) {
                    if (realTime < 60 * 1000) {
                        strTime = "不到一分钟";
                    } else {
                        minute = (int) ((double) realTime / 60 / 1000);

                        strTime = new StringBuilder("剩余时间：").append(minute).append("分钟").toString();
                    }
                } else {
                    int hours = (int) (realTime / (1000 * 60 * 60));
                    minute = (int) ((realTime - hours * 1000 * 60 * 60) / (60 * 1000));
                    strTime = new StringBuilder("剩余时间：").append(hours).append("小时")
                            .append(minute).append("分钟").toString();
                }
                holder.tvLeftTime.setText(strTime);

            } else {
                // Zero or negative remaining time shows the ended text instead of a countdown.
                holder.tvLeftTime.setText("已下拍");
            }

            // 90dp converted to pixels is appended after the query path of the picture URL.
            int width = DisplayUtils.dip2px(context, 90);

            String carPicUrl = new StringBuilder(String.valueOf(mHost))
                    .append("/").append(itemBean.getPic())
                    .append("?imageView2/2/h/")
                    .append(width).toString();

            holder.ivCarPic.setTag(carPicUrl);

            if (carPicUrl.equals((String) holder.ivCarPic.getTag())) {
                BitmapHelperForList.getBitmapUtils().display(holder.ivCarPic, carPicUrl);
            }
            // A non-zero myprice shows the overlay with the price in units of 10000 to two
            // decimals, for example 123456 gives ￥12.35万. Zero hides the overlay with INVISIBLE,
            // so the row keeps its layout size.
            if (itemBean.getMyprice() != 0) {
                holder.relaAlpha.setVisibility(View.VISIBLE);
                double myPrice = (double) itemBean.getMyprice() / 10000;
                holder.tvAlphaPrice.getPaint().setFakeBoldText(true);
                String strMPrice = String.format("%.2f", myPrice);
                holder.tvAlphaPrice.setText(new StringBuilder("￥").append(
                        strMPrice).append("万").toString());
            } else {
                holder.relaAlpha.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Looks up the child views once per inflated row, so getView can reach them later through the
     * tag instead of searching again.
     */
    private void findViews(View convertView, ViewHolder holder) {
        holder.tvItemTitle = (TextView) convertView
                .findViewById(R.id.tv_title_item_auction);
        holder.tvLuxury = (TextView) convertView
                .findViewById(R.id.tv_luxury);
        holder.tvAllowance = (TextView) convertView
                .findViewById(R.id.tv_allowance);
        holder.tvThirdPos = (TextView) convertView
                .findViewById(R.id.tv_third_item);
        holder.tvGrayScore = (TextView) convertView
                .findViewById(R.id.tv_gray_score_item);
        holder.tvGrarySkeleton = (TextView) convertView
                .findViewById(R.id.tv_gray_skeleton_item);
        holder.tvGrayStandard = (TextView) convertView
                .findViewById(R.id.tv_gray_standard_item);
        holder.tvLeftTime = (TextView) convertView
                .findViewById(R.id.tv_time_fifth_item);
        holder.ivDot = (ImageView) convertView
                .findViewById(R.id.iv_dot_auction);
        holder.ivCarPic = (RoundConnerImageView) convertView
                .findViewById(R.id.iv_car_item);
        holder.tvOnePrice = (TextView) convertView
                .findViewById(R.id.tv_oneprice);

        holder.relaAlpha = (RelativeLayout) convertView
                .findViewById(R.id.rela_auction_alpha);
        holder.tvAlphaPrice = (TextView) convertView
                .findViewById(R.id.tv_alpha_price);
        holder.tvAlphaText = (TextView) convertView
                .findViewById(R.id.tv_alpha_text);
        holder.iv_downbeat = (ImageView) convertView.findViewById(R.id.iv_downbeat);
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        TextView tvItemTitle;
        TextView tvLuxury;
        TextView tvAllowance;
        TextView tvThirdPos;
        TextView tvBlueScore;
        TextView tvGrayScore;
        TextView tvGrarySkeleton;
        TextView tvGrayStandard;
        TextView tvBuleSkeleton;
        TextView tvBlueStandard;
        TextView tvLeftTime;

        ImageView ivDot;
        RoundConnerImageView ivCarPic;
        TextView tvOnePrice;

        RelativeLayout relaAlpha;
        TextView tvAlphaPrice;
        TextView tvAlphaText;
        ImageView iv_downbeat;
    }

    /**
     * Callback taking a single show flag. The adapter stores the instance passed to its
     * constructor.
     */
    public interface Marker {
        public void mark(boolean show);
    }

    /**
     * Required by SwipeMenuAdapter.InitItemSetter and does nothing for these rows.
     */
    @Override
    public void itemSetter(SwipeMenuView view, int position) {

    }

}
