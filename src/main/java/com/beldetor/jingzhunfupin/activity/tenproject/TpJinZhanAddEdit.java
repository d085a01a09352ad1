/*
 * Lets the user add or edit a progress entry for a project: the completed amount, a description
 * with a countdown of remaining characters out of 2000, up to nine photos and a list of linked
 * projects. initView reads the mode ("0" add, "1" edit), the project bean and, in edit mode, the
 * existing entry from the intent, then fills the form. The photos list is kept ending with a "添加"
 * placeholder that the grid adapter draws as an add button, and camera and gallery results are
 * inserted in front of it. Submitting first uploads each photo and collects the returned server
 * paths in uploadPaths. The form itself is posted by submit only once every upload has succeeded.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.CasePhotoActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.CustomListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加(编辑)进展情况页面
 */
public class TpJinZhanAddEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Needed in both modes, because initView and submit read its name, targets, unit, id and
     * province code.
     */
    private TenProjectChildBean projectBean;// 项目bean
    /**
     * Set and read only in edit mode (type "1"), where it supplies the year, evolveId, prefilled
     * text, images and linked projects.
     */
    private TpJinZhanBean detailBean;// 进展详情bean
    private ImageButton backButton;// 返回
    private LinearLayout submitLayout;// 提交
    private TextView nameText;// 项目名称
    private TextView targetText;// 年度指标
    private EditText finishedEdit;// 已完成
    private TextView numberText;// 输入框剩余数字
    private EditText contentEdit;// 内容
    private TextView countText;// 照片数量
    private MyGridView photoGrid;// GridView
    private TextView relateLabel;// 相关联标签
    private CustomListView relateList;// 相关联项目
    private RelativeLayout relateLayout;// 相关联layout
    private TextView yearTargetText;// 年度指标说明
    private TextView finishedText;// 已完成说明
    private PhotoAdapter photoAdapter;// 照片适配器
    /**
     * Real photos followed by the "添加" placeholder as the last element, so the number of real
     * photos is size() - 1. The same list object is handed to PersonDataBean so initView can take
     * it back when restoreFlag is set.
     */
    private ArrayList<ImageBean> photos = new ArrayList<>();// 照片列表
    private static final int REQUEST_RELATE = 10001;// 请求相关联项目
    private RelateAdapter relateAdapter;// 相关联adapter
    private List<TpGuanLianBean> relateItems = new ArrayList<>();// 相关联集合
    private static final int REQUEST_CAPTURE = 4;// 照相
    /**
     * Set by onSaveInstanceState. When initView sees it true, it takes photos from PersonDataBean
     * instead of rebuilding the list, then clears the flag.
     */
    private boolean restoreFlag = false;// 是否重新启动
    private PopupWindow popupWindow;
    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;
    /**
     * Written by takePhoto before the camera starts and read by onActivityResult when the shot
     * comes back.
     */
    private String photoPath = "";// 照片路径
    /**
     * One slot per real photo, indexed like photos. Upload callbacks fill it in whatever order
     * they complete, and submit reads it in index order.
     */
    private String[] uploadPaths = null;// 上传文件地址集合
    /**
     * Counts successful uploads. The last one to make it equal uploadPaths.length triggers submit.
     */
    private int uploadCount = 0;// 上传计数
    /**
     * Reset to true before each round of uploads and cleared by any failed upload or unreadable
     * response.
     */
    private boolean uploadOk = true;// 是否上传成功
    private String type = "0";// 0新增  1 修改
    private String targetYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));// 指标年度: 新增为当年, 修改为该进展的年度

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.a_tpjinzhan_add);
        findViewById(R.id.ll_all).setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        submitLayout = (LinearLayout) findViewById(R.id.ll_tijiao);
        submitLayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        targetText = (TextView) findViewById(R.id.tv_zhibiao);
        finishedEdit = (EditText) findViewById(R.id.et_yiwancheng);
        numberText = (TextView) findViewById(R.id.tv_number);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 150 characters typed, lastNum is 2000 - 150 = 1850, so the label
                // reads 可输入1850个字.
                int lastNum = 2000 - contentEdit.getText().toString().length();
                numberText.setText("可输入" + lastNum + "个字");
            }
        });
        countText = (TextView) findViewById(R.id.tv_count);
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        relateLabel = (TextView) findViewById(R.id.tv_guanlian);
        relateList = (CustomListView) findViewById(R.id.list);
        relateList.setFocusable(false);
        relateLayout = (RelativeLayout) findViewById(R.id.rl_guanlian);
        relateLayout.setOnClickListener(this);
        yearTargetText = (TextView) findViewById(R.id.tv_2);
        finishedText = (TextView) findViewById(R.id.tv_3);
        if (restoreFlag == true) {
            photos = PersonDataBean.getInstance().getList_photos();
            restoreFlag = false;
        } else {
            // Starting fresh: the list is cleared and seeded with only the placeholder, then the
            // same object is shared with PersonDataBean.
            photos.clear();
            // 列表末尾的“添加”占位项
            ImageBean bean = new ImageBean();
            bean.setNativepath("添加");
            photos.add(bean);
            PersonDataBean.getInstance().setList_photos(photos);
        }
        photoAdapter = new PhotoAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nine photos plus the placeholder make ten entries, with the placeholder at index
                // 9, so tapping it only shows the limit toast.
                if (photos.size() == 10 && position == 9) {
                    ToastUtils.show(TpJinZhanAddEdit.this, "最多添加9张");
                } else {
                    // Tapping the last cell (the placeholder) opens the camera/gallery popup.
                    // Tapping any real photo removes it at once, without asking.
                    if (position == photos.size() - 1) {
                        showPhotoPopup(getWindow().getDecorView());
                    } else {
                        photos.remove(position);
                        // The adapter reads photos directly, so a new adapter is set to redraw the
                        // grid. Example: removing one of 3 photos leaves size 3, so del is 2 and
                        // can is 7.
                        photoAdapter = new PhotoAdapter(TpJinZhanAddEdit.this);
                        photoGrid.setAdapter(photoAdapter);
                        int del = photos.size() - 1;
                        int can = 9 - del;
                        countText.setText("(还可添加 " + can + " 张)");
                    }
                }
            }
        });
        // type stays "0" when the intent carries no type extra. data and detail are read only when
        // present.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        if(getIntent().getSerializableExtra("data")!=null){
            projectBean = (TenProjectChildBean) getIntent().getSerializableExtra("data");
        }
        if(getIntent().getSerializableExtra("detail")!=null){
            detailBean = (TpJinZhanBean) getIntent().getSerializableExtra("detail");
        }
        // 新增
        if (type.equals("0")) {
            nameText.setText(projectBean.getProjectName());
            ArrayList<TenProjectChildBean.Target> targets = projectBean.getTargetList();
            if (targets.size() > 0) {
                for (int i = 0; i < targets.size(); i++) {
                    String year = targets.get(i).getYear();
                    // Only the target for targetYear is shown. If no target has that year,
                    // targetText keeps its layout text. The same year is used in the labels and in
                    // the submitted "year" parameter.
                    if (year.equals(targetYear)) {
                        targetText.setText(targets.get(i).getTarget());
                        break;
                    }
                }
            }
            yearTargetText.setText(targetYear + "年指标(" + projectBean.getUnitName() + ")");
            finishedText.setText("已完成(" + projectBean.getUnitName() + ")");
            // The count excludes the placeholder. On a fresh form photos has 1 entry, so my is 0
            // and the label says 9 can still be added.
            int my = photos.size() - 1;
            int can = 9 - my;
            countText.setText("(还可添加 " + can + " 张)");
            // A new entry starts with no linked projects, so the linked section stays hidden until
            // TpJinZhanGL returns some.
            relateLabel.setVisibility(View.GONE);
            relateList.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            // 编辑
            targetYear = detailBean.getYear();
            // targetYear now holds the entry's own year. An older entry is therefore shown, and
            // resubmitted, under that year rather than the current one.
            nameText.setText(projectBean.getProjectName());
            ArrayList<TenProjectChildBean.Target> targets = projectBean.getTargetList();
            if (targets.size() > 0) {
                for (int i = 0; i < targets.size(); i++) {
                    String year = targets.get(i).getYear();
                    if (year.equals(targetYear)) {
                        targetText.setText(targets.get(i).getTarget());
                        break;
                    }
                }
            }
            yearTargetText.setText(targetYear + "年指标(" + projectBean.getUnitName() + ")");
            finishedText.setText("已完成(" + projectBean.getUnitName() + ")");
            // 填充已完成和进展情况
            if (StringUtils.isNotEmpty(detailBean.getFinished())) {
                finishedEdit.setText(detailBean.getFinished());
            }
            if (StringUtils.isNotEmpty(detailBean.getEvolveSituation())) {
                contentEdit.setText(detailBean.getEvolveSituation());
            }
            // 填充图片
            ArrayList<TpJinZhanBean.Img> imgInfo = detailBean.getImgUrlList();
            if (imgInfo.size() > 0) {
                for (int i = 0; i < imgInfo.size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    // Each server image maps to a path under Constants.FUPIN_DIR_PATH, built from
                    // only the file name of its stored path. Glide displays that path, and
                    // uploadImage later encodes the file found there.
                    String fileName = StringUtils.getFileName(imgInfo.get(i).getFileStoPath());
                    imageBean.setNativepath(Constants.FUPIN_DIR_PATH + fileName);
                    // Inserted before the placeholder, keeping the server order: A, B, 添加.
                    photos.add(photos.size() - 1, imageBean);
                }
                // Example: two server images give photos size 3, so my is 2 and the label shows 7.
                photoAdapter = new PhotoAdapter(this);
                photoGrid.setAdapter(photoAdapter);
                int my = photos.size() - 1;
                int can = 9 - my;
                countText.setText("(还可添加 " + can + " 张)");
            }
            // 填充项目
            ArrayList<TpJinZhanBean.Proj> prjInfos = detailBean.getRelatePrjList();
            if (prjInfos.size() > 0) {
                relateLabel.setVisibility(View.VISIBLE);
                relateList.setVisibility(View.VISIBLE);
                // Server-side links are copied into TpGuanLianBean items so that RelateAdapter and
                // submit treat them like links picked in TpJinZhanGL.
                relateItems.clear();
                for (int i = 0; i < prjInfos.size(); i++) {
                    TpGuanLianBean item = new TpGuanLianBean();
                    item.setProjNm(prjInfos.get(i).getProjName());
                    item.setProjId(prjInfos.get(i).getProjId());
                    relateItems.add(item);
                }
                relateAdapter = new RelateAdapter(this);
                relateList.setAdapter(relateAdapter);
            } else {
                relateLabel.setVisibility(View.GONE);
                relateList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks that state is being saved so initView can reuse the shared photo list. Every path,
        // the placeholder's included, is also written into the Bundle under "photoPaths".
        restoreFlag = true;
        ArrayList<String> paths = new ArrayList<>();
        for (ImageBean b : photos) {
            paths.add(b.getNativepath());
        }
        outState.putStringArrayList("photoPaths", paths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds photos from the saved paths in their saved order, the trailing "添加" entry
        // included. It then shares the new list with PersonDataBean and redraws the grid. A
        // missing or empty list leaves photos untouched.
        ArrayList<String> paths = savedInstanceState.getStringArrayList("photoPaths");
        if (paths != null && paths.size() > 0) {
            photos.clear();
            for (String p : paths) {
                ImageBean b = new ImageBean();
                b.setNativepath(p);
                photos.add(b);
            }
            PersonDataBean.getInstance().setList_photos(photos);
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int my = photos.size() - 1;
            int can = 9 - my;
            countText.setText("(还可添加 " + can + " 张)");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the title-bar back button
        // instead of closing the page at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This only asks "是否退出". Confirming finishes the activity, and cancelling
     * just closes the dialog.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(TpJinZhanAddEdit.this,
                R.style.dialog);
        // The version-update dialog layout is reused. The dialog is shown first, then its views
        // are looked up and their text replaced.
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentTextView = (TextView) dialog
                .findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        contentTextView.setText("是否退出");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                TpJinZhanAddEdit.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                showExitDialog();
                break;
            case R.id.ll_tijiao:
                // Only the trimmed completed value and the description are required. Photos and
                // linked projects are optional.
                if (StringUtils.isNotEmpty(finishedEdit.getText().toString().trim())
                        && StringUtils.isNotEmpty(contentEdit.getText().toString())
                        ) {
                    showLoading();
                    // With at least one real photo, uploads start and the last successful upload
                    // callback calls submit. With only the placeholder, the form is posted
                    // directly.
                    if (photos.size() > 1) {
                        // One slot per real photo. uploadOk and uploadCount are reset so an
                        // earlier failed attempt does not carry over into this one.
                        uploadPaths = new String[photos.size() - 1];
                            uploadOk = true;
                            uploadCount = 0;
                            for (int i = 0; i < photos.size() - 1; i++) {
                                if (uploadOk) {
                                    uploadImage(i);
                                }else{
                                    break;
                                }
                            }
                    } else {
                        submit();
                    }
                } else {
                    ToastUtils.show(this,"请输入必填项");
                }
                break;
            case R.id.ll_all:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.rl_guanlian:
                Intent intent=new Intent(TpJinZhanAddEdit.this,TpJinZhanGL.class);
                // TpJinZhanGL receives the province code. Its selection comes back to
                // onActivityResult with result code 3.
                intent.putExtra("provCode",projectBean.getProvCode());
                startActivityForResult(intent,REQUEST_RELATE);
                break;
        }
    }

    private void showPhotoPopup(View view) {
        // The popup view and its buttons are built once and reused, while the click listeners are
        // attached again on each show.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.work_pop_make_photo, null, true);
            makePhotoBtn = (Button) popView.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) popView.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) popView.findViewById(R.id.cancel);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with focus and outside touch so that the popup can
        // be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PersonDataBean's image list gets one empty ProjectImage per real photo already
                // in the grid, so its size matches the current photo count when CasePhotoActivity
                // opens.
                ArrayList<ProjectImage> imageList = new ArrayList<>();
                for (int i = 0; i < photos.size() - 1; i++) {
                    imageList.add(new ProjectImage());
                }
                PersonDataBean.getInstance().setImageList(imageList);
                Intent intent = new Intent();
                intent.setClass(TpJinZhanAddEdit.this, CasePhotoActivity.class);
                // Request code 0. The chosen paths come back with result code 6 as a
                // comma-separated "paths" extra.
                startActivityForResult(intent, 0);
                popupWindow.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 调用相机拍照,照片保存到 /fupin/ 目录
     */
    public void takePhoto() {
        // This launches the camera. Each shot goes to a new timestamp-named jpg
        // under /fupin/, and the parent directory is created if missing. The path is kept in
        // photoPath because onActivityResult reads the result from that file.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File out = new File(Environment.getExternalStorageDirectory() + "/fupin/", System.currentTimeMillis() + ".jpg");
        // A fresh timestamped name normally does not exist yet, so the first branch creates the
        // /fupin/ directory. If a file of that name does exist, it is deleted instead.
        if (!out.exists()) {
            out.getParentFile().mkdirs();
        } else if (out.exists()) {
            out.delete();
        }
        photoPath = out.getPath();
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the file at photoPath is inserted before the placeholder. Example: with 2
        // photos (size 3) it goes in at index 2, size becomes 4 and the label shows 9 - 3 = 6.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAPTURE) {
            ImageBean bean = new ImageBean();
            bean.setNativepath(photoPath);
            photos.add(photos.size() - 1, bean);
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int my = photos.size() - 1;
            int can = 9 - my;
            countText.setText("(还可添加 " + can + " 张)");
        }
        // Gallery result (request 0, result code 6): each comma-separated path is inserted before
        // the placeholder in the order returned. An empty paths extra only redraws the grid.
        if (resultCode == 6 && requestCode == 0) {
            String paths = data.getStringExtra("paths");
            if (StringUtils.isNotEmpty(paths)) {
                String[] s = paths.split(",");
                for (int i = 0; i < s.length; i++) {
                    ImageBean b = new ImageBean();
                    b.setNativepath(s[i]);
                    photos.add(photos.size() - 1, b);
                }
            }
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int my = photos.size() - 1;
            int can = 9 - my;
            countText.setText("(还可添加 " + can + " 张)");
        }
        // Linked-project result (code 3) clears the old list and then replaces relateItems with
        // the list TpJinZhanGL returned. A new adapter is built because RelateAdapter reads the
        // field, not a copy.
        if (resultCode == 3 && requestCode == REQUEST_RELATE) {
            relateLabel.setVisibility(View.VISIBLE);
            relateList.setVisibility(View.VISIBLE);
            relateItems.clear();
            relateItems = (ArrayList<TpGuanLianBean>) data.getSerializableExtra("data");
            relateAdapter = new RelateAdapter(this);
            relateList.setAdapter(relateAdapter);
        }
    }

    /**
     * Lists relateItems, reading the field on every call. Each row shows the project name and a
     * delete link that asks for confirmation before unlinking that row.
     */
    class RelateAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public RelateAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return relateItems.size();
        }

        @Override
        public Object getItem(int position) {
            return relateItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the row's position is captured for its
            // delete callback.
            convertView = inflater.inflate(R.layout.item_tpguanlian, null);
            RelateViewHolder holder = new RelateViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            TpGuanLianBean bean = relateItems.get(position);
            holder.nameText.setText(bean.getProjNm());
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnlinkDialog(position);
                }
            });
            return convertView;
        }

        class RelateViewHolder {
            public TextView nameText;
            public TextView deleteText;
        }
    }

    /**
     * 取消关联
     */
    private void showUnlinkDialog(final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentTextView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        // The prompt names the project at the captured position.
        contentTextView.setText("确定要取消关联" + relateItems.get(position).getProjNm() + "吗?");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Removes the project at the position this row was built for and refreshes the
                // list. Once none remain, the label and list are hidden, as on a new entry.
                relateItems.remove(position);
                relateAdapter.notifyDataSetChanged();
                if (relateItems.size() == 0) {
                    relateLabel.setVisibility(View.GONE);
                    relateList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Draws each entry of photos. The "添加" placeholder shows the add icon with its delete mark
     * hidden. Real entries are loaded by Glide from their native path with the delete mark shown.
     * Removal itself is done by the grid's item click handler in initView, not by the mark.
     */
    public class PhotoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoViewHolder holder = new PhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
            ImageBean bean = photos.get(position);
            // The placeholder is recognised only by its path string being "添加".
            if (bean.getNativepath().equals("添加")) {
                holder.photoView.setBackgroundResource(R.mipmap.icon_case_add);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                // Glide is bound to the application context here, not to the activity.
                Glide.with(getApplicationContext())
                        .load(bean.getNativepath())
                        .into(holder.photoView);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class PhotoViewHolder {
            private ImageView photoView;
            private ImageView deleteView;
        }
    }

    /**
     * 上传图片获取文件地址
     */
    private void uploadImage(final int i) {
        // Sends the photo at index i of photos as Base64, together with its length, type "01" and
        // file name. The result is stored in slot i of uploadPaths.
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        // encodeToBase64 returns two strings: element 0 is the Base64 text, element 1 the length
        // sent with it.
        String[] beans = ImageEncoder.encodeToBase64(photos.get(i).getNativepath());
        String base64 = beans[0];
        String length = beans[1];
        String type = "01";
        String fileName = StringUtils.getFileName(photos.get(i).getNativepath());
        params.addParameter("data", base64);
        params.addParameter("length", length);
        params.addParameter("type", type);
        params.addParameter("filename", fileName);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    String returnCode = jb.getString("returnCode");
                    // The upload endpoint signals success with returnCode "1". The submit endpoint
                    // in submit uses "0" instead.
                    if (returnCode.equals("1")) {
                        JSONObject object = jb.getJSONObject("bean");
                        String contextPath = object.getString("contaxtPath");
                        String fileName = object.getString("fileName");
                        // The stored path is the returned context path and file name joined by
                        // "/". Example: "img" and "a.jpg" give "img/a.jpg".
                        String imgPath = contextPath + "/" + fileName;
                        // Written at index i, so server paths stay in photo order even when
                        // responses arrive out of order.
                        uploadPaths[i] = imgPath;
                        uploadCount++;
                        // The form is submitted only after every photo has uploaded. Any failure
                        // leaves uploadCount short, so submit never runs.
                        if (uploadCount == uploadPaths.length) {
                            submit();
                        }
                    } else {
                        String returnMessage = jb.getString("returnMessage");
                        ToastUtils.show(TpJinZhanAddEdit.this,returnMessage);
                        uploadOk = false;
                        hideLoading();
                    }
                } catch (JSONException e) {
                    uploadOk = false;
                    e.printStackTrace();
                    ToastUtils.show(TpJinZhanAddEdit.this,"操作失败");
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TpJinZhanAddEdit.this,"网络异常请稍后重试...");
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

    /**
     * 提交后台
     */
    private void submit() {
        // Add mode posts to the save endpoint. Edit mode posts to the update endpoint and also
        // sends the entry's evolveId.
        String url1 = "";
        if (type.equals("0")) {
            url1 = ApiUrls.saveProjectEvolveUrl;
        } else if (type.equals("1")) {
            url1 = ApiUrls.updateProjectEvolveUrl;
        }
        RequestParams params = new RequestParams(url1);
        params.addParameter("projectId", projectBean.getProjectId());
        if (type.equals("1")) {
            params.addParameter("evolveId", detailBean.getEvolveId());
        }
        params.addParameter("year", targetYear);
        String relateIds = "";
        // Linked project ids are joined with commas and the trailing comma is cut. Example: ids 5
        // and 8 give "5,8". With no links, relateProIds is not sent.
        for (int i = 0; i < relateItems.size(); i++) {
            relateIds = relateIds + relateItems.get(i).getProjId() + ",";
        }
        if (relateIds.length() > 0) {
            relateIds = relateIds.substring(0, relateIds.length() - 1);
            params.addParameter("relateProIds", relateIds);
        }
        params.addParameter("evolveSituation", contentEdit.getText().toString());
        params.addParameter("finished", finishedEdit.getText().toString());
        // infoAtachPic is a JSON array built by hand, one object per uploaded photo, with
        // fileSeqno set to its index. Example: one photo gives
        // [{"fileDesc":"","fileStoPath":"<path>","fileSeqno":"0","fileNm":"<name>"}], after the
        // last comma is cut and the bracket closed.
        if (photos.size() > 1) {
            String pics = "[";
            for (int j = 0, len = uploadPaths.length; j < len; j++) {
                // photos.get(j) lines up with uploadPaths[j] because both leave out only the
                // trailing placeholder.
                String oneImg = "{\"fileDesc\":\"\",\"fileStoPath\":\"" + uploadPaths[j] + "\",\"fileSeqno\":\"" + j + "\",\"fileNm\":\"" + StringUtils.getFileName(photos.get(j).getNativepath()) + "\"},";
                pics = pics + oneImg;
            }
            pics = pics.substring(0, pics.length() - 1);
            pics = pics + "]";
            params.addParameter("infoAtachPic", pics);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden on every response. Only returnCode "0" together with
                // bean.rtnCode "0" counts as success and closes the page. Any other outcome shows
                // a toast and leaves the form open for another try.
                hideLoading();
                try {
                    JSONObject jb = new JSONObject(result);
                    String returnCode = jb.getString("returnCode");
                    if (returnCode.equals("0")) {
                        JSONObject object = jb.getJSONObject("bean");
                        String rtnCode = object.getString("rtnCode");
                        if (rtnCode.equals("0")) {
                            ToastUtils.show(TpJinZhanAddEdit.this,"操作成功");
                            finish();
                        } else {
                            ToastUtils.show(TpJinZhanAddEdit.this,"操作失败");
                        }
                    } else {
                        String returnMessage = jb.getString("returnMessage");
                        ToastUtils.show(TpJinZhanAddEdit.this,returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(TpJinZhanAddEdit.this,"操作失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TpJinZhanAddEdit.this,"网络异常请稍后重试...");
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
