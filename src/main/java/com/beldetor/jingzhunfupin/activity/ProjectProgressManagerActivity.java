/*
 * Shows one project's summary in a list header and, below it, that project's progress entries,
 * which are fetched from the server ten at a time with xUtils POST requests and parsed with Gson.
 * On every onResume the project is read from the PersonDataBean singleton. That same call sets the
 * add button, rebinds the header and, unless the static sSkipReload is non-zero, reloads from the
 * first page. pageStart is the shared paging offset: refresh sets it to 0 and replaces
 * progressList, load-more adds 10 and appends, and failures step it back by 10. Tapping a row
 * opens its detail by stndbkId; long-pressing one while the project status code is "1" or "2"
 * offers edit or delete, and a confirmed delete is posted to the server and then reloads page one.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.ProjectProgress;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProjectProgressManagerActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    private TextView tvTitle;
    private ImageView btnLeft;
    private XListView listView;
    /**
     * Reads progressList directly, so every change to that list must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private  ProgressAdapter adapter;
    private Button btnAdd;
    TextView tvProgressCount;
    TextView tvProgressTips;

    /**
     * Rows currently shown, in server order. It is replaced when a page is loaded at offset 0 and
     * appended to for later offsets, so list index i is adapter row i.
     */
    private ArrayList<ProjectProgress> progressList=new ArrayList<ProjectProgress>();
    /**
     * Refreshed from PersonDataBean in each onResume, so changes another screen makes to the
     * singleton's project show up on return. It must be non-null before onResume reads its status
     * code.
     */
    private Project project;

    TextView tvName;
    ImageView imType;
    TextView tvStatus;
    TextView tvContent;
    TextView tvDetail;
    private View headerView;
    /**
     * Static and shared by all instances. When onResume finds it equal to 1, it clears it and
     * calls finish().
     */
    public static int sNeedFinish = 0;
    /**
     * Offset sent as the "start" parameter, always a multiple of 10: 0 for the first page, 10 for
     * the second, and so on. Error paths subtract 10 to undo the step that onLoadMore added.
     */
    private int pageStart = 0;
    /**
     * Static and shared; onResume reloads the list only while this is 0, and resetReloadFlag() puts it back
     * to 0.
     */
    public static int sSkipReload = 0;
    /**
     * Last "total" string from the server. It is parsed as an int and compared with pageStart to
     * decide whether the requested page has rows.
     */
    private String totalCount = "0";

    public static void resetReloadFlag() {
        sSkipReload = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_progerss_manager);
        // Resets sSkipReload, so the first onResume of each new instance always loads the list.
        resetReloadFlag();

        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("项目进展");
        btnLeft= (ImageView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnAdd= (Button) findViewById(R.id.project_btn_add);
        btnAdd.setOnClickListener(this);

        listView= (XListView) findViewById(R.id.project_manager_list);
        // Load-more starts off; loadProgressList turns it on only after a page comes back with a
        // full 10 rows.
        listView.setPullLoadEnable(false);//不能上拉加载
        listView.setPullRefreshEnable(true);//可以下拉刷新
        listView.setXListViewListener(this);

        listView.setRefreshTime(getCurrentTime());
        // Inflated without a parent and added as a list header, so the project summary scrolls
        // with the entries.
        headerView=LayoutInflater.from(this).inflate(R.layout.item_progress_list_title,null);


        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        imType= (ImageView) headerView.findViewById(R.id.im_type);
        tvStatus = (TextView) headerView.findViewById(R.id.tv_status);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        tvDetail = (TextView) headerView.findViewById(R.id.item_text_detail);
        tvProgressCount= (TextView) headerView.findViewById(R.id.item_progress_number);
        tvProgressTips = (TextView) headerView.findViewById(R.id.item_progress_tips);
        listView.addHeaderView(headerView);

        adapter = new ProgressAdapter ();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 are not entries; position 2 maps to progressList index 0,
                // which is why 2 is subtracted.
                if(position>=2){
                    Intent intent=new Intent(ProjectProgressManagerActivity.this, ProjectProgressDetailActivity.class);
                    intent.putExtra("id",progressList.get(position-2).getStndbkId());
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //项目启动或进行中时，长按可编辑或删除该进展
                if(position>=2){
                    // Edit and delete are offered only while the status code is "1" or "2"; in any
                    // other status the long press is still consumed (true is returned) but nothing
                    // opens.
                    if( project.getProjStsCd().equals("1")||project.getProjStsCd().equals("2")){
                        showItemDialog(position - 2);
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(sNeedFinish==1){
            resetFinishFlag();
            finish();
        }
        // Re-read on every resume instead of only in onCreate, so the header and add button follow
        // the singleton's current project.
        project= PersonDataBean.getInstance().getProject();
        // Codes "1", "2" and "5" show the add button, and "3", "4" and "6" hide it. Any other code
        // leaves the visibility as it was.
        if(project.getProjStsCd().equals("1")||project.getProjStsCd().equals("2")||project.getProjStsCd().equals("5")){//启动、进行中或暂停
            btnAdd.setVisibility(View.VISIBLE);
        }else if(project.getProjStsCd().equals("3")||project.getProjStsCd().equals("4")||project.getProjStsCd().equals("6")){//项目退出之后不能再添加进展
            btnAdd.setVisibility(View.GONE);
        }
        bindProjectHeader();
        // The list is reset to the first page only while sSkipReload is 0. Otherwise the rows
        // already loaded, and their scroll position, are kept.
        if(sSkipReload==0){
            listView.setSelection(0);
            pageStart = 0;
            loadProgressList();
        }
    }

    public static void resetFinishFlag(){
        sNeedFinish = 0;
    }

    private void bindProjectHeader(){

        /**
         * 点击查看项目详情
         */

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProjectProgressManagerActivity.this, ProjectDetailActivity.class);
                startActivity(intent);
            }
        });

        tvName.setText(project.getProjNm());

        // Only type "4" shows the type icon: red for status "1" or "2", grey for "3" or "4". For
        // "5" or "6" the icon is made visible but no drawable is set here.
        if(project.getProjTypeCd().equals("4")){
            imType.setVisibility(View.VISIBLE);
            if(project.getProjStsCd().equals("1")||project.getProjStsCd().equals("2")){
                imType.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zichou_hong));
            }else if(project.getProjStsCd().equals("3")||project.getProjStsCd().equals("4")){
                imType.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zichou_hui));
            }
        }
        else{
            imType.setVisibility(View.GONE);
        }
        // 1 项目启动；2 项目进行中；3 项目结束；4 项目失效；5 项目暂停；6 项目放弃；
        if(project.getProjStsCd().equals("1")){
            tvStatus .setText("项目启动");
        }else if(project.getProjStsCd().equals("2")){
            tvStatus .setText("项目进行中");
        }else if(project.getProjStsCd().equals("3")){
            tvStatus .setText("项目结束");
        }else if(project.getProjStsCd().equals("4")){
            tvStatus .setText("项目失效");
        }else if(project.getProjStsCd().equals("5")){
            tvStatus .setText("项目暂停");
        }else if(project.getProjStsCd().equals("6")){
            tvStatus .setText("项目放弃");
        }

        // When the description is empty, tvContent is not touched and keeps whatever text it
        // already had.
        if(StringUtils.isNotEmpty(project.getProjBrfDesc())){
            // Long descriptions are cut to their first 100 characters plus "...", so a
            // 150-character text shows 103 characters.
            if(project.getProjBrfDesc().length()>100){
                tvContent.setText(project.getProjBrfDesc().substring(0,100)+"...");
            }else{
                tvContent .setText(project.getProjBrfDesc());
            }
        }

        // Active statuses use normal text colours; every other known status greys out the name,
        // status and description.
        if(project.getProjStsCd().equals("1")||project.getProjStsCd().equals("2")) {//进行中
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvStatus.setTextColor(getResources().getColor(R.color.black2));
            tvContent.setTextColor(getResources().getColor(R.color.black2));
        }else if(project.getProjStsCd().equals("3")||project.getProjStsCd().equals("4")||project.getProjStsCd().equals("5")||project.getProjStsCd().equals("6")){//其他状态
            tvName.setTextColor(getResources().getColor(R.color.shixiao));
            tvStatus .setTextColor(getResources().getColor(R.color.shixiao));
            tvContent .setTextColor(getResources().getColor(R.color.shixiao));
        }
    }



    /**
     * 长按Dialog
     */
    private void showItemDialog(final int position){
        // Reuses the dialog_update_version layout and relabels its two buttons: cancel becomes
        // edit and sure becomes delete.
        final Dialog dialog=new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView contentView= (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton= (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setText("编辑");
        Button sureButton= (Button) dialog.findViewById(R.id.sure_button);
        sureButton.setText("删除");
        contentView.setText("请选择对该进展的操作");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The selected entry is handed to the edit screen twice: once through the
                // PersonDataBean singleton and once as the "data" extra. The cast requires
                // ProjectProgress to be Serializable at run time.
                PersonDataBean.getInstance().setProjectProgress(progressList.get(position));
                //展开编辑进展
                Intent intent=new Intent(ProjectProgressManagerActivity.this,ProjectProgressEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",(Serializable) progressList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                //确认删除
                showDeleteConfirm(position);
            }
        });
    }


    /**
     * 确认删除
     */
    private void showDeleteConfirm(final int position){
        final Dialog dialog=new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentView= (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton= (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton= (Button) dialog.findViewById(R.id.sure_button);
        contentView.setText("确定要删除吗");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProgress (position);
            }
        });

    }

    /**
     * 点击删除之后发送请求
     */
    private void deleteProgress(final int position){
        RequestParams params=new RequestParams(ApiUrls.deleteProjProgressUrl);
        // The entry is looked up by the index captured when the dialog opened, so it must still be
        // at that index in progressList when this runs.
        params.addParameter("stndbkId",progressList.get(position).getStndbkId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(ProjectProgressManagerActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:"+arg0.getMessage());
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                try {

                    JSONObject object = new JSONObject(arg0);
                    // Success needs both returnCode "0" and bean.rtnCd "00". rtnCd "02" shows a
                    // failure toast, and any other rtnCd shows nothing.
                    if(object.getString("returnCode").equals("0")){
                        JSONObject object2=object.getJSONObject("bean");
                        String rtnCode=object2.getString("rtnCd");
                        if(rtnCode.equals("00")){
                            ToastUtils.showToast(ProjectProgressManagerActivity.this,"删除成功");
                            // The row is removed locally for immediate feedback, and then the
                            // first page is fetched again so the count and paging match the
                            // server.
                            progressList.remove(position);
                            adapter.notifyDataSetChanged();
                            pageStart = 0;
                            loadProgressList();
                        }else if(rtnCode.equals("02")){
                            ToastUtils.showToast(ProjectProgressManagerActivity.this,"删除失败");
                        }
                    }else {
                        String msg=object.getString("returnMessage");
                        ToastUtils.showToast(ProjectProgressManagerActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 加载项目进展列表数据
     */
    private void loadProgressList() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.projProgressListUrl);
        // Requests a window of 10 rows starting at pageStart, scoped to the current project by
        // rltProjId.
        params.addParameter("start", pageStart+"");
        params.addParameter("limit", "10");
        params.addParameter("rltProjId", project.getProjId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(ProjectProgressManagerActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:"+arg0.getMessage());
                hideLoading();
                // showEmptyState hides the count and shows the tips; if rows are already on
                // screen, the lines below show the count again so existing entries keep their
                // header.
                showEmptyState();
                if(!progressList.isEmpty()){
                    tvProgressCount.setVisibility(View.VISIBLE);
                    tvProgressTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(arg0);
                    if(object.getString("returnCode").equals("0")){
                    finishListLoading();
                    listView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = object.getJSONObject("bean");
                    // "object" holds the entry array as a JSON string, which Gson turns into a
                    // list of ProjectProgress.
                    String jsonStr = object.getString("object");
                    totalCount = jsonObject.getString("total");
                    // Rows remain at this offset only if total exceeds pageStart. For example,
                    // total 23 with pageStart 20 gives 3, so a 3-row page is added and load-more
                    // is switched off because 3 is under 10.
                    if((Integer.parseInt(totalCount) - pageStart) > 0){
                        tvProgressCount.setVisibility(View.VISIBLE);
                        tvProgressTips.setVisibility(View.GONE);
                        tvProgressCount.setText("项目进展" + " (共" + totalCount + "条)");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ProjectProgress>>() {
                        }.getType();
                        ArrayList<ProjectProgress> projectProgresses = gson.fromJson(jsonStr, type);
                        if (projectProgresses.size() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        // Offset 0 means a refresh or first load, so old rows are cleared before
                        // adding; later offsets append.
                        if (pageStart == 0) {
                            progressList.clear();
                        }
                        progressList.addAll(projectProgresses);

                        adapter.notifyDataSetChanged();

                    }else{
                        // The server reported no rows at this offset. Only at offset 0 is the list
                        // emptied and the empty tips shown; at later offsets the existing rows
                        // stay.
                        listView.setPullLoadEnable(false);
                        if(pageStart==0){
                            showEmptyState();
                            progressList.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    } else{
                        String msg=object.getString("returnMessage");
                        ToastUtils.showToast(ProjectProgressManagerActivity.this, msg);
                        showEmptyState();
                    }
                }catch (JSONException e) {
                    finishListLoading();
                    // A malformed response undoes the load-more step, so the next attempt asks for
                    // the same page again.
                    if(pageStart>0){
                        pageStart = pageStart - 10;
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    private void finishListLoading(){
        // Both indicators are stopped because this one helper ends a refresh and a load-more
        // alike.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showEmptyState(){
        tvProgressCount.setVisibility(View.GONE);
        tvProgressTips.setVisibility(View.VISIBLE);
        finishListLoading();
        // Steps the offset back after a failed load-more. Offset 0 is left alone, so it never goes
        // negative.
        if(pageStart>0){
            pageStart = pageStart - 10;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String arg0) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_btn_add:
                Intent intent=new Intent(ProjectProgressManagerActivity.this, ProjectProgressAddActivity.class);
                // After the add screen closes, onResume reloads page one (when sSkipReload is 0),
                // so a new entry appears.
                startActivity(intent);
                break;

            case R.id.btn_left:
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at offset 0, and the successful response replaces progressList.
        pageStart = 0;
        loadProgressList();
    }

    @Override
    public void onLoadMore() {
        // Each load-more advances the offset by one page of 10: two in a row after a refresh
        // request start=20. Failure paths subtract the 10 again.
        pageStart += 10;
        loadProgressList();
    }



    /**
     * Adapter over progressList with one inflated row per entry, using the ViewHolder held in the
     * view tag. Header rows are not part of its count.
     */
    class ProgressAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return progressList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position; the click handlers read progressList
            // directly rather than calling these.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle. A recycled view already
            // carries its ViewHolder in its tag, so the findViewById lookups are skipped.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(ProjectProgressManagerActivity.this).inflate(R.layout.item_progrss_list,null);
                holder.tvProgressName= (TextView) convertView.findViewById(R.id.item_progress_name);
                holder.tvPercent = (TextView) convertView.findViewById(R.id.item_progress);
                holder.tvMoney= (TextView) convertView.findViewById(R.id.item_progress_money);
                holder.tvDate= (TextView) convertView.findViewById(R.id.item_progress_date);
                holder.tvDesc= (TextView) convertView.findViewById(R.id.item_progress_content);
                holder.ivImage= (ImageView) convertView.findViewById(R.id.item_progress_image);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            ProjectProgress progress=progressList .get(position);
            holder.tvProgressName .setText(progress.getProjtSubtitle());
            if(StringUtils.isNotEmpty(progress.getProjPrgssPcnt())){
                // An empty percentage is shown as 0% instead of being left blank.
                holder.tvPercent.setText("已完成"+progress.getProjPrgssPcnt()+"%");
            }else {
                holder.tvPercent.setText("已完成0%");
            }
            holder.tvMoney.setText("花费资金" + progress.getProjDsbrsAmt()+"万元");
            // Only the first ten characters of crtTime are shown, so every entry's creation time
            // must be at least ten characters long.
            holder.tvDate.setText(progress.getCrtTime().substring(0, 10));
            holder.tvDesc.setText(progress.getThisPrFiWorkDesc());
            // Only the first picture is shown, using its stored path appended to
            // ApiUrls.fileBaseUrl. Visibility is set in both branches because a recycled row
            // may still hold the previous row's state.
            if(progress.getPicList().size()>0){//显示第一张图
                Glide.with(ProjectProgressManagerActivity.this).load(ApiUrls.fileBaseUrl + progress.getPicList().get(0).getPIC_STO_PATH()).into(holder.ivImage);
                holder.ivImage.setVisibility(View.VISIBLE);
            }else{
                holder.ivImage.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the six child views of one row so that rebinding a recycled row needs no lookups.
         */
        class ViewHolder{
            TextView tvProgressName;
            TextView tvPercent;
            TextView tvMoney;
            TextView tvDate;
            TextView tvDesc;
            ImageView ivImage;
        }

    }



}
