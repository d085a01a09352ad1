package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * XListView 的下拉刷新头部: 状态 0 下拉刷新, 1 松开刷新, 2 正在刷新
 */
public class XHeaderView extends LinearLayout {

    private View container;
    private TextView hintText;

    public XHeaderView(Context context) {
        super(context);
        container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        hintText = (TextView) container.findViewById(R.id.header_hint_text);
    }

    public void setState(int state) {
        hintText.setText(state == 0 ? "下拉刷新" : state == 1 ? "松开刷新数据" : "正在加载...");
    }

    public void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = Math.max(height, 0);
        container.setLayoutParams(params);
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }
}
