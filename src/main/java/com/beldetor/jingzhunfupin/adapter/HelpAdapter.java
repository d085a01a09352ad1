package com.beldetor.jingzhunfupin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;

/**
 * 求助列表适配器 (收到的求助 / 求助搜索). A keyword set by the search screen is shown in red in the
 * subjects.
 */
public class HelpAdapter extends BaseAdapter {

    private ArrayList<Help> helps;
    private Context context;
    private String keyword = "";

    public HelpAdapter(ArrayList<Help> helps, Context context) {
        this.helps = helps;
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return helps.size();
    }

    @Override
    public Object getItem(int position) {
        return helps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_help_receive_list, null);
            holder = new ViewHolder();
            holder.subjectText = (TextView) view.findViewById(R.id.item_help_subject);
            holder.stateText = (TextView) view.findViewById(R.id.item_help_state);
            holder.nameText = (TextView) view.findViewById(R.id.item_help_name);
            holder.timeText = (TextView) view.findViewById(R.id.item_help_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Help help = helps.get(position);
        String subject = help.getShSubject() == null ? "" : help.getShSubject();
        int at = StringUtils.isNotEmpty(keyword) ? subject.indexOf(keyword) : -1;
        if (at >= 0) {
            SpannableString span = new SpannableString(subject);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#E51A18")), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.subjectText.setText(span);
        } else {
            holder.subjectText.setText(subject);
        }
        // 1001 求助中, 1002 已解决, 1003 已评分
        if ("1001".equals(help.getShValidStsCd())) {
            holder.stateText.setText("求助中");
        } else if ("1002".equals(help.getShValidStsCd())) {
            holder.stateText.setText("已解决");
        } else if ("1003".equals(help.getShValidStsCd())) {
            holder.stateText.setText("已评分");
        } else {
            holder.stateText.setText("");
        }
        holder.nameText.setText(help.getShPvtNm());
        holder.timeText.setText(help.getCrtTime());
        return view;
    }

    class ViewHolder {
        TextView subjectText;
        TextView stateText;
        TextView nameText;
        TextView timeText;
    }
}
