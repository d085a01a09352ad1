/*
 * Shows a read-only flag and its time, taken from the "flag" and "time" intent extras, and picks
 * the label for the time from the flag text; both the back icon and the back key close the screen.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.StringUtils;

public class TuoPinDetailActivity extends BaseActivity {

    private TextView timeView;
    private TextView flagView;
    private ImageView backView;
    private TextView timeFlagView;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String jsonResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tuopipn_detail);
        String time = getIntent().getStringExtra("time");
        String flag = getIntent().getStringExtra("flag");

        timeView = (TextView) findViewById(R.id.tv_time);
        flagView = (TextView) findViewById(R.id.tv_flag);
        backView = (ImageView) findViewById(R.id.iv_back);
        timeFlagView = (TextView) findViewById(R.id.tv_time_flag);

        flagView.setText(flag);
        timeView.setText(time);

        // Only these two flag texts get the first label; any other text, including an empty or
        // missing flag, gets the second.
        if (StringUtils.isNotEmpty(flag) && (flag.equals("未脱贫") || flag.equals("返贫") )){
            timeFlagView.setText("计划脱贫时间");
        }else {
            timeFlagView.setText("脱贫时间");
        }


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the back key only closes this screen.
        finish();
    }
}
