/*
 * Builds and runs the village-situation tab. createView inflates the layout, shows a two-step
 * first-run guide over a dimmed window, binds the views and click targets, and then calls
 * initView. initView sends two requests: one through loadData for entries issued by the current
 * account (start 0, limit 5), and one through postRequest for the recommended list, which
 * showRecommend lays out in up to three slots. onResponse turns the own-list reply into edit beans
 * for the Myviewpage pager and its dots, or shows the add prompt when the total is zero. onClick
 * routes taps to other screens, reading recommendBeans by slot position; recommendBeans,
 * editBeans, pageIndex and the roleCode/roleName pair are fields these callbacks share.
 */
package com.beldetor.jingzhunfupin.village;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.Cunqingshili;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingAddEdit;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingChoose;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingDetial;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingSearch;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoTuijian;
import com.beldetor.jingzhunfupin.bean.CunqingcunmaoEditBean;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.Myviewpage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 村情村貌
 */
public class VillagePage extends BasePage implements View.OnClickListener {

    /**
     * Two overlay layers of the first-run guide. guideUpLayout is shown first, a tap swaps it for
     * guideLayout, and a tap on guideLayout hides both.
     */
    private RelativeLayout guideUpLayout;
    private RelativeLayout guideLayout;
    /**
     * Editor and preferences for the "FirstConfig" file, which holds the flag that decides whether
     * the guide is shown.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    private ImageButton serachButton;
    private Myviewpage pager;
    private LinearLayout changeLayout, recommendLayout;
    private LinearLayout detailLayout1, detailLayout2, detailLayout3, detailLayout4, detailLayout5;
    private ImageView picture1, picture2, picture3, addIcon;
    private TextView villageText1, villageText2, villageText3;
    private TextView detailText1, detailText2, detailText3;
    private TextView titleText;
    private Button addButton;
    private Button rightButton;
    private LinearLayout dotsLayout, addLayout, viewPageLayout;
    private LinearLayout chooseLayout;
    /**
     * Replaced by each successful recommendation reply. onClick reads indexes 0 to 2 from it for
     * the three detail slots, so which slots are enabled follows this list's size.
     */
    private List<CunqingCunmaoTuijian.Beans> recommendBeans = new ArrayList<>();
    /**
     * Scratch input for resolveRoleName. showRecommend assigns it from each entry's acctTypeCd
     * just before the call.
     */
    private String roleCode;
    /**
     * Output of resolveRoleName. It is read right after each call to build the "name role" line of
     * a slot.
     */
    private String roleName = "";
    /**
     * Stays null until the first onResponse. postRequest's error path treats null and empty alike,
     * as "no own entries to show".
     */
    private List<CunqingcunmaoEditBean> editBeans;
    private List<CunqingCunmaoShow.Beans> showBeans = new ArrayList<>();
    /**
     * Count of ll_change taps since the last initView. showRecommend checks it for the value 5,
     * and onClick stops refreshing once it passes 5.
     */
    private int pageIndex = 0;
    /**
     * Indicator dots handed to the pager with setDotViews. addDots clears and refills this same
     * list object rather than creating a new one.
     */
    private List<ImageView> dotViews = new ArrayList<>();
    private TextView exampleText;
    private ArrayList<ImageBean> imageBeans;
    private Activity activity;

    public VillagePage(Context context) {
        super(context);
    }

    /**
     * createView reads activity to change the window's alpha, so a page that calls createView
     * needs this constructor.
     */
    public VillagePage(Context context, Activity mActivity) {
        super(context);
        this.activity = mActivity;
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.page_cunqingcunmao, null);
        // The window is first set fully opaque. The first-run branch below lowers it to 0.5 while
        // the guide is shown, and the second guide layer's click restores it to 1.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1f;// 设置本页屏幕透明度
        activity.getWindow().setAttributes(layoutParams);

        guideLayout = (RelativeLayout) view.findViewById(R.id.rl_zhiyin_cunqing);
        guideUpLayout = (RelativeLayout) view.findViewById(R.id.rl_zhiyin_cunqing_up);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("FirstConfig", 0);
        prefsEditor = prefs.edit();

