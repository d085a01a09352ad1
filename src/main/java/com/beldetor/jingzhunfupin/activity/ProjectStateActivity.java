/*
 * Shows a picker with five project states and returns the choice to the calling screen. onCreate
 * builds the view directly, binds the title and the back arrow, and registers this activity as the
 * click listener for every option. onClick turns the tapped option into result code 1 to 5 and
 * closes the screen. Leaving through the back arrow or the hardware back key closes it without
 * setting a result.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/** 项目状态  */
public class ProjectStateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView btnLeft;
    /**
     * The five option views are numbered state_1 to state_5, and their number is the result code
     * returned in onClick.
     */
    private TextView state_1;
    private TextView state_2;
    private TextView state_3;
    private TextView state_4;
    private TextView state_5;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The layout and all view lookups happen here rather than in the empty initView, so every
        // field is ready before the first click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_state);
        
      //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("项目状态");
        btnLeft = (ImageView)findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        state_1 = (TextView)findViewById(R.id.state_1);
        state_2 = (TextView)findViewById(R.id.state_2);
        state_3 = (TextView)findViewById(R.id.state_3);
        state_4 = (TextView)findViewById(R.id.state_4);
        state_5 = (TextView)findViewById(R.id.state_5);
        
        // Each option shares this activity's onClick, which tells them apart by view id.
        state_1.setOnClickListener(this);
        state_2.setOnClickListener(this);
        state_3.setOnClickListener(this);
        state_4.setOnClickListener(this);
        state_5.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    public void onClick(View v) 
    {
        // The result must be set before finish() so the caller receives it. For example, tapping
        // state_3 hands code 3 back.
        switch (v.getId()) 
        {
            case R.id.state_1:
                setResult(1);
                finish();
                break;
            case R.id.state_2:
                setResult(2);
                finish();
                break;
            case R.id.state_3:
                setResult(3);
                finish();
                break;
            case R.id.state_4:
                setResult(4);
                finish();
                break;
            case R.id.state_5:
                setResult(5);
                finish();
                break;
            // No setResult here, so the caller gets the activity's default result,
            // RESULT_CANCELED.
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /** 监听物理按键 **/
    @Override
    public void onBackPressed() {
        // The super call is skipped, so the back key just closes the screen the same way the back
        // arrow does.
        finish();
    }
}
