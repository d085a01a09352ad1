/*
 * Lets the user edit an existing project progress record and then go on to a preview screen. The
 * untouched record comes from the PersonDataBean singleton and the copy being edited comes from
 * the intent extra "data". Text watchers and activity results write each change into the edited
 * copy and set one changed flag per field. updatePreviewButton enables the preview button only
 * while at least one flag is set, and confirmExit reads that same state to decide whether to ask
 * before closing. Pictures come from the camera or from an album screen and are shown as rebuilt
 * rows, and the first picture's caption doubles as the work description.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every click listener registered with this in onCreate lands in onClick, which dispatches on the
 * view id, so a new clickable view needs both a registration and a case there.
 */
public class ProjectProgressEditActivity extends BaseActivity implements
        OnClickListener {

    private TextView titleView;
    private ImageView leftButton;
    private Button rightButton;

    private TextView nameView;
    private TextView dateView;
    private LinearLayout stateLayout;
    private TextView stateView;
    private ImageView stateIconView;

    private EditText subtitleEdit;
    private EditText progressEdit;
    private EditText moneyEdit;
    private TextView wordCountView;
    private EditText detailEdit;
    private TextView imgsHintView;

    private ImageView addImageButton;//添加照片按钮

    private LinearLayout shareLayout;
    private TextView shareView;
    private LinearLayout detailLayout;

    /**
     * The baseline that every changed flag is compared against. The instance created here is
     * replaced in onCreate by the record held in PersonDataBean.
     */
    private ProjectProgress originalProgress = new ProjectProgress();
    /**
     * Receives every edit as it happens. The instance created here is replaced in onCreate by the
     * serialized extra "data", and this object is what the preview screen receives.
     */
    private ProjectProgress editedProgress = new ProjectProgress();

    /**
     * Static and public so another screen can set it to 1, which makes this screen close on its
     * next onResume. It is reset to 0 in onCreate and again whenever it is acted on.
     */
    public static int finishRequested = 0;

    private ImageView placeholderImageView;
    private ImageView secondPlaceholderImageView;

    private String statusCode;

    /**
     * takePhoto sets this to the file the camera writes to, and onActivityResult for request 1
     * reads it back, so it must keep its value across the camera round trip.
     */
    private String photoPath = "";
    private String[] selectedPaths;
    private String workDesc = "";
    /**
     * The picture list being edited. It is taken from editedProgress in onCreate and set back on
     * it after each add or delete. It may be null until the add button or a result creates it, and
     * 9 entries is the cap checked before the chooser opens.
     */
    private ArrayList<ProjectImage> picList = new ArrayList<ProjectImage>();

    private int counter = 0;

    /**
     * These seven flags each track one field. updatePreviewButton ORs them, so a field that is
     * edited and then restored to its original value clears its own flag and no longer keeps
     * preview enabled.
     */
    private boolean statusChanged = false;//判断项目状态是否改变
    private boolean progressChanged = false;//判断完成进度是否改变
    private boolean moneyChanged = false;//判断状态金额是否改变
    private boolean picsChanged = false;//判断图片列表是否改变
    private boolean shareChanged = false;//判断分享是否改变
    private boolean descChanged = false;//判断进展说明是否改变
    private boolean subtitleChanged;//判断项目副标题是否改变

    private PopupWindow photoPopup;
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    private Button cancelButton = null;
    /**
     * Stored in PVRT_REGN_CODE. Besides choosing how a row loads its image, it decides at preview
     * time whether PIC_STO_PATH is left as a device path or rewritten.
     */
    private static final String LOCAL_IMAGE_CODE = "local_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_progress_add);
        // Clears any leftover request before this instance's first onResume, so an earlier value
        // of 1 cannot close the screen as soon as it opens.
        clearFinishRequested();
        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null and hold "data", or the next line fails. The original record
        // is never written to by this screen; only editedProgress changes.
        originalProgress = PersonDataBean.getInstance().getProjectProgress();//保存原数据用于比较
        editedProgress = (ProjectProgress) bundle.getSerializable("data");
        picList = editedProgress.getPicList();
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("编辑进展");
        leftButton = (ImageView) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.tv_right);
        rightButton.setText("预览");
        // Preview starts grey and unclickable because nothing has changed yet. Its clickable state
        // doubles as the "has edits" signal that confirmExit reads.
        rightButton.setTextColor(getResources().getColor(R.color.gray));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setClickable(false);
        leftButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.project_text_name);
        nameView.setText(originalProgress.getProjNm());
        dateView = (TextView) findViewById(R.id.project_text_date);

        stateLayout = (LinearLayout)findViewById(R.id.ll_project_state);
        stateLayout.setOnClickListener(this);
        stateView = (TextView) findViewById(R.id.project_text_state);
        stateIconView = (ImageView) findViewById(R.id.iv_state_icon);

        subtitleEdit = (EditText)findViewById(R.id.project_edit_title);
        progressEdit = (EditText) findViewById(R.id.project_edit_progress);
        moneyEdit = (EditText) findViewById(R.id.project_edit_money);
        wordCountView = (TextView) findViewById(R.id.project_text_number);
        detailEdit = (EditText) findViewById(R.id.project_edit_detail);

        imgsHintView = (TextView)findViewById(R.id.tv_imgs_hint);//图片数量提示

        addImageButton = (ImageView) findViewById(R.id.project_image_add);
        addImageButton.setOnClickListener(this);

        shareLayout = (LinearLayout) findViewById(R.id.project_ll_share);
        shareLayout.setOnClickListener(this);
        shareView = (TextView) findViewById(R.id.project_text_share);
        detailLayout = (LinearLayout) findViewById(R.id.project_ll_detail);


        // The saved values are loaded before any watcher is attached, so filling the fields here
        // does not fire the watchers or set any changed flag.
        loadProjectData();//加载编辑前的数据

        /**
         * 标题编辑监听
         */
        subtitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is written to the edited record first and then compared with the
                // original. Typing a subtitle and deleting it back to the original text returns
                // the flag to false.
                editedProgress.setProjtSubtitle(s.toString());
                if (s.toString().equals(originalProgress.getProjtSubtitle())) {
                    subtitleChanged = false;
                }else{
                    subtitleChanged = true;
                }
                updatePreviewButton();
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is compared as text, not as a number. If the original is "12.5",
                // entering "12.50" counts as changed. Empty text counts as unchanged even though
                // the empty string is still stored; the preview checks reject it later.
                editedProgress.setProjDsbrsAmt(s.toString());
                if (StringUtils.isNotEmpty(s.toString())) {
                    if (!s.toString().equals(originalProgress.getProjDsbrsAmt())) {
                        moneyChanged = true;
                    }else{
                        moneyChanged = false;
                    }
                }else{
                    moneyChanged = false;
                }
                updatePreviewButton();
            }
        });


        progressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Follows the same rule as the amount field: a plain string comparison, with empty
                // input treated as unchanged.
                editedProgress.setProjPrgssPcnt(s.toString());
                if (StringUtils.isNotEmpty(s.toString())) {
                    if (!s.toString().equals(
                            originalProgress.getProjPrgssPcnt())) {
                        progressChanged = true;
                    }else{
                        progressChanged = false;
                    }
                }else{
                    progressChanged = false;
                }
                updatePreviewButton();
            }
        });

        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is 300 minus the current length. After 120 characters the
                // label reads "还可填写 180 字".
                wordCountView.setText("还可填写 " + (300 - s.length()) + " 字");
                editedProgress.setThisPrFiWorkDesc(s.toString());
                // workDesc holds the description that the preview check requires. In picture mode
                // the first picture's caption feeds it instead of this box.
                workDesc = s.toString();
                if (s.toString().equals(originalProgress.getThisPrFiWorkDesc())) {
                    descChanged = false;
                }else{
                    descChanged = true;
                }
                updatePreviewButton();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When another screen sets finishRequested to 1, this screen resets it, empties the shared
        // image list and closes on its next resume.
        if (finishRequested == 1) {//标识为1时清空已选图片并关闭页面
            clearFinishRequested();
            if (PersonDataBean.getInstance().getImageList() != null) {
                PersonDataBean.getInstance().getImageList().clear();
            }
            finish();
        }
    }


    /**
     * Static so that other screens can also reset the request flag.
     */
    public static void clearFinishRequested() {//重置标识
        finishRequested = 0;
    }

    /**
     * 根据各项是否改变，更新右上角预览按钮的状态
     */
    private void updatePreviewButton() {
        if (statusChanged || progressChanged || moneyChanged || descChanged || picsChanged || shareChanged || subtitleChanged) {
            rightButton.setTextColor(Color.WHITE);
            rightButton.setClickable(true);
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.gray));
            rightButton.setClickable(false);
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * 加载编辑前的数据
     */
    private void loadProjectData() {//加载编辑前的数据
        // Status codes map to labels: "1" start, "2" in progress, "3" ended, "5" paused, "6"
        // abandoned. Any other non-empty code leaves the label at whatever the layout set.
        statusCode = originalProgress.getProjStsCd();
        if (StringUtils.isNotEmpty(statusCode)) {
            if (statusCode.equals("1"))
                stateView.setText("项目启动");
            else if (statusCode.equals("2"))
                stateView.setText("项目进行中");
            else if (statusCode.equals("3"))
                stateView.setText("项目结束");
            else if (statusCode.equals("5"))
                stateView.setText("项目暂停");
            else if (statusCode.equals("6"))
                stateView.setText("项目放弃");

        } else {
            stateView.setText("");
        }
        subtitleEdit.setText(originalProgress.getProjtSubtitle());
        progressEdit.setText(originalProgress.getProjPrgssPcnt());
        moneyEdit.setText(originalProgress.getProjDsbrsAmt());
        // A share value of exactly "Y" shows "是". A null, empty or any other value shows "否".
        if (StringUtils.isNotEmpty(originalProgress.getIsSyn()) && originalProgress.getIsSyn().equals("Y")) {
            shareView.setText("是");
        } else {
            shareView.setText("否");
        }
        workDesc = originalProgress.getThisPrFiWorkDesc();
        // picCount must parse as an integer, because null or non-numeric text throws here. A count
        // above 0 switches to picture mode: the plain description box is hidden and the
        // description lives in the first picture row.
        if (Integer.parseInt(originalProgress.getPicCount()) > 0) {//判断图片数量是否大于0
            wordCountView.setVisibility(View.GONE);
            detailEdit.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            if (originalProgress.getPicList() != null) {
                if (originalProgress.getPicList().size() > 0) {
                    imgsHintView.setText("已添加" + originalProgress.getPicList().size() + "张图片");
                } else {
                    imgsHintView.setText("添加照片");
                }
            }

            showPictures();
        } else {
            detailEdit.setText(originalProgress.getThisPrFiWorkDesc());
            // In text mode the original description must be non-null, since its length feeds the
            // remaining-character count.
            wordCountView.setText("还可填写 " + (300 - originalProgress.getThisPrFiWorkDesc().length()) + " 字");
        }
        // For account type code 7001 the share row is hidden, so that user cannot reach the share
        // screen. getAcctTypeCd must not be null.
        if (PersonDataBean.getInstance().getAcctTypeCd().equals("7001")) {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 在View上显示图片信息
     */
    private void showPictures() {//当添加照片时调用此方法
        // Rows are rebuilt from scratch on every call, so row i in detailLayout always matches
        // picture i. confirmDeletePicture's removeViewAt relies on that.
        detailLayout.removeAllViews();
        detailLayout.setVisibility(View.VISIBLE);
        imgsHintView.setVisibility(View.VISIBLE);
        if (editedProgress.getPicList() != null) {
            if (editedProgress.getPicList().size() > 0) {
                imgsHintView.setText("已添加" + editedProgress.getPicList().size() + "张图片");
            } else {
                imgsHintView.setText("添加照片");
            }
        }

        // The loop counts and captions through editedProgress's list but loads images through
        // picList, so both must hold the same entries in the same order.
        for (int i = 0; i < editedProgress.getPicList().size(); i++) {
            final int itemIndex = i;//在匿名内部类中引用到的变量需要是final类型的
            /**
             * 循环添加照片和文字描述
             */
            View imgText = LayoutInflater.from(this).inflate(R.layout.item_project_progress, null);
            ImageView imgProject = (ImageView) imgText.findViewById(R.id.item_project_image);
            EditText desProject = (EditText) imgText.findViewById(R.id.item_project_edit);
            final int position = i;
            // A first picture with no caption takes workDesc. This is how the plain description
            // moves into the first row on entering picture mode. Later rows without a caption stay
            // blank.
            if (StringUtils.isNotEmpty(editedProgress.getPicList().get(i).getPIC_DESC())) {
                desProject.setText(editedProgress.getPicList().get(i).getPIC_DESC());
            } else {
                if (i == 0) {
                    desProject.setText(workDesc);
                    editedProgress.getPicList().get(i).setPIC_DESC(workDesc);
                }
            }
            final TextView proWordCount = (TextView) imgText.findViewById(R.id.item_project_num);
            // With an empty caption the remaining-character label keeps the layout's text rather
            // than showing 300.
            if (StringUtils.isNotEmpty(editedProgress.getPicList().get(i).getPIC_DESC())) {
                proWordCount.setText("还可填写 " + (300 - editedProgress.getPicList().get(i).getPIC_DESC().length()) + " 字");
            }
            /**
             * 文字编辑监听
             */
            desProject.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after){
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A caption edit at index 0 also updates workDesc and the record's
                    // description, keeping the first caption and the work description equal.
                    editedProgress.getPicList().get(position).setPIC_DESC(s.toString());
                    if (position == 0) {
                        workDesc = s.toString();
                        editedProgress.setThisPrFiWorkDesc(workDesc);
                    }
                    // descChanged is rebuilt over every edited picture. It is set when the
                    // original list is null, when the original is too short for index k, or when a
                    // caption differs. For example, with 2 original pictures and 3 edited ones, k
                    // = 2 finds original size 2 ≤ 2 and sets it.
                    descChanged = false;
                    for (int k = 0; k < editedProgress.getPicList().size(); k++) {
                        if (originalProgress.getPicList() == null || originalProgress.getPicList().size() <= k
                                || !TextUtils.equals(editedProgress.getPicList().get(k).getPIC_DESC(), originalProgress.getPicList().get(k).getPIC_DESC())) {
                            descChanged = true;
                            break;
                        }
                    }
                    updatePreviewButton();
                    proWordCount.setText("还可填写 " + (300 - s.length()) + " 字");
                }
            });

            // LOCAL_IMAGE_CODE in PVRT_REGN_CODE marks an image picked or shot on this device. It
            // loads from its file path, while other images load from ApiUrls.fileBaseUrl plus
            // the stored path.
            if (StringUtils.isNotEmpty(picList.get(i).getPVRT_REGN_CODE()) && picList.get(i).getPVRT_REGN_CODE().equals(LOCAL_IMAGE_CODE)) {
                Glide.with(getApplicationContext()).load(editedProgress.getPicList().get(i).getPIC_STO_PATH()).into(imgProject);
            } else {
                /**
                 * 显示工作详情的图片
                 */
                if (StringUtils.isNotEmpty(picList.get(i).getPIC_STO_PATH())) {
                    // Only the text before the first "-" is kept, with ".jpg" appended.
                    // "up/ab-cd-s.jpg" becomes "up/ab.jpg". The stored path is overwritten, so
                    // later rebuilds load the shortened path.
                    if (picList.get(i).getPIC_STO_PATH().indexOf("-") != -1) {
                        String[] split = picList.get(i).getPIC_STO_PATH().split("-");
                        picList.get(i).setPIC_STO_PATH(split[0] + ".jpg");
                    }
                    Glide.with(getApplicationContext()).load(ApiUrls.fileBaseUrl + picList.get(i).getPIC_STO_PATH()).into(imgProject);

                // PIC_NM becomes the last path segment, so "img/2x/p.jpg" gives "p.jpg". That name
                // is what the picsChanged comparison and the preview path rewrite use.
                String imgNm = picList.get(i).getPIC_STO_PATH().substring(picList.get(i).getPIC_STO_PATH().lastIndexOf("/") + 1);
                picList.get(i).setPIC_NM(imgNm);
                ImageDownloader.loadImage(imgProject, picList.get(i).getPIC_NM(), ApiUrls.fileBaseUrl + picList.get(i).getPIC_STO_PATH(), this);
                }
            }

            detailLayout.addView(imgText);

            /**
             * 对于已经添加的图片，长按可以删除
             */
            imgText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDeletePicture(itemIndex);
                    return true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same edited/unedited check as the title bar's back button.
        confirmExit();
    }

    /**
     * 删除图片的时候如果确认，删除文字，同时更新图片列表
     */
    private void confirmDeletePicture(final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        contentView.setText("确定要删除吗");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The row and the list entry are removed at the same index. This matches because
                // showPictures adds exactly one row per picture, in list order, to an emptied
                // layout.
                detailLayout.removeViewAt(position);
                picList.remove(position);
                editedProgress.setPicList(picList);
                // Deleting the first picture makes the new first caption the work description, but
                // only when that caption is non-empty; otherwise the previous workDesc stays.
                if (position == 0 && picList.size() > 0 && StringUtils.isNotEmpty(picList.get(0).getPIC_DESC())) {
                    workDesc = picList.get(0).getPIC_DESC();
                    editedProgress.setThisPrFiWorkDesc(workDesc);
                }
                if (editedProgress.getPicList() != null) {
                    if (editedProgress.getPicList().size() > 0) {
                        imgsHintView.setText("已添加" + editedProgress.getPicList().size() + "张图片");
                    } else {
                        imgsHintView.setText("添加照片");
                    }
                }
                // After the last picture is removed, the screen returns to the plain text box
                // filled with workDesc. Setting that text fires the box's watcher, which
                // recomputes descChanged against the original description.
                if (editedProgress.getPicList().size() == 0) {//如果删除完了显示输入进展的文本框
                    detailLayout.setVisibility(View.GONE);
                    detailEdit.setVisibility(View.VISIBLE);
                    wordCountView.setVisibility(View.VISIBLE);
                    wordCountView.setText("还可填写 " + (300 - editedProgress.getThisPrFiWorkDesc().length()) + " 字");
                    detailEdit.setText(workDesc);
                }

                // Picture changes are compared only when both lists have the same size: changed
                // when any picture differs from the original at the same place. A size
                // difference, a missing original list, or an empty edited list marks them as
                // changed.
                if (originalProgress.getPicList() != null && editedProgress.getPicList().size() > 0) {
                    if (originalProgress.getPicList().size() == editedProgress.getPicList().size()) {
                        picsChanged = false;
                        for (int i = 0; i < originalProgress.getPicList().size(); i++) {
                            // Pictures are compared by PIC_NM, so each original entry needs a
                            // non-null name. For example, originals [a.jpg, b.jpg], delete b then
                            // add c: the sizes match at 2, but index 1 compares b.jpg with c.jpg
                            // and sets the flag.
                            if (!originalProgress.getPicList().get(i).getPIC_NM().equals(editedProgress.getPicList().get(i).getPIC_NM())) {
                                picsChanged = true;
                                break;
                            }
                        }
                    } else {
                        picsChanged = true;
                    }
                } else {
                    picsChanged = true;
                }
                updatePreviewButton();
                // The rebuild runs after the list changes, so the hint text and every row's
                // long-press index reflect the shortened list.
                showPictures();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String json) {

    }

    /**
     * Any text Float.parseFloat rejects becomes -1 and fails the range check, as "abc" does.
     * Accepted forms include "12.5" and "1e2", which parses to 100 and passes.
     */
    private float parseProgress(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * View点击监听
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_left:
                confirmExit();
                break;
            case R.id.tv_right://预览
                // The checks run in order and stop at the first failing field, showing one toast.
                // Progress must parse as a float (other text counts as out of range) and must lie
                // in 0–100.
                if (!StringUtils.isNotEmpty(subtitleEdit.getText().toString().trim())){
                    ToastUtils.show(this, "请输入项目子标题");
                }else if (!StringUtils.isNotEmpty(stateView.getText().toString().trim())) {
                    ToastUtils.show(this, "请选择项目状态");
                } else if (!StringUtils.isNotEmpty(progressEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入完成进度");
                } else if (parseProgress(progressEdit.getText().toString().trim()) < 0 || parseProgress(progressEdit.getText().toString().trim()) > 100) {
                    ToastUtils.show(this, "请输入进度在0-100之间");
                } else if (!StringUtils.isNotEmpty(moneyEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入支出金额");
                } else if (moneyEdit.getText().toString().trim().contains(".") && moneyEdit.getText().toString().trim().length() - moneyEdit.getText().toString().trim().indexOf(".") - 1 > 2) {
                    ToastUtils.show(this, "请输入金额保留两位小数");
                } else if (!StringUtils.isNotEmpty(workDesc.trim())) {
                    ToastUtils.show(this, "请输入进展说明");
                } else {
                    // Right before preview, each picture not marked local gets PIC_STO_PATH
                    // rebuilt as Constants.FUPIN_DIR_PATH plus its PIC_NM. Device pictures keep
                    // their own file paths.
                    if (picList != null && picList.size() > 0) {
                        for (int i = 0; i < picList.size(); i++) {
                            if (!StringUtils.isNotEmpty(picList.get(i).getPVRT_REGN_CODE()) || (!picList.get(i).getPVRT_REGN_CODE().equals(LOCAL_IMAGE_CODE))) {
                                picList.get(i).setPIC_STO_PATH(Constants.FUPIN_DIR_PATH + picList.get(i).getPIC_NM());
                            }
                        }
                    }
                    editedProgress.setPicList(picList);
                    intent = new Intent(ProjectProgressEditActivity.this, ProjectProgressPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The preview screen receives the edited record under "data" and the flag "2";
                    // the original record is not sent.
                    bundle.putSerializable("data", editedProgress);
                    intent.putExtra("flag", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.ll_project_state:
                intent = new Intent(this, ProjectStateActivity.class);
                // Request 0 is answered in onActivityResult with result codes 1 to 5, one per
                // status.
                startActivityForResult(intent, 0);//返回code 0 表示回传选中的状态
                break;
            case R.id.project_image_add://在View上添加图片，可以是自己拍摄的，也可以是从相册中选中的
                if (picList == null) {
                    picList = new ArrayList<ProjectImage>();//防止数据为空
                }
                // The current list is published to PersonDataBean before either picker opens.
                // Every exit path of this screen clears that shared list.
                PersonDataBean.getInstance().setImageList(picList);
                // At 9 pictures the chooser is not opened and a toast shows instead.
                if (picList.size() == 9) {
                    ToastUtils.show(this, "最多添加9张图片");
                } else {
                    showPhotoPopup(getWindow().getDecorView());//弹出选择窗口
                }
                break;
            case R.id.project_ll_share:
                intent = new Intent(this, ProjectShareActivity.class);
                // Request 3 is answered with result 1 for sharing and 2 for not sharing.
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }

    }

    private void confirmExit() {
        // An unclickable preview button means no flag is set, so the screen closes without asking.
        // Otherwise a confirm dialog appears, and only its confirm button clears the shared image
        // list and closes.
        if (!rightButton.isClickable()) {//在没编辑的情况下点击返回
            if (PersonDataBean.getInstance().getImageList() != null) {
                PersonDataBean.getInstance().getImageList().clear();
            }
            finish();
        } else {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_update_version);
            dialog.show();
            TextView contentView = (TextView) dialog.findViewById(R.id.content_textview);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
            contentView.setText("是否退出编辑?");
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sureButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (PersonDataBean.getInstance().getImageList() != null) {
                        PersonDataBean.getInstance().getImageList().clear();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * 是否能编辑完成进度
     */
    private void setProgressEditable(boolean editable) {//设置进度条是否可编辑
        // Locking the field also forces its text to "100". That fires the progress watcher, so
        // progressChanged updates as if the user had typed it.
        if (editable) {
            progressEdit.setFocusable(true);
            progressEdit.setFocusableInTouchMode(true);
            progressEdit.requestFocus();
        } else {
            progressEdit.setFocusable(false);
            progressEdit.setFocusableInTouchMode(false);
            progressEdit.setText("100");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = 0;
        // Result codes 1–3 store status codes "1"–"3", while result 4 stores "5" and result 5
        // stores "6". Only the ended status (result 3) locks progress at 100. Any other result
        // code leaves the status as it was, but the comparison below still runs and needs a
        // non-null edited status code.
        if (requestCode == 0) {
            if (resultCode == 1) {
                setProgressEditable(true);
                stateView.setText("项目启动");
                editedProgress.setProjStsCd("1");
            } else if (resultCode == 2) {
                setProgressEditable(true);
                stateView.setText("项目进行中");
                editedProgress.setProjStsCd("2");
            } else if (resultCode == 3) {
                setProgressEditable(false);
                stateView.setText("项目结束");
                editedProgress.setProjStsCd("3");
            } else if (resultCode == 4) {//项目暂停
                statusCode = "5";
                setProgressEditable(true);
                stateView.setText("项目暂停");
                editedProgress.setProjStsCd("5");
            } else if (resultCode == 5) {//项目放弃
                statusCode = "6";
                setProgressEditable(true);
                stateView.setText("项目放弃");
                editedProgress.setProjStsCd("6");
            }
            if (editedProgress.getProjStsCd().equals(originalProgress.getProjStsCd())) {
                statusChanged = false;
            } else {
                statusChanged = true;
            }
            updatePreviewButton();

            /**
             * 拍摄照片后返回图片，处理图片，并且把图片显示在详情里
             */
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The camera's file is decoded and re-saved over the same path as a JPEG at quality 70
            // before the entry is built, so the listed file is the compressed one. saveBitmap
            // skips a null bitmap, and the entry is added anyway.
            detailEdit.setVisibility(View.GONE);
            wordCountView.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            saveBitmap(photoPath, bitmap);
            File file = new File(photoPath);
            ProjectImage projectImage = new ProjectImage();
            projectImage.setPIC_STO_PATH(photoPath);
            projectImage.setPIC_NM(file.getName());
            projectImage.setPVRT_REGN_CODE(LOCAL_IMAGE_CODE);
            if (picList == null)
                picList = new ArrayList<ProjectImage>();
            picList.add(projectImage);
            editedProgress.setPicList(picList);
            showPictures();
            picsChanged = true;
            updatePreviewButton();
            /**
             * 从相册选择图片后，处理图片，然后把图片显示在详情中
             */
        } else if (requestCode == 2 && resultCode == 6) {
            // The album screen answers with result 6 and a comma-separated "paths" extra.
            // "/a/1.jpg,/a/2.jpg" adds two local entries named "1.jpg" and "2.jpg". Empty text
            // adds nothing and leaves every flag as it was.
            String paths = data.getStringExtra("paths");
            if (StringUtils.isNotEmpty(paths)) {
                detailEdit.setVisibility(View.GONE);
                wordCountView.setVisibility(View.GONE);
                selectedPaths = paths.split(",");
                for (i = 0; i < selectedPaths.length; i++) {
                    File file = new File(selectedPaths[i]);
                    ProjectImage projectImage = new ProjectImage();
                    projectImage.setPIC_STO_PATH(selectedPaths[i]);
                    projectImage.setPIC_NM(file.getName());
                    projectImage.setPVRT_REGN_CODE(LOCAL_IMAGE_CODE);
                    if (picList == null)
                        picList = new ArrayList<ProjectImage>();
                    picList.add(projectImage);
                }
                editedProgress.setPicList(picList);
                showPictures();
                // Any addition marks the pictures as changed without comparing them with the
                // original list.
                picsChanged = true;
                updatePreviewButton();
            }
        } else if (requestCode == 3) {//分享
            if (resultCode == 1) {
                shareView.setText("是");
                editedProgress.setIsSyn("Y");
            } else if (resultCode == 2) {
                shareView.setText("否");
                editedProgress.setIsSyn("N");
            }
            // TextUtils.equals treats two nulls as equal, so an original with no share value and
            // no choice made here stays unchanged.
            if (TextUtils.equals(editedProgress.getIsSyn(), originalProgress.getIsSyn())) {
                shareChanged = false;
            } else {
                shareChanged = true;
            }
            updatePreviewButton();
        }
    }

    /**
     * 弹出照片选择菜单，点击后把图片添加到编辑区域
     */
    private void showPhotoPopup(View v) {
        // The popup is inflated once and reused. Its button listeners are set again on every show,
        // each replacing the previous one.
        if (photoPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.work_pop_make_photo, null, true);
            makePhotoButton = (Button) customView.findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) customView.findViewById(R.id.select_photo_btn);
            cancelButton = (Button) customView.findViewById(R.id.cancel);
            photoPopup = new PopupWindow(customView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(v, Gravity.TOP, 0, 0);
        makePhotoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera is started before the popup is dismissed; its answer arrives in
                // onActivityResult as request 1.
                takePhoto();//在这里调用摄像头
                photoPopup.dismiss();
            }
        });
        selectPhotoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ProjectProgressEditActivity.this, CasePhotoActivity.class);
                startActivityForResult(intent, 2);
                photoPopup.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });
    }

    /**
     * 调用系统相机进行拍摄，并且返回课回调
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo gets a new file named after the current millisecond inside a "fupin" folder
        // on external storage. A missing folder is created, and an existing file with that name is
        // deleted first.
        File file = new File(Environment.getExternalStorageDirectory() + "/fupin/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        // Saved before launching the camera, because the camera result does not carry the path
        // back.
        photoPath = file.getPath();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }


    /**
     * 保存bitmap。
     */
    public static void saveBitmap(String filePath, Bitmap bm) {
        Log.d("TaAG", "here is the saveBitmap===>");
        if (bm == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
        } else {
            File myCaptureFile = new File(filePath);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
            }
        }
    }

}
