/*
 * Preview and submit step for a village-condition record, shared by the create and edit flows. The
 * "type" extra picks the source. "1" reads the draft from the CunqingNewEditBean singleton and its
 * images from the "CUNRONGCUNMAO" preference. Any other value reads CunqingBianjiBean and the
 * preference keyed by AppConstants.selectedVlgsituId. Submitting builds a multipart request from
 * that source plus the signed-in user's region codes. onResult reads the reply according to type:
 * on success it clears the draft state and returns to the main or work-collect screen. The header
 * image opens CunqingImgActivity on the matching list.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.CunqingNewEditBean;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.AppConstants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CunqingCunmaoYulan extends BaseActivity {
    private TextView titleView, countView, villageView,
            placeView, spareView, localView, timeView, sizeView;
    private Button rightButton;
    private ImageView leftButton, imageView, editImage, deleteImage;
    private String pendingKey;
    private List<String> pendingPaths = new ArrayList<>();
    private String userName = "";
    private String roleText = "";

    private LinearLayout editLayout;
    private String roleName;

    /**
     * Read once in initView. loadData and the submit listener branch on "1" versus anything else,
     * while onResult handles only "1" and "2".
     */
    String type;
    private RelativeLayout titleBar;
    List<ImageBean> images;

    @Override
    protected void initView() {
        setContentView(R.layout.cunqingcunmao_detial);
        type = getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.tv_title);
        sizeView = (TextView) findViewById(R.id.tv_size);
        countView = (TextView) findViewById(R.id.tv_count);
        villageView = (TextView) findViewById(R.id.tv_cun);
        placeView = (TextView) findViewById(R.id.tv_place1);
        localView = (TextView) findViewById(R.id.tv_local);
        timeView = (TextView) findViewById(R.id.tv_time);

        imageView = (ImageView) findViewById(R.id.img_view);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        editImage = (ImageView) findViewById(R.id.img_edit);
        deleteImage = (ImageView) findViewById(R.id.img_delect);
        rightButton = (Button) findViewById(R.id.tv_right);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void loadData() {
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText("预览");
        rightButton.setText("提交");
        // The role label comes from the signed-in user's account type, not from the record's
        // publisher.
        if (type.equals("1")) {
            villageView.setText(CunqingNewEditBean.getinstance().getAdminVllgCodeNm());
            roleName = getRoleName(PersonDataBean.getInstance().acctTypeCd);
            placeView.setText(CunqingNewEditBean.getinstance().getTownNm());
            // A missing account name prints as an empty string rather than "null".
            localView.setText((PersonDataBean.getInstance().getAcctNm() == null ? "" : PersonDataBean.getInstance().getAcctNm()) + " " + roleName);
            countView.setText(CunqingNewEditBean.getinstance().getVlgsituDesc());

            //村容村貌的图片
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingCunmaoYulan.this,"CUNRONGCUNMAO"));

        }else {
            villageView.setText(CunqingBianjiBean.getInstance().getAdminVllgCodeNm());
            roleName = getRoleName(PersonDataBean.getInstance().acctTypeCd);
            placeView.setText(CunqingBianjiBean.getInstance().getTownNm());

            if (PersonDataBean.getInstance().getAcctNm() == null) {
                userName = "";
            } else {
                userName = PersonDataBean.getInstance().getAcctNm();
            }
            localView.setText(userName + " " + roleName);
            countView.setText(CunqingBianjiBean.getInstance().getVlgsituDesc());
            images = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(CunqingCunmaoYulan.this,AppConstants.selectedVlgsituId));
        }
        // Only the first image is loaded, prefixed with ApiUrls.imageBaseUrl. An empty list hides
        // the header image and leaves the count text unset.
        if(images.size() > 0){
            Glide.with(this).load(ApiUrls.imageBaseUrl + images.get(0).getNativepath()).into(imageView);
            sizeView.setText("共"+images.size()+"张");
        }else {
            imageView.setVisibility(View.GONE);
        }
        // Shows the device's current time.
        timeView.setText(getCurrentTime());
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                RequestParams params;
                // New records go to the add endpoint without an id; edits post to the record
                // endpoint with vlgsituId.
                if (type.equals("1")) {
                    params = new RequestParams(ApiUrls.vlgsituAddUrl);
                    params.addBodyParameter("adminVllgCode", CunqingNewEditBean.getinstance().getAdminVllgCode());
                    params.addBodyParameter("vlgsituDesc", CunqingNewEditBean.getinstance().getVlgsituDesc());
                    params.addBodyParameter("vlgsituStsCd", CunqingNewEditBean.getinstance().getVlgsituStsCd());
                }else {
                    params = new RequestParams(ApiUrls.vlgsituUrl);
                    params.addBodyParameter("vlgsituId", CunqingBianjiBean.getInstance().getVlgsituId());
                    params.addBodyParameter("adminVllgCode", CunqingBianjiBean.getInstance().getAdminVllgCode());
                    params.addBodyParameter("vlgsituDesc", CunqingBianjiBean.getInstance().getVlgsituDesc());
                    params.addBodyParameter("vlgsituStsCd", CunqingBianjiBean.getInstance().getVlgsituStsCd());
                }
                // Each pending path becomes one "fileList" file part, so three paths send three
                // parts under the same name. A null or empty list sends none.
                if (type.equals("1")) {
                    if (CunqingNewEditBean.getinstance().getPendingPaths() != null) {
                        if (CunqingNewEditBean.getinstance().getPendingPaths().size() > 0) {
                            List<String> files = CunqingNewEditBean.getinstance().getPendingPaths();
                            for (int i = 0; i < files.size(); i++) {
                                params.addBodyParameter("fileList", new File(files.get(i)));
                            }
                        }
                    }
                } else {
                    if (CunqingBianjiBean.getInstance().getPendingPaths() != null) {
                        if (CunqingBianjiBean.getInstance().getPendingPaths().size() > 0) {

                            List<String> files = CunqingBianjiBean.getInstance().getPendingPaths();
                            for (int i = 0; i < files.size(); i++) {
                                params.addBodyParameter("fileList", new File(files.get(i)));
                            }
                        }
                    }
                }

                // Region codes come from the signed-in user's profile for both new and edited
                // records.
                params.addBodyParameter("provCode", PersonDataBean.getInstance().getProvCode());
                params.addBodyParameter("cityCode", PersonDataBean.getInstance().getCityCode());
                params.addBodyParameter("cntyCode", PersonDataBean.getInstance().getCntyCode());
                params.addBodyParameter("townCode", PersonDataBean.getInstance().getTownCode());
                // Multipart encoding is needed because the body carries File parts.
                params.setMultipart(true);
                sendRequest(params);
            }
        });

        // Viewer mode "2" reads the "CUNRONGCUNMAO" pref of a new record, mode "3" the edited
        // record's list under selectedVlgsituId, the same lists shown above.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CunqingCunmaoYulan.this, CunqingImgActivity.class);
                // Viewer mode "2" reads the "CUNRONGCUNMAO" preference of a new record. Mode "3"
                // reads the edited record's list under selectedVlgsituId. These are the same lists
                // shown above.
                intent.putExtra("type",type.equals("1") ? "2" : "3");
                startActivity(intent);
            }
        });

        //左上角返回按钮
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Maps the four known account type codes to labels; any other code gives an empty string, and
     * a null code throws.
     */
    public String getRoleName(String acctTypeCd) {
        roleText = "";
        if (acctTypeCd.equals("6001")) {
            roleText = "扶贫系统管理员";
        } else if (acctTypeCd.equals("7001")) {
            roleText = "党员";
        } else if (acctTypeCd.equals("8001")) {
            roleText = "第一书记";
        } else if (acctTypeCd.equals("5001")) {
            roleText = "帮扶干部";
        }
        return roleText;
    }

    @Override
    protected void onResult(String result) {
        // The "bean" object is read before branching, so a reply without it goes to the catch and
        // shows the data-error toast for either type. Type "1" judges the reply by bean.rtnCd,
        // type "2" by the top-level returnCode, and any other type gets no feedback.
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jsonObject = object.getJSONObject("bean");
            if (this.type.equals("1")) {
                String rtnCd = jsonObject.getString("rtnCd");
                // "00" clears the draft singleton fields, its picture list and the "CUNRONGCUNMAO"
                // preference, so the next new record starts empty. "02" reports that this village
                // already has a record.
                if (rtnCd.equals("00")) {
                    CunqingNewEditBean.getinstance().setAdminVllgCode("");
                    CunqingNewEditBean.getinstance().setVlgsituDesc("");
                    CunqingNewEditBean.getinstance().setVlgsituStsCd("");
                    CunqingNewEditBean.getinstance().setTownNm("");
                    CunqingNewEditBean.getinstance().setAcctTypeCd("");
                    CunqingNewEditBean.getinstance().setProvCode("");
                    CunqingNewEditBean.getinstance().setCityCode("");
                    CunqingNewEditBean.getinstance().setCntyCode("");
                    CunqingNewEditBean.getinstance().setTownCode("");
                    CunqingNewEditBean.getinstance().setAdminVllgCode("");
                    CunqingNewEditBean.getinstance().setVlgsituDesc("");
                    CunqingNewEditBean.getinstance().setVlgsituStsCd("");
                    CunqingNewEditBean.getinstance().setCntyNm("");
                    ToastUtils.show(this, "提交成功");
                    PersonDataBean.getInstance().getCunqingPicBeans().clear();
                    PreferenceUtils.putEncryptedString(CunqingCunmaoYulan.this,"CUNRONGCUNMAO","");
                    Intent intent = new Intent(this, MainActivity.class);
                    HelpPoorSelcetBean.isOk = true;
                    startActivity(intent);
                    finish();
                } else if (rtnCd.equals("02")) {
                    ToastUtils.show(this, "不能重复添加同一个村的村情村貌");
                } else {
                    ToastUtils.show(this, "提交失败");
                }
            } else if (this.type.equals("2")) {
                String rtnCode = object.getString("returnCode");
                // Success clears the edit singleton, its picture list and the image list stored
                // under selectedVlgsituId.
                if (rtnCode.equals("0")) {
                    CunqingBianjiBean.getInstance().setAdminVllgCode("");
                    CunqingBianjiBean.getInstance().setVlgsituDesc("");
                    CunqingBianjiBean.getInstance().setVlgsituStsCd("");
                    CunqingBianjiBean.getInstance().getCunqingPicBeans().clear();
                    CunqingBianjiBean.getInstance().setAcctTypeCd("");
                    CunqingBianjiBean.getInstance().setProvCode("");
                    CunqingBianjiBean.getInstance().setCityCode("");
                    CunqingBianjiBean.getInstance().setCntyCode("");
                    CunqingBianjiBean.getInstance().setTownCode("");
                    CunqingBianjiBean.getInstance().setAdminVllgCode("");
                    CunqingBianjiBean.getInstance().setVlgsituDesc("");
                    CunqingBianjiBean.getInstance().setVlgsituStsCd("");
                    CunqingBianjiBean.getInstance().setCntyNm("");
                    CunqingBianjiBean.getInstance().setAdminVllgCodeNm("");
                    CunqingBianjiBean.getInstance().setTownCodeNm("");
                    CunqingBianjiBean.getInstance().setAcctNm("");
                    ToastUtils.show(this, "修改成功");
                    PreferenceUtils.putEncryptedString(CunqingCunmaoYulan.this,AppConstants.selectedVlgsituId,"");
                    // fromWorkCollect decides where to return: the work-collect screen, or the
                    // main screen with HelpPoorSelcetBean.isOk set.
                    if (AppConstants.fromWorkCollect) {
                        startActivity(new Intent(this, WorkCollectActivity.class));
                        finish();
                    } else {
                        PreferenceUtils.putEncryptedString(CunqingCunmaoYulan.this,AppConstants.selectedVlgsituId,"");
                        Intent intent1 = new Intent(CunqingCunmaoYulan.this, MainActivity.class);
                        HelpPoorSelcetBean.isOk = true;
                        startActivity(intent1);
                        finish();
                    }
                } else {
                    ToastUtils.show(this, "修改失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(this, "返回数据异常");
        }
    }

    /**
     * Formats the device clock to minute precision using the default locale and time zone.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date());
    }

}
