/*
 * Builds a search form for poor households and passes the chosen filters to
 * HelpPoorSearchListActivity as a serialized HashMap under the data extra. Area and
 * return-to-poverty reasons come back from other activities through onActivityResult. Family size,
 * nature, identification standard and special mark are chosen on a wheel picker in a full-screen
 * popup. For the last three, onClick sets pickerType, requestOptions posts the code-table type,
 * and parseOptions fills the parallel options and optionLabels and opens the popup. Confirming
 * writes the code into searchParams. ID card, phone and name are validated and added only when
 * search is pressed.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingChoose;
import com.beldetor.jingzhunfupin.activity.edit.MultiSelectActivity;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PoorHuSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText nameEdit;
    private TextView reasonText;
    private LinearLayout areaLayout;
    private TextView areaText;
    private LinearLayout numberLayout;
    private TextView numberText;
    private LinearLayout idLayout;
    private EditText idEdit;
    private LinearLayout phoneLayout;
    private TextView phoneEdit;
    private LinearLayout signLayout;
    private TextView signText;
    private LinearLayout identifyLayout;
    private TextView identifyText;
    private LinearLayout natureLayout;
    private TextView natureText;
    private LinearLayout reasonLayout;
    private Intent intent;
    private ArrayList<Single> singleList;
    private Button searchButton;
    /**
     * Labels shown on the wheel; for picker types 1 to 3 each index matches the same index of
     * options, so a wheel position maps straight to a code.
     */
    private String[] optionLabels = null;
    /**
     * Which filter the open picker fills: 1 poverty nature, 2 identification standard, 3 special
     * mark, 4 family size. It is set in onClick before the popup or request starts and read again
     * when confirm is pressed.
     */
    private int pickerType = 0;
    private RelativeLayout rootLayout;
    /**
     * Mobile rule: exactly 11 digits, a 1 followed by 3 to 9 and eight more digits, so 13812345678
     * matches while 12812345678 does not.
     */
    private String mobilePattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
    /**
     * Used only for input starting with 0: 10 to 12 digits with no separators, so 01012345678
     * matches but 010-12345678 fails.
     */
    private String landlinePattern = "^(\\d{3,4}\\d{7,8})$";
    private HashMap<String, String> searchParams;
    private PopupWindow popupWindow;
    /**
     * Reason names joined with 、 for display; rebuilt from scratch on each multi-select result.
     */
    private String selectedLabels = "";
    /**
     * Label under the wheel's current position; reset to the first label each time a picker is
     * built.
     */
    private String selectedValue = "";
    /**
     * Code matching selectedValue, kept only for picker types 1 to 3; family size has no code and
     * sends the label itself.
     */
    private String selectedCode = "";
    /**
     * Code-table entries from the last parseOptions call; replaced on each request.
     */
    private ArrayList<Single> options;

    @Override
    protected void initView() {
        setContentView(R.layout.poor_search_activity);
        // The map is created once per activity. Picked filters stay in it across searches; the
        // text fields' keys are dropped at each search and put again only when filled.
        searchParams = new HashMap<>();
        // Listeners are attached here, so every tappable row routes to onClick by view id.
        findViews();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        areaLayout = (LinearLayout) findViewById(R.id.ll_area);
        areaLayout.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tv_area);
        numberLayout = (LinearLayout) findViewById(R.id.ll_number);
        numberLayout.setOnClickListener(this);
        numberText = (TextView) findViewById(R.id.tv_number);
        idLayout = (LinearLayout) findViewById(R.id.ll_id);
        idLayout.setOnClickListener(this);
        idEdit = (EditText) findViewById(R.id.et_id);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneLayout.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signLayout.setOnClickListener(this);
        signText = (TextView) findViewById(R.id.tv_sign);
        identifyLayout = (LinearLayout) findViewById(R.id.ll_shibei);
        identifyLayout.setOnClickListener(this);
        identifyText = (TextView) findViewById(R.id.tv_shibie);
        natureLayout = (LinearLayout) findViewById(R.id.ll_nature);
        natureLayout.setOnClickListener(this);
        natureText = (TextView) findViewById(R.id.tv_nature);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);
        reasonLayout.setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String responseJson) {

    }


    /**
     * Touches not taken by child views close the soft keyboard; returning true marks the event as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left://返回点击事件
                finish();
                break;
            case R.id.btn_search://搜索点击事件
                // The text filters are removed before validation, so a search stopped by a bad ID
                // or phone still leaves no stale value from those fields in the map.
                searchParams.remove("credNum");
                searchParams.remove("telnum");
                searchParams.remove("pvtpsnName");
                String idCard = idEdit.getText().toString().trim();
                // An empty ID field adds no filter; only a non-empty one must pass
                // CommonUtils.checkIdCard, whose result must equal ok.
                if (StringUtils.isNotEmpty(idCard)) {
                    String resultStr = CommonUtils.checkIdCard(idCard);
                    if (!resultStr.equals("ok")) {
                        ToastUtils.show(this, "请输入正确身份证号码");
                        return;
                    } else {
                        searchParams.put("credNum", idCard);
                    }
                }
                // The ID check runs first, so with both fields wrong only the ID message is shown
                // and the phone is never checked.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isNotEmpty(phone)) {
                    if (!isValidPhone(phone)) {
                        ToastUtils.show(this, "请输入正确手机号码");
                        return;
                    } else
                        searchParams.put("telnum", phone);
                }
                String name = nameEdit.getText().toString().trim();
                if (StringUtils.isNotEmpty(name))
                    searchParams.put("pvtpsnName", name);
                // A local named intent is declared here; its scope covers the rest of the switch
                // block, so the later cases assign to this local rather than the intent field.
                Intent intent = new Intent(this, HelpPoorSearchListActivity.class);
                Bundle bundle = new Bundle();
                // HashMap is Serializable, so the whole filter map travels as one extra under the
                // key data.
                bundle.putSerializable("data", searchParams);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_area://所属地区
                intent = new Intent(this, CunQingChoose.class);
                intent.putExtra("type", "1");
                // Request code 102 is matched in onActivityResult, which reads the displayed
                // address and the five region codes.
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_number://家庭人数
                pickerType = 4;
                // Fixed labels, so no request is needed; the last label is turned into 4 on
                // confirm.
                optionLabels = new String[]{"1", "2", "3", "大于3人"};
                showWheelPopup(v);
                break;
            case R.id.ll_sign://特殊标记人群
                pickerType = 3;//特殊标记人群
                // The string passed is the code-table type sent as queryType and also the key read
                // from the response object.
                requestOptions("1012");
                break;
            case R.id.ll_shibei://标识标准
                pickerType = 2;//标识标准
                requestOptions("1801");
                break;
            case R.id.ll_nature://贫困人口属性
                pickerType = 1;//贫困人口属性
                requestOptions("1803");
                break;
            case R.id.ll_reason://返贫原因
                intent = new Intent(this, MultiSelectActivity.class);
                intent.putExtra("type", "p1");
                // Request code 103 brings back the selected reasons as a list in the result extra.
                startActivityForResult(intent, 103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of returned data is checked, not resultCode, so any returned intent
        // carrying data updates the form.
        if (data != null)
            switch (requestCode) {

                case 102://选择所在地区
                    String adress = data.getStringExtra("data");
                    areaText.setText(adress);
                    // Each region level is copied from the dataSubmit bundle; a level absent from
                    // it is stored as null in the map.
                    Bundle bundle = data.getBundleExtra("dataSubmit");
                    searchParams.put("provCode", bundle.getString("provCode"));
                    searchParams.put("cityCode", bundle.getString("cityCode"));
                    searchParams.put("cntyCode", bundle.getString("cntyCode"));
                    searchParams.put("townCode", bundle.getString("townCode"));
                    searchParams.put("adminVllgCode", bundle.getString("adminVllgCode"));
                    break;

                case 103://多选返贫原因
                    String str = "";
                    selectedLabels = "";
                    ArrayList<Single> list = (ArrayList<Single>) data.getSerializableExtra("result");
                    // Single and many selections give the same shape: codes joined by commas and
                    // names by 、. For codes 01 and 03 the filter becomes 01,03; an empty list
                    // leaves an empty string, which is still put into the map.
                    if (list.size() == 1) {
                        str = list.get(0).getCdVal();
                        selectedLabels = list.get(0).getCmnCdValNm();
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            // str is empty only before the first item is added, so the first entry
                            // starts both strings without a leading separator.
                            if (!StringUtils.isNotEmpty(str)) {
                                str = list.get(i).getCdVal();
                                selectedLabels = list.get(i).getCmnCdValNm();
                            } else {
                                str = str + "," + list.get(i).getCdVal();
                                selectedLabels = selectedLabels + "、" + list.get(i).getCmnCdValNm();
                            }
                        }
                    }
                    reasonText.setText(selectedLabels);
                    searchParams.put("cuspvtRsnCd", str);
                    break;

                default:
                    break;
            }
    }

    private void showWheelPopup(View v) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        // The search button stays hidden while the picker is open, and it is made visible again
        // whenever the picker is dismissed.
        searchButton.setVisibility(View.INVISIBLE);
        // Dropping the old popup makes initWheelPopup build a fresh wheel from the current
        // optionLabels.
        if (popupWindow != null) {
            popupWindow = null;
        }
        // With no labels, for example an empty code table, no popup is built and nothing is shown.
        if (optionLabels != null && optionLabels.length > 0) {
            initWheelPopup(v);
        }
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }


    WheelView wheelView;

    private void initWheelPopup(View v) {
        // Presetting the first label and code means confirming without scrolling picks the first
        // item, matching setCurrentItem(0) below.
        selectedValue = optionLabels[0];

        if (pickerType >= 1 && pickerType <= 3) {
            selectedCode = options.get(0).getCdVal();
        }

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = menuInflater.inflate(R.layout.pop_progress, null, true);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_textview);
        TextView sureView = (TextView) view.findViewById(R.id.sure_textview);
        wheelView = (WheelView) view.findViewById(R.id.wheel);

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, optionLabels);//设置适配器
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCyclic(false);
        // The selection changes only when a scroll ends, through wheelListener.
        wheelView.addScrollingListener(wheelListener);
        wheelView.setVisibleItems(7);//一列显示多少行
        wheelView.setCurrentItem(0);//设置wheelView默认 滚动到第几个的方法
        // The popup is sized to the whole display, so it covers the form behind the picker.
        popupWindow = new PopupWindow(view, manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside touch lets a touch outside the content or
        // the back key dismiss the popup, and the dismiss listener then restores the search
        // button.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                searchButton.setVisibility(View.VISIBLE);
            }
        });
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);//居中
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.setVisibility(View.VISIBLE);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // pickerType decides which text view and which map key receive the choice; types 1
                // to 3 store the code, not the label.
                if (pickerType == 1) {
                    natureText.setText(selectedValue);
                    searchParams.put("pvtpsnAttrCd", selectedCode);
                } else if (pickerType == 2) {
                    identifyText.setText(selectedValue);
                    searchParams.put("idntifStdTypeCd", selectedCode);
                } else if (pickerType == 3) {
                    signText.setText(selectedValue);
                    searchParams.put("ovcpvtFlag", selectedCode);
                } else if (pickerType == 4) {
                    numberText.setText(selectedValue);
                    // The 大于3人 option is sent as 4; the other labels are already numbers and are
                    // sent as they are, so choosing 2 gives fmlyPrsnCnt=2.
                    if (StringUtils.isNotEmpty(selectedValue) && selectedValue.equals("大于3人"))
                        searchParams.put("fmlyPrsnCnt", "4");
                    else
                        searchParams.put("fmlyPrsnCnt", selectedValue);
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Shared by every popup built in initWheelPopup; it reads the wheelView field, which points to
     * the most recently built wheel.
     */
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedValue = optionLabels[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The wheel position indexes both optionLabels and, for coded pickers, options, which
            // is why parseOptions builds the two in the same order.
            int pos = wheelView.getCurrentItem();
            selectedValue = optionLabels[pos];

            if (pickerType >= 1 && pickerType <= 3) {
                selectedCode = options.get(pos).getCdVal();
            }
        }
    };

    private Object[] cachedItems;
    private ArrayList<Single> cachedSingles;
    private WheelView secondWheelView, thirdWheelView;
    private ArrayWheelAdapter wheelAdapter, secondAdapter;

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public boolean isValidPhone(String str) {
        Pattern pattern;
        Matcher matcher;
        // A leading 0 selects the landline rule and any other input must match the mobile rule, so
        // 02012345678 is judged as a landline and 13812345678 as a mobile number.
        if (str.startsWith("0")) {
            pattern = Pattern.compile(landlinePattern);
            matcher = pattern.matcher(str);
        } else {
            pattern = Pattern.compile(mobilePattern);
            matcher = pattern.matcher(str);
        }
        return matcher.matches();
    }

    private void requestOptions(final String queryType) {
        // The loading indicator is hidden in onFinished, which runs after success or error.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // parseOptions receives the same queryType to pick the list out of the response.
                parseOptions(result, queryType);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log(ex.getMessage());
                ToastUtils.show(PoorHuSearchActivity.this, "联网失败,请稍后重试...");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    private void parseOptions(String result, String type) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("returnCode");
            // Any returnCode other than 0 shows the server's returnMessage and opens no picker.
            if (!code.equals("0")) {
                ToastUtils.show(this, jsonObject.getString("returnMessage"));
            } else {
                JSONObject object = jsonObject.getJSONObject("object");
                // The list sits as a JSON array under the queryType key, for example the entry
                // named 1803 for the poverty nature table, and Gson maps it to Single entries.
                String json = object.getString(type);
                Gson gson = new Gson();
                options = gson.fromJson(json, new TypeToken<List<Single>>() {
                }.getType());
                optionLabels = new String[options.size()];
                for (int i = 0; i < options.size(); i++) {
                    optionLabels[i] = options.get(i).getCmnCdValNm();
                }
                // natureLayout only supplies the window token for the popup; the popup is centred,
                // so it appears the same for all three coded pickers.
                showWheelPopup(natureLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
