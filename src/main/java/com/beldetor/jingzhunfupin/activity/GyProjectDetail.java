package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.StringUtils;

/**
 * 公益项目详情. Opened from the public-welfare list and search (twinCount, pwProjNm, pwProjId,
 * pwprojDesc) and from help requests (pwProjId, pwProjNm). Shows the project and the number of
 * paired households, and its push button opens GyProjectTuiSongActivity with the project.
 */
public class GyProjectDetail extends BaseActivity implements View.OnClickListener {
    private String projectId;
    private String projectName;
    private String projectDesc;

    @Override
    protected void initView() {
        setContentView(R.layout.a_gyproject_detail);
        Intent intent = getIntent();
        projectId = intent.getStringExtra("pwProjId");
        projectName = intent.getStringExtra("pwProjNm");
        projectDesc = intent.getStringExtra("pwprojDesc");
        String twinCount = intent.getStringExtra("twinCount");
        ((TextView) findViewById(R.id.tv_name)).setText(projectName);
        ((TextView) findViewById(R.id.tv_desc)).setText(projectDesc);
        TextView countText = (TextView) findViewById(R.id.tv_twin_count);
        if (StringUtils.isNotEmpty(twinCount)) {
            countText.setText("结对贫困户 " + twinCount + " 户");
        } else {
            countText.setVisibility(View.GONE);
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        Button pushButton = (Button) findViewById(R.id.btn_push);
        pushButton.setOnClickListener(this);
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
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_push:
                Intent intent = new Intent(this, GyProjectTuiSongActivity.class);
                intent.putExtra("pwProjId", projectId);
                intent.putExtra("pwProjNm", projectName);
                intent.putExtra("pwprojDesc", projectDesc);
                startActivity(intent);
                break;
        }
    }
}
