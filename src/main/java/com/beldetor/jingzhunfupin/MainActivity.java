package com.beldetor.jingzhunfupin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.village.NewsNoticePage;
import com.beldetor.jingzhunfupin.village.VillagePage;
import com.beldetor.jingzhunfupin.village.WorkTablePager;

/**
 * 主界面: 底部三个标签, 新闻公告、村情村貌、工作台
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout content;
    private TextView[] tabs;
    private View[] pages = new View[3];
    private VillagePage villagePage;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        content = (FrameLayout) findViewById(R.id.main_content);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_news), (TextView) findViewById(R.id.tab_village),
                (TextView) findViewById(R.id.tab_work)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    @Override
    protected void handleResponse(String result) {
    }

    /**
     * The news region picker either chose a city (rebuild the news tab) or confirmed leaving; back from SMS or
     * the message centre (Constants.flagJ) goes to the work table; a village profile saved or deleted
     * (HelpPoorSelcetBean.isOk) reloads the village tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.flagJ) {
            Constants.flagJ = false;
            showTab(2);
        }
        if (Constants.EXIT_CONFIRMED) {
            Constants.EXIT_CONFIRMED = false;
            finish();
        } else if (Constants.CITY_CHANGED) {
            Constants.CITY_CHANGED = false;
            content.removeView(pages[0]);
            pages[0] = null;
            showTab(0);
        }
        if (HelpPoorSelcetBean.isOk && villagePage != null) {
            villagePage.initView();
        }
    }

    /** 各标签页, 以 new X(this, this) 创建 */
    private View createPage(int index) {
        switch (index) {
            case 0:
                return new NewsNoticePage(this, this).createView();
            case 1:
                return (villagePage = new VillagePage(this, this)).createView();
            case 2:
                return new WorkTablePager(this, this).createView();
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (pages[index] == null) {
            pages[index] = createPage(index);
            if (pages[index] != null) {
                content.addView(pages[index]);
            }
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }
}
