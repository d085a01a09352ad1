/*
 * Extends BaseActivity and overrides initView, initData and handleResponse, each with a body
 * containing no statements.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import com.beldetor.jingzhunfupin.activity.BaseActivity;

/**
 * 贷款列表
 */

public class DaikuanList extends BaseActivity {
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String result) {

	}
}
