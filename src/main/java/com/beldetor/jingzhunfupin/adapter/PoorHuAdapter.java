package com.beldetor.jingzhunfupin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PoorHuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 贫困户档案列表适配器 (关联贫困档案). Each row shows the household's name and address with a box to
 * tick; getSelectedItems returns the ticked rows in list order.
 */
public class PoorHuAdapter extends BaseAdapter {

    private Context context;
    private List<PoorHuBean.UseBean> beans;
    private boolean[] checked;

    public PoorHuAdapter(Context context, List<PoorHuBean.UseBean> beans) {
        this.context = context;
        this.beans = beans == null ? new ArrayList<PoorHuBean.UseBean>() : beans;
        this.checked = new boolean[this.beans.size()];
    }

    public List<PoorHuBean.UseBean> getSelectedItems() {
        List<PoorHuBean.UseBean> selected = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            if (checked[i]) {
                selected.add(beans.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poor_hu, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(beans.get(position).pvtpsnName);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(beans.get(position).pvtAddress);
        CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_select);
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked[position]);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;
            }
        });
        return convertView;
    }
}
