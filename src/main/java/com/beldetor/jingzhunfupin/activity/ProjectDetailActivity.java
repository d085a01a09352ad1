/*
 * Shows one poverty-relief project fetched from the server and lets the user edit or delete it.
 * initView takes the project id from the intent extra "id" when the preference flag "isJiGuang" is
 * set, and otherwise from the Project held by PersonDataBean. onResume calls loadDetail on every
 * return to the foreground, which posts that id and fills the views from the response. The parsed
 * ProjectDetail is kept in a field and in PersonDataBean, and leaving the screen either clears the
 * flag and opens WorkMsgCenterActivity or copies summary fields back into PersonDataBean. Deletion
 * first asks for confirmation in a dialog, then posts the same id.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
import com.beldetor.jingzhunfupin.bean.ProjectDetail;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  <p>项目详情</p>
 */

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    /**
     * Labels filled only by loadDetail's success path; responsibleLabelText is a caption whose
     * wording changes with the project type, not a value field.
     */
    private TextView nameText,
            provinceText, townText, villageText,
            budgetText,
            benefitTypeText, benefitMeasureText,
            incomeText,
            fundStatusText,
            typeText, managerText,responsibleLabelText,
            statusText,
            startTimeText,
            recordCountText, contentText;

    /**
     * Both rows are clickable and are dispatched in onClick: incomeLayout opens the beneficiary
     * list and progressLayout closes this screen.
     */
    private RelativeLayout incomeLayout;
    private RelativeLayout progressLayout;

    /**
     * bottomLayout holds the edit and delete buttons and is shown together with divider only for
     * self-funded projects (type "4") in status "1" or "2".
     */
    private LinearLayout bottomLayout;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;
    private View divider;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_projectdetail);

        // When the flag is false, PersonDataBean must already hold a Project, because its id is
        // read here without a null check.
        if (PreferenceUtils.getBoolean2(ProjectDetailActivity.this, "isJiGuang")) {
            projectId = getIntent().getStringExtra("id");
        } else {
            projectId = PersonDataBean.getInstance().getProject().getProjId();
        }

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_name);
        provinceText = (TextView) findViewById(R.id.tv_sheng);
        townText = (TextView) findViewById(R.id.tv_zhen);
        villageText = (TextView) findViewById(R.id.tv_cun);
        budgetText = (TextView) findViewById(R.id.tv_money);

        benefitTypeText = (TextView) findViewById(R.id.tv_bftype);
        benefitMeasureText = (TextView) findViewById(R.id.tv_bfcuoshi);
        incomeLayout = (RelativeLayout) findViewById(R.id.rl_shouyi);
        incomeLayout.setOnClickListener(this);
        incomeText = (TextView) findViewById(R.id.tv_shouyi);

        fundStatusText = (TextView) findViewById(R.id.tv_moneystatus);

        typeText = (TextView) findViewById(R.id.tv_type);
        responsibleLabelText = (TextView)findViewById(R.id.tv_7);
        managerText = (TextView) findViewById(R.id.tv_people);
        statusText = (TextView) findViewById(R.id.tv_status);
        startTimeText = (TextView) findViewById(R.id.tv_starttime);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_jinzhanproject);
        progressLayout.setOnClickListener(this);
        recordCountText = (TextView) findViewById(R.id.tv_tiao);
        contentText = (TextView) findViewById(R.id.tv_content);

        divider = findViewById(R.id.line);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setOnClickListener(this);

        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Nothing is requested here, because the detail request runs from onResume instead.
     */
    @Override
    protected void initData() {

    }

    /**
     * Unused here, because both requests handle their replies in their own callbacks.
     */
    @Override
    protected void handleResponse(String response) {

    }

    /**
     * Reloading on every resume means changes made in ProjectAddActivity are shown when the user
     * comes back from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rules as the title-bar back button in onClick. finish() is
        // called first, and the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PreferenceUtils.getBoolean2(ProjectDetailActivity.this, "isJiGuang")) {
                PreferenceUtils.putBoolean(ProjectDetailActivity.this, "isJiGuang", false);
                Intent intent = new Intent(ProjectDetailActivity.this, WorkMsgCenterActivity.class);
                startActivity(intent);
            } else {
                // If no load has succeeded yet, projectDetail is null and the Project already in
                // PersonDataBean is left unchanged.
                if(projectDetail!=null) {
                    Project project = new Project();
                    project.setProjId(projectDetail.getProjId());
                    project.setProjNm(projectDetail.getProjNm());
                    project.setProjTypeCd(projectDetail.getProjTypeCd());
                    project.setProjStsCd(projectDetail.getProjStsCd());
                    project.setProjBrfDesc(projectDetail.getProjBrfDesc());
                    PersonDataBean.getInstance().setProject(project);
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadDetail() {
        // The spinner is hidden in onSuccess and onError, but not in onCancelled.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.projByIdUrl);
        params.addParameter("projId", projectId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A returnCode of "0" means the "bean" object holds the project; any other
                    // code only shows the server's returnMessage as a toast.
                    String returnCode = obj.getString("returnCode");
                    if (returnCode.equals("0")) {
                        Gson gson = new Gson();
                        String strusers = obj.getString("bean");
                        // This field is read later by the back handlers and by deleteProject to
                        // rebuild a Project summary.
                        projectDetail = gson.fromJson(strusers, ProjectDetail.class);

                        // Publishing the detail lets other screens opened from here read the same
                        // project through the singleton.
                        PersonDataBean.getInstance().setProjectDetail(projectDetail);

                        nameText.setText(projectDetail.getProjNm());

                        /*由项目所在的省市县来连成*/
                        provinceText.setText(projectDetail.getProvNm() + projectDetail.getCityNm() + projectDetail.getCntyNm());

                        /*乡镇级别和社区村级别的名称*/
                        townText.setText(projectDetail.getTownNm());
                        villageText.setText(projectDetail.getAdminVllgNm());

                        budgetText.setText(projectDetail.getProjBdgtTotalInvsAmt());

                        /*帮扶类型，可能多种，以逗号分隔，最多显示前三个*/
                        if (StringUtils.isNotEmpty(projectDetail.getHpsptTypeCd())) {
                            // Example: "A,B,C,D" gives "A、B、C...", while "A,B" gives "A、B" once
                            // the loop's trailing "、" is cut below.
                            String[] type = projectDetail.getHpsptTypeCd().split(",");
                            if (type.length > 3) {
                                benefitTypeText.setText(type[0] + "、" + type[1] + "、" + type[2] + "...");
                            } else {
                                String newbnfttypeName = "";
                                for (int ii = 0; ii < type.length; ii++) {
                                    newbnfttypeName += type[ii]+"、";
                                }
                                // Drops the last character, which is the "、" appended after the
                                // final entry.
                                String new2bnfttypename = newbnfttypeName.substring(0,newbnfttypeName.length()-1);
                                benefitTypeText.setText(new2bnfttypename);
                            }
                        }

                        /*帮扶措施：项目子类型名称*/
                        if (StringUtils.isNotEmpty(projectDetail.getProjChildTypeCdNm())) {
                            // When the child type name is empty, the text left from an earlier
                            // load stays.
                            benefitMeasureText.setText(projectDetail.getProjChildTypeCdNm());
                        }

                        /*收益人，可能有多个，最多显示前三个；类型为0002时取地区名称的第四段*/
                        String bnftname = "";
                        // At most three beneficiaries are listed, each followed by "、": the loop
                        // stops after index 2. For type "0002" a name contributes only its fourth
                        // space-separated part, e.g. "A B C D" gives "D", and a name with fewer
                        // than four parts contributes an empty string.
                        for (int i = 0; i < projectDetail.getBnftObj().size(); i++) {
                            bnftname += ((projectDetail.getBnftTypeCd().equals("0002"))
                                    ? (projectDetail.getBnftObj().get(i).getRegnName().split(" ").length > 3
                                    ? projectDetail.getBnftObj().get(i).getRegnName().split(" ")[3]
                                    : "") : (projectDetail.getBnftObj().get(i).getRegnName())) +  "、";
                            if (i==2){
                                break;
                            }
                        }
                        // With more than three beneficiaries, the last "、" is replaced by "...",
                        // so five names a–e give "a、b、c...". Otherwise the "、" is simply removed.
                        // The emptiness check keeps substring off an empty string when the list is
                        // empty.
                        if (projectDetail.getBnftObj().size()>3){
                            if(StringUtils.isNotEmpty(bnftname)){
                                bnftname = bnftname.substring(0, bnftname.length() - 1)+"...";
                            }
                        }else{
                            if(StringUtils.isNotEmpty(bnftname)){
                                bnftname = bnftname.substring(0, bnftname.length() - 1);
                            }
                        }
                        incomeText.setText(bnftname);

                        // A fund status code outside "01"–"05" leaves the label unchanged.
                        if (projectDetail.getFundStsCd().equals("01")) {
                            fundStatusText.setText("申请中");
                        } else if (projectDetail.getFundStsCd().equals("02")) {
                            fundStatusText.setText("已拨付");
                        } else if (projectDetail.getFundStsCd().equals("03")) {
                            fundStatusText.setText("使用中");
                        } else if (projectDetail.getFundStsCd().equals("04")) {
                            fundStatusText.setText("已用完");
                        } else if (projectDetail.getFundStsCd().equals("05")) {
                            fundStatusText.setText("已超额");
                        }

                        // Only type "4" uses the "项目责任人" caption; types "1"–"3" share "项目授权人".
                        if(projectDetail.getProjTypeCd().equals("1")) {
                            typeText.setText("国家专项项目");
                            responsibleLabelText.setText("项目授权人");
                        }else if(projectDetail.getProjTypeCd().equals("2")){
                            typeText.setText("社会项目");
                            responsibleLabelText.setText("项目授权人");
                        }else if(projectDetail.getProjTypeCd().equals("3")){
                            typeText.setText("行业项目");
                            responsibleLabelText.setText("项目授权人");
                        }else if(projectDetail.getProjTypeCd().equals("4")){
                            typeText.setText("自筹项目");
                            responsibleLabelText.setText("项目责任人");
                        }
                        managerText.setText(projectDetail.getProjRspderNm());

                        /*项目状态(1:启动 2:进行中 3:结束 4:失效 5:暂停 6:放弃 ） */
                        if (projectDetail.getProjStsCd().equals("1")) {
                            statusText.setText("项目启动");
                        } else if (projectDetail.getProjStsCd().equals("2")) {
                            statusText.setText("项目进行中");
                        } else if (projectDetail.getProjStsCd().equals("3")) {
                            statusText.setText("项目结束");
                        } else if (projectDetail.getProjStsCd().equals("4")) {
                            statusText.setText("项目失效");
                        }else if (projectDetail.getProjStsCd().equals("5")) {
                            statusText.setText("项目暂停");
                        }else if (projectDetail.getProjStsCd().equals("6")) {
                            statusText.setText("项目放弃");
                        }

                        // Longer values keep only their first 10 characters, such as the date part
                        // of a timestamp. Shorter or empty values are shown as they are.
                        if (StringUtils.isNotEmpty(projectDetail.getBgnDate()) && projectDetail.getBgnDate().length() > 10) {
                            startTimeText.setText(projectDetail.getBgnDate().substring(0, 10));
                        } else {
                            startTimeText.setText(projectDetail.getBgnDate());
                        }

                        // The record count is wrapped as "共N条".
                        recordCountText.setText("共" + projectDetail.getCount() + "条");
                        contentText.setText(projectDetail.getProjBrfDesc());

                        // Edit and delete are offered only for type "4" with status "1" or "2";
                        // every other combination hides the bar and its divider.
                        if (projectDetail.getProjTypeCd().equals("4")) {
                            if (projectDetail.getProjStsCd().equals("1")||projectDetail.getProjStsCd().equals("2")) {
                                divider.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                divider.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }else{
                            divider.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    } else {
                        String s = obj.getString("returnMessage");
                        ToastUtils.show(ProjectDetailActivity.this, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast and logs the message; the views keep any data
                // from an earlier load.
                ToastUtils.show(ProjectDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
     * Set once in initView and sent as "projId" by both loadDetail and deleteProject.
     */
    private String projectId;
    /**
     * Stays null until the first successful load, which the back handlers check before using it.
     */
    private ProjectDetail projectDetail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                // Same flow as the back key: with the flag set, the flag is cleared and the
                // message center is opened. Otherwise the loaded detail is copied into a fresh
                // Project so the previous screen sees current values.
                if (PreferenceUtils.getBoolean2(ProjectDetailActivity.this, "isJiGuang")) {
                    PreferenceUtils.putBoolean(ProjectDetailActivity.this, "isJiGuang", false);
                    Intent intent = new Intent(ProjectDetailActivity.this, WorkMsgCenterActivity.class);
                    startActivity(intent);
                } else {
                    if (projectDetail != null) {
                        Project project = new Project();
                        project.setProjId(projectDetail.getProjId());
                        project.setProjNm(projectDetail.getProjNm());
                        project.setProjTypeCd(projectDetail.getProjTypeCd());
                        project.setProjStsCd(projectDetail.getProjStsCd());
                        project.setProjBrfDesc(projectDetail.getProjBrfDesc());
                        PersonDataBean.getInstance().setProject(project);
                    }
                }
                finish();
                break;
            case R.id.rl_shouyi:
                // Opens the beneficiary list with no extras.
                Intent shouyiIntent = new Intent(ProjectDetailActivity.this, ProjectSyList.class);
                startActivity(shouyiIntent);
                break;
            case R.id.rl_jinzhanproject: {
                // Unlike the back button, this path never writes a Project into PersonDataBean; it
                // only clears the flag and opens the message center when needed, then closes.
                if (PreferenceUtils.getBoolean2(ProjectDetailActivity.this, "isJiGuang")) {
                    PreferenceUtils.putBoolean(ProjectDetailActivity.this, "isJiGuang", false);
                    Intent intent = new Intent(ProjectDetailActivity.this, WorkMsgCenterActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            }
            case R.id.ll_delete: {
                // The confirmation reuses the dialog_update_version layout and replaces its text
                // with the delete warning.
                final Dialog dialog = new Dialog(ProjectDetailActivity.this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                TextView content = (TextView) dialog.findViewById(R.id.content_textview);
                Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
                Button sure = (Button) dialog.findViewById(R.id.sure_button);

                content.setText("项目删除后，项目进度等信息也会一同删除，确认要删除该项目吗？");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the request starts, so the loading
                        // indicator shows on the activity itself.
                        dialog.dismiss();
                        deleteProject();
                    }
                });
                break;
            }
            case R.id.ll_edit: {
                Intent intent = new Intent(ProjectDetailActivity.this, ProjectAddActivity.class);
                // The edit screen gets flag "2". On return, onResume reloads the detail.
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            }
        }
    }

    private void deleteProject() {
        // Posts the same projId to the delete endpoint. Success is decided by two codes: the outer
        // returnCode and the inner bean.rtnCd.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteProjUrl);
        params.addParameter("projId", projectId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String returnCode = obj.getString("returnCode");
                    if (returnCode.equals("0")) {
                        JSONObject ob = obj.getJSONObject("bean");
                        String rtnCd = ob.getString("rtnCd");
                        // rtnCd "00" closes the screen and "02" shows a failure toast. Any other
                        // value does nothing beyond hiding the spinner.
                        if (rtnCd.equals("00")) {
                            // With the flag set, the flag is cleared and the message center is
                            // opened without a success toast.
                            if (PreferenceUtils.getBoolean2(ProjectDetailActivity.this, "isJiGuang")) {
                                PreferenceUtils.putBoolean(ProjectDetailActivity.this, "isJiGuang", false);
                                Intent intent = new Intent(ProjectDetailActivity.this, WorkMsgCenterActivity.class);
                                startActivity(intent);
                            }else{
                                ToastUtils.show(ProjectDetailActivity.this, "删除成功");
                                // projectDetail is dereferenced here without a null check, so this
                                // path assumes a detail load has already succeeded.
                                Project project = new Project();
                                project.setProjId(projectDetail.getProjId());
                                project.setProjNm(projectDetail.getProjNm());
                                project.setProjTypeCd(projectDetail.getProjTypeCd());
                                project.setProjStsCd(projectDetail.getProjStsCd());
                                project.setProjBrfDesc(projectDetail.getProjBrfDesc());
                                PersonDataBean.getInstance().setProject(project);

                                // Sets the static sNeedFinish on ProjectProgressManagerActivity to
                                // 1, but only on the path where the flag is not set.
                                ProjectProgressManagerActivity.sNeedFinish = 1;
                            }
                            finish();
                        } else if (rtnCd.equals("02")) {
                            ToastUtils.show(ProjectDetailActivity.this, "删除失败");
                        }
                    } else {
                        String s = obj.getString("returnMessage");
                        ToastUtils.show(ProjectDetailActivity.this, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike loadDetail, this failure path shows a toast but writes nothing to the
                // log.
                ToastUtils.show(ProjectDetailActivity.this, "网络异常请稍后重试...");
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
