/*
 * Shows one village-condition record fetched by id, lets its publisher edit or delete it, and lets
 * a user with a token toggle its favourite state. loadData posts AppConstants.selectedVlgsituId to
 * the record endpoint. onResult fills the views, keeps the record in the bean field and stores its
 * server id in AppConstants.currentVlgsituId, which the favourite and delete requests send later.
 * The image list parsed from the record's comma-separated fileUrl is saved as JSON under the
 * "CUNRONGIMGVIEW" preference for the image viewer, and onBackPressed empties that preference
 * again. Editing copies the record into the CunqingBianjiBean singleton and the image list into a
 * preference keyed by selectedVlgsituId, then opens the edit screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoDetiaBean;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunqingCunmaoDetial extends BaseActivity {
    private TextView titleView, countView, villageView,
            placeView, sizeLabelView, localView, timeView, sizeView;
    private Button rightButton;
    private ImageView leftImage, favButton, imageView, editImage, extraImage, deleteImage;
    private String extraText, spareText, draftText,
            cacheText, hintText, acctType, flag;
    String size;
    String fileUrl;

    private LinearLayout editLayout;
    /**
     * Publisher role label, rewritten by getRoleName on each response; it stays empty for account
     * type codes outside the four known ones.
     */
    private String roleName = "";
    private List<String> pendingPaths = new ArrayList<>();
    private List<ImageBean> images = new ArrayList<>();
    /**
     * Record from the last response. It is null until onResult runs, and the edit listener reads
     * it, so editing needs a loaded record.
     */
    private CunqingCunmaoDetiaBean.Bean bean;
    /**
     * Rebuilt on every showDeleteDialog call, so each confirmation gets a fresh dialog.
     */
    ConfirmDialog deleteDialog;
    private RelativeLayout titleBar;
    private String userAcctType;
    /**
     * Server favourite state set by onResult, expected to end in "0" or "1". Any other value
     * leaves the toggle request without a favStatus parameter and gives onFavoriteResult nothing
     * to flip.
     */
    String favStatus = "";

    @Override
    protected void initView() {
        setContentView(R.layout.cunqingcunmao_detial);
        userAcctType = PersonDataBean.getInstance().getAcctTypeCd();
        size = getIntent().getStringExtra("size");

        //总的标题
        titleView = (TextView) findViewById(R.id.tv_title);
        sizeView = (TextView) findViewById(R.id.tv_size);
        countView = (TextView) findViewById(R.id.tv_count);
        favButton = (ImageView) findViewById(R.id.btn_right);
        villageView = (TextView) findViewById(R.id.tv_cun);
        placeView = (TextView) findViewById(R.id.tv_place1);
        localView = (TextView) findViewById(R.id.tv_local);
        timeView = (TextView) findViewById(R.id.tv_time);

        imageView = (ImageView) findViewById(R.id.img_view);
        leftImage = (ImageView) findViewById(R.id.btn_left);
        editImage = (ImageView) findViewById(R.id.img_edit);
        deleteImage = (ImageView) findViewById(R.id.img_detel);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setVisibility(View.GONE);
        rightButton = (Button) findViewById(R.id.tv_right);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        // Opens the viewer in mode "1", which reads the list that onResult stored under
        // "CUNRONGIMGVIEW".
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CunqingCunmaoDetial.this, CunqingImgActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        editImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the loaded record into the shared CunqingBianjiBean singleton, which the
                // edit and preview screens read. This depends on bean having been set by onResult.
                CunqingBianjiBean.getInstance().setAdminVllgCode(bean.adminVllgCode);
                CunqingBianjiBean.getInstance().setVlgsituDesc(bean.vlgsituDesc);
                CunqingBianjiBean.getInstance().setVlgsituStsCd(bean.vlgsituStsCd);
                CunqingBianjiBean.getInstance().setProvCode(bean.provCode);
                CunqingBianjiBean.getInstance().setCityCode(bean.cityCode);
                CunqingBianjiBean.getInstance().setCntyCode(bean.cntyCode);
                CunqingBianjiBean.getInstance().setTownCode(bean.townCode);
                CunqingBianjiBean.getInstance().setAcctTypeCd(bean.acctTypeCd);
                CunqingBianjiBean.getInstance().setCntyNm(bean.cntyNm);
                CunqingBianjiBean.getInstance().setTownNm(bean.townNm);
                CunqingBianjiBean.getInstance().setAdminVllgCodeNm(bean.adminVllgNm);
                CunqingBianjiBean.getInstance().setIssueTime(bean.issueTime);
                CunqingBianjiBean.getInstance().setVlgsituId(bean.vlgsituId);
                CunqingBianjiBean.getInstance().setAcctNm(bean.issuePrsnNm);
                CunqingBianjiBean.getInstance().setLatitude(bean.latitude);
                CunqingBianjiBean.getInstance().setLongitude(bean.longitude);
                // The image list goes under a preference whose key is
                // AppConstants.selectedVlgsituId. The preview screen and viewer mode "3" read the
                // edited record's images from that same key.
                PreferenceUtils.putEncryptedString(CunqingCunmaoDetial.this,AppConstants.selectedVlgsituId,CommonUtils.toJson(images));
                // While this global flag is true, the image viewer in mode "2" loads pictures
                // through ImageLoader instead of PhotoLoader.
                AppConstants.isEditing = true;
                Intent intent = new Intent(CunqingCunmaoDetial.this, CunqingNewRongActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });
        favButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token no request is sent, and the click does nothing.
                if (PersonDataBean.getInstance().getToken() == null) {
                    return;
                }
                RequestParams params = new RequestParams(ApiUrls.vlgsituUrl);
                // Asks for the opposite of the current state: "0" requests "1" and "1" requests
                // "0". favStatus itself changes only after onFavoriteResult accepts the reply.
                if (favStatus.endsWith("0")) {
                    params.addParameter("favStatus", "1");
                } else if (favStatus.endsWith("1")) {
                    params.addParameter("favStatus", "0");
                }
                // currentVlgsituId is the id carried by the last response, which can differ from
                // the id used to load it.
                params.addParameter("vlgsituId", AppConstants.currentVlgsituId);
                postFavorite(params);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Empties the detail image list so a later viewer in mode "1" does not show this record's
        // images. The write is skipped when the value is already empty.
        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"CUNRONGIMGVIEW"))){
            PreferenceUtils.putEncryptedString(this,"CUNRONGIMGVIEW","");
        }
        finish();
    }

    @Override
    protected void loadData() {
        titleView.setText("村情村貌详情");
        titleView.setTextColor(Color.parseColor("#88000000"));
        leftImage.setBackgroundResource(R.mipmap.greyback);
        titleBar.setBackgroundResource(R.color.white);

        // selectedVlgsituId serves here as the request id, and in the edit listener as the
        // preference key for the image list.
        RequestParams params = new RequestParams(ApiUrls.vlgsituUrl);
        params.addParameter("vlgsituId", AppConstants.selectedVlgsituId);
        sendRequest(params);
    }

    /**
     * Its confirm button dismisses the dialog and starts the delete request for currentVlgsituId.
     */
    final void showDeleteDialog() {
        deleteDialog = new ConfirmDialog(this, R.style.MyDialog, "是否删除");
        deleteDialog.show();
    }

    /**
     * Shows a loading indicator that only onSuccess and onError hide. A network error shows a
     * retry toast and keeps the screen open.
     */
    public void postDelete(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                onDeleteResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtils.show(CunqingCunmaoDetial.this, "请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * bean.flag is parsed before returnCode is checked, so a reply with no "bean" object throws,
     * is caught and logged, and shows no toast. A returnCode of "0" sets HelpPoorSelcetBean.isOk
     * and closes the screen; any other code shows only the failure toast.
     */
    private void onDeleteResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jsonObject = object.getJSONObject("bean");
            flag = jsonObject.getString("flag");
            String rtnCode = object.getString("returnCode");
            if (rtnCode.equals("0")) {
                HelpPoorSelcetBean.isOk = true;
                finish();
            } else {
                ToastUtils.show(this, "删除失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as postDelete, but the reply goes to onFavoriteResult.
     */
    public void postFavorite(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                onFavoriteResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtils.show(CunqingCunmaoDetial.this, "请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A flag ending in "0" returns silently and leaves the state and icon unchanged. Otherwise
     * favStatus flips and the star follows it: "0" becomes "1" with the selected star, "1" becomes
     * "0" with the normal star.
     */
    final void onFavoriteResult(String result) {

        try {
            JSONObject object = new JSONObject(result);
            JSONObject jsonObject = object.getJSONObject("bean");
            String flag = jsonObject.getString("flag");

            if (flag.endsWith("0")) {
                return;
            }

            if (favStatus.endsWith("0")) {
                favStatus = "1";
                ToastUtils.show(this, "收藏成功");
                favButton.setBackgroundResource(R.mipmap.icon_star_selected);

            } else if (favStatus.endsWith("1")) {
                favStatus = "0";
                ToastUtils.show(this, "取消收藏成功");
                favButton.setBackgroundResource(R.mipmap.icon_star_normal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button confirmation built on the shared update-version layout. Cancel only dismisses;
     * confirm dismisses and then posts the delete.
     */
    class ConfirmDialog extends Dialog {
        Context context;
        String message;

        public ConfirmDialog(Context context) {
            super(context);
            this.context = context;
        }

        public ConfirmDialog(Context context, int theme, String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView messageView = (TextView) findViewById(R.id.content_textview);
            Button cancelButton = (Button) findViewById(R.id.cancel_button);
            Button okButton = (Button) findViewById(R.id.sure_button);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            messageView.setText(message);
            cancelButton.setText("取消");
            okButton.setText("确认");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Deletes by currentVlgsituId, the id taken from the loaded record.
                    RequestParams params = new RequestParams(ApiUrls.vlgsituDeleteUrl);
                    params.addParameter("vlgsituId", AppConstants.currentVlgsituId);
                    postDelete(params);
                }
            });
        }
    }

    @Override
    protected void onResult(String result) {
        // Gson maps the whole reply, and the record sits in its bean field.
        CunqingCunmaoDetiaBean bean = new Gson().fromJson(result, CunqingCunmaoDetiaBean.class);
        this.bean = bean.bean;
        // Stored globally so the favourite and delete requests target this record.
        AppConstants.currentVlgsituId = this.bean.vlgsituId;

        villageView.setText(this.bean.adminVllgNm);
        placeView.setText(this.bean.cntyNm + " " + this.bean.townNm);
        // Must be assigned before getRoleName runs, because that method matches on this field.
        acctType = this.bean.acctTypeCd;
        getRoleName(acctType);
        localView.setText(this.bean.issuePrsnNm + " " + roleName);
        villageView.setText(this.bean.adminVllgNm);
        timeView.setText(this.bean.issueTime);
        countView.setText(this.bean.vlgsituDesc);
        fileUrl = this.bean.fileUrl;
        favStatus = this.bean.favStatus;
        // Picks the star icon from the server state; a value ending in neither digit keeps the
        // current background.
        if (favStatus.endsWith("0")) {
            favButton.setBackgroundResource(R.mipmap.icon_star_normal);
        } else if (favStatus.endsWith("1")) {
            favButton.setBackgroundResource(R.mipmap.icon_star_selected);
        }
        favButton.setVisibility(View.VISIBLE);

        // A fresh list, so a repeated response does not append to images from an earlier one.
        images = new ArrayList<>();
        //如果有多张图片
        if (fileUrl.contains(",")) {
            // For example, "a.jpg,b.jpg" gives two images, the first is shown and "共2张" is
            // displayed. String.split drops trailing empty strings, so "a.jpg," yields one
            // element, which is listed and loaded, and the count reads 1.
            String[] fileUrls = fileUrl.split(",");
            if (fileUrls.length >= 1) {
                for (int i = 0; i < fileUrls.length; i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setNativepath(fileUrls[i]);
                    images.add(imageBean);
                }
                // Only the first picture goes into the header image; the rest are reached through
                // the viewer.
                ImageLoader.load(imageView, fileUrls[0]);
            }
            sizeView.setText("共" + fileUrls.length + "张");
        } else if (TextUtils.isEmpty(fileUrl)) {//如果没有图片
            // An empty fileUrl hides the header image, leaves the count text unset and stores an
            // empty list.
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader.load(imageView, fileUrl);
            ImageBean imageBean = new ImageBean();
            imageBean.setNativepath(fileUrl);
            images.add(imageBean);
            sizeView.setText("共1张");
        }

        //如果该用户是村情村貌的发布人，就显示编辑按钮，否则不显示
        if (this.bean.issuePrsnId.equals(PersonDataBean.getInstance().getServAcctId())) {
            // The edit and delete bar appears only when the publisher id equals the signed-in
            // account id.
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
        // Written on every response so viewer mode "1" shows this record's images.
        PreferenceUtils.putEncryptedString(CunqingCunmaoDetial.this,"CUNRONGIMGVIEW", CommonUtils.toJson(images));

    }

    /**
     * Maps the four known account type codes to display labels; any other code yields an empty
     * string. It reads the acctType field, not its argument.
     */
    public String getRoleName(String acctTypeCd) {
        roleName = "";
        if (acctType.equals("6001")) {
            roleName = "扶贫系统管理员";
        } else if (acctType.equals("7001")) {
            roleName = "党员";
        } else if (acctType.equals("8001")) {
            roleName = "第一书记";
        } else if (acctType.equals("5001")) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

}
