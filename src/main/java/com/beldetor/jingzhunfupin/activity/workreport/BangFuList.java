/*
 * Shows a paged, letter-indexed list of helper cadres fetched from ApiUrls.cadreListUrl, and opens
 * a work-report page for the tapped person. initView wires the views and starts the first load.
 * onRefresh, the refresh button and a returning search reset start to 0 with isRefresh true, while
 * onLoadMore advances start by 10 with isRefresh false. loadData posts the filter fields plus
 * start and limit, then replaces or appends to beans, after which buildLetterIndex re-sorts beans
 * and rebuilds alphaIndexer. The adapter, the side letter bar and item clicks all read the shared
 * beans list and alphaIndexer, so their positions follow the sorted order.
 */
package com.beldetor.jingzhunfupin.activity.workreport;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.LetterListView;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BangFuList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.RefreshListener {
    private ImageButton ibBack;
    private LinearLayout llSearch;
    private RelativeLayout rlNoData;
    private Button btnRefresh;
    private XListView list;

    private LetterListView letterListView;
    
    private BangFuRenAdapter adapter;
    /**
     * Shared by the adapter, the letter index and item clicks; buildLetterIndex reorders it in
     * place, so row positions always refer to the sorted order, not the server order.
     */
    private ArrayList<BangFuRenBean> beans = new ArrayList<>();
    /**
     * Record offset sent to the server, kept in steps of 10 to match the fixed limit; e.g. after
     * two load-mores it is 20 and the request asks for records 20 to 29.
     */
    private int start = 0;
    /**
     * True when the next response should replace beans and may show the no-data panel; false when
     * it should be appended as a further page.
     */
    private boolean isRefresh = true;

    private HashMap<String, Integer> alphaIndexer = new HashMap<>();//存放存在的汉语拼音首字母和与之对应的列表位置

    /**
     * Filter values sent with every request; they are filled only from a search result in
     * onActivityResult and are otherwise empty strings.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String cntyCode = "";
    private String sptpsnNm = "";
    private String telNum = "";
    private String rlTypeCd = ""; //1001-帮扶干部  1008-驻村干部

    private static final int REQUEST_CODE_SEARCH = 10001;

    @Override
    protected void initView() {
        setContentView(R.layout.a_bangfulist);

        ibBack = (ImageButton) findViewById(R.id.btn_title_left);
        ibBack.setOnClickListener(this);

        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);

        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);

        list = (XListView) findViewById(R.id.list);
        // Both pull gestures start disabled; load-more is switched on only after a full page of 10
        // arrives, and pull-to-refresh is not enabled anywhere here, so refreshing comes from the
        // refresh button or a returning search.
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(false);
        list.setRefreshTime(getCurrentTime());
        list.setXListViewListener(this);
        list.setOnItemClickListener(this);


        letterListView = (LetterListView) findViewById(R.id.myLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no entry in alphaIndexer are ignored, so touching a letter that no
                // name starts with leaves the list where it is.
                if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    // The index holds positions in beans, so the list's header rows are added to
                    // reach the matching list row.
                    list.setSelection(position + list.getHeaderViewsCount());
                }
            }
        });


        // The first page is requested as a refresh so that it replaces beans and builds a fresh
        // adapter.
        isRefresh = true;
        start = 0;
        loadData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String resultStr) {

    }

    private void showList() {
        rlNoData.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        // Undoes the step taken by onLoadMore, so the next load-more asks for the same offset
        // again; e.g. a failed request at start 20 sets it back to 10, and the following
        // onLoadMore sends 20 again. On a refresh start is 0 and stays 0.
        if (start > 0) {
            start -= 10;
        }
        // A failed load-more keeps the rows already shown; only a failed refresh swaps the list
        // for the no-data panel.
        if (isRefresh) {
            rlNoData.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    private void finishLoading() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        start = 0;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        start += 10;
        isRefresh = false;
        loadData();
    }

    private void loadData() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.cadreListUrl);
        requestParams.addParameter("provCode", provinceCode);
        requestParams.addParameter("cityCode", cityCode);
        requestParams.addParameter("cntyCode", cntyCode);
        requestParams.addParameter("sptpsnNm", sptpsnNm);
        requestParams.addParameter("telNum", telNum);
        requestParams.addParameter("rlTypeCd", rlTypeCd);
        // Every request asks for a page of 10 starting at start; the 10 here must match the steps
        // in onLoadMore, showNoData and the page-size checks below.
        requestParams.addParameter("start", start + "");
        requestParams.addParameter("limit", "10");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Spinners are stopped first so they end whatever the outcome of the parsing
                // below.
                hideLoading();
                finishLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String returnCode = jsonObject.getString("returnCode");
                    if (returnCode.equals("0")) {
                        String beansStr = jsonObject.getString("beans");
                        // The "beans" field is read as a JSON string and parsed by Gson into
                        // BangFuRenBean objects by field name.
                        ArrayList<BangFuRenBean> beanList = new Gson().fromJson(beansStr, new TypeToken<List<BangFuRenBean>>() {}.getType());
                        // A page counts as data only when it is non-empty and its first entry's
                        // name is not the empty string; otherwise it is handled as an empty page.
                        if (beanList.size() > 0 && !beanList.get(0).getSptpsnNm().equals("")) {
                            showList();
                            if (isRefresh) {
                                beans.clear();
                                beans.addAll(beanList);
                                buildLetterIndex();
                                // A short page means there are no more records, so load-more is
                                // turned off; a full page of exactly 10 turns it on, and any other
                                // size leaves it as it was.
                                if (beanList.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (beanList.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                // A refresh builds a new adapter over the same beans list, while a
                                // load-more only notifies the existing one.
                                adapter = new BangFuRenAdapter(BangFuList.this);
                                list.setAdapter(adapter);
                            } else {
                                beans.addAll(beanList);
                                buildLetterIndex();
                                if (beanList.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (beanList.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page hides the list and empties beans; an empty later
                            // page keeps the list and only stops further load-more.
                            if (isRefresh) {
                                rlNoData.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                                beans.clear();
                            } else {
                                showList();
                                list.setPullLoadEnable(false);
                            }
                        }
                    } else {
                        // Any return code other than "0" shows the server's message and is treated
                        // like a failed load.
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(BangFuList.this, returnMessage);
                        showNoData();
                    }
                } catch (Exception e) {
                    // Parsing failures, including a missing field, fall back to the same no-data
                    // handling as a server error.
                    showNoData();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast(BangFuList.this, "网络异常请稍后重试...");
                hideLoading();
                finishLoading();
                showNoData();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Gives each bean a one-letter sort key and sorts beans in place. The whole list is re-sorted
     * after every page, so later pages mix into earlier letter groups. A missing or empty name
     * gets the key "#".
     */
    private void buildLetterIndex() {    // 建立字母索引表
        // On an empty list nothing runs, so alphaIndexer keeps whatever it held before.
        if (beans != null && beans.size() > 0) {
            alphaIndexer.clear();
            for (int i = 0; i < beans.size(); i++) {
                BangFuRenBean studentBean = beans.get(i);
                String name = studentBean.getSptpsnNm();
                if (name == null || name.length() == 0) {
                    studentBean.setSortKey("#");
                    continue;
                }
                // The key starts as the upper-cased first character; e.g. a name beginning with
                // "a" gets the key "A".
                String item = name.substring(0, 1).toUpperCase();
                // Matches a single character in the common CJK ideograph range; such a character
                // is replaced by what PinyinUtil returns for it, and the first character of that
                // becomes the key.
                Pattern p0 = Pattern.compile("[\u4e00-\u9fa5]");
                if (p0.matcher(item).matches()) {
                    item = PinyinUtil.getPinyin(beans.get(i).getSptpsnNm().charAt(0));
                }
                beans.get(i).setSortKey(item.substring(0, 1));
            }
            SortKeyComparator sortKeyComparator = new SortKeyComparator();
            Collections.sort(beans, sortKeyComparator);//将列表重新排序
            // After sorting, records the first index of each distinct key; e.g. keys A, A, B give
            // A to 0 and B to 2. getView relies on this to show a letter header only on the first
            // row of each group.
            String lastSortKey = "";
            for (int i = 0; i < beans.size(); i++) {
                if (!beans.get(i).getSortKey().equals(lastSortKey)) {
                    alphaIndexer.put(beans.get(i).getSortKey(), i);//存入新的首字母
                    lastSortKey = beans.get(i).getSortKey();
                }
            }
        }
    }

    // 添加比较器
    public class SortKeyComparator implements Comparator {

        @Override
        public int compare(Object ob1, Object ob2) {
            BangFuRenBean studentBean1 = (BangFuRenBean) ob1;
            BangFuRenBean studentBean2 = (BangFuRenBean) ob2;
            // Keys are compared with a collator for the Chinese locale; because Collections.sort
            // is stable, names sharing a key keep their previous relative order.
            Comparator cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(studentBean1.getSortKey(), studentBean2.getSortKey()); // 顺序输出
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_refresh:
                // The refresh button restarts from the first page with the current filters.
                start = 0;
                isRefresh = true;
                loadData();
                break;
            case R.id.ll_search:
                // The search screen's answer comes back through onActivityResult under
                // REQUEST_CODE_SEARCH.
                startActivityForResult(new Intent(BangFuList.this, WorkReportHelpSearch.class), REQUEST_CODE_SEARCH);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = "";
        // The click position is shifted by one before indexing beans, matching a single header row
        // ahead of the items. Only type codes 1001 and 1008 get a report URL; any other code
        // leaves url empty and WorkReport is still started.
        if (beans.get(position - 1).getSptpsnTypeCd().equals("1001")) {//帮扶干部
            url = ApiUrls.helperWorkReportPageUrl + beans.get(position - 1).getSptpsnId();
        } else if (beans.get(position - 1).getSptpsnTypeCd().equals("1008")) {//驻村干部
            url = ApiUrls.firstSecretaryWorkReportPageUrl + beans.get(position - 1).getSptpsnId();
        }

        Intent intent = new Intent(BangFuList.this, WorkReport.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //清空地区筛选的code等
        provinceCode = "";
        cityCode = "";
        cntyCode = "";
        sptpsnNm = "";
        telNum = "";
        rlTypeCd = "";
        // Filters are cleared on every return, so backing out of the search screen drops earlier
        // filters; only result code 3 for this request copies non-empty extras back, and the list
        // is reloaded from the first page either way.
        if (resultCode == 3 && requestCode == REQUEST_CODE_SEARCH) {
            if (StringUtils.isNotEmpty(data.getStringExtra("provinceCode"))) {
                provinceCode = data.getStringExtra("provinceCode");
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("cityCode"))) {
                cityCode = data.getStringExtra("cityCode");
            }
            // The search screen's "areaCode" extra fills the county filter.
            if (StringUtils.isNotEmpty(data.getStringExtra("areaCode"))) {
                cntyCode = data.getStringExtra("areaCode");
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("name"))) {
                sptpsnNm = data.getStringExtra("name");
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("phone"))) {
                telNum = data.getStringExtra("phone");
            }
            // The type label is mapped to its code; any other label leaves rlTypeCd empty.
            if (StringUtils.isNotEmpty(data.getStringExtra("type"))) {
                if (data.getStringExtra("type").equals("帮扶干部")) {
                    rlTypeCd = "1001";
                } else if (data.getStringExtra("type").equals("驻村干部")) {
                    rlTypeCd = "1008";
                }
            }
        }
        start = 0;
        isRefresh = true;
        loadData();
    }



    class BangFuRenAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public BangFuRenAdapter(Context c) {
            this.context = c;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; the ViewHolder
            // only groups the lookups for this call.
            View view = inflater.inflate(R.layout.item_bangfulist, null);

            ViewHolder holder = new ViewHolder();
            holder.ttvLetter = (TextView) view.findViewById(R.id.tv_key);
            holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvType = (TextView) view.findViewById(R.id.tv_type);
            holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);

            BangFuRenBean bangFuRenBean = beans.get(position);
            // The Integer from alphaIndexer is unboxed and compared with position, so the letter
            // shows only on the first row of its group.
            if (alphaIndexer.get(bangFuRenBean.getSortKey()) == position) {
                holder.ttvLetter.setVisibility(View.VISIBLE);
                holder.ttvLetter.setText(bangFuRenBean.getSortKey());
            } else {
                holder.ttvLetter.setVisibility(View.GONE);
            }

            //姓名
            if (StringUtils.isNotEmpty(bangFuRenBean.getSptpsnNm())) {
                holder.tvName.setText(bangFuRenBean.getSptpsnNm());
            }
            //标签
            if (StringUtils.isNotEmpty(bangFuRenBean.getSptpsnTypeNm())) {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(bangFuRenBean.getSptpsnTypeNm());
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
            //地址
            if (StringUtils.isNotEmpty(bangFuRenBean.getConcatAddress())) {
                holder.tvAddress.setText(bangFuRenBean.getConcatAddress());
            }
            //头像
            if (StringUtils.isNotEmpty(bangFuRenBean.getFilePath())) {
                String filePath = bangFuRenBean.getFilePath();
                // A single leading slash is dropped before the path is appended to
                // ApiUrls.fileBaseUrl.
                if (filePath.substring(0, 1).equals("/")) {
                    filePath = filePath.substring(1);
                }
                Glide.with(BangFuList.this).load(ApiUrls.fileBaseUrl + filePath).into(holder.ivPhoto);
            } else {
                // With no photo path the placeholder is set as a background rather than as the
                // image.
                holder.ivPhoto.setBackgroundResource(R.drawable.group);
            }

            return view;
        }

        class ViewHolder {
            public TextView ttvLetter;//分组字母
            public ImageView ivPhoto;//头像
            public TextView tvName;//姓名
            public TextView tvType;//标签
            public TextView tvAddress;//地址
        }
    }
}
