/*
 * Builds and shows a themed confirmation dialog with a title, a message, an edit field and up to
 * three buttons, and also a separate progress dialog. Callers construct it, then set the title,
 * message, button orientation and click listeners, then call show(). show() inflates the layout,
 * looks up the views and applies those stored values. Setters that touch views or the dialog
 * (captions, visibility, cancelable) work only after show() has run, because those fields stay
 * null until then. Button captions come from Dictionary with English fallbacks, and the edit field
 * is a static shared by all instances.
 */
package com.ec.rpc.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.R;

/*
 * This code helps to create a proper custom dialog box for all the screens
 * that helps to pop up confirmation boxes
 */

public class CustomDialog {
	Context cntx;
	TextView alerTitleText;
	TextView alertMessageText;
	String alertTitle, alertMessage;
	View.OnClickListener okClickListener, cancelClickListener,
			rateClickListener;
	Button ok, cancel, rate;
	LinearLayout buttonsLayout;
	/**
	 * Read by show() when sizing the buttons and the tablet layout, so it must be set before
	 * show() to take effect.
	 */
	int orientation = LinearLayout.HORIZONTAL;
	int buttonType;
	/**
	 * Static, so it holds the edit field of whichever instance called show() most recently;
	 * getEditTextValue and the edit setters on any instance act on that view.
	 */
	public static EditText editMessage;
	boolean isRedownloadEnable = false;
	Dialog dialog;

