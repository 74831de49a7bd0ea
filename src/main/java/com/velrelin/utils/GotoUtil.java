/*
 * Sends the user back to a login screen and places phone calls. Both logout paths send a server
 * logout, reset the init and splash flags, start a login activity as a new task and then call
 * ActivityController's finishAllActivity. They differ in which login screen opens and in the
 * "from" value they pass. Calls go through an optional confirm dialog, then try a direct call
 * before falling back to the dialer.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velrelin.activity.LogInActivity;
import com.velrelin.activity.TempUserLogInActivity;
import com.velrelin.bapp.ActivityController;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;

/**
 * 跳转管理类
 * 
 */
public class GotoUtil {

	private static GotoUtil gotoUtil;

	public static synchronized GotoUtil getInstance() {
		if (gotoUtil == null) {
			gotoUtil = new GotoUtil();
		}
		return gotoUtil;
	}

	/**
	 * @description: 登出，跳至登录页
	 * @param context
	 */
	public void logout(Context context) {

		// Both callbacks are empty, so the steps below run the same whatever the server answers.
		HttpConnectionData.getInstance().logout(new NormalRequestCallBack() {
			@Override
			public void onSuccess(String res) {

			}

			@Override
			public void onError(int errorCode, String msg) {

			}
		});

		Intent intent;
		// The evaluator flag saved at login selects the temporary-user login screen; other users
		// get LogInActivity with from=1, while toLogout passes from=2.
		boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo(LoginInfoSPUtil.KEY_ISEVALUATOR);
		if (isEvaluator) {// 临时用户登录
			intent = new Intent(context, TempUserLogInActivity.class);
		} else {
			intent = new Intent(context, LogInActivity.class);
			intent.putExtra("from", 1);
		}
		// Undoes the two flags that LoginInfoSPUtil.saveLoginInfo sets to true on login.
		PublicSharedPreUtil.getInstance().saveIsInitSuccess(false);
		BaseApplication.getInstance().bSplashScreenDisplayed = false;

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// setFlags replaces the whole flag set, so only this last call's NEW_TASK | CLEAR_TASK
		// takes effect.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		ActivityController.getAppManager().finishAllActivity();

	}

	/**
	 * @description: 切换账号，跳至登录页
	 * @param context
	 */
	public void toLogout(Context context) {
		HttpConnectionData.getInstance().logout(new NormalRequestCallBack() {
			@Override
			public void onSuccess(String res) {

			}

			@Override
			public void onError(int errorCode, String msg) {

			}
		});
		Intent intent = new Intent(context, LogInActivity.class);
		intent.putExtra("from", 2);
		PublicSharedPreUtil.getInstance().saveIsInitSuccess(false);
		BaseApplication.getInstance().bSplashScreenDisplayed = false;

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		ActivityController.getAppManager().finishAllActivity();
	}

	/**
	 * 拨号
	 * @param context
	 * @param phoneNumber
	 * @param needDialog 拨打前是否需要弹出提示对话框
	 */
	public void action_call(Context context, final String phoneNumber, boolean needDialog) {
		callDialog(context, phoneNumber, needDialog);
	}
	/**
	 * Without the flag, the confirmation dialog is shown.
	 */
	public void action_call(Context context,final String phoneNumber) {
		callDialog(context,phoneNumber,true);
	}

	private void callDialog(final Context context,final String phoneNumber,boolean needDialog) {
		if(needDialog){
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
			builder.setTitle("拨号提示");
			builder.setMessage("是否拨打：" + phoneNumber);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					call(context,phoneNumber);
				}
			});
			builder.show();
		}else{
			call(context,phoneNumber);
		}
	}

	private void call(Context context,String phoneNumber) {
		// A null or empty number does nothing.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			try {
				// ACTION_CALL dials directly. If starting it throws, as it can without the call
				// permission, ACTION_DIAL opens the dialer with the number filled in instead.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				context.startActivity(intent);
			}
		}
	}

}
