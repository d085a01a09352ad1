/*
 * Lets the user pick several values from a server-provided code list and returns the picks to the
 * caller. onCreate reads the preselected names, the title and the code type from the intent; when
 * the code type is present, loadOptions fetches the list from allCmnCdUrl and showOptions fills
 * the CustomCheckBox, ticking options whose names appear in the preselection. Pressing finish
 * returns comma-joined ids and names with result code 1001.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.MultiBean;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  编辑贫困人员信息页	多选
 */

public class PoorEditMultiChoice extends BaseActivity implements View.OnClickListener {

    private ImageButton backbtn;
    private TextView    titleTv;
    private TextView    finishSingle;
    private CustomCheckBox checkbox;

    /**
     * Comma-separated option names, not codes, used only to preselect boxes; "A,B" ticks each
     * option whose name is exactly A or B.
     */
    private String          data;        //页面初始默认带数据
    private ArrayList<Single>   options = new ArrayList<>();
    /**
     * Sent as the request parameter and also used as the key under the response's object.
     */
    private String          queryType   = "";
    private String          title       = "";
    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String content) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_poor_edit_multichoice);

        data = getIntent().getStringExtra("data");          //页面默认带数据
        // Title must be read before findViews, which copies it into the title bar.
        title = getIntent().getStringExtra("title");
        queryType = getIntent().getStringExtra("queryType");

        findViews();
        // Without a queryType nothing is fetched, the checkbox list stays empty and finish can
        // only show the select-one prompt.
        if (StringUtils.isNotEmpty(queryType))
            loadOptions();
    }

    /** 联网加载数据*/
    private void loadOptions() {
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    // On returnCode "0" the array under object[queryType] replaces options before
                    // they are shown; any other code shows returnMessage and leaves options
                    // unchanged.
                    if(obj.getString("returnCode").equals("0")){
                        JSONObject object = obj.getJSONObject("object");
                        String typeStr = object.getString(queryType);
                        //需要将json字符串转化成ArrayList
                        ArrayList<Single> olists = new Gson().fromJson(typeStr, new TypeToken<List<Single>>(){}.getType());
                        options.clear();
                        options.addAll(olists);
                        showOptions();
                    }else{
                        String returnMsg = obj.getString("returnMessage");
                        ToastUtils.show(PoorEditMultiChoice.this,returnMsg);
                    }
                } catch (JSONException e) {
                    // A malformed body or missing key gets the same message as a failed request.
                    e.printStackTrace();
                    ToastUtils.show(PoorEditMultiChoice.this, "网络异常请稍后重试...");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorEditMultiChoice.this, "网络异常请稍后重试...");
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


    /** 添加选项和收取信息操作*/
    private void  showOptions(){
        List<Integer> selectedPosition = new ArrayList<>();

        ArrayList<MultiBean> checkboxs = new ArrayList<>();
        if((options !=null) && (options.size()>0)){
            for (int i = 0; i < options.size(); i++) {
                //CdVal--代码,CmnCdValNm--代码值名称.
                MultiBean multiBean = new MultiBean();
                // The id carries the code and the name the display text; only the name is matched
                // against data.
                multiBean.setId(options.get(i).getCdVal());
                multiBean.setName(options.get(i).getCmnCdValNm());
                checkboxs.add(multiBean);
                //默认的字符串中   包含 的数据
                if(StringUtils.isNotEmpty(data)){
                    // Matching compares whole names exactly, so a space around a name in data
                    // prevents its box from being ticked.
                    String[] seperate = data.split(",");  //先从data中分割字符串
                    for(int j=0;j<seperate.length;j++){
                        if(options.get(i).getCmnCdValNm().equals(seperate[j])){
                            selectedPosition.add(i);
                        }
                    }
                }
            }
        }
        checkbox.setCheckBoxs(checkboxs, selectedPosition);
    }

    /**初始化 view */
    private void findViews() {
        backbtn= (ImageButton) findViewById(R.id.btn_title_left);
        titleTv= (TextView) findViewById(R.id.tv_single_title);
        titleTv.setText(title);
        finishSingle= (TextView) findViewById(R.id.tv_single_finish);
        finishSingle.setOnClickListener(this);
        checkbox  = (CustomCheckBox) findViewById(R.id.checkbox);
        backbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.tv_single_finish:
                // For the fuel-type picker, recognised by its title text, more than three ticks
                // are refused and the screen stays open.
                if (title.equals("燃料类型") && checkbox.getSelectedBoxContents() != null) {
                    if (checkbox.getSelectedBoxContents().size() > 3) {
                        ToastUtils.show(this, "对不起，燃料类型选项应该不高于3项，请重新选择！");
                        return;
                    }
                }

                if((checkbox.getSelectedBoxContents()!=null )&&(checkbox.getSelectedBoxContents().size()>0)) {
                    Intent intent = new Intent();
                    String s = "";
                    String s2 = "";
                    for (int i = 0; i < checkbox.getSelectedBoxContents().size(); i++) {
                        // Both strings gain a leading comma per item that substring(1) removes
                        // afterwards: ids 01 and 03 build ",01,03" and return "01,03". Ids and
                        // names come from the same loop, so the caller can pair them by position.
                        s += ("," + checkbox.getSelectedBoxContents().get(i).getId());
                        s2 += ("," + checkbox.getSelectedBoxContents().get(i).getName());
                    }
                    intent.putExtra("ids", s.substring(1));
                    intent.putExtra("names", s2.substring(1));
                    // The caller must check for result code 1001 rather than RESULT_OK to read ids
                    // and names.
                    setResult(1001, intent);
                    finish();
                }else{
                    ToastUtils.show(this,"请至少选择一项");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without calling setResult, so the caller receives no ids or names.
        finish();
    }
}
