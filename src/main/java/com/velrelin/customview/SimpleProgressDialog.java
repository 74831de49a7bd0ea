/*
 * Progress dialog with a fixed custom theme that shows a message from its layout. Constructor
 * arguments are only stored in fields and are applied in onCreate, so content and
 * canceledOnTouchOutside must be set before the dialog is first shown.
 */
package com.velrelin.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

public class SimpleProgressDialog extends Dialog {
    private static int theme = R.style.customProgressDialog_style2;
    public CharSequence content;
    public boolean canceledOnTouchOutside = false;
    public TextView contentText;

    public SimpleProgressDialog(Context context) {
        super(context, theme);
    }

    public SimpleProgressDialog(Context context, CharSequence content) {
        super(context, theme);
        this.content = content;
    }

    public SimpleProgressDialog(Context context, CharSequence content,boolean canceledOnTouchOutside) {
        super(context, theme);
        this.content = content;
        this.canceledOnTouchOutside=canceledOnTouchOutside;
    }

    /**
     * Uses the platform's cancelable-and-listener constructor, which does not apply the custom
     * theme, and leaves content null.
     */
    public SimpleProgressDialog(Context context, boolean flag,
                                DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_progress_dialog);
        contentText = (TextView) findViewById(R.id.contentText);
        contentText.setText(content);
        // Defaults to false, so a tap outside does not dismiss the dialog unless a constructor
        // enabled it.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

}
