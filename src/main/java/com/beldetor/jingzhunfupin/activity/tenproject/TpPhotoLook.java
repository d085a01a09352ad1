/*
 * Full-screen photo viewer that pages left and right through the photo list held by the
 * PersonDataBean singleton, starting at the "position" extra. buildPhotoPages turns each photo
 * before the "添加" entry into a centered ImageView page, with Glide loading the stored native path.
 * PhotoPagerAdapter then adds and removes these prebuilt pages in the ViewPager. The title button
 * and the back key both close the screen.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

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
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class TpPhotoLook extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ViewPager viewPager;
    /**
     * Starts as the page index from the intent, defaulting to 0, and then follows the page the
     * user swipes to.
     */
    private int position;
    private List<View> views;
    private PhotoPagerAdapter adapter;
    private List<ImageBean> photos = new ArrayList<ImageBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_tpphotolook);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        position = getIntent().getIntExtra("position", 0);
        // Replaces the empty initial list with the shared list. The pages are built once from its
        // contents at this moment, so later changes to the shared list are not shown.
        photos = PersonDataBean.getInstance().getList_photos();
        views = buildPhotoPages();

        adapter = new PhotoPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Opens on the photo that was tapped on the previous screen.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                position = arg0;
            }
        });
    }

    // Builds one centered page per photo, stopping at the "add" placeholder entry
    private List<View> buildPhotoPages() {
        List<View> tempView = new ArrayList<View>();
        for (int i = 0; i < photos.size(); i++) {
            String path = photos.get(i).getNativepath();
            // Photos after the "添加" entry are never shown. For example, [a, b, 添加] gives 2 pages.
            // Every entry before the placeholder must have a non-null native path.
            if (path.equals("添加")) {
                break;
            }
            ImageView imageView = new ImageView(this);
            // The application context is used for the Glide load, so the request is not bound to
            // this activity's lifecycle.
            Glide.with(getApplicationContext()).load(path).into(imageView);
            LinearLayout layout = new LinearLayout(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            layout.setGravity(Gravity.CENTER);
            layout.addView(imageView);
            tempView.add(layout);
        }
        return tempView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String json) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen here and is still passed on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    public class PhotoPagerAdapter extends PagerAdapter {
        /**
         * ViewPagerAdaper的数据源
         **/
        private List<View> views;

        /**
         * Keeps the list it is given rather than copying it. The pages are created once and reused
         * whenever the pager shows them again.
         */
        public PhotoPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        /**
         * Removes the same prebuilt view that instantiateItem added for this index. The view stays
         * in the list, so it can be added again later.
         */
        @Override
        public void destroyItem(View paramView, int paramInt, Object obj) {
            ((ViewPager) paramView).removeView(views.get(paramInt));
        }

        @Override
        public void finishUpdate(View paramView) {

        }

        @Override
        public int getCount() {
            // A null list is treated as having no pages.
            return views == null ? 0 : views.size();// views集合的大小
        }

        /**
         * Adds the prebuilt page at child index 0 and returns the view itself as the page's key.
         */
        @Override
        public Object instantiateItem(View paramView, int paramInt) {
            ((ViewPager) paramView).addView(views.get(paramInt), 0);
            return views.get(paramInt);
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            // The key returned by instantiateItem is the view, so an identity check is enough to
            // match a page to its view.
            return paramView == paramObject;
        }

        @Override
        public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {

        }

        /**
         * Returning null means the pager saves no adapter state, and restoreState has nothing to
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View paramView) {

        }
    }

}
