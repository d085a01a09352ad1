package com.beldetor.jingzhunfupin.activity.workreport;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;

/**
 * 工作报告: the report page whose address comes in the "url" extra (a helper's, a first
 * secretary's or a region's report), shown in a WebView.
 */
public class WorkReport extends BaseActivity {

    private WebView webView;
    private String url;

    @Override
    protected void initView() {
        setContentView(R.layout.work_market_activty);
        ((TextView) findViewById(R.id.tv_title)).setText("工作报告");
        webView = (WebView) findViewById(R.id.webview);
        url = getIntent().getStringExtra("url");
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void handleResponse(String result) {
    }
}
