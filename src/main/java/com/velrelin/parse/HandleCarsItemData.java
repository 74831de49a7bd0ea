/*
 * Fills the views of one vehicle list item from an AEDetailsInfoBean. Each setXxxData method
 * writes one line of the item and picks a blue or gray tag style from the bean's values. The
 * format helpers turn mileage, prices, registration dates and remaining auction time into display
 * strings. One shared instance is created lazily through the holder class. It keeps only the two
 * constant color strings, so callers may use it for any item in any order.
 */
package com.velrelin.parse;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.yournextcar.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class HandleCarsItemData {
    private HandleCarsItemData() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built once, lazily, and
     * class loading makes that thread-safe.
     */
    public static HandleCarsItemData getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        public static final HandleCarsItemData INSTANCE = new HandleCarsItemData();
    }

    //蓝色，灰色
    private String strBlue = "#2c9afe";
    /**
     * Color strings passed to Color.parseColor: blue styles the tags that pass each method's test,
     * gray the others.
     */
    private String strGary = "#999999";

    public void setTitleData(TextView tv, AEDetailsInfoBean bean) {
        tv.setText(bean.getBrand() + "/" + bean.getModel());
    }

    public void setSecLineData(TextView tv, AEDetailsInfoBean bean) {
        // Mileage is shown in units of ten thousand kilometres, rounded half up to one decimal;
        // 123456 becomes 12.3456 and then 12.3.
        double mile = bean.getMileage() / (double) 10000;
        double f1 = doubleFormat(mile);
        String regDate = null;
        try {
            // Regdate is tried as epoch seconds. A value that is null, not an integer, or outside
            // int range, such as an already formatted date, is shown unchanged.
            long seconds = Integer.parseInt(bean.getRegdate());
            regDate = dateFormat(seconds);
        } catch (Exception e) {
            regDate = bean.getRegdate();
        }
        tv.setText(bean.getCity() + " | " + bean.getPlate() + " | "
                + f1 + "万公里" + " | " + regDate);

    }

    public void setThirdLineData(Map<String, TextView> map, AEDetailsInfoBean bean) {
        // The six tag views are looked up by fixed keys, so the caller's map must hold all of
        // them; a missing key gives null, and the call on that view throws.
        TextView tvGrayScore = map.get("tvGrayScore");
        TextView tvGrarySkeleton = map.get("tvGrarySkeleton");
        TextView tvGrayStandard = map.get("tvGrayStandard");
        TextView tvAllowance = map.get("tvAllowance");
        TextView tvLuxury = map.get("tvLuxury");
        TextView tvOnePrice = map.get("tvOnePrice");

        // Scores below 80 get the gray tag and scores of 80 and above the blue one; in both cases
        // the text is the score followed by 分.
        if (bean.getScore() < 80) {
            String score = null;
            score = bean.getScore() + "";
            tvGrayScore.setBackgroundResource(R.drawable.shape_tag_gary_item);
            tvGrayScore.setTextColor(Color.parseColor(strGary));
            tvGrayScore.setText(score + "分");
        } else {
            String score = null;
            score = bean.getScore() + "";
            tvGrayScore.setBackgroundResource(R.drawable.shape_tag_blue_item);
            tvGrayScore.setTextColor(Color.parseColor(strBlue));
            tvGrayScore.setText(score + "分");
        }
        // A skeleton grade containing A or B is styled blue. The fault flag only appends 事故 to the
        // text and does not change the color.
        if (bean.getSkeleton().contains("A") || bean.getSkeleton().contains("B")) {
            tvGrarySkeleton.setBackgroundResource(R.drawable.shape_tag_blue_item);
            tvGrarySkeleton.setTextColor(Color.parseColor(strBlue));

            if (bean.isFault()) {
                tvGrarySkeleton.setText(bean.getSkeleton() + " 事故");
            } else {
                tvGrarySkeleton.setText(bean.getSkeleton());
            }
        } else {
            tvGrarySkeleton.setBackgroundResource(R.drawable.shape_tag_gary_item);
            tvGrarySkeleton.setTextColor(Color.parseColor(strGary));
            if (bean.isFault()) {
                tvGrarySkeleton.setText(bean.getSkeleton() + " 事故");
            } else {
                tvGrarySkeleton.setText(bean.getSkeleton());
            }

        }
        // Emission text containing 四 or 五 is blue. Text containing 未查询 hides the tag but keeps its
        // layout space, and anything else is gray.
        if (bean.getEmission().contains("四") || bean.getEmission().contains("五")) {
            tvGrayStandard.setVisibility(View.VISIBLE);
            tvGrayStandard.setBackgroundResource(R.drawable.shape_tag_blue_item);
            tvGrayStandard.setTextColor(Color.parseColor(strBlue));
            tvGrayStandard.setText(bean.getEmission());
        } else {
            if (bean.getEmission().contains("未查询")) {
                tvGrayStandard.setVisibility(View.INVISIBLE);
            } else {
                tvGrayStandard.setVisibility(View.VISIBLE);
                tvGrayStandard.setBackgroundResource(R.drawable.shape_tag_gary_item);
                tvGrayStandard.setTextColor(Color.parseColor(strGary));
                tvGrayStandard.setText(bean.getEmission());
            }
        }

        // Each extra label fills one tag in the order allowance, luxury, one-price, and unused
        // tags are made invisible. An array longer than three matches no case, so the three views
        // keep whatever state they had.
        switch (bean.getExtra().length) {
            case 0:

                tvLuxury.setVisibility(View.INVISIBLE);
                tvAllowance.setVisibility(View.INVISIBLE);
                tvOnePrice.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvAllowance.setVisibility(View.VISIBLE);
                tvAllowance.setText(bean.getExtra()[0]);
                tvLuxury.setVisibility(View.INVISIBLE);
                tvOnePrice.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvAllowance.setVisibility(View.VISIBLE);
                tvAllowance.setText(bean.getExtra()[0]);
                tvLuxury.setVisibility(View.VISIBLE);
                tvLuxury.setText(bean.getExtra()[1]);
                tvOnePrice.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvAllowance.setVisibility(View.VISIBLE);
                tvAllowance.setText(bean.getExtra()[0]);
                tvLuxury.setVisibility(View.VISIBLE);
                tvLuxury.setText(bean.getExtra()[1]);
                tvOnePrice.setVisibility(View.VISIBLE);
                tvOnePrice.setText(bean.getExtra()[2]);
                break;
        }


    }

    public void setFourthLineData(TextView tv, AEDetailsInfoBean bean, boolean isAuction, long leftTime) {
        // In auction mode the line shows the remaining time or 已下拍 and leaves the text color as it
        // is. Otherwise, a bean color makes the line show the bean message in that color, and
        // without a color it falls back to gray remaining-time text.
        if (isAuction) {
            if (leftTime > 0) {
                String strLeft = leftTimeFormat(leftTime);
                tv.setText(strLeft);
            } else {
                tv.setText("已下拍");
            }
        } else {
            // The color counts as missing when it is null, the literal string null, or empty.
            if (bean.getColor() == null || bean.getColor().equals("null") || "".equals(bean.getColor())) {
                tv.setTextColor(Color.parseColor(strGary));
                if (leftTime > 0) {
                    String strLeft = leftTimeFormat(leftTime);
                    tv.setText(strLeft);
                } else {
                    tv.setText("已下拍");
                }
            } else {
                // The stored color has no leading #, in the same form as strBlue without its
                // prefix, so one is added before parsing.
                tv.setTextColor(Color.parseColor("#" + bean.getColor()));
                tv.setText(bean.getMsg());
            }
        }

    }

    public void setMyPriTag(RelativeLayout rela, TextView tv, AEDetailsInfoBean bean) {
        // A zero price hides the tag. Otherwise the price is divided by ten thousand and shown
        // with two decimals, so 123456 becomes ￥12.35万.
        if (bean.getMyprice() != 0) {
            rela.setVisibility(View.VISIBLE);
            double mPrice = bean.getMyprice() / (double) 10000;
            String strMPrice = doubleTwoFromat(mPrice);
            fakeBoldText(tv);
            tv.setText("￥" + strMPrice + "万");
        } else {
            rela.setVisibility(View.INVISIBLE);
        }
    }

    public void setItemImage(ImageView iv, AEDetailsInfoBean bean) {

    }

    public String dateFormat(long seconds) {
        // The argument is in seconds and is multiplied by 1000 for Date. The year-month pattern
        // uses the device's default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
        String strDate = dateFormat.format(new Date(seconds * 1000));
        return strDate;
    }

    public double doubleFormat(double mile) {
        // BigDecimal is built from the exact binary value of the double. So 0.15, which is stored
        // slightly below 0.15, rounds half up to 0.1.
        BigDecimal bigDecimal = new BigDecimal(mile);
        double f1 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return f1;
    }

    public String leftTimeFormat(long leftTime) {
        // Returns null for zero or negative input. Under a minute gives 不到一分钟, under an hour gives
        // whole minutes, and anything longer gives hours plus the remaining minutes, all
        // truncated. For example, 5,430,000 ms is 1 hour and 30.5 minutes and is shown as 1小时30分钟.
        String strTime = null;
        int hour;
        int minute;
        //>0 处理
        if (leftTime > 0) {
            if (leftTime < 60 * 60 * 1000) {
                if (leftTime < 60 * 1000) {
                    strTime = "不到一分钟";
                } else {
                    minute = (int) ((double) leftTime / (double) (60 * 1000));
                    strTime = "剩余时间：" + minute + "分钟";
                }
            } else {
                hour = (int) (leftTime / (60 * 60 * 1000));
                // The 1000L makes the hour product a long, so large hour counts do not overflow
                // int.
                minute = (int) ((leftTime - hour * 1000L * 60 * 60) / (60 * 1000));
                strTime = "剩余时间：" + hour + "小时" + minute + "分钟";
            }

        }
        return strTime;
    }

    public String doubleTwoFromat(double pri) {
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        String strMPrice = String.format("%.2f", pri);
        return strMPrice;
    }

    /**
     * Used by setMyPriTag to draw the price with a simulated bold weight on the view's paint.
     */
    public static void fakeBoldText(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }
}
