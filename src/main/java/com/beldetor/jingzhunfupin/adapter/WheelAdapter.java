package com.beldetor.jingzhunfupin.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滚轮的Adapter
 */
public interface WheelAdapter {
	
	/**
	 * 返回View
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 展示没有内容的View 
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册数据观察者
	 * @param observer the observer to register
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据观察者
	 * @param observer the observer to remove
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * 返回Size大小
	 * @return the items count
	 */
	int getItemsCount();
}
