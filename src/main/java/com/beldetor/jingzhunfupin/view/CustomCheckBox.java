/*
 * Builds a vertical column of check boxes, one per MultiBean, and keeps a live list of the beans
 * whose boxes are ticked. setCheckBoxs creates the rows once, and each row holds an inflated check
 * box followed by a thin separator. Each box carries its bean as its tag. One shared change
 * listener adds the tagged bean to the selection list or removes it, so pre-ticking boxes from the
 * saved index list also fills that list.
 */
package com.beldetor.jingzhunfupin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.MultiBean;

import java.util.ArrayList;
import java.util.List;

public class CustomCheckBox extends LinearLayout{

	/**
	 * Holds every box created, and its emptiness is what lets setCheckBoxs build the rows only
	 * once.
	 */
	private List<CheckBox> checkBoxes;
	private Context context;
	private TextView separatorView;

	//勾选框的方向：纵向
	private static final int VERTICAL = 1;
	/**
	 * Keeps beans in the order they were ticked: a bean is appended on check and removed on
	 * uncheck, matched by equals.
	 */
	private List<MultiBean> selectedBeans;

	public CustomCheckBox(Context context) {
		this(context, null);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// The value 1 is the same as LinearLayout's own vertical constant, so it can be passed
		// straight to setOrientation.
		setOrientation(VERTICAL);
		checkBoxes = new ArrayList<CheckBox>();
		selectedBeans = new ArrayList<>();
	}

	/** 设置方向 */
	private void applyOrientation(int orientation) {
		setOrientation(orientation);
	}

	/**
	 * Returns the live selection list itself, so later ticks and unticks show up in a list the
	 * caller already holds.
	 */
	public List<MultiBean> getSelectedBoxContents() {
		return selectedBeans;
	}

	public void setCheckBoxs(List<MultiBean> multiBeans,List<Integer> flags) {
		// Rows are built only on the first call with a non-null list, and once boxes exist any
		// later call does nothing.
		if (multiBeans != null && checkBoxes.isEmpty()) {
			//控件数量
			int contentNum = multiBeans.size();
			// Forcing vertical here means the orientation check below always passes.
			applyOrientation(VERTICAL);
			//getOrientation获得方向
			if (getOrientation() == VERTICAL) {
				//按行排列
				for (int i = 0; i < contentNum/1; i++) {
					//每一行
					LinearLayout rowLayout = new LinearLayout(context);
					rowLayout.setOrientation(VERTICAL);
					//布局参数
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

					//每一行多列
					for (int j = 0; j < 1; j++) {
						// With one column per row, the index i*1+j reduces to i, so row i holds
						// exactly bean i and its position i is compared against the flags.
						addCheckBox(rowLayout, multiBeans.get(i*1+j), i*1+j,flags);
					}
					//每一行加入容器
					addView(rowLayout, linearParams);
				}
			}
		}
	}

	/**
	 * @description 将CHECKBOX及其下方的分隔线加到一行的布局中
	 * @param hLayout 容纳CHECKBOX的LinearLayout
	 * @param content CHECKBOX内容
	 * @param i CHECKBOX的序号
	 * @param flags 需要选中的CHECKBOX序号
	 */
	private void addCheckBox(LinearLayout hLayout,final MultiBean content,int i,final List<Integer> flags) {
		CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox_edit, null);
		checkBox.setText(content.getName());
		checkBox.setTag(content);
		checkBox.setTextSize(15f);
		checkBox.setTextColor(Color.parseColor("#88000000"));
		// The listener is attached before the saved flags are applied below, so boxes ticked from
		// the flags are also added to selectedBeans.
		checkBox.setOnCheckedChangeListener(checkedListener);
		checkBoxes.add(checkBox);
		//布局参数
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearParams.gravity= Gravity.CENTER_VERTICAL;
		linearParams.weight=1;
		hLayout.addView(checkBox, linearParams);


		separatorView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_singline, null);
		// The separator spans the full width and is 3 pixels tall, and separatorView only ever
		// refers to the most recent one.
		hLayout.addView(separatorView,LayoutParams.MATCH_PARENT,3);

		//与保存的选中复选框序号对应
		for(int j=0;j<flags.size();j++){
			// An index listed twice just sets checked again, which does not fire the listener a
			// second time, so the bean is not added twice.
			if(i==flags.get(j))
				checkBox.setChecked(true);
		}
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// The tag set in addCheckBox is the bean itself. Removal drops only the first bean
			// that is equal to it.
			if (b)
				selectedBeans.add((MultiBean)compoundButton.getTag());
			else
				selectedBeans.remove((MultiBean)compoundButton.getTag());
		}
	};

}
