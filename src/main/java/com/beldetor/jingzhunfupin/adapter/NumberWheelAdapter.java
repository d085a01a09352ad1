package com.beldetor.jingzhunfupin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的Adapter
 */
public class NumberWheelAdapter extends AbstractWheelAdapter {

	/** 默认最大值 */
	public static final int DEFAULT_MAX_VALUE = 9;

	/** 默认最小值 */
	private static final int DEFAULT_MIN_VALUE = 0;

	// 值
	private int minValue;
	private int maxValue;

	// 格式
	private String format;

	private String label; // 单位文字
	private int labelPosition; // 0 在数字后, 1 在数字前

	/**
	 * 使用默认的最小值和最大值
	 * @param context the current context
	 */
	public NumberWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumberWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumberWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue. For example, with min 1990, index 5 shows 1995.
			int value = minValue + index;
			// The format receives the int value, so "%02d" turns 5 into "05". Without a format the
			// value is plain decimal text.
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are inclusive: min 0 and max 9 give 10 items. If max is below min the count is
		// zero or negative, so every index fails the range checks.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				// A passed-in view is reused as is. A new one is inflated only when none is given.
				convertView = this.getView(itemResourceId, parent);
			}
			TextView textView = this.getTextView(convertView, itemTextResourceId);
			if (null != textView) {
				CharSequence text = getItemText(index);
				if (null == text) {
					text = "";
				}
				// A null item text becomes "", so only the label shows. The label is added here
				// and not in getItemText, so callers of getItemText get the bare number.
				String l = this.label == null ? "" : this.label;
				text = labelPosition == 1 ? l + text : text + l;
				textView.setText(text);
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}

			return convertView;
		}
		// An index outside 0..count-1 yields no view at all.
		return null;
	}

	public void setLabel(String label, int position) { this.label = label; this.labelPosition = position; }
}
