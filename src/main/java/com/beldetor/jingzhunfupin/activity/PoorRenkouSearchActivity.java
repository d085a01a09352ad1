/*
 * Collects search terms for the poverty list: name, home address and phone number. onCreate sets
 * the layout and looks up the views, then the search button copies the three inputs into static
 * fields of PoorRenkouSelectBean, sets its isOk flag and closes the screen, so the terms are
 * handed back through that shared static state rather than an activity result. The back button
 * closes the screen without touching those fields.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PoorRenkouSelectBean;
import com.beldetor.jingzhunfupin.util.Logger;

/**
 * 精准扶贫搜索页面
 */
public class PoorRenkouSearchActivity extends Activity {

    private ImageView backButton;//后退按钮
    private TextView titleView;//标题
    private TextView rightTextView;//右边文字
    private ImageView textButton;//右边的图标
    private ImageView rightButton;//右边的按钮

    private EditText nameEdit;//贫困人员姓名
    private EditText addressEdit;//家庭住址
    private EditText phoneEdit;//联系电话
    private Button searchButton;//搜索按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_renkou_search_activity);
        // initViews must run before setListeners, since it finds the search and back buttons that
        // get the listeners.
        initViews();

        initInputViews();

        setListeners();
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        textButton = (ImageView) findViewById(R.id.imgbtn_text);
        rightButton = (ImageView) findViewById(R.id.btn_right);

        titleView.setText("贫困人查询");
        // Both right-side icons of the title bar are hidden; rightTextView is looked up but left
        // as the layout sets it.
        textButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        searchButton = (Button)findViewById(R.id.poor_search_btn);

    }

    private void initInputViews(){
        nameEdit = (EditText)findViewById(R.id.poor_peoson_name_et);
        addressEdit = (EditText)findViewById(R.id.address_et);
        phoneEdit = (EditText)findViewById(R.id.phone_et);


    }

    private void setListeners(){
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed, so an empty box is stored as an empty string.
                PoorRenkouSelectBean.renkouName = nameEdit.getText().toString();
                PoorRenkouSelectBean.address = addressEdit.getText().toString();
                PoorRenkouSelectBean.phoneNumber = phoneEdit.getText().toString();
                // isOk marks that a search was submitted, so a reader of the bean can tell new
                // criteria from leftover ones.
                PoorRenkouSelectBean.isOk = true;
                // finish only schedules closing, so the log line below still runs.
                finish();
                Logger.log("搜索:"+PoorRenkouSelectBean.isOk+PoorRenkouSelectBean.renkouName+PoorRenkouSelectBean.address+PoorRenkouSelectBean.phoneNumber);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves isOk and the stored terms unchanged.
                finish();
            }
        });
    }


}
