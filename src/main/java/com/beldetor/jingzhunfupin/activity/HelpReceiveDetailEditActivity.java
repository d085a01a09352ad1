/*
 * Lets the user edit an existing help request that arrives in the launching intent: the record
 * comes in extra "data" and its pictures in extra "image", and both fill the form and an image
 * grid. Watchers on the text fields, plus the address and photo result handlers, set one change
 * flag per area, and any set flag enables the submit button and makes leaving ask for
 * confirmation. The grid is backed by the images list, which always ends with an "添加" placeholder
 * tile, and camera and gallery results are inserted before it. Submitting first validates the
 * phone number, then asks the server how many replies the request has. Only when that count is
 * zero does it upload each photo as Base64, and once every upload has succeeded it posts the
 * edited fields with the collected server paths.
 */
package com.beldetor.jingzhunfupin.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.edit.HomeAddressEditActivity;
import com.beldetor.jingzhunfupin.activity.edit.NewSingleChoice;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.HelpImageBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HelpReceiveDetailEditActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView wordCountText;
    private TextView imageCountText;
    private TextView submitButton;
    private LinearLayout stateLayout;
    private LinearLayout addressLayout;
    private TextView stateText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private EditText topicEdit;
    private EditText contentEdit;
    private MyGridView imageGrid;
    private PhotoAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Backing list for the grid, read directly by PhotoAdapter. After showHelpData runs, its last
     * element is the placeholder whose native path is "添加", and indices 0 to size-2 are real
     * photos, so size()-1 is the real photo count everywhere below.
     */
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();
    /**
     * Path of the file handed to the camera in takePhoto, read back when the REQUEST_CAMERA result
     * arrives.
     */
    private String photoPath="";
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    private Button cancelButton = null;
    /**
     * One slot per real photo. Upload i writes slot i, so the order matches images no matter which
     * response arrives first.
     */
    private String[] uploadedPaths = null;
    private int uploadedCount = 0;	//上传图片完成的张数
    private boolean uploadOk = true;	//多张图片上传是否成功
    /**
     * Record being edited, taken from the "data" extra. showHelpData and the network calls
     * dereference it without a null check, so the activity expects this extra.
     */
    private Help help;
    private ArrayList<HelpImageBean> helpImages = new ArrayList<>();
    /**
     * Each flag is true only while its area differs from the loaded record; updateSubmitState, the
     * back button and the back key all OR the six together.
     */
    private boolean nameChanged = false;
    private boolean addressChanged = false;
    private boolean phoneChanged = false;
    private boolean topicChanged = false;
    private boolean contentChanged = false;
    private boolean imagesChanged = false;
    /**
     * Request codes for started screens; the address picker uses 11 and the gallery uses 0
     * directly, and several results are told apart by their result codes 8, 6 and 3.
     */
    private static final int REQUEST_STATE = 3;	//状态选择请求
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_PHOTO_EDIT = 10002;

    /**
     * The BaseActivity hooks are left empty; all setup happens in onCreate through findViews.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help_receive_detail_edit);
        // Both extras must be read before findViews, because findViews ends in showHelpData, which
        // reads help and helpImages.
        help = (Help) getIntent().getSerializableExtra("data");
        helpImages = (ArrayList<HelpImageBean>) getIntent().getSerializableExtra("image");
        findViews();
    }

    /**
     * Binds the views and registers the text watchers before showHelpData fills the fields. Each
     * setText there fires its watcher, but the new text equals the stored value, so every flag
     * stays false and submit starts disabled.
     */
    private void findViews(){
        //控件绑定
        backButton = (ImageView) findViewById(R.id.help_title_back);
        backButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.help_title_right);
        submitButton.setOnClickListener(this);

        stateLayout = (LinearLayout) findViewById(R.id.help_detail_ll_state);
        stateText = (TextView) findViewById(R.id.help_detail_text_state);
        nameEdit = (EditText) findViewById(R.id.help_detail_edit_name);
        addressLayout = (LinearLayout) findViewById(R.id.help_detail_ll_address);
        addressLayout.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.help_detail_text_address);
        phoneEdit = (EditText) findViewById(R.id.help_detail_edit_phone);
        topicEdit = (EditText) findViewById(R.id.help_detail_text_topic);
        wordCountText = (TextView) findViewById(R.id.help_detail_number);
        imageCountText = (TextView) findViewById(R.id.help_detail_image_number);
        contentEdit = (EditText) findViewById(R.id.help_detail_text_content);

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field counts as changed only if it is non-empty and differs from the stored
                // value. For example, a stored name of "张三" edited to "李四" sets the flag, while
                // clearing the field or typing "张三" back clears it.
                if(help != null && StringUtils.isNotEmpty(s.toString()) && !s.toString().equals(help.getShPvtNm())){
                    nameChanged = true;
                } else {
                    nameChanged = false;
                }
                updateSubmitState();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(help != null && StringUtils.isNotEmpty(s.toString()) && !s.toString().equals(help.getShPvtTelNum())){
                    phoneChanged = true;
                } else {
                    phoneChanged = false;
                }
                updateSubmitState();
            }});

        topicEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(help != null && StringUtils.isNotEmpty(s.toString()) && !s.toString().equals(help.getShSubject())){
                    topicChanged = true;
                } else {
                    topicChanged = false;
                }
                updateSubmitState();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 1000 minus the current length, so 250 characters of content displays
                // "可输入750个字".
                wordCountText.setText("可输入" + (1000-s.length())+"个字");
                if(help != null && StringUtils.isNotEmpty(s.toString()) && !s.toString().equals(help.getShContent())){
                    contentChanged = true;
                } else {
                    contentChanged = false;
                }
                updateSubmitState();
            }
        });

        imageGrid = (MyGridView)findViewById(R.id.gv_imgs);
        PersonDataBean.getInstance().setList_photos(images);
        // This first adapter is bound while images is still empty; showHelpData replaces it once
        // the list is filled.
        adapter = new PhotoAdapter(HelpReceiveDetailEditActivity.this);
        imageGrid.setAdapter(adapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Index 9 can only be the placeholder when nine real photos are present (size 10),
                // so the limit toast is shown instead of the popup. Any other placeholder
                // position, which is always size()-1, opens the camera/gallery popup. Taps on real
                // photos do nothing.
                if(position == 9){
                    ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "最多添加9张");
                }else if(position == images.size()-1){
                    showPhotoPopup(getWindow().getDecorView());
                }
            }
        });


        showHelpData();
    }

    private void showHelpData() {

        // Status code "1002" means solved; every other value is shown as pending.
        if(help.getShValidStsCd().equals("1002")){//求助状态（1002:已解决，其余为求助中）
            stateText.setText("已解决");
        }else{
            stateText.setText("求助中");
        }
        nameEdit.setText(help.getShPvtNm());
        phoneEdit.setText(help.getShPvtTelNum());
        addressText.setText(help.getRegnNM());
        topicEdit.setText(help.getShSubject());
        contentEdit.setText(help.getShContent());
        if (helpImages!=null&&helpImages.size()>0) {
            // Server-side storage paths are reused as native paths, so Glide loads these from the
            // stored path, while new photos carry local file paths.
            for (int i = 0; i < helpImages.size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setNativepath(helpImages.get(i).getFileStoPath());
                images.add(imageBean);
            }
        }
        // The local variable shadows the field; this.images is the grid's list. Appending the
        // placeholder last sets up the invariant that every insertion relies on.
        ImageBean images = new ImageBean();
        images.setNativepath("添加");
        this.images.add(images);
        adapter = new PhotoAdapter(HelpReceiveDetailEditActivity.this);
        imageGrid.setAdapter(adapter);
    }

    /**
     * Enables submit and colours it white while any of the six flags is set, and disables it with
     * grey text otherwise.
     */
    private void updateSubmitState() {
        if(phoneChanged || nameChanged || addressChanged || topicChanged || contentChanged || imagesChanged){
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.help_title_back:
                // Any unsaved change asks for confirmation before closing; otherwise the screen
                // closes at once.
                if(phoneChanged || nameChanged || addressChanged || topicChanged || contentChanged || imagesChanged){
                    showExitDialog();
                }else {
                    finish();
                }
                break;
            case R.id.help_title_search:
                startActivity(new Intent(HelpReceiveDetailEditActivity.this,HelpReceiveSearchActivity.class));
                break;
            case R.id.help_title_right:
                // All spaces are removed before matching, so "138 1234 5678" becomes "13812345678"
                // and passes the check below.
                String phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                // Accepts 11 digits: a 13x to 19x prefix followed by 8 more
                // digits.
                String reg = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "请输入正确手机号码");
                } else {
                    // Only the phone number is validated here; the other fields are sent as typed.
                    checkRepliesThenUpload();
                }
                break;
            case R.id.help_detail_ll_state:
                intent = new Intent(HelpReceiveDetailEditActivity.this,NewSingleChoice.class);
                intent.putExtra("type", "qzzt");
                intent.putExtra("data", stateText.getText().toString());
                intent.putExtra("seekHelpId",help.getSeekHelpId());
                intent.putExtra("flag","2");
                startActivityForResult(intent, REQUEST_STATE);
                break;
            case R.id.help_detail_ll_address:

                // Address picker in mode "5". Its result is recognised in onActivityResult by
                // result code 8, not by this request code.
                intent = new Intent(HelpReceiveDetailEditActivity.this, HomeAddressEditActivity.class);
                intent.putExtra("type", "5");
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地址选择结果
        if(resultCode == 8 && data != null){
            addressText.setText(Help.getInstance().getRegnNM());
            addressChanged = true;
            updateSubmitState();
        }

        // photoPath was set in takePhoto before the camera started, so it names the file
        // the camera just wrote.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // Inserting at size()-1 keeps the placeholder last. With two photos plus the
            // placeholder (size 3), the new photo goes to index 2 and the placeholder moves to 3.
            imagesChanged = true;
            updateSubmitState();
            ImageBean images = new ImageBean();
            images.setNativepath(photoPath);
            this.images.add(this.images.size()-1, images);
            adapter = new PhotoAdapter(HelpReceiveDetailEditActivity.this);
            imageGrid.setAdapter(adapter);
            // Remaining slots are 9 minus the real photo count; three real photos (size 4) display
            // "(最多 6 张)".
            int imageAddCount = 9 - (this.images.size()-1);
            imageCountText.setText("(最多 " + imageAddCount+" 张)" );
        }
        // Gallery result from CasePhotoActivity, started with request 0 and answering with result
        // code 6. Its "paths" extra is a comma-separated list, for example "a.jpg,b.jpg".
        if(resultCode == 6 && requestCode == 0){
            String paths = data.getStringExtra("paths");
            if(StringUtils.isNotEmpty(paths)){
                imagesChanged = true;
                updateSubmitState();
                String[] pathSz = paths.split(",");
                // Each path is inserted just before the placeholder, so the selected photos keep
                // their order and the placeholder stays last.
                for(int i=0;i<pathSz.length;i++){
                    ImageBean images = new ImageBean();
                    images.setNativepath(pathSz[i]);
                    this.images.add(this.images.size()-1, images);
                }
            }
            adapter = new PhotoAdapter(HelpReceiveDetailEditActivity.this);
            imageGrid.setAdapter(adapter);
            int imageAddCount = 9 - (this.images.size()-1);
            imageCountText.setText("(最多 " + imageAddCount+" 张)" );
        }
        // Rebuilds the grid and recomputes the remaining count from the current list without
        // changing its contents.
        if (resultCode == 3 && requestCode == REQUEST_PHOTO_EDIT) {
            adapter = new PhotoAdapter(HelpReceiveDetailEditActivity.this);
            imageGrid.setAdapter(adapter);
            int imageAddCount = 9 - (this.images.size()-1);
            imageCountText.setText("(最多 " + imageAddCount+" 张)" );
        }
    }

    /**
     * 顶部弹出的popwindow
     *
     * @param view
     */
    private void showPhotoPopup(View view) {
        // The popup and its three buttons are inflated once and reused. The listeners below are
        // assigned again on each show, replacing the previous ones.
        if (popupWindow == null) {
            // 获取自定义布局文件work_pop_make_photo的视图
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(
                    R.layout.work_pop_make_photo, null, true);
            makePhotoButton = (Button) customView.findViewById(R.id.make_photo_btn);
            //打开相册
            selectPhotoButton = (Button) customView
                    .findViewById(R.id.select_photo_btn);
            cancelButton = (Button) customView.findViewById(R.id.cancel);

            popupWindow = new PopupWindow(customView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 控制键盘是否可以获得焦点
        popupWindow.setFocusable(true);
        // 设置popupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        // 设置非PopupWindow区域可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Full-screen popup anchored at the top of the given view, which is the window's decor
        // view when called from the grid.
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        // 对popupWindow视图上的内容设置监听事件
        makePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto starts the camera before the popup is dismissed; the photo comes back
                // through REQUEST_CAMERA.
                takePhoto();
                popupWindow.dismiss();
            }
        });
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds one empty ProjectImage per real photo already in the grid, so the list's
                // length equals the current photo count. It is stored in PersonDataBean before the
                // gallery screen is started.
                ArrayList<ProjectImage> imageList = new ArrayList<ProjectImage>();
                for (int i = 0; i < images.size()-1; i++) {
                    ProjectImage imageBean = new ProjectImage();
                    imageList.add(imageBean);
                }

                PersonDataBean.getInstance().setImageList(imageList);
                Intent intent = new Intent();
                intent.setClass(HelpReceiveDetailEditActivity.this, CasePhotoActivity.class);
                // Request code 0 is what the result-code-6 branch of onActivityResult checks for.
                startActivityForResult(intent, 0);

                popupWindow.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭窗口
                if (popupWindow!=null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Creates a uniquely named JPEG path from the current time in milliseconds under the "fupin"
     * folder of external storage. It stores that path in photoPath before launching, because the
     * camera writes to the file URI and the result intent is not read for the image.
     */
    public void takePhoto() {
        // 启动MediaStore的照相功能
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置图片存放的路径
        File file=new File(Environment.getExternalStorageDirectory() + "/fupin/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A new timestamped name normally does not exist yet, so its parent folder is created. If
        // the name is already taken, the old file is deleted so the camera writes a fresh one.
        if (!file.exists()) {
            File _file=file.getParentFile();
            _file.mkdirs();
        } else {
            if(file.exists()){
                file.delete();
            }
        }
        photoPath=file.getPath();
        in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(in, REQUEST_CAMERA);
    }

    /**
     * Edits are allowed only while the request has no replies. A returnCode of "0" with bean.total
     * of "0" continues to the upload. A total such as "2" shows the refusal toast, any other
     * returnCode shows the server's returnMessage, and malformed JSON is only printed.
     */
    private void checkRepliesThenUpload() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.helpReplyCountUrl);
        params.addParameter("seekHelpId", help.getSeekHelpId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Loading is hidden here and shown again below if uploads start, so each path
                // leaves the indicator in a defined state.
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("returnCode");
                    if(code.equals("0")){
                        JSONObject dataObject = object.getJSONObject("bean");
                        String total = dataObject.getString("total");
                        if(StringUtils.isNotEmpty(total) && Integer.parseInt(total)==0){
                            // More than one element means at least one real photo besides the
                            // placeholder; with none, the edit is submitted straight away without
                            // uploads.
                            if(images.size()>1){
                                // Counters are reset on every submit attempt, so a retry after a
                                // failed batch starts from zero.
                                uploadedPaths = new String[images.size()-1];
                                showLoading();
                                uploadOk = true;
                                uploadedCount = 0;
                                // Sends one request per real photo without waiting for the
                                // previous one; each call captures its own index for its callback.
                                for(int i=0; i< images.size()-1 && uploadOk; i++){
                                    uploadImage(i);
                                }
                            } else {
                                submitEdit();
                            }
                        } else {
                            ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "该求助已有回复，无法执行该操作！");
                        }
                    }else{
                        String msg = object.getString("returnMessage");
                        ToastUtils.showToast(HelpReceiveDetailEditActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Encodes the photo to Base64 through ImageEncoder, sending data[0] as the payload and data[1]
     * as its length. Unlike the other two endpoints here, success is returnCode "1". The stored
     * path is contaxtPath + "/" + fileName.
     */
    private void uploadImage(final int index) {
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        String[] data = ImageEncoder.encodeToBase64(images.get(index).getNativepath());
        params.addParameter("data", data[0]);
        params.addParameter("length", data[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", StringUtils.getFileName(images.get(index).getNativepath()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("returnCode");
                    if(code.equals("1")){
                        JSONObject dataObject = object.getJSONObject("bean");
                        String contaxtPath = dataObject.getString("contaxtPath");
                        String fileName = dataObject.getString("fileName");
                        uploadedPaths[index] = contaxtPath+"/"+fileName;
                        uploadedCount+=1;
                        // Only the response that completes the batch submits. With three photos
                        // answering in the order 2, 0, 1, the third response brings uploadedCount
                        // to 3, which equals the array length, and every slot is filled by then.
                        if(uploadedCount == uploadedPaths.length){
                            //当所有图片上传完成
                            submitEdit();
                        }
                    }else{
                        // On a failed upload the count can never reach the array length, so
                        // submitEdit is not called; the user must tap submit again.
                        String msg = object.getString("returnMessage");
                        ToastUtils.showToast(HelpReceiveDetailEditActivity.this, msg);
                        hideLoading();
                        uploadOk = false;
                    }
                } catch (JSONException e) {
                    uploadOk = false;
                    hideLoading();
                    ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "网络异常请稍后重试...");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                uploadOk = false;
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Posts the edited record. The name is trimmed, phone and subject have every space removed,
     * and content is sent unchanged. The type code "1001" and source code "1002" are fixed, status
     * is copied from the loaded record, and the village code comes from the Help singleton.
     * Success requires returnCode "0" and bean.flag "1", which closes the screen.
     */
    private void submitEdit() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.updateSeekHelpUrl);
        params.addParameter("seekHelpId", help.getSeekHelpId());
        params.addParameter("shPrsnId", help.getShPrsnId());
        params.addParameter("shPvtId", help.getShPvtId());
        params.addParameter("shPvtNm", nameEdit.getText().toString().trim());
        params.addParameter("shPvtTelnum", phoneEdit.getText().toString().trim().replaceAll(" ", ""));
        params.addParameter("shSubject", topicEdit.getText().toString().trim().replaceAll(" ", ""));
        params.addParameter("shValidStsCd", help.getShValidStsCd());
        params.addParameter("shTypeCd", "1001");
        params.addParameter("shContent", contentEdit.getText().toString());
        params.addParameter("dataSrcCd", "1002");
        params.addParameter("adminVllgCode", Help.getInstance().getAdminVllgCode());
        if(images.size()>1){
            // Reached with real photos only after every upload has filled uploadedPaths, because
            // checkRepliesThenUpload calls this directly only when there are no photos. The first
            // uploaded path doubles as the main image.
            params.addParameter("imgStoPath", uploadedPaths[0]);
            String imageS = "[";
            for(int n=0;n<uploadedPaths.length;n++){
                // Builds the JSON array by string concatenation, using the same index n for both
                // the server path and the local file name, so each entry's name matches its path.
                imageS += "{\"fileDesc\":\"\",\"fileStoPath\":\""+uploadedPaths[n]+"\",\"fileNm\":\""+StringUtils.getFileName(images.get(n).getNativepath())+"\"},";
            }
            // The substring drops the trailing comma, so two photos give [{...},{...}]. The loop
            // always adds at least one entry here, so the "[" itself is never dropped.
            params.addParameter("AttachmentPic", imageS.substring(0, imageS.length()-1)+"]");
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("returnCode");
                    if(code.equals("0")){
                        JSONObject dataObject = object.getJSONObject("bean");
                        String flag = dataObject.getString("flag");
                        if(flag.equals("1")){
                            ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "编辑成功");
                            finish();
                        } else {
                            ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "编辑失败");
                        }
                    }else{
                        String msg = object.getString("returnMessage");
                        ToastUtils.showToast(HelpReceiveDetailEditActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(HelpReceiveDetailEditActivity.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Renders the outer activity's images list directly. getCount includes the placeholder, which
     * is why the add tile appears as the last cell.
     */
    public class PhotoAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context pContext) {
            context = pContext;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return images.size();
        }

        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call, so the holder is local and never reused.
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            ViewHolder holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
            ImageBean bean = images.get(position);
            // The placeholder is recognised only by its "添加" path. It gets the add icon and no
            // delete button, so it cannot be removed.
            if(bean.getNativepath().equals("添加")){
                holder.deleteView.setVisibility(View.GONE);
                holder.photoView.setBackgroundResource(R.mipmap.icon_case_add);
            }else{
                holder.deleteView.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(bean.getNativepath())
                        .into(holder.photoView);
            }

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagesChanged = true;
                    updateSubmitState();
                    // Removes the position captured when the cell was bound, then
                    // notifyDataSetChanged rebinds every cell so the remaining positions match the
                    // list again.
                    images.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView photoView; // 图片
            private ImageView deleteView; // 删除
        }
    }

    //*/-----------------------------------------手机本身“返回”事件的处理--------------------------------------------*//

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title back button and returns true so
        // the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(phoneChanged || nameChanged || addressChanged || topicChanged || contentChanged || imagesChanged){
                showExitDialog();
            }else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出编辑确认对话框
     */
    private void showExitDialog() {
        // Reuses a generic two-button dialog layout with its text replaced. Cancel only closes the
        // dialog, while confirm closes it and finishes the activity, discarding the edits.
        final Dialog dialog = new Dialog(HelpReceiveDetailEditActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureB = (Button) dialog.findViewById(R.id.sure_button);
        contentText.setText("是否退出编辑");
        cancelB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }
}
