/*
 * Shows one village-situation entry in detail, lets its issuer edit or delete it, and lets the
 * viewer favorite it. loadData styles the title bar and requests the entry whose id is in
 * AppConstants.selectedVlgsituId. handleMessage parses the reply with Gson, fills the text views,
 * shows the edit controls only to the issuer, sets the star from favStatus, and builds the image
 * list it stores through PreferenceUtils under CUNRONGIMGVIEW. handleFavoriteResult flips
 * favStatus and the star after a favorite call, and handleDeleteResult closes the screen on
 * success; both rely on state that handleMessage left behind.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoDetiaBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunqingCollectionDetial extends BaseActivity {
    private ImageView editButton;
    private ImageView imageView;
    private TextView villageText,placeText,issuerText,timeText,countText,sizeText,titleText;
    private LinearLayout editLayout;
    private ImageView deleteButton;
    private CunqingCunmaoDetiaBean.Bean detailBean;
    private ImageView favoriteButton;
    private ImageView leftButton;
    private RelativeLayout titleBar;
    /**
     * Read by getRoleName in place of its argument, so it must be assigned before that call.
     */
    private String acctTypeCode;
    private String roleName="";
    DeleteConfirmDialog deleteDialog;
    private String deleteFlag;
    private String pendingValue;
    private Button rightButton;
    String imageUrls;
    /**
     * Rebuilt by handleMessage from fileUrl, one bean per comma-separated entry, and then
     * serialized into preferences.
     */
    private List<ImageBean> images=new ArrayList<ImageBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.cunqingcunmao_detial);
        titleText= (TextView) findViewById(R.id.tv_title);
        sizeText= (TextView) findViewById(R.id.tv_size);
        countText= (TextView) findViewById(R.id.tv_count);
        favoriteButton= (ImageView) findViewById(R.id.btn_right);
        villageText= (TextView) findViewById(R.id.tv_cun);
        placeText= (TextView) findViewById(R.id.tv_place1);
        issuerText= (TextView) findViewById(R.id.tv_local);
        timeText= (TextView) findViewById(R.id.tv_time);
        imageView= (ImageView) findViewById(R.id.img_view);
        leftButton= (ImageView) findViewById(R.id.btn_left);
        editButton= (ImageView) findViewById(R.id.img_edit);
        deleteButton= (ImageView) findViewById(R.id.img_detel);
        editLayout= (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setVisibility(View.GONE);
        rightButton = (Button) findViewById(R.id.tv_right);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        imageView.setOnClickListener(new ImageClickListener(this));
        leftButton.setOnClickListener(new BackClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
    }

    /**
     * Sets the shared needRefresh flag and empties the stored image list before finishing, without
     * calling super; a value that is already empty is left as is.
     */
    @Override
    public void onBackPressed() {
        AppConstants.needRefresh=true;
        if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "CUNRONGIMGVIEW"))) {
            PreferenceUtils.putEncryptedString(this, "CUNRONGIMGVIEW", "");
        }
        finish();
    }

    /**
     * Uses titleText and the title bar found in initView, so it must run after initView.
     */
    @Override
    protected void loadData() {
        titleText.setText("村情村貌详情");
        titleText.setTextColor(Color.parseColor("#88000000"));
        leftButton.setBackgroundResource(R.mipmap.greyback);
        titleBar.setBackgroundResource(R.color.white);
        RequestParams cunqingDetailParams = new RequestParams(ApiUrls.CUNQING_DETAIL);
        // The id comes from a shared static, so whoever opens this screen must set
        // AppConstants.selectedVlgsituId first.
        cunqingDetailParams.addParameter("vlgsituId", AppConstants.selectedVlgsituId);
        sendRequest(cunqingDetailParams);
    }


    final void showDeleteDialog() {
        deleteDialog = new DeleteConfirmDialog(this,R.style.MyDialog,"是否删除");
        deleteDialog.show();
    }

    /**
     * Shows the progress dialog before posting; DetailRequestCallback receives the reply along
     * with this activity.
     */
    public void requestDetail(RequestParams requestParams) {
        showProgressDialog();
        x.http().post(requestParams, new DetailRequestCallback(this));
    }


    /**
     * bean.flag is read before returnCode, so a reply without a bean object throws JSONException,
     * which is only logged: no toast appears and the screen stays open. A returnCode of "0" marks
     * the list for refresh and closes the screen; any other code shows a failure toast.
     */
    private void handleDeleteResult(String delete) {
        try {
            JSONObject jsonObject = new JSONObject(delete);
            String bean = jsonObject.getJSONObject("bean").getString("flag");
            deleteFlag = bean;
            String returnCode = jsonObject.getString("returnCode");
            if (returnCode.equals("0")) {
                AppConstants.needRefresh=true;
                finish();
            } else {
                ToastUtils.show(this, "删除失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestFavorite(RequestParams params) {
        showProgressDialog();
        x.http().post(params, new FavoriteRequestCallback(this));
    }

    /**
     * A flag whose last character is not 0 counts as success, and favStatus is then flipped. For
     * example, favStatus "0" with flag "1" becomes "1", with the selected star and a success
     * toast; a flag ending in 0, or a favStatus ending in neither digit, changes nothing and shows
     * nothing.
     */
    final void handleFavoriteResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String flag = jsonObject.getJSONObject("bean").getString("flag");
            if (!flag.endsWith("0")) {
                //收藏状态为0 请求收藏接口成功
                if (favStatus.endsWith("0")) {
                    favStatus = "1";
                    ToastUtils.show(this, "收藏成功");
                    favoriteButton.setBackgroundResource(R.mipmap.icon_star_selected);
                }
                //收藏状态为1 请求取消收藏接口成功
                else if (favStatus.endsWith("1")) {
                    favStatus = "0";
                    ToastUtils.show(this, "取消收藏成功");
                    favoriteButton.setBackgroundResource(R.mipmap.icon_star_normal);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty until handleMessage copies it from the detail; only its last character is checked.
     */
    String favStatus = "";

    @Override
    protected void handleMessage(String result) {
        Gson gson = new Gson();
        CunqingCunmaoDetiaBean mCunqingCunmaoDetiaBean = gson.fromJson(result, CunqingCunmaoDetiaBean.class);
        detailBean = mCunqingCunmaoDetiaBean.bean;
        AppConstants.currentVlgsituId=detailBean.vlgsituId;
        villageText.setText(detailBean.adminVllgNm);
        placeText.setText(detailBean.cntyNm + " " + detailBean.townNm);
        // acctTypeCode is set before getRoleName because that method reads the field, not its
        // argument; roleName then holds the title appended after the issuer's name.
        acctTypeCode = detailBean.acctTypeCd;
        getRoleName(acctTypeCode);
        issuerText.setText(detailBean.issuePrsnNm + " " + roleName);
        villageText.setText(detailBean.adminVllgNm);
        timeText.setText(detailBean.issueTime);
        countText.setText(detailBean.vlgsituDesc);
        String ID = detailBean.issuePrsnId;
        PersonDataBean personDataBean = PersonDataBean.getInstance();
        // With no logged-in account id, the account type is cleared and the id check below fails,
        // so the edit controls stay hidden.
        if (personDataBean.getServAcctId() == null) {
            PersonDataBean.getInstance().setAcctTypeCd("");
        }
        // Edit and delete controls are shown only when the issuer id equals the current account
        // id.
        String currentAcctId = PersonDataBean.getInstance().getServAcctId();
        if (!TextUtils.isEmpty(currentAcctId) && currentAcctId.equals(ID)) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
        imageUrls = detailBean.fileUrl;
        favStatus = detailBean.favStatus;
        // A status ending in neither 0 nor 1 keeps the layout's default star, yet the button is
        // shown either way.
        if (favStatus.endsWith("0")) {
            favoriteButton.setBackgroundResource(R.mipmap.icon_star_normal);
        } else if (favStatus.endsWith("1")) {
            favoriteButton.setBackgroundResource(R.mipmap.icon_star_selected);
        }
        favoriteButton.setVisibility(View.VISIBLE);
        // Reset on every reply so that a second response does not add its images to those of the
        // first.
        images=new ArrayList<>();
        // Every comma-separated entry becomes an ImageBean, and the first is displayed. For
        // example, "a.jpg,b.jpg,c.jpg" gives 3 beans and "共3张". "a.jpg," splits to one element, so
        // one bean is added and displayed, and the text reads "共1张".
        if (imageUrls.contains(",")){
            String[] imgArray = imageUrls.split(",");
            if (imgArray.length>=1) {
                for (int i = 0; i < imgArray.length; i++) {
                    ImageBean bean=new ImageBean();
                    bean.setNativepath(imgArray[i]);
                    images.add(bean);
                }
                ImageLoader.display(imageView, imgArray[0]);
            }
            sizeText.setText("共"+imgArray.length+"张");
        }else {
            // An empty fileUrl hides the image, leaves images empty and leaves sizeText unchanged.
            if (TextUtils.isEmpty(imageUrls)){
                imageView.setVisibility(View.GONE);
            }else {
                ImageLoader.display(imageView, imageUrls);
                ImageBean bean=new ImageBean();
                bean.setNativepath(imageUrls);
                images.add(bean);
                sizeText.setText("共1张");
            }
        }
        // Overwrites any stored list on each reply; onBackPressed empties it again when leaving.
        String infoImgList = CommonUtils.toJson(images);//图片列表的json字符串
        PreferenceUtils.putEncryptedString(this,"CUNRONGIMGVIEW",infoImgList);
    }

    /**
     * Maps the four known account-type codes to titles, storing the title in roleName and
     * returning it; other codes give an empty string. It reads acctTypeCode, not roleCode, so that
     * field must be non-null.
     */
    public String getRoleName(String roleCode) {
        roleName = "";
        if (acctTypeCode.equals("6001")) {

            roleName = "扶贫系统管理员";

        } else if (acctTypeCode.equals("7001")) {

            roleName = "党员";

        } else if (acctTypeCode.equals("8001")) {

            roleName = "第一书记";
        } else if (acctTypeCode.equals("5001")) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

    /**
     * Asks before deleting, using the shared dialog_update_version layout;
     * DeleteDialogCancelListener and DeleteDialogConfirmListener receive the dialog and handle its
     * buttons.
     */
    class DeleteConfirmDialog extends Dialog {

        Context context;
        String message;

        public DeleteConfirmDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeleteConfirmDialog(Context context, int theme, String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        /**
         * Runs on the first show(), so the constructor has already set message; both buttons are
         * forced visible and relabeled.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView content = (TextView) findViewById(R.id.content_textview);
            final Button cancelBtn = (Button) findViewById(R.id.cancel_button);
            final Button sureBtn = (Button) findViewById(R.id.sure_button);
            cancelBtn.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
            content.setText(message);
            cancelBtn.setText("取消");
            sureBtn.setText("确认");
            cancelBtn.setOnClickListener(new DeleteDialogCancelListener(this));
            sureBtn.setOnClickListener(new DeleteDialogConfirmListener(this));
        }
    }
}
