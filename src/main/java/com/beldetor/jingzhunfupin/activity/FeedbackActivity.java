/*
 * Collects a feedback text and attached images, posts them to the server, and keeps an unsent
 * draft. The draft text lives in RecordDao as a type-4 record keyed by the stored phone number.
 * The image list lives in encrypted preferences under feedback_image_list and is re-read each time
 * the picker or viewer returns. uiHandler turns result codes into UI: 600 shows a success dialog
 * that clears both stores before finishing, 601 reports failure, and the rest hide loading.
 * Leaving through the back button or the system back key saves the draft first.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.EditLedgerBean;
import com.beldetor.jingzhunfupin.bean.FeedbackResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImageGridAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImagePickerActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.SeeImageActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DeviceUtil;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.FeedbackEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes 3 and 5 start the picker and the viewer; results 2 and 7 are the only answers
     * onActivityResult acts on.
     */
    private static final int REQUEST_CODE_IMAGE = 3;
    private static final int CHOOSE_IMAGE = 2;
    private static final int SEE_IMAGE = 5;
    private static final int DELETE_IMAGE = 7;
    private ImageView backButton;
    private TextView titleView, imageHintView;
    private Button submitButton;
    private FeedbackEditText bodyEdit;
    private MyGridView imageGrid;

    private List<ImageBean> imageList;
    private LoadingDialog imageSelector;
    private String feedbackText;

    private ImageGridAdapter imageAdapter;
    /**
     * Passed as the "from" extra to both the picker and the viewer.
     */
    private int maxImageCount = 5;

    private AlertDialog successDialog;

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that creates
     * the activity; result handling and the delayed draft restore go through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    // Stored text and image list are cleared as soon as success is reported,
                    // before the user confirms the dialog.
                    clearDraft();
                    hideLoading();
                    AlertDialog.Builder db = new AlertDialog.Builder(FeedbackActivity.this);
                    successDialog = db.create();
                    View settingDialog = View.inflate(FeedbackActivity.this,
                            R.layout.successfull, null);
                    successDialog.setView(settingDialog);
                    // Not cancelable, so the user has to press the button, which also ends the
                    // screen.
                    successDialog.setCancelable(false);
                    Button button = (Button)settingDialog.findViewById(R.id.button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            successDialog.dismiss();
                            clearDraft();
                            // The stored phone number is read again as the key of the draft record
                            // to delete.
                            phoneNumber= PreferenceUtils.getEncryptedString(FeedbackActivity
                                    .this, "phonenumber");
                            //删除草稿箱中的记录
                            RecordDao.getInstance(FeedbackActivity.this).deleteLedger(phoneNumber,4);
                            FeedbackActivity.this.finish();
                        }
                    });
                    successDialog.show();
                    break;
                case 601:
                    Toast.makeText(FeedbackActivity.this, "\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    break;
                case 602:
                    // 602 and 700 only hide the loading indicator.
                    hideLoading();
                    break;
                case 603:
                    Toast.makeText(FeedbackActivity.this, "\u672a\u68c0\u6d4b\u5230\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    break;
                case 700:
                    hideLoading();
                    break;
            }
        }
    };

    /**
     * Started on a new thread only to post restoreDraft back through uiHandler 300 ms later, so
     * restoreDraft itself runs on uiHandler's thread, where it may touch views.
     */
    Runnable loadImagesTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreDraft();
                }
            }, 300);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Writes a shared static in Constants that any other code reading it will see.
        Constants.DEFAULT_TYPE = "1";
        bindViews();
        bindListeners();
        new Thread(loadImagesTask).start();
    }

    /**
     * Rebuilds the image grid from the stored list, and restores the saved draft text if one
     * exists for this phone number.
     */
    private void restoreDraft() {
        refreshImageList();
        // imageAdapter is created only here, so onActivityResult relies on restoreDraft having
        // already run.
        imageAdapter = new ImageGridAdapter(this, imageList, 9);
        imageGrid.setAdapter(imageAdapter);
        String  phoneno = PreferenceUtils.getEncryptedString(this, "phonenumber");
        EditLedgerBean editLedgerBean = RecordDao.getInstance(this).getLedger(phoneno, 4);
        if(editLedgerBean!=null){
            bodyEdit.setText(editLedgerBean.getRemark());
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        imageHintView = (TextView) findViewById(R.id.tv_imgs_hint);
        submitButton = (Button) findViewById(R.id.tv_right);
        bodyEdit = (FeedbackEditText) findViewById(R.id.fet_body);
        bodyEdit.setHint("\u8bf7\u8f93\u5165\u95ee\u9898\u63cf\u8ff0(\u4e0d\u5c11\u4e8e5\u4e2a\u5b57)");
        imageGrid = (MyGridView) findViewById(R.id.gv_imgs);

        titleView.setText("\u610f\u89c1\u53cd\u9988");
        submitButton.setText("\u63d0\u4ea4");
        submitButton.setVisibility(View.VISIBLE);
        // Submit starts grey and disabled until the text listener sees at least 5 characters.
        submitButton.setTextColor(0xFF999999);
        submitButton.setEnabled(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // A position equal to the image count is the slot after the last image.
                if (position == imageList.size()) {
                    // 点击+号添加图片
                    Intent intent = new Intent(FeedbackActivity.this, ImagePickerActivity.class);
                    intent.putExtra("from", maxImageCount);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE);
                } else {
                    // 非+号的点击跳转到查看大图，传递点击图片的下标
                    Intent intent = new Intent(FeedbackActivity.this, SeeImageActivity.class);
                    intent.putExtra("current_img_position", position);
                    intent.putExtra("from", maxImageCount);
                    startActivityForResult(intent, SEE_IMAGE);
                }
            }
        });
        bodyEdit.setOnTextChangeListener(new FeedbackEditText.OnTextChangeListener() {
            @Override
            public void onTextChange() {
                // 少于5个字不能提交
                if(bodyEdit.getText().length()<5){
                    submitButton.setTextColor(0xFF999999);
                    submitButton.setEnabled(false);
                } else{
                    submitButton.setTextColor(0xFFFFFFFF);
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 返回格式化后的当前时间
     *
     * @return
     */
    public String getFormattedTime() {
        // Formats the current time as year, month, day, hour and minute, with the pattern's
        // literal separators.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
        String format = simpleDateFormat.format(new Date());
        return format;
    }

    /**
     * 保存草稿到草稿箱
     */
    public void saveDraft() {
        // Deleting the old type-4 record before saving keeps at most one draft per phone number.
        EditLedgerBean editLedgerBean = new EditLedgerBean();
        editLedgerBean.setType(4);
        // Text is trimmed on save, so a draft of only spaces is stored as empty.
        editLedgerBean.setRemark(bodyEdit.getText().toString().trim());
        editLedgerBean.setPhone(PreferenceUtils.getEncryptedString(this, "phonenumber"));
        phoneNumber = PreferenceUtils.getEncryptedString(this, "phonenumber");
        RecordDao.getInstance(this).deleteLedger(editLedgerBean.getPhone(),4);
        RecordDao.getInstance(this).saveLedger(editLedgerBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The untrimmed text is sent; the empty check only catches an empty field, because
                // the button is already disabled below 5 characters.
                feedbackText = bodyEdit.getText().toString();
                if (!TextUtils.isEmpty(feedbackText)) {
                    showLoading();
                    submitFeedback();
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                }
                break;
            case R.id.btn_left:
                saveAndFinish();
                break;
        }
    }

    private boolean hasNoImages() {
        return imageList.isEmpty();
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        RequestParams params = new RequestParams(ApiUrls.saveUserFeedbackUrl);
        params.addParameter("trmnBrandNm", DeviceUtil.getBrand());
        params.addParameter("trmnModelNm", DeviceUtil.getModel());
        params.addParameter("cltptVerno", getVersionName());
        //当前意见类型- 02：意见建议
        params.addParameter("fdbkTypeCd", "02");
        params.addParameter("fdbkCntt", feedbackText);
        // This local list hides the field and is rebuilt from preferences, so the request carries
        // whatever image list is stored at send time. With no stored list, fdbkPicInfo is left
        // out.
        List<ImageBean> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "feedback_image_list"))) {
            imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "feedback_image_list"));
            params.addParameter("fdbkPicInfo", CommonUtils.toImageJson(imageList));
        }
        postRequest(params);
    }

    /**
     * 取app版本号
     *
     * @return
     */
    public String getVersionName() {
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        // Stays "1.0.0" if the package lookup fails.
        String versionName = "1.0.0";
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == CHOOSE_IMAGE) {
            refreshImageList();
            // The adapter needs the new list object because refreshImageList replaces imageList
            // instead of changing it.
            imageAdapter.images = imageList;
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == SEE_IMAGE && resultCode == DELETE_IMAGE) {
            refreshImageList();
            imageAdapter.images = imageList;
            imageAdapter.notifyDataSetChanged();
        }
    }

    public void refreshImageList() {
        if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "feedback_image_list"))) {
            imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(this, "feedback_image_list"));
            imageHintView.setText("\u5df2\u6dfb\u52a0" + imageList.size() + "\u5f20\u56fe\u7247");
            // With images present, loading is hidden 2 s later through message 700; with none, it
            // is hidden at once.
            uiHandler.sendEmptyMessageDelayed(700, 2000);
        } else {
            imageList = new ArrayList<>();
            hideLoading();
        }
    }

    private void saveAndFinish() {
        //保存草稿箱
        saveDraft();
        finish();
    }

    @Override
    public void onBackPressed() {
        // 返回的时候更新草稿箱
        saveAndFinish();
    }

    /**
     * Cached stored phone number, refreshed by saveDraft and by the success button before it
     * deletes the draft record.
     */
    private String phoneNumber = "";

    /**
     * Setup is done directly in onCreate, so these inherited hooks stay empty.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String json) {
        Gson gson = new Gson();
        FeedbackResultBean beanResult = gson.fromJson(json, FeedbackResultBean.class);
        LogUtil.i(beanResult.toString());
        if (beanResult.getBean().getFlag().equals("1") ||
                beanResult.getBean().getRtnMsg().equals("\u6570\u636e\u64cd\u4f5c\u6210\u529f")) {
            uiHandler.obtainMessage(600).sendToTarget();
        } else {
            uiHandler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * 清空草稿箱
     */
    private void clearDraft() {
        PreferenceUtils.putEncryptedString(this, "feedback_content", "");
        PreferenceUtils.putEncryptedString(this, "feedback_image_list", "");
    }

}
