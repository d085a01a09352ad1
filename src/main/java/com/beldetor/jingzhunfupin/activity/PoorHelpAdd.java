/*
 * Runs the form for publishing a request for help: a phone number, a title, content, photos and
 * chosen recipients. Three text watchers set the phoneValid, titleValid and contentValid flags,
 * and updateSubmitButton turns the publish row on only when all three are set. The grid shows the
 * shared photos list, whose last element is always the "添加" placeholder. Camera, gallery, preview
 * and people-list results come back through onActivityResult, which updates that list or the
 * recipient text. On publish, each real photo is uploaded first, and the last successful upload
 * calls submit, which posts the form together with the stored server paths.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.ChoosePeople;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.util.ImageEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  value: 扶贫-找人帮忙-发布
 */
public class PoorHelpAdd extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping it leaves the form, or asks for confirmation first if any field has text.
     */
    private ImageButton titleLeftButton;
    /**
     * The publish row gets this activity as its click listener only once all three fields are
     * valid; until then taps on it do nothing.
     */
    private LinearLayout fabuLayout;
    private TextView fabuText;
    private EditText phoneEdit;
    private EditText titleEdit;
    /**
     * Shows how many characters are left, counted against the 1000-character content limit.
     */
    private TextView numberText;
    private EditText contentEdit;
    /**
     * Shows how many photo slots are left out of 9.
     */
    private TextView countText;
    private MyGridView photoGrid;
    private RelativeLayout chooseLayout;
    private TextView peopleText;

    /**
     * Each flag is recomputed by its field's watcher. submit checks all three again before
     * posting.
     */
    private boolean phoneValid = false; //  电话
    private boolean titleValid = false; //  标题
    private boolean contentValid = false; // 内容

    private PhotoAdapter photoAdapter;
    /**
     * Real photos come first and the "添加" placeholder comes last, so the real count is always
     * size() - 1. The grid adapter reads this field directly rather than a copy.
     */
    private ArrayList<ImageBean> photos = new ArrayList<>(); // 照片集合
    /**
     * Set by takePhoto before the camera starts and read when REQUEST_CAMERA returns, because the
     * camera result carries no path of its own.
     */
    private String photoPath = ""; // 本地照片路径
    private PopupWindow photoPopup;
    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;
    /**
     * The request code for the gallery picker is a literal 0 in showPhotoPopup and
     * onActivityResult, not a constant.
     */
    private static final int REQUEST_CAMERA = 4; // 拍照
    private static final int REQUEST_PEOPLE = 10001; // 接收人员列表
    private static final int REQUEST_PREVIEW = 10002; // 多图预览
    /**
     * One slot per real photo, filled by index as each upload succeeds, so slot i always belongs
     * to photos[i].
     */
    private String[] uploadPaths = null;
    /**
     * Counts successful uploads. submit is called when it reaches uploadPaths.length.
     */
    private int uploadCount = 0;
    /**
     * Cleared by any failed upload. The publish loop stops issuing further uploads once it is
     * false.
     */
    private boolean uploadOk = true;

    private ArrayList<ChoosePeople> people = new ArrayList<>(); // 选择接收人员的集合

    /**
     * Both values come from the launching intent and are sent unchanged as pwprojId and pwprojNm.
     */
    private String projId = "";
    private String projNm = "";

    @Override
    protected void initView() {
        // The layout has to be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_poorhelp_add);
        // 返回
        titleLeftButton = (ImageButton) findViewById(R.id.btn_title_left);
        titleLeftButton.setOnClickListener(this);
        // 发布
        fabuLayout = (LinearLayout) findViewById(R.id.ll_fabu);
        fabuText = (TextView) findViewById(R.id.tv_fabu);
        // 电话
        phoneEdit = (EditText) findViewById(R.id.et_telephone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before the check, so a field holding only spaces counts as
                // empty.
                if (StringUtils.isNotEmpty(phoneEdit.getText().toString().trim().replaceAll(" ", ""))) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSubmitButton();
            }
        });
        // 获取手机号码
        String phone = PreferenceUtils.getEncryptedString(this, "phonenumber");
        // setText fires the watcher above, so a stored number makes phoneValid true before the
        // user types anything.
        phoneEdit.setText(phone);
        // title
        titleEdit = (EditText) findViewById(R.id.et_title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(titleEdit.getText().toString().trim().replaceAll(" ", ""))) {
                    titleValid = true;
                } else {
                    titleValid = false;
                }
                updateSubmitButton();
            }
        });
        // 内容
        numberText = (TextView) findViewById(R.id.tv_number);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only trimmed here, so inner spaces count as content. The counter below removes
                // every space before counting.
                if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
                    contentValid = true;
                } else {
                    contentValid = false;
                }
                // For example, "ab c" becomes "abc", length 3, so the label reads "可输入997个字".
                int num = 1000 - contentEdit.getText().toString().trim().replaceAll(" ", "").length();
                numberText.setText("可输入" + num + "个字");
                updateSubmitButton();
            }
        });
        // 计数
        countText = (TextView) findViewById(R.id.tv_count);
        // 照片集合
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        // When recreated, the grid reuses the list kept in PersonDataBean (BaseActivity restores it
        // from the saved state). Otherwise it starts over with only the "添加" placeholder, which
        // must stay the last element.
        if (getSavedState() != null) {
            // Uses the list object kept in PersonDataBean, so the grid and that holder share the
            // same list after recreation.
            photos = PersonDataBean.getInstance().getList_photos();
        } else {
            photos.clear();
            ImageBean imageBean = new ImageBean();
            imageBean.setNativepath("添加");
            photos.add(imageBean);
            // The list is handed to the shared holder so other screens can reach the same photos.
            PersonDataBean.getInstance().setList_photos(photos);
        }
        photoAdapter = new PhotoAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Size 10 means 9 real photos plus the placeholder at index 9. Tapping the
                // placeholder then shows the limit message instead of the picker.
                if (photos.size() == 10 && position == 9) {
                    ToastUtils.show(PoorHelpAdd.this, "最多添加9张");
                } else {
                    // The last cell is always the placeholder, so tapping it opens the camera or
                    // gallery choice.
                    if (position == (photos.size() - 1)) {
                        showPhotoPopup(getWindow().getDecorView());
                    } else {
                        // The list is published again before the preview opens, so PhotoLook finds
                        // the current photos at the given position.
                        PersonDataBean.getInstance().setList_photos(photos);
                        Intent intent = new Intent(PoorHelpAdd.this, PhotoLook.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("position", position);
                        startActivityForResult(intent, REQUEST_PREVIEW);
                    }
                }
            }
        });
        // 联系人
        chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
        chooseLayout.setOnClickListener(this);
        peopleText = (TextView) findViewById(R.id.tv_people);

        projId = getIntent().getStringExtra("pwProjId");
        projNm = getIntent().getStringExtra("pwProjNm");

        if (StringUtils.isNotEmpty(projNm)) {
            // A project name locks the title as "#name#". The watcher then marks titleValid true,
            // because the text is not empty.
            titleEdit.setText("#" + projNm + "#");
            titleEdit.setEnabled(false);
        } else {
            titleEdit.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String response) {
    }

    private void updateSubmitButton() {
        // The listener is attached here rather than in initView, so the row stays unclickable
        // until the first moment all three fields are valid.
        if (phoneValid && titleValid && contentValid) {
            fabuLayout.setOnClickListener(this);
            fabuLayout.setEnabled(true);
            fabuText.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Only the enabled state and colour change here. The listener set earlier stays
            // attached.
            fabuLayout.setEnabled(false);
            fabuText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Any field with text counts as unsaved input, so the user must confirm before
            // leaving.
            if (phoneValid || titleValid || contentValid) {
                showExitDialog();
            } else {
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // Reuses the version-update dialog layout and only replaces its message text.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();

        TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureBtn = (Button) dialog.findViewById(R.id.sure_button);

        contentText.setText("是否退出");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before finish so it is not left attached to a closing
                // window.
                dialog.cancel();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                // Same leave-or-confirm rule as the hardware back key in onKeyDown.
                if (phoneValid || titleValid || contentValid) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.ll_fabu:
                // The loading indicator is hidden by whichever upload or submit callback ends the
                // chain.
                showLoading();
                if (photos.size() > 1) {
                    // For example, 3 photos plus the placeholder gives size 4, so there are 3
                    // slots and 3 uploads at indices 0 to 2.
                    uploadPaths = new String[photos.size() - 1];
                    // Reset on each publish so that a failure from an earlier attempt does not
                    // block this one.
                    uploadOk = true;
                    uploadCount = 0;
                    // 先上传图片
                    for (int i=0; i<photos.size() - 1 && uploadOk; i++) {
                        uploadImage(i);
                    }
                } else {
                    // With only the placeholder present there is nothing to upload, so the form is
                    // posted straight away.
                    submit();
                }
                break;
            case R.id.rl_choose: // 选择接收人员
                // The chosen people come back through PersonDataBean when the result is 5; see
                // onActivityResult.
                startActivityForResult(new Intent(this, PoorHelpPeopleList.class), REQUEST_PEOPLE);
                break;
            default:
                break;
        }
    }

    /**
     * 点击空白处隐藏软键盘
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        // The touch is always reported as consumed after all three keyboards are hidden.
        return true;
    }

    /**
     * 显示选取图片方式的弹出框
     */
    private void showPhotoPopup(View parent) {
        // The popup view is inflated once and reused on later calls.
        if (photoPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.work_pop_make_photo, null, true);

            makePhotoBtn = (Button) view.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) view.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) view.findViewById(R.id.cancel);

            photoPopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup can dismiss it.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(parent, Gravity.TOP, 0, 0);

        // The listeners are attached again on every show; each call replaces the previous one.
        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转相机
                takePhoto();
                photoPopup.dismiss();

            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one empty ProjectImage per photo already in the grid and stores them in
                // PersonDataBean before the picker opens.
                ArrayList<ProjectImage> projectImages = new ArrayList<>();
                for (int i = 0; i < photos.size() - 1; i++) {
                    projectImages.add(new ProjectImage());
                }
                PersonDataBean.getInstance().setImageList(projectImages);
                Intent intent = new Intent();
                intent.setClass(PoorHelpAdd.this, CasePhotoActivity.class);
                // Request code 0 pairs with result code 6 in onActivityResult, which reads the
                // comma-separated "paths" extra.
                startActivityForResult(intent, 0);
                photoPopup.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });
    }

    /**
     * 调用系统相机
     */
    public void takePhoto() {
        // 调用android自带的照相模块
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp gives each capture its own name under the "fupin" folder of
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/fupin/", System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            // Creates the folder if needed so the camera has a place to write.
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) { // 判断文件是否存在
                file.delete(); // 存在则删除
            }
        }
        // The path is saved before the camera starts, because the result handler needs it to add
        // the photo.
        photoPath = file.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 5 means the people list stored its selection in PersonDataBean, which replaces
        // this list.
        if (resultCode == 5 && requestCode == REQUEST_PEOPLE) {
            people.clear();
            people = PersonDataBean.getInstance().getAllList();
            String peoplename = "";
            for (int i=0; i<people.size(); i++) {
                peoplename = peoplename + people.get(i).getAcctNm() + "、";
                // Only the first three names are joined. With names A, B, C and D the text becomes
                // "A、B、C、".
                if (i == 2) {
                    break;
                }
            }
            if (people.size() > 3) {
                // The trailing "、" is dropped and "..." marks any names left out, so A to D shows
                // "A、B、C...".
                peoplename = peoplename.substring(0, peoplename.length() - 1) + "...";
            } else {
                peoplename = peoplename.substring(0, peoplename.length() - 1);
            }
            peopleText.setText(peoplename);
        }
        // -1 is Activity.RESULT_OK. The new photo is inserted just before the placeholder so the
        // placeholder stays last.
        if (resultCode == -1 && requestCode == REQUEST_CAMERA) {
            ImageBean imageBean = new ImageBean();
            imageBean.setNativepath(photoPath);
            photos.add(photos.size() - 1, imageBean);
            // A fresh adapter is set so the grid redraws from the updated list.
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int count = photos.size() - 1;
            // With 3 real photos this reads "(最多 6 张)".
            countText.setText("(最多 " + (9 - count) + " 张)");
        }
        if (resultCode == 6 && requestCode == 0) {
            String paths = data.getStringExtra("paths");
            if (StringUtils.isNotEmpty(paths)) {
                // Each comma-separated path becomes one photo, inserted before the placeholder in
                // the order given.
                String[] ps = paths.split(",");
                for (int i=0; i<ps.length; i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setNativepath(ps[i]);
                    photos.add(photos.size() - 1, imageBean);
                }
            }
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int count = photos.size() - 1;
            countText.setText("(最多 " + (9 - count) + " 张)");
        }
        // Result 3 from the preview only rebuilds the grid and the counter from the current photos
        // list.
        if (resultCode == 3 && requestCode == REQUEST_PREVIEW) {
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int count = photos.size() - 1;
            countText.setText("(最多 " + (9 - count) + " 张)");
        }
    }

    private void uploadImage(final int index) {
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        // Element 0 of the encoder result is sent as the data and element 1 as the length.
        String[] imgs = ImageEncoder.encodeToBase64(photos.get(index).getNativepath());
        params.addParameter("data", imgs[0]);
        params.addParameter("length", imgs[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", StringUtils.getFileName(photos.get(index).getNativepath()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("returnCode");
                    // For uploads, "1" is the success code. The publish request in submit treats
                    // "0" as success instead.
                    if (status.equals("1")) {
                        JSONObject BeanJson = json.getJSONObject("bean");
                        String contextPath = BeanJson.getString("contaxtPath");
                        String fileName = BeanJson.getString("fileName");
                        // The server's context path and file name are joined to form the stored
                        // path for this photo's slot.
                        uploadPaths[index] = contextPath + "/" + fileName;
                        uploadCount = uploadCount + 1;
                        // 图片上传成功
                        if (uploadCount == uploadPaths.length) {
                            // 继续执行数据提交
                            submit();
                        }
                    } else {
                        String returnMessage = json.getString("returnMessage");
                        ToastUtils.show(PoorHelpAdd.this, returnMessage);
                        // A failure marks the batch as failed and hides the loading indicator.
                        // submit is not reached, because the count never reaches the total.
                        uploadOk = false;
                        hideLoading();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is handled like a server rejection.
                    uploadOk = false;
                    hideLoading();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorHelpAdd.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                uploadOk = false;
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

    private void submit() {
        // The flags are checked again because submit is also called directly when there are no
        // photos.
        if (phoneValid && titleValid && contentValid) {
            String phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
            // Accepts 11 digits that start with 1 and a digit from 3 to 9. For example, "138 0013
            // 8000" with spaces removed becomes "13800138000", which matches.
            Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$"); // 手机号码校验
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                ToastUtils.show(this, "请输入正确手机号码");
                hideLoading();
            } else {
                showLoading();
                RequestParams params = new RequestParams(ApiUrls.releaseForHelpUrl);
                params.addParameter("shPrsnId", PersonDataBean.getInstance().getServAcctId());
                // The person and submitter ids are both filled from the same account id.
                params.addParameter("shPvtId", PersonDataBean.getInstance().getServAcctId());
                params.addParameter("shPvtNm", PersonDataBean.getInstance().getAcctNm());
                // Sent as the checked number, with spaces removed.
                params.addParameter("shPvtTelnum", phone);

                params.addParameter("shSubject", titleEdit.getText().toString().trim().replaceAll(" ", ""));
                params.addParameter("shContent", contentEdit.getText().toString().trim());
                params.addParameter("shTypeCd", "1001");
                params.addParameter("dataSrcCd", "1002");
                params.addParameter("shValidStsCd", "1001");

                params.addParameter("pwprojId", projId);
                params.addParameter("pwprojNm", projNm);

                // 接收人员
                if (people.size() > 0) {
                    // The receiver JSON is built by hand as one object per person. The trailing
                    // comma is then replaced with "]".
                    String rcvPvtInfo = "[";
                    int peopleCount = people.size();
                    for (int i=0; i<peopleCount; i++) {
                        rcvPvtInfo = rcvPvtInfo + "{\"rcvPrsnId\":\"" + people.get(i).getSrvAcctId() + "\",\"rcvPrsnNm\":\"" + people.get(i).getAcctNm() + "\",\"rcvPvtTelnum\":\"" + people.get(i).getConcTelnum() + "\"},";
                    }
                    rcvPvtInfo = rcvPvtInfo.substring(0, rcvPvtInfo.length() - 1) + "]";
                    params.addParameter("rcvPvtInfo", rcvPvtInfo);
                }
                if (photos.size() > 1) {
                    // The first uploaded path is sent separately as the main image.
                    params.addParameter("imgStoPath", uploadPaths[0]);
                    String attachment = "[";
                    int len = uploadPaths.length;
                    for (int i=0; i<len; i++) {
                        // The same index pairs each uploaded path with its local file name,
                        // because uploadPaths[i] came from photos[i].
                        attachment = attachment + "{\"fileDesc\":\"\",\"fileStoPath\":\"" + uploadPaths[i] + "\",\"fileNm\":\"" + StringUtils.getFileName(photos.get(i).getNativepath()) + "\"},";
                    }
                    attachment = attachment.substring(0, attachment.length() - 1) + "]";
                    params.addParameter("AttachmentPic", attachment);
                }

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("returnCode");
                            // Success needs both returnCode "0" and bean.flag "1". Only then is
                            // the form closed.
                            if (status.equals("0")) {
                                JSONObject BeanJson = json.getJSONObject("bean");
                                String flag = BeanJson.getString("flag");
                                if (flag.equals("1")) {
                                    // 成功
                                    ToastUtils.show(PoorHelpAdd.this, "操作成功");
                                    finish();
                                } else {
                                    String rtnMsg = BeanJson.getString("rtnMsg");
                                    // The server's wording for an empty-recipient error is swapped
                                    // for the on-screen wording.
                                    if (rtnMsg.equals("接受人员信息不能为空")) {
                                        ToastUtils.show(PoorHelpAdd.this, "接收人员信息不能为空");
                                    } else {
                                        ToastUtils.show(PoorHelpAdd.this, BeanJson.getString("rtnMsg"));
                                    }
                                }
                            } else {
                                String returnMessage = json.getString("returnMessage");
                                ToastUtils.show(PoorHelpAdd.this, returnMessage);
                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed shows no message; the loading
                            // indicator was already hidden above.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.show(PoorHelpAdd.this, "网络异常请稍后重试...");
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
        } else {
            ToastUtils.show(this, "请输入必填项");
        }
    }

    /**
     *  显示照片的控件
     */
    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
        @Override
        public int getCount() {
            // The count includes the placeholder, so the grid always shows one more cell than
            // there are real photos.
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every cell, and convertView is never reused.
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            ViewHolder holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
            // The delete badge is always hidden on this screen.
            holder.deleteView.setVisibility(View.GONE);
            ImageBean imageBean = photos.get(position);
            // The "添加" marker is what tells the placeholder apart; every other entry is loaded
            // from its local path with Glide.
            if (imageBean.getNativepath().equals("添加")) {
                holder.photoView.setBackgroundResource(R.mipmap.icon_case_add);
            } else {
                // The application context is passed, so the image load is not bound to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(imageBean.getNativepath()).into(holder.photoView);
            }
            return convertView;
        }

        class ViewHolder{
            private ImageView photoView, deleteView;
        }
    }
}
