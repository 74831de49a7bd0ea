/*
 * Edits a car price range. It reads the starting bounds from intent extras, shows them in two
 * fields and in a live "low-high" label. On confirm it returns the two typed strings as the result
 * once a simple order check passes.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

public class PriceRangeActivity extends OperationActivity implements TextWatcher {
    private EditText et_price_low;
    private EditText et_price_height;
    private Button btn_confirm;
    private String carpricefrom;
    private String carpriceto;
    private TextView tv_range;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_price_range);
        setPageNameForPageTime("价格区间");
    }

    @Override
    public void initViews() {
        setTitle("价格区间");
        tv_range =  (TextView) findViewById(R.id.tv_range);
        et_price_low = (EditText) findViewById(R.id.et_price_low);
        et_price_height = (EditText) findViewById(R.id.et_price_height);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        carpricefrom = intent.getStringExtra("key_carpricefrom");
        carpriceto = intent.getStringExtra("key_carpriceto");
        // A missing extra and the literal string "null" are both treated as an empty bound.
        if(carpricefrom == null || "null".equals(carpricefrom)){
            carpricefrom="";
        }
        if(carpriceto == null || "null".equals(carpriceto)){
            carpriceto="";
        }
        int length = carpricefrom.length();
        et_price_low.setText(carpricefrom);
        et_price_height.setText(carpriceto);
        // Puts the cursor at the end of the low-price text.
        et_price_low.setSelection(length);
        // The label is shown only when at least one bound is set; for example "" and "30" give
        // "-30".
        if(carpricefrom.length() != 0 || carpriceto.length() != 0){
            tv_range.setText(carpricefrom + "-" + carpriceto);
        }
    }

    @Override
    protected void setListener() {
        et_price_low.addTextChangedListener(this);
        et_price_height.addTextChangedListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String str_price_low = et_price_low.getText().toString();
                String str_price_height = et_price_height.getText().toString();
                // The result is set and the screen closed only when the check passes; the strings
                // are returned as typed, and may be empty.
                if(cheackInput(str_price_low,str_price_height)){
                    intent.putExtra("key_carpricefrom",str_price_low);
                    intent.putExtra("key_carpriceto",str_price_height);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
    
    /**
     * Returns false only when both fields are non-empty, both parse as ints and the second is
     * below the first: 50 and 30 show a toast and fail, while 30 and 30 pass. A parse failure is
     * caught and lets the input through.
     */
    private boolean cheackInput(String str_price_low, String str_price_height) {
	if(str_price_low.length() > 0 && str_price_height.length() > 0){
	    try {
		int low = Integer.parseInt(str_price_low);
		int height = Integer.parseInt(str_price_height);
		 if(height < low){
		    showLongToast("第二个价格必须大于第一个价格");
		    return false;
		 }
	    } catch (Exception e) {
	    }
	}
	return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so any edit rebuilds the label from both fields; when
        // both are empty it shows just "-".
        tv_range.setText(et_price_low.getText().toString() + "-" + et_price_height.getText().toString());
    }

}
