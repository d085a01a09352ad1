/*
 * Shows a full-screen pager over the image paths passed in the "list" extra, starting at
 * "current_img_position" (default 0). initPager inflates one page per path up front. It loads each
 * page with Glide from ApiUrls.fileBaseUrl plus the path and keeps the views in pageViews.
 * PhotoPagerAdapter adds these views to the ViewPager and removes them by index. The title shows
 * the 1-based page number over the total.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;

/**
 * 图片幻灯片
 */

public class SeeDetaiImageActivity extends BaseActivity{
    private TextView pageIndexText;
    private Button otherButton;
    private ImageView backButton;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Index i holds the page for imagePaths index i; the pager adapter relies on this match.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    private int currentIndex;
    private ArrayList<String> imagePaths = new ArrayList<String>(); // 选择的图片的所有路径
    ImageView pageImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_image_activity);
        // Read before initPager, which uses it for the title and the initial page.
        currentIndex = getIntent().getIntExtra("current_img_position",0);
        // initViews3 must run first, because initPager and bindBackButton use the views it looks
        // up.
        initViews3();
        initPager();
        bindBackButton();
    }
    /**
     * Replaces the listener set in initViews3 with one that just finishes.
     */
    private void bindBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initPager() {
        // The extra must be present, since size() is called on it right away.
        imagePaths = getIntent().getStringArrayListExtra("list");
        pageViews = new ArrayList<View>();
        // Index 2 with five paths shows "3/5".
        pageIndexText.setText((currentIndex + 1) + "/" + imagePaths.size());
        for (int i = 0; i < imagePaths.size(); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.image_detail, null);
            pageImage = (ImageView) view.findViewById(R.id.img);
            // The viewer loads ApiUrls.fileBaseUrl followed by the stored path.
            Glide.with(this).load(ApiUrls.fileBaseUrl + imagePaths.get(i)).into(pageImage);

            // Returning false leaves the long press unconsumed.
            pageImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            pageViews.add(view);
        }
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Called after the adapter is set so the pager can move to the start page.
        viewPager.setCurrentItem(currentIndex);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        // During a drag, arg0 is the leftmost visible page, so the counter can
                        // show the page being left until a page is selected.
                        pageIndexText.setText(arg0 + 1 + "/"
                                + imagePaths.size());

                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        currentIndex = arg0;
                        pageIndexText.setText(arg0 + 1 + "/"
                                + imagePaths.size());
                        // Loads the selected image again into that page's stored view.
                        Glide.with(SeeDetaiImageActivity.this).load(ApiUrls.fileBaseUrl + imagePaths.get(arg0)).into((ImageView) pageViews.get(arg0).findViewById(R.id.img));

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
    }

    private void initViews3() {
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        pageIndexText = (TextView) findViewById(R.id.top_title_text);
        backButton = (ImageView) findViewById(R.id.top_back_button);
        otherButton = (Button) findViewById(R.id.top_other_button);
        backButton.setVisibility(View.VISIBLE);
        otherButton.setVisibility(View.GONE);
        // This listener is replaced by the one set in bindBackButton.
        backButton.setOnClickListener(this);
    }


    /**
     * Serves the prebuilt pageViews instead of creating pages. POSITION_NONE makes every page be
     * recreated when the data set changes.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes a page only when its index exists in pageViews, avoiding an out-of-range
            // lookup.
            if (pageViews.size() >= position + 1) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * Adds the prebuilt view and returns that same view as the key, so the identity check in
         * isViewFromObject matches.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the adapter saves no pager state.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }
}
