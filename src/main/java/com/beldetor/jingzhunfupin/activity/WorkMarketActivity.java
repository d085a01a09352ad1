package com.beldetor.jingzhunfupin.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * A third-party service from the work table's dynamic icons (iconRlListUrl): its page (extra
 * "iconUrl") under its name ("iconName"), opened for the service's account ("thirdPartyAcct",
 * "publicKey").
 */
public class WorkMarketActivity extends BaseActivity {

    private WebView webView;
    private String iconUrl;
    private String thirdPartyAcct;
    private String publicKey;

    @Override
    protected void initView() {
        setContentView(R.layout.work_market_activty);
        webView = (WebView) findViewById(R.id.webview);
        iconUrl = getIntent().getStringExtra("iconUrl");
        thirdPartyAcct = getIntent().getStringExtra("thirdPartyAcct");
        publicKey = getIntent().getStringExtra("publicKey");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("iconName"));
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.outin, R.anim.out);
            }
        });
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(iconUrl + (iconUrl.contains("?") ? "&" : "?") + "thirdPartyAcct=" + Uri.encode(thirdPartyAcct)
                + "&publicKey=" + Uri.encode(publicKey));
    }

    @Override
    protected void handleResponse(String result) {
    }
}
