/*
 * Collects a new project progress entry (subtitle, state, completion percentage, spending amount,
 * description and up to nine photos) and, once every check passes, packs it into a ProjectProgress
 * and opens the preview screen. State and sync choices come back through onActivityResult from
 * ProjectStateActivity and ProjectShareActivity, and photos come from the camera or
 * CasePhotoActivity. Each new photo is appended to imageList, and refreshImageList then rebuilds
 * every photo row. Once a photo exists, the plain description box is hidden and the first photo's
 * caption serves as the description, kept in step by text watchers. The image list is also handed
 * to the PersonDataBean singleton, which is cleared whenever this screen closes itself.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.beldetor.jingzhunfupin.bean.Project;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XWEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 项目管理——项目进展新建；
 */
public class ProjectProgressAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public static flag; when it is 1 at onResume the activity clears the shared image list and
     * finishes. onCreate resets it to 0 so a leftover value does not close a fresh instance.
     */
    public static int finishRequested = 0;

    private TextView titleView;
    private ImageView leftImageView;

    private TextView nameView;
    private TextView dateView;

    private TextView stateView;
    private LinearLayout stateLayout;

    private EditText titleEdit;

    private EditText progressEdit;

    private EditText moneyEdit;

    private TextView numberView;
    private XWEditText detailEdit;

    private Button rightButton;

    /**
     * Paths from the last gallery pick, split on commas in the request-2 branch of
     * onActivityResult.
     */
    private String[] selectedPaths;

    private ImageView addImageView;

    private TextView imageHintView;

    /* 项目进展是否同步 */
    private TextView shareView;
    private LinearLayout shareLayout;

    /**
     * Inflated on the first add-photo tap and reused by later taps.
     */
    private PopupWindow photoPopup;

    /**
     * Target file of the camera shot; photo() sets it before launching the camera and
     * onActivityResult request 1 reads it back, so it must survive the camera round trip.
     */
    private String photoPath = "";

    /* 进展说明文本 */
    private String description = "";

    private LinearLayout detailLayout;

    private LinearLayout editLayout;
    private ImageView editImageView;
    private ImageView deleteImageView;

    /**
     * Starts at "2" to match the default "项目进行中" label; onActivityResult maps state result codes
     * 1, 2, 3, 4, 5 to "1", "2", "3", "5", "6".
     */
    private String stateCode;

    private Project project;

    /**
     * One instance reused for every preview, overwritten field by field in previewProgress.
     */
    private ProjectProgress progress = new ProjectProgress();

    /**
     * Photo entries in display order; entry i matches the i-th child of detailLayout, which
     * confirmDeleteImage relies on when removing by position.
     */
    private ArrayList<ProjectImage> imageList = new ArrayList<>();

    private int pendingIndex = 0;

    /**
     * Holds "Y" or "N" after ProjectShareActivity answers and stays empty before that; confirmExit
     * counts only "Y" as user input.
     */
    private String syncFlag = "";

    // 拍照/选择图片弹窗的三个button
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    private Button cancelButton = null;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String string) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_progress_add);

        // Reset first so a request left from an earlier instance does not finish this one on its
        // first onResume.
        clearFinishRequested();

		/* 拿到项目 */
        project = PersonDataBean.getInstance().getProject();

        /* 通知管理界面需要更新 */
        ProjectProgressManagerActivity.sSkipReload = 1;

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("新建进展");

        leftImageView = (ImageView) findViewById(R.id.btn_left);

        rightButton = (Button) findViewById(R.id.tv_right);
        rightButton.setText("预览");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setVisibility(View.VISIBLE);

        leftImageView.setOnClickListener(this);
        rightButton.setOnClickListener(this);

		/* 项目名称 */
        nameView = (TextView) findViewById(R.id.project_text_name);
        // Requires PersonDataBean to already hold the project; its name fills the header here and
        // its id and name go into the preview later.
        nameView.setText(project.getProjNm());

		/* 填报日期 */
        dateView = (TextView) findViewById(R.id.project_text_date);

		/* 项目状态 */
        stateLayout = (LinearLayout) findViewById(R.id.ll_project_state);
        stateLayout.setOnClickListener(this);

        stateView = (TextView) findViewById(R.id.project_text_state);
        // The default state code is set together with its label; confirmExit treats "2" as
        // untouched.
        stateCode = "2";
        stateView.setText("项目进行中");

		/* 子标题 */
        titleEdit = (EditText) findViewById(R.id.project_edit_title);

		/* 完成进度——默认：项目进行中——可编辑 */
        progressEdit = (EditText) findViewById(R.id.project_edit_progress);

		/* 支出金额 */
        moneyEdit = (EditText) findViewById(R.id.project_edit_money);

		/* 下方提示信息 */
        numberView = (TextView) findViewById(R.id.project_text_number);

		/* 其它说明 */
        detailEdit = (XWEditText) findViewById(R.id.project_edit_detail);

		/* 下方说是否添加照片 */
        imageHintView = (TextView) findViewById(R.id.tv_imgs_hint);

		/* 添加照片*/
        addImageView = (ImageView) findViewById(R.id.project_image_add);
        addImageView.setOnClickListener(this);

		/* 是否同步至项目管理：默认否*/
        shareLayout = (LinearLayout) findViewById(R.id.project_ll_share);
        shareLayout.setOnClickListener(this);

        shareView = (TextView) findViewById(R.id.project_text_share);

        detailLayout = (LinearLayout) findViewById(R.id.project_ll_detail);

        editLayout = (LinearLayout) findViewById(R.id.project_ll_edit);

        editImageView = (ImageView) findViewById(R.id.project_image_edit);

        deleteImageView = (ImageView) findViewById(R.id.project_image_delete);

        // This box is only used while no photos exist. Its text is copied into description and the
        // counter shows 300 minus the length, e.g. 12 characters typed gives "还可填写 288 字".
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                description = s.toString();
                numberView.setText("还可填写 " + (300 - s.length()) + " 字");
            }
        });

        // For the account type code "7001" the sync row is hidden, so syncFlag stays empty for
        // those accounts.
        if (PersonDataBean.getInstance().getAcctTypeCd().equals("7001"))
            shareLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Besides finishing, the shared list is cleared so this draft's photos do not stay in the
        // singleton.
        if (1 == finishRequested) {
            clearFinishRequested();
            if (PersonDataBean.getInstance().getImageList() != null) {
                PersonDataBean.getInstance().getImageList().clear();
            }
            finish();
        }
    }

    public static void clearFinishRequested() {
        finishRequested = 0;
    }

    @Override
    public void onClick(View view) {

        // Request codes used with startActivityForResult: 0 for state, 1 for camera, 2 for
        // gallery, 3 for sync; onActivityResult branches on the same numbers.
        switch (view.getId()) {

            case R.id.btn_left:
                confirmExit();
                break;
			/* 预览——可跳转下一界面*/
            case R.id.tv_right:

                previewProgress();
                break;

			/* 改变项目状态 */
            case R.id.ll_project_state:
                Intent intent = new Intent(this, ProjectStateActivity.class);
                startActivityForResult(intent, 0);
                break;

			/* 添加照片 */
            case R.id.project_image_add:

                // The same list object is handed to the PersonDataBean singleton before the popup
                // opens, so both sides refer to one list.
                if (imageList == null) {
                    imageList = new ArrayList<>();
                }

                PersonDataBean.getInstance().setImageList(imageList);

                /* 照片已达9张：提醒 */
                if (imageList.size() == 9) {
                    // The check is for exactly nine entries; at that count a toast replaces the
                    // popup.
                    ToastUtils.show(this, "最多添加9张图片");

                } else {
                    showPhotoPopup(getWindow().getDecorView());
                }

                break;

			/* 更改同步至项目管理 */
            case R.id.project_ll_share:
                Intent syncIntent = new Intent(this, ProjectShareActivity.class);
                startActivityForResult(syncIntent, 3);
                break;

        }
    }

	/* 用户手机返回键触发 */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

	/* 退出活动回调 */
    private void confirmExit() {
		/* 无任何输入时直接退出，否则提示 */
        if (!StringUtils.isNotEmpty(titleEdit.getText().toString().trim())
                && stateCode.equals("2")
                && !StringUtils.isNotEmpty(progressEdit.getText().toString().trim())
                && !StringUtils.isNotEmpty(moneyEdit.getText().toString().trim())
                && !StringUtils.isNotEmpty(description.trim()) && (imageList == null || imageList.size() == 0)
                && !syncFlag.equals("Y")) {

            // Every field must still be at its default (empty subtitle, progress, money and
            // description, state "2", no photos, sync not "Y") to close without asking. Picking
            // any other state or choosing sync "Y" is enough to bring up the dialog.
            if (PersonDataBean.getInstance().getImageList() != null) {
                PersonDataBean.getInstance().getImageList().clear();
            }

            finish();

        } else {

            // Reuses the generic two-button dialog layout; OK clears the shared list and finishes,
            // cancel only dismisses and keeps the draft.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_update_version);
            dialog.show();

            TextView contentTextView = (TextView) dialog
                    .findViewById(R.id.content_textview);
            Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_button);
            Button okBtn = (Button) dialog.findViewById(R.id.sure_button);
            contentTextView.setText("是否退出编辑?");

            cancleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                }
            });

            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                    // Same cleanup as the direct exit path, so discarded photos do not remain in
                    // the singleton.
                    if (PersonDataBean.getInstance().getImageList() != null) {
                        PersonDataBean.getInstance().getImageList().clear();
                    }

                    finish();

                }
            });

        }
    }


    /**
     * 显示拍照/选择图片的popup
     */
    private void showPhotoPopup(View v) {
        // The view and buttons are inflated only once; later calls reuse them and go straight to
        // showing.
        if (photoPopup == null) {
            // 获取自定义布局的视图
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupWindow_view = inflater.inflate(R.layout.work_pop_make_photo, null, true);

            // 获取各个按钮
            makePhotoButton = (Button) popupWindow_view
                    .findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) popupWindow_view
                    .findViewById(R.id.select_photo_btn);
            cancelButton = (Button) popupWindow_view.findViewById(R.id.cancel);
            photoPopup = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(v, Gravity.TOP, 0, 0);

        // 拍照按钮
        makePhotoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The camera result returns as request 1 and the gallery result as request 2.
                photo();
                photoPopup.dismiss();
            }
        });

        // 选择照片按钮
        selectPhotoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent femaleintent = new Intent();
                femaleintent.setClass(ProjectProgressAddActivity.this, CasePhotoActivity.class);
                startActivityForResult(femaleintent, 2);
                photoPopup.dismiss();
            }
        });

        // 取消按钮
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });
    }

    //拍照
    public void photo() {
        // The file name is the current time in milliseconds under a "fupin" folder in external
        // storage. A missing parent folder is created, and a file that already has the same name
        // is deleted first.
        Intent innerIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory() + "/fupin/", System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists())
                file.delete();
        }

        // Remembered so onActivityResult can find the shot, since the camera writes to the given
        // Uri instead of returning the image.
        photoPath = file.getPath();
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(innerIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /* 项目状态返回 */
        if (requestCode == 0) {

            // Each state result sets the code and the label together; every state except "项目结束"
            // keeps progress editable.
            if (resultCode == 1) {

				/* 项目启动：允许编辑完成进度 */
                setProgressEditable(true);
                stateCode = "1";
                stateView.setText("项目启动");

            } else if (resultCode == 2) {

                stateCode = "2";
                setProgressEditable(true);

                stateView.setText("项目进行中");

            } else if (resultCode == 3) {

				/* 项目结束：完成进度固定为100，不允许编辑 */
                stateCode = "3";
                // Ending the project locks the progress field and fills it with "100".
                setProgressEditable(false);
                stateView.setText("项目结束");

            } else if (resultCode == 4) {

                stateCode = "5";
                setProgressEditable(true);
                stateView.setText("项目暂停");

            } else if (resultCode == 5) {

                stateCode = "6";
                setProgressEditable(true);
                stateView.setText("项目放弃");
            }

            /* 拍照返回 */
        } else if (requestCode == 1) {

            // The camera result is only used on RESULT_OK; the plain description box is hidden
            // because from now on the first photo's caption holds the description.
            if (resultCode == RESULT_OK) {
                // 拿到文件
                detailEdit.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);

                // The photo is decoded and then passed to saveBitmap, which rewrites the same path
                // as a quality-70 JPEG; if decoding fails, the bitmap is null and the file is left
                // as it was.
                Bitmap bm = BitmapFactory.decodeFile(photoPath);
                saveBitmap(photoPath, bm);

                File file = new File(photoPath);
                ProjectImage image = new ProjectImage();
                image.setPIC_STO_PATH(photoPath);
                image.setPIC_NM(file.getName());
                // File name and stored path both come from photoPath; the caption is filled in
                // later by refreshImageList or the user.
                imageList.add(image);

                refreshImageList();

            }

            /* 选择相册 */
        } else if (requestCode == 2) {

            // Result code 6 carries a comma-separated "paths" extra; e.g. "a.jpg,b.jpg" adds two
            // entries in that order.
            if (resultCode == 6) {
                String paths = data.getStringExtra("paths");

                if (StringUtils.isNotEmpty(paths)) {

                    selectedPaths = paths.split(",");
                    detailEdit.setVisibility(View.GONE);
                    numberView.setVisibility(View.GONE);

                    /* 相册多选 */
                    for (int i = 0; i < selectedPaths.length; i++) {
                        File file = new File(selectedPaths[i]);

                        ProjectImage image = new ProjectImage();
                        image.setPIC_STO_PATH(selectedPaths[i]);
                        image.setPIC_NM(file.getName());
                        imageList.add(image);
                    }

                    refreshImageList();
                }
            }

            /* 是否同步至项目进展请求回调 */
        } else if (requestCode == 3) {

            // Result code 1 sets sync to "Y" and 2 to "N". Any other code keeps the earlier
            // choice.
            if (resultCode == 1) {
                shareView.setText("是");
                syncFlag = "Y";

            } else if (resultCode == 2) {
                shareView.setText("否");
                syncFlag = "N";
            }
        }

    }

	/* 设置完成进度输入编辑框是否可编辑——项目启动、进行中、暂停、放弃可编辑；结束不可编辑 */
    private void setProgressEditable(boolean flag) {
        // Making the field editable again also requests focus; locking it writes "100", and that
        // text stays if the state is later changed back.
        if (flag) {
            progressEdit.setFocusable(true);
            progressEdit.setFocusableInTouchMode(true);
            progressEdit.requestFocus();
        } else {
            progressEdit.setFocusable(false);
            progressEdit.setFocusableInTouchMode(false);
            progressEdit.setText("100");
        }
    }

	/* 按图片集合重建图片列表 */
    private void refreshImageList() {
        // Rows are rebuilt from scratch on every call, so each watcher and long-click listener is
        // attached fresh with the current index.
        detailLayout.removeAllViews();
        detailLayout.setVisibility(View.VISIBLE);
        imageHintView.setVisibility(View.VISIBLE);

        if (imageList != null) {

            // The hint shows the count, e.g. three photos give "已添加3张图片".
            if (imageList.size() > 0) {
                imageHintView.setText("已添加" + imageList.size() + "张图片");
            } else {
                imageHintView.setText("添加照片");
            }

            for (int i = 0; i < imageList.size(); i++) {

                View view = LayoutInflater.from(this).inflate(R.layout.item_project_progress, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.item_project_image);
                final EditText detailEditText = (EditText) view.findViewById(R.id.item_project_edit);
                final TextView numberTextView = (TextView) view.findViewById(R.id.item_project_num);

                // For the first photo, an existing caption replaces description; otherwise the
                // current description is copied into the caption, so text typed in the plain box
                // before the first photo moves into that caption.
                if (StringUtils.isNotEmpty(imageList.get(i).getPIC_DESC())) {
                    detailEditText.setText(imageList.get(i).getPIC_DESC());
                    if (i == 0) {
                        description = imageList.get(i).getPIC_DESC();
                    }

                } else if (i == 0) {

                    /* 传递描述 */
                    detailEditText.setText(description);
                    imageList.get(i).setPIC_DESC(description);
                }

                // The counter is only set when a caption exists; otherwise the row keeps its
                // layout text.
                if (StringUtils.isNotEmpty(imageList.get(i).getPIC_DESC())) {
                    numberTextView.setText("还可填写 " + (300 - imageList.get(i).getPIC_DESC().length()) + " 字");
                }

                /* 文本监听 */
                final int index = i;
                // index is captured per row; editing row 0 also updates description, which
                // previewProgress later checks and sends.
                detailEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (index == 0) {

                            /* 第一张图的描述即进展说明 */
                            description = s.toString();
                        }

                        imageList.get(index).setPIC_DESC(s.toString());
                        numberTextView.setText("还可填写 " + (300 - s.length()) + " 字");
                    }
                });

                // Glide loads from the stored file path, covering both camera shots and gallery
                // picks.
                Glide.with(getApplicationContext())
                        .load(imageList.get(i).getPIC_STO_PATH())
                        .into(imageView);

                detailLayout.addView(view);

                // Long-pressing a row asks to delete the entry at that row's captured index.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDeleteImage(index);
                        return true;
                    }
                });
            }
        }

    }

    /* 需要提供位置信息 */
    private void confirmDeleteImage(final int position) {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();

        TextView contentTextView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_button);
        Button okBtn = (Button) dialog.findViewById(R.id.sure_button);
        contentTextView.setText("确定要删除吗");

        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

				/* 需要对layout 和集合类 进行同步调整——数量提示 */
                detailLayout.removeViewAt(position);

                if (imageList != null) {

                    if (imageList.size() > 0) {
                        imageHintView.setText("已添加" + imageList.size() + "张图片");
                    } else {
                        imageHintView.setText("添加照片");
                    }

                    imageList.remove(position);

                    // When the last photo is gone, the plain description box returns holding the
                    // current description.
                    if (imageList.size() == 0) {

                        detailLayout.setVisibility(View.GONE);

                        detailEdit.setVisibility(View.VISIBLE);
                        detailEdit.setText(description);
                        numberView.setVisibility(View.VISIBLE);
                    }
                }

                // A full rebuild renumbers the rows, so the captured indices match the list again
                // after the removal.
                refreshImageList();
            }
        });
    }

    //保存bitmap 文件
    public static void saveBitmap(String public_file_path, Bitmap bitmap) {
        Log.d("TaAG", "here is the saveBitmap===>");
        // A null bitmap (e.g. a failed decode) only logs, and nothing is written.
        if (bitmap == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
        } else {
            File file = new File(public_file_path);
            if (file.exists()) {
                file.delete();
            }
            try {
                // 文件路径
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Overwrites the file as a JPEG at quality 70; the finally block closes the
                    // stream even if compress or flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
            }
        }
    }

    /**
     * Returns -1 for text that is not a number, so the range check in previewProgress rejects it;
     * e.g. "abc" gives -1, while "50.5" gives 50.5 and passes.
     */
    private float parseProgress(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

	/* 预览前检查输入；全部通过后跳转预览界面 */
    private void previewProgress() {
        // The checks run in order and only the first failure shows a toast; the preview opens only
        // when all of them pass.
        if (!StringUtils.isNotEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.show(this, "请输入项目子标题");

        } else if (!StringUtils.isNotEmpty(stateView.getText().toString().trim())) {
            ToastUtils.show(this, "请选择项目状态");

        } else if (!StringUtils.isNotEmpty(progressEdit.getText().toString().trim())) {
            ToastUtils.show(this, "请输入完成进度");

        } else if (parseProgress(progressEdit.getText().toString().trim()) < 0
                || parseProgress(progressEdit.getText().toString().trim()) > 100) {
            // Shown for values outside 0 to 100 or for unparsable text; e.g. "120" or "abc" both
            // land here.
            ToastUtils.show(this, "请输入进度在0-100之间");

        } else if (!StringUtils.isNotEmpty(moneyEdit.getText().toString().trim())) {
            ToastUtils.show(this, "请输入支出金额");

        } else if (moneyEdit.getText().toString().trim().contains(".")
                && (moneyEdit.getText().toString().trim().length() - moneyEdit.getText().toString().trim().indexOf(".") - 1) > 2) {
            // Counts the digits after the first dot: "12.345" has length 6 and the dot at index 2,
            // giving 6 - 2 - 1 = 3 > 2, so it is rejected; "12.34" gives 2 and passes, and text
            // without a dot skips this check.
            ToastUtils.show(this, "请输入金额保留两位小数");

        } else if (!StringUtils.isNotEmpty(description.trim())) {
            // The description comes from the plain box while there are no photos, or from the
            // first photo's caption once there are.
            ToastUtils.show(this, "请输入进展说明");

        } else {

			/* 设置下列参数：外加一个 照片路径集合 */
            progress.setProjNm(project.getProjNm());
            progress.setProjId(project.getProjId()); // 项目id
            progress.setThisPrFiWorkDesc(description); // 描述
            progress.setProjPrgssPcnt(progressEdit.getText().toString().trim()); // 进度百分比
            progress.setProjStsCd(stateCode); // 项目状态
            progress.setProjDsbrsAmt(moneyEdit.getText().toString().trim()); // 支出金额
            // Holds "Y" or "N" once the user chose, and is empty otherwise.
            progress.setIsSyn(syncFlag.trim());
            progress.setProjtSubtitle(titleEdit.getText().toString().trim()); // 子标题 描述
            // The list object itself is stored, so later changes to imageList also show up in
            // progress.
            progress.setPicList(imageList); // 照片集合

            Intent intent = new Intent(this, ProjectProgressPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The progress is sent as a Serializable under "data", together with the string extra
            // "flag" set to "1".
            bundle.putSerializable("data", progress);
            intent.putExtra("flag","1");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
