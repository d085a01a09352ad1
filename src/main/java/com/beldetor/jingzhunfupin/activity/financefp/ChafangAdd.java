/*
 * Subclasses BaseActivity and overrides its view, data and response hooks with bodies that take no
 * action.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import com.beldetor.jingzhunfupin.activity.BaseActivity;

public class ChafangAdd extends BaseActivity {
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
