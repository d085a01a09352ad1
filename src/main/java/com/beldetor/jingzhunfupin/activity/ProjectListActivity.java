/*
 * Shows a paged list of projects fetched from the server ten at a time. It supports
 * pull-to-refresh, load-more, a no-data state, an add-first-project state and a one-time guide
 * overlay. Every load goes through loadProjects, which posts start=pageOffset and limit=10. Its
 * callback uses the reported total, the page size and the refreshing flag to replace the list,
 * append to it, or switch to one of the empty layouts. Each caller sets pageOffset and refreshing
 * before calling loadProjects, and the callbacks read both when the response arrives. Row taps and
 * each row's add area store the chosen project in PersonDataBean before opening the next screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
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
 * 项目列表
 */
public class ProjectListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.RefreshListener {
    private ImageButton backButton;

    private ImageButton searchButton;

    private ImageButton addButton;

    private RelativeLayout noDataLayout;

    private Button refreshButton;

    private RelativeLayout addDataLayout;

    private Button addNewButton;
    /**
     * Pull-to-refresh is always on, while load-more starts off and is switched on only when a page
     * of exactly 10 rows arrives.
     */
    private XListView projectList;

    /**
     * A new adapter is created on each successful refresh, and load-more reuses it through
     * notifyDataSetChanged.
     */
    private ProjectAdapter adapter;

    /**
     * Shown only on the first launch; a tap on it or the back key hides it.
     */
    private RelativeLayout guideLayout;

    /**
     * The "FirstConfig" preferences hold the first-run flag that decides whether the guide overlay
     * is shown.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Backing rows for the adapter and for onItemClick; a refresh clears and refills it, and a
     * load-more appends to it.
     */
    private List<Project> projects = new ArrayList<Project>();

    /**
     * Start index sent to the server; it moves in steps of 10, so 0, 10, 20 request rows 0-9,
     * 10-19 and 20-29.
     */
    private int pageOffset = 0;

