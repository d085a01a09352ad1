/*
 * Shows one case (title, publisher avatar and name, issue time and body text) in one of two modes
 * chosen by the "flag" intent extra. In mode "1" it fetches the case from the info-detail endpoint
 * and shows the bottom bar with the favorite, text-size and delete buttons. In mode "2" it shows
 * the bean held by the PersonDataBean singleton, hides the bottom bar and loads the logged-in
 * user's avatar instead. Both paths fill the screen through showDetail, which reads beanBean, so
 * beanBean must be set before showDetail runs. Favorite, delete and publish each post to their own
 * endpoint through xUtils and act on returnCode plus a nested result code.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CaseInfor;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Casedetailwithoutphotos extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitlebar;
    private ImageView mTitlebarback;
    private TextView mTText;
    private TextView mTvPublish;
    private RelativeLayout mRlNodata;
    private Button mRefresh;
    private ScrollView mContent_layout;
    private TextView mTvTitle;
    private ImageView mImFiburen;
    private TextView mTvUserName;
    private TextView mTvData;
    private TextView mTvContent;
    private RelativeLayout mBottom_layout;
    private ImageButton mBack;
    private ImageView mShoucang;
    private ImageView mDelete;
    private ImageView mChange;

    /**
     * Whole parsed detail response, set only in mode "1"; beanBean is the part that the display
     * and request methods actually read.
     */
    private CaseInfor caseInfor;
    private CaseInfor.BeanBean beanBean;
    /**
     * Whether the case is currently favorited. showDetail sets it from favStatus, and it changes
     * only after a successful add or remove response. Its value decides which of the two requests
     * a star click sends.
     */
    private boolean isShoucang = false;
    /**
     * State of the text-size toggle: false means 14sp body text, true means 18sp.
     */
    private boolean isBig = false;

    /**
     * Source mode from the intent: "1" for the case center, "2" for my cases. Any other value
     * matches neither branch in initView, so nothing is loaded.
     */
    private String flag;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_casedetail_withoutphoto);

        //获取标题栏和无数据页面
        mTitlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        mTitlebarback = (ImageView) findViewById(R.id.im_titleback);
        mTitlebarback.setOnClickListener(this);
        mTText = (TextView) findViewById(R.id.tv_title);
        mTvPublish = (TextView) findViewById(R.id.tv_right);
        mTvPublish.setOnClickListener(this);
        mRlNodata = (RelativeLayout) findViewById(R.id.rl_nodate);
        mRefresh = (Button) findViewById(R.id.btn_refresh);
        mRefresh.setOnClickListener(this);

        //获取内容页面
        mContent_layout = (ScrollView) findViewById(R.id.sl_neirong);
        mTvTitle = (TextView) findViewById(R.id.tv_nrtitle);
        mImFiburen = (ImageView) findViewById(R.id.im_faburen);
        mTvUserName = (TextView) findViewById(R.id.tv_faburen);
        //获取发布人资料
        mTvUserName.setOnClickListener(this);
        mTvData = (TextView) findViewById(R.id.tv_date);
        mTvContent = (TextView) findViewById(R.id.tv_neirong);

        // Start both toggles in their normal state; the star is only corrected once showDetail
        // reads favStatus.
        isBig = false;
        isShoucang = false;

        //获底部按钮面
        mBottom_layout = (RelativeLayout) findViewById(R.id.rl_bottom);
        mBack = (ImageButton) findViewById(R.id.im_back);
        mBack.setOnClickListener(this);
        mShoucang = (ImageView) findViewById(R.id.im_shoucang);
        mShoucang.setOnClickListener(this);
        mChange = (ImageView) findViewById(R.id.im_change);
        mChange.setOnClickListener(this);
        mDelete = (ImageView) findViewById(R.id.im_delete);
        mDelete.setOnClickListener(this);

        //判断跳转的来源，1:案例中心 2：我的案例
        flag = getIntent().getStringExtra("flag");
        //如果是1，说明是从案例中心来的，要进行接口请求
        if (flag.equals("1")) {
            // Case-center mode: the visibility of content, bottom bar and no-data view is decided
            // in the request callback.
            loadDetail();
        } else if (flag.equals("2")) {  //否则就是我的案例
            // My-cases mode never calls loadDetail, so the visibility the detail callback would
            // set is fixed here. Hiding the bottom bar keeps the favorite, size and delete buttons
            // out of reach in this mode.
            mTitlebar.setVisibility(View.VISIBLE);
            mRlNodata.setVisibility(View.GONE);
            mContent_layout.setVisibility(View.VISIBLE);
            mBottom_layout.setVisibility(View.GONE);

            loadCachedCase();
        }
    }

    /**
     * Nothing to do here; the views and the first load are all set up in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * Unused; each request handles its own response in its own callback.
     */
    @Override
    protected void handleResponse(String response) {

    }

    /**
     * 获取接口数据
     */
    private void loadDetail() {
        // Posts the infoId taken from the singleton's getC() object. On returnCode "0" it reveals
        // the content and bottom bar, parses the body into CaseInfor and calls showDetail. Any
        // other code, a JSON parse error or a network error shows the no-data layout, whose
        // refresh button calls this method again.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.infoDetailUrl);
        params.addParameter("infoId", PersonDataBean.getInstance().getC().getInfoId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Loading is hidden before parsing, so a malformed body still clears the dialog.
                hideLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(Casedetailwithoutphotos.this, returnMessage);
                        mRlNodata.setVisibility(View.VISIBLE);
                        mContent_layout.setVisibility(View.GONE);
                        mBottom_layout.setVisibility(View.GONE);

                    } else {
                        //显示所有的
                        mRlNodata.setVisibility(View.GONE);
                        mContent_layout.setVisibility(View.VISIBLE);
                        mBottom_layout.setVisibility(View.VISIBLE);

                        //如果发布人Id等于自己的登录名，就显示删除图标
                        if (PersonDataBean.getInstance().getServAcctId().equals(PersonDataBean.getInstance().getC().getIssuePrsnId())) {
                            mDelete.setVisibility(View.VISIBLE);
                        } else {
                            mDelete.setVisibility(View.GONE);
                        }

                        // The body is parsed a second time, now into typed beans, only after
                        // returnCode has been checked with JSONObject.
                        Gson gson = new Gson();
                        caseInfor = gson.fromJson(s, CaseInfor.class);
                        beanBean = caseInfor.getBean();

                        //案例中心跳转进来的
                        showDetail();

                    }

                } catch (JSONException e) {

                    mRlNodata.setVisibility(View.VISIBLE);
                    mContent_layout.setVisibility(View.GONE);
                    mBottom_layout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast(Casedetailwithoutphotos.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                hideLoading();
                mRlNodata.setVisibility(View.VISIBLE);
                mContent_layout.setVisibility(View.GONE);
                mBottom_layout.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Fills title, date and body from beanBean and chooses the publisher display by flag. In mode
     * "1" it uses the case's own avatar and name, falling back to a default icon and a fixed
     * administrator name when these are empty. In mode "2" it sets the current user's name at once
     * and loads the avatar with a second request.
     */
    private void showDetail() {

        mTvTitle.setText(beanBean.getNtcTitleNm());

        //根据跳转来源显示不同的发布人和收藏图标
        if (flag.equals("1")) {
            //获取发布人头像地址
            if (StringUtils.isNotEmpty(beanBean.getAcctAvtrAddr())) {
                // The avatar path is appended to fileBaseUrl unchanged, unlike the mode "2" path
                // below, which first strips a leading slash.
                Glide.with(getApplicationContext()).load(ApiUrls.fileBaseUrl + beanBean.getAcctAvtrAddr()).into(mImFiburen);
            } else {
                mImFiburen.setImageResource(R.mipmap.icon_case_center);
            }

            if (StringUtils.isNotEmpty(beanBean.getAcctNm())) {
                mTvUserName.setText(beanBean.getAcctNm());
            } else {
                mTvUserName.setText("系统管理员");
            }

            // The star is shown only in this mode; values of favStatus other than "0" and "1"
            // leave the icon and isShoucang unchanged.
            mShoucang.setVisibility(View.VISIBLE);
            //根据是否收藏，显示不同的收藏图标
            if (beanBean.getFavStatus().equals("0")) {
                isShoucang = false;
                mShoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
            } else if (beanBean.getFavStatus().equals("1")) {
                isShoucang = true;
                mShoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
            }
        } else if (flag.equals("2")) {
            //          发布人图标显示登录人的头像名字
            mTvUserName.setText(PersonDataBean.getInstance().getAcctNm());

            //请求头像地址，回显
            RequestParams params = new RequestParams(ApiUrls.loginInfoAndPermUrl);
            // This avatar request has an empty onError, and a non-zero returnCode is ignored, so
            // on failure the avatar view keeps whatever the layout gave it.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jObject;
                    try {
                        jObject = new JSONObject(s);
                        String returnCode = jObject.getString("returnCode");
                        if (returnCode.equals("0")) {
                            JSONObject bean = jObject.getJSONObject("bean");
                            String wfJmSysImg = bean.getString("filePath");
                            String locPath = ApiUrls.fileBaseUrl;
                            // Drops one leading slash, so "/a.png" becomes "a.png" before it is
                            // joined to fileBaseUrl. The empty check comes first so that substring
                            // is never called on an empty string.
                            if (StringUtils.isNotEmpty(wfJmSysImg) && wfJmSysImg.substring(0, 1).equals("/")) {
                                wfJmSysImg = wfJmSysImg.substring(1);
                            }

                            if (StringUtils.isNotEmpty(wfJmSysImg)) {
                                Glide.with(Casedetailwithoutphotos.this).load(locPath + wfJmSysImg)
                                        .into(mImFiburen);
                            } else {
                                mImFiburen.setImageResource(R.mipmap.icon_case_center);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
        if (StringUtils.isNotEmpty(beanBean.getIssueTime())) {
            // Only the first 19 characters of the issue time are shown; an empty value leaves the
            // date view as it was.
            mTvData.setText(beanBean.getIssueTime().substring(0, 19));
        }
        mTvContent.setText(beanBean.getNtcDesc());

    }

    /**
     * 使用本地保存的案例数据显示详情
     */
    private void loadCachedCase() {

        // Mode "2" reads the bean stored on the singleton rather than fetching it, so caseInfor
        // stays null. The request methods take their ids from beanBean, not from caseInfor.
        beanBean = PersonDataBean.getInstance().getBean();

        showDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh repeats the detail request whatever the mode.
            case R.id.btn_refresh://刷新
                loadDetail();
                break;
            case R.id.im_back ://返回
                finish();
                break;
            case R.id.im_titleback://返回
                finish();
                break;
            case R.id.tv_right://发布
                publishCase();
                break;
            case R.id.tv_faburen://发布人资料
                //案例中心跳转进来的，才能看发布人资料
                if (flag.equals("1")) {
                    String acctTypeCd = beanBean.getAcctTypeCd();
                    if (StringUtils.isNotEmpty(acctTypeCd) && !acctTypeCd.endsWith("6001")) {

                        //进入发布人资料页面
                        if (PersonDataBean.getInstance().getAcctTypeCd().equals("200101")){
                            ToastUtils.showToast(this,"无法查看发布人个人资料");
                        }else {
                            Intent intent = new Intent(this, FaburenInfomation.class);
                            intent.putExtra("acctTypeCd", acctTypeCd);
                            intent.putExtra("sptprId", beanBean.getSptprId());
                            intent.putExtra("issuePrsnId", beanBean.getIssuePrsnId());

                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(this, "无法查看管理员资料");
                    }
                }
                break;
            case R.id.im_shoucang://收藏
                // The current state picks the request. The flag itself flips only in that
                // request's success branch, so a failed call leaves the star as it was.
                if (!isShoucang) {
                    addFavorite();
                } else {
                    removeFavorite();
                }

                break;
            case R.id.im_delete://删除
                // Deletion needs confirmation. The dialog reuses the dialog_update_version layout
                // with its text replaced. Cancel only dismisses; confirm dismisses and then calls
                // deleteCase.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();

                // 获取dialog上的各个控件
                TextView content = (TextView) dialog
                        .findViewById(R.id.content_textview);
                Button cancelBtn = (Button) dialog
                        .findViewById(R.id.cancel_button);
                Button confirmBtn = (Button) dialog
                        .findViewById(R.id.sure_button);
                //设置信息
                content.setText("确认删除？");

                //点击取消关闭
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //点击确认删除
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //进行删除案例请求
                        deleteCase();
                    }
                });
                break;
            case R.id.im_change://放大缩小
                // Toggles the body text between 14sp and 18sp and swaps the icon to match the new
                // isBig value.
                if (!isBig) {
                    isBig = true;
                    mTvContent.setTextSize(18);
                    mChange.setImageDrawable(getResources().getDrawable(R.mipmap.icon_change_select));
                } else {
                    isBig = false;
                    mTvContent.setTextSize(14);
                    mChange.setImageDrawable(getResources().getDrawable(R.mipmap.icon_change_normal));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {

        // Posts the case id, the fixed type code "07" and the logged-in account id. A returnCode
        // other than "0" shows the server message. Otherwise bean.flag "0" means failure, and any
        // other value marks the case favorited and turns the star on.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.saveInfoFavrtUrl);
        params.addParameter("infoId", beanBean.getInfoId());
        params.addParameter("infoTypeCd", "07");
        params.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(Casedetailwithoutphotos.this, returnMessage);
                    } else {
                        //收藏接口请求返回参数，返回0则收藏失败，否则收藏成功
                        JSONObject bean = jsonObject.getJSONObject("bean");

                        // This local variable shadows the activity's source-mode field inside the
                        // callback.
                        String flag = bean.getString("flag");

                        if (flag.equals("0")) {
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "收藏失败");
                        } else {
                            isShoucang = true;
                            mShoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "收藏成功");
                        }

                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; loading was already hidden above.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures toast, log the message and hide loading; the star and
                // isShoucang keep their values.
                ToastUtils.showToast(Casedetailwithoutphotos.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                hideLoading();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 删除收藏
     */
    private void removeFavorite() {
        // Works like addFavorite but sends only the case id. bean.flag "0" reports failure; any
        // other value clears isShoucang and restores the normal star.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteInfoFavrtUrl);
        params.addParameter("infoId", beanBean.getInfoId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(Casedetailwithoutphotos.this, returnMessage);
                    } else {
                        //取消收藏接口请求返回参数，返回0则取消收藏失败，否则取消收藏成功
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        String flag = bean.getString("flag");

                        if (flag.equals("0")) {
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "取消收藏失败");
                        } else {
                            isShoucang = false;
                            mShoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "取消收藏成功");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast(Casedetailwithoutphotos.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                hideLoading();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 删除
     */
    private void deleteCase() {
        // Posts the case id. rtnCd "00" sets CaseShareActivity.refreshFlag and
        // CaseSearchActivity.sourceFlag to 0, toasts and closes this screen. "02" only toasts, and
        // any other code does nothing visible.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteInfoUrl);
        params.addParameter("infoId", beanBean.getInfoId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(Casedetailwithoutphotos.this, returnMessage);
                    } else {

                        JSONObject bean = jsonObject.getJSONObject("bean");
                        String rtnCd = bean.getString("rtnCd");//00成功02失败
                        if (rtnCd.equals("00")) {
                            CaseShareActivity.refreshFlag = 0;
                            CaseSearchActivity.sourceFlag = 0;
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "删除成功");
                            finish();
                        } else if (rtnCd.equals("02")) {
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "删除失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast(Casedetailwithoutphotos.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                hideLoading();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 我的案例发布
     */
    private void publishCase() {
        // Sends beanBean's title and description with fixed code fields, so it depends on beanBean
        // having been set by one of the two load paths. On rtnCd "00" it sets
        // CaseShareActivity.refreshFlag to 0 and CaseAddActivity.finishFlag to 1 before closing;
        // "02" toasts the failure.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.saveInfoUrl);
        params.addParameter("ntcTitleNm", beanBean.getNtcTitleNm());
        params.addParameter("ntcTypeCd", "07");
        params.addParameter("ntcDesc", beanBean.getNtcDesc());
        params.addParameter("infoTypeCd", "07");
        params.addParameter("prtkFlag", "0");
        params.addParameter("srcTypeCd", "01");
        params.addParameter("showTypeCd", "01");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(Casedetailwithoutphotos.this, returnMessage);
                    } else {

                        JSONObject bean = jsonObject.getJSONObject("bean");
                        String rtnCd = bean.getString("rtnCd");//00成功02失败
                        if (rtnCd.equals("00")) {
                            CaseShareActivity.refreshFlag = 0;
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "发布成功");
                            CaseAddActivity.finishFlag = 1;
                            finish();

                        } else if (rtnCd.equals("02")) {
                            ToastUtils.showToast(Casedetailwithoutphotos.this, "发布失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // As with the other requests, a network error only toasts, logs and hides loading,
                // and the screen stays open so the user can retry.
                ToastUtils.showToast(Casedetailwithoutphotos.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
