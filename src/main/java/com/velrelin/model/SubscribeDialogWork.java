/*
 * Decides whether to show the subscription dialog. checkVehicleSub runs only while the stored
 * click flag is false and asks the server through showVehicleSub. Only a response body of exactly
 * "false" leads to checkDate, which shows the dialog when no last-shown date is stored or when at
 * least seven whole days have passed since that date.
 */
package com.velrelin.model;

import android.content.Context;

import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.widget.SubscribeDialog;

public class SubscribeDialogWork {
    private Context context;

    public SubscribeDialogWork(Context context) {
        this.context = context;
    }

    public void checkVehicleSub() {
        // Once the stored flag is true, no request is made at all.
        if (!PersonalInfoSPUtil.getInstance().getBooleanClickSubscribe()) {
            HttpConnectionData.getInstance().showVehicleSub(new NormalRequestCallBack() {
                @Override
                public void onSuccess(String httpResult) {
                    // Any other body, and any error, leaves the dialog hidden.
                    if ("false".equals(httpResult)) {
                        checkDate();
                    }
                }

                @Override
                public void onError(int error_code, String httpResult) {
                }
            });
        }
    }

    public void checkDate() {
        long dateLong = PersonalInfoSPUtil.getInstance().
                getLastShowSubscribeDialogDate();
        // Zero means no show date has been stored, so the dialog appears at once.
        if (dateLong == 0L) {
            new SubscribeDialog(context).show();
        } else {
            try {
                // Elapsed milliseconds are divided by 86,400,000 with integer division, so 6 days
                // 23 hours gives 6 and the dialog stays hidden. This method does not update the
                // stored date.
                if ((System.currentTimeMillis() - dateLong) / (1000 * 60 * 60 * 24) >= 7) {
                    new SubscribeDialog(context).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
