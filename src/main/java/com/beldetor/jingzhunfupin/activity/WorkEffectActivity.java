/*
 * Shows the work-results screen as six swipeable pages under a tab indicator. initView binds the
 * title, back button, pager and indicator. initData sets the six tab titles, attaches
 * EffectPagerAdapter and binds the indicator to the pager. The adapter builds a fresh pager object
 * for each page it instantiates, and getPageTitle supplies the tab labels from titles.
 */
package com.beldetor.jingzhunfupin.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.indicate.TabPageIndicator;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.pager.CommunicationPager;
import com.beldetor.jingzhunfupin.pager.HelpPager;
import com.beldetor.jingzhunfupin.pager.PersonPager;
import com.beldetor.jingzhunfupin.pager.ProjectPager;
import com.beldetor.jingzhunfupin.pager.RankingPager;
import com.beldetor.jingzhunfupin.pager.TaizhangPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作成效
 */
public class WorkEffectActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TabPageIndicator tabIndicator;
    private String[] titles;
    /**
     * Filled in initData in the same order as titles, while the adapter builds its own instances
     * when a page is shown.
     */
    private List<BasePage> pages;
    private ViewPager viewPager;

    @Override
    protected void initView() {
        setContentView(R.layout.workeffectmain);
        viewPager = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView)findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);

        titleView.setText("工作成效");


        // 选项卡
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        // The back arrow just closes the screen.
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Titles are indexed by position, so their order must match the pager classes chosen in
        // instantiateItem.
        titles = new String[] { "帮扶","项目", "人员", "排行", "台账", "沟通"};
        pages = new ArrayList<BasePage>();
        pages.add(new HelpPager(this));
        pages.add(new ProjectPager(this));
        pages.add(new PersonPager(this));
        pages.add(new RankingPager(this));
        pages.add(new TaizhangPager(this));
        pages.add(new CommunicationPager(this));
        // The adapter is attached before the indicator is bound, so the indicator can read the
        // count and titles from it.
        viewPager.setAdapter(new EffectPagerAdapter());
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    protected void handleResponse(String result) {
    }

    public class EffectPagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid for positions 0 to 5, which is all getCount reports.
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call builds a new pager object and view, so a page that was destroyed and
            // shown again starts from a fresh state.
            View view = null;

            if(position == 0){
                view = new HelpPager(WorkEffectActivity.this).createView();
            }
            if(position == 1){
                view = new ProjectPager(WorkEffectActivity.this).createView();
            }
            if(position == 2){
                view = new PersonPager(WorkEffectActivity.this).createView();
            }
            if(position == 3){
                view = new RankingPager(WorkEffectActivity.this).createView();
            }
            if(position == 4){
                view = new TaizhangPager(WorkEffectActivity.this).createView();
            }
            if(position == 5){
                view = new CommunicationPager(WorkEffectActivity.this).createView();
            }

            // The new view is added to the container and returned as the page key, which
            // isViewFromObject checks by identity.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // A fixed count that must match the six titles and the six branches above.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    }
