/*
 * Lets the user pick one value from a list of coded options, then either saves it to the server
 * each time the selection changes or hands it back to the calling screen. The intent's "type"
 * extra chooses the title, the update URL and where the options come from: a fixed two-item pair,
 * a common-code list fetched by queryType, or the support-measure list. Every source fills the
 * shared choices list, and populateRadioButtons gives each button its list index as view id. That
 * lets the checked-change listener map a checked id straight back to its Single. Result-only types
 * never post; they return their pick through setResult when the user leaves by the back button or
 * the back key.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PoorLeavePoorBean;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 单选的页面
 */
public class SingleChoice extends BaseActivity {
    private RadioGroup radioGroup; //单选的RadioGroup组件
    private Button confirmButton;
    private TextView titleView; //标题
    private String selectedText = ""; //选中的RadioButton文字
    /**
     * Starts as "2", the code the publish-mode pairs give to 公开. populateRadioButtons resets it
     * for types 110 and 120 from the initial text, and every other type overwrites it when a
     * button is checked.
     */
    private String selectedCode = "2"; //选中的RadioButton的value
    private RequestParams requestParams; //请求参数
    /**
     * Set only for type bflx, where the whole Single goes back to the caller as a Serializable
     * extra; it stays null if nothing is checked.
     */
    private Single selectedSingle = null; //选中的单个单选RadioButton的泛型
    /**
     * Code returned for type zjzt under result code 2; it stays empty if no button is checked.
     */
    private String selectedStatusCode = ""; //选择的资金状态的code
    /**
     * Code returned for type pinkun under result code 3; it stays empty if no button is checked.
     */
    private String selectedPoorVillageCode = ""; //选中的是否是贫困村的code

    /**
     * Compared with equals in initData, the listener and both exit paths without a null check, so
     * the "type" extra must be present.
     */
    private String choiceType; //单选的种类
    /**
     * Never set for types 110, 120, pinkun, bflx and zjzt; none of these reaches submitChange.
     */
    private String url; //请求地址
    /**
     * At most one of this id and supportPersonId goes into a submit, and only when the other one
     * is empty.
     */
    private String privatePersonId; //贫困户的id
    private String supportPersonId; //帮扶人的id
    private ImageView backButton; //返回的按钮
    private String[] tokens;
    private String pendingValue;

    /**
     * Matched against option display names, not codes, to decide which button starts checked.
     */
    private String initialValue = ""; //初始进入时的值
    /**
     * Index i holds the option shown by the button with view id i. The loaders clear and refill
     * the list before building buttons.
     */
    private ArrayList<Single> choices = new ArrayList<>(); //所有可选的值
    /**
     * Sent to the common-code endpoint and also used as the key of the option list inside the
     * response's object.
     */
    private String queryType = ""; //查询的类型
    /**
     * Reassigned for each separator, so it only refers to the last one inflated.
     */
    private TextView separatorLine; //分隔线的TextView

    @Override
    protected void initView() {
        // Reads the four intent extras that drive the page; "data" holds the currently stored
        // display text, which is used to pre-select a button.
        setContentView(R.layout.singlechoice);
        choiceType = getIntent().getStringExtra("type");
        initialValue = getIntent().getStringExtra("data");
        privatePersonId = getIntent().getStringExtra("pvtpsnId"); //贫困户的id
        supportPersonId = getIntent().getStringExtra("sptpsnId"); //帮扶人的id
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        // Placeholder until a selection builds a request bound to url.
        requestParams = new RequestParams();
    }

