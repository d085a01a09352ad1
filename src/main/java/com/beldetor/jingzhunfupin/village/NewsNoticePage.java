/*
 * Builds the news and notices screen. createView inflates the layout, picks the region whose news
 * is shown, and then calls initView, which sizes the tab strip, wires the tab, place and search
 * buttons and installs a pager of two or three list pages. The chosen region is kept in the static
 * Constants.NEWS_REGION_CODE and NEWS_REGION_NAME, which the tab setup, the pager count and every
 * page read, so they must be set before initView runs. The region code is also saved per account
 * through PreferenceUtils, and the next createView reads it back. createView changes the window of
 * the activity passed to the second constructor.
 */
package com.beldetor.jingzhunfupin.village;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.NewsNoticeSelectAddressActivity;
import com.beldetor.jingzhunfupin.activity.NewsSearchActivity;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.NewsNoticeBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.fragment.notice.NewsFragment;
import com.beldetor.jingzhunfupin.fragment.notice.NoticeListFragment;
import com.beldetor.jingzhunfupin.fragment.notice.PolicyFragment;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.DateUtils;

import java.util.List;

public class NewsNoticePage extends BasePage {
    private Activity activity;
    private String servAcctId; //用户标识
    private View rootView;
    private ImageView leftButton;
    private TextView placeText;
    private TextView titleText;
    private ImageView searchButton;
    private ImageView textButton;
    private TextView noticesTabText;
    private TextView newsTabText;
    private TextView lawTabText;
    private ImageView tabIndicator;

    private RelativeLayout zhiyinLayout;
    private RelativeLayout newsLayout;
    private RelativeLayout noticeLayout;
    private ListView newsList;
    private ListView noticeList;
    private ViewPager viewPager;
    List<NewsNoticeBean.dataBean> items;
    private String authCode; //接口声明的权限码
    private String savedAreaCode; //本地记录的区域编码
    private String savedCityName; //本地记录的区域名称
    private String savedCityNameKey; //本地记录的区域名称
    private String noticeListUrl;
    private String currentAuthCode;
    private RelativeLayout lawLayout;
    /**
     * Index of the shown tab counted from 1 (news 1, notices 2, law 3), one more than the pager
     * position.
     */
    private int currentTab;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private DisplayMetrics displayMetrics;
    /**
     * Width of one tab in pixels, and so the width of the indicator image and the length of each
     * step it moves.
     */
    private int tabWidth;

    public NewsNoticePage(Context context) {
        super(context);
    }

    public NewsNoticePage(Context context, Activity activity) {
        super(context);
        this.activity = activity;

    }

    @Override
    public View createView() {
        // Sets full window opacity before the first-run check below may dim the window to half.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        rootView = View.inflate(context, R.layout.news_notice_pager, null);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        zhiyinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_zhiyin_news);

        prefs = context.getSharedPreferences("FirstConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The flag in the FirstConfig preferences defaults to true, so the guide overlay shows and
        // the window dims only on the first createView. The flag is committed as false at once.
        if (prefs.getBoolean("news_20161201", true)) {
            prefsEditor.putBoolean("news_20161201", false);
            prefsEditor.commit();
            zhiyinLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.5f;
            activity.getWindow().setAttributes(params);
        }


        // Tapping the overlay hides it and undoes the dimming.
        zhiyinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhiyinLayout.setVisibility(View.GONE);
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        titleText.setText("新闻公告");
        servAcctId = PersonDataBean.getInstance().getServAcctId();
        leftButton = (ImageView) rootView.findViewById(R.id.btn_left);
        placeText = (TextView) rootView.findViewById(R.id.tv_place);
        noticesTabText = (TextView) rootView.findViewById(R.id.tv_notices);
        newsTabText = (TextView) rootView.findViewById(R.id.tv_news);
        lawTabText = (TextView) rootView.findViewById(R.id.tv_law);
        placeText.setVisibility(View.VISIBLE);


        searchButton = (ImageView) rootView.findViewById(R.id.btn_right);
        tabIndicator = (ImageView) rootView.findViewById(R.id.line); // 导航线
        textButton = (ImageView) rootView.findViewById(R.id.imgbtn_text);
        newsList = (ListView) rootView.findViewById(R.id.lv2);
        noticeList = (ListView) rootView.findViewById(R.id.lv1);
        newsLayout = (RelativeLayout) rootView.findViewById(R.id.news_ll);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.notice_ll);
        lawLayout = (RelativeLayout) rootView.findViewById(R.id.law_ll);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.local1);
        textButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        noticeListUrl = ApiUrls.noticeListUrl; // 接口名称
        authCode = PersonDataBean.getInstance().getInitAuthCode(); // 查看权限码
        // Area code and city name saved for this account. initView writes the area code under the
        // same servAcctId key.
        savedAreaCode = PreferenceUtils.getEncryptedString(context, servAcctId);
        savedCityName = PreferenceUtils.getEncryptedString(context, PersonDataBean.getInstance().getServAcctId() + "cityName");
        savedCityNameKey = PreferenceUtils.getEncryptedString(context, servAcctId + "cityName");

