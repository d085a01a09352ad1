package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * XListView 的加载更多底部: 状态 0 查看更多, 1 松开载入更多, 2 正在加载
 */
public class XFooterView extends LinearLayout {

    private View content;
    private TextView hintText;

    public XFooterView(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout.findViewById(R.id.footer_content);
        hintText = (TextView) layout.findViewById(R.id.footer_hint_text);
    }

    public void setState(int state) {
        hintText.setText(state == 0 ? "查看更多" : state == 1 ? "松开载入更多" : "正在加载...");
    }

    public void setBottomMargin(int height) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.bottomMargin = Math.max(height, 0);
        content.setLayoutParams(params);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = 0;
        content.setLayoutParams(params);
    }

    public void show() {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(params);
    }
}
