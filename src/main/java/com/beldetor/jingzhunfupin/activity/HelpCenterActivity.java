package com.beldetor.jingzhunfupin.activity;

import android.view.View;

import com.beldetor.jingzhunfupin.R;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.help_center);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String result) {
    }
}
