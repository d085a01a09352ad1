/*
 * Shows either the work-status detail or the low-income detail for one person, chosen by the
 * "title" extra. With the title "务工状况", initView shows the work layout and turns the province,
 * city and county codes into names through RecordDao, then joins them into the address. With
 * "低保人口" it shows the low-income layout with the standard and amount as passed. Any other title
 * leaves both layouts as the layout file sets them, and initData and handleResponse do nothing
 * because all data arrives in the intent.
 */
package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.StringUtils;

/**
 * 精准扶贫人口务工状况和低保人口属性详情页
 */
public class PoorWuGongDiBaoDetail extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;//后退按钮
    private TextView titleView;//标题

    private LinearLayout wugongLayout;//务工状态布局
    private TextView wugongNameView;//人员名字
    private TextView addressView;//务工地址

    private LinearLayout dibaoLayout;//低保人口布局
    private TextView dibaoNameView;//人员名字 低保
    private TextView standardView;//低保补助标准
    private TextView sumView;//低保人口补助金额

    private String pageTitle = "";
    private  String attributeValue = "";//不管务工还是低保 第一个传进来的都是名字，不用细分
    private String provinceCode = "";//省
    private String cityCode = "";//市
    private String countyCode = "";//县
    private String standard = "";//低保标准
    private String sum = "";//补助金额
    /**
     * These names stay "" when their code is missing, so that level adds nothing to the joined
     * address.
     */
    private String provinceName = "";//省
    private String cityName = "";//市
    private String countyName = "";//县


    @Override
    protected void initView() {
        setContentView(R.layout.a_poorwugongdibao_detail);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_title);
        wugongLayout = (LinearLayout) findViewById(R.id.ll_wugong);
        wugongNameView = (TextView) findViewById(R.id.tv_name_wugong);
        addressView = (TextView) findViewById(R.id.tv_address);
        dibaoLayout = (LinearLayout) findViewById(R.id.ll_dibao);
        dibaoNameView = (TextView) findViewById(R.id.tv_name_dibao);
        standardView = (TextView) findViewById(R.id.tv_biaozhun);
        sumView = (TextView) findViewById(R.id.tv_sum);

        pageTitle = getIntent().getStringExtra("title");
        titleView.setText(pageTitle);
        // The comparison is exact, so the title must equal the string the calling screen puts in
        // the "title" extra.
        if (pageTitle.equals("务工状况")) {
            wugongLayout.setVisibility(View.VISIBLE);
            attributeValue = getIntent().getStringExtra("name");
            wugongNameView.setText(attributeValue);

            // Each level is looked up only when its code is non-empty, so one missing code does
            // not block the others.
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("shengCode")))
            {
                provinceCode = getIntent().getStringExtra("shengCode");
                // The code is resolved to a record through the RecordDao instance, and its city
                // name is used for display.
                provinceName = RecordDao.getInstance(this).getCityByCode(provinceCode).getCityName();
            }

            if (StringUtils.isNotEmpty(getIntent().getStringExtra("shiCode")))
            {
                cityCode = getIntent().getStringExtra("shiCode");
                cityName = RecordDao.getInstance(this).getCityByCode(cityCode).getCityName();
            }

            if (StringUtils.isNotEmpty(getIntent().getStringExtra("xianCode")))
            {
                countyCode = getIntent().getStringExtra("xianCode");
                countyName = RecordDao.getInstance(this).getCityByCode(countyCode).getCityName();
            }

            // Joined with no separators: a province and a city with no county show as the two
            // names run together.
            addressView.setText(provinceName+cityName+countyName);
        } else if (pageTitle.equals("低保人口")) {
            dibaoLayout.setVisibility(View.VISIBLE);
            attributeValue = getIntent().getStringExtra("name");
            dibaoNameView.setText(attributeValue);

            // Standard and amount are shown as received, with no check for empty values.
            standard = getIntent().getStringExtra("biaozhun");
            sum =  getIntent().getStringExtra("sum");
            standardView.setText(standard);
            sumView.setText(sum);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled, and it closes the screen.
            case R.id.btn_title_left:
                finish();
                break;
        }
    }
}
