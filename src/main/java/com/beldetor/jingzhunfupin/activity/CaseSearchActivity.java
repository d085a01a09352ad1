/*
 * Searches cases by keyword, shows them in a paged pull-to-refresh list, and keeps a stored search
 * history that can be reused, deleted one entry at a time or cleared. Typing, submitting a search,
 * tapping a history entry, refreshing or loading more all go through the shared keyword and
 * pageStart fields and then loadList, which sends one page request of 10 rows. handleResponse
 * parses the JSON reply into the cases list, which the case adapter shows, and showLoadFailure
 * undoes the page step when a load fails. Tapping a result first posts a view record and then
 * opens one of two detail screens, whether or not that post succeeds. The history comes from
 * RecordDao into historyItems, which the inner HistoryAdapter reads directly.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.CaseListAdapter;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 案例搜索，按关键字检索案例并管理搜索历史
 */
public class CaseSearchActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener, XListView.RefreshListener
{
    private XListView listView;
    private LinearLayout failLayout;
    private RelativeLayout tipsLayout;
    private EditText searchEdit;
    private ImageView deleteImage;
    private TextView cancelView;
    private ListView historyList;
    private LinearLayout clearLayout;
    private CaseListAdapter caseAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * Shared with HistoryAdapter, which reads this field each time it is called. The field is
     * replaced with a fresh list from RecordDao whenever history is reloaded, and the adapter then
     * sees the new list.
     */
    private List<String> historyItems = new ArrayList<String>();
    /**
     * Handed to caseAdapter at construction and never reassigned, so handleResponse changes it in
     * place and then calls notifyDataSetChanged.
     */
    private ArrayList<Case> cases = new ArrayList<Case>();
    /**
     * Row offset of the page last requested, moved in steps of 10. Zero means the next reply
     * replaces the list instead of adding to it.
     */
    private int pageStart = 0;
    /**
     * Trimmed current query. afterTextChanged also updates it, so refresh and load-more use the
     * box's current text even when no search has been submitted.
     */
    private String keyword = "";
    /**
     * Static, so one value is shared by every instance and lasts beyond this activity. onCreate
     * sets it to 1.
     */
    public static int sourceFlag = 0;
    /**
     * Set from the "id" extra. When it is not empty it picks adapter mode 1 and adds an
     * issuePrsnId filter to every list request.
     */
    private String userId = "";

    public static void setSourceFlag(int flag)
    {
        sourceFlag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_case_search);

        // Runs on every creation, so the static flag is 1 once this screen has been opened.
        setSourceFlag(1);
        userId
                = getIntent().getStringExtra("id");

        listView = (XListView) findViewById(R.id.case_search_list);
        failLayout = (LinearLayout) findViewById(R.id.ll_search_fail);
        tipsLayout = (RelativeLayout) findViewById(R.id.search_text_tips);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(this);
        deleteImage = (ImageView) findViewById(R.id.search_image_delete);
        cancelView = (TextView) findViewById(R.id.search_btn_cancle);
        historyList = (ListView) findViewById(R.id.list_jilu);

