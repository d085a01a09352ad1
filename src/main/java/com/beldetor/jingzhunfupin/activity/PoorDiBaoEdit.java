/*
 * Edits a single yes/no answer and, when the answer is yes, two extra text values, then hands the
 * result back to the calling activity. initView seeds the fields from the launching Intent's
 * extras and draws the matching state. onClick switches between the two states, with isDibao as
 * the single flag that both the view state and returnResult read. Leaving through the title button
 * or the hardware back key always goes through a confirmation dialog. Only the complete action
 * sets a result before finishing.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.StringUtils;

public class PoorDiBaoEdit extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout completeLayout;
	private RelativeLayout yesLayout;
	private RelativeLayout noLayout;
	private TextView detailText;
	private ImageView yesCheck;
	private ImageView noCheck;

	private String pvtpsnId = "";
	private String title = "";
	/**
	 * These three default to empty strings and are replaced only by non-empty extras, so the
	 * equals check in initView works even when an extra is missing.
	 */
	private String answer = "";
	private String standard = "";
	private String sum = "";
	/**
	 * Mirrors which option is checked. onClick compares against it so that tapping the already
	 * selected row changes nothing, and returnResult uses it to decide whether the two edit texts
	 * are sent back.
	 */
	private boolean isDibao = false;

	// 低保有三行
	private View topLine;
	private RelativeLayout standardLayout;
	private EditText standardEdit;
	private View bottomLine;
	private RelativeLayout sumLayout;
	private EditText sumEdit;

	@Override
	protected void initView() {
		setContentView(R.layout.a_poordibaoedit);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.textview_title);

		completeLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
		completeLayout.setOnClickListener(this);

		yesLayout = (RelativeLayout) findViewById(R.id.rl_shi);
		yesLayout.setOnClickListener(this);
		detailText = (TextView) findViewById(R.id.tv_detail);
		yesCheck = (ImageView) findViewById(R.id.im_shi);

		// 低保的三行
		topLine = findViewById(R.id.line1);
		standardLayout = (RelativeLayout) findViewById(R.id.rl_biaozhun);
		standardEdit = (EditText) findViewById(R.id.et_biaozhun);
		bottomLine = findViewById(R.id.line2);
		sumLayout = (RelativeLayout) findViewById(R.id.rl_sum);
		sumEdit = (EditText) findViewById(R.id.et_sum);

		noLayout = (RelativeLayout) findViewById(R.id.rl_fou);
		noLayout.setOnClickListener(this);
		noCheck = (ImageView) findViewById(R.id.im_fou);

		pvtpsnId = getIntent().getStringExtra("pvtpsnId");
		title = getIntent().getStringExtra("title");
		titleText.setText(title);
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("name"))) {
			answer = getIntent().getStringExtra("name");
		}
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("biaozhun"))) {
			standard = getIntent().getStringExtra("biaozhun");
		}
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("sum"))) {
			sum = getIntent().getStringExtra("sum");
		}

		// Only the exact string "是" selects the yes state. Any other value, including the empty
		// default, shows the no state.
		if (answer.equals("是")) {
			isDibao = true;
			yesCheck.setBackgroundResource(R.mipmap.red_circle_check_on);
			noCheck.setBackgroundResource(R.mipmap.red_circle_check_off);
			detailText.setVisibility(View.GONE);
			standardLayout.setVisibility(View.VISIBLE);
			sumLayout.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);

			// The edit boxes are prefilled only in this branch. If the answer arrives as no, any
			// incoming standard or sum is not shown, and switching to yes later reveals empty
			// boxes.
			if (StringUtils.isNotEmpty(standard)) {
				standardEdit.setText(standard);
			}
			if (StringUtils.isNotEmpty(sum)) {
				sumEdit.setText(sum);
			}

		} else {
			isDibao = false;
			yesCheck.setBackgroundResource(R.mipmap.red_circle_check_off);
			noCheck.setBackgroundResource(R.mipmap.red_circle_check_on);
			detailText.setVisibility(View.VISIBLE);
			standardLayout.setVisibility(View.GONE);
			sumLayout.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void handleResponse(String text) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the dialog's
		// confirm button finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			showExitDialog();
			break;
		case R.id.ll_wancheng:
			// 隐藏键盘
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the clicked view's window token before the activity
			// closes.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			returnResult();
			break;
		case R.id.rl_shi:
			// The guard skips redrawing when yes is already selected. This block must stay in step
			// with the matching block in initView, or the two paths will show different layouts
			// for the same state.
			if (!isDibao) {
				isDibao = true;
				yesCheck.setBackgroundResource(R.mipmap.red_circle_check_on);
				noCheck.setBackgroundResource(R.mipmap.red_circle_check_off);
				detailText.setVisibility(View.GONE);
				standardLayout.setVisibility(View.VISIBLE);
				sumLayout.setVisibility(View.VISIBLE);
				topLine.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_fou:
			if (isDibao) {
				isDibao = false;
				yesCheck.setBackgroundResource(R.mipmap.red_circle_check_off);
				noCheck.setBackgroundResource(R.mipmap.red_circle_check_on);
				detailText.setVisibility(View.VISIBLE);
				standardLayout.setVisibility(View.GONE);
				sumLayout.setVisibility(View.GONE);
				topLine.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// 确认是否退出编辑的对话框
	private void showExitDialog() {
		// Confirming calls finish without setResult, so the caller sees Android's cancelled result
		// and receives no edited data.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.show();

		TextView contentText = (TextView) dialog
				.findViewById(R.id.content_textview);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
		Button sureButton = (Button) dialog.findViewById(R.id.sure_button);

		contentText.setText("是否退出编辑");

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PoorDiBaoEdit.this.finish();
			}
		});

	}

	// 返回编辑结果并关闭页面
	private void returnResult() {
		Intent intent = new Intent();
		// The flag is always included. The two texts are added only for yes, so on a no answer the
		// caller finds no subalwStandards or subalwMoney extras. The texts are passed exactly as
		// typed, with no check, and may be empty.
		intent.putExtra("isDibao", isDibao);
		if (isDibao) {
			intent.putExtra("subalwStandards", standardEdit.getText().toString());
			intent.putExtra("subalwMoney", sumEdit.getText().toString());
		}
		// The caller receives result code 1009 for every completed edit, whether the answer is yes
		// or no.
		setResult(1009, intent);
		finish();
	}
}
