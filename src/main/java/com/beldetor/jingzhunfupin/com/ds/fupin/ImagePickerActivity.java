/*
 * Lets the user pick JPEG and PNG images from device storage, upload each one to a server, and
 * append the server's description of each image to an encrypted preference list chosen by the
 * "from" intent extra. onCreate loads the stored list for that entry point and sets the selection
 * limit from the calling activity. It then scans the MediaStore on a background thread, grouping
 * images by folder and keeping the folder with the most images, and scanHandler shows that folder
 * in the grid and builds the folder popup. The 确定 button reads the static
 * SelectPictureAdapter.selectedPaths set, encodes and posts each path, and onUploadResponse stores
 * and counts each result. uploadHandler finishes the screen with result code 2 once every image is
 * stored, or resets the submit guard on failure or when there is no network.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.FeedbackActivity;
import com.beldetor.jingzhunfupin.activity.WorkRecordEditActivity;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.CunqingPicBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ImageFolder;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ImageFolderPopup;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.SelectPictureAdapter;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

//相册界面
public class ImagePickerActivity extends BaseActivity implements ImageFolderPopup.OnDirSelectedListener{
    //最多选择图片个数
    private int maxImgSize = 6;
    /**
     * Sent by the scan thread when it is done; scanHandler does not check msg.what, so any message
     * to it shows the grid and popup.
     */
    private final int DATA_LOADED = 0x110;

    /**
     * gridView shows the images of currentDir, and bottomBar opens the folder popup when clicked;
     * all are bound in initViews2.
     */
    private GridView gridView;
    private TextView  chooseDirText, totalCountText;
    private RelativeLayout bottomBar;

    /**
     * Assigned only when external storage is mounted, and dismissed by scanHandler; stays null if
     * scanImages returns early.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the scan finds a folder with at least one image; rebuilt on each folder choice,
     * and checked by both back handlers before they clear the shared selection.
     */
    private SelectPictureAdapter imageAdapter;
    /**
     * Built only by scanHandler after the scan completes, so the bottom bar click does nothing
     * until then, or ever if storage was not mounted.
     */
    private ImageFolderPopup folderPopup;
    /**
     * 所选择的图片
     */
    private List<ImageBean> selectedImages = new ArrayList<ImageBean>();

    // 图片数量最多的文件夹
    private File currentDir;
    /**
     * Starts at 0, so the first folder with at least one listed image becomes currentDir; a later
     * folder replaces it only with a strictly larger count.
     */
    private int maxDirCount; // 一个文件夹中最多的图片数量
    /**
     * Fixed-size list from Arrays.asList over File.list, with names relative to currentDir; the
     * adapter receives the directory path separately.
     */
    private List<String> currentNames; // 文件夹下所有图片的名字
    // 存储文件夹中的图片数量
    int totalImageCount = 0;// 记录扫描图片总数

    /**
     * Lets each folder be counted once even though the cursor returns one row per image; set to
     * null when the scan ends, so the scan runs once per onCreate.
     */
    private HashSet<String> scannedDirPaths = new HashSet<String>();
    // 扫描到的图片文件夹
    private List<ImageFolder> folderList = new ArrayList<ImageFolder>();
    /**
     * Screen height in pixels; the folder popup takes 70% of it, e.g. 1920 gives (int)(1920*0.7) =
     * 1344.
     */
    private int screenHeight2;
    //记录提交点击次数，防止快速点击多次提交
    private int submitClicks;
    //标识相册界面从那里进入
    private int fromType;
    /**
     * Replaced on every uploadImage call; the upload callback works from its own captured
     * filename, not from this field.
     */
    private RequestParams requestParams;
    /**
     * The order matters: the stored list is restored before initViews2 and scanImages, so
     * showImageGrid passes it to the adapter, and the views exist before the scan's handler and
     * initBottomBar use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker_activity);
        readMaxImgSize();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight2 = metrics.heightPixels;

        // A missing extra gives 0, the daily list; any value outside 0 to 10 leaves selectedImages
        // empty here and stores nothing later.
        fromType = getIntent().getIntExtra("from", 0);//来自日常工作
        if (fromType==0) {
            // A missing or empty stored string keeps the new empty list; otherwise
            // CommonUtils.parseImageList replaces it.
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"daily_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "daily_image_list"));
            }
        }else if (fromType==1) {//来自周工作总结
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"week_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "week_image_list"));
            }
        }else if (fromType==2) {//来自月工作计划
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"month_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "month_image_list"));
            }
        }else if (fromType==3) {//来自扶贫动态
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"square_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "square_image_list"));
            }
        }else if (fromType==4) {//来自扶贫项目
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"project_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "project_image_list"));
            }
        }else if (fromType==5) {//来自意见反馈
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"feedback_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "feedback_image_list"));
            }
        }else if (fromType==6) {//来自家庭环境
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"JIATING_HUANJING"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this,"JIATING_HUANJING"));
            }
        }else if (fromType==7) {//来自村情录-村容村貌
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"CUNRONGCUNMAO"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "CUNRONGCUNMAO"));
            }
        }else if (fromType==8) {//来自措施发掘
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,"add_case"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "add_case"));
            }
        }else if (fromType==9) {//来自 村情录编辑 入口1
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,Constants.CUNQING_EDIT_TYPE))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, Constants.CUNQING_EDIT_TYPE));
            }
        }else if(fromType==10){//来自 村情录编辑 入口2
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this,Constants.CUNQING_EDIT_TYPE_ALT))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, Constants.CUNQING_EDIT_TYPE_ALT));
            }
        }

        // Must run before scanImages, because scanHandler writes to gridView and totalCountText.
        initViews2();
        scanImages();// 扫描图片,具体工作在子线程完成

        // Depends on bottomBar, which initViews2 binds.
        initBottomBar();
        if (imageAdapter != null){
            SelectPictureAdapter.selectedPaths .clear();// 清空之前已选择的图片
        }
    }

    /**
     * Chooses the upper bound on picks from the calling activity's class name: 9 for
     * FeedbackActivity, the "mMaxImgSize" extra for HomePicActivity (default 6) and
     * WorkRecordEditActivity (default 9), and 6 otherwise.
     */
    private void readMaxImgSize(){
        ComponentName callingActivity= getCallingActivity();
        if (callingActivity.getClassName().equals(FeedbackActivity.class.getName())){
            maxImgSize=9;
        }else if(callingActivity.getClassName().equals("com.beldetor.jingzhunfupin.activity.edit.HomePicActivity")){
            maxImgSize=getIntent().getIntExtra("mMaxImgSize", 6);
        }else if (callingActivity.getClassName().equals(WorkRecordEditActivity.class.getName())) {
            maxImgSize=getIntent().getIntExtra("mMaxImgSize", 9);
        }else{
            maxImgSize=6;
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在子线程中完成图片的扫描
     */
    private void scanImages() {
        // Without mounted storage, no dialog or thread is started, so imageAdapter and folderPopup
        // stay null for the life of the screen.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks interaction until scanHandler dismisses it after the background query.
        progressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queries every column for rows whose MIME type is image/jpeg or image/png,
                // ordered by DATE_MODIFIED, which SQL sorts ascending when no direction is given.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // 只查询jpeg和png的图片
                String[] selection={ MediaStore.Images.Media.MIME_TYPE+"=?",MediaStore.Images.Media.MIME_TYPE+"=?"};
                String[] selectionArg= { "image/jpeg","image/png" };
                Cursor mCursor = getContentResolver().query(mImageUri, null,
                        selection[0]+" or "+selection[1],
                                selectionArg,MediaStore.Images.Media.DATE_MODIFIED);
                Log.e("TAG", mCursor.getCount() + "");
                String firstImage = null;//第一张图片
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null) {
                        // 获取第一张图片,赋值给firstImage
                        firstImage = path;
                    }
                    // Rows whose path StringUtils.isValidPath rejects are skipped before any
                    // folder is recorded.
                    if (!StringUtils.isValidPath(path)) {
                        continue;
                    }

                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }

                    // Only the first cursor row from each folder creates an ImageFolder, so that
                    // row's path becomes the folder's cover image.
                    String dirPath = parentFile.getAbsolutePath();
                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (scannedDirPaths.contains(dirPath))
                        continue;
                    else
                        scannedDirPaths.add(dirPath);
                    // 初始化imageFoder
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.setDirPath(dirPath);// 文件夹路径
                    imageFolder.setFirstImagePath(path);// 第一个图片路径

                    if (parentFile == null)
                        continue;
                    // 根据条件查询此文件夹下的图片个数
                    String[] picNames = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // The match is case-sensitive, so "a.JPG" is not counted even though
                            // the MediaStore returned it as a JPEG.
                            if (!TextUtils.isEmpty(filename) && (filename.endsWith(".jpg") || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg")))
                                return true;
                            return false;
                        }
                    });// 传入FilenameFilter获取图片数量
                    // File.list returns null when the folder cannot be listed, which counts as 0
                    // images here.
                    int picSize = picNames != null ? picNames.length : 0;

                    // The total is the sum of the folders' file-name counts, not the number of
                    // cursor rows, e.g. folders with 4 and 7 matching files give "11张".
                    totalImageCount += picSize;// 累加图片数

                    imageFolder.setCount(picSize);
                    folderList.add(imageFolder);

                    // 记录图片数量最多的文件夹
                    if (picSize > maxDirCount) {
                        // With counts 5, 9, 9 in cursor order, the first folder with 9 is kept
                        // because the comparison is strict.
                        maxDirCount = picSize;
                        currentDir = parentFile;
                    }
                }

                // Closed on the worker thread before the handler is notified; the handler itself
                // is created during construction on the main thread, so it runs its callbacks
                // there.
                mCursor.close();
                // 释放扫描过的文件夹路径
                scannedDirPaths = null;
                // 通知Handler扫描图片完成
                scanHandler.sendEmptyMessage(DATA_LOADED);

            }
        }).start();
    }
    // 在子线程中，数据处理完毕后向主线程发送空消息通知显示图片
    private Handler scanHandler = new Handler()
    {
        // Hides the progress dialog, then fills the grid and builds the popup; the popup is built
        // even when no folder was found.
        public void handleMessage(android.os.Message msg)
        {
            if (progressDialog!=null) {
                progressDialog.dismiss();
            }
            showImageGrid();
            showFolderPopup();
        }
    };

    /** Lists only names that end in .jpg, .png or .jpeg. */
    private final FilenameFilter imageFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Unlike the scan's filter there is no empty-name check; matching is the same
            // case-sensitive suffix test.
            if (filename.endsWith(".jpg") || filename.endsWith(".png")
                    || filename.endsWith(".jpeg"))
                return true;
            return false;
        }
    };

    /**
     * When no folder had a matching file, it only shows a toast, leaving imageAdapter null so the
     * grid stays empty.
     */
    private void showImageGrid(){
        if (currentDir == null) {
            Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Lists currentDir again instead of reusing the scan result, so files added since the scan
        // appear.
        currentNames = Arrays.asList(currentDir.list(imageFilter));
        imageAdapter = new SelectPictureAdapter(getApplicationContext(),
                currentNames, R.layout.grid_item, currentDir.getAbsolutePath(),maxImgSize,selectedImages);
        gridView.setAdapter(imageAdapter);
        // Shows the total across all scanned folders; onDirSelected later replaces it with a
        // single folder's count.
        totalCountText.setText(totalImageCount + "张");
    }

    /**
     * Sizes the popup full width and 70% of screen height, and registers this activity as the
     * folder-choice listener.
     */
    private void showFolderPopup(){
        folderPopup = new ImageFolderPopup(WindowManager.LayoutParams.MATCH_PARENT, (int) (screenHeight2 * 0.7),
                folderList, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
        // Undoes the 0.3 window dimming set by the bottom bar click, whichever way the popup is
        // closed.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置选择文件夹的回调
        folderPopup.setOnDirSelectedListener(this);
    }

    /**
     * Binds the views and sets the title, the back button and the 确定 button that starts the
     * uploads.
     */
    private void initViews2() {
        gridView = (GridView) findViewById(R.id.id_gridView);
        chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
        totalCountText = (TextView) findViewById(R.id.id_total_count);
        bottomBar = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        TextView topTitle = (TextView) findViewById(R.id.top_title_text);
        topTitle.setText("相册");
        ImageView topBack= (ImageView) findViewById(R.id.top_back_button);
        topBack.setOnClickListener(new View.OnClickListener() {//顶部返回按钮
            @Override
            public void onClick(View v) {
                // selectedPaths is a static set on SelectPictureAdapter, so without clearing,
                // these picks would still be selected the next time the picker opens.
                if(imageAdapter != null) {//清空选择的图片
                    SelectPictureAdapter.selectedPaths.clear();
                }
                submitClicks=0;
                ImagePickerActivity.this.finish();
            }
        });
        Button doneBtn= (Button) findViewById(R.id.top_other_button);//顶部确定按钮
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("确定");
        doneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the click that brings this counter to exactly 1 starts uploads. It goes
                // back to 0 only on the back button, on back press, and on messages 600, 601 and 603.
                submitClicks++;
                // A copy of the selected paths, so the indices used for uploading stay fixed while
                // the requests run.
                List<String> tmpPathList=new ArrayList<String>();
                //收集已选择的图片路径
                for (String path: SelectPictureAdapter.selectedPaths) {
                    tmpPathList.add(path);
                }
                // With nothing selected, it only shows "请选择图片"; submitClicks has still been
                // raised, so the next non-empty press will not upload until a reset.
                if(tmpPathList.size()>0){
                    ToastUtils.showToast(ImagePickerActivity.this, "正在提交");
                    //已选择的图片加新选择的图片总数
                    int total= selectedImages.size()+tmpPathList.size();
                    //剩余可选数量=最多选择-已经选的数量
                    int selectedImageLimit=maxImgSize-selectedImages.size();
                    //点击提交防止重复提交
                    if (submitClicks == 1) {
                        showLoading(ImagePickerActivity.this,"正在保存...");
                        // Both counters are set before the first request, so onUploadResponse can
                        // compare against the full count; with 3 paths the third stored response
                        // makes uploadedCount 3 and posts 600.
                        uploadTotal=tmpPathList.size();
                        uploadedCount=0;
                        for (int i = 0; i < tmpPathList.size(); i++) {
                            // Index 0 is sent as "data" and index 1 as "length". A null result
                            // makes uploadImage send no request and hide the loading dialog.
                            String[] uploadStr = ImageEncoder.encodeToBase64(tmpPathList.get(i));
                            // Runs on the UI thread, so encoding and this pause are repeated for
                            // each image before the loop ends, e.g. at least 500 ms of sleep for 5
                            // images.
                            SystemClock.sleep(100);//编码后延时100毫秒再上传
                            // Only the final index is flagged last.
                            if (i==tmpPathList.size()-1) {//最后一张图片
                                uploadImage(uploadStr,tmpPathList.get(i),true);
                            }else{
                                uploadImage(uploadStr,tmpPathList.get(i),false);
                            }
                        }

                    }
                }else{
                    Toast.makeText(ImagePickerActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Clicking the bottom bar drops the folder popup below it and dims the window to 30% opacity
     * until the popup is dismissed.
     */
    private void initBottomBar() {
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the scan finishes, so early clicks are ignored.
                if (folderPopup == null) {
                    return;
                }
                folderPopup.setAnimationStyle(R.style.shareDialogAnimation);
                folderPopup.showAsDropDown(bottomBar, 0, 0);
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Window alpha 0.3; the dismiss listener set in showFolderPopup restores it to
                // 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 选择文件夹的回调
     */
    @Override
    public void onDirSelected(ImageFolder folder) {
        // Replaces the grid with the chosen folder's images; the adapter gets the static
        // SelectPictureAdapter.selectedImages list, not this activity's selectedImages.
        currentDir = new File(folder.getDirPath());
        currentNames = Arrays.asList(currentDir.list(imageFilter));
        // 设置选了的图片
        List<ImageBean> ls = SelectPictureAdapter.selectedImages;
        imageAdapter = new SelectPictureAdapter(getApplicationContext(), currentNames,
                R.layout.grid_item, currentDir.getAbsolutePath(),maxImgSize,ls);
        gridView.setAdapter(imageAdapter);

        // Shows only this folder's count from the scan, not the running total.
        totalCountText.setText(folder.getCount() + "张");
        chooseDirText.setText(folder.getName());
        // Dismissing triggers the listener that restores the window alpha.
        folderPopup.dismiss();
    }

    //已上传数量和需上传总数
    private int uploadedCount = 0;
    /**
     * uploadTotal is set by the 确定 button and compared with uploadedCount in onUploadResponse;
     * neither is reset by the failure messages.
     */
    private int uploadTotal = 0;
    /**
     * Sends one encoded image as its own asynchronous POST, so responses for several images may
     * arrive in any order. fromType 7, 9 and 10 use uploadInfoImgUrl with extra type and filename
     * fields; every other value uses uploadImgUrl.
     */
    public void uploadImage(String[] img,final String filename,final boolean isLast) {
        if (fromType==7) {
            requestParams = new RequestParams(ApiUrls.uploadInfoImgUrl);//村情录-村容村貌
        }else if (fromType==9) {
            requestParams = new RequestParams(ApiUrls.uploadInfoImgUrl);//村情录编辑入口1
        }else if(fromType==10){
            requestParams = new RequestParams(ApiUrls.uploadInfoImgUrl);//村情录编辑入口2
        }else{
            requestParams = new RequestParams(ApiUrls.uploadImgUrl);
        }
        // A null encoding sends nothing and posts 601, which hides the loading dialog and resets
        // submitClicks.
        if (img!=null) {
            requestParams.addParameter("data",img[0]);
            requestParams.addParameter("length",img[1]);
            // Only these three entry points send type "01" and the local path as filename.
            if (fromType==7 || fromType==9 || fromType==10) {//村情录上传图片的时候需要
                requestParams.addParameter("type","01");
                requestParams.addParameter("filename",filename);
            }

            // Checked once per image, so with 3 images and no network, 603 is posted 3 times and
            // the toast shows each time.
            if (!CommonUtils.isNetworkAvailable(ImagePickerActivity.this)) {
                uploadHandler.obtainMessage(603).sendToTarget();
            }else{
                // The response body goes to onUploadResponse; onFinished and onCancelled are
                // empty, so a cancelled request neither counts nor posts a message.
                x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        onUploadResponse(result,filename,isLast);
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Logger.log("失败原因:"+ex.getMessage());
                        // A failed request hides the loading dialog and lets 确定 upload again; the
                        // screen stays open and nothing is stored for that image.
                        uploadHandler.obtainMessage(601).sendToTarget();
                    }
                    @Override
                    public void onFinished() {}
                    @Override
                    public void onCancelled(CancelledException cex) {}
                });
            }
        }else{
            uploadHandler.obtainMessage(601).sendToTarget();
        }

    }

    /**
     * Parses the same body twice, with Gson for the return code and JSONObject for the "bean"
     * payload. Only returnCode "1" with a "bean" key stores the image and counts it; any other
     * reply neither counts nor posts a message. Any exception, such as malformed JSON, a missing
     * key or a non-string field, posts 601.
     */
    public void onUploadResponse(String response,String filename,boolean isLast) {
        try {
            Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + response);
            JSONObject jt = new JSONObject(response);
            ResultBean result = new ResultBean();
            // A null return code makes the equals call throw, which the catch turns into message
            // 601.
            result = new Gson().fromJson(response, ResultBean.class);

            if (result.getReturnCode().equals("1")) {
                if (jt.has("bean")) {
                    //解析服务器返回的图片信息
                    JSONObject jb = new JSONObject(jt.getString("bean"));
                    ImageBean imgBean = new ImageBean();
                    // The String casts throw ClassCastException if the server sends a non-string
                    // value, which ends in message 601.
                    imgBean.setContaxtPath((String)jb.get("contaxtPath"));
                    imgBean.setSmallImgName((String)jb.get("smallImgName"));
                    imgBean.setBigImgName((String)jb.get("bigImgName"));
                    // For 7 and 9, nativepath is built from the server's fields, e.g. contaxtPath
                    // "a/b" and fileName "x.jpg" give "a/b/x.jpg", and the same pair is added to
                    // the matching singleton's picture list; fromType 10 goes to the else branch
                    // and keeps the local path.
                    if (fromType==7) {//村情录-村容村貌完成上传图片操作
                        CunqingPicBean bean = new CunqingPicBean();
                        bean.setNativepath(jb.get("contaxtPath")+"/"+jb.getString("fileName"));
                        bean.setFileName(jb.getString("fileName"));
                        PersonDataBean.getInstance().getCunqingPicBeans().add(bean);
                        imgBean.setFileName(jb.getString("fileName"));
                        imgBean.setNativepath(jb.get("contaxtPath")+"/"+jb.getString("fileName"));
                    }else if(fromType == 9){//村情录-编辑，成功上传新增的图片到服务器
                        CunqingPicBean bean = new CunqingPicBean();
                        bean.setNativepath(jb.get("contaxtPath")+"/"+jb.getString("fileName"));
                        bean.setFileName(jb.getString("fileName"));
                        CunqingBianjiBean.getInstance().getCunqingPicBeans().add(bean);
                        imgBean.setFileName(jb.getString("fileName"));
                        imgBean.setNativepath(jb.get("contaxtPath")+"/"+jb.getString("fileName"));
                    }else {//其它
                        // Every other entry point records the local file path the image was
                        // encoded from.
                        imgBean.setNativepath(filename);//本地路径
                    }
                    // Each response reads the stored list again, appends one image and writes it
                    // back. With 2 images stored, a response makes it 3; for fromType outside 0 to
                    // 10, nothing is stored, but the response is still counted.
                    selectedImages=new ArrayList<ImageBean>();
                    if (fromType==0) {
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "daily_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "daily_image_list"));
                        }
                        // Appended after the stored images, so earlier uploads keep their order;
                        // the same path uploaded twice is stored twice.
                        this.selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "daily_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==1) {//周工作总结
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "week_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "week_image_list"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "week_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==2) {//月工作计划
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "month_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "month_image_list"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "month_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==3) {//扶贫动态
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "square_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "square_image_list"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "square_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==4) {//扶贫项目
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "project_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "project_image_list"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "project_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==5) {//意见反馈
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "feedback_image_list"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "feedback_image_list"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "feedback_image_list", CommonUtils.toJson(selectedImages));
                    }else if (fromType==6) {//家庭环境
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "JIATING_HUANJING"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "JIATING_HUANJING"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "JIATING_HUANJING", CommonUtils.toJson(selectedImages));
                    }else if (fromType==7) {//村情录-村容村貌
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "CUNRONGCUNMAO"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "CUNRONGCUNMAO"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "CUNRONGCUNMAO", CommonUtils.toJson(selectedImages));
                    }else if (fromType==8) {//措施发掘
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "add_case"))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "add_case"));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, "add_case", CommonUtils.toJson(selectedImages));
                    }else if (fromType==9) {//村情录-编辑入口1
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE,CommonUtils.toJson(selectedImages));
                    }else if (fromType==10) {//村情录-编辑入口2
                        if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE_ALT))){
                            this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE_ALT));
                        }
                        selectedImages.add(imgBean);
                        PreferenceUtils.putEncryptedString(ImagePickerActivity.this,Constants.CUNQING_EDIT_TYPE_ALT, CommonUtils.toJson(selectedImages));
                    }
                    // Reads back the key just written, so selectedImages matches what is stored.
                    reloadImageList();
                    // The counter is raised as each response is stored; the screen finishes once
                    // it equals the number of images submitted.
                    uploadedCount++;
                    if (uploadedCount==uploadTotal) {//已经上传完成所有图片延迟一秒跳转
                        // Posted only once the last expected response has been stored; message 600
                        // is handled after a one-second delay.
                        uploadHandler.sendEmptyMessageDelayed(600, 1000);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadHandler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * Repeats onCreate's key lookup for the current fromType; a missing or empty stored value
     * leaves selectedImages as it is.
     */
    public void reloadImageList(){
        if (fromType==0) {
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "daily_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "daily_image_list"));
            }
        }else if (fromType==1) {//周工作总结
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "week_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "week_image_list"));
            }
        }else if (fromType==2) {//月工作计划
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "month_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "month_image_list"));
            }
        }else if (fromType==3) {//扶贫动态
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "square_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "square_image_list"));
            }
        }else if (fromType==4) {//扶贫项目
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "project_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "project_image_list"));
            }
        }else if (fromType==5) {//意见反馈
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "feedback_image_list"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "feedback_image_list"));
            }
        }else if (fromType==6) {//家庭环境
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "JIATING_HUANJING"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "JIATING_HUANJING"));
            }
        }else if (fromType==7) {//村情录
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "CUNRONGCUNMAO"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "CUNRONGCUNMAO"));
            }
        }else if (fromType==8) {//措施发掘
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "add_case"))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, "add_case"));
            }
        }else if (fromType==9) {//村情录-编辑入口1
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE));
            }
        }else if (fromType==10) {//村情录-编辑入口2
            if(!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE_ALT))){
                this.selectedImages = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(ImagePickerActivity.this, Constants.CUNQING_EDIT_TYPE_ALT));
            }
        }
    }


    /**
     * Runs on the main thread and turns upload outcomes into UI changes: 600 ends the screen,
     * while 601 and 603 reset the submit guard.
     */
    private Handler uploadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: clears the shared selection and the guard, then finishes with result
                // code 2 and no data Intent.
                case 600:
                    SelectPictureAdapter.selectedPaths.clear();
                    submitClicks=0;
                    hideLoading(ImagePickerActivity.this);
                    setResult(2);
                    finish();
                    break;
                // Failure of one image: hides the dialog and resets the guard so 确定 works again;
                // other requests already sent still run and may store their images.
                case 601:
                    submitClicks=0;
                    hideLoading(ImagePickerActivity.this);
                    break;
                // Hides the dialog without resetting submitClicks, so later presses will not
                // upload.
                case 602:
                    hideLoading(ImagePickerActivity.this);
                    break;
                // No network: the toast, reset and hide match 601.
                case 603:
                    Toast.makeText(ImagePickerActivity.this, "未检测到网络", 0).show();
                    submitClicks=0;
                    hideLoading(ImagePickerActivity.this);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * super finishes the activity first; the guard reset and selection clear then follow, matching
     * the top back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        submitClicks=0;
        // Cleared only once a grid adapter exists, as in the top back button.
        if(imageAdapter != null) {
            SelectPictureAdapter.selectedPaths.clear();
        }
    }

}
