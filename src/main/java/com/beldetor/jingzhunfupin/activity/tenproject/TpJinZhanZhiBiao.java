/*
 * Lists a project's yearly targets, using the project passed in the intent under "data", with no
 * network request. Entries with an empty target are dropped, and each remaining one becomes a row
 * with its year, the project's unit and the target value. When no entry remains, no adapter is set
 * and the list stays empty.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;

public class TpJinZhanZhiBiao extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ListView listView;

    private TenProjectChildBean project;
    /**
     * Holds only the entries that have a non-empty target. The adapter reads this list, and it is
     * filled once in onCreate.
     */
    private ArrayList<TenProjectChildBean.Target> targets = new ArrayList<>();

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tenproject_list);
        project = (TenProjectChildBean) getIntent().getExtras().getSerializable("data");
        backButton = (ImageView) findViewById(R.id.iv_tenproject_back);
        titleText = (TextView) findViewById(R.id.tv_tenproject_title);
        titleText.setText("查看年度指标");
        listView = (ListView) findViewById(R.id.ten_project_list);

        if (project.getTargetList() != null && project.getTargetList().size() > 0) {
            for (int i = 0; i < project.getTargetList().size(); i++) {
                // Entries with a year but no target are skipped, so a year never appears with a
                // blank value.
                if (StringUtils.isNotEmpty(project.getTargetList().get(i).getTarget())) {
                    targets.add(project.getTargetList().get(i));
                }
            }
            // With no usable entries, no adapter is set and the list view shows nothing.
            if (targets.size() > 0) {
                TargetAdapter adapter = new TargetAdapter();
                listView.setAdapter(adapter);
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    class TargetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call. convertView is not reused, which makes
            // each row independent of earlier ones.
            View view = LayoutInflater.from(TpJinZhanZhiBiao.this).inflate(R.layout.item_tenproject_year, null);
            TextView yearText = (TextView) view.findViewById(R.id.tv_tenproject_year);
            TextView targetText = (TextView) view.findViewById(R.id.tv_tenproject_target);
            // For example, year "2" with unit "户" gives the label "2年指标(户)".
            yearText.setText(targets.get(position).getYear() + "年指标(" + project.getUnitName() + ")");
            targetText.setText(targets.get(position).getTarget());
            return view;
        }
    }

    @Override
    protected void handleResponse(String json) {

    }
}
