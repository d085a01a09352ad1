/*
 * Shows a menu of three report entries plus a back button. Two entries open WorkReport with a page
 * address built from an ApiUrls base plus the sptpsnId passed in by the launching intent. The
 * third entry opens BangFuList with no extras.
 */
package com.beldetor.jingzhunfupin.activity.workreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;

public class WorkReportList extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private RelativeLayout helperLayout, areaLayout, personalLayout;
	/**
	 * Replaced in onCreate by the launching intent's extra, then appended to every report page
	 * address.
	 */
	private String sptpsnId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_workreportlist);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);

		areaLayout = (RelativeLayout) findViewById(R.id.rl_quyu);
		areaLayout.setOnClickListener(this);

		helperLayout = (RelativeLayout) findViewById(R.id.rl_bangfuren);
		helperLayout.setOnClickListener(this);

		personalLayout = (RelativeLayout) findViewById(R.id.rl_geren);
		personalLayout.setOnClickListener(this);
		
		sptpsnId = getIntent().getStringExtra("sptpsnId");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.rl_quyu:
			intent = new Intent(this, WorkReport.class);
			intent.putExtra("url", ApiUrls.governmentWorkReportPageUrl + sptpsnId);
			startActivity(intent);
			break;
		case R.id.rl_bangfuren:
			intent = new Intent(this, BangFuList.class);
			startActivity(intent);
			break;
		case R.id.rl_geren:
			String url = "";
			// The personal page depends on the account type code: 5001 and 8001 each select their
			// own base address. Any other type leaves url empty, so WorkReport receives an empty
			// string.
			if (PersonDataBean.getInstance().getAcctTypeCd().equals("5001")) {
				url = ApiUrls.helperWorkReportPageUrl + sptpsnId;
			} else if (PersonDataBean.getInstance().getAcctTypeCd().equals("8001")) {
				url = ApiUrls.firstSecretaryWorkReportPageUrl + sptpsnId;
			}
			intent = new Intent(this, WorkReport.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		}
	}

}
