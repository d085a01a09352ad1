/*
 * Shows one help request, named by the "id" intent extra, as a header of status, phone, subject,
 * content, photos and recipients above a pull-to-refresh list of replies. loadDetail fetches the
 * request and fillData redraws the whole screen from it. The status code sets isResolved, and that
 * flag gates replying, reply editing, reply deletion and the status tap. Editing or deleting the
 * request first asks the server for its reply count and goes ahead only when it is zero.
 * detailBean, photoList, replyList and isResolved are shared state that fillData rebuilds and that
 * the adapters and click handlers read.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.HelpReplyBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.PoorHuHelpDetailBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One activity is the listener for all button clicks, for long presses on reply rows and for the
 * XListView pull-to-refresh callbacks.
 */
public class PoorHelpDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, XListView.RefreshListener {
    /**
     * Set by fillData: false only while the status code is "1001", true for any other code. Until
     * the first load it stays false, as set in initView.
     */
    private boolean isResolved;
    /**
     * Holds the last successfully parsed detail response and is replaced on each load. Handlers
     * for replying, the status tap and marking resolved read it, so they rely on fillData having
     * run.
     */
    private PoorHuHelpDetailBean detailBean;
    /**
     * Read once from the intent in initView. It is the key sent by the load, resolve, edit and
     * delete-request calls.
     */
    private String seekHelpId;

    /**
     * Rebuilt in fillData from the response's file paths. PhotoAdapter draws it, and the grid
     * click handler passes it to PhotoLook through the PersonDataBean singleton.
     */
    private ArrayList<ImageBean> photoList = new ArrayList();
    /**
     * Rebuilt in fillData. Index i here is list position i + 2 in onItemLongClick.
     */
    private ArrayList<HelpReplyBean> replyList = new ArrayList();
    private PhotoAdapter photoAdapter;
    private ReplyAdapter replyAdapter;

    private XListView listView;
    private View headerView;


