/*
 * Offers four fixed choices (county, village, household, person) for picking a project's
 * beneficiaries, and tapping one opens ProjectBenefitListActivity with type code 0001 to 0004 by
 * row. All setup happens in onCreate. The static ProjectAddActivity.benefitChanged flag links the
 * screens: it is cleared on create and checked on every resume, so once a later screen sets it,
 * returning here closes this screen as well.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class ProjectBenefitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回图标
     */
    private ImageView backButton;

    /**
     * 受惠名单列表
     */
    private ListView benefitList;

    /**
     * Row labels; their order fixes the code each row sends, row 0 giving 0001.
     */
    String[] choices = {"选择县", "选择村", "选择户", "选择人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_benefit);
        // Cleared here so a true value left from an earlier pass doesn't close this screen on its
        // first onResume.
        ProjectAddActivity.benefitChanged = false;
        // 返回图标
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        // 受惠名单列表
        benefitList = (ListView) findViewById(R.id.project_benefit_list);
        BenefitAdapter adapter = new BenefitAdapter();
        benefitList.setAdapter(adapter);
        benefitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectBenefitActivity.this, ProjectBenefitListActivity.class);
                // Position maps to a code, e.g. tapping row 2 (选择户) sends type 0003; getCount is
                // 4, so only positions 0 to 3 occur.
                if (position == 0) {
                    intent.putExtra("type", "0001");
                } else if (position == 1) {
                    intent.putExtra("type", "0002");
                } else if (position == 2) {
                    intent.putExtra("type", "0003");
                } else if (position == 3) {
                    intent.putExtra("type", "0004");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True means a screen opened from here has changed the beneficiaries, so this chooser
        // closes instead of showing again.
        if(ProjectAddActivity.benefitChanged){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    class BenefitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return choices.length;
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
            // Inflates a new row on every call without reusing convertView; with four rows this
            // costs little.
            View view = LayoutInflater.from(ProjectBenefitActivity.this).inflate(R.layout.i_project_benefit, null);
            TextView tv = (TextView) view.findViewById(R.id.benefit_tv_name);
            tv.setText(choices[position]);
            return view;
        }

    }

    /**
     * Left empty, together with initData and handleResponse: this screen sets up in onCreate and
     * sends no request, so there is no response to handle.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }
}
