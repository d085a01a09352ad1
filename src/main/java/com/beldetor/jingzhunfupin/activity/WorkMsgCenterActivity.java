/*
 * Shows a paged list of notices for the current account and lets the user mark them read, or
 * delete them one at a time or all at once. initData posts start and limit for the current page,
 * and handleResponse parses the list JSON with Gson into messages, setting the unread count, the
 * load-more switch and the empty view. Marking read and deleting go through sendReadRequest and
 * sendDeleteRequest, whose replies are read in handleReadResponse and handleDeleteResponse. The
 * flags readMode and deleteMode, plus deletePosition and the tapped row's views, are set before
 * each request so the reply handler knows which case it is answering. Pull-to-refresh resets to
 * page 0, and load-more appends the next page.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.WorkMsgCenItemBean;
import com.beldetor.jingzhunfupin.bean.WorkMsgCenterListBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.Logger;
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

public class WorkMsgCenterActivity extends BaseActivity implements XListView.RefreshListener {

    private LinearLayout emptyLayout;
    private LinearLayout deleteBar;
    private ImageView backButton;
    private XListView listView;
    private RelativeLayout contentLayout;

    private MessageAdapter listAdapter;

    /**
     * Unread total from the last list reply; it drops by one on each successful single mark-read
     * and decides whether the read-all button is enabled.
     */
    private int unreadCount;

    /**
     * 1 means the pending delete is delete-all by account; 0 means a single row at deletePosition.
     */
    private int deleteMode = 0;

    /**
     * Page offset sent as start = pageIndex * pageSize, so pageIndex 2 with pageSize 10 asks for
     * start 20, limit 10.
     */
    public int pageIndex = 0;
    public int pageSize = 10;
    /**
     * Views and bean of the row tapped for mark-read, kept so the reply can grey that row and
     * update its flag.
     */
    private TextView selectedTitleView;
    private TextView selectedContentView;
    private WorkMsgCenItemBean selectedMessage;

    private Button deleteButton;
    private Button readAllButton;

    private TextView editView;

    /**
     * When true, the next list reply is appended to messages; when false, it replaces them.
     */
    private boolean loadingMore = false;

    private List<WorkMsgCenItemBean> messages = new ArrayList<>();

    /**
     * True while a read-all request is pending, and false for a single-row mark-read.
     */
    private boolean readMode = false;

    private int deletePosition = 0;
    /**
     * Account id read once in initView; it is added as rcvPrsnId only when non-empty, for read-all
     * and delete-all.
     */
    private String servAcctId;

    @Override
    protected void initView() {
        setContentView(R.layout.work_msg_activity);
        servAcctId = PersonDataBean.getInstance().getServAcctId();

        listView = (XListView) findViewById(R.id.listvew);
        deleteBar = (LinearLayout) findViewById(R.id.ll_dill);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empory);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        readAllButton = (Button) findViewById(R.id.bt_read);
        deleteButton = (Button) findViewById(R.id.bu_del);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        editView = (TextView) findViewById(R.id.tv_rights);
        editView.setText("编辑");

        editView.setVisibility(View.GONE);
        tv_title.setText("消息中心");
        listAdapter = new MessageAdapter();
        listView.setAdapter(listAdapter);
        // Load-more starts off and is switched on in handleResponse once the server total passes
        // 8.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime(getCurrentTime());

        initListeners();
    }

    /**
     * 点击手机上的返回键，返回
     */
    @Override
    public void onBackPressed() {
        // The first back press closes the delete bar if it is open, and only a back press with the
        // bar hidden finishes; "isJiGuang" is cleared in either case.
        PreferenceUtils.putBoolean(this, "isJiGuang", false);
        if (deleteBar.getVisibility() == View.VISIBLE) {
            editView.setText("编辑");
            deleteBar.setVisibility(View.GONE);
        } else {
            Constants.flagJ=true;
            finish();
        }
    }

    private void initListeners() {
        listView.setXListViewListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtils.putBoolean(WorkMsgCenterActivity.this, "isJiGuang", false);
                if (deleteBar.getVisibility() == View.VISIBLE) {
                    editView.setText("编辑");
                    deleteBar.setVisibility(View.GONE);
                } else {
                    Constants.flagJ=true;
                    finish();
                }
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles edit mode, so the label switches between the edit and cancel texts
                // together with the delete bar's visibility.
                if (deleteBar.getVisibility() == View.VISIBLE) {
                    editView.setText("编辑");
                    deleteBar.setVisibility(View.GONE);
                } else {
                    editView.setText("取消");
                    deleteBar.setVisibility(View.VISIBLE);
                }
            }
        });

        readAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read-all sends the account id without a notice id, and its reply reloads the
                // first page instead of patching single rows.
                readMode = true;
                RequestParams params = new RequestParams(ApiUrls.editActivationPeoplesUrl);
                if (StringUtils.isNotEmpty(servAcctId)){
                    params.addParameter("rcvPrsnId", servAcctId);
                }
                sendReadRequest(params);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The 1 passed on is not used as an index, because the dialog's confirm branch for
                // deleteMode 1 never reads position.
                deleteMode = 1;
                showDeleteDialog(1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                readMode = false;
                // List positions run one ahead of messages indices, so position 1 is messages[0].
                // Only rows whose readFlag is "0" send a request, and already-read rows do
                // nothing.
                if (messages.get(position - 1).getReadFlag().equals("0")) {
                    selectedTitleView = (TextView) view.findViewById(R.id.tv_title);
                    selectedContentView = (TextView) view.findViewById(R.id.tv_content);
                    selectedMessage = messages.get(position - 1);

                    RequestParams params = new RequestParams(ApiUrls.editActivationPeoplesUrl);
                    params.addParameter("ntcLgId", messages.get(position - 1).getNtcLgId());
                    sendReadRequest(params);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                deleteMode = 0;
                // Position 0 is skipped, and the rest shift down by one to index messages.
                if (position > 0) {
                    showDeleteDialog(position - 1);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams(ApiUrls.listByNtcIdUrl);
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);
        postRequest(params);
    }

    public void sendReadRequest(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Loading is hidden before the reply is parsed.
                        hideLoading();
                        handleReadResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        hideLoading();
                        Logger.log("失败原因" + ex.getMessage());
                        ToastUtils.show(
                                WorkMsgCenterActivity.this, "网络异常请稍后重试...");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void handleReadResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String returnCode = jsonObject.getString("returnCode");
            // Read-all reloads from page 0 whatever returnCode says, which replaces messages and
            // the unread count with fresh server data.
            if (readMode) {
                pageIndex = 0;
                loadingMore = false;
                initData();
            } else {
                // A single mark-read counts as success only on returnCode "0". The stored row
                // views are then disabled to grey them, and the bean's flag is set to "1" so
                // getView keeps the row grey after recycling.
                if (returnCode.equals("0")) {
                    selectedContentView.setEnabled(false);
                    selectedTitleView.setEnabled(false);
                    selectedMessage.setReadFlag("1");
                    unreadCount--;
                }
                // The read-all button is re-evaluated even when the request failed, using the
                // count as it now stands.
                if (unreadCount == 0) {
                    readAllButton.setEnabled(false);
                } else {
                    readAllButton.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing when the activity goes away.
        hideLoading();
    }

    public void sendDeleteRequest(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Unlike sendReadRequest, this hides loading only after the reply is
                        // handled.
                        handleDeleteResponse(result);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Logger.log( "失败原因" + ex.getMessage());
                        ToastUtils.show(WorkMsgCenterActivity.this, "网络异常请稍后重试...");
                        hideLoading();

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void handleDeleteResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Delete replies nest their result as bean.rtnCd and use "00" for success, unlike the
            // top-level returnCode "0" of read replies. A reply lacking either key changes
            // nothing.
            if (jsonObject.has("bean")){
                JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                if (jsonObject1.has("rtnCd")) {
                    String returnCode = jsonObject1.getString("rtnCd");
                    if (returnCode.equals("00")) {
                        // Delete-all empties the list and swaps to the empty layout without
                        // reloading, then resets deleteMode.
                        if (deleteMode == 1) {
                            messages.clear();
                            editView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            deleteMode = 0;
                        } else {
                            // Deleting the only remaining row shows the empty layout rather than
                            // an empty list. Otherwise the row at deletePosition is dropped; with
                            // 3 rows and deletePosition 1, the middle row goes and 2 remain.
                            if (messages.size() <= 1) {
                                messages.clear();
                                editView.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                messages.remove(deletePosition);
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        ToastUtils.show(this, "删除失败");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponse(String result) {
        // Non-numeric allCount or unReadCount makes parseInt throw, and nothing here catches it.
        Gson gson = new Gson();
        WorkMsgCenterListBean workMsgCenterListBean = gson.fromJson(result,
                WorkMsgCenterListBean.class);
        String allCount = workMsgCenterListBean.getBean().getAllCount();
        unreadCount = Integer.parseInt(workMsgCenterListBean.getBean().getUnReadCount());

        if (unreadCount == 0) {
            readAllButton.setEnabled(false);
        } else {
            readAllButton.setEnabled(true);
        }

        int count = Integer.parseInt(allCount);
        // Load-more is offered only when the server total exceeds 8, so allCount 8 disables it and
        // 25 enables it.
        if (count<=8){
            listView.setPullLoadEnable(false);
        }else {
            listView.setPullLoadEnable(true);
        }

        if (count > 0) {
            editView.setVisibility(View.VISIBLE);
            List<WorkMsgCenterListBean.BeansBean> messageBeans = workMsgCenterListBean.getBeans();
            // A refresh or first load replaces the list, while a load-more keeps the rows already
            // shown and appends.
            if (loadingMore == false) {
                messages.clear();
            }
            for (int i = 0; i < messageBeans.size(); i++) {
                // Entries with an empty tskNm are skipped, so messages can hold fewer rows than
                // the page returned.
                if (StringUtils.isNotEmpty(messageBeans.get(i).getTskNm())){
                    WorkMsgCenItemBean messageBean = new WorkMsgCenItemBean();
                    messageBean.setNtcSdTime(messageBeans.get(i).getNtcSdTime());
                    messageBean.setNtcId(messageBeans.get(i).getNtcId());
                    messageBean.setNtcCntt(messageBeans.get(i).getNtcCntt());
                    messageBean.setReadFlag(messageBeans.get(i).getReadFlag());
                    messageBean.setTskNm(messageBeans.get(i).getTskNm());
                    messageBean.setNtcLgId(messageBeans.get(i).getNtcLgId());
                    messages.add(messageBean);
                }
            }
            stopRefresh();
            listAdapter.notifyDataSetChanged();
        } else {
            // A zero total hides the content area and the edit label and shows the empty layout.
            editView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both stop the list's indicators first, then post the request for
        // the new page.
        stopRefresh();
        loadingMore = false;
        pageIndex = 0;
        initData();

    }

    @Override
    public void onLoadMore() {
        stopRefresh();
        loadingMore = true;
        // Advances one page, so going from 0 to 1 makes the next request ask for start 10.
        pageIndex++;
        initData();

    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showDeleteDialog(final int position) {
        // One dialog layout serves both delete cases; deleteMode, set before the call, picks the
        // prompt and which request is sent.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView messageTextView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        if (deleteMode == 1) {
            messageTextView.setText("是否全部删除");
        } else {
            messageTextView.setText("确定要删除吗");
        }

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
                if (deleteMode == 1){
                    RequestParams params = new RequestParams(ApiUrls.deleteNtcLgUrl);
                    if (StringUtils.isNotEmpty(servAcctId)){
                        params.addParameter("rcvPrsnId", servAcctId);
                    }
                    sendDeleteRequest(params);
                    }else {
                    RequestParams params = new RequestParams(ApiUrls.deleteNtcLgUrl);
                    // A single delete sends the notice-log id of messages[position] as ntcLgIds.
                    params.addParameter("ntcLgIds", messages.get(position).getNtcLgId());
                    sendDeleteRequest(params);
                    // Records which row to remove once the single-delete reply reports success.
                    deletePosition = position;
                }
            }
        });
    }

    public class MessageAdapter extends BaseAdapter {
        /**
         * One holder field is shared across calls, and each getView call points it at the holder
         * of the row being bound.
         */
        private WorkMsgCenterActivity.ViewHolder holder;

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the click handlers index messages
            // directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout and cache their three text views in the view's tag,
            // and recycled rows reuse that cached holder.
            if (convertView == null) {
                holder = new WorkMsgCenterActivity.ViewHolder();
                convertView = View.inflate(WorkMsgCenterActivity.this,
                        R.layout.work_msg_center_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (WorkMsgCenterActivity.ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(messages.get(position).getTskNm());
            holder.contentView.setText(messages.get(position).getNtcCntt());
            holder.timeView.setText(messages.get(position).getNtcSdTime());
            String readFlag = messages.get(position).getReadFlag();
            // A readFlag of 1 greys the row as read, and any other number or an empty flag shows it
            // as unread. A non-numeric flag makes parseInt throw.
            if (StringUtils.isNotEmpty(readFlag)){
                if (Integer.parseInt(readFlag) == 1) {
                    holder.titleView.setEnabled(false);
                    holder.contentView.setEnabled(false);
                } else {
                    holder.titleView.setEnabled(true);
                    holder.contentView.setEnabled(true);
                }
            } else {
                holder.titleView.setEnabled(true);
                holder.contentView.setEnabled(true);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
    }

}
