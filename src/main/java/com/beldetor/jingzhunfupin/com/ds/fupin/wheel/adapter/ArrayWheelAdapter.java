package com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter;

import android.content.Context;

import com.beldetor.jingzhunfupin.adapter.AbstractWheelAdapter;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.StreetBean;

/**
 * 数组滚轮 Adapter. type 0: 显示 toString(); 1: City 的名称; 2: StreetBean 的名称
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

    private final T[] items;
    private final int type;

    public ArrayWheelAdapter(Context context, T[] items) {
        this(context, items, 0);
    }

    public ArrayWheelAdapter(Context context, T[] items, int type) {
        super(context);
        this.items = items;
        this.type = type;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        T item = items[index];
        if (type == 1) {
            return ((City) item).getCityName();
        }
        if (type == 2) {
            return ((StreetBean) item).getRegnNm();
        }
        return item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
