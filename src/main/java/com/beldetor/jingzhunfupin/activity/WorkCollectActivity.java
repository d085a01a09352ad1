/*
 * Shows the user's favourites as swipeable pages with a tab row above: news, cases and, for most
 * users, a third village page. initView binds the views and reads isPoorHu from the intent.
 * initData then trims the pages for that case, sets the adapter, highlights the first tab and
 * installs the page listener. Tab clicks and swipes both go through the three select methods,
 * which move the underline and the highlight colour. onResume uses the static flags in Constants
 * to rebuild or refresh pages after other screens change favourites.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.view.XListView;
import com.beldetor.jingzhunfupin.fragment.notice.CaseCollectionPager;
import com.beldetor.jingzhunfupin.fragment.notice.CollectionFragment;
import com.beldetor.jingzhunfupin.fragment.notice.CunqingCollectionPager;

/**我的收藏 */
public class WorkCollectActivity extends BaseActivity implements View.OnClickListener
    {
    
    private ViewPager viewPager;
    private RelativeLayout rl_left;
    private RelativeLayout rl_mid;
    private RelativeLayout rl_right;
    private ImageView btn_left;
    private TextView tv_title;
    private TextView tv_left;
    private TextView tv_news_line;
    private TextView tv_cqcm_right;
    private TextView tv_cqcm_line;
    private TextView tv_mid;
    private TextView tv_anli_line;
    /**
     * True when the starting intent says so. This hides the third tab and leaves only two pages.
     */
    private boolean isPoorHu;
    private CollectPagerAdapter pagerAdapter;
    /**
     * Built when the activity object is created, so every page holds this activity as its context.
     * Entries 1 and 2 must implement XListView.RefreshListener for the casts in onResume.
     */
    private BasePage[] pages = {
            new CollectionFragment(this),
            new CaseCollectionPager(this),
            new CunqingCollectionPager(this),};
    
    /**
     * Serves views from the pages array. Each instantiation calls createView again, so setting
     * this adapter again rebuilds the visible pages.
     */
    class CollectPagerAdapter extends PagerAdapter
    {
        public CollectPagerAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return pages.length;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the view itself as the page key, so this identity check is
            // enough.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view is added to the container before it is returned, as PagerAdapter expects.
            View view = pages[position].createView();
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup view, int position, Object object)
        {
            view.removeView((View) object);
        }
    }
    
    @Override
    protected void initView()
        {
        setContentView(R.layout.activity_work_collect);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_mid = (RelativeLayout) findViewById(R.id.rl_mid);
        rl_mid.setOnClickListener(this);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpage_work_collect);
        tv_mid = (TextView)findViewById(R.id.tv_mid);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_cqcm_right = (TextView) findViewById(R.id.tv_cqcm_right);
        tv_news_line = (TextView) findViewById(R.id.tv_news_line);
        tv_anli_line = (TextView) findViewById(R.id.tv_anli_line);
        tv_cqcm_line = (TextView) findViewById(R.id.tv_cqcm_line);
        // initData reads this flag, so initView must run first.
        isPoorHu = getIntent().getBooleanExtra("isPoorHu", false);
        }


    @Override
    protected void initData()
        {
        if (isPoorHu)
            {
            rl_right.setVisibility(View.GONE); //如果是贫困户只显示前两个页面
            // The array is replaced before the adapter is created, so getCount returns 2 and the
            // hidden third tab cannot be reached by swiping.
            pages = new BasePage[] {new CollectionFragment(this),new CaseCollectionPager(this)};
            }
        pagerAdapter = new CollectPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The tab is highlighted by hand because the listener is not installed yet and
        // setCurrentItem(0) on a new adapter fires no selection event.
        selectNewsTab();//初始化默认页面第一页
        viewPager.setCurrentItem(0);
        setPageChangeListener();
    }
    
    private void setPageChangeListener()
    {
        
        // Keeps the tab highlight in step with swipes. Positions beyond 2 are ignored.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
            @Override
            public void onPageSelected(int position)
                {
                
                if (position == 0)
                {
                    selectNewsTab();
                } else if (position == 1)
                {
                    selectCaseTab();
                } else if (position == 2)
                {
                    selectCqcmTab();
                }
            }
            });
    }
    
    @Override
    protected void handleResponse(String result)
        {
        
    }
    
    @Override
    public void onClick(View v)
        {
        switch (v.getId())
            {
            // Each tab updates its highlight and then moves the pager, which also fires
            // onPageSelected and applies the same highlight again.
            case R.id.rl_left:
                selectNewsTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_mid:
                selectCaseTab();
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_right:
                selectCqcmTab();
                viewPager.setCurrentItem(2);
                break;
            case R.id.btn_left:
                // The favourite flag is cleared before leaving, and backToMain tells MainActivity
                // that this screen sent the user back.
                Constants.FAVORITE_CHANGED = false;
                Intent intent = new Intent(WorkCollectActivity.this,MainActivity.class);
                startActivity(intent);
                Constants.backToMain = true;
                finish();
                break;
            default:
                break;
            }
        }
    
    @Override
    public void onBackPressed()
        {
        // The flag is cleared after the default back handling, so an unhandled change is dropped
        // when leaving this way.
        super.onBackPressed();
        Constants.FAVORITE_CHANGED = false;
    }
    
    private void selectNewsTab()
        {
        tv_news_line.setVisibility(View.VISIBLE);
        tv_cqcm_line.setVisibility(View.GONE);
        tv_anli_line.setVisibility(View.GONE);
        // The selected tab text gets one colour and the other two get a shared default. The three
        // select methods differ only in which line and label they mark.
        tv_left.setTextColor(-2150113);// highlight;
        tv_mid.setTextColor(-14540254);// def;
        tv_cqcm_right.setTextColor(-14540254);// def;
    }
    
    private void selectCaseTab()
        {
        tv_news_line.setVisibility(View.GONE);
        tv_cqcm_line.setVisibility(View.GONE);
        tv_anli_line.setVisibility(View.VISIBLE);
        tv_mid.setTextColor(-2150113);// highlight;
        tv_left.setTextColor(-14540254);// def;
        tv_cqcm_right.setTextColor(-14540254);// def;
        
    }
    
    private void selectCqcmTab()
        {
        tv_news_line.setVisibility(View.GONE);
        tv_cqcm_line.setVisibility(View.VISIBLE);
        tv_anli_line.setVisibility(View.GONE);
        tv_mid.setTextColor(-14540254);// def;
        tv_left.setTextColor(-14540254);
        tv_cqcm_right.setTextColor(-2150113);// highlight;
    }
    
    @Override
    protected void onResume()
        {
        super.onResume();
        // Skipped for the two-page case, because pages[2] does not exist there.
        if (!isPoorHu && Constants.FAVORITE_CHANGED)
            {
            // Setting the adapter again rebuilds the pages. The pager then jumps to the third
            // page, which the listener highlights, and that page reloads its list.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(2);
            ((XListView.RefreshListener) pages[2]).onRefresh();
            
          // Cleared after the refresh so the reload happens once per change.
          Constants.FAVORITE_CHANGED = false;
        }
        // Checked after the reset above, so the case page reloads on every resume while it is
        // shown.
        if (viewPager.getCurrentItem() == 1)
        {
            ((XListView.RefreshListener) pages[1]).onRefresh();
        }
        if (Constants.isFromFavorite)
        {
            // Rebuilding the pages picks up changes made on the favourite screen. The flag is
            // cleared so this happens once.
            viewPager.setAdapter(pagerAdapter);
            Constants.isFromFavorite = false;
        }
        
    }
    
}
