/*
 * Screen for editing one village-situation record: it parses a record list from JSON, shows the
 * entry at the index passed as intent extra "id", and copies that entry's fields into the
 * CunqingNewEditBean singleton. Images are held in three places: the local images list behind the
 * grid adapter, the shared picture list on PersonDataBean, and a JSON list stored under the
 * encrypted preference key "CUNRONGCUNMAO". A camera photo is downscaled to its file,
 * base64-encoded and uploaded, and a successful reply adds the image to all three. Results from
 * other screens arrive in onActivityResult, where request and result codes pick which state to
 * refresh, and the back key clears the shared and stored image state.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.bean.CunqingNewEditBean;
import com.beldetor.jingzhunfupin.bean.CunqingPicBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImageGridAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity whose UI state is partly kept in singletons (CunqingNewEditBean, PersonDataBean) and
 * encrypted preferences, so clearing or resetting them here affects other screens that read the
 * same objects.
 */
public class CunqingCunmaoEdit extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the camera intent; onActivityResult takes every result with this request
     * code, whatever the result code.
     */
    private static final int REQUEST_CAMERA = 4;

    private TextView titleText, openText;

    TextView hintText;//提示文字

    private Button rightButton;//预览并提交按钮

    EditText bodyEdit;//正文显示

    private ImageView backButton;//左面的返回按钮

    private LocationClient locationClient;

    private ArrayList<Object> pendingItems;
    private ArrayList<CunqingPicBean> picBeans;
    private LinearLayout placeLayout;//地点布局
    private TextView placeText;//地点text


    private LinearLayout openLayout;//公开布局

    private TextView addressText, localText;

    int maxImages = 7;
    MyGridView imageGrid;//图片gird布局
    List<ImageBean> images = new ArrayList<>();
    private List<CunqingCunmaoShow.Beans> beans;
    String visibility = "2";              //"1"是仅自己可见、"2"是公开 的意思
    private TextWatcher textWatcher = new BodyTextWatcher(this);

    ImageGridAdapter imageAdapter;


    private TextView imgsHintText;

    private double latitude;//经纬度

    private double longitude;//  经纬度


    private String cunCode;

    private String addressDesc;//地址详情

    private String regionCode, regionName;
    /**
     * Index into beans, read from the intent extra "id" with default 0; showBeanData reads
     * beans.get(position), so it must be below the parsed list's size.
     */
    private int position;
    private String vllgName;


    /**
     * Binds the views, resets image state and sets visibility to public in the shared edit bean
     * before the record is loaded.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cqcm_edit);


        titleText = (TextView) findViewById(R.id.tv_title);


        // Read before showBeanData needs it, since that method indexes the record list by this
        // value.
        position = getIntent().getIntExtra("id", 0);

        backButton = (ImageView) findViewById(R.id.btn_left);
        titleText = (TextView) findViewById(R.id.tv_title);


        localText = (TextView) findViewById(R.id.tv_local);
        placeText = (TextView) findViewById(R.id.tv_place1);

        openText = (TextView) findViewById(R.id.tv_open);
        hintText = (TextView) findViewById(R.id.tv_hint);//隐藏的提示

        /**
         * 清除缓存
         */
        if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"))) {
            // The stored list is parsed and then emptied at once, so the grid starts with no
            // images; the stored preference string itself is not changed here.
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"));
            images.clear();
        }
        // showBeanData appends to this same shared list, so any entries left here would be shown
        // and counted as well.
        PersonDataBean.getInstance().getCunqingPicBeans().clear();
        // Starts with "2" (public); showBeanData later overwrites it with the record's own status
        // code.
        CunqingNewEditBean.getinstance().setVlgsituStsCd(visibility);
        if (CunqingNewEditBean.getinstance().getVlgsituStsCd().equals("1")) {
            openText.setText("(仅自己可见)");
        } else {
            openText.setText("(公开)");
        }


        imgsHintText = (TextView) findViewById(R.id.tv_imgs_hint);

        openLayout = (LinearLayout) findViewById(R.id.ll_open);
        placeLayout = (LinearLayout) findViewById(R.id.ll_place);
        rightButton = (Button) findViewById(R.id.tv_right);
        bodyEdit = (EditText) findViewById(R.id.et_body);
        imageGrid = (MyGridView) findViewById(R.id.gv_imgs);//图片gridview
        rightButton.setText("预览并提交");
        rightButton.setVisibility(View.VISIBLE);
        // Runs DelayedInitRunnable on the application handler 200 ms after this method returns.
        MyApplication.handler.postDelayed(new DelayedInitRunnable(this), 200);
    }


    /**
     * Wires each control to a small listener class that receives this activity as its argument.
     */
    @Override
    protected void setListeners() {
        titleText.setText("添加村情村貌");
        backButton.setOnClickListener(new BackClickListener2(this));//返回键监听
        bodyEdit.addTextChangedListener(textWatcher);//正文文字监听

        placeLayout.setOnClickListener(new PlaceClickListener2(this));//地点点击监听
        rightButton.setOnClickListener(new PreviewClickListener(this));//预览点击监听


        openLayout.setOnClickListener(new OpenClickListener2(this));//公开按钮监听

        imageGrid.setOnItemClickListener(new ImageItemClickListener(this));

    }

    /**
     * Returns 0 instead of throwing when images is null.
     */
    final int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Besides closing the screen, empties the shared picture list, resets the village code and
     * blanks the stored image list so the next edit starts clean.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PersonDataBean.getInstance().getCunqingPicBeans().clear();//图片
        CunqingNewEditBean.getinstance().setAdminVllgCode("");
        PreferenceUtils.putEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO", "");//新增图片
        finish();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * make photo pop
     */
    PopupWindow photoPopup;

    /**
     * make photo button
     */
    private Button makePhotoButton;

    /**
     * select photo button
     */
    private Button selectPhotoButton;

    /**
     * cancel button
     */
    private Button cancelButton;

    /**
     * image path
     */
    private String photoPath = "";

    /**
     * thumbnail
     */
    private Bitmap thumbnail;

    /**
     * Builds the full-screen photo chooser once and reuses it; the three button listeners are set
     * again on every show.
     */
    private void showPhotoPopup(View v) {
        if (photoPopup == null) {
            View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.work_pop_make_photo, null, true);

            makePhotoButton = (Button) layout
                    .findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) layout
                    .findViewById(R.id.select_photo_btn);
            cancelButton = (Button) layout.findViewById(R.id.cancel);
            photoPopup = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the content
        // close the popup.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(v, Gravity.TOP, 0, 0);

        /**
         * open camera
         */
        makePhotoButton.setOnClickListener(new MakePhotoClickListener(this));

        /**
         * open album
         */
        selectPhotoButton.setOnClickListener(new SelectPhotoClickListener(this));

        /**
         * cancel
         */
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }


    /**
     * open camera
     */
    public void openCamera() {
        // The camera writes the photo to the file given in EXTRA_OUTPUT and returns no image data,
        // so the path is remembered in photoPath for onActivityResult.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Name is the current time in milliseconds plus ".jpg" under the "fupin" folder of
        // external storage.
        File photo = new File(
                Environment.getExternalStorageDirectory() + "/fupin/",
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A new file only needs its folder created; an existing file of the same name is deleted
        // first.
        if (!photo.exists()) {
            photo.getParentFile().mkdirs();
        } else if (photo.exists()) {
            photo.delete();
        }

        // Read back in the REQUEST_CAMERA branch of onActivityResult.
        photoPath = photo.getPath();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }


    /**
     * Blanks both stored keys: the draft text and the uploaded-image list.
     */
    private void clearCache() {

        PreferenceUtils.putEncryptedString(CunqingCunmaoEdit.this, "cunrongcunmao_content", "");
        PreferenceUtils.putEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO", "");

    }

    /**
     * Parses the record list and, when the total is non-zero, fills the screen, the edit bean and
     * the image grid from the record at position.
     */
    @Override
    protected void showBeanData(String result) {

        CunqingCunmaoShow cq = new Gson().fromJson(result, CunqingCunmaoShow.class);
        beans = cq.beans;


        // When total is 0 no field is filled and no grid adapter is created.
        if (cq.bean.total != 0) {
            placeText.setText(beans.get(position).townNm);
            bodyEdit.setText(beans.get(position).vlgsituDesc);

            // The record id is stored through setAcctTypeCd.
            CunqingNewEditBean.getinstance().setAcctTypeCd(beans.get(position).vlgsituId);

            CunqingNewEditBean.getinstance().setProvCode(beans.get(position).provCode);
            CunqingNewEditBean.getinstance().setCityCode(beans.get(position).cityCode);
            CunqingNewEditBean.getinstance().setCntyCode(beans.get(position).cntyCode);
            CunqingNewEditBean.getinstance().setTownCode(beans.get(position).townCode);
            CunqingNewEditBean.getinstance().setAdminVllgCode(beans.get(position).adminVllgCode);
            CunqingNewEditBean.getinstance().setVlgsituDesc(beans.get(position).vlgsituDesc);
            CunqingNewEditBean.getinstance().setVlgsituStsCd(beans.get(position).vlgsituStsCd);


            // Status "1" means visible only to the author; any other value is shown as public.
            if (beans.get(position).vlgsituStsCd.equals("1")) {
                openText.setText("(仅自己可见)");
            } else {
                openText.setText("(公开)");
            }

            /**
             *获取图片并设置适配器
             */
            String imageHead = beans.get(position).fileUrl;
            if (!TextUtils.isEmpty(imageHead)) {


                // fileUrl holds one name or several joined by commas. Each part gets
                // IMAGE_BASE_URL in front and goes into the shared picture list. "a.jpg," adds one
                // entry, since split drops trailing empty parts.
                if (imageHead.contains(",")) {
                    String[] imageHeads = imageHead.split(",");
                    // A fileUrl made only of commas, such as ",", splits into no parts, so nothing
                    // is added.
                    if (imageHeads.length >= 1) {
                        for (int i = 0; i < imageHeads.length; i++) {
                            CunqingPicBean cunqingPicBean = new CunqingPicBean();
                            cunqingPicBean.setNativepath(ApiUrls.IMAGE_BASE_URL + imageHeads[i]);
                            PersonDataBean.getInstance().getCunqingPicBeans().add(cunqingPicBean);
                        }
                    }
                } else {
                    CunqingPicBean cunqingPicBean = new CunqingPicBean();
                    cunqingPicBean.setNativepath(ApiUrls.IMAGE_BASE_URL + imageHead);
                    PersonDataBean.getInstance().getCunqingPicBeans().add(cunqingPicBean);
                }
            }


            // Copies every shared picture into images; for example three file names give three
            // ImageBeans and the hint "已添加3张图片".
            if (null != PersonDataBean.getInstance().getCunqingPicBeans() && PersonDataBean.getInstance().getCunqingPicBeans().size() > 0) {
                for (int i = 0; i < PersonDataBean.getInstance().getCunqingPicBeans().size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setNativepath(((CunqingPicBean) PersonDataBean.getInstance().getCunqingPicBeans().get(i)).getNativepath());
                    images.add(imageBean);
                }
            }

            imgsHintText.setText("已添加" + images.size() + "张图片");//数目

            // The adapter receives 9 as its third argument, the same count the camera branch
            // checks.
            imageAdapter = new ImageGridAdapter(CunqingCunmaoEdit.this, images, 9);
            imageGrid.setAdapter(imageAdapter);

        }


    }


    /**
     * Replaces images with the stored list, or with an empty list when nothing is stored, and
     * closes the loading indicator either way.
     */
    public void refreshImages() {
        if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"))) {
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"));
            imgsHintText.setText("已添加" + images.size() + "张图片");
            dismissLoading();
        } else {
            images = new ArrayList<>();
            // With nothing stored the hint shows the limit instead of a count.
            imgsHintText.setText("最多添加9张图片");
            dismissLoading();
        }
    }

    /**
     * Request and result codes choose the branch; a result code of 8 or 9 is only reached when
     * none of the earlier request-code branches matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 3 && resultCode == 2) {
            // Blocks this thread for half a second before rereading the stored list.
            SystemClock.sleep(500);
            refreshImages();
            imageAdapter.list = images;
            imageAdapter.notifyDataSetChanged();

        } else if (requestCode == REQUEST_CAMERA) {/** 添加一张图片的界面 */
            // A new camera photo is handled only while fewer than 9 images are shown; otherwise
            // the result is dropped.
            if (images.size() < 9) {
                if (resultCode == RESULT_OK) {

                    if (!TextUtils.isEmpty(photoPath)) {

                        // The photo is decoded at a 300 by 300 bound and saveBitmap writes it back
                        // over the camera's file, so the upload sends the smaller version.
                        thumbnail = CommonUtils.decodeBitmap(photoPath, 300, 300);//压缩
                        saveBitmap(photoPath, thumbnail);//保存到手机
                        // encodeToBase64 returns two strings that uploadImage sends as the data
                        // and the length.
                        String[] data = ImageEncoder.encodeToBase64(photoPath);
                        uploadImage(data, photoPath);
                    }
                }
            }
        } else if (requestCode == 5 && resultCode == 7) {

            // After another screen edits the stored list, images is reloaded and the shared
            // picture list is trimmed to match it.
            refreshImages();
            imageAdapter.list = images;
            imageAdapter.notifyDataSetChanged();
            if (images.size() == 0) {
                PersonDataBean.getInstance().getCunqingPicBeans().clear();
            } else {
                Boolean state = false;
                // Pruning only runs when the shared list is longer than images.
                if (PersonDataBean.getInstance().getCunqingPicBeans().size() > images.size()) {

                    // Removes shared entries whose path appears in no image; with shared A, B, C
                    // and images A, C, entry B goes.
                    for (int i = 0; i < PersonDataBean.getInstance().getCunqingPicBeans().size(); i++) {
                        String beanPath = ((CunqingPicBean) PersonDataBean.getInstance().getCunqingPicBeans().get(i)).getNativepath();
                        state = false;
                        for (int b = 0; b < images.size(); b++) {
                            String imagePath = images.get(b).getNativepath();
                            if (imagePath.equals(beanPath)) {
                                state = true;
                                break;
                            }
                        }
                        if (!state) {
                            PersonDataBean.getInstance().getCunqingPicBeans().remove(i);
                            // Steps back after a removal so the entry that slid into index i is
                            // checked next.
                            i--;
                        }
                    }
                }
            }
        } else if (resultCode == 8) {
            /**
             * 地点跳转
             */
            if (resultData != null) {
                // The label comes from the county name held in the edit bean; resultData only has
                // to be non-null.
                placeText.setText(CunqingNewEditBean.getinstance().getCntyNm());
            }
        } else if (resultCode == 9) {
            if (null != resultData) {
                // Values other than "1" and "2" are stored in the bean but leave the label
                // unchanged.
                visibility = resultData.getStringExtra("result");
                CunqingNewEditBean.getinstance().setVlgsituStsCd(visibility);
                if (visibility.equals("1")) {
                    openText.setText("仅自己可见");
                } else if (visibility.equals("2")) {
                    openText.setText("公开");
                }
            }
        }
    }


    /**
     * 上传图片
     *
     * @param data
     * @param Path
     */
    public void uploadImage(String[] data, String Path) {
        RequestParams params = new RequestParams(ApiUrls.UPLOAD_IMAGE_URL);
        // data[0] is the encoded content and data[1] its length, both from
        // ImageEncoder.encodeToBase64.
        params.addParameter("data", data[0]);//二进制流
        params.addParameter("length", data[1]);//数据长度
        params.addParameter("type", "01");///文件类型 { '01':'图片','02':'doc','03':'视频','04':'ppt','05':'音频' };
        // The full local path is sent as the file name.
        params.addParameter("filename", Path);//带后缀文件名
        // Without a network the request is not sent; a toast is shown and the loading indicator
        // closed.
        if (!CommonUtils.isNetworkAvailable(this)) {//判断是否有网络
            ToastUtils.show(this, "未检测到网络");
            dismissLoading();
            return;
        }
        // The callback is given the local path so the reply can be linked to the file that was
        // sent.
        x.http().post(params, new UploadCallback2(CunqingCunmaoEdit.this, Path));//调用上传方法

    }

    /**
     * 解析返回图片上传的结果RETURNCODE
     *
     * @param result
     */
    public void handleUploadResult(String result, String Path) {
        Log.i("hello", "aaa" + result);
        try {
            Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + result);
            // The raw JSON is kept for the "bean" field while ResultBean supplies the return code;
            // any parse error or missing key ends in the catch below.
            final JSONObject json = new JSONObject(result);
            ResultBean resultBean = new ResultBean();
            resultBean = new Gson().fromJson(result, ResultBean.class);
            String status = resultBean.getReturnCode();
            // Only return code "1" changes anything; a null code makes equals throw, which the
            // catch swallows.
            if (status.equals("1")) {
                if (json.has("bean")) {
                    // The "bean" value is read as a string and parsed again as its own JSON
                    // object.
                    JSONObject beansJsonObject = new JSONObject(json.getString("bean"));
                    ImageBean imageBean = new ImageBean();
                    imageBean.setFileName(beansJsonObject.getString("fileName"));
                    imageBean.setContaxtPath((String) beansJsonObject.get("contaxtPath"));
                    // Path on the server is contaxtPath, a slash and fileName, e.g. "upload/img"
                    // and "a.jpg" give "upload/img/a.jpg".
                    imageBean.setNativepath(beansJsonObject.get("contaxtPath") + "/" + beansJsonObject.getString("fileName"));
                    imageBean.setSmallImgName((String) beansJsonObject.get("smallImgName"));
                    imageBean.setPath(Path);
                    // The list is rebuilt from the stored preference, not from the field, so the
                    // stored list is what gets extended and written back.
                    images = new ArrayList<>();
                    if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"))) {
                        images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO"));
                    }
                    images.add(imageBean);
                    CunqingPicBean cunqingPicBean = new CunqingPicBean();
                    cunqingPicBean.setNativepath(beansJsonObject.get("contaxtPath") + "/" + beansJsonObject.getString("fileName"));
                    cunqingPicBean.setFileName(beansJsonObject.getString("fileName"));
                    // Uses the same contaxtPath/fileName string as the ImageBean, so the
                    // request-code 5 branch can match the two lists by path.
                    PersonDataBean.getInstance().getCunqingPicBeans().add(cunqingPicBean);
                    // Stores the grown list so later screens and refreshImages see the new image.
                    PreferenceUtils.putEncryptedString(CunqingCunmaoEdit.this, "CUNRONGCUNMAO", CommonUtils.toJson(images));//上传成功后返回的图片并保存起来
                }
                // These steps also run when the reply has no "bean"; images then keeps whatever it
                // held.
                ToastUtils.show(CunqingCunmaoEdit.this, "提交成功");
                imageAdapter.list = images;
                imageAdapter.notifyDataSetChanged();
                dismissLoading();
            }
        } catch (Exception e) {
            // "返回格式不对"
            e.printStackTrace();
        }
    }

    /***
     * 保存图片到指定路径
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // A null bitmap is only logged and no file is written.
        if (bitmap == null) {
            Log.d("TaAG", "the ____ bm is null____----- " + "");
        } else {
            File f = new File(path);
            // Any existing file at the path is deleted before the new JPEG is written.
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                //以70%质量压缩保存
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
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
     * Every touch that reaches the activity hides the keyboard opened for bodyEdit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
        // Returning true marks the touch as handled.
        return true;
    }


    // 时间转换
    public String getCurrentTime() {
        // Gives the current local time to the minute in 24-hour form, year first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date currentTime = new Date();
        String str = simpleDateFormat.format(currentTime);
        return str;
    }


}
