/*
 * Shows a read-only preview of the project progress record passed in the intent, then, after the
 * user confirms, sends it to the server as a new record or an edit. onCreate binds the views,
 * setReadOnly locks the fields and fillData fills them from the record. On confirmation, one
 * uploadImage request goes out per picture. Each successful upload rewrites that picture's path
 * and name in place and bumps the shared uploadedCount. When the count reaches the list size,
 * submitProgress or updateProgress is chosen by the "flag" extra and posts the record. On success
 * the shared PersonDataBean project and static fields on other activities are updated, and the
 * screen finishes.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.bean.WorkRecordSendListBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens for clicks on its own views. onClick acts only on the submit button (tv_right) and back
 * (btn_left). The state layout, add, edit and delete images are also registered, but they fall
 * into the default branch and do nothing.
 */
public class ProjectProgressPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record being previewed. uploadImage changes its picture entries in place, so the submit
     * methods send server-side paths rather than the ones shown at preview time.
     */
    private ProjectProgress projectProgress;
    private TextView titleView;
    private ImageView backImage, addImage, editImage, deleteImage, stateIcon;
    private TextView stateView, dateView, nameView, shareLeftView, shareView, numberView, imgsHintView;
    private ImageView shareImage;
    private EditText titleEdit, progressEdit, moneyEdit, detailEdit;
    private LinearLayout detailLayout, editLayout, stateLayout, unusedLayout, photoLayout;
    private View dividerView;
    private Button submitButton;
    /**
     * Selects the request sent after uploads: "1" calls submitProgress (create) and "2" calls
     * updateProgress (edit). Any other value sends nothing. The default is replaced in onCreate by
     * the intent's "flag" extra.
     */
    private String flag = "1";
    /**
     * Number of picture uploads that succeeded in the current submit attempt. It is reset on each
     * confirmation and compared with the picture list size to decide when to send the record.
     */
    private int uploadedCount = 0;

    /**
     * The BaseActivity hooks initView, initData and handleResponse are left empty; all setup
     * happens in onCreate and responses are handled in per-request callbacks.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    /**
     * Reuses the add-progress layout and turns it into a preview. It shows the date, hides the
     * share controls, divider and photo strip, and relabels the right title button as the submit
     * action. Views must be bound before setReadOnly and fillData run, since both use these
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_progress_add);
        Bundle bundle = getIntent().getExtras();
        // The record arrives as a Serializable under the "data" key of the intent extras.
        projectProgress = (ProjectProgress) bundle.getSerializable("data");
        flag = getIntent().getStringExtra("flag");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("预览");
        backImage = (ImageView) findViewById(R.id.btn_left);
        // The title bar's right-hand view is used as the submit button; onClick recognises it by
        // its id, tv_right.
        submitButton = (Button) findViewById(R.id.tv_right);
        submitButton.setText("提交");
        submitButton.setTextColor(Color.WHITE);
        submitButton.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.project_text_name);
        dateView = (TextView) findViewById(R.id.project_text_date);
        stateLayout = (LinearLayout) findViewById(R.id.ll_project_state);
        stateLayout.setOnClickListener(this);
        stateView = (TextView) findViewById(R.id.project_text_state);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        titleEdit = (EditText) findViewById(R.id.project_edit_title);
        progressEdit = (EditText) findViewById(R.id.project_edit_progress);
        moneyEdit = (EditText) findViewById(R.id.project_edit_money);
        numberView = (TextView) findViewById(R.id.project_text_number);

        detailEdit = (EditText) findViewById(R.id.project_edit_detail);
        dividerView = findViewById(R.id.view);
        dividerView.setVisibility(View.GONE);
        imgsHintView = (TextView) findViewById(R.id.tv_imgs_hint);

        addImage = (ImageView) findViewById(R.id.project_image_add);
        addImage.setOnClickListener(this);
        shareLeftView = (TextView) findViewById(R.id.project_text_share_left);
        shareView = (TextView) findViewById(R.id.project_text_share);
        shareView.setVisibility(View.GONE);
        shareImage = (ImageView) findViewById(R.id.project_image_share);
        shareImage.setVisibility(View.GONE);
        detailLayout = (LinearLayout) findViewById(R.id.project_ll_detail);
        photoLayout = (LinearLayout) findViewById(R.id.project_ll_photo);
        photoLayout.setVisibility(View.GONE);
        editLayout = (LinearLayout) findViewById(R.id.project_ll_edit);
        editImage = (ImageView) findViewById(R.id.project_image_edit);
        deleteImage = (ImageView) findViewById(R.id.project_image_delete);
        editImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        // Locks the inputs first, then fills them, so the shown values can be read but not edited.
        setReadOnly();
        fillData();
    }

    /**
     * Makes the title, progress and amount fields display-only. Clicks are turned off, the cursor
     * is hidden and InputType.TYPE_NULL stops keyboard input. The date is shown and the state icon
     * is hidden, so the state row no longer looks selectable.
     */
    private void setReadOnly() {
        dateView.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
        titleEdit.setClickable(false);
        titleEdit.setCursorVisible(false);
        titleEdit.setInputType(InputType.TYPE_NULL);
        progressEdit.setClickable(false);
        progressEdit.setCursorVisible(false);
        progressEdit.setInputType(InputType.TYPE_NULL);
        moneyEdit.setClickable(false);
        moneyEdit.setCursorVisible(false);
        moneyEdit.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Copies the record into the views. When there is no creation time, the current time is shown
     * in "yyyy-MM-dd HH:mm:ss" format. Status codes "1" to "6" map to fixed labels; any other code
     * leaves the state text unchanged. Only an isSyn of exactly "Y" shows the "synced to case
     * sharing" label.
     */
    private void fillData() {
        nameView.setText(projectProgress.getProjNm());
        if (StringUtils.isNotEmpty(projectProgress.getCrtTime())) {
            dateView.setText(projectProgress.getCrtTime());
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateView.setText(simpleDateFormat.format(new Date()));
        }
        titleEdit.setText(projectProgress.getProjtSubtitle());
        if (projectProgress.getProjStsCd().equals("1")) {
            stateView.setText("项目启动");
        } else if (projectProgress.getProjStsCd().equals("2")) {
            stateView.setText("项目进行中");
        } else if (projectProgress.getProjStsCd().equals("3")) {
            stateView.setText("项目结束");
        } else if (projectProgress.getProjStsCd().equals("4")) {
            stateView.setText("项目失效");
        } else if (projectProgress.getProjStsCd().equals("5")) {
            stateView.setText("项目暂停");
        } else if (projectProgress.getProjStsCd().equals("6")) {
            stateView.setText("项目放弃");
        }
        progressEdit.setText(projectProgress.getProjPrgssPcnt());
        moneyEdit.setText(projectProgress.getProjDsbrsAmt());
        if (projectProgress.getIsSyn().equals("Y")) {
            shareLeftView.setText("已同步发布到案例分享");
        } else {
            shareLeftView.setText("未同步发布到案例分享");
        }
        // With at least one picture, each is shown as an inflated row and the free-text
        // description box is hidden. With no pictures, only the description box is shown.
        if (projectProgress.getPicList() != null && projectProgress.getPicList().size() > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            detailEdit.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            for (int i = 0; i < projectProgress.getPicList().size(); i++) {
                View view = LayoutInflater.from(ProjectProgressPreviewActivity.this).inflate(R.layout.item_project_progress, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.item_project_image);
                EditText editText = (EditText) view.findViewById(R.id.item_project_edit);
                TextView textView = (TextView) view.findViewById(R.id.item_project_num);
                textView.setVisibility(View.GONE);
                // An empty picture description is shown as a single space rather than left blank.
                if (!StringUtils.isNotEmpty(projectProgress.getPicList().get(i).getPIC_DESC())) {
                    editText.setText(" ");
                } else {
                    editText.setText(projectProgress.getPicList().get(i).getPIC_DESC());
                }
                // Row descriptions are made non-focusable as well as non-clickable, so they cannot
                // be edited in the preview.
                editText.setClickable(false);
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                // Loads the image from PIC_STO_PATH, the same field uploadImage later encodes and
                // then overwrites with the server path.
                Glide.with(getApplicationContext()).load(projectProgress.getPicList().get(i).getPIC_STO_PATH()).into(imageView);
                detailLayout.addView(view);
            }
        } else {
            detailLayout.setVisibility(View.GONE);
            detailEdit.setVisibility(View.VISIBLE);
            detailEdit.setText(projectProgress.getThisPrFiWorkDesc());
            detailEdit.setClickable(false);
            detailEdit.setCursorVisible(false);
            detailEdit.setFocusable(false);
            numberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                showSubmitConfirm();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a confirmation dialog built from the update-version dialog layout. The child views are
     * looked up after show(); only the message text is changed. Cancel just dismisses the dialog.
     * Confirm shows the loading indicator and then either starts every picture upload or, with no
     * pictures, sends the record directly according to flag.
     */
    private void showSubmitConfirm() {
        final Dialog dialog = new Dialog(ProjectProgressPreviewActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureBtn = (Button) dialog.findViewById(R.id.sure_button);
        textView.setText("是否提交");
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                // Resetting here means a second confirmation after a failed attempt counts up from
                // zero again instead of from an earlier partial total.
                uploadedCount = 0;
                if (projectProgress.getPicList() != null && projectProgress.getPicList().size() > 0) {
                    for (int i = 0; i < projectProgress.getPicList().size(); i++) {
                        // Each call starts its own asynchronous post without waiting for the
                        // previous one. Responses can arrive in any order, so completion is judged
                        // by uploadedCount, not by the index.
                        uploadImage(i);
                    }
                } else {
                    if (StringUtils.isNotEmpty(flag)) {
                        if (flag.equals("1")) {
                            submitProgress();
                        } else if (flag.equals("2")) {
                            updateProgress();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads one picture as base64. ImageEncoder returns the encoded data in slot 0 and its
     * length in slot 1, which are sent with type "01" and the picture's current name. Success on
     * this endpoint is returnCode "1", unlike the "0" used by the save and update endpoints. On
     * success the entry's path becomes contaxtPath + "/" + fileName: for example, "/upload" and
     * "a.jpg" give "/upload/a.jpg". The name becomes fileName.
     */
    private void uploadImage(final int position) {
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        String[] result = ImageEncoder.encodeToBase64(projectProgress.getPicList().get(position).getPIC_STO_PATH());
        params.addParameter("data", result[0]);
        params.addParameter("length", result[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", projectProgress.getPicList().get(position).getPIC_NM());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String status_code = jsonObject.getString("returnCode");
                    if (status_code.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("bean");
                        String contextPath = jsonObject2.getString("contaxtPath");
                        String fileName = jsonObject2.getString("fileName");
                        projectProgress.getPicList().get(position).setPIC_STO_PATH(contextPath + "/" + fileName);
                        projectProgress.getPicList().get(position).setPIC_NM(fileName);
                        // images upload in parallel; the record is sent once all of them are done
                        uploadedCount++;
                        // For example, with three pictures the third success to arrive, whatever
                        // its index, makes the count 3 and sends the record. A failed upload never
                        // increments the count, so the record is not sent in that attempt.
                        if (uploadedCount == projectProgress.getPicList().size()) {
                            if (StringUtils.isNotEmpty(flag)) {
                                if (flag.equals("1")) {
                                    submitProgress();
                                } else if (flag.equals("2")) {
                                    updateProgress();
                                }
                            }
                        }
                    } else {
                        // A non-"1" code shows the server's returnMessage and hides the loading
                        // indicator. Other uploads still in flight continue, but they cannot reach
                        // the full count.
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectProgressPreviewActivity.this, returnMessage);
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable upload response is treated like a network failure: the user
                    // sees the generic retry message.
                    ToastUtils.show(ProjectProgressPreviewActivity.this, "网络异常请稍后重试...");
                    hideLoading();
                }

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ProjectProgressPreviewActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Posts a new progress record. The region code "0000" and the record type "05" are fixed, and
     * isSyn is sent as isShareCase. Pictures go as one JSON array string in stndbkPicInfo. Each
     * element is a WorkRecordSendListBean holding its index as text, the path, name, description
     * and type "01". This must run after the uploads, because it reads the server paths they wrote
     * into the list.
     */
    private void submitProgress() {
        RequestParams requestParams = new RequestParams(ApiUrls.saveProjProgressUrl);
        requestParams.addParameter("pvrtRegnCode", "0000");
        requestParams.addParameter("rltProjId", projectProgress.getProjId());
        requestParams.addParameter("stndbkTypeCd", "05");
        requestParams.addParameter("thisPrFiWorkDesc", projectProgress.getThisPrFiWorkDesc());
        requestParams.addParameter("projPrgssPcnt", projectProgress.getProjPrgssPcnt());
        requestParams.addParameter("projStsCd", projectProgress.getProjStsCd());
        requestParams.addParameter("projDsbrsAmt", projectProgress.getProjDsbrsAmt());
        requestParams.addParameter("isShareCase", projectProgress.getIsSyn());
        requestParams.addParameter("projtSubtitle", projectProgress.getProjtSubtitle());
        if (projectProgress.getPicList() != null && projectProgress.getPicList().size() > 0) {
            int count = projectProgress.getPicList().size();
            JSONArray array = new JSONArray();
            Gson gson = new Gson();
            for (int i = 0; i < count; i++) {
                WorkRecordSendListBean listBean = new WorkRecordSendListBean(i + "", projectProgress.getPicList().get(i).getPIC_STO_PATH(), projectProgress.getPicList().get(i).getPIC_NM(), projectProgress.getPicList().get(i).getPIC_DESC(), "01");
                // Gson serialises the bean, and the string is parsed back into a JSONObject so the
                // array holds objects rather than quoted strings.
                String str = gson.toJson(listBean);
                try {
                    array.put(i, new JSONObject(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            requestParams.addParameter("stndbkPicInfo", array.toString());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Hiding the loading indicator first means it goes away for every parsed outcome,
                // success or not.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("returnCode");
                    // A returnCode of "0" only means the request was handled; the save result is
                    // in bean.rtnCd. "00" means success and "02" shows a generic failure toast.
                    // Any other rtnCd gives no message and leaves the screen open.
                    if (status_code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String rtnCode = jsonObject1.getString("rtnCd");
                        if (rtnCode.equals("00")) {
                            ToastUtils.show(ProjectProgressPreviewActivity.this, "发布成功");
                            // Copies the submitted status into the shared PersonDataBean project.
                            // It then sets the static flags exposed by ProjectProgressAddActivity
                            // and ProjectProgressManagerActivity before closing.
                            PersonDataBean.getInstance().getProject().setProjStsCd(projectProgress.getProjStsCd());
                            ProjectProgressAddActivity.finishRequested = 1;
                            ProjectProgressManagerActivity.sSkipReload = 0;
                            finish();
                        } else if (rtnCode.equals("02")) {
                            ToastUtils.show(ProjectProgressPreviewActivity.this, "发布失败");
                        }
                    } else {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectProgressPreviewActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the loading indicator is already hidden
                    // and the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ProjectProgressPreviewActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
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
     * Posts an edit of an existing record. Unlike submitProgress, it sends stndbkId to identify
     * the record and takes rltProjId from the shared PersonDataBean project rather than from the
     * record. It sends no projtSubtitle, and the picture array is built the same way.
     */
    private void updateProgress() {
        RequestParams requestParams = new RequestParams(ApiUrls.updateProjProgressUrl);
        requestParams.addParameter("projtSubtitle", projectProgress.getProjtSubtitle());
        requestParams.addParameter("stndbkId", projectProgress.getStndbkId());
        requestParams.addParameter("pvrtRegnCode", "0000");
        requestParams.addParameter("rltProjId", PersonDataBean.getInstance().getProject().getProjId());
        requestParams.addParameter("stndbkTypeCd", "05");
        requestParams.addParameter("thisPrFiWorkDesc", projectProgress.getThisPrFiWorkDesc());
        requestParams.addParameter("projPrgssPcnt", projectProgress.getProjPrgssPcnt());
        requestParams.addParameter("projStsCd", projectProgress.getProjStsCd());
        requestParams.addParameter("projDsbrsAmt", projectProgress.getProjDsbrsAmt());
        requestParams.addParameter("isShareCase", projectProgress.getIsSyn());
        if (projectProgress.getPicList() != null && projectProgress.getPicList().size() > 0) {
            int count = projectProgress.getPicList().size();
            JSONArray array = new JSONArray();
            Gson gson = new Gson();
            for (int i = 0; i < count; i++) {
                WorkRecordSendListBean listBean = new WorkRecordSendListBean(i + "", projectProgress.getPicList().get(i).getPIC_STO_PATH(), projectProgress.getPicList().get(i).getPIC_NM(), projectProgress.getPicList().get(i).getPIC_DESC(), "01");
                String str = gson.toJson(listBean);
                try {
                    array.put(i, new JSONObject(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            requestParams.addParameter("stndbkPicInfo", array.toString());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("returnCode");
                    if (status_code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String rtnCode = jsonObject1.getString("rtnCd");
                        // On success it sets ProjectProgressEditActivity.finishRequested instead
                        // of the add activity's flag, along with the manager activity flag and the
                        // shared status.
                        if (rtnCode.equals("00")) {
                            PersonDataBean.getInstance().getProject().setProjStsCd(projectProgress.getProjStsCd());
                            ToastUtils.show(ProjectProgressPreviewActivity.this, "修改成功");
                            ProjectProgressEditActivity.finishRequested = 1;
                            ProjectProgressManagerActivity.sSkipReload = 0;
                            finish();
                        } else if (rtnCode.equals("02")) {
                            // On "02" the server's rtnMsg is shown. optString returns an empty
                            // string when the key is missing instead of throwing.
                            String rtnMsg = jsonObject1.optString("rtnMsg");
                            ToastUtils.show(ProjectProgressPreviewActivity.this, rtnMsg);
                        }
                    } else {
                        // A returnCode other than "0" shows the top-level returnMessage, as in
                        // submitProgress.
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectProgressPreviewActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ProjectProgressPreviewActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
