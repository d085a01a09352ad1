/*
 * Shows a ranking list. initView binds the layout views and makes the back image close the screen.
 * initData posts a request to the ranking URL. handleResponse parses the reply with Gson into
 * PaiHangBean and keeps its beans list in rankList. An empty list shows the empty layout and hides
 * the count layout; a non-empty list does the reverse and attaches PaiHangAdapter, which reads
 * rankList for every row.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PaiHangBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.indicate.TabPageIndicator;

import java.util.List;

import org.xutils.http.RequestParams;

//工作成效总排行
public class WorkEffecttwoActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private LinearLayout countLayout;
    private LinearLayout emptyLayout;

    private TabPageIndicator tabIndicator;
    private ListView listView;

    /**
     * Reassigned on every response, even to null. The adapter reads this field directly, so it
     * must be non-empty before PaiHangAdapter is attached.
     */
    private List<PaiHangBean.newBean> rankList;
    private Handler handler;
    private long lastTime;

    @Override
    protected void initView() {
        setContentView(R.layout.paihang_pager_two);
        // Created here so it is bound to the looper of the thread running initView; handleResponse
        // later posts the adapter assignment through it.
        handler = new Handler();

        listView = (ListView) findViewById(R.id.lv);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empory);
        countLayout = (LinearLayout) findViewById(R.id.ll_count);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);

        titleView.setText("排行");
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });
    }

    @Override
    protected void initData() {
        postRequest(new RequestParams(ApiUrls.rankingUrl));
    }


    @Override
    public void handleResponse(String jsonData) {
        PaiHangBean rankBean = new Gson().fromJson(jsonData, PaiHangBean.class); //使用第三方解析
        rankList = rankBean.beans;
        // A null beans list leaves both layouts as they were and attaches no adapter.
        if(rankList != null){
            if(rankList.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.GONE);
                countLayout.setVisibility(View.VISIBLE);

                // The adapter assignment is queued as a message on the handler's thread instead of
                // running inside this call, while the visibility changes above take effect at
                // once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new PaiHangAdapter());
                    }
                });
            }
        }

    }


    //排行展示控件
    private class PaiHangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(WorkEffecttwoActivity.this, R.layout.item_paihang_lv, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.paihang_img);
            TextView mingciTv = (TextView) view.findViewById(R.id.mingci_tv);
            // Rank is 1-based, so position 0 shows "1". Rows from position 3 on (rank 4 and below)
            // switch to the paihang2 background, while the first three keep the background from
            // item_paihang_lv.
            mingciTv.setText("" + (position + 1));
            if (position > 2) {
                mingciTv.setBackgroundResource(R.drawable.paihang2);
            }
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            TextView countTv = (TextView) view.findViewById(R.id.taiczhang_count);
            //图片和姓名
            if (rankList.get(position).acctAvtrAddr != null) {
                ImageLoader.load(imageView, rankList.get(position).acctAvtrAddr.trim());
            }
            if (StringUtils.isNotEmpty(rankList.get(position).acctNm)) {
                nameTv.setText(rankList.get(position).acctNm);
            } else {
                nameTv.setText("");
            }
            //台账数目
            if (StringUtils.isNotEmpty(rankList.get(position).num)) {
                countTv.setText("填写台账总份数" + rankList.get(position).num + "份");
            } else {
                countTv.setText("填写台账总份数0份");
            }

            return view;
        }
    }


}
