package com.beldetor.jingzhunfupin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收者: 保存注册 id ("JPushID", 登录时上报); 用户点开通知时置 "isJiGuang",
 * 打开通知所指的界面 (新闻通知带 "newsid" 打开详情, 其余消息打开消息中心)。
 * 被打开的界面读取 "isJiGuang" 与推送附加信息, 返回时回到消息中心并清除该标记。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            PreferenceUtils.putEncryptedString(context, "JPushID", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PreferenceUtils.putBoolean(context, "isJiGuang", true);
            Intent open = new Intent(context, WorkMsgCenterActivity.class);
            if (isNews(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                // NewsNoticeDetailsActivity reads "newsid" from these extras itself.
                open.setClassName(context, "com.beldetor.jingzhunfupin.activity.NewsNoticeDetailsActivity");
            }
            open.putExtras(bundle);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(open);
        }
    }

    private boolean isNews(String extra) {
        if (!StringUtils.isNotEmpty(extra)) {
            return false;
        }
        try {
            return new JSONObject(extra).has("newsid");
        } catch (JSONException e) {
            return false;
        }
    }
}
