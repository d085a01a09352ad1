/*
 * Keeps one static Toast for the whole app and only changes its text on later calls, so a new
 * message replaces the one showing instead of queueing behind it.
 */
package com.beldetor.jingzhunfupin.util;

import android.content.Context;
import android.widget.Toast;

/**
 *
 *
 * 消息提示工具类
 *
 */
public class ToastUtils {
	private static Toast toast = null;

	public static void show(Context context, String message){
		if (toast == null){
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}else{
			toast.setText(message);
		}
		toast.show();
	}

	public static void show(Context context, int messageId){
		if (toast == null){
			toast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT);
		}else{
			// Resolves the string id through the context the toast was first created with.
			toast.setText(messageId);
		}
		toast.show();
	}

	/**
	 * 同 {@link #show(Context, String)}
	 */
	public static void showToast(Context context, String message){
		show(context, message);
	}
}
