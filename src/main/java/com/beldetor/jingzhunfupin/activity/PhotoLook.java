/*
 * Shows photos from PersonDataBean's photo list full screen in a ViewPager, starting at the page
 * given by the position extra. The type extra picks the mode. "1" shows a delete control and sets
 * result code 3 when the screen closes; "2" is view-only; any other value leaves the list empty.
 * position follows the selected page, so delete removes that entry, then the pages are rebuilt and
 * a new adapter is set.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoLook extends BaseActivity implements View.OnClickListener {
    private ViewPager      viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private ImageButton     ib_return;
    private LinearLayout    ll_delete;
    /**
     * Starts empty and is replaced from PersonDataBean only for type "1" or "2".
     */
    private List<ImageBean> photoList = new ArrayList<>();
    /**
     * Index of the shown page, kept in step by onPageSelected and clamped after a delete.
     */
    private int             position;
    private List<View>      pageview;
    private String type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photolook);

        ib_return = (ImageButton) findViewById(R.id.btn_title_left);
        ib_return.setOnClickListener(this);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        position = intent.getIntExtra("position", 0);

        if (type.equals("1")) {
            photoList = PersonDataBean.getInstance().getList_photos();
            ll_delete.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            photoList = PersonDataBean.getInstance().getList_photos();
            ll_delete.setVisibility(View.GONE);
        }

        pageview = createPageViews();//生成需要显示的图片页面
        pagerAdapter = new PhotoPagerAdapter(pageview);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            //当前的页数
            @Override
            public void onPageSelected(int arg0) {
                position = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}

        });
    }

    /**
     * Builds one centered page per entry, with Glide loading each native path. It stops at the
     * first entry whose path is the literal 添加, so entries after that one get no page.
     */
    private List<View> createPageViews() {
        List<View> list = new ArrayList<>();
        String path;
        for (int i = 0; i < photoList.size(); i++) {
            path = photoList.get(i).getNativepath();
            if (path.equals("添加")) {
                break;
            }

            ImageView pp = new ImageView(this);
            Glide.with(getApplicationContext()).load(path).into(pp);

            LinearLayout layout = new LinearLayout(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp);
            layout.setGravity(Gravity.CENTER);
            layout.addView(pp);
            list.add(layout);
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 3 in type "1" before finishing, then still passes the key on to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(type.equals("1")){
                    setResult(3);
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                if(type.equals("1")){
                    setResult(3);
                }
                finish();
                break;
            case R.id.ll_delete:
                // The page index matches photoList because pages are built in list order from
                // index 0.
                photoList.remove(position);
                // The screen closes when a single entry is left. For example, [A, 添加] with A
                // deleted leaves [添加], and the screen finishes.
                if (photoList.size() == 1) {
                    if(type.equals("1")){
                        setResult(3);
                    }
                    finish();
                    break;
                }
                pageview = createPageViews();//生成需要显示的图片页面
                pagerAdapter = new PhotoPagerAdapter(pageview);
                viewPager.setAdapter(pagerAdapter);
                // Keeps the index on a real page. Deleting the last of three pages at index 2
                // leaves two pages and index 1; with no pages, min gives -1 and max lifts it to 0.
                position = Math.max(0, Math.min(position, pageview.size() - 1));
                viewPager.setCurrentItem(position);
                break;


        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }


    /**
     * Pages are built up front and handed in; this adapter only attaches and detaches them.
     */
    public  class PhotoPagerAdapter extends PagerAdapter {

        // 初始化adapter
        private List<View> pages;
        public PhotoPagerAdapter(List<View> list) {
            pages = list;
        }
        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View v, Object obj) {

            // instantiateItem returns the page view itself as the key, so an identity check is the
            // match.
            return v == obj;
        }
        // 销毁position位置的界面
        @Override
        public void destroyItem(View v, int position, Object arg2) {

            ((ViewPager) v).removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }
        // 获取界面数
        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }
        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(pages.get(position), 0);
            // The page was just added to the pager at child index 0, and the same view is returned
            // as its key.
            return pages.get(position);
        }
        // 初始化界面
        @Override
        public void startUpdate(View arg0) {

        }
        // 保存界面状态
        @Override
        public Parcelable saveState() {

            // No state is saved, so the pager restores nothing on its own.
            return null;
        }
        // 恢复界面状态
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
