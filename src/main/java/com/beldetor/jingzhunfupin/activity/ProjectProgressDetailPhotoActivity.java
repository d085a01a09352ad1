/*
 * Full-screen photo viewer for one progress record, opened with a ProjectProgress under the extra
 * "data" and a starting position under "index". onCreate builds one centred ImageView page per
 * picture, loading each through Glide from ApiUrls.fileBaseUrl, and hands the pages to the inner
 * pager adapter. The page counter and the caption below the pager are refreshed on every page
 * change. The caption shows the picture's own description, or else the record's work description,
 * cut to 100 characters; tapping it toggles the full text, and the back icon closes the screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入进展的照片预览页面
 *
 */
public class ProjectProgressDetailPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView pageNumberText, contentText;
    private ProjectProgress progress;
    private String workDesc;
    /**
     * Current page, written by onPageSelected and read by onClick so the caption toggle always
     * works on the picture being shown.
     */
    private int pageIndex = 0;
    /**
     * Denominator of the counter; it comes from the record's picCount string rather than from the
     * size of the picture list.
     */
    private int pageCount = 1;
    private ImageView backButton;
    /**
     * True while the caption shows the full text; cleared on page change so the next tap expands
     * again.
     */
    private boolean descExpanded = false;
    private PhotoPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_progress_detail_photo);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        pageNumberText = (TextView) findViewById(R.id.tv_pagenumber);
        contentText = (TextView) findViewById(R.id.tv_content);
        contentText.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.content);
        // The record arrives serialized, so its picture list is a copy owned by this screen and
        // can be edited here.
        progress = (ProjectProgress) getIntent().getExtras().getSerializable("data");
        pageIndex = getIntent().getIntExtra("index", 0);
        // Integer.parseInt throws NumberFormatException if picCount is not a plain integer string.
        pageCount = Integer.parseInt(progress.getPicCount());
        // Displayed 1-based, e.g. index 0 of 5 shows "1/5".
        pageNumberText.setText((pageIndex + 1) + "/" + pageCount);
        workDesc = progress.getThisPrFiWorkDesc();
        // The caption must be set here because the page listener is attached only after
        // setCurrentItem. A 150-character description shows its first 100 characters plus "...".
        if (StringUtils.isNotEmpty(progress.getPicList().get(pageIndex).getPIC_DESC())) {
            if (progress.getPicList().get(pageIndex).getPIC_DESC().length() > 100) {
                contentText.setText(progress.getPicList().get(pageIndex).getPIC_DESC().substring(0, 100) + "...");
            } else {
                contentText.setText(progress.getPicList().get(pageIndex).getPIC_DESC());
            }
        } else {
            // With neither description present, the caption keeps the layout's own text.
            if (StringUtils.isNotEmpty(progress.getThisPrFiWorkDesc())) {
                workDesc = progress.getThisPrFiWorkDesc();
                if (workDesc.length() > 100) {
                    contentText.setText(workDesc.substring(0, 100) + "...");
                } else {
                    contentText.setText(workDesc);
                }
            }
        }
        List<View> views = new ArrayList<>();
        for (int i = 0; i < progress.getPicList().size(); i++) {
            ImageView iv = new ImageView(this);
            if (StringUtils.isNotEmpty(progress.getPicList().get(i).getPIC_STO_PATH())) {
                // Keep only the part before the first "-" and load it as a .jpg
                if (progress.getPicList().get(i).getPIC_STO_PATH().indexOf("-") != -1) {
                    String[] names = progress.getPicList().get(i).getPIC_STO_PATH().split("-");
                    // The path is rewritten in the record itself, e.g. "abc-123.png" becomes
                    // "abc.jpg", so later reads of this picture see the new name.
                    progress.getPicList().get(i).setPIC_STO_PATH(names[0] + ".jpg");
                }
                // Pictures without a stored path still get an empty page, keeping page positions
                // aligned with the picture list.
                Glide.with(getApplicationContext()).load(ApiUrls.fileBaseUrl + progress.getPicList().get(i).getPIC_STO_PATH()).into(iv);
            }

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(iv);
            views.add(linearLayout);
        }
        adapter = new PhotoPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, otherwise there are no pages to move to and the pager stays on
        // the first one.
        viewPager.setCurrentItem(pageIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                // Each new page starts with its caption truncated, matching the text set just
                // below.
                descExpanded = false;
                pageNumberText.setText((pageIndex + 1) + "/" + pageCount);
                if (StringUtils.isNotEmpty(progress.getPicList().get(position).getPIC_DESC())) {
                    if (progress.getPicList().get(position).getPIC_DESC().length() > 100) {
                        contentText.setText(progress.getPicList().get(position).getPIC_DESC().substring(0, 100) + "...");
                    } else {
                        contentText.setText(progress.getPicList().get(position).getPIC_DESC());
                    }
                } else {
                    if (StringUtils.isNotEmpty(progress.getThisPrFiWorkDesc())) {
                        workDesc = progress.getThisPrFiWorkDesc();
                        if (workDesc.length() > 100) {
                            contentText.setText(workDesc.substring(0, 100) + "...");
                        } else {
                            contentText.setText(workDesc);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_content:
                // Only a shown description longer than 100 characters toggles, and each tap flips
                // between the truncated and full text.
                String desc = StringUtils.isNotEmpty(progress.getPicList().get(pageIndex).getPIC_DESC())
                        ? progress.getPicList().get(pageIndex).getPIC_DESC() : workDesc;
                // workDesc can be null when neither description exists; short texts are shown
                // whole already, so taps on them do nothing.
                if (desc != null && desc.length() > 100) {
                    if (descExpanded) {
                        contentText.setText(desc.substring(0, 100) + "...");
                        descExpanded = false;
                    } else {
                        contentText.setText(desc);
                        descExpanded = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the pages built in onCreate; every page is created once and kept in the list, so
     * pages are only added to and removed from the pager, never rebuilt.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        private List<View> views;

        public PhotoPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of a crash.
            return views == null ? 0 : views.size();
        }

        /**
         * The page view itself is returned as the page key, which is what lets isViewFromObject
         * use a plain identity check.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so after recreation the page comes from the "index" extra
            // again.
            return null;
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