        // A history tap runs the stored query at once. It does not touch the stored records again,
        // because the entry already exists.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String str = historyItems.get(position);
                searchEdit.setText(str);
                keyword = str;
                caseAdapter.setKeyword(keyword);
                tipsLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                // Resetting to 0 makes handleResponse clear the old results instead of adding the
                // new ones after them.
                pageStart = 0;
                loadList();
                historyList.setVisibility(View.GONE);
                clearLayout.setVisibility(View.GONE);
            }
        });
        clearLayout = (LinearLayout) findViewById(R.id.ll_delete);
        clearLayout.setOnClickListener(this);
        deleteImage.setVisibility(View.GONE);
        deleteImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The adapter mode depends only on whether an issuer id came in with the intent: 1 if it
        // did, 0 if it did not.
        if (StringUtils.isNotEmpty(userId))
        {
            caseAdapter = new CaseListAdapter(CaseSearchActivity.this, cases, 1);
        }
        else
        {
            caseAdapter = new CaseListAdapter(CaseSearchActivity.this, cases, 0);
        }


        listView.setAdapter(caseAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // getCurrentTime is inherited. The refresh time is set only once, here.
        listView.setRefreshTime(getCurrentTime());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The click position is one ahead of the index in cases, so a click at position 1
                // opens cases.get(0).
                recordCaseView(cases.get(position - 1));
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // Only the keyboard's search action is handled here. Returning false for other
                // actions leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    keyword = searchEdit.getText().toString().trim();
                    if (StringUtils.isNotEmpty(keyword))
                    {
                        // A keyword is stored only if it is not already in the loaded history, so
                        // repeating a search adds no duplicate. An empty history always takes the
                        // new keyword.
                        if (historyItems.size() > 0)
                        {
                            if (!historyItems.contains(keyword))
                            {
                                RecordDao.getInstance(CaseSearchActivity.this).addCaseRecord(keyword);
                            }
                        }
                        else
                        {
                            RecordDao.getInstance(CaseSearchActivity.this).addCaseRecord(keyword);
                        }
                        historyItems.clear();
                        // Reloads from the store so the next time history is shown, it includes
                        // the keyword just added.
                        historyItems = RecordDao.getInstance(CaseSearchActivity.this).getCaseRecords();

                        historyList.setVisibility(View.GONE);
                        clearLayout.setVisibility(View.GONE);

                        pageStart = 0;
                        loadList();
                        caseAdapter.setKeyword(keyword);
                    }
                    else
                    {
                        // An empty or all-space query shows the tips panel instead of searching.
                        tipsLayout.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                    return true;

                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                keyword = s.toString().trim();
                // The check uses the untrimmed text. Input made only of spaces therefore shows the
                // delete icon, while keyword ends up empty.
                if (StringUtils.isNotEmpty(s.toString()))
                {
                    deleteImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    deleteImage.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 按关键字分页查询案例列表
     */
    private void loadList()
    {
        // The loader is hidden in handleResponse, after the reply is parsed.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.infoListUrl);
        params.addParameter("ntcTitleNm", keyword);
        // The offset is sent as a string and the limit as the number 10. The steps of 10 in
        // onLoadMore and showLoadFailure must match this limit.
        params.addParameter("start", "" + pageStart);
        params.addParameter("limit", 10);
        if (StringUtils.isNotEmpty(userId))
        {
            params.addParameter("issuePrsnId", userId);
        }
        // 该账号类型按所在城市过滤：取授权码前四位补零
        if (PersonDataBean.getInstance().getAcctTypeCd().equals("200101"))
        {
            params.addParameter("currentCityCode", PersonDataBean.getInstance().getAuthCode().substring(0, 4) + "00000000");
        }
        // postRequest is inherited from BaseActivity.
        postRequest(params);

    }

    /**
     * 上报查看记录，无论成功与否都打开详情
     */
    private void recordCaseView(final Case c)
    {
        // The loader shown here is hidden in onSuccess or onError, just before or after the detail
        // screen opens.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.saveInfoShareUrl);
        params.addParameter("infoId", c.getInfoId());
        params.addParameter("opTypeCd", "01");
        params.addParameter("infoTypeCd", "07");
        params.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());

        // onError opens the detail as well, so a failed record post never blocks the user.
        // onCancelled and onFinished do nothing.
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                hideLoading();
                openDetail(c);
            }

            @Override
            public void onError(Throwable throwable, boolean b)
            {
                openDetail(c);
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException e)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * The chosen case is passed through the PersonDataBean singleton, not the intent. The intent
     * carries only flag "1".
     */
    private void openDetail(Case c)
    {

        PersonDataBean.getInstance().setC(c);
        // A non-empty fileUrl opens the layout with a photo. Otherwise the layout without photos
        // opens.
        if (StringUtils.isNotEmpty(c.getFileUrl()))
        {
            Intent intent = new Intent(CaseSearchActivity.this, Casedetailwithphoto.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(CaseSearchActivity.this, Casedetailwithoutphotos.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }
    }

    @Override
    protected void initData()
    {

    }

    /**
     * Stops both pull indicators and the loader first, so they end on every reply, including
     * errors. returnCode "0" means success. Any other code shows returnMessage in a toast and goes
     * through showLoadFailure.
     */
    @Override
    protected void handleResponse(String json)
    {
        stopListLoading();
        hideLoading();
        try
        {
            JSONObject object = new JSONObject(json);
            String code = object.getString("returnCode");
            if (!code.equals("0"))
            {
                ToastUtils.show(CaseSearchActivity.this, object.getString("returnMessage"));
                showLoadFailure();
            }
            else
            {
                JSONObject jsonObject = object.getJSONObject("bean");
                String beans = object.getString("beans");
                // The count comes from the "bean" object and the rows from the "beans" string. A
                // total of 0 counts as a failure: on the first page the empty-result layout
                // appears, and on later pages pageStart steps back.
                int total = Integer.parseInt(jsonObject.getString("total"));
                if (total > 0)
                {
                    Gson gson = new Gson();
                    ArrayList<Case> caseList = gson.fromJson(beans, new TypeToken<List<Case>>()
                    {
                    }.getType());
                    // The page size is 10, so a shorter page means there is nothing more to fetch
                    // and a full page turns load-more back on.
                    listView.setPullLoadEnable(caseList.size() >= 10);
                    // Page 0 replaces the shown rows. Any later page adds its rows to the end, for
                    // example 10 rows plus a page of 4 gives 14.
                    if (pageStart == 0)
                    {
                        cases.clear();
                    }
                    cases.addAll(caseList);

                    tipsLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    caseAdapter.notifyDataSetChanged();
                }
                else
                {
                    showLoadFailure();
                }
            }
        }
        catch (JSONException e)
        {
            // A malformed reply is handled like an empty result.
            showLoadFailure();
            e.printStackTrace();
        }
    }

    /**
     * Both indicators are stopped, because either a refresh or a load-more may have started the
     * request.
     */
    private void stopListLoading()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showLoadFailure()
    {
        // Loading a page bumps pageStart by 10 before the request, so a failure rolls it back and
        // the next load-more asks for the same page again. For example, a failed load at start 20
        // leaves pageStart at 10, and the next load-more requests 20 again. The guard keeps it
        // from going below 0. A failed load-more keeps the rows already shown.
        if (pageStart > 0)
        {
            pageStart = pageStart - 10;
            return;
        }
        tipsLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the box reloads history just as gaining focus does. A tap while the box already has
     * focus still brings the list back.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.search_et:
                // Each tap re-reads the store and sets a new HistoryAdapter, so the rows match the
                // stored records.
                historyItems.clear();
                historyItems = RecordDao.getInstance(CaseSearchActivity.this).getCaseRecords();
                if (historyItems.size() > 0)
                {
                    historyList.setVisibility(View.VISIBLE);
                    clearLayout.setVisibility(View.VISIBLE);

                    historyAdapter = new HistoryAdapter(CaseSearchActivity.this);
                    historyList.setAdapter(historyAdapter);
                }
                else
                {
                    historyList.setVisibility(View.GONE);
                    clearLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.search_image_delete:
                // Clearing the text triggers afterTextChanged, which shows the tips and hides the
                // results. pageStart goes back to 0 for the next search.
                searchEdit.setText("");
                pageStart = 0;
                break;

            case R.id.search_btn_cancle:
                finish();
                break;

            case R.id.ll_delete:
                // Reuses the dialog_update_version layout and replaces its content text with the
                // delete-all question.
                final Dialog delDialog = new Dialog(CaseSearchActivity.this, R.style.dialog);
                delDialog.setContentView(R.layout.dialog_update_version);

                delDialog.show();
                TextView textView = (TextView) delDialog.findViewById(R.id.content_textview);
                Button cancelBtn = (Button) delDialog.findViewById(R.id.cancel_button);
                Button sureBtn = (Button) delDialog.findViewById(R.id.sure_button);
                textView.setText("是否删除全部历史记录?");
                cancelBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        delDialog.dismiss();
                    }
                });
                sureBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        delDialog.dismiss();
                        // Clears the stored table and the in-memory list together. The history
                        // views are hidden instead of refreshed, because the adapter now has
                        // nothing to show.
                        RecordDao.getInstance(CaseSearchActivity.this).clearTable("caserecord");
                        historyItems.clear();
                        historyList.setVisibility(View.GONE);
                        clearLayout.setVisibility(View.GONE);
                    }
                });
                break;

        }
    }

    @Override
    public void onRefresh()
    {
        // Goes back to the first page, so handleResponse replaces the rows.
        pageStart = 0;
        loadList();
    }

    @Override
    public void onLoadMore()
    {
        // Moves forward by one page of 10 before the request. From 0 this asks for start 10, which
        // is rows 10 to 19.
        pageStart = pageStart + 10;
        loadList();
    }

    /**
     * Mirrors the search_et tap branch of onClick, so history appears both when the box gains
     * focus and when it is tapped.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {

        switch (v.getId())
        {
            case R.id.search_et:
                if (hasFocus)
                {
                    historyItems.clear();
                    historyItems = RecordDao.getInstance(CaseSearchActivity.this).getCaseRecords();
                    if (historyItems.size() > 0)
                    {
                        historyList.setVisibility(View.VISIBLE);
                        clearLayout.setVisibility(View.VISIBLE);

                        historyAdapter = new HistoryAdapter(CaseSearchActivity.this);
                        historyList.setAdapter(historyAdapter);
                    }
                    else
                    {
                        historyList.setVisibility(View.GONE);
                        clearLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Uses the outer historyItems field instead of keeping its own copy. Because of that, a reload
     * that replaces the list is picked up by the adapter already set.
     */
    class HistoryAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;

        public HistoryAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return historyItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                // Inflated without a parent. Recycled rows keep their ViewHolder in the view tag.
                convertView = inflater.inflate(R.layout.item_project_search, null);
                holder = new ViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_neirong);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.im_delete);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.contentText.setText(historyItems.get(position));
            // The listener is set again on every bind because rows are recycled, so each click
            // uses the position of the current binding.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Removes the record from the store and then from the list, both at the same
                    // position. When the last entry goes, the history views are hidden instead of
                    // notified.
                    RecordDao.getInstance(context).removeCaseRecord(historyItems.get(position));
                    historyItems.remove(position);
                    if (historyItems.size() == 0)
                    {
                        historyList.setVisibility(View.GONE);
                        clearLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the two child views so a recycled row needs no new findViewById lookups.
         */
        class ViewHolder
        {
            private TextView contentText;
            private ImageView deleteIcon;
        }
    }

}
