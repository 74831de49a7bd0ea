/*
 * Turns JPush broadcasts into app-level broadcasts. A received custom message is forwarded as
 * MESSAGE_RECEIVED_ACTION with its text and extras. A tapped notification goes as a broadcast to a
 * running MainActivity. When MainActivity is not running, the extras are stored in PushData and
 * the splash screen is launched. Other actions are ignored.
 */
package com.velrelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.velrelin.activity.SplashActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.entity.PushData;
import com.velrelin.utils.MyConstants;

/**
 * 极光推送自定义接收器：把推送转成首页(MainActivity)监听的广播
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras are read once for both branches; they stay a JSON string and are never parsed
		// here.
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到消息：首页刷新小红点
			Intent msgIntent = new Intent(MyConstants.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MyConstants.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MyConstants.KEY_EXTRAS, extras);
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			if (BaseApplication.getInstance().getMainActivity() != null) {
				// 首页在运行：交给首页打开推送的车源
				Intent clickIntent = new Intent(MyConstants.MESSAGE_CLICKED_ACTION);
				clickIntent.putExtra(MyConstants.KEY_EXTRAS, extras);
				context.sendBroadcast(clickIntent);
			} else {
				// 应用未运行：保存推送，首页启动后处理
				PushData.getPushDataInstance().setType(MyConstants.PUSHMSGTYPE);
				// Saved as a String in the untyped data slot, so the reader must cast it back to
				// String.
				PushData.getPushDataInstance().setData(extras);
				Intent launch = new Intent(context, SplashActivity.class);
				// NEW_TASK is required when an Activity is started from a receiver's non-Activity
				// context.
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
