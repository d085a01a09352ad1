/*
 * Shows the static cunqing_shili layout under a title bar restyled here, with a white background,
 * dark title text and a grey back icon. initView builds and styles the views, and initData then
 * wires the back button, which simply finishes the activity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class Cunqingshili extends BaseActivity{

    private ImageView mBtnLeft;
    private TextView mTvTitle;
    private RelativeLayout mTitleBar;

    @Override
    protected void initView() {
        setContentView(R.layout.cunqing_shili);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnLeft = (ImageView) findViewById(R.id.btn_left);

        mTvTitle.setText("村情示例");
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        mTvTitle.setTextColor(Color.parseColor("#FF222222"));
        mBtnLeft.setBackgroundResource(R.mipmap.greyback);

    }

    @Override
    protected void initData() {
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This screen makes no request, so there is no response to handle.
     */
    @Override
    protected void handleResponse(String response) {

    }
}
