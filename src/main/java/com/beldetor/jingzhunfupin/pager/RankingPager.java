/*
 * Fetches a ranking list through BasePage.loadData and shows it in a ListView. onResponse stores
 * the parsed beans in rankings and, when there is at least one entry, posts a new RankingAdapter
 * to the list. The adapter reads rankings directly, so each row's rank, avatar, name and count all
 * come from that one list.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PaiHangBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.village.BasePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 排行榜
 */

public class RankingPager extends BasePage {
    private ListView listView;
    /**
     * Replaced on each response; the adapter reads this field rather than a copy of its own.
     */
    private List<PaiHangBean.newBean> rankings;
    private Handler handler;
    private long imageLength;

    public RankingPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context,R.layout.paihang_pager,null);
        listView=view.findViewById(R.id.lv);
        handler=new Handler();
        initView();
        return view;
    }

    @Override
    public void initView() {
        loadData(new RequestParams(ApiUrls.rankingUrl));
    }

    @Override
    public void onResponse(String s) {
        rankings = new Gson().fromJson(s, PaiHangBean.class).beans;
        // An empty list leaves the ListView without an adapter.
        if (rankings.size()!=0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(new RankingAdapter());
                }
            });
        }
    }

    /**
     * Builds each row from the rankings entry at the same position.
     */
    private class RankingAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return rankings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View  view=View.inflate(context,R.layout.item_paihang_lv,null);
            ImageView image=view.findViewById(R.id.paihang_img);
            TextView mingci = view.findViewById(R.id.mingci_tv);
            // Rank is 1-based, so position 0 shows "1".
            mingci.setText(""+(position+1));
            // Positions 3 and up (ranks 4 onward) get the paihang2 background; the top three keep
            // the background set by the row layout.
            if (position>2){
                mingci.setBackgroundResource(R.drawable.paihang2);
            }
            TextView name=view.findViewById(R.id.name);
            TextView countTv=view.findViewById(R.id.taiczhang_count);
            ImageLoader.load(image,rankings.get(position).acctAvtrAddr.trim());
            name.setText(rankings.get(position).acctNm);
            countTv.setText("填写台账总份数"+rankings.get(position).num+"份");
            return view;
        }
    }

    private String encodeAssetToBase64() {
        StringBuffer sb = new StringBuffer();
        //把assets目录下的文件读取为内存中的流，（不是文件描述，不是内存在路径）
        try {
            InputStream is = context.getAssets().open("adb/loading_01.png");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/123123.jpg";
        imageLength=sb.length();
        Logger.log("buffer.length()" + sb.length());
        Logger.log("strBase64:" +  new String(android.util.Base64.encode(sb.toString().getBytes(),android.util.Base64.DEFAULT)));
        String base64 = Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
        Logger.log("enToStrstrBase64:" + base64);
        return base64;
    }
}
