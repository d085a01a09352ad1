/*
 * Shows one help request with its photos and replies. The request's owner can edit, delete or
 * resolve it, and reply authors can edit or delete their own replies. onCreate takes the request
 * id from the intent and builds a list whose header holds the request details. onResume and
 * pull-to-refresh call loadHelpDetail, which fills the shared help, replies and images fields and
 * then calls showDetail to fill the header. Edit and delete both go through checkHasReply, which
 * acts only when the server counts zero replies, and both adapters read the activity's photos and
 * replies fields directly.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.HelpImageBean;
import com.beldetor.jingzhunfupin.bean.HelpReplyBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.Logger;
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
 * 求助详情、查看回复
 */
public class HelpReceiveDetailActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

    private ImageView backButton;
    private TextView titleRightText;
    private MyGridView photoGrid;
    private PhotoAdapter photoAdapter;
    private TextView stateText, nameText, addressText, phoneText, topicText, contentText, replyText, spareText;
    private LinearLayout stateLayout, infoLayout, imageLayout, bottomLayout, contentLayout, spareLayout;
    private RelativeLayout emptyView;
    private Button refreshButton;
    private Button editButton, replyButton;
    private XListView replyList;
    private ReplyAdapter replyAdapter;
    private View headerView;
    /**
     * Backing list for ReplyAdapter, which reads this field on every call; loadHelpDetail replaces
     * it with a freshly parsed list and deleteReply removes entries from it.
     */
    private ArrayList<HelpReplyBean> replies = new ArrayList<HelpReplyBean>();
    /**
     * Image records from the server; showDetail rewrites each entry's path to its local copy, and
     * this list is what the editor receives.
     */
    private ArrayList<HelpImageBean> images = new ArrayList<HelpImageBean>();
    /**
     * Grid items built from images by showDetail, also handed to PhotoLook through the
     * PersonDataBean singleton.
     */
    private ArrayList<ImageBean> photos = new ArrayList<ImageBean>();
    /**
     * Offset of the reply page to fetch, stepped in units of 10 to match the page limit sent by
     * loadReplies.
     */
    private int pageStart = 0;
    /**
     * Request id from the intent, sent by the detail, reply count, reply list and delete requests.
     */
    private String helpId;
    /**
     * Null until the first successful detail load; the reply button, markResolved and ReplyAdapter
     * read it.
     */
    private Help help;
    private int spareInt1 = 0, spareInt2 = 0;

    /**
     * Left empty; this activity builds its views in findViews and loads its data in onResume
     * instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    /**
     * Only reads the id and wires views; nothing is fetched here because onResume loads the
     * detail, including on first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help_receive_detail);
        // markResolved and the reply button do not use this value but take the id inside the
        // loaded Help.
        helpId = getIntent().getStringExtra("id");
        findViews();


    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.help_title_back);
        titleRightText = (TextView) findViewById(R.id.help_title_right);

        backButton.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        emptyView = (RelativeLayout) findViewById(R.id.rl_nodate);

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.help_ll_bottom);
        editButton = (Button) findViewById(R.id.help_detail_btn_edit);
        replyButton = (Button) findViewById(R.id.help_detail_btn_reply);
        editButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        replyList = (XListView) findViewById(R.id.help_receive_list);
        // Pull-up paging stays off because onLoadMore does nothing; only pull-down refresh, which
        // reloads the whole detail, is active.
        replyList.setPullLoadEnable(false);
        replyList.setPullRefreshEnable(true);
        replyList.setXListViewListener(this);
        replyList.setRefreshTime(getCurrentTime());

        // 初始化列表头部
        headerView = LayoutInflater.from(this).inflate(R.layout.a_help_receive_detail_header, null);
        // These lookups run on headerView rather than the activity, since the header is inflated
        // on its own and only joins the list at addHeaderView below.
        stateLayout = (LinearLayout) headerView.findViewById(R.id.help_detail_ll_state);
        stateLayout.setOnClickListener(this);
        infoLayout = (LinearLayout) headerView.findViewById(R.id.help_detail_info);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.help_ll_content);
        imageLayout = (LinearLayout) headerView.findViewById(R.id.help_ll_image);
        stateText = (TextView) headerView.findViewById(R.id.help_detail_text_state);
        nameText = (TextView) headerView.findViewById(R.id.help_detail_text_name);
        addressText = (TextView) headerView.findViewById(R.id.help_detail_text_address);
        phoneText = (TextView) headerView.findViewById(R.id.help_detail_text_phone);
        topicText = (TextView) headerView.findViewById(R.id.help_detail_text_topic);
        replyText = (TextView) headerView.findViewById(R.id.help_text_reply);
        contentText = (TextView) headerView.findViewById(R.id.help_detail_text_content);
        photoGrid = (MyGridView) headerView.findViewById(R.id.gv_imgs);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 跳转到图片放大界面
                PersonDataBean.getInstance().setList_photos(photos);
                // PhotoLook gets the images through the singleton set just above, not the intent;
                // only type "2" and the tapped position travel as extras.
                Intent intent = new Intent(HelpReceiveDetailActivity.this, PhotoLook.class);
                intent.putExtra("type", "2");
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });
        // The header is added once, so every later showDetail call writes into these same views.
        replyList.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so changes made in the edit, reply or project
        // screens show when the user comes back.
        loadHelpDetail();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar, the empty-view refresh button, the bottom buttons and
        // the header's state row, dispatching on view id.
        switch (v.getId()) {
            // This button sits in the empty view that showLoadError displays, and retries the full
            // detail load.
            case R.id.btn_refresh:
                loadHelpDetail();
                break;
            case R.id.help_title_back:
                finish();
                break;
            case R.id.help_title_right:
                showDeleteHelpDialog();
                break;
            // Type 1 makes checkHasReply open the editor only once the server reports zero
            // replies.
            case R.id.help_detail_btn_edit:
                // 查询该条求助下有无回复
                checkHasReply(1);
                break;
            case R.id.help_detail_btn_reply:
                // 写回复
                Intent replyIntent = new Intent(this, HelpReceiveReplyActivity.class);
                // Flag "0" marks a new reply, while ReplyAdapter's edit link sends "1" with the
                // reply object; the id here comes from help, so a detail load must have completed.
                replyIntent.putExtra("flag", "0");
                replyIntent.putExtra("id", help.getSeekHelpId());
                startActivity(replyIntent);
                break;
            case R.id.help_detail_ll_state:
                // Reachable only for the owner of an open request, since showDetail enables
                // stateLayout only in that case.
                markResolved();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the version-update dialog layout with its own message; confirming does not delete
     * directly but runs checkHasReply(2), so deletion also requires zero replies.
     */
    private void showDeleteHelpDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        contentText.setText("确定要删除该条求助吗?");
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
                // 刪除
                checkHasReply(2);


            }
        });
    }

    /**
     * Asks the server how many replies the request has and runs the action chosen by type only
     * when the count is exactly 0: 1 opens the editor, 2 deletes, and any other type does nothing.
     * An empty or non-zero total shows the "already has replies" toast, and a returnCode other
     * than "0" shows the server's message.
     */
    private void checkHasReply(final int type) {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.helpReplyCountUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden before parsing so the indicator goes away whichever branch
                // runs.
                hideLoading();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("returnCode").equals("0")) {
                        JSONObject bean = jobj.getJSONObject("bean");
                        String total = bean.getString("total");
                        if (StringUtils.isNotEmpty(total) && Integer.parseInt(total) == 0) {
                            if (type == 1) {
                                // 编辑该条求助
                                Intent editIntent = new Intent(HelpReceiveDetailActivity.this, HelpReceiveDetailEditActivity.class);
                                Bundle bundle = new Bundle();
                                // After showDetail has run, the image paths sent here point to the
                                // local copies under Constants.FUPIN_DIR_PATH rather than the
                                // server.
                                bundle.putSerializable("data", help);
                                bundle.putSerializable("image", images);
                                editIntent.putExtras(bundle);
                                startActivity(editIntent);
                            } else if (type == 2) {
                                deleteHelp();
                            }
                        } else {
                            ToastUtils.show(HelpReceiveDetailActivity.this, "该求助已有回复，无法执行该操作！");
                        }
                    } else {
                        String returnMessage = jobj.getString("returnMessage");
                        ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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

    @Override
    public void onRefresh() {
        // With pageStart at 0, showLoadError leaves it unchanged if this load fails; the refresh
        // reloads the whole detail, replies included, not just a reply page.
        pageStart = 0;
        loadHelpDetail();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 加载求助详情
     */
    private void loadHelpDetail() {
        // One request returns the whole screen: "bean" holds the Help, "object" the reply array
        // and "beans" the image array. On success the reply and image fields are replaced and a
        // new ReplyAdapter is set before showDetail fills the header. On a returnCode other than
        // "0", or on bad JSON, showLoadError swaps the list for the empty view.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.seekHelpDetailUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // finishLoading also stops the pull-to-refresh animation that onRefresh started.
                finishLoading();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("returnCode").equals("0")) {
                        Gson gson = new Gson();
                        String hobject = jobj.getString("bean");
                        help = gson.fromJson(hobject, Help.class);
                        String robject = jobj.getString("object");
                        // The clear only empties the old list; the field then points at the list
                        // Gson builds, which ReplyAdapter picks up because it reads the field.
                        replies.clear();
                        replies = gson.fromJson(robject, new TypeToken<List<HelpReplyBean>>() {
                        }.getType());
                        String pobject = jobj.getString("beans");
                        images.clear();
                        images = gson.fromJson(pobject, new TypeToken<List<HelpImageBean>>() {
                        }.getType());
                        // The replies heading in the header shows only when at least one reply
                        // came back.
                        if (replies != null && replies.size() > 0) {
                            replyText.setVisibility(View.VISIBLE);
                        } else {
                            replyText.setVisibility(View.GONE);
                        }
                        // A new adapter per load makes the list rebind from scratch to the
                        // replaced replies list.
                        replyAdapter = new ReplyAdapter();
                        replyList.setAdapter(replyAdapter);
                        showDetail();
                    } else {
                        showLoadError();
                        String returnMessage = jobj.getString("returnMessage");
                        ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    showLoadError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showLoadError();
                finishLoading();
                ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 求助信息
     */
    private void showDetail() {
        // State code "1002" counts as resolved, which turns off the bottom buttons, the title
        // delete text and the state tap; every other code counts as still open.
        if (help.getShValidStsCd().equals("1002")) {
            bottomLayout.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
            stateText.setText("已解决");
            stateLayout.setEnabled(false);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);

            // Ownership compares the request's person id with the logged-in account id in
            // PersonDataBean; only the owner sees the red prompt and can tap it to resolve.
            if (help.getShPrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
                Spanned mString = Html.fromHtml("<font color=#222222>求助中  </font>" + "<font color=#E51A18>更改为已解决</font>");
                stateText.setText(mString);
                stateLayout.setEnabled(true);
            } else {
                stateText.setText("求助中");
                stateLayout.setEnabled(false);
            }

            // Edit and delete appear only to the owner and only while the loaded reply list is
            // empty, the same condition checkHasReply asks the server about.
            if (replies.size() == 0 && help.getShPrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
                editButton.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
                titleRightText.setVisibility(View.GONE);
            }
        }
        if (StringUtils.isNotEmpty(help.getShPvtNm())) {
            nameText.setText(help.getShPvtNm());
        } else {
            nameText.setText("");
        }
        phoneText.setText(help.getShPvtTelNum());
        // Region names of 12 or more characters are cut to their first 12 plus "...": a
        // 15-character name shows 12 characters and the ellipsis, and a name of exactly 12 also
        // gets the ellipsis.
        if (StringUtils.isNotEmpty(help.getRegnNM()) && help.getRegnNM().length() >= 12) {
            addressText.setText(help.getRegnNM().substring(0, 12) + "...");
        } else {
            addressText.setText(help.getRegnNM());
        }
        // A linked project id makes the subject red and clickable, opening GyProjectDetail with
        // the project id and name; without one the subject is plain and the view is disabled.
        if (StringUtils.isNotEmpty(help.getPwprojId())) {
            topicText.setEnabled(true);
            Spanned mString = Html.fromHtml("<font color=#E51A18>" + help.getShSubject() + "</font>");
            topicText.setText(mString);
            topicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HelpReceiveDetailActivity.this, GyProjectDetail.class);
                    intent.putExtra("pwProjId", help.getPwprojId());
                    intent.putExtra("pwProjNm", help.getPwprojNm());
                    startActivity(intent);
                }
            });
        } else {
            topicText.setEnabled(false);
            topicText.setText(help.getShSubject());
        }

        contentText.setText(help.getShContent());

        if (images != null && images.size() > 0) {
            // photos is rebuilt from images on each load so the grid and PhotoLook show the
            // current server images.
            photos.clear();
            imageLayout.setVisibility(View.VISIBLE);


            // 下载图片到本地，并把图片路径改为本地路径
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i).getFileStoPath();
                // A leading slash is dropped for the download URL, so "/up/a.jpg" is fetched from
                // fileBaseUrl + "up/a.jpg", while the grid item below uses fileBaseUrl plus the
                // path as given, slash included.
                if (url.substring(0, 1).equals("/"))
                    url = url.substring(1);
                String storePath = StringUtils.getFileName(url);
                // The local file name comes from StringUtils.getFileName on the trimmed path and
                // is later joined to Constants.FUPIN_DIR_PATH.
                ImageDownloader.loadImage(storePath, ApiUrls.fileBaseUrl + url, this);
                ImageBean photo = new ImageBean();
                photo.setNativepath(ApiUrls.fileBaseUrl + images.get(i).getFileStoPath());
                // Overwrites the server path with the local one, so it must come after the
                // ImageBean above has read the server path.
                images.get(i).setFileStoPath(Constants.FUPIN_DIR_PATH + storePath);
                photos.add(photo);
            }
            // A fresh adapter is set each time; it reads photos directly, so the list must be
            // filled first.
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载回复列表
     */
    private void loadReplies() {
        // Fetches one page of 10 replies starting at pageStart. A full page turns pull-up loading
        // on and a shorter one turns it off; page 0 replaces the list and later pages append. When
        // the server reports a total of 0 on a later page, pageStart moves back by 10, for example
        // from 20 to 10.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.replyListUrl);
        params.addParameter("seekHelpId", helpId);
        params.addParameter("start", pageStart);
        params.addParameter("limit", 10);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                finishLoading();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("returnCode").equals("0")) {
                        emptyView.setVisibility(View.GONE);
                        replyList.setVisibility(View.VISIBLE);
                        JSONObject obj = jobj.getJSONObject("bean");
                        String replyJson = jobj.getString("beans");
                        if (Integer.parseInt(obj.getString("total")) > 0) {
                            Gson gson = new Gson();
                            // This local list shadows the field, which is why the field is reached
                            // through HelpReceiveDetailActivity.this below.
                            ArrayList<HelpReplyBean> replies = gson.fromJson(replyJson, new TypeToken<List<HelpReplyBean>>() {
                            }.getType());
                            if (replies.size() < 10) {
                                replyList.setPullLoadEnable(false);
                            } else {
                                replyList.setPullLoadEnable(true);
                            }
                            if (pageStart == 0) {
                                HelpReceiveDetailActivity.this.replies.clear();
                            }
                            HelpReceiveDetailActivity.this.replies.addAll(replies);
                            // The adapter is created only if none exists; otherwise the existing
                            // one is notified, since it reads the same field.
                            if (replyAdapter == null) {
                                replyAdapter = new ReplyAdapter();
                                replyList.setAdapter(replyAdapter);
                            } else {
                                replyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageStart > 0) {
                                pageStart = pageStart - 10;
                            }
                        }
                    } else {
                        String returnMessage = jobj.getString("returnMessage");
                        ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                finishLoading();
                ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Steps pageStart back by one page of 10 when it is past the first page, then hides the list
     * and bottom buttons and shows the empty view, whose refresh button retries loadHelpDetail.
     */
    private void showLoadError() {
        if (pageStart > 0) {
            pageStart = pageStart - 10;
        }
        emptyView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        replyList.setVisibility(View.GONE);
    }

    /**
     * Hides the loading indicator and ends both list animations, so it serves pull-refresh loads
     * as well as plain ones.
     */
    private void finishLoading() {
        hideLoading();
        replyList.stopRefresh();
        replyList.stopLoadMore();
    }

    /**
     * 删除求助
     */
    private void deleteHelp() {
        // Called only from checkHasReply after a zero reply count. A bean.flag of "1" means
        // deleted and closes this screen; any other flag shows a failure toast and keeps the
        // screen open.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteSeekHelpUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("returnCode").equals("0")) {
                        JSONObject bean = jobj.getJSONObject("bean");
                        String flag = bean.getString("flag");
                        if (flag.equals("1")) {
                            ToastUtils.show(HelpReceiveDetailActivity.this, "删除成功");
                            finish();
                        } else {
                            ToastUtils.show(HelpReceiveDetailActivity.this, "删除失败");
                        }
                    } else {
                        String returnMessage = jobj.getString("returnMessage");
                        ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 已解决求助
     */
    private void markResolved() {
        // Sends the fixed transition from "1001" to "1002". On success it updates the header
        // locally, as showDetail's resolved branch does, then reloads the detail.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.updateSeekHelpStateUrl);
        params.addParameter("seekHelpId", help.getSeekHelpId());
        params.addParameter("oldState", "1001");
        params.addParameter("newState", "1002");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getString("returnCode").equals("0")) {
                        bottomLayout.setVisibility(View.GONE);
                        titleRightText.setVisibility(View.GONE);
                        stateText.setText("已解决");
                        stateLayout.setEnabled(false);
                        loadHelpDetail();
                    } else {
                        String returnMessage = jobj.getString("returnMessage");
                        ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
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

    /**
     * 图片适配器
     */
    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        /**
         * Items come from the outer photos list, so the adapter holds no data of its own, only the
         * inflater built from the given context.
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is not reused; the delete
            // badge from the shared item layout is always hidden because this grid only displays.
            View view = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoHolder holder = new PhotoHolder();
            holder.photoImage = (ImageView) view.findViewById(R.id.im_photo);
            holder.deleteImage = (ImageView) view.findViewById(R.id.im_delete);
            holder.deleteImage.setVisibility(View.GONE);
            ImageBean photo = photos.get(position);
            // A native path equal to the "添加" marker shows the add icon; paths built in showDetail
            // are full URLs, so they load through Glide.
            if (photo.getNativepath().equals("添加")) {
                holder.photoImage.setBackgroundResource(R.mipmap.icon_case_add);
            } else {
                Glide.with(getApplicationContext())
                        .load(photo.getNativepath())
                        .into(holder.photoImage);
            }
            return view;
        }

        /**
         * Holds a grid item's two image views; getView builds one per call and does not store it
         * on the view.
         */
        class PhotoHolder {
            private ImageView photoImage;
            private ImageView deleteImage;
        }
    }

    /**
     * 回复列表适配器
     */
    class ReplyAdapter extends BaseAdapter {
        /**
         * Counts the replies field at call time, so the count follows loadHelpDetail replacing
         * that list.
         */
        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the reply; code that needs the reply reads the replies
            // list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup root) {
            ReplyHolder holder = null;
            // Rows are recycled, with the holder kept in the view tag so lookups run only when a
            // row is first inflated.
            if (view == null) {
                holder = new ReplyHolder();
                view = LayoutInflater.from(HelpReceiveDetailActivity.this).inflate(R.layout.item_help_reply_list, null);
                holder.replyContentText = (TextView) view.findViewById(R.id.item_reply_content);
                holder.replyEditText = (TextView) view.findViewById(R.id.item_reply_edit);
                holder.replyTimeText = (TextView) view.findViewById(R.id.item_reply_time);
                holder.replyPersonText = (TextView) view.findViewById(R.id.item_reply_person);
                view.setTag(holder);
            } else {
                holder = (ReplyHolder) view.getTag();
            }
            final HelpReplyBean reply = replies.get(position);
            holder.replyContentText.setText(reply.getShContent());
            holder.replyTimeText.setText(reply.getReplyTime());
            if (StringUtils.isNotEmpty(reply.getReplyPrsnNm())) {
                holder.replyPersonText.setText("回复人:" + reply.getReplyPrsnNm());
            } else {
                holder.replyPersonText.setText("");
            }
            // The edit link shows only for replies written by the logged-in account while the
            // request is still "1001"; once resolved, even one's own replies are read-only.
            if (reply.getReplyPrsnId().equals(PersonDataBean.getInstance().getServAcctId()) && help.getShValidStsCd().equals("1001")) {
                holder.replyEditText.setVisibility(View.VISIBLE);
            } else {
                holder.replyEditText.setVisibility(View.GONE);
            }
            // Listeners are set on every bind because a recycled row may now show a different
            // reply; each captures the reply and position of this bind.
            holder.replyEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent replyEditIntent = new Intent(HelpReceiveDetailActivity.this, HelpReceiveReplyActivity.class);
                    replyEditIntent.putExtra("flag", "1");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", reply);
                    replyEditIntent.putExtras(bundle);
                    startActivity(replyEditIntent);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // The long press is always consumed by returning true, but only the reply's
                    // author gets the delete dialog.
                    if (reply.getReplyPrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
                        showDeleteReplyDialog(position);
                    }
                    return true;
                }
            });
            return view;
        }

        /**
         * Uses the same dialog layout as request deletion; confirming calls deleteReply with the
         * position captured when the row was bound.
         */
        private void showDeleteReplyDialog(final int position) {
            final Dialog dialog = new Dialog(HelpReceiveDetailActivity.this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_update_version);
            dialog.show();
            TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
            contentText.setText("确定要删除该条回复吗?");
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
                    deleteReply(position);
                }
            });
        }
        /**
         * Deletes by the reply id found at that position in the current replies list, so the
         * position must still refer to the same reply when this runs. On a bean.flag of "1" the
         * reply is removed locally without reloading, the replies heading hides if none remain,
         * and the list is notified.
         */
        private void deleteReply(final int position) {
            showLoading();
            RequestParams params = new RequestParams(ApiUrls.deleteSeekHelpReplyUrl);
            params.addParameter("replyId", replies.get(position).getReplyId());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    try {
                        JSONObject jobj = new JSONObject(result);
                        if (jobj.getString("returnCode").equals("0")) {
                            JSONObject bean = jobj.getJSONObject("bean");
                            String flag = bean.getString("flag");
                            if (flag.equals("1")) {
                                ToastUtils.show(HelpReceiveDetailActivity.this, "删除成功");
                                replies.remove(position);
                                if (replies.size() == 0) {
                                    replyText.setVisibility(View.GONE);
                                }
                                replyAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(HelpReceiveDetailActivity.this, "删除失败");
                            }
                        } else {
                            String returnMessage = jobj.getString("returnMessage");
                            ToastUtils.show(HelpReceiveDetailActivity.this, returnMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    ToastUtils.show(HelpReceiveDetailActivity.this, "网络异常请稍后重试...");
                    Logger.log("失败原因:" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        /**
         * Caches the four text views of a reply row so recycled rows skip findViewById.
         */
        class ReplyHolder {
            TextView replyContentText;
            TextView replyEditText;
            TextView replyTimeText;
            TextView replyPersonText;
        }
    }
}
