/*
 * Shows one case as a swipeable photo pager with a description for each photo, loaded either from
 * the server (intent extra "flag" = "1") or from a draft held in the PersonDataBean singleton
 * (flag = "2"). initView picks the mode: server mode calls loadDetail and loadViewCount, and
 * cached mode calls loadCachedCase. Both paths fill bean and beansList and then call showDetail,
 * which builds one pager page per attachment. In server mode the bottom bar toggles the favourite
 * star and the font size and can delete the case. In cached mode the title bar's right text
 * publishes: requestNet uploads each image, and once every upload has stored a path in netUrl,
 * publishCase posts the case with those paths.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CaseInfor;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.WorkRecordSendListBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A single onClick dispatches on view id for every listener registered in initView.
 */
public class Casedetailwithphoto extends BaseActivity implements View.OnClickListener{

    private ImageView mIm_faburen,mIm_look,mIm_shoucang,mIm_delete,mIm_change,mIm_titleBack;
    private ImageButton mIm_back;
    private RelativeLayout rl_title,mRl_nodate;
    private ViewPager mContent;
    private TextView mTv_faburen,mTv_look,mTv_date,mTv_nrtitle,mTv_neirong,mTitle,mPagenumber,mTv_right;
    /**
     * Number of pages, set in showDetail from beansList.size() and shown as the denominator of the
     * page label.
     */
    private int pageCount = 1;
    private LinearLayout mLl_neirong;

    /**
     * isChange tracks the enlarged font, isNeirong whether the full description is shown, and
     * isShoucang the favourite state that matches the star icon.
     */
    private boolean isChange,isNeirong,isShoucang;
    private FrameLayout mFr_neirong;
    private PhotoPagerAdapter mAdapter;
    /**
     * Attachment entries; index i is pager page i and, when publishing, also netUrl[i]. Replaced
     * as a whole by loadDetail or loadCachedCase.
     */
    private ArrayList<CaseInfor.BeansBean> beansList = new ArrayList<>();
    private CaseInfor.BeanBean bean;
    private RelativeLayout rl_bottom;

    private Button btn_refresh;
    private CaseInfor caseInfor;
    /**
     * Full description of the visible page, kept whole so the content toggle can switch between
     * the full text and a 100-character cut.
     */
    private String nrnow = "";
    /**
     * Zero-based selected page; the label shows it plus one.
     */
    private int currentItem  = 0;
    /**
     * Prefix for image URLs, read from the detail response; it stays "" in cached mode, so cached
     * paths load exactly as stored.
     */
    private String downLoadIp = "";
    /**
     * One uploaded server path per attachment, written by index as upload replies arrive, in
     * whatever order they come.
     */
    private String[] netUrl;
    /**
     * Count of successful uploads; publishCase starts when it equals netUrl.length.
     */
    private int netUrlId;
    /**
     * Mode from the intent: "1" server data, "2" cached draft.
     */
    private String flag = "";
    /**
     * Cleared by any failed upload; the publish loop checks it before starting each further
     * requestNet call.
     */
    private boolean b_tpye = true;



    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or they would return null.
        setContentView(R.layout.activity_casedetail_withphoto);