    @Override
    protected void initData() {
        // Each branch sets the title and either fills choices locally and builds the buttons at
        // once, or records queryType and loads the options asynchronously. Types 2/r2, 3/r3 and
        // 4/r4 share code lists but post to different update URLs.
        if (choiceType.equals("h1")) { //是否公开
            Single sings = new Single("0", "否");
            Single single = new Single("1", "是");
            choices.add(sings);
            choices.add(single);
            titleView.setText("是否公开");
            // Fixed pair with codes "0" and "1"; the buttons are built right away, before the
            // listener below is attached.
            this.url = ApiUrls.partyHomeUpdateUrl; //地址
            populateRadioButtons();
        } else if (choiceType.equals("2")) { //性别
            queryType = "1805"; //类型
            titleView.setText("性别"); //标题
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("3")) { //民族
            titleView.setText("民族");
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            queryType = "1808";//类型
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("4")) { //文化程度
            titleView.setText("文化程度");
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            queryType = "1809"; //类型
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("5")) { //单位性质
            titleView.setText("单位性质");
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            queryType = "1004"; //类型
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("6")) { //隶属
            titleView.setText("单位隶属关系");
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            queryType = "1003"; //类型
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h2")) { //脱贫标志
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("脱贫标志");
            queryType = "1012";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h3")) { //识别标准
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("识别标准");
            queryType = "1801";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h4")) { //计划生育户类型
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("计划生育户");
            queryType = "1802";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h5")) { //贫困户属性
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("贫困户属性");
            queryType = "1803";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h6")) { //致贫原因
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("主要致贫原因");
            queryType = "1817";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h7")) { //房屋主要结构
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("房屋主要结构");
            queryType = "1402";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h8")) { //通电情况
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("通电情况");
            queryType = "1301";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h9")) { //饮水情况
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("饮水情况");
            queryType = "1304";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h10")) { //获取饮水存在的主要困难
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("获取饮水存在的主要困难");
            queryType = "1305";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h11")) { //厕所类型
            url = ApiUrls.partyHomeUpdateUrl; //地址
            titleView.setText("厕所类型");
            queryType = "1306";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("h12")) { //脱贫措施
            url = ApiUrls.partyHomeUpdateUrl; //地址
            // Uses its own endpoint instead of a queryType; the chosen measure's detail id is
            // later posted as supportMode.
            titleView.setText("脱贫措施");
            loadSupportMeasures(); //从服务端获取数据
        } else if (choiceType.equals("r1")) { //与户主关系
            url = ApiUrls.poorPersonUpdateUrl; //地址
            titleView.setText("与户主关系");
            queryType = "1807";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r2")) { //性别
            url = ApiUrls.poorPersonUpdateUrl; //地址
            titleView.setText("性别"); //标题
            queryType = "1805"; //类型
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r3")) { //民族
            titleView.setText("民族");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1808";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r4")) { //文化程度
            titleView.setText("文化程度");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1809";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r5")) { //在校学生
            titleView.setText("在校学生");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1810";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r6")) { //健康状态
            titleView.setText("健康状态");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1811";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r7")) { //参加城乡居民养老保险
            titleView.setText("参加城乡居民养老保险");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1816";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r8")) { //参加新型农村合作医疗
            titleView.setText("参加新型农村合作医疗");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1815";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r9")) { //务工状况
            titleView.setText("务工状况");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1813";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r10")) { //劳动能力
            titleView.setText("劳动能力");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1812";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("r12")) { //低保人口
            titleView.setText("低保人口");
            url = ApiUrls.poorPersonUpdateUrl; //地址
            queryType = "1814";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("7")) { //是否是党员
            titleView.setText("是否是党员");
            Single sings = new Single("0", "否");
            Single single = new Single("1", "是");
            choices.add(sings);
            choices.add(single);
            url = ApiUrls.cadreInfoUpdateUrl; //地址
            populateRadioButtons();
        } else if (choiceType.equals("110")) { //发布方式
            titleView.setText("发布方式");
            Single sings = new Single("2", "公开");
            Single single = new Single("1", "仅自己可见");
            choices.add(sings);
            choices.add(single);
            populateRadioButtons();
        } else if (choiceType.equals("120")) { //发布方式
            titleView.setText("发布方式");
            Single sings = new Single("2", "公开");
            Single single = new Single("1", "仅自己可见");
            choices.add(sings);
            choices.add(single);
            populateRadioButtons();
        } else if (choiceType.equals("pinkun")) { //是否为贫困村
            titleView.setText("是否为贫困村");
            Single sings = new Single("0", "否");
            Single single = new Single("1", "是");
            choices.add(sings);
            choices.add(single);
            populateRadioButtons();
        } else if (choiceType.equals("bflx")) { //帮扶类型
            // Shares queryType 1817 with h6, but the pick is handed back as a whole Single rather
            // than posted.
            titleView.setText("帮扶类型");
            queryType = "1817";
            loadChoices(); //从服务端获取数据
        } else if (choiceType.equals("zjzt")) { //资金状态
            titleView.setText("资金状态");
            queryType = "1834";
            loadChoices(); //从服务端获取数据
        }


        // Attached after fixed-list buttons are built, so their pre-check fires no callback. Lists
        // fetched from the server are built later, so pre-checking one of them runs this listener
        // and posts the initial value as if it had been tapped.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId doubles as the index into choices because populateRadioButtons gives
                // the i-th button id i.
                if (choiceType.equals("bflx")) { //帮扶类型
                    selectedSingle = choices.get(checkedId); //赋值
                    return; //返回
                }

                if (choiceType.equals("zjzt")) { //资金状态
                    selectedStatusCode = choices.get(checkedId).getCdVal(); //赋值
                    return; //返回
                }

                // No return here: pinkun goes on through the generic code path below and stops at
                // the result-only check before any submit.
                if (choiceType.equals("pinkun")) { //是否是贫困村
                    selectedPoorVillageCode = choices.get(checkedId).getCdVal(); //赋值
                }

                // The checked button's label is kept in selectedText.
                RadioButton currentRadioButton = (RadioButton) findViewById(checkedId);
                selectedText = currentRadioButton.getText().toString(); //选择的内容
                // h6 only stores the code here; its request is built in the second chain below.
                if (choiceType.equals("h6")) { //如果是致贫原因
                    selectedCode = choices.get(checkedId).getCdVal(); //赋值
                } else if(choiceType.equals("h2") || choiceType.equals("h1") || choiceType.equals("7") || choiceType.equals("r12") ||
                        choiceType.equals("r7") || choiceType.equals("r8")){
                    // For these flag types a fresh request bound to url carries one flag
                    // parameter. For example, checking 是 in type 7 gives checkedId 1 and code "1",
                    // which is posted as ccpFlag=1.
                    selectedCode = choices.get(checkedId).getCdVal(); //赋值
                    requestParams = new RequestParams(url);
                    if (choiceType.equals("h2")) { //脱贫标志
                        requestParams.addParameter("ovcpvtFlag", selectedCode);
                    }else if(choiceType.equals("h1")){ //是否公开
                        requestParams.addParameter("loginUserFlag", selectedCode);
                    }else if(choiceType.equals("r12")){ //低保人口
                        requestParams.addParameter("subalwPopltnFlag", selectedCode);
                    }else if(choiceType.equals("r7")){ //参加城乡居民养老保险
                        requestParams.addParameter("attdUrboisFlag", selectedCode);
                    }else if(choiceType.equals("r8")){ //参加新型农村合作医疗
                        requestParams.addParameter("attdNwtpRcmsFlag", selectedCode);
                    }else if(choiceType.equals("7")){ //是否是党员
                        requestParams.addParameter("ccpFlag", selectedCode);
                    }
                } else if (choiceType.equals("2") || choiceType.equals("r2")) {
                    // Both gender types post the code under the same parameter, genCd.
                    selectedCode = choices.get(checkedId).getCdVal(); //赋值
                    requestParams = new RequestParams(url);
                    if (choiceType.equals("2")) {
                        requestParams.addParameter("genCd", selectedCode);
                    } else {
                        requestParams.addParameter("genCd", selectedCode);
                    }
                } else if (choiceType.equals("6")) { //单位隶属关系
                    selectedCode = choices.get(checkedId).getCdVal(); //赋值
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("brnchSubdnRlCd", selectedCode);
                } else if(choiceType.equals("110") || choiceType.equals("120")){
                    // Publish modes only record the code; it is read when the page is left.
                    selectedCode = choices.get(checkedId).getCdVal(); //赋值
                }else {
                    // Remaining types only record the code here; the next chain attaches the field
                    // name that type edits.
                    selectedCode = choices.get(checkedId).getCdVal(); //值
                }

                if (choiceType.equals("3")) { //民族
                    // Second chain: each code-list type not handled above gets a fresh request to
                    // url with the code under its own field, replacing any request left from an
                    // earlier tap.
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("ethnicCd", selectedCode);
                } else if (choiceType.equals("4")) { //文化程度
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("cltrExtentCd", selectedCode);
                } else if (choiceType.equals("5")) { //单位性质
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("brnchNtrCd", selectedCode);
                } else if (choiceType.equals("h6")) { //致贫原因
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("cuspvtRsnCd", selectedCode);
                } else if (choiceType.equals("h3")) { //识别标准
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("idntifStdTypeCd", selectedCode);
                } else if (choiceType.equals("h4")) { //计划生育户
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("famplnTypeCd", selectedCode);
                } else if (choiceType.equals("h5")) { //贫困户属性
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("pvtpsnAttrCd", selectedCode);
                } else if (choiceType.equals("h7")) { //房屋主要结构
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("houseStrcCd", selectedCode);
                } else if (choiceType.equals("h8")) { //通电情况
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("powerConditionCd", selectedCode);
                } else if (choiceType.equals("h9")) { //饮水情况
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("drinkingConditionCd", selectedCode);
                } else if (choiceType.equals("h10")) { //获取饮水存在的主要困难
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("drinkingDiffCd", selectedCode);
                } else if (choiceType.equals("h11")) { //厕所类型
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("toiletTypeCd", selectedCode);
                } else if (choiceType.equals("h12")) { //脱贫措施
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("supportMode", selectedCode);
                } else if (choiceType.equals("r1")) { //与户主关系
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("hshldRlCd", selectedCode);
                } else if (choiceType.equals("r3")) { //民族
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("ethnicCd", selectedCode);
                } else if (choiceType.equals("r4")) { //文化程度
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("cltrExtentCd", selectedCode);
                } else if (choiceType.equals("r5")) { //在校学生
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("inschStdtCd", selectedCode);
                } else if (choiceType.equals("r6")) { //健康状态
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("healthStateCd", selectedCode);
                } else if (choiceType.equals("r9")) {//务工状况
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("wrkrsStateCd", selectedCode);
                } else if (choiceType.equals("r10")) { //劳动能力
                    requestParams = new RequestParams(url);
                    requestParams.addParameter("labrAbltCd", selectedCode);
                }

                //这些类型的结果返回给上个页面,不提交给服务端
                if(choiceType.equals("110") || choiceType.equals("120") || choiceType.equals("bflx")
                        || choiceType.equals("zjzt") || choiceType.equals("pinkun")){
                    // Leaves before any owner id is added or a request is sent; these types pass
                    // their value on when the page is closed.
                    return;
                }
                // An owner id is added only when exactly one of the two is non-empty. For example,
                // pvtpsnId "12" with no sptpsnId sends pvtpsnId=12, while having both set sends
                // neither.
                if (TextUtils.isEmpty(supportPersonId) && !TextUtils.isEmpty(privatePersonId)) {
                    requestParams.addParameter("pvtpsnId", privatePersonId);
                } else if (!TextUtils.isEmpty(supportPersonId) && TextUtils.isEmpty(privatePersonId)) {
                    requestParams.addParameter("sptpsnId", supportPersonId);
                }
                Logger.log("url:" + url);
                // Posts on every change of the checked button, so switching twice sends two
                // updates.
                submitChange(requestParams);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a result code per type before closing: 1 for bflx, 2 for zjzt, 3 for
                // pinkun, 9 for publish modes. Other types close without a result because their
                // change was already posted.
                if (choiceType.equals("bflx")) { //帮扶类型
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", selectedSingle);
                    intent.putExtras(bundle);
                    setResult(1, intent);
                } else if (choiceType.equals("zjzt")) { //资金状态
                    Intent intent = new Intent();
                    intent.putExtra("result", selectedStatusCode);
                    setResult(2, intent);
                } else if (choiceType.equals("pinkun")) { //是否是贫困村
                    Intent intent = new Intent();
                    intent.putExtra("result", selectedPoorVillageCode);
                    setResult(3, intent);
                }else if(choiceType.equals("110") || choiceType.endsWith("120")){
                    // finishWithSelectedCode sets result 9 and finishes; the finish call below
                    // then runs as well.
                    finishWithSelectedCode();
                }
                finish();
            }
        });
    }

    /**
     * 把单选的结果提交给服务端
     */
    private void submitChange(RequestParams params) {
        // The post is fire-and-forget. The user hears back when the response parses and its
        // flag is not "1", or when the network fails. Cancellations are ignored.
        x.http().post(params, new Callback.CommonCallback<String>() {
            // The response is not checked for an owner match or a selection change; only the flag
            // decides what the user sees.
            @Override
            public void onSuccess(final String response) {
                Logger.log("单选结果" + response);
                // A Handler created here is bound to the current thread's looper, so the parsing
                // runs after onSuccess returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects a "bean" object holding a "flag" string. A missing key
                            // throws a JSONException, which is only printed, so the user then sees
                            // nothing.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonBean = jsonObject.getJSONObject("bean");
                            String flag = jsonBean.getString("flag");

                            // Any flag other than "1", such as "0", is reported as a failed
                            // change; success shows no message.
                            if (!flag.equals("1")) {
                                ToastUtils.show(SingleChoice.this, "修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show the same failure text, and the checked button on
                // screen stays as it is.
                ToastUtils.show(SingleChoice.this, "修改失败");
                Logger.log("失败原因:" + ex.getMessage());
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
    public void onBackPressed() {
        // Sets the same per-type results as the back button before the default back handling
        // closes the page.
        if (choiceType.equals("bflx")) { //帮扶类型
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", selectedSingle);
            intent.putExtras(bundle);
            setResult(1, intent);
        } else if (choiceType.equals("zjzt")) { //资金状态
            Intent intent = new Intent();
            intent.putExtra("result", selectedStatusCode);
            setResult(2, intent);
        } else if (choiceType.equals("pinkun")) { //是否是贫困村
            Intent intent = new Intent();
            intent.putExtra("result", selectedPoorVillageCode);
            setResult(3, intent);
        }else if(choiceType.equals("110") || choiceType.endsWith("120")){
            finishWithSelectedCode();
        }
        super.onBackPressed();
    }

    /**
     * 把选中的发布方式返回给上个页面并关闭
     */
    public void finishWithSelectedCode() {
        // Result code 9 carries selectedCode: "2" for 公开 or "1" for 仅自己可见. If the user changed
        // nothing, it carries the value populateRadioButtons derived from the initial text.
        Intent intent = new Intent();
        intent.putExtra("result", selectedCode);
        setResult(9, intent);
        finish();
    }

    @Override
    protected void handleResponse(String response) {
        // Only logs; each request in this class handles its reply in its own callback.
        Logger.log("单选结果" + response);
    }


    /**
     * 向服务端发送请求,获取单选的选项
     */
    private void loadChoices() {
        // Posts queryType to the common-code endpoint; a successful reply maps that same queryType
        // to the option list inside its object.
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading indicator is hidden before parsing, so a parse failure still clears
                // it.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode"); //返回码
                    // Any returnCode other than "0" shows the server's returnMessage and leaves
                    // the choices unchanged.
                    if (!returnCode.equals("0")) { //不为0时显示返回的信息
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(SingleChoice.this, returnMessage);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("object");
                        // The list under object[queryType] is read as text and parsed by Gson into
                        // Singles; for example, queryType 1805 reads object["1805"].
                        String jsonString = object.getString(queryType);  //这个就是想拿的值
                        Gson gson = new Gson();
                        ArrayList<Single> beans = gson.fromJson(jsonString, new TypeToken<List<Single>>() {
                        }.getType());

                        // Clearing first makes index i match the i-th button built next.
                        choices.clear(); //先清空
                        choices.addAll(beans); //添加
                        populateRadioButtons(); //填充单选RadioButton
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure no buttons are built and the page stays empty apart from its title.
                ToastUtils.show(SingleChoice.this, "网络异常请稍后重试...");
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
     * 向服务端发送请求,获取脱贫措施的选项
     */
    private void loadSupportMeasures() {
        // No queryType is sent; this endpoint returns every support measure.
        RequestParams params = new RequestParams(ApiUrls.supportMeasuresUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode"); //返回码
                    if (!returnCode.equals("0")) { //不为0时显示返回的信息
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(SingleChoice.this, returnMessage);
                    } else {
                        // This endpoint puts the list under a top-level "beans" key instead of
                        // under object.
                        String jsonString = jsonObject.getString("beans");  //这个就是想拿的值
                        Gson gson = new Gson();
                        ArrayList<PoorLeavePoorBean> beans = gson.fromJson(jsonString, new TypeToken<List<PoorLeavePoorBean>>() {
                        }.getType());

                        //把转换的PoorLeavePoorBean 转换为Single
                        ArrayList<Single> list = new ArrayList<>();
                        // Each measure becomes a Single whose code is its detail id and whose
                        // label is its description, so the listener and the button builder treat
                        // it like any common code.
                        for (int i = 0; i < beans.size(); i++) {
                            list.add(new Single(beans.get(i).getSptmsDtlId(), beans.get(i).getSptmsDtlDesc()));
                        }

                        choices.clear(); //先清空
                        choices.addAll(list); //添加
                        populateRadioButtons(); //填充单选RadioButton
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(SingleChoice.this, "网络异常请稍后重试...");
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
     * 填充单选RadioButton
     */
    private void populateRadioButtons() {
        // Appends one button and one separator per option to the group and does not remove
        // children already there.
        for (int i = 0; i < choices.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.singchoice_item, null);
            // View id i equals the option's index, which the listener uses to look the option up
            // in choices.
            radioButton.setId(i);
            radioButton.setText(choices.get(i).getCmnCdValNm());
            radioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            separatorLine = (TextView) LayoutInflater.from(this).inflate(R.layout.text_singline, null);
            // Separators are inflated TextViews with no id set, 3 pixels high, placed between the
            // buttons inside the group.
            radioGroup.addView(separatorLine, RadioGroup.LayoutParams.MATCH_PARENT, 3);

            // Pre-checks by comparing the initial text with the display name, so an option whose
            // label differs from the stored text stays unchecked.
            if (StringUtils.isNotEmpty(initialValue) && initialValue.equals(choices.get(i).getCmnCdValNm())) {
                radioButton.setChecked(true); //默认选中
            }

            // For publish modes, an initial text ending in 公开 gives "2" and anything else gives
            // "1"; the same value is set on every pass of the loop.
            if(choiceType.endsWith("110") || choiceType.endsWith("120")){
                if(initialValue.endsWith("公开")){
                    selectedCode = "2";
                }else{
                    selectedCode = "1";
                }
            }

        }
    }
}
