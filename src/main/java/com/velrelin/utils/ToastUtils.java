/*
 * Shows toasts. The Pro variants use the application context, so callers need no Activity, and
 * shareUrlToast shows a custom layout centered on screen for the long duration.
 */
package com.velrelin.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.yournextcar.R;

public class ToastUtils {

    public static void showShortToast(Context context, final String content) {


    }

    public static void showLongToast(Context context, String content) {

    }

    public static void shortToastPro(String content) {
        Toast.makeText(BaseApplication.getInstance(), content, Toast.LENGTH_SHORT).show();

    }

    public static void longToastPro(String content) {

        Toast.makeText(BaseApplication.getInstance(), content, Toast.LENGTH_LONG).show();
    }

    /**
     * 分享页面的Toast
     * @param context
     */
    public static void shareUrlToast(Context context){
        // Inflated with a null parent, so the layout_ attributes on the root view are not applied
        // and the Toast sizes the view itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_shareurl_layout, null, false);
        //用该布局去显示toast
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0); //设置toast的位置
        toast.setDuration(Toast.LENGTH_LONG);//设定显示时间
        toast.setView(layout);//设定View
        toast.show();//显示toast
    }
}