    /**
     * True when the next response should replace the list (first page), false when it should be
     * appended (load-more).
     */
    private boolean refreshing = true;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_projectlist);

        guideLayout = (RelativeLayout) findViewById(R.id.rl_zhiyin);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        searchButton = (ImageButton) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        addButton = (ImageButton) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        addDataLayout = (RelativeLayout) findViewById(R.id.rl_adddata);
        addNewButton = (Button) findViewById(R.id.btn_addnew);
        addNewButton.setOnClickListener(this);

        projectList = (XListView) findViewById(R.id.list);
        projectList.setPullRefreshEnable(true);
        projectList.setPullLoadEnable(false);
        projectList.setRefreshTime(getCurrentTime());
        projectList.setXListViewListener(this);
        projectList.setOnItemClickListener(this);

        preferences = getSharedPreferences("FirstConfig", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The flag defaults to true, so a missing key means this is the first launch; it is then
        // written as false with commit so the guide appears only once.
        boolean firstRun = preferences.getBoolean("project_20161201", true);
        if (firstRun){
            editor.putBoolean("project_20161201", false);
            editor.commit();
            guideLayout.setVisibility(View.VISIBLE);
            // Tapping the overlay is routed to onClick, whose rl_zhiyin case hides it.
            guideLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshing = true;
        pageOffset = 0;
        loadProjects();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (guideLayout.getVisibility() == View.VISIBLE){
                    guideLayout.setVisibility(View.GONE);
                    return true;
                }else{
                    finish();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleResponse(String requestUrl) {
    }

    private void showList() {
        addDataLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        projectList.setVisibility(View.VISIBLE);
    }

    /**
     * Steps the offset back by one page when it is above zero, so a load-more at offset 20 that
     * ends here leaves the offset at 10, the last page that was loaded.
     */
    private void showEmptyState() {
        if (pageOffset > 0){
            pageOffset -= 10;
        }
        addDataLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        projectList.setVisibility(View.GONE);
    }

    /**
     * Ends both the refresh and load-more animations whichever one started the load, and updates
     * the shown refresh time.
     */
    private void finishRefresh() {
        projectList.stopRefresh();
        projectList.stopLoadMore();
        projectList.setRefreshTime(getCurrentTime());
    }


    @Override
    public void onRefresh() {
        pageOffset = 0;
        refreshing = true;
        loadProjects();
    }

    @Override
    public void onLoadMore() {
        pageOffset += 10;
        refreshing = false;
        loadProjects();
    }

    private void loadProjects() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.queryProjListUrl);
        // Both paging values are sent as strings, with the page size fixed at 10 to match the step
        // used in onLoadMore and showEmptyState.
        requestParams.addParameter("start", pageOffset + "");
        requestParams.addParameter("limit", "10");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.show(ProjectListActivity.this, "网络异常请稍后重试...");
                hideLoading();
                finishRefresh();
                // A failed load-more keeps the rows shown and steps pageOffset back, so it can be retried.
                if (refreshing) {
                    showEmptyState();
                } else {
                    pageOffset -= 10;
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String returnCode = jsonObject.getString("returnCode");
                    // Only returnCode "0" counts as success; any other code shows the server's
                    // returnMessage and the no-data layout.
                    if (returnCode.equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("bean");
                        String count = object.getString("total");
                        String users = jsonObject.getString("beans");

                        // The rows still left after this offset: a total of 25 at offset 20 leaves
                        // 5, while a total of 20 at offset 20 leaves 0.
                        int countRest = Integer.parseInt(count) - pageOffset;
                        // No rows left: on a refresh there are no projects at all, so search is
                        // hidden and the add-data layout is shown; on a load-more, the list stays
                        // and load-more is turned off.
                        if (countRest == 0) {
                            if (refreshing) {
                                searchButton.setVisibility(View.GONE);
                                addDataLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                projectList.setVisibility(View.GONE);
                            } else {
                                showList();
                                projectList.setPullLoadEnable(false);
                            }
                        } else if (countRest > 0){
                            searchButton.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            List<Project> list = gson.fromJson(users, new TypeToken<List<Project>>() {}.getType());
                            showList();
                            if (refreshing) {
                                projects.clear();
                                projects.addAll(list);
                                // A page shorter than 10 is the last one. With a total of 25,
                                // pages of 10 and 10 keep load-more on, and the final page of 5
                                // turns it off.
                                if (list.size()<10){
                                    projectList.setPullLoadEnable(false);
                                }else if (list.size() == 10){
                                    projectList.setPullLoadEnable(true);
                                }
                                // Load-more can only be switched on here or in the append branch,
                                // so the adapter already exists whenever the append branch calls
                                // notifyDataSetChanged.
                                adapter = new ProjectAdapter(ProjectListActivity.this);
                                projectList.setAdapter(adapter);
                            } else {
                                projects.addAll(list);
                                adapter.notifyDataSetChanged();
                                if (list.size()<10){
                                    projectList.setPullLoadEnable(false);
                                }else if (list.size() == 10){
                                    projectList.setPullLoadEnable(true);
                                }
                            }
                        }
                    } else {
                        // On a server-reported failure, the message text comes from the response
                        // itself.
                        String errorMsg = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectListActivity.this, errorMsg);
                        showEmptyState();
                    }
                } catch (JSONException e) {
                    showEmptyState();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_refresh:
                // The no-data refresh button restarts from the first page, the same way
                // pull-to-refresh does.
                refreshing = true;
                pageOffset = 0;
                loadProjects();
                break;
            case R.id.btn_search:
                Intent intent = new Intent(this, ProjectSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_addnew:
                intent = new Intent(ProjectListActivity.this, ProjectAddActivity.class );
                // Both add entry points open ProjectAddActivity with the same "1" flag extra.
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.rl_zhiyin:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_add:
                intent = new Intent(ProjectListActivity.this, ProjectAddActivity.class );
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the enclosing activity's projects list directly instead of keeping its own copy.
     */
    class ProjectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ProjectAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever rows are added or cleared.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row starts
            // from the layout's defaults.
            convertView = inflater.inflate(R.layout.item_project_list, null);
            ViewHolder holder = new ViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.im_type);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divider = convertView.findViewById(R.id.line);
            holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);

            Project item = projects.get(position);

            holder.nameText.setText(item.getProjNm());
            // Type "4" rows show an icon: the red one for status 1 or 2 and the grey one for
            // status 3 or 4. Other statuses keep the icon from the layout.
            if (item.getProjTypeCd().equals("4")){
                holder.typeIcon.setVisibility(View.VISIBLE);
                if(item.getProjStsCd().equals("1")||item.getProjStsCd().equals("2")){
                    holder.typeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zichou_hong));
                }else if(item.getProjStsCd().equals("3")||item.getProjStsCd().equals("4")){   //已结束
                    holder.typeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zichou_hui));
                }
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // Maps status codes 1 through 6 to their labels; any other code leaves the label text
            // from the layout.
            if (item.getProjStsCd().equals("1")){
                holder.statusText.setText("项目启动");
            }else if (item.getProjStsCd().equals("2")){
                holder.statusText.setText("项目进行中");
            }else if (item.getProjStsCd().equals("3")){
                holder.statusText.setText("项目结束");
            }else if (item.getProjStsCd().equals("4")){
                holder.statusText.setText("项目失效");
            }else if (item.getProjStsCd().equals("5")){
                holder.statusText.setText("项目暂停");
            }else if (item.getProjStsCd().equals("6")){
                holder.statusText.setText("项目放弃");
            }

            // Long descriptions are cut to 100 characters plus "...", so a 150-character text
            // shows its first 100 characters; an empty one leaves the layout text.
            if(StringUtils.isNotEmpty(item.getProjBrfDesc())){
                if (item.getProjBrfDesc().length()>100){
                    holder.contentText.setText(item.getProjBrfDesc().substring(0, 100) + "...");
                }else{
                    holder.contentText.setText(item.getProjBrfDesc());
                }
            }

            // Statuses 1 and 2 use the normal colours and show the add area. Status 5 is greyed
            // but keeps the add area. Statuses 3, 4 and 6 are greyed and hide the divider and the
            // add area.
            if (item.getProjStsCd().equals("1")||item.getProjStsCd().equals("2")){
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
                holder.statusText.setTextColor(getResources().getColor(R.color.black2));
                holder.contentText.setTextColor(getResources().getColor(R.color.black2));

                holder.divider.setVisibility(View.VISIBLE);
                holder.addLayout.setVisibility(View.VISIBLE);
            }else if (item.getProjStsCd().equals("5")){
                holder.nameText.setTextColor(getResources().getColor(R.color.shixiao));
                holder.statusText.setTextColor(getResources().getColor(R.color.shixiao));
                holder.contentText.setTextColor(getResources().getColor(R.color.shixiao));

                holder.divider.setVisibility(View.VISIBLE);
                holder.addLayout.setVisibility(View.VISIBLE);
            }else if (item.getProjStsCd().equals("3")||item.getProjStsCd().equals("4")||item.getProjStsCd().equals("6")){
                holder.nameText.setTextColor(getResources().getColor(R.color.shixiao));
                holder.statusText.setTextColor(getResources().getColor(R.color.shixiao));
                holder.contentText.setTextColor(getResources().getColor(R.color.shixiao));

                holder.divider.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.GONE);
            }

            // The final position parameter lets this listener store the project for this row
            // before opening the progress-add screen.
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonDataBean.getInstance().setProject(projects.get(position));
                    Intent intent = new Intent(context, ProjectProgressAddActivity.class);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView nameText;
            public ImageView typeIcon;
            public TextView statusText;
            public TextView contentText;
            public View divider;
            public RelativeLayout addLayout;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter row is read at position minus one, so list position 1 opens projects index
        // 0.
        PersonDataBean.getInstance().setProject(projects.get(position-1));
        Intent intent = new Intent(this, ProjectProgressManagerActivity.class);
        startActivity(intent);
    }
}
