/*
 * Builds and shows a themed alert dialog from settings gathered on a nested Builder: an optional
 * title and message (text or custom view), up to two buttons with listeners, and flags for
 * outside-touch and back-key cancelling. Create inflates custom_alert_dialog, fills or hides each
 * part, wires the buttons and sizes the window; show calls Create, applies the cancel flags,
 * displays the dialog and keeps it so dismiss can close it.
 */
package com.velrelin.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Returns true for back-key events with a repeat count of zero, consuming them before the
	 * dialog's default back handling; attached only when isCanceledOnBack is false.
	 */
	static DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			    return true;
			}
			return false;
		}
		};
	public static class Builder {
		public Context context;
		public CharSequence title;
		public boolean isCanceledOnTouchOutside = true;
		public boolean isCanceledOnBack = true;
		public CharSequence message;
		public View titleView;
		public View messageView;
		public String positiveButtonText;
		public String negativeButtonText;
		public OnClickListener positiveButtonClickListener;
		public OnClickListener negativeButtonClickListener;

		/**
		 * Set by show and read by dismiss; null until show has run Create successfully.
		 */
		CustomAlertDialog customAlertDialog = null;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(View title) {
			this.titleView = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			this.title = (String) context.getText(titleId);
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}
		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}
		public Builder setMessage(View messageView) {
			this.messageView = messageView;
			return this;
		}

		public Builder setCanceledOnBack(boolean isCanceledOnBack) {
			this.isCanceledOnBack = isCanceledOnBack;
			return this;
		}
		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create and show the custom dialog
		 */
		public void show() {
			// Each show builds a fresh dialog, so builder changes since the last show take effect;
			// if Create throws, the failure is swallowed and customAlertDialog keeps its previous
			// value.
			try {
				customAlertDialog=CustomAlertDialog.Builder.this.Create();
				customAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
				// Back cancelling is blocked by consuming the key rather than through
				// setCancelable, which stays true because outside-touch cancelling only works on a
				// cancelable dialog.
				if(!isCanceledOnBack){
					customAlertDialog.setOnKeyListener(onKeyListener);
				}
				customAlertDialog.setCancelable(true);
				customAlertDialog.show();
			} catch (Exception e) {
			}
		}
		public void dismiss(){
			// Valid only after a show that got past Create; before that customAlertDialog is null
			// and this throws.
			customAlertDialog.dismiss();
		}
		public CustomAlertDialog Create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context,
					R.style.customAlertDialogStyle);
			LayoutInflater inflater = (LayoutInflater) LayoutInflater
					.from(context);
			View layout = inflater.inflate(R.layout.custom_alert_dialog, null);

			TextView title_txt = (TextView) layout.findViewById(R.id.title);
			LinearLayout titleView_ = (LinearLayout) layout
					.findViewById(R.id.titleView);
			LinearLayout mesageView_ = (LinearLayout) layout
					.findViewById(R.id.messageView);
			TextView message_txt = (TextView) layout.findViewById(R.id.message);
			Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			LinearLayout alert_bootom_buttons = (LinearLayout) layout
					.findViewById(R.id.alert_bootom_buttons);
			View buttons_centre_line = (View) layout
					.findViewById(R.id.buttons_centre_line);
			// A custom title view wins over title text, and with neither both title slots are
			// hidden. A View can have only one parent, so a second Create with the same titleView
			// or messageView fails in addView.
			if (titleView != null) {
				titleView_.addView(titleView);
				titleView_.setVisibility(View.VISIBLE);
				title_txt.setVisibility(View.GONE);
			} else if (title != null) {
				title_txt.setText(title);
				title_txt.setVisibility(View.VISIBLE);
				titleView_.setVisibility(View.GONE);
			} else {
				titleView_.setVisibility(View.GONE);
				title_txt.setVisibility(View.GONE);
			}
			// Same precedence for the message, except message text leaves mesageView_ visible and
			// only a missing message hides it.
			if (messageView != null) {
				mesageView_.addView(messageView);
				message_txt.setVisibility(View.GONE);
			} else if (message != null) {
				message_txt.setText(message);
			} else {
				mesageView_.setVisibility(View.GONE);
			}
			// A button's listener must be set whenever its text is set, since a null listener
			// throws on click.
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The builder's listener field is read at click time rather than when Create
					// ran, and the dialog passed is the one this Create built.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// Both buttons; one button with the divider hidden; or the whole bar hidden when
			// neither text is set. A listener given without text still leaves its button hidden.
			if (positiveButtonText != null && negativeButtonText != null) {
				positiveButton.setText(positiveButtonText);
				negativeButton.setText(negativeButtonText);
			} else if (positiveButtonText != null && negativeButtonText == null) {
				positiveButton.setText(positiveButtonText);
				negativeButton.setVisibility(View.GONE);
				buttons_centre_line.setVisibility(View.GONE);
			} else if (positiveButtonText == null && negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				positiveButton.setVisibility(View.GONE);
				buttons_centre_line.setVisibility(View.GONE);
			} else {
				alert_bootom_buttons.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams p = win.getAttributes(); 
			// Window width is 85% of the screen, e.g. 1080 px → 918 px, with height wrapping the
			// content.
			p.width =(int)( ScreenTools.instance().getScreenWidth()*0.85);
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(p);
			return dialog;
		}
	}
}
