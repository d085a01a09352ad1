/*
 * Hosts a two-tab message screen in which a ViewPager shows a receive page at index 0 and a send
 * page at index 1, both built in initData and held in pages, which the inner adapter reads by
 * position. Tab clicks and swipes both end in setCurrentItem or onPageSelected, which keep the
 * underline under the active tab. The write button opens a compose screen. The back button and the
 * back key both set Constants.flagJ and start MainActivity. On resume, a stored "type" of 100
 * jumps to the send tab.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.village.WorkMessageReceivePage;
import com.beldetor.jingzhunfupin.village.WorkMessageSendPage;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkMessageActivity extends  BaseActivity implements View.OnClickListener{
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout;
    private TextView leftLine;
    private TextView rightLine;
    private ImageView rightButton;
    private TextView titleView;
    private ImageView leftButton;
    private ViewPager viewPager;
    private List<BasePage> pages;
    private MessagePagerAdapter pagerAdapter;

    @Override
    protected void initView() {
setContentView(R.layout.workmessage);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightLine = (TextView) findViewById(R.id.right_line);
        leftLine = (TextView) findViewById(R.id.left_line);
        rightButton = (ImageView) findViewById(R.id.btn_right);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        leftLayout = (RelativeLayout) findViewById(R.id.left_ll);
        rightLayout = (RelativeLayout) findViewById(R.id.right_ll);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // Start with the receive tab underlined; the send tab's line stays hidden until index 1 is
        // selected.
        rightLine.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.write);
        titleView.setText("短信");
    }

    @Override
    protected void initData() {
        pagerAdapter = new MessagePagerAdapter();
        // pages must be filled before setAdapter below, because the adapter reads pages.size() for
        // its count and pages.get(position) to build each view.
        pages=new ArrayList<BasePage>(){};
        pages.add(new WorkMessageReceivePage(this));
        pages.add(new WorkMessageSendPage(this));
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab underlines in step when the user swipes instead of tapping a tab.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right://短信写信发送
                startActivity(new Intent(WorkMessageActivity.this, WorkSendcopytwoActivity.class));
                break;
            case R.id.btn_left://return
                Constants.flagJ=true;
                startActivity(new Intent(WorkMessageActivity.this, MainActivity.class));
                finish();
                break;
            // Tapping a tab sets the underline at once and moves the pager; the pager's
            // onPageSelected then sets the same visibility again, so both paths agree.
            case R.id.left_ll://vpager接收信息
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.right_ll://vpager发送信息
                rightLine.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;
        }
    }


    /**
     * The back key goes to MainActivity with flagJ set, like the left button, but it does not call
     * super, so the default back handling does not run here.
     */
    @Override
    public void onBackPressed() {
        Constants.flagJ=true;
        startActivity(new Intent(WorkMessageActivity.this, MainActivity.class));
    }

    /**
     * Builds each page's view on demand from pages; positions 0 and 1 match the order in which the
     * pages were added.
     */
    public class MessagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            BasePage page =pages.get(position);
            // A fresh view is created every time a position is instantiated, and page.initView
            // runs only after that view is in the container.
            View rootView = page.createView();
            container.addView(rootView);
            // 初始化页面数据
            page.initView();
            // The root view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return rootView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is dropped, and if the position comes back into range instantiateItem
            // builds a new one.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener  {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {

                case 0:

                    leftLine.setVisibility(View.VISIBLE);
                    rightLine.setVisibility(View.GONE);
                    break;
                case 1:

                    rightLine.setVisibility(View.VISIBLE);
                    leftLine.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored "type" of 100 selects the send tab once; writing 1 back stops later resumes
        // from switching again.
        if (PreferenceUtils.getInt2(this, "type")==100) {
            PreferenceUtils.putInt(this, "type", 1);
            viewPager.setCurrentItem(1);
        }
    }
}