	public CustomDialog() {

	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The showAuto flag is not read here; the dialog appears only when show() is called.
	 */
	public CustomDialog(Context cntx, String title, String message,
			boolean showAuto) {
		this.cntx = cntx;
		this.alertTitle = title;
		this.alertMessage = message;
	}

	/**
	 * The single string becomes the title and the message stays null.
	 */
	public CustomDialog(Context cntx, String message, boolean showAuto) {
		this.cntx = cntx;
		this.alertTitle = message;
	}

	/**
	 * Needs the dialog created by show() or showProgressView(); the field is null before either
	 * runs.
	 */
	public boolean isAlterWindowShowing() {
		return dialog.isShowing();
	}

	public int getButtonLayOrientation() {
		return orientation;
	}

	public String getEditTextValue() {
		return editMessage.getText().toString();
	}

	public void setButtonLayOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setDialogCancelable(boolean status) {
		dialog.setCancelable(status);
	}

	public void setCancelButtonClickListener(
			View.OnClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}

	/**
	 * Like the other caption and visibility setters, this needs the button that show() looks up,
	 * so call it afterwards.
	 */
	public void setCancelButtonVisible(int status) {
		cancel.setVisibility(status);
	}

	public void setCancelCaption(String title) {
		cancel.setText(title);
	}

	/**
	 * Title and message are copied into the views only inside show(), so a change made after
	 * show() is not displayed.
	 */
	public void setDialogMessage(String message) {
		alertMessage = message;
	}

	public void setDialogTitle(String title) {
		alertTitle = title;
	}

	public void setDialogueMessageVisible(int isVisible) {
		alertMessageText.setVisibility(isVisible);
	}

	public void setCanceledOnTouchOutside(Boolean val) {
		dialog.setCanceledOnTouchOutside(val);
	}

	public void setDialogueTitleVisible(int isVisible) {
		alerTitleText.setVisibility(isVisible);
	}

	public void setEditTextValue(String message) {
		editMessage.setText(message);
	}

	public void setEditTextVisible(int isVisible) {
		editMessage.setVisibility(isVisible);
	}

	/**
	 * Stored listeners are attached only in show(). A listener given here replaces the default
	 * dismiss action, so it must dismiss the dialog itself if the dialog should close.
	 */
	public void setOkButtonClickListener(View.OnClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}

	public void setOkButtonVisible(int status) {
		ok.setVisibility(status);
	}

	public void setOkCaption(String title) {
		ok.setText(title);
	}

	public void setRateButtonClickListener(
			View.OnClickListener rateClickListener) {
		this.rateClickListener = rateClickListener;
	}

	public void setRateButtonVisible(int status) {
		rate.setVisibility(status);
	}

	public void setRateCaption(String title) {
		rate.setText(title);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Each call builds a new Dialog and reassigns every view field, so any earlier dialog is no
	 * longer reachable through this object.
	 */
	public void show() {
		dialog = new Dialog(cntx);
		dialog = new Dialog(cntx, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.custom_dialog);

		RelativeLayout linearParent = (RelativeLayout) dialog
				.findViewById(R.id.alert_layout_root);
		RelativeLayout relParent = (RelativeLayout) dialog
				.findViewById(R.id.alert_layout);

		buttonsLayout = (LinearLayout) dialog
				.findViewById(R.id.buttons_layout);
		alerTitleText = (TextView) dialog
				.findViewById(com.ec.rpc.widget.R.id.title);
		alertMessageText = (TextView) dialog
				.findViewById(com.ec.rpc.widget.R.id.message);

		TextView divider = (TextView) dialog.findViewById(R.id.divider);
		editMessage = (EditText) dialog.findViewById(R.id.edit_message);
		if (SystemUtils.isTablet()) {
			editMessage.setTextSize(18);
		} else {
			editMessage.setTextSize(13);
		}
		editMessage.setGravity(Gravity.TOP);
		editMessage.requestFocus();

		buttonsLayout.setOrientation(getButtonLayOrientation());
		if (Utils.isTablet(cntx)) {
			alerTitleText.setTextAppearance(cntx,
					android.R.style.TextAppearance_Medium);
			alertMessageText.setTextAppearance(cntx,
					android.R.style.TextAppearance_Medium);
		} else {
			alerTitleText.setTextAppearance(cntx,
					android.R.style.TextAppearance_Small);
			alertMessageText.setTextAppearance(cntx,
					android.R.style.TextAppearance_Small);
		}
		alerTitleText.setTextColor(Color.WHITE);
		alertMessageText.setTextColor(Color.WHITE);

		ok = (Button) dialog.findViewById(R.id.bt_ok);
		cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		rate = (Button) dialog.findViewById(R.id.bt);
		// The rate button starts hidden on every show(); calling setRateButtonVisible afterwards
		// reveals it.
		setRateButtonVisible(View.GONE);
		// Stacked buttons each get a fixed width of 380 pixels.
		if (getButtonLayOrientation() == LinearLayout.VERTICAL) {
			ok.setWidth(380);
			cancel.setWidth(380);
			rate.setWidth(380);
		}

		String okTitle = "OK";
		String cancelTitle = "Cancel";

		// Any exception from the dictionary lookup falls back to both English captions.
		try {
			okTitle = Dictionary.getWord("LABEL_DOWNLOAD_OK");
			cancelTitle = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");

			// fall back to default captions when the dictionary has no translation
			if (okTitle == null || okTitle.isEmpty() ||  okTitle.equals("LABEL_DOWNLOAD_OK")) {
				okTitle = "OK";
			}
			if (cancelTitle == null || cancelTitle.isEmpty() ||  cancelTitle.equals("LABEL_DOWNLOAD_CANCEL")) {
				cancelTitle = "Cancel";
			}
			
		} catch (Exception e) {
			okTitle = "OK";
			cancelTitle = "Cancel";
		}
		ok.setText(okTitle);
		cancel.setText(cancelTitle);

		
		// Below API 12 the inner layout is sized to ViewManager's maximum screen width minus 20,
		// e.g. 800 becomes 780.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			RelativeLayout.LayoutParams lltelephoneLp = ViewManager
					.relativeLayoutParams(
							ViewManager.getScreenWidthMax(cntx) - 20,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			relParent.setLayoutParams(lltelephoneLp);
		}
		// On tablets the root layout is fixed at 480 wide, or 400 when the buttons stack
		// vertically.
		if (Utils.isTablet(cntx)) {
			int width = 480;
			if (getButtonLayOrientation() == LinearLayout.VERTICAL) {
				width = 400;
			}
			RelativeLayout.LayoutParams lltelephoneLp = ViewManager
					.relativeLayoutParams(
							width,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearParent.setLayoutParams(lltelephoneLp);
		}
		// A null title hides only the divider; the title view itself stays in the layout.
		if (alertTitle != null) {
			alerTitleText.setText(alertTitle);
		} else {
			divider.setVisibility(View.GONE);
		}
		alertMessageText.setText(alertMessage);

		// Any button with no stored listener gets one that just dismisses the dialog.
		if (okClickListener != null) {
			ok.setOnClickListener(okClickListener);
		} else {
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}

		if (cancelClickListener != null) {

			cancel.setOnClickListener(cancelClickListener);

		} else {

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}

		if (rateClickListener != null) {
			rate.setOnClickListener(rateClickListener);
		} else {
			rate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
		// The dialog is shown only when a context was supplied.
		if (cntx != null)
			dialog.show();
	}

	/**
	 * The passed view becomes the whole content under the progress theme and replaces any dialog
	 * this object held.
	 */
	public void showProgressView(View view) {
		dialog = new Dialog(cntx,
				com.ec.rpc.widget.R.style.Theme_CustomProgress);
		dialog.setContentView(view);
		// Returning true consumes every key, so Back never closes this dialog directly. Instead,
		// Back asks the view's context to hide its processing state when that context is a
		// BaseFragmentActivity.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (view.getContext() != null) {
						if (view.getContext() instanceof BaseFragmentActivity) {
							((BaseFragmentActivity) view.getContext())
									.hideProcessing();
						}
					}
				}
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * A flag kept for callers and read back through getRedownload; show() does not consult it.
	 */
	public void setRedownload(boolean isRedownload) {
		this.isRedownloadEnable = isRedownload;
	}

	public boolean getRedownload() {
		return this.isRedownloadEnable;
	}

	/**
	 * Logs the dismissal and asks the owning activity to hide its processing state, checking
	 * BaseActivity before BaseFragmentActivity. Contexts of other types are only logged.
	 */
	public class DialogDismissListener implements
			DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface arg0) {
			Logger.log("Dialog Dismissed" + cntx);
			if (cntx instanceof BaseActivity) {
				((BaseActivity) cntx).hideProcessing();
			} else if (cntx instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) cntx).hideProcessing();
			}
		}
	}

}
