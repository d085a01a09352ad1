package com.beldetor.jingzhunfupin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表加载中的占位适配器: 一行 "加载中..."，在搜索结果回来之前放进结果列表。
 */
public class LoadingDialog extends BaseAdapter {

    private final Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(30, 30, 30, 30);
        return text;
    }
}
