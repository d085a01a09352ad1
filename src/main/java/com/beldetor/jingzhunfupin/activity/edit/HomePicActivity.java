/*
 * Shows and edits a household's environment photos, which the server keeps as one comma-separated
 * filePaths string; the UI caps it at six entries. pathList, split from that string, drives
 * PhotoAdapter. filePathsText is the local copy of the string, and each change rebuilds it and
 * posts it to partyHomeUpdateUrl: after a delete, after photos are picked in ImagePickerActivity
 * (returned through the encrypted "JIATING_HUANJING" preference), or after a camera shot is
 * uploaded. A reply with returnCode "0" makes reloadPhotos fetch the stored string again and
 * rebuild pathList. clearCache empties the preference at start and after each reload, so the same
 * picks are not appended twice.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.PoorpersonDetialBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImagePickerActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomePicActivity extends BaseActivity {

    private Button addButton;
    private TextView titleView;
    private ImageView backButton;
    private ListView photoListView;
    private PhotoAdapter photoAdapter;
    /**
     * Images parsed from the picker's preference JSON in savePickedPhotos; it is reset to empty
     * when that preference is empty.
     */
    private List<ImageBean> imageList = new ArrayList<>();
    /**
     * filePaths as last read from the home detail reply in reloadPhotos.
     */
    private String filePaths;
    private PoorpersonDetialBean detailBean;
    /**
     * Output file path chosen in takePhoto and read back when the camera returns with request code
     * 200.
     */
    private String imagePath;
    private LinearLayout noDataLayout,haveDataLayout;
    private String pvtpsnId;
    private ImageBean imageBean;
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    private PopupWindow popupWindow;
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    /**
     * Comma-joined paths that every update request sends as filePaths. It starts from the
     * "filepaths" extra and is extended or rebuilt locally on each add or delete, but reloadPhotos
     * does not overwrite it.
     */
    private String filePathsText;
    private Button cancelButton = null;
    /**
     * Handle of the running camera upload, cancelled in onDestroy.
     */
    private Callback.Cancelable uploadCall;
    private String[] pathArray;
    /**
     * Paths shown by PhotoAdapter. Its size also drives the six-photo cap and the one-photo
     * minimum for deletes.
     */
    private ArrayList<String> pathList;
    private String joinedPaths;

    @Override
    protected void initView() {
        setContentView(R.layout.home_pic_activity);
        photoListView = (ListView) findViewById(R.id.lv);
        addButton = (Button) findViewById(R.id.btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        haveDataLayout = (LinearLayout) findViewById(R.id.hava_data_ll);
        titleView.setText("家庭环境照片");
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        filePathsText = getIntent().getStringExtra("filepaths");
        // A missing extra gives an empty list and the no-data layout. Example: "a/1.jpg,b/2.jpg"
        // splits into two entries and shows the list layout.
        if (filePathsText == null ){
            filePathsText ="";
            pathArray=new String[0];
        }else {
            pathArray = filePathsText.split(",");

        }
        pathList = new ArrayList<>();
        for (int i = 0; i < pathArray.length; i++) {
            pathList.add(pathArray[i]);
        }

        if(TextUtils.isEmpty(filePathsText)){
            noDataLayout.setVisibility(View.VISIBLE);
            haveDataLayout.setVisibility(View.GONE);
        }else{
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        photoAdapter = new PhotoAdapter();
        photoListView.setAdapter(photoAdapter);
        // Empties the picker's preference so that picks left from an earlier session are not
        // posted by savePickedPhotos.
        clearCache();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Blocks adding at six entries. The picker is also told to allow only the
                // remaining 6 - pathList.size() slots.
                if(pathList.size()>=6){
                    ToastUtils.show(HomePicActivity.this, "上传数量已达到上限 6 张");
                }else {
                    showPopup(addButton);
                }

            }
        });
        photoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deleting is refused when only one photo remains, so after a removal pathList
                // always keeps at least one entry.
                if (pathList.size()>1){
                    showDeleteDialog(position);
                }else {
                    ToastUtils.show(HomePicActivity.this, "至少有一张照片");
                }
                return true;
            }
        });
    }

    private void showDeleteDialog(final int position){
        new DeletePhotoDialog(this, R.style.MyDialog, null,position).show();
    }

    @Override
    protected void handleResponse(String result) {
        Logger.log("上传图片地址"+result);
        try {
            JSONObject object = new JSONObject(result);
            String returnCode = object.getString("returnCode");
            // A reply with returnCode "0" triggers reloadPhotos, so the list shows what the server
            // stored. Other codes and unparsable replies leave the list as it is.
            if (!TextUtils.isEmpty(returnCode) && returnCode.equals("0")){
                reloadPhotos();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void reloadPhotos(){
        RequestParams params = new RequestParams(ApiUrls.homeDetailUrl);
        params.addParameter("pvtpsnId",pvtpsnId);
        // Fetches the household detail and takes object.filePaths as the new source for the list.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("filePaths"+result);
                Gson gson = new Gson();
                if (result !=null) {
                    detailBean = gson.fromJson(result, PoorpersonDetialBean.class);
                    filePaths = detailBean.object.filePaths;
                    // The list fields and the adapter notify are updated inside a Runnable posted
                    // to MyApplication.mainHandler, so the adapter changes run on that handler's
                    // thread.
                    MyApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (filePaths == null ){
                                filePaths="";
                                pathArray=new String[0];
                            }else {
                                pathArray = filePaths.split(",");
                            }
                            // pathList is replaced with a new list. PhotoAdapter reads the field
                            // on each call, so notifyDataSetChanged picks up the new list.
                            pathList = new ArrayList<>();
                                for (int i = 0; i < pathArray.length; i++) {
                                    pathList.add(pathArray[i]);
                                }

                            photoAdapter.notifyDataSetChanged();
                            // The picker preference is cleared here only after a successful
                            // reload.
                            clearCache();
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(HomePicActivity.this, "刷新失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the picker opened in showPopup. The picks arrive through the
        // preference, not the result Intent, so savePickedPhotos runs whatever the result code is.
        if (requestCode == 100) {
            savePickedPhotos();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        // Request code 200 is the camera intent from takePhoto. The photo is read from imagePath
        // and encoded to base64, with encoded[0] sent as data and encoded[1] as length. A null
        // encoding skips both the upload and the loading indicator.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            String[] encoded = ImageEncoder.encodeToBase64(imagePath);
            if (encoded != null) {
                uploadImage(encoded);
                showLoading();
            }
        }
    }

    /**
     * Asks before deleting the photo at position. Confirming removes it from pathList, rebuilds
     * filePathsText and posts the new string.
     */
    class DeletePhotoDialog extends Dialog {

        Context context;
        String imageName;
        int position;

        public DeletePhotoDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeletePhotoDialog(Context context,int position) {
            super(context);
            this.context = context;
            this.position = position;
        }

        /**
         * The constructor showDeleteDialog calls, with imageName passed as null.
         */
        public DeletePhotoDialog(Context context, int theme,  String imageName,int position) {
            super(context, theme);
            this.context = context;
            this.imageName = imageName;
            this.position = position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView message = (TextView) findViewById(R.id.content_textview);
            message.setText("是否删除");
            Button cancel = (Button) findViewById(R.id.cancel_button);
            Button ensure = (Button) findViewById(R.id.sure_button);

            cancel.setVisibility(View.VISIBLE);
            ensure.setVisibility(View.VISIBLE);
            ensure.setText("确认");
            cancel.setText("取消");
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the long-pressed row, which equals the pathList index because
                    // PhotoAdapter has one row per entry.
                    pathList.remove(position);
                    photoAdapter.notifyDataSetChanged();
                    Logger.log(pathList.size()+"");
                    String paths = "";
                    // Joins the paths with a trailing comma and then strips it. Example: [a, b, c]
                    // minus index 1 gives "a,c," and then "a,c".
                    for (int i = 0; i < pathList.size(); i++) {
                        paths = paths + pathList.get(i)+",";
                    }
                    if (!TextUtils.isEmpty(paths)){
                        paths = paths.substring(0,paths.length()-1);

                    }else{
                        paths = "";
                    }
                    filePathsText = paths;

                    RequestParams params = new RequestParams(ApiUrls.partyHomeUpdateUrl);
                    params.addParameter("filePaths",paths);
                    params.addParameter("pvtpsnId",pvtpsnId);
                    postRequest(params);
                    dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


    }
    /**
     * Builds one row per pathList entry; each row is inflated fresh and its image is loaded from
     * the stored path through ImageLoader.
     */
    private class PhotoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = View.inflate(HomePicActivity.this,R.layout.item_home_pic_list,null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            ImageLoader.load(iv,pathList.get(i));
            return v;
        }
    }

    private void showPopup(View mView) {
        // The popup is built once and reused, and the button listeners are set again on every
        // show.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pp = inflater.inflate(R.layout.work_pop_make_photo, null,
                    true);
            makePhotoButton = (Button) pp.findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) pp.findViewById(R.id.select_photo_btn);
            cancelButton = (Button) pp.findViewById(R.id.cancel);

            popupWindow = new PopupWindow(pp,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        makePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(HomePicActivity.this, ImagePickerActivity.class);
                i.putExtra("from", 6);
                // Limits the picker to the free slots. Example: with 4 photos shown the picker may
                // return at most 2.
                i.putExtra("mMaxImgSize", 6 - pathList.size());
                startActivityForResult(i, 100);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void takePhoto() {
        // Request code 200 routes the camera result to the upload branch of onActivityResult.
        int REQUEST_CAPTURE = 200;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each shot gets a new timestamped file under fupin on external storage. The parent folder
        // is created when the file is missing, and a file with the same name is deleted first.
        File file = new File(
                Environment.getExternalStorageDirectory() + "/fupin/",
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();;
        } else if (file.exists()){
            file.delete();
        }
        // Kept so that onActivityResult can find the photo, because the camera writes it to this
        // path rather than returning it in the Intent.
        imagePath = file.getPath();
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    public void savePickedPhotos() {
        String jsonStr = PreferenceUtils.getEncryptedString(this,
                "JIATING_HUANJING");
        // An empty preference means nothing was picked, so the list stays as it is and no update
        // is posted.
        if (!TextUtils.isEmpty(jsonStr)) {
            imageList = CommonUtils.parseImageList(jsonStr);
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // Each pick becomes contaxtPath/bigImgName, and the joined result is appended after
            // the existing filePathsText. Example: "p/a.jpg" with picks c/x.jpg and c/y.jpg posts
            // "p/a.jpg,c/x.jpg,c/y.jpg".
            joinedPaths = "";
            for (int i = 0; i < imageList.size(); i++) {

                Logger.log("filePaths1"+imageList.get(i).toString());
                uploadedPaths.add(imageList.get(i).bigImgName);
                joinedPaths = joinedPaths + imageList.get(i).getContaxtPath()+"/"+imageList.get(i).getBigImgName()+ ",";
            }

            //自动拼接逗号
            joinedPaths = (TextUtils.isEmpty(filePathsText) ? "" : filePathsText +",")+joinedPaths.substring(0,joinedPaths.length()-1);
            filePathsText = joinedPaths;
            Logger.log("filePaths1"+joinedPaths);
            RequestParams params  = new RequestParams(ApiUrls.partyHomeUpdateUrl);
            params.addParameter("filePaths",joinedPaths);
            params.addParameter("pvtpsnId",pvtpsnId);
            postRequest(params);

        } else {
            imageList = new ArrayList<>();
        }
    }
    /**
     * Writes an empty string to the picker preference, so savePickedPhotos sees no pending picks.
     */
    private void clearCache() {
        PreferenceUtils.putEncryptedString(this,
                "JIATING_HUANJING", "");
    }

    /**
     * Posts the base64 image, and the reply goes to parseUploadResponse, which adds the new path
     * and posts the update. onFinished hides the loading indicator, also after an error.
     */
    public void uploadImage(String[] encoded) {
        RequestParams params = new RequestParams(ApiUrls.uploadImgUrl);
        if (encoded != null) {
            params.addParameter("data", encoded[0]);
            params.addParameter("length", encoded[1]);
            uploadCall = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.log("图片解析"+result);
                    parseUploadResponse(result);
                    hideLoading();
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:"+ ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    hideLoading();
                }
            });
        }
    }

    private void parseUploadResponse(String result){
        Logger.log("上传图片"+result);

        try {
            JSONObject object = new JSONObject(result);
            String returnCode = object.getString("returnCode");
            // This upload endpoint reports success as returnCode "1", unlike the "0" checked for
            // update replies.
            if (!TextUtils.isEmpty(returnCode) && returnCode.equals("1")){
                JSONObject beanObj = object.getJSONObject("bean");
                imageBean = new ImageBean();
                imageBean.setContaxtPath(beanObj.getString("contaxtPath"));
                imageBean.setBigImgName(beanObj.getString("bigImgName"));
                String path = beanObj.getString("contaxtPath")+"/"+beanObj.getString("bigImgName");

                // The new path is appended after a comma, or stands alone when no paths exist yet.
                // Example: "p/a.jpg" plus "c/z.jpg" gives "p/a.jpg,c/z.jpg".
                filePathsText = TextUtils.isEmpty(filePathsText) ? path : filePathsText+","+path;
                Logger.log("上传图片"+filePathsText);

                if (!TextUtils.isEmpty(path)){
                   RequestParams params  = new RequestParams(ApiUrls.partyHomeUpdateUrl);
                    params.addParameter("filePaths",filePathsText);
                    params.addParameter("pvtpsnId",pvtpsnId);
                    postRequest(params);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an upload that is still running when the screen closes.
        if (uploadCall != null) {
            uploadCall.cancel();
        }
    }
}
