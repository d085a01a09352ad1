/*
 * Shows the village-situation screen: initView inflates the layout and sets the title, loadData
 * and handleMessage are empty, and onClick either finishes the screen or opens
 * CunQingCunMaoSearchActivity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * 村情村貌页
 */
public class CunQingCunMaoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imageView;

	@Override
	protected void initView() {
		setContentView(R.layout.cunqing_cunmao);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.cunqingcunmao);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void handleMessage(String msg) {
	}

	/**
	 * Dispatches on view id; any id other than the two title-bar buttons does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent1 = new Intent();
			intent1.setClass(this, CunQingCunMaoSearchActivity.class);
			startActivity(intent1);
			break;
		}
	}
}
