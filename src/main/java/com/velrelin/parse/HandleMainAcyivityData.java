/*
 * Serves the main screen through one lazily created instance. needShowRedDot asks the server for a
 * channel's largest aeid and shows the given red-dot view when that value differs from the one
 * stored under the given key. timeCoumter computes the Date one minute past the next hour
 * boundary.
 */
package com.velrelin.parse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.callbackinstance.RedDotCallBackInstance;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.SharedPrefUtils;

import java.util.Calendar;
import java.util.Date;

public class HandleMainAcyivityData {

    private HandleMainAcyivityData() {
    }

    public static final HandleMainAcyivityData getInstance()     {

        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder
    {

        private static final HandleMainAcyivityData INSTANCE = new HandleMainAcyivityData();

    }

    public void needShowRedDot(final Context context, int channel, final String getFromLocalKey, final TextView redDot) {
        ReHttpInstance.getAuctiontimeStamp(channel, new RedDotCallBackInstance() {

            @Override
            public void onMaxAEIDSetter(long maxAEID) {
                // The default of -1 means the first response for a key always counts as a change.
                // The new value is saved before the dot is shown, so a later unchanged value
                // leaves the dot as it is; this code never hides it.
                long savedAEId = SharedPrefUtils.getLong(context, getFromLocalKey, -1);
                if (savedAEId != maxAEID) {
                    SharedPrefUtils.saveLong(BaseApplication.getInstance(), getFromLocalKey, maxAEID);
                    redDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 下一个整点后的第1分钟（当前正好整点时为本小时的第1分钟）
    public Date timeCoumter(){
        // Worked cases: at 14:25 the result is 15:01:00.000, and at 23:40 the day advances and the
        // result is 00:01 the next day. At 14:00:30 the result is 14:01:00 of the same hour.
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
        int currentMimute = currentTime.get(Calendar.MINUTE);
        LogUtils.logPrienter("时间是小时" + currentHour + "分钟是" + currentTime.get(Calendar.MINUTE));
        if (currentMimute != 0) {
            if (currentHour == 23) {
                currentTime.add(Calendar.DAY_OF_MONTH, 1);
                currentTime.set(Calendar.HOUR_OF_DAY, 0);
            } else {
                currentTime.set(Calendar.HOUR_OF_DAY, currentHour + 1);
            }
        }
        currentTime.set(Calendar.MINUTE, 1);
        currentTime.set(Calendar.SECOND, 00);
        currentTime.set(Calendar.MILLISECOND, 0);
        return currentTime.getTime();
    }



}