        // With an authority code of ALL or empty, the user may pick any region. With no saved city
        // name, the region is reset to the name 全国 with an empty code and the address picker
        // opens; otherwise the saved code and name are restored.
        if (authCode.equals("ALL") || authCode.equals("")) { // 如果权限码为 ALL 或者为空
            if (!StringUtils.isNotEmpty(savedCityName)) { // 如果城市名称为空(用来判断是第一次使用)

                Constants.NEWS_REGION_NAME = "全国";
                Constants.NEWS_REGION_CODE = "";

                Intent intent = new Intent(context, NewsNoticeSelectAddressActivity.class);
                intent.putExtra("code", "");
                intent.putExtra("cityName", "全国");
                context.startActivity(intent);

            } else {
                Constants.NEWS_REGION_CODE = savedAreaCode;
                Constants.NEWS_REGION_NAME = savedCityNameKey;
            }
        } else {                            // 权限码不为 ALL 且不为空
            // Characters 2 and 3 of the code decide the branch. For a code such as AB00CDEF,
            // subStr is 00, so the picker may open with this code and the place label stays
            // clickable. Any other pair fixes the region to the code itself.
            String subStr = authCode.substring(2, 4);
            City city = RecordDao.getInstance(context).getCityByCode(authCode);
            if (subStr.endsWith("00")) { // 判断权限码 市级 或 其他

                if (!StringUtils.isNotEmpty(savedCityName)) { // 如果城市名称为空(用来判断是第一次使用)

                    // On first use, the region starts as the authority code, with its name from
                    // the RecordDao lookup, and then the picker opens.
                    Constants.NEWS_REGION_CODE = authCode;
                    Constants.NEWS_REGION_NAME = city.getCityName();

                    Intent intent = new Intent(context, NewsNoticeSelectAddressActivity.class);
                    intent.putExtra("code", authCode);
                    intent.putExtra("cityName", city.getCityName());
                    context.startActivity(intent);

                } else {
                    Constants.NEWS_REGION_NAME = savedCityNameKey;
                    Constants.NEWS_REGION_CODE = savedAreaCode;
                }

            } else {
                // Otherwise the region is fixed to the authority code with an empty name, the
                // location button is hidden, and the overlay and dimming are removed.
                Constants.NEWS_REGION_NAME = "";
                leftButton.setVisibility(View.INVISIBLE);
                WindowManager.LayoutParams lp3 = activity.getWindow().getAttributes();
                lp3.alpha = 1f;
                activity.getWindow().setAttributes(lp3);
                zhiyinLayout.setVisibility(View.GONE);
                Constants.NEWS_REGION_CODE = authCode;
            }
        }

        // NEWS_REGION_CODE and NEWS_REGION_NAME must already be set here, because initTabs and the pager
        // count read them.
        initView();

