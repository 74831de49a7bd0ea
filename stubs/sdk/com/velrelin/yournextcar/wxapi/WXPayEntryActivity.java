/* Stand-in for the Ping++ payment SDK's payment screen (a billing service that can't be reached), which the app starts
 * by name as <package>.wxapi.WXPayEntryActivity with the charge JSON in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE". It takes no payment: it answers unpaid at once, RESULT_OK with
 * pay_result "cancel" (and empty error_msg and extra_msg), as the SDK does when the payer backs out. Test code alone may
 * set answerPaid to make it answer "success"; the backend is told of the payment by the test, not by this screen. */
package com.velrelin.yournextcar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

public class WXPayEntryActivity extends Activity {
	/** For tests only: true answers "success" instead of "cancel". */
	@VisibleForTesting
	public static boolean answerPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", answerPaid ? "success" : "cancel");
		result.putExtra("error_msg", "");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
