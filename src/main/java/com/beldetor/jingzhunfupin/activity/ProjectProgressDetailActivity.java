/*
 * Shows one project-progress record read-only and lets the user open its shared copy, edit it or
 * delete it. The record is fetched by the id passed in the Intent. onCreate binds views on the
 * add-progress layout and hides the parts used only for adding. onResume sets the edit and delete
 * controls from the current project's status in PersonDataBean, reloads the record and locks the
 * text fields. loadDetail fills projectProgress and imageList, which the share, edit, delete and
 * case-detail paths then read, so those actions depend on a load having succeeded.
 * ProjectProgressManagerActivity.sSkipReload is set to 1 when the screen opens and back to 0 only
 * after a successful delete.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProjectProgressDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText, dateText, nameText, stateText, shareText, numberText, imgsHintText;
    private ImageView btnLeft, imageAdd, imageEdit, imageDelete, stateIcon;
    private LinearLayout shareLayout, detailLayout, photoLayout, editLayout, stateLayout;
    private EditText progressEdit, detailEdit, moneyEdit, titleEdit;
    private ScrollView scrollContent;
    private RelativeLayout emptyLayout;
    private Button btnRefresh;
    private View view;
    /**
     * Replaced by the parsed picture list when the record has pictures and cleared when it has
     * none; openCaseDetail picks its target screen by this list's size.
     */
    private ArrayList<ProjectImage> imageList = new ArrayList<>();
    /**
     * Set only by a successful loadDetail; share, openCaseDetail, the edit button and
     * deleteProgress all read it.
     */
    private ProjectProgress projectProgress;
    /**
     * Id from the "id" Intent extra, sent to the server as stndbkId.
     */
    private String progressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-progress layout, so add-only views such as the divider view and
        // photoLayout are hidden below, and makeFieldsReadOnly locks the inputs.
        setContentView(R.layout.activity_project_progress_add);

        // Stays 1 for the life of this screen unless deleteProgress succeeds, which sets it back
        // to 0.
        ProjectProgressManagerActivity.sSkipReload = 1;

        progressId = getIntent().getStringExtra("id");

        titleText = findViewById(R.id.tv_title);
        titleText.setText("进展详情");

        btnLeft = findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        emptyLayout = findViewById(R.id.rl_nodate);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        scrollContent = findViewById(R.id.scroll_content);

        nameText = findViewById(R.id.project_text_name);

        dateText = findViewById(R.id.project_text_date);

        stateLayout = findViewById(R.id.ll_project_state);
        stateLayout.setOnClickListener(this);

        stateText = findViewById(R.id.project_text_state);

        stateIcon = findViewById(R.id.iv_state_icon);

        titleEdit = findViewById(R.id.project_edit_title);
        progressEdit = findViewById(R.id.project_edit_progress);

        moneyEdit = findViewById(R.id.project_edit_money);

        numberText = findViewById(R.id.project_text_number);
        detailEdit = findViewById(R.id.project_edit_detail);
        view = findViewById(R.id.view);
        view.setVisibility(View.GONE);
        imgsHintText = findViewById(R.id.tv_imgs_hint);
        imageAdd = findViewById(R.id.project_image_add);
        imageAdd.setOnClickListener(this);

        shareLayout = findViewById(R.id.project_ll_share);
        shareLayout.setOnClickListener(this);

        shareText = findViewById(R.id.project_text_share);

        detailLayout = findViewById(R.id.project_ll_detail);
        photoLayout = findViewById(R.id.project_ll_photo);
        photoLayout.setVisibility(View.GONE);

        editLayout = findViewById(R.id.project_ll_edit);
        imageEdit = findViewById(R.id.project_image_edit);
        imageDelete = findViewById(R.id.project_image_delete);
        imageEdit.setOnClickListener(this);
        imageDelete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Project project = PersonDataBean.getInstance().getProject();
        // Status codes "1" and "2" show the edit/delete bar and "3" to "6" hide it; any other code
        // leaves its visibility unchanged. This runs on every resume, so it also restores the bar
        // after showEmptyState hid it.
        if (project.getProjStsCd().equals("1") || project.getProjStsCd().equals("2")) {
            editLayout.setVisibility(View.VISIBLE);
        } else if (project.getProjStsCd().equals("3") || project.getProjStsCd().equals("4") || project.getProjStsCd().equals("5") || project.getProjStsCd().equals("6")) {
            editLayout.setVisibility(View.GONE);
        }
        // Runs on every resume, so returning from the edit screen refetches the record; the
        // request is asynchronous, so makeFieldsReadOnly runs before the response arrives.
        loadDetail();
        makeFieldsReadOnly();
    }

    /**
     * TYPE_NULL together with no cursor and no click keeps the title, percentage and amount shown
     * without opening the keyboard; the creation date is shown instead of the state icon.
     */
    private void makeFieldsReadOnly() {
        dateText.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
        titleEdit.setClickable(false);//用户不能点击
        titleEdit.setCursorVisible(false);//设置输入框中的光标不可见
        titleEdit.setInputType(InputType.TYPE_NULL);
        progressEdit.setClickable(false);//用户不能点击
        progressEdit.setCursorVisible(false);//设置输入框中的光标不可见
        progressEdit.setInputType(InputType.TYPE_NULL);//不能使用键盘

        moneyEdit.setClickable(false);//用户不能点击
        moneyEdit.setCursorVisible(false);//设置输入框中的光标不可见
        moneyEdit.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Posts stndbkId and fills the views when returnCode is "0". Any other code shows the empty
     * state plus the server's returnMessage, and a malformed response shows the empty state only.
     */
    private void loadDetail() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.projProgressDetailUrl);
        requestParams.addParameter("stndbkId", progressId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");
                    if (code.equals("0")) {
                        emptyLayout.setVisibility(View.GONE);
                        scrollContent.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        // "beans" holds the picture list as JSON and "bean" holds the progress
                        // record itself.
                        String beans = jsonObject.getString("beans");
                        // Its result is discarded, but it throws JSONException when "bean" is
                        // missing or not an object, which ends in the catch and the empty state.
                        jsonObject.getJSONObject("bean");
                        projectProgress = gson.fromJson(jsonObject.getString("bean"), ProjectProgress.class);

                        nameText.setText(projectProgress.getProjNm());
                        dateText.setText(projectProgress.getCrtTime());
                        titleEdit.setText(projectProgress.getProjtSubtitle());
                        // Maps status codes "1" to "6" to their labels; an unknown code leaves
                        // whatever text the state view already had.
                        if (projectProgress.getProjStsCd().equals("1")) {
                            stateText.setText("项目启动");
                        } else if (projectProgress.getProjStsCd().equals("2")) {
                            stateText.setText("项目进行中");
                        } else if (projectProgress.getProjStsCd().equals("3")) {
                            stateText.setText("项目结束");
                        } else if (projectProgress.getProjStsCd().equals("4")) {
                            stateText.setText("项目失效");
                        } else if (projectProgress.getProjStsCd().equals("5")) {
                            stateText.setText("项目暂停");
                        } else if (projectProgress.getProjStsCd().equals("6")) {
                            stateText.setText("项目放弃");
                        }

                        // An empty or missing percentage is shown as "0.00".
                        if (StringUtils.isNotEmpty(projectProgress.getProjPrgssPcnt())) {
                            progressEdit.setText(projectProgress.getProjPrgssPcnt());
                        } else {
                            progressEdit.setText("0.00");
                        }

                        moneyEdit.setText(projectProgress.getProjDsbrsAmt());
                        // The share link shows only when isSyn is "Y", and the account-type check
                        // below hides it again for type "7001" regardless.
                        if (projectProgress.getIsSyn().equals("Y")) {
                            shareLayout.setVisibility(View.VISIBLE);
                            shareText.setText("查看详情");
                        } else {
                            shareLayout.setVisibility(View.GONE);
                        }
                        if (PersonDataBean.getInstance().getAcctTypeCd().equals("7001"))
                            shareLayout.setVisibility(View.GONE);
                        // Picture rows are built only when picCount parses to a positive number;
                        // the number of rows comes from the parsed "beans" list, not from
                        // picCount.
                        if (StringUtils.isNotEmpty(projectProgress.getPicCount()) && Integer.parseInt(projectProgress.getPicCount()) > 0) {
                            imageList = gson.fromJson(beans, new TypeToken<List<ProjectImage>>() {
                            }.getType());
                            projectProgress.setPicList(imageList);

                            detailLayout.setVisibility(View.VISIBLE);
                            // Clearing first keeps a reload on each resume from adding a second
                            // copy of every row.
                            detailLayout.removeAllViews();
                            detailEdit.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);

                            for (int i = 0; i < imageList.size(); i++) {
                                View view = LayoutInflater.from(ProjectProgressDetailActivity.this).inflate(R.layout.item_project_progress, null);
                                ImageView imageView = view.findViewById(R.id.item_project_image);
                                EditText editText = view.findViewById(R.id.item_project_edit);
                                TextView textView = view.findViewById(R.id.item_project_num);
                                // A description that is the literal text "null" is shown as a
                                // single space.
                                if (imageList.get(i).getPIC_DESC().equals("null")) {
                                    editText.setText(" ");
                                } else {
                                    editText.setText(imageList.get(i).getPIC_DESC());
                                }
                                editText.setClickable(false);
                                editText.setCursorVisible(false);
                                editText.setFocusable(false);
                                textView.setVisibility(View.GONE);
                                if (StringUtils.isNotEmpty((imageList.get(i).getPIC_STO_PATH()))) {
                                    // keep only the part before the first '-' and load it as a .jpg
                                    if (imageList.get(i).getPIC_STO_PATH().indexOf("-") != -1) {
                                        // For example "pics/abc-small" becomes "pics/abc.jpg"; a
                                        // path with no '-' is loaded unchanged. The entry is
                                        // rewritten in place, so the photo screen receives the
                                        // rewritten path through projectProgress's picture list.
                                        String[] strings = imageList.get(i).getPIC_STO_PATH().split("-");
                                        imageList.get(i).setPIC_STO_PATH(strings[0] + ".jpg");

                                    }
                                    // The stored path is appended to fileBaseUrl; the application
                                    // context is used for Glide.
                                    Glide.with(getApplicationContext()).load(ApiUrls.fileBaseUrl + imageList.get(i).getPIC_STO_PATH()).into(imageView);
                                }
                                detailLayout.addView(view);

                                // Copied into a final local so each row's listener opens the photo
                                // viewer at its own index.
                                final int position = i;

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ProjectProgressDetailActivity.this, ProjectProgressDetailPhotoActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The whole record, including its picture list, goes to
                                        // the photo viewer, and "index" selects the starting
                                        // picture.
                                        bundle.putSerializable("data", projectProgress);
                                        intent.putExtras(bundle);
                                        intent.putExtra("index", position);
                                        startActivity(intent);
                                    }
                                });
                            }

                        } else {
                            // Clearing the list here makes openCaseDetail choose the no-photo case
                            // screen for a record without pictures.
                            if (imageList != null)
                                imageList.clear();
                            detailLayout.setVisibility(View.GONE);
                            detailEdit.setVisibility(View.VISIBLE);
                            detailEdit.setText(projectProgress.getThisPrFiWorkDesc());
                            detailEdit.setClickable(false);
                            detailEdit.setCursorVisible(false);
                            detailEdit.setFocusable(false);
                            numberText.setVisibility(View.VISIBLE);
                            // Counts toward a 300-character limit, e.g. a 120-character
                            // description shows "还可填写 180 字".
                            numberText.setText("还可填写 " + (300 - projectProgress.getThisPrFiWorkDesc().length()) + " 字");
                        }

                    } else {
                        showEmptyState();
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectProgressDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    showEmptyState();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request also switches to the empty state, whose refresh button calls
                // loadDetail again.
                ToastUtils.show(ProjectProgressDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
                showEmptyState();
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
     * Also hides the edit/delete bar so no action can run on a record that did not load.
     */
    private void showEmptyState() {
        editLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        scrollContent.setVisibility(View.GONE);
    }

    /**
     * Setup happens in onCreate and onResume, so these BaseActivity hooks are left empty.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadDetail();
                break;
            case R.id.project_ll_share:
                share();
                break;
            case R.id.project_image_edit:
                // The record is handed over both through PersonDataBean and as the serialized
                // "data" extra.
                PersonDataBean.getInstance().setProjectProgress(projectProgress);
                intent = new Intent(this, ProjectProgressEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", projectProgress);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.project_image_delete:
                showDeleteDialog();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Posts a share record for this progress, with opTypeCd "01", infoTypeCd "07" and the current
     * service account as issuer. The response is not examined, and openCaseDetail runs whether the
     * request succeeds or fails.
     */
    private void share() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.saveInfoShareUrl);
        requestParams.addParameter("infoId", projectProgress.getInfoId());
        requestParams.addParameter("opTypeCd", "01");
        requestParams.addParameter("infoTypeCd", "07");
        requestParams.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                openCaseDetail();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                openCaseDetail();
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
     * Stores a Case that carries only the info id in PersonDataBean for the next screen. The
     * screen opened, with or without photos, follows whether imageList has entries; both get flag
     * "1".
     */
    private void openCaseDetail() {
        Case c = new Case();
        c.setInfoId(projectProgress.getInfoId());
        PersonDataBean.getInstance().setC(c);
        if (imageList.size() > 0) {
            Intent intent = new Intent(ProjectProgressDetailActivity.this, Casedetailwithphoto.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        } else {
            Intent intent = new Intent(ProjectProgressDetailActivity.this, Casedetailwithoutphotos.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }
    }

    /**
     * Reuses the version-update dialog layout with replaced text; confirming dismisses the dialog
     * before starting the delete request.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView textView = dialog.findViewById(R.id.content_textview);
        Button btnCancel = dialog.findViewById(R.id.cancel_button);
        Button btnSure = dialog.findViewById(R.id.sure_button);
        textView.setText("确定要删除吗");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProgress();
            }
        });
    }

    /**
     * Sends the record's own stndbkId. A successful delete shows a toast, resets sSkipReload to 0
     * and closes the screen.
     */
    private void deleteProgress() {
        RequestParams requestParams = new RequestParams(ApiUrls.deleteProjProgressUrl);
        requestParams.addParameter("stndbkId", projectProgress.getStndbkId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");
                    if (code.equals("0")) {
                        // The outcome is nested in bean.rtnCd: "00" means deleted and "02" means
                        // failed. Any other rtnCd shows nothing and leaves the screen open.
                        String rtnCd = jsonObject.getJSONObject("bean").getString("rtnCd");
                        if(rtnCd.equals("00")) {
                            ToastUtils.show(ProjectProgressDetailActivity.this, "删除成功");
                            ProjectProgressManagerActivity.sSkipReload = 0;
                            finish();
                        } else if(rtnCd.equals("02")) {
                            ToastUtils.show(ProjectProgressDetailActivity.this, "删除失败");
                        }
                    } else {
                        // A non-zero returnCode shows the server's message and leaves the screen
                        // as it was.
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectProgressDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ProjectProgressDetailActivity.this, "网络异常请稍后重试...");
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