        return rootView;
    }

    private void initTabs() {
        displayMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Only the region code 341100000000 gets a third, law tab. getCount in the adapter uses
        // the same test, so the two must change together. On a 1080-pixel-wide screen a tab is 360
        // pixels there and 540 elsewhere.
        if (Constants.NEWS_REGION_CODE.equals("341100000000")) { //该区域显示三个tab
            tabWidth = displayMetrics.widthPixels / 3;
            lawLayout.setVisibility(View.VISIBLE);
        } else { //其他区域只显示两个tab
            tabWidth = displayMetrics.widthPixels / 2;
            lawLayout.setVisibility(View.GONE);
        }

        // The indicator image is scaled to exactly one tab wide and 2 dp high, so shifting it by
        // tabWidth moves it by one tab.
        Bitmap bmpOrg = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.scroll_line_bg);
        Bitmap bmp = Bitmap.createScaledBitmap(bmpOrg, tabWidth,
                DateUtils.dp2px(2), true);
        tabIndicator.setImageBitmap(bmp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
                // The indicator is placed at the left edge of the current page's tab and then slid
                // right by the drag fraction. At position 1 with offset 0.5 and tabWidth 360, it
                // sits at 360 + 180 = 540 pixels. Positions above 2 get only the fractional shift.
                Matrix matrix = new Matrix();
                switch (position) {
                    case 0:
                        matrix.setTranslate(0, 0);
                        break;
                    case 1:
                        matrix.setTranslate(tabWidth, 0);
                        break;
                    case 2:
                        matrix.setTranslate(tabWidth * 2, 0);
                        break;

                    default:
                        break;
                }
                matrix.postTranslate(tabWidth * offset, 0);
                tabIndicator.setImageMatrix(matrix);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab's label gets the highlight color and the other two the plain
                // color; position 0 is news, 1 notices, 2 law.
                switch (position) {
                    case 0:
                        newsTabText.setTextColor(0xffdf311f);
                        noticesTabText.setTextColor(0xff222222);
                        lawTabText.setTextColor(0xff222222);
                        break;
                    case 1:
                        newsTabText.setTextColor(0xff222222);
                        noticesTabText.setTextColor(0xffdf311f);
                        lawTabText.setTextColor(0xff222222);
                        break;
                    case 2:
                        newsTabText.setTextColor(0xff222222);
                        noticesTabText.setTextColor(0xff222222);
                        lawTabText.setTextColor(0xffdf311f);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        initTabs();//初始化标签，有政策法规显示三个，没有显示两个
        // Reads Constants.authCode, not the authCode field that createView took from
        // PersonDataBean, to decide whether the place label opens the picker. A code whose
        // characters 2 and 3 are not 00 leaves the label without a click listener.
        currentAuthCode = Constants.authCode;
        if (currentAuthCode.equals("ALL") || currentAuthCode.equals("")) {
            placeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewsNoticeSelectAddressActivity.class);
                    intent.putExtra("code", "");
                    intent.putExtra("cityName", Constants.NEWS_REGION_NAME);
                    context.startActivity(intent);

                }
            });

        } else {
            String subStr = currentAuthCode.substring(2, 4);

            if (subStr.endsWith("00")) {  //判断权限码为市级，设置可以点击
                placeText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, NewsNoticeSelectAddressActivity.class);
                        intent.putExtra("code", currentAuthCode);
                        intent.putExtra("cityName", Constants.NEWS_REGION_NAME);
                        context.startActivity(intent);

                    }
                });
            }
        }


        // Saves the final region code under the account id, where createView reads savedAreaCode
        // next time, and makes it the user's active authority code.
        PreferenceUtils.putEncryptedString(context, servAcctId,
                Constants.NEWS_REGION_CODE);
        PersonDataBean.getInstance().setAuthCode(Constants.NEWS_REGION_CODE);
        String showName = formatCity(Constants.NEWS_REGION_NAME);
        placeText.setText(showName);
        // The adapter is attached only after the region is final, because each page is built with
        // NEWS_REGION_CODE when it is first instantiated.
        viewPager.setAdapter(new NoticePagerAdapter());
        // Starts on the news page; currentTab is kept one above the pager position.
        viewPager.setCurrentItem(0);
        currentTab = 1;


        noticeLayout.setOnClickListener(new View.OnClickListener() { //通知公告

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                currentTab = 2;
            }
        });

        newsLayout.setOnClickListener(new View.OnClickListener() { //新闻头条

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                currentTab = 1;
            }
        });

        // The law tab is visible only when initTabs shows three tabs, so pager position 2 exists
        // whenever this tab can be tapped.
        lawLayout.setOnClickListener(new View.OnClickListener() { //最新资讯

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                currentTab = 3;
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsSearchActivity.class);
                context.startActivity(intent);
            }
        });


    }

    /**
     * Shortens names longer than six characters to the first two, an ellipsis and the last three:
     * ABCDEFGH becomes AB...FGH. A name of six characters or fewer, an empty name or null is
     * returned as is.
     */
    private String formatCity(String city) {
        if (StringUtils.isNotEmpty(city) && city.length() > 6) {
            return city.substring(0, 2) + "..."
                    + city.substring(city.length() - 3, city.length());
        }
        return city;
    }

    /**
     * Each page is the view returned by createView of a new list object built with the current
     * region code. That view is also the key object, which is why isViewFromObject compares by
     * identity.
     */
    private class NoticePagerAdapter extends PagerAdapter {

        public NoticePagerAdapter() {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }


        //选择要显示的页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 is news, 1 notices, and any other position the policy page.
            View page = null;
            if (position == 0) {
                page = new NewsFragment(context, Constants.NEWS_REGION_CODE).createView();

            } else if (position == 1) {
                page = new NoticeListFragment(context, Constants.NEWS_REGION_CODE).createView();

            } else {
                page = new PolicyFragment(context, Constants.NEWS_REGION_CODE).createView();
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container,
                                int position, Object object) {

            // The key object is the page view itself, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read on every call, so the count follows NEWS_REGION_CODE. It must agree with the tab
            // count set in initTabs.
            return Constants.NEWS_REGION_CODE.equals("341100000000") ? 3 : 2;

        }

    }

    /**
     * This page never calls loadData, so nothing arrives here.
     */
    @Override
    public void onResponse(String response) {

    }

}