        //标题栏
        rl_title = (RelativeLayout) findViewById(R.id.rl_titlebar);
        mIm_titleBack = (ImageView) findViewById(R.id.im_titleback);
        mIm_titleBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTv_right = (TextView) findViewById(R.id.tv_right);
        mTv_right.setOnClickListener(this);
        //无数据界面
        mRl_nodate = (RelativeLayout) findViewById(R.id.rl_nodate);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        //有数据界面
        mFr_neirong = (FrameLayout) findViewById(R.id.fr_neirong);
        mContent = (ViewPager) findViewById(R.id.content);
        mLl_neirong = (LinearLayout) findViewById(R.id.ll_neirong);
        mLl_neirong.setOnClickListener(this);
        mTv_nrtitle = (TextView) findViewById(R.id.tv_nrtitle);
        mIm_faburen = (ImageView) findViewById(R.id.im_faburen);
        mTv_faburen = (TextView) findViewById(R.id.tv_faburen);
        mTv_faburen.setOnClickListener(this);
        mTv_date = (TextView) findViewById(R.id.tv_date);
        mPagenumber = (TextView) findViewById(R.id.tv_pagenumber);
        mTv_look = (TextView) findViewById(R.id.tv_look);
        mIm_look = (ImageView) findViewById(R.id.im_look);
        mTv_neirong = (TextView) findViewById(R.id.tv_neirong);
        // All toggles start off; in server mode showDetail then sets isShoucang from the server's
        // favStatus.
        isShoucang = false;
        isChange = false;
        isNeirong = false;
        //底部导航栏
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mIm_back = (ImageButton) findViewById(R.id.im_back);
        mIm_back.setOnClickListener(this);
        mIm_shoucang = (ImageView) findViewById(R.id.im_shoucang);
        mIm_shoucang.setOnClickListener(this);
        mIm_change = (ImageView) findViewById(R.id.im_change);
        mIm_change.setOnClickListener(this);
        mIm_delete = (ImageView) findViewById(R.id.im_delete);
        mIm_delete.setOnClickListener(this);
        //标识 1：网路数据，2：缓存数据
        flag = getIntent().getStringExtra("flag");
        // Any flag value other than "1" or "2" loads nothing and leaves the views as the layout
        // defines them.
        if(flag.equals("1")){
            loadDetail();
            // The view-count request runs alongside the detail request and does not depend on it.
            loadViewCount();//浏览量
        }else if(flag.equals("2")){
            // Cached mode shows the content at once and hides the bottom bar and the view counter,
            // so only the title bar actions remain.
            rl_title.setVisibility(View.VISIBLE);
            mRl_nodate.setVisibility(View.GONE);
            mFr_neirong.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            mTv_look.setVisibility(View.GONE);
            mIm_look.setVisibility(View.GONE);

            loadCachedCase();//缓存数据
        }
    }



    //案例详情
    private void loadDetail(){
        // Posts the infoId of PersonDataBean's current item. On returnCode "0" it swaps the
        // no-data layout for the content layout and hands off to showDetail. Any other code, a
        // JSON error or a network error shows the no-data layout, whose refresh button calls this
        // method again.
        showLoading();
        RequestParams entity = new RequestParams(ApiUrls.infoDetailUrl);
        entity.addParameter("infoId",PersonDataBean.getInstance().getC().getInfoId());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");
                    if (code.equals("0")){
                        mRl_nodate.setVisibility(View.GONE);
                        mFr_neirong.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        //刚进来是，如果是自己发布的案例，就会显示删除。其他的不会。
                        if(PersonDataBean.getInstance().getServAcctId().equals(PersonDataBean.getInstance().getC().getIssuePrsnId())){
                            mIm_delete.setVisibility(View.VISIBLE);
                        }else{
                            mIm_delete.setVisibility(View.GONE);
                        }

                        Gson gson = new Gson();
                        // Gson maps the whole reply onto CaseInfor for bean and beans, while
                        // downLoadIp is read separately from the raw JSON.
                        caseInfor = gson.fromJson(result, CaseInfor.class);

                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        // If downLoadIp is missing, getString throws, and the catch below shows
                        // the no-data layout.
                        downLoadIp = jsonObject1.getString("downLoadIp");

                        bean = caseInfor.getBean();
                        beansList = caseInfor.getBeans();

                        showDetail();
                    }else {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                        mRl_nodate.setVisibility(View.VISIBLE);
                        mFr_neirong.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mRl_nodate.setVisibility(View.VISIBLE);
                    mFr_neirong.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
                mRl_nodate.setVisibility(View.VISIBLE);
                mFr_neirong.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    /**
     * Needs bean and beansList set first, by loadDetail or loadCachedCase. The mode decides where
     * the publisher's name and avatar come from; the rest is shared.
     */
    private void showDetail(){
        mTv_nrtitle.setText(bean.getNtcTitleNm());
        if(flag.equals("1")){
            if(StringUtils.isNotEmpty(bean.getAcctAvtrAddr())){
                // The avatar address is appended to fileBaseUrl; an empty address falls back to
                // the default icon.
                Glide.with(getApplicationContext()).load(ApiUrls.fileBaseUrl+bean.getAcctAvtrAddr()).into(mIm_faburen);
            }else {
                mIm_faburen.setImageResource(R.mipmap.icon_case_center);
            }
            if(StringUtils.isNotEmpty(bean.getAcctNm())){
                mTv_faburen.setText(bean.getAcctNm());
            }else {
                // A blank account name is shown as the system administrator text.
                mTv_faburen.setText("系统管理员");
            }
            mIm_shoucang.setVisibility(View.VISIBLE);
            // favStatus "0" means not starred and "1" means starred; any other value leaves
            // isShoucang and the icon unchanged.
            if(bean.getFavStatus().equals("0")){
                isShoucang = false;
                mIm_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
            }else if(bean.getFavStatus().equals("1")){
                isShoucang = true;
                mIm_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
            }
        }else if(flag.equals("2")){
            // In cached mode the publisher is the current user, and the avatar comes from a
            // separate login-info request; that request's failures change nothing.
            mTv_faburen.setText(PersonDataBean.getInstance().getAcctNm());// 发布人
            RequestParams entity = new RequestParams(ApiUrls.loginInfoAndPermUrl);
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String rtnCd = jsonObject.getString("returnCode");
                        if(rtnCd.equals("0")){
                            JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                            String netUrl = jsonObject1.getString("filePath");
                            String url = ApiUrls.fileBaseUrl;
                            //个人用户头像
                            //判断第一位是不是”/“，如果是，就去掉。
                            if(StringUtils.isNotEmpty(netUrl) && netUrl.substring(0,1).equals("/")){
                                // For example, "/a/b.jpg" becomes "a/b.jpg" before it is joined to
                                // fileBaseUrl.
                                netUrl = netUrl.substring(1);
                            }
                            if(StringUtils.isNotEmpty(netUrl)){
                                Glide.with(Casedetailwithphoto.this).load(url+netUrl).into(mIm_faburen);
                            }else {
                                //用户没有头像
                                mIm_faburen.setImageResource(R.mipmap.icon_case_center);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) { }
                @Override
                public void onCancelled(CancelledException cex) { }
                @Override
                public void onFinished() { }
            });
        }

        if(StringUtils.isNotEmpty(bean.getIssueTime())){
            // Shows only the first 19 characters of the issue time.
            mTv_date.setText(bean.getIssueTime().substring(0,19));
        }

        // For example, three attachments shown on the first page give the label "1/3".
        pageCount = beansList.size();
        mPagenumber.setText((currentItem+1)+"/"+pageCount);
        // The first page's description is shown first; text over 100 characters is cut, so 150
        // characters show as the first 100 plus "...".
        nrnow = beansList.get(0).getFileDesc();
        if(nrnow.length() > 100){
            mTv_neirong.setText(nrnow.substring(0,100)+"...");
        }else {
            mTv_neirong.setText(nrnow);
        }
        //图片
        ArrayList<View> views = new ArrayList<View>();

        // Each attachment gets an ImageView wrapped in a centring LinearLayout, and list order
        // becomes page order.
        for (int i = 0; i < beansList.size(); i++) {
            ImageView imageView = new ImageView(this);
            String path;
            //判断第一位是不是”/“，如果是，就去掉（只对服务器路径；预览的本地路径保持原样）。
            if(flag.equals("1") && StringUtils.isNotEmpty(beansList.get(i).getFileStoPath()) && beansList.get(i).getFileStoPath().substring(0,1).equals("/")){
                path = beansList.get(i).getFileStoPath().substring(1);
            }else {
                path = beansList.get(i).getFileStoPath();
            }
            // In cached mode downLoadIp is "", so the URL is the stored path alone.
            Glide.with(this).load(downLoadIp + path).into(imageView);

            LinearLayout linearLayout = new LinearLayout(this);
            // MATCH_PARENT in both directions makes the wrapper fill the page, so the centre
            // gravity below centres the image.
            linearLayout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
            //设置居中
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(imageView);

            views.add(linearLayout);
        }
        mAdapter = new PhotoPagerAdapter(views);
        mContent.setAdapter(mAdapter);
        mContent.setCurrentItem(0);

        mContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) { }
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int i) {
                currentItem = i;
                mPagenumber.setText((currentItem+1)+"/"+pageCount);
                // A page with an empty description keeps the previous page's text and nrnow.
                if(StringUtils.isNotEmpty(beansList.get(i).getFileDesc())){
                    nrnow = beansList.get(i).getFileDesc();
                    if(nrnow.length() > 100){
                        mTv_neirong.setText(nrnow.substring(0,100)+"...");
                    }else {
                        mTv_neirong.setText(nrnow);
                    }
                }
            }
        });
    }

    //浏览量
    private void loadViewCount(){
        // Posts the same infoId and shows browseStatVal; a non-zero code, a parse error or a
        // network error shows "0".
        RequestParams entity = new RequestParams(ApiUrls.infoStatValUrl);
        entity.addParameter("infoId", PersonDataBean.getInstance().getC().getInfoId());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String browseStatVal = jsonObject1.getString("browseStatVal");
                        mTv_look.setText(browseStatVal);
                    }else {
                        mTv_look.setText("0");
                    }
                } catch (JSONException e) {
                    mTv_look.setText("0");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mTv_look.setText("0");
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    //缓存数据
    private void loadCachedCase() {
        // Takes the draft from the singleton; downLoadIp stays "", which showDetail relies on for
        // cached paths.
        bean = PersonDataBean.getInstance().getBean();
        beansList = PersonDataBean.getInstance().getBeansList();

        showDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh://刷新
                // Refresh repeats both server requests.
                loadDetail();
                loadViewCount();
                break;

            case R.id.im_back://返回
                finish();
                break;

            case R.id.im_titleback://返回
                finish();
                break;

            case R.id.tv_right://发布
                //发布案例
                netUrl = new String[beansList.size()];
                netUrlId = 0;
                showLoading();
                b_tpye = true;
                for(int i = 0; i < beansList.size(); i++){
                    // Once an upload has failed, no further uploads are started.
                    if(b_tpye){
                        requestNet(i);
                    }else {
                        break;
                    }
                }
                break;

            case R.id.tv_faburen://发布人
                // The publisher link works only in server mode.
                if (flag.equals("1")){
                    String type = bean.getAcctTypeCd();

                    // An empty account type, or one ending in "6001", gets the administrator
                    // message. A viewer whose account type is "200101" is refused. Otherwise
                    // FaburenInfomation opens with the type, sptprId and issuePrsnId.
                    if(StringUtils.isNotEmpty(type) && !type.endsWith("6001")){
                        if(PersonDataBean.getInstance().getAcctTypeCd().equals("200101")){
                            ToastUtils.show(this,"无法查看发布人个人资料");
                        }else {
                            Intent intent = new Intent(Casedetailwithphoto.this, FaburenInfomation.class);
                            intent.putExtra("acctTypeCd",type);
                            intent.putExtra("sptprId",bean.getSptprId());
                            intent.putExtra("issuePrsnId",bean.getIssuePrsnId());
                            startActivity(intent);
                        }
                    }else {
                        ToastUtils.show(this,"无法查看管理员资料");
                    }
                }
                break;

            case R.id.im_shoucang://收藏
                // isShoucang chooses add or remove; it flips only after the server confirms.
                if (!isShoucang) {
                    addshoucang();
                }else {
                    removeshoucang();
                }
                break;

            case R.id.im_delete ://删除
                // The confirmation reuses the dialog_update_version layout; only its sure button
                // goes on to deleteCase.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                //消息
                final TextView contentView = (TextView) dialog.findViewById(R.id.content_textview);
                //两个按钮
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
                Button sure_button = (Button) dialog.findViewById(R.id.sure_button);
                contentView.setText("确认删除？");

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sure_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteCase();
                    }
                });
                break;

            case R.id.im_change://字体放大缩小
                // Toggles the description between 18 and 14 (sp, the default unit of setTextSize)
                // and swaps the icon to match.
                if(!isChange){
                    isChange = true;
                    mTv_neirong.setTextSize(18);
                    mIm_change.setImageDrawable(getResources().getDrawable(R.mipmap.icon_change_select));
                }else {
                    isChange = false;
                    mTv_neirong.setTextSize(14);
                    mIm_change.setImageDrawable(getResources().getDrawable(R.mipmap.icon_change_normal));
                }
                break;

            case R.id.ll_neirong://内容
                // Switches between the full nrnow and the same 100-character cut used in
                // showDetail.
                if(!isNeirong){
                    mTv_neirong.setText(nrnow);
                    isNeirong = true;
                }else {
                    if(nrnow.length() > 100){
                        mTv_neirong.setText(nrnow.substring(0,100)+"...");
                    }else {
                        mTv_neirong.setText(nrnow);
                    }
                    isNeirong = false;
                }
                break;

        }

    }

    //收藏
    private void addshoucang(){
        // Posts infoId, info type "07" and the current account id. Success needs returnCode "0"
        // and a bean flag other than "0".
        showLoading();
        RequestParams entity = new RequestParams(ApiUrls.saveInfoFavrtUrl);
        entity.addParameter("infoId",bean.getInfoId());
        entity.addParameter("infoTypeCd", "07");//案例类型
        entity.addParameter("issuePrsnId",PersonDataBean.getInstance().getServAcctId());//发布人
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rtnCd = jsonObject.getString("returnCode");

                    if(rtnCd.equals("0")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        // This local flag hides the activity's mode field inside the callback.
                        String flag = jsonObject1.getString("flag");
                        if(flag.equals("0")){
                            ToastUtils.show(Casedetailwithphoto.this,"收藏失败");
                        }else {
                            isShoucang = true;
                            mIm_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
                            ToastUtils.show(Casedetailwithphoto.this,"收藏成功");
                        }

                    }else {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    //取消收藏
    private void removeshoucang(){
        // Mirrors addshoucang against the delete-favourite URL, posting only infoId and clearing
        // the star on success.
        showLoading();
        RequestParams entity = new RequestParams(ApiUrls.deleteInfoFavrtUrl);
        entity.addParameter("infoId", bean.getInfoId());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rtnCd = jsonObject.getString("returnCode");

                    if(rtnCd.equals("0")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String flag = jsonObject1.getString("flag");
                        if(flag.equals("0")){
                            ToastUtils.show(Casedetailwithphoto.this,"取消收藏失败");
                        }else {
                            isShoucang = false;
                            mIm_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
                            ToastUtils.show(Casedetailwithphoto.this,"取消收藏成功");
                        }

                    }else {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    //删除案例
    private void deleteCase(){
        // Success needs returnCode "0" and then rtnCd "00". rtnCd "02" shows a failure toast, and
        // any other rtnCd shows nothing.
        showLoading();
        RequestParams entity = new RequestParams(ApiUrls.deleteInfoUrl);
        entity.addParameter("infoId",bean.getInfoId());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rtnCd = jsonObject.getString("returnCode");
                    if(rtnCd.equals("0")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String bdoCode = jsonObject1.getString("rtnCd");

                        if (bdoCode.equals("00")){//删除成功
                            ToastUtils.show(Casedetailwithphoto.this,"删除成功");

                            // Resetting the flags of both list screens before finish() is how
                            // they learn to reload without the deleted case.
                            CaseShareActivity.refreshFlag = 0;
                            CaseSearchActivity.sourceFlag = 0;
                            finish();
                        }else if(bdoCode.equals("02")){//删除失败
                            ToastUtils.show(Casedetailwithphoto.this,"删除失败");
                        }

                    }else {//请求失败
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }


    /**
     * Both base-class hooks are empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    //上传图片
    private void requestNet(final int i) {
        // Uploads attachment i as base64 with type "01" and its file name. This endpoint signals
        // success with returnCode "1", unlike the "0" used by the other requests.
        RequestParams entity = new RequestParams(ApiUrls.uploadInfoImgUrl);
        // encodeToBase64 returns the payload at index 0 and its length at index 1, and both are sent
        // as they are.
        String[] split = ImageEncoder.encodeToBase64(beansList.get(i).getFileStoPath());
        entity.addParameter("data", split[0]);
        entity.addParameter("length",split[1]);
        entity.addParameter("type","01");
        entity.addParameter("filename",beansList.get(i).getFileNm());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");//1成功
                    if (code.equals("1")) {
                        JSONObject jsonObjectBean = jsonObject.getJSONObject("bean");
                        String path = jsonObjectBean.getString("contaxtPath");//路径
                        String name = jsonObjectBean.getString("fileName");//文件名称
                        // For example, contaxtPath "up/img" and fileName "a.jpg" are stored as
                        // "up/img/a.jpg".
                        netUrl[i] = path + "/" +name;
                        // With three images, the third success brings the counter to 3, which
                        // equals netUrl.length and triggers publishCase. Order does not matter
                        // because each reply writes only its own slot.
                        netUrlId++;
                        if (netUrlId == netUrl.length) {
                            publishCase();
                        }
                    } else {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                        // After a failure the counter never reaches the array length, so this
                        // attempt never publishes.
                        b_tpye = false;
                        hideLoading();
                    }

                } catch (JSONException e) {
                    // A parse error stops further uploads, hides the loading indicator and shows a
                    // message.
                    b_tpye = false;
                    ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                    hideLoading();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                b_tpye = false;
                hideLoading();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    //案例发布
    private void publishCase() {
        // Posts the title, the description and fixed type codes (info type "07", source "01",
        // display form "02" image and text), followed by the attachment array.
        RequestParams entity = new RequestParams(ApiUrls.saveInfoUrl);
        entity.addParameter("ntcTitleNm",bean.getNtcTitleNm());
        entity.addParameter("ntcTypeCd", "07");//信息类型
        entity.addParameter("ntcDesc",bean.getNtcDesc());
        entity.addParameter("infoTypeCd", "07");//案例类型
        entity.addParameter("prtkFlag","0");
        entity.addParameter("srcTypeCd","01");//源类型编号案例
        entity.addParameter("showTypeCd","02");//展现形式-图文展示

        int size = netUrl.length;
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        for(int i = 0;i < size;i ++){
            // Entry i pairs netUrl[i] with the name and description of beansList entry i, tagged
            // with its index as a string and "01". Gson writes it out and it is reparsed so it can
            // go into the JSONArray.
            String photoData = gson.toJson(new WorkRecordSendListBean("" + i, netUrl[i], beansList.get(i).getFileNm(),beansList.get(i).getFileDesc(),"01"));
            try {
                jsonArray.put(i,new JSONObject(photoData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The attachments travel as one JSON text parameter.
        entity.addParameter("infoAtachPic",jsonArray.toString());

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    String rtnCd = object.getString("returnCode");
                    if(rtnCd.equals("0")){
                        JSONObject jsonObject1 = object.getJSONObject("bean");
                        String bdoCode = jsonObject1.getString("rtnCd");

                        if (bdoCode.equals("00")){//发布成功
                            ToastUtils.show(Casedetailwithphoto.this,"发布成功");

                            // Static flags tell the add screen and the share list what happened
                            // once this activity finishes.
                            CaseAddActivity.finishFlag = 1;
                            CaseShareActivity.refreshFlag = 0;
                            finish();
                        }else if(bdoCode.equals("02")){//发布失败
                            ToastUtils.show(Casedetailwithphoto.this,"发布失败");
                        }

                    }else {//请求失败
                        String message = object.getString("returnMessage");
                        ToastUtils.show(Casedetailwithphoto.this,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(Casedetailwithphoto.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    /**
     * Holds the pages built in showDetail; instantiateItem attaches an existing view and
     * destroyItem detaches it, so no page is ever rebuilt.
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
        public void startUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, so the identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState does nothing in return.
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

    }

}
