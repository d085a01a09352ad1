/*
 * A base activity that registers itself as the application's current activity and with AppManager
 * on creation, hides the soft keyboard, and records the screen size. It provides empty click,
 * refresh and load-more hooks for subclasses to override, and a shared loading dialog that
 * showLoading and hideLoading control.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.AppManager;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.view.XListView;

public class BaseActivity extends Activity implements View.OnClickListener, XListView.RefreshListener {
	protected int screenWidth;
	protected int screenHeight;
	private LoadingDialog loadingDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared reference is cleared only if it still points here, so an activity that has
		// already become current is not cleared when an older one is destroyed.
		if (((MyApplication) MyApplication.getAppContext()).currentActivity == this) {
			((MyApplication) MyApplication.getAppContext()).currentActivity = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) MyApplication.getAppContext()).currentActivity = this;
		AppManager.addActivity(this);
		// The keyboard stays hidden on entry, and the window resizes when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

	}

	/**
	 * 初始化View
	 */
	protected void initViews() {
	}

	/**
	 * 事件监听
	 */
	public void onClick(View v) {

	}

	public void onRefresh() {
	}

	public void onLoadMore() {

	}

	public void showLoading(Activity context, String msg) {
		try {
			if (context != null && !context.isFinishing()) {
				// The dialog is built once and then reused, so msg only takes effect when the
				// dialog is first created. After hideLoading nulls the dialog, the next call
				// builds a new one with the new message.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context, msg);
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoading(Activity context) {
		try {
			if (context != null) {
				// A dialog that is not showing is kept and reused rather than nulled.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