        // The default true means an absent key counts as a first run. The flag is set to false and
        // committed synchronously before the guide is shown, so the guide appears at most once per
        // install of these preferences.
        if (prefs.getBoolean("cunqing_20161201", true)) {
            prefsEditor.putBoolean("cunqing_20161201", false);
            prefsEditor.commit();

            guideUpLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);
            layoutParams.alpha = 0.5f;// 设置本页屏幕透明度
            activity.getWindow().setAttributes(layoutParams);
        }

        // First guide step: hides the upper layer and reveals the second one. The window stays
        // dimmed.
        guideUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideUpLayout.setVisibility(View.GONE);
                guideLayout.setVisibility(View.VISIBLE);
            }
        });

        // Second guide step: restores full window opacity and hides both layers, which ends the
        // guide.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;// 设置本页屏幕透明度
                activity.getWindow().setAttributes(layoutParams);
                guideUpLayout.setVisibility(View.GONE);
                guideLayout.setVisibility(View.GONE);
            }
        });


        pager = (Myviewpage) view.findViewById(R.id.viewpage);
        changeLayout = (LinearLayout) view.findViewById(R.id.ll_change);
        recommendLayout = (LinearLayout) view.findViewById(R.id.ll_tuijian);

        chooseLayout = (LinearLayout) view.findViewById(R.id.ll_choose);
        chooseLayout.setOnClickListener(this);
        addButton = (Button) view.findViewById(R.id.button_add);
        rightButton = (Button) view.findViewById(R.id.tv_right);
        addIcon = (ImageView) view.findViewById(R.id.btn_right);
        // In the title bar the text button is hidden and the add icon is shown instead. onClick
        // sends btn_right to the add/edit screen.
        rightButton.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setBackgroundResource(R.mipmap.icon_title_add);
        serachButton = (ImageButton) view.findViewById(R.id.imgbtn_text);
        serachButton.setVisibility(View.VISIBLE);
        exampleText = (TextView) view.findViewById(R.id.tv_shili);
        exampleText.setOnClickListener(this);

        detailLayout1 = (LinearLayout) view.findViewById(R.id.ll_detial1);
        detailLayout2 = (LinearLayout) view.findViewById(R.id.ll_detial2);
        detailLayout3 = (LinearLayout) view.findViewById(R.id.ll_detial3);
        detailLayout4 = (LinearLayout) view.findViewById(R.id.ll_detial4);
        detailLayout5 = (LinearLayout) view.findViewById(R.id.ll_detial5);

        dotsLayout = (LinearLayout) view.findViewById(R.id.dots_ll);
        addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
        viewPageLayout = (LinearLayout) view.findViewById(R.id.ll_viewpage);

        picture1 = (ImageView) view.findViewById(R.id.img_pic1);
        picture2 = (ImageView) view.findViewById(R.id.img_pic2);
        picture3 = (ImageView) view.findViewById(R.id.img_pic3);

        villageText1 = (TextView) view.findViewById(R.id.tv_cun1);
        villageText2 = (TextView) view.findViewById(R.id.tv_cun2);
        villageText3 = (TextView) view.findViewById(R.id.tv_cun3);

        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText("村情村貌");

        detailText1 = (TextView) view.findViewById(R.id.tv_detial1);
        detailText2 = (TextView) view.findViewById(R.id.tv_detial2);
        detailText3 = (TextView) view.findViewById(R.id.tv_detial3);

        detailLayout3.setOnClickListener(this);
        detailLayout1.setOnClickListener(this);
        detailLayout2.setOnClickListener(this);
        detailLayout4.setOnClickListener(this);
        detailLayout5.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        serachButton.setOnClickListener(this);

        // Slots 1 to 3 start disabled. showRecommend enables only as many as the reply has
        // entries, so a tap on a slot does not index past recommendBeans on the first reply.
        detailLayout1.setEnabled(false);
        detailLayout2.setEnabled(false);
        detailLayout3.setEnabled(false);

        // Runs after every view is bound, because the request callbacks write to these view
        // fields.
        initView();
        return view;
    }

    @Override
    public void initView() {
        // Sets two static values each time the page initialises, before any request is sent.
        Constants.DEFAULT_TYPE = "9";
        HelpPoorSelcetBean.isOk = false;
        // Resets the refresh counter, which makes ll_change taps send requests again and clears
        // the "more" slot state.
        pageIndex = 0;
        RequestParams requestParams = new RequestParams(ApiUrls.myVillageListUrl);
        // Requests the first page (offset 0, page size 5) of entries whose issuePrsnId is the
        // current account's servAcctId.
        requestParams.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());
        requestParams.addParameter("start", "0");
        requestParams.addParameter("limit", "5");
        loadData(requestParams);

        // The recommendation request carries no parameters. ll_change sends the same request to
        // get a new set.
        RequestParams requestParams2 = new RequestParams(ApiUrls.recommendedVillageListUrl);
        postRequest(requestParams2);
    }

    private void postRequest(RequestParams requestParams) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showRecommend(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure, the add prompt replaces the pager only when no own entries have been
                // loaded yet. If an earlier onResponse filled editBeans, the pager stays visible.
                ToastUtils.show(context, "网络异常请稍后重试...");
                if (editBeans == null || editBeans.isEmpty()) {
                    viewPageLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                }
                Logger.log("失败原因:" + ex.getMessage());
                onErrorLoad();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses the recommendation reply and fills up to three slots. It enables one slot per entry
     * up to three, loads the default image into all three pictures, then chooses a layout by size:
     * 0 hides the block, 1 shows slot 1, 2 shows slots 1 and 2, and 3 or more shows slots 1 to 3,
     * or slots 1, 2 and "more" when pageIndex is 5. For example, a reply with 4 entries uses
     * entries 0 to 2, and the fourth is never displayed.
     */
    private void showRecommend(String result) {
        Gson gson2 = new Gson();
        CunqingCunmaoTuijian cunqingCunmaoTuijian = gson2.fromJson(result, CunqingCunmaoTuijian.class);
        // The whole list is replaced, so onClick's index lookups always read the latest reply.
        recommendBeans = cunqingCunmaoTuijian.beans;
        if (recommendBeans.size() > 0) {
            if (recommendBeans.size() == 1) {
                detailLayout1.setEnabled(true);
            } else if (recommendBeans.size() == 2) {
                detailLayout1.setEnabled(true);
                detailLayout2.setEnabled(true);
            } else {
                detailLayout1.setEnabled(true);
                detailLayout2.setEnabled(true);
                detailLayout3.setEnabled(true);
            }
        }
        // Placeholders are loaded before the real URLs. A slot whose fileUrl is empty skips every
        // load below and so keeps the default picture.
        Glide.with(context).load(R.mipmap.morentu).into(picture1);
        Glide.with(context).load(R.mipmap.morentu).into(picture2);
        Glide.with(context).load(R.mipmap.morentu).into(picture3);

        // 请根据接口返回的数目展示
        if (recommendBeans.size() == 0) {// 没有任何数据时
            recommendLayout.setVisibility(View.INVISIBLE);
        } else {
            // ll_detial4 is hidden in this branch. The "more" slot ll_detial5 is hidden too unless
            // the pageIndex check below shows it.
            if (recommendBeans.size() >= 3) {
                detailLayout1.setVisibility(View.VISIBLE);
                detailLayout2.setVisibility(View.VISIBLE);
                detailLayout3.setVisibility(View.VISIBLE);

                detailLayout4.setVisibility(View.GONE);
                detailLayout5.setVisibility(View.GONE);
                // A fileUrl with commas lists several images, and only the first one is shown. A
                // value starting with "http" is loaded as it is. Any other value is prefixed with
                // ApiUrls.fileBaseUrl.
                if (recommendBeans.get(0).fileUrl.contains(",")) {
                    String[] imageSplit = recommendBeans.get(0).fileUrl.split(",");
                    if (imageSplit[0].substring(0, 4).equals("http")) {
                        Glide.with(context).load(imageSplit[0]).into(picture1);
                    } else {
                        Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture1);
                    }
                } else {
                    if (TextUtils.isEmpty(recommendBeans.get(0).fileUrl)) {

                    } else {
                        // When StringUtils.isValid rejects the value, the http check is skipped
                        // and the value is always prefixed with ApiUrls.fileBaseUrl.
                        if (StringUtils.isValid(recommendBeans.get(0).fileUrl)) {
                            if (recommendBeans.get(0).fileUrl.substring(0, 4).equals("http")) {
                                Glide.with(context).load(recommendBeans.get(0).fileUrl).into(picture1);
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                            }
                        } else {
                            Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                        }
                    }
                }
                // The role label comes from the entry's acctTypeCd. For example, "7001" in that
                // field gives issuePrsnNm followed by a space and the label mapped to 7001. A code
                // outside the four known ones leaves roleName empty, so the text ends with a
                // trailing space.
                villageText1.setText(recommendBeans.get(0).adminVllgNm);
                roleCode = recommendBeans.get(0).acctTypeCd;
                resolveRoleName(roleCode);
                detailText1.setText(recommendBeans.get(0).issuePrsnNm + " " + roleName);

                // Second slot. The image and text rules are the same as for slot 1, with picture2,
                // villageText2 and detailText2.
                if (recommendBeans.get(1).fileUrl.contains(",")) {
                    String[] imageSplit = recommendBeans.get(1).fileUrl.split(",");
                    if (imageSplit[0].substring(0, 4).equals("http")) {
                        Glide.with(context).load(imageSplit[0]).into(picture2);
                    } else {
                        Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture2);
                    }
                } else {
                    if (TextUtils.isEmpty(recommendBeans.get(1).fileUrl)) {
                    } else {
                        if (StringUtils.isValid(recommendBeans.get(1).fileUrl)) {
                            if (recommendBeans.get(1).fileUrl.substring(0, 4).equals("http")) {
                                Glide.with(context).load(recommendBeans.get(1).fileUrl).into(picture2);
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(1).fileUrl).into(picture2);
                            }
                        } else {
                            Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(1).fileUrl).into(picture2);
                        }
                    }
                }
                villageText2.setText(recommendBeans.get(1).adminVllgNm);
                roleCode = recommendBeans.get(1).acctTypeCd;
                resolveRoleName(roleCode);
                detailText2.setText(recommendBeans.get(1).issuePrsnNm + " " + roleName);

                // pageIndex counts taps on ll_change since the last initView. Only on the fifth
                // refresh is the third slot hidden and the ll_detial5 "more" entry shown in its
                // place. Its data is then not read, but the list still needs three entries to
                // reach this branch.
                if (pageIndex == 5) {
                    detailLayout3.setVisibility(View.GONE);
                    detailLayout5.setVisibility(View.VISIBLE);
                } else {
                    // Third slot. It is filled only when the "more" entry is not taking its place,
                    // using the same URL rules with picture3.
                    if (recommendBeans.get(2).fileUrl.contains(",")) {
                        String[] imageSplit = recommendBeans.get(2).fileUrl.split(",");
                        if (imageSplit[0].substring(0, 4).equals("http")) {
                            Glide.with(context).load(imageSplit[0]).into(picture3);
                        } else {
                            Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture3);
                        }
                    } else {
                        if (TextUtils.isEmpty(recommendBeans.get(2).fileUrl)) {
                        } else {
                            if (StringUtils.isValid(recommendBeans.get(2).fileUrl)) {
                                if (recommendBeans.get(2).fileUrl.substring(0, 4).equals("http")) {
                                    Glide.with(context).load(recommendBeans.get(2).fileUrl).into(picture3);
                                } else {
                                    Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(2).fileUrl).into(picture3);
                                }
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(2).fileUrl).into(picture3);
                            }
                        }
                    }
                    villageText3.setText(recommendBeans.get(2).adminVllgNm);
                    roleCode = recommendBeans.get(2).acctTypeCd;
                    resolveRoleName(roleCode);
                    detailText3.setText(recommendBeans.get(2).issuePrsnNm + " " + roleName);
                }
            } else {
                // Exactly two entries: slot 3, slot 4 and the "more" slot are removed, and slots 1
                // and 2 are filled the same way as in the three-entry case.
                if (recommendBeans.size() == 2) {
                    detailLayout3.setVisibility(View.GONE);
                    detailLayout5.setVisibility(View.GONE);
                    detailLayout2.setVisibility(View.VISIBLE);
                    detailLayout4.setVisibility(View.GONE);
                    if (recommendBeans.get(0).fileUrl.contains(",")) {
                        String[] imageSplit = recommendBeans.get(0).fileUrl.split(",");
                        if (imageSplit[0].substring(0, 4).equals("http")) {
                            Glide.with(context).load(imageSplit[0]).into(picture1);
                        } else {
                            Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture1);
                        }
                    } else {
                        if (TextUtils.isEmpty(recommendBeans.get(0).fileUrl)) {
                        } else {
                            if (StringUtils.isValid(recommendBeans.get(0).fileUrl)) {
                                if (recommendBeans.get(0).fileUrl.substring(0, 4).equals("http")) {
                                    Glide.with(context).load(recommendBeans.get(0).fileUrl).into(picture1);
                                } else {
                                    Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                                }
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                            }
                        }
                    }
                    villageText1.setText(recommendBeans.get(0).adminVllgNm);
                    roleCode = recommendBeans.get(0).acctTypeCd;
                    resolveRoleName(roleCode);
                    detailText1.setText(recommendBeans.get(0).issuePrsnNm + " " + roleName);

                    if (recommendBeans.get(1).fileUrl.contains(",")) {
                        String[] imageSplit = recommendBeans.get(1).fileUrl.split(",");
                        if (imageSplit[0].substring(0, 4).equals("http")) {
                            Glide.with(context).load(imageSplit[0]).into(picture2);
                        } else {
                            Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture2);
                        }
                    } else {
                        if (TextUtils.isEmpty(recommendBeans.get(1).fileUrl)) {
                        } else {
                            if (StringUtils.isValid(recommendBeans.get(1).fileUrl)) {
                                if (recommendBeans.get(1).fileUrl.substring(0, 4).equals("http")) {
                                    Glide.with(context).load(recommendBeans.get(1).fileUrl).into(picture2);
                                } else {
                                    Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(1).fileUrl).into(picture2);
                                }
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(1).fileUrl).into(picture2);
                            }
                        }
                    }
                    villageText2.setText(recommendBeans.get(1).adminVllgNm);
                    roleCode = recommendBeans.get(1).acctTypeCd;
                    resolveRoleName(roleCode);
                    detailText2.setText(recommendBeans.get(1).issuePrsnNm + " " + roleName);
                } else {
                    // A single entry with an empty acctTypeCd hides the search button, the
                    // right-hand text button and the recommendation block, and clears the dots
                    // background. With any acctTypeCd, the search button, the add icon and the
                    // block are shown, and the dots strip gets the opaque colour 0xfff3f1ee.
                    if (recommendBeans.size() == 1) {
                        if (TextUtils.isEmpty(recommendBeans.get(0).acctTypeCd)) {
                            serachButton.setVisibility(View.GONE);
                            dotsLayout.setBackgroundColor(Color.TRANSPARENT);
                            rightButton.setVisibility(View.GONE);
                            recommendLayout.setVisibility(View.INVISIBLE);
                        } else {
                            dotsLayout.setBackgroundColor(0xfff3f1ee);
                            serachButton.setVisibility(View.VISIBLE);
                            addIcon.setVisibility(View.VISIBLE);
                            recommendLayout.setVisibility(View.VISIBLE);
                        }

                        // Slots 3 and 4 keep their space (INVISIBLE), while slots 2 and 5 are
                        // removed (GONE). Only slot 1 is filled.
                        detailLayout3.setVisibility(View.INVISIBLE);
                        detailLayout2.setVisibility(View.GONE);
                        detailLayout4.setVisibility(View.INVISIBLE);
                        detailLayout5.setVisibility(View.GONE);
                        if (recommendBeans.get(0).fileUrl.contains(",")) {
                            String[] imageSplit = recommendBeans.get(0).fileUrl.split(",");
                            if (imageSplit[0].substring(0, 4).equals("http")) {
                                Glide.with(context).load(imageSplit[0]).into(picture1);
                            } else {
                                Glide.with(context).load(ApiUrls.fileBaseUrl + imageSplit[0]).into(picture1);
                            }
                        } else {
                            if (TextUtils.isEmpty(recommendBeans.get(0).fileUrl)) {
                            } else {
                                if (StringUtils.isValid(recommendBeans.get(0).fileUrl)) {
                                    if (recommendBeans.get(0).fileUrl.substring(0, 4).equals("http")) {
                                        Glide.with(context).load(recommendBeans.get(0).fileUrl).into(picture1);
                                    } else {
                                        Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                                    }
                                } else {
                                    Glide.with(context).load(ApiUrls.fileBaseUrl + recommendBeans.get(0).fileUrl).into(picture1);
                                }
                            }
                        }
                        villageText1.setText(recommendBeans.get(0).adminVllgNm);
                        roleCode = recommendBeans.get(0).acctTypeCd;
                        resolveRoleName(roleCode);
                        detailText1.setText(recommendBeans.get(0).issuePrsnNm + " " + roleName);
                    }
                }
            }
        }
    }

    /**
     * 解析返回的角色代码
     */
    public String resolveRoleName(String roleCode) {
        // Looks up the label for the field this.roleCode, not for the argument, so callers assign
        // the field first. Four codes map to fixed labels; any other code, including null, yields
        // "". The value is both stored in roleName and returned.
        roleName = "";
        if ("6001".equals(this.roleCode)) {
            roleName = "扶贫系统管理员";
        } else if ("7001".equals(this.roleCode)) {
            roleName = "党员";
        } else if ("8001".equals(this.roleCode)) {
            roleName = "第一书记";
        } else if ("5001".equals(this.roleCode)) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

    @Override
    public void onResponse(String result) {
        // Rebuilds editBeans from scratch on every reply, so entries from an earlier reply never
        // remain in the pager.
        Gson gson = new Gson();
        editBeans = new ArrayList<>();
        CunqingCunmaoShow showResult = gson.fromJson(result, CunqingCunmaoShow.class);
        showBeans = showResult.beans;

        // The choice between pager and add prompt uses the reply's bean.total, not the size of the
        // beans list.
        if (showResult.bean.total != 0) {// viewpage不为空
            viewPageLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            for (int i = 0; i < showBeans.size(); i++) {
                CunqingcunmaoEditBean cunqingcunmaoEditBean = new CunqingcunmaoEditBean();
                cunqingcunmaoEditBean.setAcctNm(showBeans.get(i).acctNm);
                cunqingcunmaoEditBean.setCntyNm(showBeans.get(i).cntyNm);
                cunqingcunmaoEditBean.setTownNm(showBeans.get(i).townNm);
                cunqingcunmaoEditBean.setAdminVllgNm(showBeans.get(i).adminVllgNm);
                cunqingcunmaoEditBean.setAcctTypeCd(showBeans.get(i).acctTypeCd);
                cunqingcunmaoEditBean.setFileUrl(showBeans.get(i).fileUrl);
                cunqingcunmaoEditBean.setIssueTime(showBeans.get(i).issueTime);
                cunqingcunmaoEditBean.setVlgsituDesc(showBeans.get(i).vlgsituDesc);
                cunqingcunmaoEditBean.setVlgsituId(showBeans.get(i).vlgsituId);
                cunqingcunmaoEditBean.setIssuePrsnNm(showBeans.get(i).issuePrsnNm);
                cunqingcunmaoEditBean.setVlgsituStsCd(showBeans.get(i).vlgsituStsCd);
                // Every pass writes the first entry's acctNm, so the singleton ends up holding
                // entry 0's name whatever the list's length.
                PersonDataBean.getInstance().setAcctNm(showBeans.get(0).acctNm);
                editBeans.add(cunqingcunmaoEditBean);
            }
            // The dots are built before they are handed to the pager, so the pager receives the
            // filled list for this reply, and resetAdapter runs after both setters.
            addDots(editBeans);
            pager.setEditBeans(editBeans);
            pager.setDotViews(dotViews);
            pager.resetAdapter();
            // The listener reads the editBeans field when a tap happens, so it uses the entries
            // from the latest reply. It opens the detail screen with flag "1" and the tapped
            // entry's vlgsituId.
            pager.setOnItemClickLstener(new Myviewpage.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, CunQingDetial.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("vlgsituId", editBeans.get(position).vlgsituId);
                    context.startActivity(intent);
                }
            });
        } else {// viewpage空
            // A total of zero swaps the pager area for the add prompt. The pager keeps whatever it
            // last showed, but hidden.
            viewPageLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 创建指示器
     */
    private void addDots(List<CunqingcunmaoEditBean> urlList) {
        // Rebuilds the indicator so there is one dot per entry. The first dot gets the focus
        // drawable and the rest get the normal one; for example, 3 entries give focus, normal,
        // normal. Each dot has a left margin of 15, which LayoutParams reads as pixels.
        dotsLayout.removeAllViews();
        ImageView dot;
        dotViews.clear();
        for (int i = 0; i < urlList.size(); i++) {
            dot = new ImageView(context);
            if (i == 0) {
                dot.setImageResource(R.drawable.dot_focus);
            } else {
                dot.setImageResource(R.drawable.dot_normal);
            }
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.leftMargin = 15;
            dotsLayout.addView(dot, layout);
            dotViews.add(dot);

        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts its screen from the page's context. Ids without a case, such as
        // tv_right, do nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_change:
                // The counter is incremented before the check, so the first tap sends a request
                // with pageIndex 1, and the fifth tap's reply is drawn with pageIndex 5, which
                // shows the "more" slot.
                ++pageIndex;
                // pageIndex keeps growing on every tap, but refreshes are sent only for values 1
                // to 5. After that the tap does nothing until initView resets the count to 0.
                if (pageIndex < 6) {
                    RequestParams requestParams = new RequestParams(ApiUrls.recommendedVillageListUrl);
                    postRequest(requestParams);
                }
                break;
            // 三行推荐跳转
            case R.id.ll_detial1:
            case R.id.ll_detial2:
            case R.id.ll_detial3:
                // Maps ll_detial1, ll_detial2 and ll_detial3 to recommendBeans indexes 0, 1 and 2.
                // It uses the same "flag" value as a pager item tap.
                intent = new Intent(context, CunQingDetial.class);
                String id = "";
                if (v.getId() == R.id.ll_detial1) {
                    id = recommendBeans.get(0).vlgsituId;
                } else if (v.getId() == R.id.ll_detial2) {
                    id = recommendBeans.get(1).vlgsituId;
                } else if (v.getId() == R.id.ll_detial3) {
                    id = recommendBeans.get(2).vlgsituId;
                }
                intent.putExtra("flag", "1");
                intent.putExtra("vlgsituId", id);
                context.startActivity(intent);
                break;
            // 更多跳转
            case R.id.ll_detial5:
            // Both "more" entries open the search screen, the same target as the title bar's
            // search button.
            case R.id.ll_detial4:
                intent = new Intent(context, CunQingSearch.class);
                context.startActivity(intent);
                break;
            case R.id.button_add:
            // The bottom add button and the title bar's add icon both open the add/edit screen
            // with type "0".
            case R.id.btn_right:
                intent = new Intent(context, CunQingAddEdit.class);
                intent.putExtra("type", "0");
                context.startActivity(intent);
                break;
            case R.id.imgbtn_text:
                intent = new Intent(context, CunQingSearch.class);
                context.startActivity(intent);
                break;
            case R.id.ll_choose:
                intent = new Intent(context, CunQingChoose.class);
                context.startActivity(intent);
                break;
            case R.id.tv_shili:
                intent = new Intent(context, Cunqingshili.class);
                context.startActivity(intent);
                break;

        }

    }
}