    /**
     * Binds the views and the header. The data itself comes later, from loadDetail in onResume, so
     * no adapter is set here.
     */
    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_poorhelp_detail);
        this.seekHelpId = this.getIntent().getStringExtra("id");
        this.btnTitleLeft = this.findViewById(R.id.btn_title_left);
        this.btnTitleLeft.setOnClickListener(this);
        this.llDelete = this.findViewById(R.id.ll_delete);
        this.llDelete.setOnClickListener(this);
        this.rlNoData = this.findViewById(R.id.rl_nodata);
        this.btnRefresh = this.findViewById(R.id.btn_refresh);
        this.btnRefresh.setOnClickListener(this);
        this.listView = this.findViewById(R.id.list);
        // Only pull-to-refresh is used, which is why onLoadMore is empty.
        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(false);
        this.listView.setRefreshTime(this.getCurrentTime());
        this.listView.setXListViewListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.btnEdit = this.findViewById(R.id.btn_edit);
        this.btnEdit.setOnClickListener(this);
        this.lineView = this.findViewById(R.id.line);
        this.btnReply = this.findViewById(R.id.btn_huifu);
        this.btnReply.setOnClickListener(this);
        this.llBottom = this.findViewById(R.id.ll_bottom);
        // The header is inflated with no parent and added to the list once, below. fillData only
        // swaps the adapter, so the header survives every reload.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.poorhelpdetail_header, null);
        this.llInfo = headerView.findViewById(R.id.ll_info);
        this.rlStatus = headerView.findViewById(R.id.rl_status);
        this.rlStatus.setOnClickListener(this);
        this.tvStatus = headerView.findViewById(R.id.tv_status);
        this.tvTelephone = headerView.findViewById(R.id.tv_telephone);
        this.tvTitle = headerView.findViewById(R.id.tv_title);
        this.tvContent = headerView.findViewById(R.id.tv_content);
        this.llPhoto = headerView.findViewById(R.id.ll_photo);
        this.gvPhotos = headerView.findViewById(R.id.gv_photos);
        this.gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> g, View arg1, int position, long arg3) {
                // The viewer receives the photo list through the singleton rather than the intent.
                // The "position" extra indexes into that list, so both must describe the same
                // photos.
                PersonDataBean.getInstance().setList_photos(PoorHelpDetail.this.photoList);
                Intent intent = new Intent(PoorHelpDetail.this, PhotoLook.class);
                intent.putExtra("type", "2");
                intent.putExtra("position", position);
                PoorHelpDetail.this.startActivity(intent);
            }
        });
        this.tvPeople = this.headerView.findViewById(R.id.tv_people);
        this.listView.addHeaderView(this.headerView);
        this.isResolved = false;


    }

    /**
     * Reloads each time the screen comes to the front. Edits made in the reply, score or edit
     * screens therefore show when the user returns.
     */
    public void onResume() {
        super.onResume();
        this.loadDetail();
    }


    @Override
    protected void initData() {

    }



    /**
     * Posts seekHelpId to the detail URL and redraws the whole screen from the answer. onResume,
     * btn_refresh, onRefresh and a successful reply delete all end up here.
     */
    private void loadDetail() {
        // Shows the loading indicator; both success and error paths hide it again and end any
        // pull-refresh.
        this.showLoading();
        RequestParams params = new RequestParams(ApiUrls.seekHelpDetailUrl);
        params.addParameter("seekHelpId", this.seekHelpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                PoorHelpDetail.this.hideLoading();
                PoorHelpDetail.this.stopRefreshing();
                try {
                    JSONObject e = new JSONObject(s);
                    String returnCode = e.getString("returnCode");
                    String returnMessage;
                    // A returnCode of "0" means success. Any other code carries a returnMessage
                    // that is shown as a toast.
                    if (returnCode.equals("0")) {
                        PoorHelpDetail.this.showContent();
                        Gson gson = new Gson();
                        // The whole body, not just a sub-object, is mapped onto
                        // PoorHuHelpDetailBean.
                        PoorHelpDetail.this.detailBean = (PoorHuHelpDetailBean) gson.fromJson(s, new TypeToken<PoorHuHelpDetailBean>() {
                        }.getType());
                        PoorHelpDetail.this.fillData();
                    } else {
                        returnMessage = e.getString("returnMessage");
                        ToastUtils.show(PoorHelpDetail.this, returnMessage);
                        // Server-side failures and unparsable bodies both switch to the no-data
                        // view, whose btn_refresh calls loadDetail again.
                        PoorHelpDetail.this.showEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PoorHelpDetail.this.showEmpty();
                }
            }

            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpDetail.this, "网络异常请稍后重试...");
                PoorHelpDetail.this.hideLoading();
                PoorHelpDetail.this.stopRefreshing();
                PoorHelpDetail.this.showEmpty();
            }

            public void onCancelled(CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }


    /**
     * Has the same effect as btn_title_left: when the "isJiGuang" preference is set, it clears it
     * and opens WorkMsgCenterActivity before closing. deleteHelp repeats this on success.
     */
    public void onBackPressed() {
        if (PreferenceUtils.getBoolean2(this, "isJiGuang")) {
            PreferenceUtils.putBoolean(this, "isJiGuang", false);
            this.startActivity(new Intent(this, WorkMsgCenterActivity.class));
        }

        this.finish();
    }

    /**
     * Rebuilds every part of the screen from detailBean. Status "1001" (seeking help) shows the
     * bottom bar and the delete control. Any other code hides both. "1002" invites scoring and
     * "1003" shows a scored label. For other codes tvStatus keeps whatever text it had before.
     */
    private void fillData() {
        Spanned sp;
        if (this.detailBean.getBean().getShValidStsCd().equals("1001")) {
            this.llBottom.setVisibility(View.VISIBLE);
            this.llDelete.setVisibility(View.VISIBLE);
            this.isResolved = false;
            sp = Html.fromHtml("<font color=#222222>求助中  </font><font color=#E51A18>更改为已解决</font>");
            this.tvStatus.setText(sp);
        } else {
            this.llBottom.setVisibility(View.GONE);
            this.llDelete.setVisibility(View.GONE);
            this.isResolved = true;
            if (this.detailBean.getBean().getShValidStsCd().equals("1002")) {
                sp = Html.fromHtml("<font color=#222222>已解决  </font><font color=#E51A18>去打分</font>");
                this.tvStatus.setText(sp);
            } else if (this.detailBean.getBean().getShValidStsCd().equals("1003")) {
                this.tvStatus.setText("已评分");
            }
        }

        this.tvTelephone.setText(this.detailBean.getBean().getShPvtTelNum());
        String ss;
        // The subject is red and opens GyProjectDetail only when the request is linked to a
        // project id.
        if (StringUtils.isNotEmpty(this.detailBean.getBean().getPwprojId())) {
            this.tvTitle.setEnabled(true);
            ss = this.detailBean.getBean().getShSubject();
            Spanned s = Html.fromHtml("<font color=#E51A18>" + ss + "</font>");
            this.tvTitle.setText(s);
            this.tvTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent(PoorHelpDetail.this, GyProjectDetail.class);
                    intent.putExtra("pwProjId", PoorHelpDetail.this.detailBean.getBean().getPwprojId());
                    intent.putExtra("pwProjNm", PoorHelpDetail.this.detailBean.getBean().getPwprojNm());
                    PoorHelpDetail.this.startActivity(intent);
                }
            });
        } else {
            // Disabling the view stops a click listener left over from an earlier load from
            // opening the project screen.
            this.tvTitle.setEnabled(false);
            this.tvTitle.setText(this.detailBean.getBean().getShSubject());
        }

        this.tvContent.setText(this.detailBean.getBean().getShContent());
        this.tvPeople.setText(this.detailBean.getBean().getRcvPrsnNms());
        // Cleared first so a reload does not add the same photos again.
        this.photoList.clear();
        // With no attachments the photo area is hidden.
        if (this.detailBean.getBeans().size() == 0) {
            this.llPhoto.setVisibility(View.GONE);
        } else {
            for (int i1 = 0; i1 < this.detailBean.getBeans().size(); ++i1) {
                ss = this.detailBean.getBeans().get(i1).getFileStoPath();
                // Strips one leading slash before joining with ApiUrls.fileBaseUrl. For
                // example, "/img/a.jpg" becomes fileBaseUrl + "img/a.jpg".
                if (ss.substring(0, 1).equals("/")) {
                    ss = ss.substring(1);
                }

                ImageBean bean = new ImageBean();
                bean.setNativepath(ApiUrls.fileBaseUrl + ss);
                this.photoList.add(bean);
                // Images are cached under Constants.IMAGE_DIR by file name and downloaded only
                // when that file is missing. The grid itself loads the remote URL through Glide.
                String imgName = StringUtils.getFileName(ss);
                File file = new File(Constants.IMAGE_DIR + imgName);
                if (!file.exists()) {
                    ImageDownloader.loadImage(imgName, ApiUrls.fileBaseUrl + ss, this);
                }
            }
        }

        // A fresh adapter is built on every load rather than notifying the old one.
        this.photoAdapter = new PhotoAdapter(this);
        this.gvPhotos.setAdapter(this.photoAdapter);
        // Cleared for the same reason as photoList, so repeated loads don't stack replies.
        this.replyList.clear();
        // Once any reply exists, deleting and editing the request are hidden. This overrides the
        // delete control that status "1001" made visible. checkRepliesThenRun repeats the check on
        // the server before acting.
        if (this.detailBean.getObject().size() != 0) {
            this.llDelete.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
            this.lineView.setVisibility(View.GONE);

            for (int i2 = 0; i2 < this.detailBean.getObject().size(); ++i2) {
                PoorHuHelpDetailBean.Hufu temp = this.detailBean.getObject().get(i2);
                HelpReplyBean bean2 = new HelpReplyBean();
                bean2.setReplyId(temp.getReplyId());
                bean2.setReplyPrsnId(temp.getReplyPrsnId());
                bean2.setReplyPrsnNm(temp.getReplyPrsnNm());
                bean2.setReplyTime(temp.getReplyTime());
                bean2.setShContent(temp.getShContent());
                this.replyList.add(bean2);
            }
        } else {
            // Only when there are no replies are the edit button and its divider shown again.
            this.btnEdit.setVisibility(View.VISIBLE);
            this.lineView.setVisibility(View.VISIBLE);
        }

        this.replyAdapter = new ReplyAdapter(this);
        this.listView.setAdapter(this.replyAdapter);
    }

    /**
     * Shows everything, including the bottom bar and delete control. fillData then narrows this by
     * status and by reply count.
     */
    private void showContent() {
        this.rlNoData.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.llBottom.setVisibility(View.VISIBLE);
        this.llDelete.setVisibility(View.VISIBLE);
    }

    /**
     * The no-data view replaces the list and hides all actions, leaving btn_refresh as the way
     * back.
     */
    private void showEmpty() {
        this.rlNoData.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.llBottom.setVisibility(View.GONE);
        this.llDelete.setVisibility(View.GONE);
    }

    /**
     * Ends both pull states and stamps the header with the time of this attempt, whether it failed
     * or succeeded.
     */
    private void stopRefreshing() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime(this.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        this.loadDetail();
    }

    /**
     * Never triggered, because initView disables load-more.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Always returns true so the long press is consumed. Deletion is offered only while unresolved
     * and only for replies whose author id matches the signed-in account. For example, a long
     * press at position 3 maps to replyList index 1.
     */
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // the first two list rows are headers, replies start at position 2
        if (arg2 >= 2 && !this.isResolved) {
            HelpReplyBean bean = this.replyList.get(arg2 - 2);
            if (bean.getReplyPrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
                this.showDeleteReplyDialog(bean.getReplyId());
            } else {
                ToastUtils.show(this, "贫困户不可删除他人回复");
            }
        }

        return true;
    }

    /**
     * Reuses the dialog_update_version layout with new text. Confirming closes the dialog and then
     * sends the delete request.
     */
    private void showDeleteReplyDialog(final String replyId) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contenttextview = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelbutton = (Button) dialog.findViewById(R.id.cancel_button);
        Button surebutton = (Button) dialog.findViewById(R.id.sure_button);
        contenttextview.setText("确定要删除该条回复吗?");
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        surebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                PoorHelpDetail.this.deleteReply(replyId);
            }
        });
    }

    /**
     * No loading indicator is shown here. On returnCode "0" with flag "1" the whole detail is
     * reloaded so the list drops the reply. Any other flag only shows a failure toast.
     */
    private void deleteReply(String replyId) {
        RequestParams params = new RequestParams(ApiUrls.deleteSeekHelpReplyUrl);
        params.addParameter("replyId", replyId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                try {
                    JSONObject e = new JSONObject(s);
                    String returnCode = e.getString("returnCode");
                    String returnMessage;
                    if (returnCode.equals("0")) {
                        JSONObject bean = e.getJSONObject("bean");
                        String flag = bean.getString("flag");
                        if (flag.equals("1")) {
                            ToastUtils.show(PoorHelpDetail.this, "删除成功");
                            PoorHelpDetail.this.loadDetail();
                        } else {
                            ToastUtils.show(PoorHelpDetail.this, "删除失败");
                        }
                    } else {
                        returnMessage = e.getString("returnMessage");
                        ToastUtils.show(PoorHelpDetail.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpDetail.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
            }

            public void onCancelled(CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Routes every click registered in initView by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                this.loadDetail();
                break;
            case R.id.btn_edit:
                // Type 1 opens the editor, but only if the server reports zero replies.
                this.checkRepliesThenRun(1, this.seekHelpId);
                break;
            case R.id.btn_huifu:
                // Opens the reply screen with flag "0" and the request id. Reply rows open the
                // same screen with flag "1" and the reply bean instead.
                if (!this.isResolved) {
                    Intent intent3 = new Intent(this, HelpReceiveReplyActivity.class);
                    intent3.putExtra("flag", "0");
                    intent3.putExtra("id", this.detailBean.getBean().getSeekHelpId());
                    this.startActivity(intent3);
                }
                break;
            case R.id.btn_title_left:
                if (PreferenceUtils.getBoolean2(this, "isJiGuang")) {
                    PreferenceUtils.putBoolean(this, "isJiGuang", false);
                    this.startActivity(new Intent(this, WorkMsgCenterActivity.class));
                }

                this.finish();
                break;
            case R.id.ll_delete:
                this.showDeleteHelpDialog(this.seekHelpId);
                break;
            // Tapping the status asks to mark an open request as resolved, or opens scoring for a
            // "1002" request. A "1003" request does nothing.
            case R.id.rl_status:
                if (!this.isResolved) {
                    this.showResolveDialog();
                } else if (this.detailBean.getBean().getShValidStsCd().equals("1002")) {
                    Intent intent = new Intent(this, PoorHelpScore.class);
                    intent.putExtra("id", this.seekHelpId);
                    intent.putExtra("title", this.detailBean.getBean().getShSubject());
                    intent.putExtra("name", this.detailBean.getBean().getRcvPrsnNms());
                    this.startActivity(intent);
                }
        }

    }

    /**
     * Same dialog layout. The confirm button is relabelled and calls markResolved after closing.
     */
    private void showResolveDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contenttextview = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelbutton = (Button) dialog.findViewById(R.id.cancel_button);
        Button surebutton = (Button) dialog.findViewById(R.id.sure_button);
        surebutton.setText("已解决");
        contenttextview.setText("求助已解决？");
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        surebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                PoorHelpDetail.this.markResolved();
            }
        });
    }

    /**
     * Asks the server to move the status from "1001" to "1002". On success it goes straight to
     * PoorHelpScore with the same extras as the status tap. The new status is shown when onResume
     * reloads on return.
     */
    private void markResolved() {
        this.showLoading();
        RequestParams params = new RequestParams(ApiUrls.updateSeekHelpStateUrl);
        params.addParameter("seekHelpId", this.seekHelpId);
        params.addParameter("oldState", "1001");
        params.addParameter("newState", "1002");
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                PoorHelpDetail.this.hideLoading();

                try {
                    JSONObject e = new JSONObject(s);
                    String returnCode = e.getString("returnCode");
                    String returnMessage;
                    if (returnCode.equals("0")) {
                        Intent intent = new Intent(PoorHelpDetail.this, PoorHelpScore.class);
                        intent.putExtra("id", PoorHelpDetail.this.seekHelpId);
                        intent.putExtra("title", PoorHelpDetail.this.detailBean.getBean().getShSubject());
                        intent.putExtra("name", PoorHelpDetail.this.detailBean.getBean().getRcvPrsnNms());
                        PoorHelpDetail.this.startActivity(intent);
                    } else {
                        returnMessage = e.getString("returnMessage");
                        ToastUtils.show(PoorHelpDetail.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpDetail.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                PoorHelpDetail.this.hideLoading();
            }

            public void onCancelled(CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Confirming does not delete at once. It runs the reply-count check with type 2, which calls
     * deleteHelp only when the count is zero.
     */
    private void showDeleteHelpDialog(final String helpId) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contenttextview = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelbutton = (Button) dialog.findViewById(R.id.cancel_button);
        Button surebutton = (Button) dialog.findViewById(R.id.sure_button);
        contenttextview.setText("是否删除求助？");
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        surebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PoorHelpDetail.this.checkRepliesThenRun(2, helpId);
                dialog.cancel();
            }
        });
    }

    // type 1 opens the editor, type 2 deletes; both only when the help has no replies yet
    private void checkRepliesThenRun(final int type, final String helpId) {
        this.showLoading();
        RequestParams params = new RequestParams(ApiUrls.helpReplyCountUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                PoorHelpDetail.this.hideLoading();

                try {
                    JSONObject e = new JSONObject(s);
                    String returnCode = e.getString("returnCode");
                    String returnMessage;
                    if (returnCode.equals("0")) {
                        returnMessage = e.getJSONObject("bean").getString("total");
                        int total = Integer.parseInt(returnMessage);
                        if (total == 0) {
                            if (type == 1) {
                                Intent intent = new Intent(PoorHelpDetail.this, PoorHelpEdit.class);
                                intent.putExtra("id", helpId);
                                PoorHelpDetail.this.startActivity(intent);
                                PoorHelpDetail.this.finish();
                            } else if (type == 2) {
                                PoorHelpDetail.this.deleteHelp(helpId);
                            }
                        } else {
                            ToastUtils.show(PoorHelpDetail.this, "该求助已有回复，无法执行该操作！");
                        }
                    } else {
                        returnMessage = e.getString("returnMessage");
                        ToastUtils.show(PoorHelpDetail.this, returnMessage);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

            }

            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpDetail.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                PoorHelpDetail.this.hideLoading();
            }

            public void onCancelled(CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * On flag "1" the screen closes, first opening the message centre if "isJiGuang" is set. On
     * flag "0" a failure toast appears. Other flag values produce no feedback.
     */
    private void deleteHelp(String helpId) {
        this.showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteSeekHelpUrl);
        params.addParameter("seekHelpId", helpId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                PoorHelpDetail.this.hideLoading();

                try {
                    JSONObject e = new JSONObject(s);
                    String returnCode = e.getString("returnCode");
                    String returnMessage;
                    if (returnCode.equals("0")) {
                        JSONObject bean = e.getJSONObject("bean");
                        String flag = bean.getString("flag");
                        if (flag.equals("1")) {
                            ToastUtils.show(PoorHelpDetail.this, "删除成功");
                            if (PreferenceUtils.getBoolean2(PoorHelpDetail.this, "isJiGuang")) {
                                PreferenceUtils.putBoolean(PoorHelpDetail.this, "isJiGuang", false);
                                Intent intent = new Intent(PoorHelpDetail.this, WorkMsgCenterActivity.class);
                                PoorHelpDetail.this.startActivity(intent);
                            }

                            PoorHelpDetail.this.finish();
                        } else if (flag.equals("0")) {
                            ToastUtils.show(PoorHelpDetail.this, "删除失败");
                        }
                    } else {
                        returnMessage = e.getString("returnMessage");
                        ToastUtils.show(PoorHelpDetail.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorHelpDetail.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                PoorHelpDetail.this.hideLoading();
            }

            public void onCancelled(CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    @Override
    protected void handleResponse(String msg) {

    }









    /**
     * Draws replyList rows below the header. Every call inflates a new row and the holder lives
     * only for that call, so no views are recycled.
     */
    class ReplyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ReplyAdapter(Context context2) {
            this.context = context2;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return PoorHelpDetail.this.replyList.size();
        }

        public Object getItem(int position) {
            return PoorHelpDetail.this.replyList.get(position);
        }

        public long getItemId(int arg0) {
            return (long) arg0;
        }

        public View getView(int position, View view, ViewGroup arg2) {
            View v = this.inflater.inflate(R.layout.item_poorhelphuifu_list, null);
            ReplyAdapter.ReplyViewHolder holder = new ReplyAdapter.ReplyViewHolder();
            holder.llReply = v.findViewById(R.id.ll_huifu);
            holder.tvContent = v.findViewById(R.id.tv_content);
            holder.tvEdit = v.findViewById(R.id.tv_edit);
            holder.tvTime = v.findViewById(R.id.tv_time);
            holder.tvPeople = v.findViewById(R.id.tv_people);
            final HelpReplyBean bean = PoorHelpDetail.this.replyList.get(position);
            // Only the first reply sets ll_huifu visible. Other rows keep the layout's default for
            // it.
            if (position == 0) {
                holder.llReply.setVisibility(View.VISIBLE);
            }

            // The edit link uses the same rule as long-press delete: unresolved, and written by
            // the signed-in account.
            if (!PoorHelpDetail.this.isResolved && bean.getReplyPrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
                holder.tvEdit.setVisibility(View.VISIBLE);
            } else {
                holder.tvEdit.setVisibility(View.GONE);
            }

            holder.tvContent.setText(bean.getShContent());
            holder.tvTime.setText(bean.getReplyTime());
            holder.tvPeople.setText("回复人：" + bean.getReplyPrsnNm());
            // Passes the whole reply as a Serializable bean under "data", with flag "1" to mark an
            // edit rather than a new reply.
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ReplyAdapter.this.context, HelpReceiveReplyActivity.class);
                    intent.putExtra("flag", "1");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    intent.putExtras(bundle);
                    ReplyAdapter.this.context.startActivity(intent);
                }
            });
            return v;
        }

        class ReplyViewHolder {
            public LinearLayout llReply;
            public TextView tvContent;
            public TextView tvEdit;
            public TextView tvTime;
            public TextView tvPeople;

            ReplyViewHolder() {
            }
        }
    }



    /**
     * Read-only photo grid over photoList. The delete icon in the shared item layout is always
     * hidden.
     */
    public class PhotoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return photoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            arg1 = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoViewHolder pvHolder = new PhotoViewHolder();
            pvHolder.ivPhoto = arg1.findViewById(R.id.im_photo);
            pvHolder.ivDelete = arg1.findViewById(R.id.im_delete);
            pvHolder.ivDelete.setVisibility(View.GONE);
            ImageBean bean = photoList.get(arg0);
            // Loads the full remote URL built in fillData, using the application context.
            Glide.with(getApplicationContext()).load(bean.getNativepath()).into(pvHolder.ivPhoto);
            return arg1;
        }

        class PhotoViewHolder {
            private ImageView ivPhoto, ivDelete;

        }

    }

    /**
     * Assigned in initView, from the activity layout or the inflated header.
     */
    private ImageButton btnTitleLeft;
    private LinearLayout llInfo;
    private LinearLayout llPhoto;
    private LinearLayout llDelete;
    private LinearLayout llBottom;
    private RelativeLayout rlNoData;
    private RelativeLayout rlStatus;
    private MyGridView gvPhotos;
    private Button btnEdit;
    private Button btnReply;
    private Button btnRefresh;
    private View lineView;
    private TextView tvStatus;
    private TextView tvTelephone;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvPeople;
}
