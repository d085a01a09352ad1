/*
 * Lets the user edit an existing help request: it loads the request's details by the id in the
 * starting intent, fills the phone, title, content, recipients and photo grid, and tracks
 * per-field change flags. Those flags decide whether the save button is enabled and whether
 * leaving asks for confirmation. The photo list always ends with one sentinel entry whose path is
 * "添加", which the grid shows as the add tile. Saving uploads each photo as Base64 and stores the
 * returned server paths by index. It then posts the update from the callback of the last upload to
 * succeed, or posts it at once when there are no photos.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.PoorHuHelpDetailBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.util.ImageEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The four *Changed flags record whether anything is unsaved; updateSaveButton, the back key, the
 * title back button and submit all test whether any of them is true.
 */
public class PoorHelpEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent started in takePhoto; onActivityResult matches it to add
     * the captured file.
     */
    private static final int REQUEST_CAMERA = 4;
    /**
     * Used in onActivityResult as both the request code and the result code; when both equal 3,
     * the status label is replaced by the returned "data" extra.
     */
    private static final int REQUEST_STATUS = 3;
    //---------------------------------------------- VIEW ------------------------------------------------------------
    private ImageButton backButton;
    /**
     * Save area; its click listener is attached only inside updateSaveButton, once some change
     * flag is true.
     */
    private LinearLayout saveLayout;
    private TextView saveText;
    /**
     * Holds one of the three status labels; submit reads this text back to choose the status code
     * it sends.
     */
    private TextView statusText;
    private EditText telephoneEdit;
    private EditText titleEdit;
    /**
     * Shows how many content characters remain, computed in the content watcher.
     */
    private TextView numberText;
    private EditText contentEdit;
    /**
     * Shows how many photo slots remain out of nine, updated after each picker result.
     */
    private TextView countText;
    private GridView photoGrid;
    private TextView peopleText;
    private RelativeLayout rootLayout;
    //---------------------------------------------- OTHER ------------------------------------------------------------
    private String helpId;
    /**
     * Null until the detail request succeeds; while null, every text watcher sets its flag to
     * false.
     */
    private PoorHuHelpDetailBean detailBean;
    private boolean telChanged = false;
    private boolean titleChanged = false;
    private boolean contentChanged = false;
    private boolean photoChanged = false;
    private PhotoAdapter adapter;
    /**
     * Photos in grid order followed by one sentinel entry, so size() - 1 is the photo count and
     * the last index is the add tile.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();//图片
    private PopupWindow popupWindow;
    /**
     * File path handed to the camera as its output; read back when the REQUEST_CAMERA result
     * arrives.
     */
    private String photoPath = "";//照片保存本地的位置
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    private Button cancelButton = null;
    /**
     * One slot per photo, indexed like imageBeans; each slot is filled by the upload callback for
     * that index.
     */
    private String[] uploadedPaths = null;
    /**
     * Counts successful uploads; submit runs when it equals uploadedPaths.length.
     */
    private int uploadCount = 0;
    /**
     * Set to false by any failed or unparseable upload response.
     */
    private boolean uploadOk = true;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_poorhelp_edit);
        // Must be read before loadDetail, which sends it as the request id.
        helpId = getIntent().getStringExtra("id");
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        saveText = (TextView) findViewById(R.id.tv_save);
        statusText = (TextView) findViewById(R.id.tv_status);
        telephoneEdit = (EditText) findViewById(R.id.et_telephone);
        telephoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before comparing, so typing "138 1234 5678" is compared as
                // "13812345678" against the stored number. An empty field counts as unchanged.
                String str = telephoneEdit.getText().toString().trim().replaceAll(" ", "");
                // detailBean is assigned before showDetail() calls setText on these fields, so the
                // first callback already has it.
                if (detailBean != null && StringUtils.isNotEmpty(str) && !str.equals(detailBean.getBean().getShPvtTelNum()))
                    telChanged = true;
                else
                    telChanged = false;
                // Re-evaluates all four flags, so one field going back to its original value
                // leaves save enabled only if another flag is still true.
                updateSaveButton();
            }
        });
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
                String str = titleEdit.getText().toString().trim().replaceAll(" ", "");
                // When showDetail fills the title in the "#name#" form, this compares against
                // shSubject, so the flag is true unless the stored subject has that same form.
                if (detailBean != null && StringUtils.isNotEmpty(str) && !str.equals(detailBean.getBean().getShSubject()))
                    titleChanged = true;
                else
                    titleChanged = false;
                updateSaveButton();
            }
        });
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
                // The content keeps inner spaces when compared, unlike the phone and title.
                String str = contentEdit.getText().toString().trim();
                if (detailBean != null && StringUtils.isNotEmpty(str) && !str.equals(detailBean.getBean().getShContent()))
                    contentChanged = true;
                else
                    contentChanged = false;
                // Remaining count is 1000 minus the length without spaces; for example "ab cd"
                // counts 4 and shows 996. It becomes negative beyond 1000 characters.
                int number = 1000 - contentEdit.getText().toString().trim().replaceAll(" ", "").length();
                numberText.setText("可输入" + number + "个字");
                updateSaveButton();
            }
        });
        countText = (TextView) findViewById(R.id.tv_count);
        photoGrid = (GridView) findViewById(R.id.gv_photos);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A size of 10 means nine photos plus the sentinel, so position 9 is the add tile
                // and adding is refused at the cap.
                if (imageBeans.size() == 10 && position == 9)
                    ToastUtils.show(PoorHelpEdit.this, "最多添加9张");
                else {
                    // Any accepted tap, add or delete, marks photos as changed, even if the picker
                    // is later cancelled.
                    photoChanged = true;
                    updateSaveButton();
                    // The last position is the sentinel and opens the picker; any other position
                    // removes that photo.
                    if (position == imageBeans.size() - 1) {
                        showPhotoPopup(getWindow().getDecorView());
                    } else {
                        imageBeans.remove(position);
                        // A new adapter is set so the grid rebinds from the modified list.
                        adapter = new PhotoAdapter(PoorHelpEdit.this);
                        photoGrid.setAdapter(adapter);
                    }
                }
            }
        });
        peopleText = (TextView) findViewById(R.id.tv_people);
        // Runs last, after all views and watchers exist, because showDetail writes into them.
        loadDetail();
    }


    /**
     * Posts the request id with the loading indicator shown. On returnCode "0" it parses the whole
     * response into detailBean and fills the screen.
     */
    private void loadDetail() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.seekHelpDetailUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    // For any code other than "0", the server message is shown and detailBean
                    // stays null, so no change flag can become true.
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(PoorHelpEdit.this, returnMessage);
                    } else {
                        Gson gson = new Gson();
                        // The entire response body is mapped to PoorHuHelpDetailBean, which
                        // carries the bean and beans fields used below.
                        detailBean = gson.fromJson(result, new TypeToken<PoorHuHelpDetailBean>() {
                        }.getType());
                        showDetail();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the loading indicator was already
                    // hidden above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills every view from detailBean and rebuilds the photo list; it must run after detailBean
     * is assigned.
     */
    private void showDetail() {
        // Maps status codes 1001, 1002 and 1003 to their labels; any other code leaves the label
        // from the layout.
        if (detailBean.getBean().getShValidStsCd().equals("1001"))
            statusText.setText("求助中");
        else if (detailBean.getBean().getShValidStsCd().equals("1002"))
            statusText.setText("已解决");
        else if (detailBean.getBean().getShValidStsCd().equals("1003"))
            statusText.setText("已评分");
        // setText fires the watchers; because detailBean is already set and the values match, the
        // flags stay false.
        telephoneEdit.setText(detailBean.getBean().getShPvtTelNum());
        // A request linked to a project shows its title as "#name#" and locks the field.
        if (StringUtils.isNotEmpty(detailBean.getBean().getPwprojNm())) {
            titleEdit.setText("#" + detailBean.getBean().getPwprojNm() + "#");
            titleEdit.setEnabled(false);
        } else {
            titleEdit.setText(detailBean.getBean().getShSubject());
            titleEdit.setEnabled(true);
        }
        contentEdit.setText(detailBean.getBean().getShContent());
        peopleText.setText(detailBean.getBean().getRcvPrsnNms());
        // Cleared so that a second call does not duplicate photos.
        imageBeans.clear();
        if (detailBean.getBeans().size() != 0)
            for (int i = 0; i < detailBean.getBeans().size(); i++) {
                String url = detailBean.getBeans().get(i).getFileStoPath();
                // Strips one leading slash so it joins with fileBaseUrl; for example
                // "/upload/a.jpg" becomes "upload/a.jpg".
                if (url.substring(0, 1).equals("/"))
                    url = url.substring(1);
                // Photos are cached in FUPIN_DIR_PATH by file name and downloaded only when that
                // file is missing. The entry points at the local path either way.
                String fileName = StringUtils.getFileName(url);
                if (!new File(Constants.FUPIN_DIR_PATH + fileName).exists())
                    ImageDownloader.loadImage(fileName, ApiUrls.fileBaseUrl + url, this);
                ImageBean photo = new ImageBean();
                photo.setNativepath(Constants.FUPIN_DIR_PATH + fileName);
                imageBeans.add(photo);
            }
        // The sentinel goes last; PhotoAdapter, the grid click handler and the upload loop all
        // rely on it being the final element.
        ImageBean add = new ImageBean();
        add.setNativepath("添加");
        imageBeans.add(add);
        adapter = new PhotoAdapter(PoorHelpEdit.this);
        photoGrid.setAdapter(adapter);
    }

    /**
     * With no change, the area is disabled and its text is grey. Otherwise the listener is
     * attached again, which only replaces the same listener, and the area is enabled with white
     * text.
     */
    private void updateSaveButton() {
        if (!telChanged && !titleChanged && !contentChanged && !photoChanged) {
            saveLayout.setEnabled(false);
            saveText.setTextColor(getResources().getColor(R.color.gray));
        } else {
            saveLayout.setOnClickListener(this);
            saveLayout.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The back key is consumed; it finishes directly when nothing changed and otherwise asks for
     * confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!telChanged && !titleChanged && !contentChanged && !photoChanged)
                finish();
            else
                showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the update-version dialog layout with its text replaced by an exit prompt; confirming
     * finishes without saving.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureBtn = (Button) dialog.findViewById(R.id.sure_button);
        contentText.setText("是否退出");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    public void onClick(View view) {
        // Handles the title back button, with the same unsaved check as the back key, and the save
        // area.
        switch (view.getId()) {
            case R.id.btn_title_left:
                if (!telChanged && !titleChanged && !contentChanged && !photoChanged)
                    finish();
                else
                    showExitDialog();
                break;
            // With photos, each one is uploaded and submit is triggered from the last upload
            // callback; with only the sentinel, submit runs directly.
            case R.id.ll_save:
                showLoading();
                if (imageBeans.size() > 1) {
                    // Sized to the photo count excluding the sentinel; for example, 3 photos plus
                    // the sentinel give size 4, an array of 3 and a loop over indexes 0 to 2.
                    uploadedPaths = new String[imageBeans.size() - 1];
                    uploadOk = true;
                    // Reset before each save so that results of an earlier attempt do not count
                    // toward this one.
                    uploadCount = 0;
                    for (int i = 0; i < imageBeans.size() - 1; i++) {
                        if (uploadOk) {
                            uploadPhoto(i);
                        }
                    }
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views hide the keyboard for all three input fields, and
        // the event is reported as handled.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(telephoneEdit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        return true;
    }

    //弹出拍照或选择图片的弹框
    private void showPhotoPopup(View parent) {
        // The popup and its buttons are built once and reused; the button listeners are reassigned
        // on every show.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.work_pop_make_photo, null, true);
            makePhotoButton = (Button) view.findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) view.findViewById(R.id.select_photo_btn);
            cancelButton = (Button) view.findViewById(R.id.cancel);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown full screen from the top of the decor view; the background drawable together with
        // outside touch lets touches outside dismiss it.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
        /** 调用系统相机 */
        makePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });
        /** 选择图片 */
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts one empty ProjectImage per current photo into the PersonDataBean singleton
                // before CasePhotoActivity starts.
                ArrayList<ProjectImage> list = new ArrayList<>();
                for (int i = 0; i < imageBeans.size() - 1; i++) {
                    ProjectImage projectImage = new ProjectImage();
                    list.add(projectImage);
                }
                PersonDataBean.getInstance().setImageList(list);
                Intent intent = new Intent();
                intent.setClass(PoorHelpEdit.this, CasePhotoActivity.class);
                // Request code 0 is matched in onActivityResult together with result code 6.
                startActivityForResult(intent, 0);
                popupWindow.dismiss();
            }
        });
        /** 取消 */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    public void takePhoto() {
        Intent caremaIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the file by the current time in milliseconds, under the external storage "fupin"
        // folder.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/fupin/", String.valueOf(System.currentTimeMillis())
                + ".jpg");
        // Creates the folder if the file is absent; otherwise it deletes the existing file with
        // that name.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        photoPath = file.getPath();
        // The camera writes to this file Uri, so the result intent itself is not read for the
        // image.
        caremaIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(caremaIntent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A captured photo is inserted before the sentinel so the add tile stays last.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            ImageBean photo = new ImageBean();
            photo.setNativepath(photoPath);
            imageBeans.add(imageBeans.size() - 1, photo);
            adapter = new PhotoAdapter(PoorHelpEdit.this);
            photoGrid.setAdapter(adapter);
            // Remaining slots are 9 minus the photo count; for example, 4 photos show "最多 5 张".
            int photoSize = imageBeans.size() - 1;
            int sub = 9 - photoSize;
            countText.setText("(" + "最多 " + sub + " 张" + ")");
        }
        if (resultCode == 6 && requestCode == 0) {
            // The picker returns comma-separated paths; for "a.jpg,b.jpg", two entries are
            // inserted in that order before the sentinel.
            String strPhoto = data.getStringExtra("paths");
            if (StringUtils.isNotEmpty(strPhoto)) {
                String[] photoStr = strPhoto.split(",");
                for (int i = 0; i < photoStr.length; i++) {
                    ImageBean photo = new ImageBean();
                    photo.setNativepath(photoStr[i]);
                    imageBeans.add(imageBeans.size() - 1, photo);
                }
            }
            adapter = new PhotoAdapter(PoorHelpEdit.this);
            photoGrid.setAdapter(adapter);
            int photoSize = imageBeans.size() - 1;
            int sub = 9 - photoSize;
            countText.setText("(" + "最多 " + sub + " 张" + ")");
        }
        if (resultCode == REQUEST_STATUS && requestCode == REQUEST_STATUS)
            statusText.setText(data.getStringExtra("data"));
    }

    /**
     * Reads imageBeans directly instead of holding its own copy, and is recreated after every list
     * change.
     */
    public class PhotoAdapter extends BaseAdapter {

        class ViewHolder {
            private ImageView imageView;
            private ImageView deleteView;
        }

        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return imageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return imageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView, so the holder lives
            // only within this call.
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
            final ImageBean bean = imageBeans.get(position);
            // The sentinel shows the add icon without the delete badge; other entries load their
            // local path through Glide.
            if (bean.getNativepath().equals("添加")) {
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setBackgroundResource(R.mipmap.icon_case_add);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(bean.getNativepath()).into(holder.imageView);
            }
            return convertView;
        }

    }

    /**
     * Encodes the photo at index i as Base64, with element 0 as the data and element 1 as the
     * length. It posts them with type "01" and the file's name.
     */
    private void uploadPhoto(final int i) {
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        String[] imageStr = ImageEncoder.encodeToBase64(imageBeans.get(i).getNativepath());
        params.addParameter("data", imageStr[0]);
        params.addParameter("length", imageStr[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", StringUtils.getFileName(imageBeans.get(i).getNativepath()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpEdit.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                uploadOk = false;
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("returnCode");
                    // This endpoint reports success as "1", unlike the "0" used by the detail and
                    // update endpoints.
                    if (!isSuccess.equals("1")) {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(PoorHelpEdit.this, message);
                        uploadOk = false;
                        hideLoading();
                    } else {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("bean");
                        String contaxtPath = jsonObject2.getString("contaxtPath");
                        String fileName = jsonObject2.getString("fileName");
                        // Writing into slot i keeps server paths in grid order even if responses
                        // arrive out of order. For example, with 3 photos, the third success calls
                        // submit.
                        uploadedPaths[i] = contaxtPath + "/" + fileName;
                        uploadCount++;
                        if (uploadCount == uploadedPaths.length) {
                            submit();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure counts as a failed upload, so uploadCount never reaches the
                    // total and submit is not called.
                    uploadOk = false;
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });
    }

    private void submit() {
        // Refuses to send when no change flag is set, and hides the loading indicator that onClick
        // showed.
        if (!telChanged && !titleChanged && !contentChanged && !photoChanged) {
            ToastUtils.show(this, "请输入必填项");
            hideLoading();
        } else {
            String telStr = telephoneEdit.getText().toString().trim().replaceAll(" ", "");
            // Accepts 11 digits starting with 13 to 19; for example, "13812345678" passes and
            // "12812345678" fails.
            Pattern telPattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
            if (!telPattern.matcher(telStr).matches()) {
                ToastUtils.show(this, "请输入正确手机号码");
                hideLoading();
            } else {
                // Shown again so the indicator stays up whether submit came directly from onClick
                // or from an upload callback.
                showLoading();
                RequestParams params = new RequestParams(ApiUrls.updateSeekHelpUrl);
                params.addParameter("seekHelpId", helpId);
                // The current account id is sent both as shPrsnId and as shPvtId.
                params.addParameter("shPrsnId", PersonDataBean.getInstance().getServAcctId());
                params.addParameter("shPvtId", PersonDataBean.getInstance().getServAcctId());
                params.addParameter("shPvtNm", PersonDataBean.getInstance().getAcctNm());
                params.addParameter("shPvtTelnum", telStr);
                params.addParameter("shSubject", titleEdit.getText().toString().trim().replaceAll(" ", ""));
                params.addParameter("shContent", contentEdit.getText().toString().trim());
                params.addParameter("shTypeCd", "1001");
                params.addParameter("dataSrcCd", "1002");
                // The status code is derived back from the label text, the reverse of the mapping
                // in showDetail.
                if (statusText.getText().toString().equals("求助中"))
                    params.addParameter("shValidStsCd", "1001");
                else if (statusText.getText().toString().equals("已解决"))
                    params.addParameter("shValidStsCd", "1002");
                else if (statusText.getText().toString().equals("已评分"))
                    params.addParameter("shValidStsCd", "1003");
                params.addParameter("pwprojId", detailBean.getBean().getPwprojId());
                params.addParameter("pwprojNm", detailBean.getBean().getPwprojNm());
                // The first uploaded path also goes into imgStoPath. AttachmentPic is a JSON array
                // built by string concatenation, one object per photo.
                if (imageBeans.size() > 1) {
                    params.addParameter("imgStoPath", uploadedPaths[0]);
                    String files = "[";
                    for (int i = 0, count = uploadedPaths.length; i < count; i++) {
                        // fileNm comes from the local path at the same index, which matches
                        // uploadedPaths because both follow imageBeans order.
                        files = files + "{\"fileDesc\":\"\",\"fileStoPath\":\"" + uploadedPaths[i] + "\",\"fileNm\":\"" + StringUtils.getFileName(imageBeans.get(i).getNativepath()) + "\"},";
                    }
                    // Removes the trailing comma; with two photos the result reads
                    // "[{...},{...}]".
                    files = files.substring(0, files.length() - 1) + "]";
                    params.addParameter("AttachmentPic", files);
                }
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        ToastUtils.show(PoorHelpEdit.this, "网络异常请稍后重试...");
                        hideLoading();
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String returnCode = jsonObject.getString("returnCode");
                            // Success needs returnCode "0" and then bean.flag "1", which shows a
                            // toast and closes the screen. A non-"0" code shows returnMessage; a
                            // zero code with another flag shows rtnMsg.
                            if (!returnCode.equals("0")) {
                                String returnMessage = jsonObject.getString("returnMessage");
                                ToastUtils.show(PoorHelpEdit.this, returnMessage);
                            } else {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("bean");
                                if (jsonObject2.getString("flag").equals("1")) {
                                    ToastUtils.show(PoorHelpEdit.this, "操作成功");
                                    finish();
                                } else {
                                    ToastUtils.show(PoorHelpEdit.this, jsonObject2.getString("rtnMsg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
