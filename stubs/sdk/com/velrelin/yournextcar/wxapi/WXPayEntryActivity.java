/* Stand-in for the Ping++ payment SDK's payment screen (a billing service that can't be reached), which the app starts
 * by name as <package>.wxapi.WXPayEntryActivity with the charge JSON in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE". It takes no payment: it answers unpaid at once, RESULT_OK with
 * pay_result "cancel" (and empty error_msg and extra_msg), as the SDK does when the payer backs out, and nothing else. */
package com.velrelin.yournextcar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		result.putExtra("error_msg", "");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
