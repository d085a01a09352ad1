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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;

/**
 * 案例列表适配器 (我的案例 / 案例搜索 / 案例收藏). mode: 0 search of all cases, 1 my cases,
 * 2 favourites. A keyword set by the search screen is shown in red in the titles.
 */
public class CaseListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Case> cases;
    private int mode;
    private String keyword = "";

    public CaseListAdapter(Context context, ArrayList<Case> cases, int mode) {
        this.context = context;
        this.cases = cases;
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public Object getItem(int position) {
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_case_center, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_case_name);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_case_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_case_date);
            holder.topImage = (ImageView) convertView.findViewById(R.id.item_case_top);
            holder.caseImage = (ImageView) convertView.findViewById(R.id.item_case_image);
            holder.headImage = (ImageView) convertView.findViewById(R.id.item_case_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Case c = cases.get(position);

        String title = c.getNtcTitleNm() == null ? "" : c.getNtcTitleNm();
        SpannableString span = new SpannableString(title);
        if (StringUtils.isNotEmpty(keyword)) {
            for (int at = title.indexOf(keyword); at >= 0; at = title.indexOf(keyword, at + keyword.length())) {
                span.setSpan(new ForegroundColorSpan(Color.RED), at, at + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.titleText.setText(span);

        // 我的案例 shows only my own cases, so the publisher line is left out there.
        if (mode == 1) {
            holder.nameText.setVisibility(View.GONE);
            holder.headImage.setVisibility(View.GONE);
        } else {
            holder.nameText.setText(c.getAcctNm() + " " + roleName(c.getAcctTypeCd()));
            if (StringUtils.isNotEmpty(c.getAcctAvtrAddr())) {
                String avatar = c.getAcctAvtrAddr().startsWith("/") ? c.getAcctAvtrAddr().substring(1) : c.getAcctAvtrAddr();
                Glide.with(context).load(ApiUrls.fileBaseUrl + avatar).into(holder.headImage);
            } else {
                holder.headImage.setImageResource(R.mipmap.icon_case_center);
            }
        }

        if (StringUtils.isNotEmpty(c.getFileUrl())) {
            holder.caseImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(ApiUrls.fileBaseUrl + c.getFileUrl().split(",")[0]).into(holder.caseImage);
        } else {
            holder.caseImage.setVisibility(View.GONE);
        }
        holder.topImage.setVisibility("1".equals(c.getTopFlag()) ? View.VISIBLE : View.GONE);
        holder.dateText.setText(c.getIssueTime());
        return convertView;
    }

    private static String roleName(String acctTypeCd) {
        if ("8001".equals(acctTypeCd)) {
            return "第一书记";
        } else if ("5001".equals(acctTypeCd)) {
            return "扶贫干部";
        } else if ("6001".equals(acctTypeCd)) {
            return "扶贫系统管理员";
        } else if ("7001".equals(acctTypeCd)) {
            return "党员";
        }
        return "";
    }

    static class ViewHolder {
        TextView titleText;
        TextView nameText;
        TextView dateText;
        ImageView topImage;
        ImageView caseImage;
        ImageView headImage;
    }
}
