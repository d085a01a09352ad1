package com.beldetor.jingzhunfupin.activity.financefp;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.webview.leadingPolicyWebActivity;
import com.beldetor.jingzhunfupin.village.BasePage;

/**
 * 金融扶贫 (the work table's loan tile, extra "sptpsnId"): the loan applications of the helper's
 * households, pending (待处理) and handled (已处理), and the loan-policy page.
 */
public class LoanApplyAddEdit extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView pendingTab;
    private TextView readTab;
    private BasePage[] pages;

    @Override
    protected void initView() {
        setContentView(R.layout.a_loan_apply);
        ((TextView) findViewById(R.id.tv_title)).setText("金融扶贫");
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tv_rights).setOnClickListener(this);
        pendingTab = (TextView) findViewById(R.id.tv_pending);
        readTab = (TextView) findViewById(R.id.tv_read);
        pendingTab.setOnClickListener(this);
        readTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        String sptpsnId = getIntent().getStringExtra("sptpsnId");
        pages = new BasePage[]{new PendingWorkMessagePage(this, sptpsnId), new ReadWorkMessagePage(this, sptpsnId)};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages[position].createView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        pendingTab.setSelected(position == 0);
        readTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_rights:
                startActivity(new Intent(this, leadingPolicyWebActivity.class));
                break;
            case R.id.tv_pending:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_read:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void handleResponse(String result) {
    }
}
