/*
 * Provides one screen that both creates a village-situation record (type "0") and edits one (type
 * "1", loaded from the server by vlgsituId). The form collects a village, a poverty flag, template
 * groups with per-item values, a description, up to nine photos, a located address and a
 * visibility choice. Each picker opens another activity, and onActivityResult writes the picked
 * value into the shared villageBean, templates or photoList. Submitting sends nothing to the
 * server; it copies the form into the CunQingBean and hands it and the photo list to
 * CunQingDetial. photoList ends with an "add" placeholder and is also registered with the
 * PersonDataBean singleton.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.CasePhotoActivity;
import com.beldetor.jingzhunfupin.activity.edit.SingleChoice;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunQingAddEdit extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the picker screens. onActivityResult accepts each one only with the result
     * code that screen returns: 3 for village, poverty and template, and 9 for visibility.
     */
    private static final int REQUEST_VILLAGE = 10001;
    private static final int REQUEST_POVERTY = 10002;
    private static final int REQUEST_TEMPLATE = 10003;
    private static final int REQUEST_VISIBILITY = 10004;

    private ImageButton backButton;
    private LinearLayout submitLayout;

    private RelativeLayout villageLayout;
    private TextView villageText;
    private TextView povertyTypeText;

    private LinearLayout secretaryLayout;
    private TextView secretaryText;
    private TextView unitText;
    private TextView timeText;

    private RelativeLayout povertyLayout;
    private TextView povertyText;

    private NestedExpandaleListView templateList;
    private RelativeLayout templateTipLayout;
    private RelativeLayout templateLayout;

    private TextView countText;
    private EditText contentEdit;

    private TextView photoCountText;
    private MyGridView photoGrid;

    private TextView getLocationText;
    private TextView locationText;

    private RelativeLayout visibilityLayout;
    private TextView visibilityText;

    private PhotoAdapter photoAdapter;
    /**
     * Photos in grid order, with the placeholder last. The number of real photos is size - 1, and
     * the grid allows nine, so size reaches at most 10 through the grid's own checks.
     */
    private ArrayList<ImageBean> photoList = new ArrayList<ImageBean>();
    /**
     * Set in onCreate when the saved state holds a photo list. When true, onCreate reuses that list
     * instead of starting a new one.
     */
    private boolean restoring = false;
    private PopupWindow photoPopup;
    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;
    /**
     * Camera request code. The gallery picker uses 0, and its result is matched by result code 6.
     */
    private static final int REQUEST_CAMERA = 4;
    /**
     * Written by takePhoto just before the camera starts, and read back in onActivityResult to add
     * that file to the grid.
     */
    private String photoPath = "";

    private LocationClient locationClient;
    /**
     * A single listener instance is kept so stopLocationClient can unregister the same object that
     * startLocation registered.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    private String address;

    /**
     * Mode switch read from the intent: "0" creates a record and "1" edits an existing one. It
     * stays "0" when the intent has no non-empty "type" extra.
     */
    private String type = "0";
    private String vlgsituId = "";
    /**
     * In edit mode the whole object is replaced by the parsed server response, and villageBean and
     * templates are then taken from it.
     */
    private CunQingBean data = new CunQingBean();
    private CunQingBean.Bean villageBean = new CunQingBean.Bean();
    /**
     * Template groups shown in the expandable list. A group's status "1" marks it to be expanded
     * when the list is rebuilt after a template pick.
     */
    private ArrayList<CunQingBean.Moban> templates = new ArrayList<CunQingBean.Moban>();
    private TemplateExpandableAdapter templateAdapter;

    /**
     * The base class hooks here and below are left empty; all setup runs in onCreate and the two
     * network callbacks.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Server responses are handled in the callbacks inside loadVillageSituation and loadSecretary,
     * not here.
     */
    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cunqing_add);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        submitLayout = (LinearLayout) findViewById(R.id.ll_tijiao);
        submitLayout.setOnClickListener(this);

        villageLayout = (RelativeLayout) findViewById(R.id.rl_cunzhuang);
        villageLayout.setOnClickListener(this);
        villageText = (TextView) findViewById(R.id.tv_cunzhuang);
        povertyTypeText = (TextView) findViewById(R.id.tv_pffz);

        secretaryLayout = (LinearLayout) findViewById(R.id.ll_shuji);
        secretaryText = (TextView) findViewById(R.id.tv_shuji);
        unitText = (TextView) findViewById(R.id.tv_danwei);
        timeText = (TextView) findViewById(R.id.tv_time);

        povertyLayout = (RelativeLayout) findViewById(R.id.rl_pinkun);
        povertyLayout.setOnClickListener(this);
        povertyText = (TextView) findViewById(R.id.tv_pinkun);

        templateList = (NestedExpandaleListView) findViewById(R.id.list);
        templateList.setGroupIndicator(null);

        templateTipLayout = (RelativeLayout) findViewById(R.id.rl_mobantishi);
        templateLayout = (RelativeLayout) findViewById(R.id.rl_moban);
        templateLayout.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.tv_number);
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
                // Remaining characters are 2000 minus the current length, so 150 typed characters
                // show 1850.
                int inpuCount = 2000 - contentEdit.getText().toString().length();
                countText.setText("可输入" + inpuCount + "个字");
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the editor, the scrolling parent is told not to steal the
                // gesture, so the multi-line text can scroll itself. On ACTION_UP the parent may
                // intercept again. Returning false lets the EditText still handle the touch
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        photoCountText = (TextView) findViewById(R.id.tv_count);
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);

        getLocationText = (TextView) findViewById(R.id.tv_huoqu);
        locationText = (TextView) findViewById(R.id.tv_weizhi);

        visibilityLayout = (RelativeLayout) findViewById(R.id.rl_fangshi);
        visibilityLayout.setOnClickListener(this);
        visibilityText = (TextView) findViewById(R.id.tv_fangshi);

        restoring = savedInstanceState != null && savedInstanceState.getSerializable("photoList") != null;
        if (restoring) {
            photoList = (ArrayList<ImageBean>) savedInstanceState.getSerializable("photoList");
            // The restored list is a new object, so it is registered with the singleton again to
            // keep both references pointing at the same list.
            PersonDataBean.getInstance().setList_photos(photoList);
            restoring = false;
        } else {
            photoList.clear();
            // The last item of the photo list is always the "add" placeholder
            ImageBean imageBean = new ImageBean();
            imageBean.setNativepath("添加");
            photoList.add(imageBean);
            // The list is registered with PersonDataBean.
            PersonDataBean.getInstance().setList_photos(photoList);
        }

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With nine photos plus the placeholder, the placeholder sits at index 9. Tapping
                // it then shows the limit toast instead of opening the photo popup.
                if (photoList.size() == 10 && position == 9) {
                    ToastUtils.show(CunQingAddEdit.this, "最多添加9张");
                } else if (position == photoList.size() - 1) {
                    showPhotoPopup(CunQingAddEdit.this.getWindow().getDecorView());
                } else {
                    // Tapping any real photo removes it at once, with no confirmation. The grid
                    // gets a new adapter, and the count is recomputed: 4 photos (size 5) drop to
                    // size 4, leaving 9 - 3 = 6.
                    photoList.remove(position);
                    photoAdapter = new PhotoAdapter(CunQingAddEdit.this);
                    photoGrid.setAdapter(photoAdapter);
                    int size = photoList.size() - 1;
                    photoCountText.setText("(还可添加 " + (9 - size) + " 张)");
                }
            }
        });

        // Location permission is asked for at creation, before the user can start a location
        // request.
        requestLocationPermission();

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        // Create mode only shows the grid. It holds just the placeholder (9 remaining), or the
        // restored photos after a state restore.
        if (type.equals("0")) {
            photoAdapter = new PhotoAdapter(CunQingAddEdit.this);
            photoGrid.setAdapter(photoAdapter);

            int j = photoList.size() - 1;
            photoCountText.setText("(还可添加 " + (9 - j) + " 张)");
        } else if (type.equals("1")) {
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("vlgsituId"))) {
                vlgsituId = getIntent().getStringExtra("vlgsituId");
            }
            loadVillageSituation();
        }
    }

    /**
     * Public and static, so it can be set from outside this instance. The next onResume of this
     * activity clears it and closes the screen.
     */
    public static boolean exitFlag = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (exitFlag) {
            exitFlag = false;
            finish();
        }
    }

    /**
     * Posts vlgsituId and shows a loading indicator, which is hidden on both success and network
     * error. A returnCode of "0" fills the form. Any other code shows the server's returnMessage.
     * Malformed JSON is only printed, and the form stays empty.
     */
    private void loadVillageSituation() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.villageDetailUrl);
        requestParams.addParameter("vlgsituId", vlgsituId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(CunQingAddEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("returnCode").equals("0")) {
                        Gson gson = new Gson();
                        // The full response is parsed into CunQingBean so that its bean and object
                        // fields come from the same JSON.
                        data = gson.fromJson(result, new TypeToken<CunQingBean>() {
                        }.getType());
                        fillViews();
                    } else {
                        String returnMessage = json.getString("returnMessage");
                        ToastUtils.show(CunQingAddEdit.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Copies the loaded record into the views and makes villageBean and templates refer to the
     * loaded objects, so later edits change data directly.
     */
    private void fillViews() {
        villageBean = data.getBean();
        templates = data.getObject();
        // Town name, village name and village code must all be present. Only then is the location
        // button enabled and the secretary fetched. The secretary block stays hidden until
        // loadSecretary finds exactly one entry.
        if (StringUtils.isNotEmpty(villageBean.getTownNm()) && StringUtils.isNotEmpty(villageBean.getAdminVllgNm()) && StringUtils.isNotEmpty(villageBean.getAdminVllgCode())) {
            villageText.setText(villageBean.getTownNm() + " " + villageBean.getAdminVllgNm());
            getLocationText.setTextColor(getResources().getColor(R.color.newred));
            getLocationText.setEnabled(true);
            getLocationText.setOnClickListener(this);

            secretaryLayout.setVisibility(View.GONE);
            loadSecretary();
        }

        // Flag "0" and "1" map to the two labels; any other value leaves the text as it is. Submit
        // maps the labels back to the flag.
        if (StringUtils.isNotEmpty(villageBean.getPvrtVllgFlag())) {
            if (villageBean.getPvrtVllgFlag().equals("0")) {
                povertyText.setText("否");
            } else if (villageBean.getPvrtVllgFlag().equals("1")) {
                povertyText.setText("是");
            }
        }

        // Every loaded group is marked status "1" and expanded. The expand calls come after
        // setAdapter, because expandGroup works on the adapter's groups.
        if (templates.size() > 0) {
            templateTipLayout.setVisibility(View.GONE);
            templateList.setVisibility(View.VISIBLE);
            templateAdapter = new TemplateExpandableAdapter();
            templateList.setAdapter(templateAdapter);

            for (int i = 0; i < templates.size(); i++) {
                templates.get(i).setStatus("1");
                templateList.expandGroup(i);
            }
        }

        if (StringUtils.isNotEmpty(villageBean.getVlgsituDesc())) {
            contentEdit.setText(villageBean.getVlgsituDesc());
        }
        if (StringUtils.isNotEmpty(villageBean.getFileUrl())) {
            // The server lists files as a comma-separated string. Each is inserted just before
            // the placeholder, so the order is kept: "a,b" gives [a, b, placeholder].
            String[] images = StringUtils.split(villageBean.getFileUrl(), ",");
            for (int i = 0; i < images.length; i++) {
                ImageBean imageBean = new ImageBean();
                // The full server URL is stored as the path so Glide can show it over the network.
                // Submit later rewrites such paths to the local copy.
                imageBean.setNativepath(ApiUrls.fileBaseUrl + images[i]);
                photoList.add(photoList.size() - 1, imageBean);
                String fileName = StringUtils.getFileName(images[i]);
                File file = new File(Constants.FUPIN_DIR_PATH + fileName);
                // A download starts only when no file of that name exists yet in the local folder,
                // and submit relies on that same name.
                if (!file.exists()) {
                    ImageDownloader.loadImage(fileName, ApiUrls.fileBaseUrl + images[i], CunQingAddEdit.this);
                }
            }
        }
        // Rebuilt after the server photos are inserted. For example, three URLs give size 4 and
        // show 9 - 3 = 6 remaining.
        photoAdapter = new PhotoAdapter(CunQingAddEdit.this);
        photoGrid.setAdapter(photoAdapter);
        int j = photoList.size() - 1;
        photoCountText.setText("(还可添加 " + (9 - j) + " 张)");

        if (StringUtils.isNotEmpty(villageBean.getDtldAddr())) {
            locationText.setText(villageBean.getDtldAddr());
        }

        // Visibility code "1" and "2" map to the two labels. Submit converts the label back to the
        // code.
        if (StringUtils.isNotEmpty(villageBean.getVlgsituStsCd())) {
            if (villageBean.getVlgsituStsCd().equals("1")) {
                visibilityText.setText("仅自己可见");
            } else if (villageBean.getVlgsituStsCd().equals("2")) {
                visibilityText.setText("公开");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the photo list in the saved state so the next onCreate can restore it.
        restoring = true;
        // The list is stored under the same key that onCreate checks, so a recreated activity
        // keeps its chosen and downloaded photos.
        outState.putSerializable("photoList", photoList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back the exit dialog is shown and the key is consumed. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the generic two-button dialog layout with an exit question. Cancel only closes the
     * dialog, and confirm closes it and finishes the activity.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView content_textview = (TextView) dialog
                .findViewById(R.id.content_textview);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        Button sure_button = (Button) dialog.findViewById(R.id.sure_button);

        content_textview.setText("是否退出");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                CunQingAddEdit.this.finish();
            }
        });
    }

    /**
     * Touches that no child view consumes hide the soft keyboard for the description editor and
     * are always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                showExitDialog();
                break;
            case R.id.ll_tijiao:
                // Validation runs in order: village first, then description. The first empty one
                // shows a toast and stops the submit with no other change made.
                if (villageText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入村庄位置", Toast.LENGTH_SHORT).show();
                } else {
                    // The label is turned back into the flag. If the text is neither label, the
                    // bean keeps whatever flag it already had.
                    if (povertyText.getText().toString().equals("否")) {
                        villageBean.setPvrtVllgFlag("0");
                    } else if (povertyText.getText().toString().equals("是")) {
                        villageBean.setPvrtVllgFlag("1");
                    }

                    if (contentEdit.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入村情概况", Toast.LENGTH_SHORT).show();
                    } else {
                        villageBean.setVlgsituDesc(contentEdit.getText().toString());

                        if (visibilityText.getText().toString().equals("仅自己可见")) {
                            villageBean.setVlgsituStsCd("1");
                        } else if (visibilityText.getText().toString().equals("公开")) {
                            villageBean.setVlgsituStsCd("2");
                        }

                        // Only a new record gets the current account name and timestamp. An edit
                        // keeps the issuer and time loaded from the server.
                        if (type.equals("0")) {
                            villageBean.setIssuePrsnNm(PersonDataBean.getInstance().getAcctNm());
                            villageBean.setIssueTime(currentTime());
                        }

                        data.setBean(villageBean);
                        // An empty template list is not written, so data keeps whatever object
                        // list it already held.
                        if (templates.size() > 0) {
                            data.setObject(templates);
                        }

                        // For edits, photos that came from the server (paths containing
                        // ApiUrls.fileBaseUrl) are pointed at their local copy in
                        // FUPIN_DIR_PATH. The loop stops before the placeholder.
                        if (type.equals("1") && photoList.size() > 1) {
                            for (int i = 0; i < photoList.size() - 1; i++) {
                                // The path is changed inside photoList itself, so the grid and any
                                // saved state also use the local path afterwards.
                                if (photoList.get(i).getNativepath().contains(ApiUrls.fileBaseUrl)) {
                                    String fileName = StringUtils.getFileName(photoList.get(i).getNativepath());
                                    photoList.get(i).setNativepath(Constants.FUPIN_DIR_PATH + fileName);
                                }
                            }
                        }

                        // The detail screen receives the record as "data" and the photos,
                        // placeholder included, as "piclist", together with flag "0" and the
                        // current mode.
                        Intent intent = new Intent(this, CunQingDetial.class);
                        intent.putExtra("flag", "0");
                        intent.putExtra("type", type);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        bundle.putSerializable("piclist", photoList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_cunzhuang:
                startActivityForResult(new Intent(this, CunZhuangChoose.class), REQUEST_VILLAGE);
                break;
            case R.id.rl_pinkun:
                // SingleChoice gets the current label and the "pinkun" key. Its "result" extra
                // ("0" or "1") is handled under REQUEST_POVERTY.
                Intent intent = new Intent(this, SingleChoice.class);
                intent.putExtra("data", povertyText.getText().toString());
                intent.putExtra("type", "pinkun");
                startActivityForResult(intent, REQUEST_POVERTY);
                break;
            case R.id.rl_moban:
                Intent intent1 = new Intent(this, CunQingTemplateList.class);
                // Before the list opens, every current group is set to status "0". Their type
                // codes are joined as a comma list: codes A and B give "A,B,", and substring drops
                // the trailing comma. No "old" extra is sent when there are no templates.
                if (templates.size() > 0) {
                    String oldString = "";
                    for (int i = 0; i < templates.size(); i++) {
                        templates.get(i).setStatus("0");
                        oldString = oldString + templates.get(i).getDatumTypeCd() + ",";
                    }
                    intent1.putExtra("old", oldString.substring(0, oldString.length() - 1));
                }
                startActivityForResult(intent1, REQUEST_TEMPLATE);
                break;
            // This view has a click listener only after a village is known (from fillViews or a
            // village pick), so it is inert before that.
            case R.id.tv_huoqu:
                showLocationDialog();
                break;
            case R.id.rl_fangshi:
                Intent intent2 = new Intent(this, SingleChoice.class);
                intent2.putExtra("data", visibilityText.getText().toString());
                // Same chooser as the poverty flag, with the "110" key. Its answer comes back with
                // result code 9.
                intent2.putExtra("type", "110");
                startActivityForResult(intent2, REQUEST_VISIBILITY);
                break;
        }
    }

    /**
     * The popup is inflated once and reused on later calls. It fills the window, takes focus and
     * closes on outside touches; a background drawable is set because outside-touch dismissal
     * depends on one on older platform versions.
     */
    private void showPhotoPopup(View anchor) {
        if (photoPopup == null) {
            View contentView;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.work_pop_make_photo, null,
                    true);
            makePhotoBtn = (Button) contentView
                    .findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) contentView
                    .findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) contentView.findViewById(R.id.cancel);
            photoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(anchor, Gravity.TOP, 0, 0);

        // The button listeners are set again on every show. They replace the previous ones, so
        // each button still triggers a single action.
        makePhotoBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                takePhoto();
                photoPopup.dismiss();
            }
        });

        selectPhotoBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // One empty ProjectImage is added per photo already in the grid, so 3 photos give
                // 3 entries, and the list is put on the singleton before the picker starts. Picked
                // paths come back under result code 6.
                ArrayList<ProjectImage> cameraImage = new ArrayList<ProjectImage>();
                for (int i = 0; i < (photoList.size() - 1); i++) {
                    ProjectImage item1 = new ProjectImage();
                    cameraImage.add(item1);
                }
                PersonDataBean dataList = PersonDataBean.getInstance();
                dataList.setImageList(cameraImage);
                Intent intent = new Intent();
                intent.setClass(CunQingAddEdit.this, CasePhotoActivity.class);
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
     * Builds a file named after the current milliseconds under a "fupin" folder on external
     * storage. If the file is new, its folder is created; if it somehow exists, it is deleted
     * first. The camera is told to write there through EXTRA_OUTPUT, and photoPath remembers it
     * for the result.
     */
    public void takePhoto() {
        Intent localIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File vFile = new File(Environment.getExternalStorageDirectory() + "/fupin/", System.currentTimeMillis() + ".jpg");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        photoPath = vFile.getPath();
        Uri uriFile = Uri.fromFile(vFile);
        localIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        startActivityForResult(localIntent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful capture is inserted just before the placeholder, and the grid and remaining
        // count are refreshed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            ImageBean imageBean0 = new ImageBean();
            imageBean0.setNativepath(photoPath);

            photoList.add(photoList.size() - 1, imageBean0);
            photoAdapter = new PhotoAdapter(CunQingAddEdit.this);
            photoGrid.setAdapter(photoAdapter);
            int j = photoList.size() - 1;
            photoCountText.setText("(还可添加 " + (9 - j) + " 张)");
        }
        // The picker returns a comma-separated "paths" extra. Each path goes in before the
        // placeholder in the given order, and the grid is refreshed even when no paths came back.
        if (resultCode == 6 && requestCode == 0) {
            String imagePaths = data.getStringExtra("paths");
            if (StringUtils.isNotEmpty(imagePaths)) {
                String localPaths[] = imagePaths.split(",");
                for (int i = 0; i < localPaths.length; i++) {
                    ImageBean imageBeanSelect = new ImageBean();
                    imageBeanSelect.setNativepath(localPaths[i]);
                    photoList.add(photoList.size() - 1, imageBeanSelect);
                }
            }
            photoAdapter = new PhotoAdapter(CunQingAddEdit.this);
            photoGrid.setAdapter(photoAdapter);
            int j = photoList.size() - 1;
            photoCountText.setText("(还可添加 " + (9 - j) + " 张)");
        }

        // Each address level is overwritten only when its extra is non-empty, so a blank extra
        // keeps the earlier value in villageBean.
        if (resultCode == 3 && requestCode == REQUEST_VILLAGE) {
            if (StringUtils.isNotEmpty(data.getStringExtra("provCode"))) {
                villageBean.setProvCode(data.getStringExtra("provCode"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("provNm"))) {
                villageBean.setProvNm(data.getStringExtra("provNm"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("cityCode"))) {
                villageBean.setCityCode(data.getStringExtra("cityCode"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("cityNm"))) {
                villageBean.setCityNm(data.getStringExtra("cityNm"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("cntyCode"))) {
                villageBean.setCntyCode(data.getStringExtra("cntyCode"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("cntyNm"))) {
                villageBean.setCntyNm(data.getStringExtra("cntyNm"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("townCode"))) {
                villageBean.setTownCode(data.getStringExtra("townCode"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("townNm"))) {
                villageBean.setTownNm(data.getStringExtra("townNm"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("adminVllgCode"))) {
                villageBean.setAdminVllgCode(data.getStringExtra("adminVllgCode"));
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("adminVllgNm"))) {
                villageBean.setAdminVllgNm(data.getStringExtra("adminVllgNm"));
            }
            villageText.setText(villageBean.getTownNm() + " " + villageBean.getAdminVllgNm());

            // In create mode the location button is enabled only while no address has been found.
            // In edit mode it is always enabled again, so the address can be relocated for the new
            // village.
            if (type.equals("0")) {
                if (locationText.getText().toString().equals("")) {
                    getLocationText.setTextColor(getResources().getColor(R.color.newred));
                    getLocationText.setEnabled(true);
                    getLocationText.setOnClickListener(this);
                }
            } else if (type.equals("1")) {
                getLocationText.setTextColor(getResources().getColor(R.color.newred));
                getLocationText.setEnabled(true);
                getLocationText.setOnClickListener(this);
            }

            // The old secretary block is hidden until the lookup for the new village code answers.
            secretaryLayout.setVisibility(View.GONE);
            loadSecretary();
        }

        // Result "0" or "1" sets the matching label; anything else leaves the label unchanged.
        if (resultCode == 3 && requestCode == REQUEST_POVERTY) {
            if (StringUtils.isNotEmpty(data.getStringExtra("result"))) {
                String result = data.getStringExtra("result");
                if (result.equals("0")) {
                    povertyText.setText("否");
                } else if (result.equals("1")) {
                    povertyText.setText("是");
                }
            }
        }

        if (resultCode == 9 && requestCode == REQUEST_VISIBILITY) {
            if (StringUtils.isNotEmpty(data.getStringExtra("result"))) {
                String result = data.getStringExtra("result");
                if (result.equals("1")) {
                    visibilityText.setText("仅自己可见");
                } else if (result.equals("2")) {
                    visibilityText.setText("公开");
                }
            }
        }

        // Returned templates are appended to the existing ones. Groups already present were set to
        // status "0" when the list opened, so they come back collapsed. Only groups whose status
        // is "1" are expanded.
        if (resultCode == 3 && requestCode == REQUEST_TEMPLATE) {
            if (data.getSerializableExtra("data") != null) {
                templates.addAll((ArrayList<CunQingBean.Moban>) data.getSerializableExtra("data"));

                if (templates.size() > 0) {
                    templateTipLayout.setVisibility(View.GONE);
                    templateList.setVisibility(View.VISIBLE);
                    templateAdapter = new TemplateExpandableAdapter();
                    templateList.setAdapter(templateAdapter);

                    for (int i = 0; i < templates.size(); i++) {
                        if (templates.get(i).getStatus().equals("1")) {
                            templateList.expandGroup(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads templates directly, so a change to that list needs a notify or a new adapter. Group
     * and child ids are just their positions.
     */
    class TemplateExpandableAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return templates.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return templates.get(i).getChildren().size();
        }

        @Override
        public Object getGroup(int i) {
            return templates.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return templates.get(i).getChildren().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is never reused.
            View view = LayoutInflater.from(CunQingAddEdit.this).inflate(R.layout.group_moban_titile, null);
            TextView name = (TextView) view.findViewById(R.id.tv_firstname);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);
            LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
            name.setText(templates.get(groupPosition).getFirstLblNm());

            // The icon shows the group's current expanded state and is redrawn whenever the list
            // refreshes the group row.
            if (isExpanded) {
                imageView.setBackgroundResource(R.mipmap.icon_group_off);
            } else {
                imageView.setBackgroundResource(R.mipmap.icon_group_on);
            }

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured here is the one current when the row was built. The
                    // delete dialog removes the group at that index.
                    showDeleteTemplateDialog(groupPosition);
                }
            });
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows are also inflated fresh, so each new EditText gets exactly one watcher.
            View view = LayoutInflater.from(CunQingAddEdit.this).inflate(R.layout.group_moban_child, null);
            TextView name = (TextView) view.findViewById(R.id.tv_secondname);
            EditText number = (EditText) view.findViewById(R.id.et_number);

            CunQingBean.MobanDetail detail = templates.get(groupPosition).getChildren().get(childPosition);
            name.setText(detail.getLblNm());
            // The stored value is shown before the watcher is attached, so filling the field does
            // not write back into the model.
            if (StringUtils.isNotEmpty(detail.getMsreVal())) {
                number.setText(detail.getMsreVal());
            }

            // Each edit writes the typed text straight into the template item, so submit sends the
            // values without reading the views.
            number.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString();
                    templates.get(groupPosition).getChildren().get(childPosition).setMsreVal(value);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }
    }

    /**
     * Confirming removes the group at the given index and refreshes the list. When the last group
     * is removed, the hint row replaces the empty list.
     */
    private void showDeleteTemplateDialog(final int groupPosition) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView content_textview = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        Button sure_button = (Button) dialog.findViewById(R.id.sure_button);
        sure_button.setText("删除");

        content_textview.setText("是否删除该模板");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                templates.remove(groupPosition);
                templateAdapter.notifyDataSetChanged();

                if (templates.size() == 0) {
                    templateTipLayout.setVisibility(View.VISIBLE);
                    templateList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads photoList directly, so grid positions match the indices used by the grid's click
     * handler.
     */
    private class PhotoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return photoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoViewHolder holder = new PhotoViewHolder();

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
            ImageBean imageBean = photoList.get(position);
            // The placeholder is recognised by its marker path. It shows the add icon and no
            // delete badge.
            if (imageBean.getNativepath().equals("添加")) {
                holder.imageView.setBackgroundResource(R.mipmap.icon_case_add);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                // The path may be a local file or a server URL; Glide loads either kind.
                Glide.with(CunQingAddEdit.this.getApplicationContext())
                        .load(imageBean.getNativepath())
                        .into(holder.imageView);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class PhotoViewHolder {
            private ImageView imageView;
            private ImageView deleteView;
        }

    }

    /**
     * Asks the user to confirm they are at the selected village. Confirming shows the loading
     * indicator and starts location; the result hides it in onReceiveLocation.
     */
    private void showLocationDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView content_textview = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        Button sure_button = (Button) dialog.findViewById(R.id.sure_button);

        content_textview.setText("请您确保当前位置为" + villageBean.getAdminVllgNm());
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showLoading();
                startLocation();
            }
        });
    }

    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Coarse location is requested (request code 100), also after an earlier denial.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);
        }
    }

    public void startLocation() {
        // Each call stops any earlier client, then builds and registers a new LocationClient with
        // address lookup, POI list, GPS and bd09ll coordinates.
        stopLocationClient();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(100);
        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Safe to call repeatedly: it does nothing once the client has been cleared to null.
     */
    private void stopLocationClient() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the client does not outlive the activity.
        stopLocationClient();
        super.onDestroy();
    }

    /**
     * Hides the loading indicator on every callback. Only GPS or network fixes with a non-null
     * address are used; everything else shows a failure toast. The client is stopped only after a
     * usable address, so after a failure it stays registered.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            hideLoading();

            if (location == null) {
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    address = location.getAddrStr();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = location.getAddrStr();
                } else {
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (address == null) {
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The country prefix and any literal "null" text are removed, so "中国A市null"
                // becomes "A市".
                if (address.startsWith("中国")) {
                    address = address.replace("中国", "");
                }
                if (address.contains("null")) {
                    address = address.replace("null", "");
                }
                // The address is shown and stored in villageBean. The location button is greyed
                // out and disabled, so one fix per address is kept until a new village is chosen.
                locationText.setText(address);
                getLocationText.setTextColor(getResources().getColor(R.color.gray));
                getLocationText.setEnabled(false);
                villageBean.setDtldAddr(address);
                stopLocationClient();
            }
        }
    }

    /**
     * Formats the current time in the device's default zone with the pattern yyyy-MM-dd HH:mm, for
     * new records only.
     */
    public String currentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date());
    }

    /**
     * Posts the village code and fills the secretary block only when "beans" holds exactly one
     * entry. Each field is set only if present. Error, cancellation and a non-zero returnCode all
     * leave the block hidden.
     */
    private void loadSecretary() {
        RequestParams requestParams = new RequestParams(ApiUrls.memberFirScrtyInfoUrl);
        requestParams.addParameter("adminVllgCode", villageBean.getAdminVllgCode());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("returnCode").equals("0")) {
                        if (json.has("beans")) {
                            JSONArray jsonArray = json.getJSONArray("beans");
                            if (jsonArray.length() == 1) {
                                secretaryLayout.setVisibility(View.VISIBLE);

                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (jsonObject.has("acctNm")) {
                                    secretaryText.setText(jsonObject.getString("acctNm"));
                                }
                                if (jsonObject.has("ubtyBrnchNm")) {
                                    unitText.setText(jsonObject.getString("ubtyBrnchNm"));
                                }
                                if (jsonObject.has("bgnValidTime") && jsonObject.has("endValidTime")) {
                                    // Both times are reformatted from the yyyy-MM-dd HH:mm:ss
                                    // pattern to yyyy.MM.dd and joined with "-". If a time fails
                                    // to parse, its part is empty.
                                    timeText.setText(formatDate(jsonObject.getString("bgnValidTime")) + "-" + formatDate(jsonObject.getString("endValidTime")));
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts a full server timestamp to a date using dots. It returns an empty string when the
     * input does not match the yyyy-MM-dd HH:mm:ss pattern.
     */
    public String formatDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        try {
            Date d = simpleDateFormat.parse(time);
            SimpleDateFormat simple = new SimpleDateFormat("yyyy.MM.dd");
            s = simple.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
}
