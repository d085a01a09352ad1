/*
 * A plain holder pairing a row's icon ImageView with any tag object.
 */
package com.beldetor.jingzhunfupin.view;

import android.widget.ImageView;

public class ViewHolder {

		public ImageView icon;

	public Object tag;


}
