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
import com.beldetor.jingzhunfupin.bean.BenefitProject;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;

/**
 * 公益项目列表适配器 (list and search). Each row shows the project's name and description; a
 * keyword set by the search screen is shown in red in the names.
 */
public class BenefitProjectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BenefitProject> projects;
    private String keyword = "";

    public BenefitProjectAdapter(Context context, ArrayList<BenefitProject> projects) {
        this.context = context;
        this.projects = projects;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_benefit_project, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
        TextView descText = (TextView) convertView.findViewById(R.id.tv_desc);
        BenefitProject project = projects.get(position);
        String name = project.getPwProjNm() == null ? "" : project.getPwProjNm();
        SpannableString span = new SpannableString(name);
        if (StringUtils.isNotEmpty(keyword)) {
            for (int at = name.indexOf(keyword); at >= 0; at = name.indexOf(keyword, at + keyword.length())) {
                span.setSpan(new ForegroundColorSpan(Color.RED), at, at + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        nameText.setText(span);
        descText.setText(project.getPwprojDesc());
        return convertView;
    }
}
