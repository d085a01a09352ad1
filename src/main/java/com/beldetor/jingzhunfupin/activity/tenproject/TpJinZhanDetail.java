/*
 * Loads one record by the id in the launching Intent, fills the screen with it, and offers edit
 * and delete. initView binds the views and reads the id. onResume calls loadDetail, so the data is
 * fetched again each time the screen comes back to the front, for example after editing.
 * loadDetail uses Gson to parse the reply's "projInfo" and "evolve" parts into projectBean and
 * evolveBean. It then rebuilds photoList and relateBeanList, which the two inner adapters read
 * directly. The edit action passes both beans on, so it relies on a load that has finished, while
 * deleteEvolve posts the same id and closes the screen on success.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.CustomListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TpJinZhanDetail extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView nameText;
    private TextView targetText;
    private TextView finishedText;
    private TextView contentText;
    private RelativeLayout photoLayout;
    private LinearLayout photoContainer;
    private MyGridView photoGrid;
    private TextView relateTitleText;
    private CustomListView relateList;
    private TextView peopleText;
    private TextView timeText;
    private RelativeLayout bottomLayout;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;

    private TextView targetTitleText;
    private TextView finishedTitleText;

    private PhotoAdapter photoAdapter;
    private RelateProjAdapter relateAdapter;

    /**
     * Assigned only by a successful load and null before then. The edit screen receives it under
     * "data".
     */
    private TenProjectChildBean projectBean;
    /**
     * Assigned together with projectBean. Its year selects the target value, and its editAble flag
     * controls the bottom bar. The edit screen receives it under "detail".
     */
    private TpJinZhanBean evolveBean;

    /**
     * Shared list: PhotoAdapter draws from it, and a tap hands it through PersonDataBean to the
     * photo viewer. Each entry's native path holds a full remote URL, not a local file.
     */
    private ArrayList<ImageBean> photoList = new ArrayList<>();

    /**
     * Backing list for RelateProjAdapter. It is cleared and refilled on each load that returns
     * related projects.
     */
    private List<TpGuanLianBean> relateBeanList = new ArrayList<>();

    /**
     * Stays at its initial value unless the launching Intent carries a non-empty "id" extra. The
     * detail request and the delete request both post it unchanged.
     */
    private String evolveId = "";

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.a_tpjinzhan_detail);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_name);
        targetText = (TextView) findViewById(R.id.tv_zhibiao);
        finishedText = (TextView) findViewById(R.id.tv_yiwancheng);
        contentText = (TextView) findViewById(R.id.tv_content);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        photoContainer = (LinearLayout) findViewById(R.id.ll_photo);
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        relateTitleText = (TextView) findViewById(R.id.tv_guanlian);
        relateList = (CustomListView) findViewById(R.id.list);
        relateList.setFocusable(false);
        peopleText = (TextView) findViewById(R.id.tv_people);
        timeText = (TextView) findViewById(R.id.tv_time);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setOnClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);
        targetTitleText = (TextView) findViewById(R.id.tv_2);
        finishedTitleText = (TextView) findViewById(R.id.tv_3);

        // The full list goes to the viewer through the PersonDataBean singleton instead of the
        // Intent. Only the tapped index travels, as the "position" extra.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonDataBean.getInstance().setList_photos(photoList);
                Intent i = new Intent(TpJinZhanDetail.this, TpPhotoLook.class);
                i.putExtra("position", position);

                startActivity(i);
            }
        });

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("id"))) {
            evolveId = getIntent().getStringExtra("id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here rather than once in initView refreshes the screen when it returns from
        // the edit screen. Each call shows the loading indicator and starts a new request.
        loadDetail();
    }

    /**
     * Posts evolveId to the detail endpoint. When returnCode is "0" it fills every section from
     * the reply; otherwise it shows the server's returnMessage as a toast. A JSONException is only
     * printed, and the views keep whatever they showed before.
     */
    private void loadDetail() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.projectEvolveDetailUrl);
        params.addParameter("evolveId", evolveId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // onFinished is empty, so this branch and onSuccess each hide the loading
                // indicator themselves.
                ToastUtils.showToast(TpJinZhanDetail.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                // The indicator is hidden before parsing, so it goes away whether or not the reply
                // parses.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String returnCode = jsonObject.getString("returnCode");
                    // Any code other than "0" counts as a failure. "returnMessage" must then be
                    // present, or getString throws and the catch only logs it.
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(TpJinZhanDetail.this, returnMessage);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("object");
                        String projInfo2 = object.getString("projInfo");
                        // getString returns these nested values as JSON text, which Gson then maps
                        // onto the two bean classes.
                        String evolve = object.getString("evolve");

                        Gson gson = new Gson();
                        projectBean = gson.fromJson(projInfo2, TenProjectChildBean.class);
                        evolveBean = gson.fromJson(evolve, TpJinZhanBean.class);

                        // Text fields are overwritten only when the value is not empty; otherwise
                        // they keep the text from the layout.
                        if (StringUtils.isNotEmpty(projectBean.getProjectName())) {
                            nameText.setText(projectBean.getProjectName());
                        }

                        //显示进展所属年度的指标数值
                        ArrayList<TenProjectChildBean.Target> list = projectBean.getTargetList();
                        // Only the first target of the record's year is shown. If none matches,
                        // targetText keeps its layout text.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Example: with targets for 2016 (100) and 2017 (120) and a record
                                // from 2017, the loop stops at the second target and shows "120".
                                if (list.get(i).getYear().equals(evolveBean.getYear())) {
                                    targetText.setText(list.get(i).getTarget());
                                    break;
                                }
                            }
                        }

                        // The unit name is put in brackets after the label, e.g. a unit "kg" gives
                        // "2017年指标(kg)" for a record of 2017.
                        targetTitleText.setText(evolveBean.getYear()+"年指标("+projectBean.getUnitName()+")");
                        finishedTitleText.setText("已完成("+projectBean.getUnitName()+")");

                        if (StringUtils.isNotEmpty(evolveBean.getFinished())) {
                            finishedText.setText(evolveBean.getFinished());
                        }

                        if (StringUtils.isNotEmpty(evolveBean.getEvolveSituation())) {
                            contentText.setText(evolveBean.getEvolveSituation());
                        }

                        ArrayList<TpJinZhanBean.Img> photos = evolveBean.getImgUrlList();
                        // The photo section is shown only when the record has at least one image.
                        // With none, both photo containers are hidden.
                        if (photos.size() > 0) {
                            photoLayout.setVisibility(View.VISIBLE);
                            photoContainer.setVisibility(View.VISIBLE);

                            // Cleared first so that a reload from onResume does not append a
                            // second copy of the earlier photos.
                            photoList.clear();
                            for (int i = 0; i < photos.size(); i++) {
                                ImageBean imageBean = new ImageBean();
                                // The full URL is stored as the native path because PhotoAdapter
                                // hands that path straight to Glide.
                                imageBean.setNativepath(ApiUrls.fileBaseUrl + photos.get(i).getFileStoPath());
                                photoList.add(imageBean);

                                String url = ApiUrls.fileBaseUrl + photos.get(i).getFileStoPath();
                                String fileName = StringUtils.getFileName(photos.get(i).getFileStoPath());
                                // FUPIN_DIR_PATH is joined by plain concatenation, so it must end
                                // with a separator for the file to fall inside that directory.
                                File file = new File(Constants.FUPIN_DIR_PATH + fileName);
                                // download the image only when it is not cached locally yet
                                if (!file.exists()) {
                                    ImageDownloader.loadImage(fileName, url, TpJinZhanDetail.this);
                                }
                            }
                            // A new adapter is set after the list is complete. The grid displays
                            // the remote URLs through Glide; the downloaded files are not used for
                            // display here.
                            photoAdapter = new PhotoAdapter(TpJinZhanDetail.this);
                            photoGrid.setAdapter(photoAdapter);
                        } else {
                            photoLayout.setVisibility(View.GONE);
                            photoContainer.setVisibility(View.GONE);
                        }

                        ArrayList<TpJinZhanBean.Proj> projs = evolveBean.getRelatePrjList();
                        if (projs.size() > 0) {
                            relateTitleText.setVisibility(View.VISIBLE);
                            relateList.setVisibility(View.VISIBLE);
                            // Cleared for the same reason as photoList, so repeated loads do not
                            // duplicate rows.
                            relateBeanList.clear();
                            for (int i = 0; i < projs.size(); i++) {
                                TpGuanLianBean relateBean = new TpGuanLianBean();
                                relateBean.setProjNm(projs.get(i).getProjName());
                                relateBean.setProjId(projs.get(i).getProjId());
                                relateBeanList.add(relateBean);
                            }
                            relateAdapter = new RelateProjAdapter(TpJinZhanDetail.this);
                            relateList.setAdapter(relateAdapter);
                        } else {
                            relateTitleText.setVisibility(View.GONE);
                            relateList.setVisibility(View.GONE);
                        }


                        if (StringUtils.isNotEmpty(evolveBean.getCrtUser())) {
                            peopleText.setText(evolveBean.getCrtUser());
                        }

                        if (StringUtils.isNotEmpty(evolveBean.getCrtTime())) {
                            timeText.setText(evolveBean.getCrtTime());
                        }

                        // "0" hides the edit and delete bar and "1" shows it. Any other value
                        // leaves the bar's visibility as it was.
                        if (evolveBean.getEditAble().equals("0")) {
                            bottomLayout.setVisibility(View.GONE);
                        } else if (evolveBean.getEditAble().equals("1")) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three views handled here are the ones that initView registers with this listener.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.ll_edit:
                Intent intent = new Intent(TpJinZhanDetail.this, TpJinZhanAddEdit.class);
                // The edit screen receives the type "1" and both beans from the most recent
                // successful load.
                intent.putExtra("type", "1");

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", projectBean);
                bundle.putSerializable("detail", evolveBean);
                intent.putExtras(bundle);

                startActivity(intent);
                break;
            case R.id.ll_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Reuses a generic two-button dialog layout and replaces its text with a delete confirmation.
     * Both buttons cancel the dialog first, and only the confirm button sends the delete request.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureBtn = (Button) dialog.findViewById(R.id.sure_button);

        contentText.setText("确定要删除已录入的进展明细吗？");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                deleteEvolve();
            }
        });
    }

    /**
     * Success needs two levels: returnCode "0" at the top and rtnCode "0" inside "bean". Only then
     * does the screen close. A top-level failure shows the server's message, and an inner failure
     * shows a generic failure toast.
     */
    private void deleteEvolve() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteProjectEvolveUrl);
        params.addParameter("evolveId", evolveId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(TpJinZhanDetail.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String returnCode = jsonObject.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(TpJinZhanDetail.this, returnMessage);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("bean");
                        String rtnCode = object.getString("rtnCode");
                        if (rtnCode.equals("0")) {
                            ToastUtils.showToast(TpJinZhanDetail.this, "删除成功");
                            finish();
                        } else {
                            ToastUtils.showToast(TpJinZhanDetail.this, "删除失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the activity's relateBeanList directly, so a change to that list appears only after
     * the adapter is notified or replaced, as loadDetail does.
     */
    class RelateProjAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public RelateProjAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return relateBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return relateBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.item_tpguanlian, null);
            final ProjViewHolder projViewHolder = new ProjViewHolder();
            projViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

            // Only the project name is shown. The id copied into the bean is not used by this row.
            TpGuanLianBean relateBean = relateBeanList.get(position);
            projViewHolder.nameText.setText(relateBean.getProjNm());

            return convertView;
        }

        class ProjViewHolder {
            public TextView nameText;
        }

    }

    /**
     * Builds grid cells from the activity's photoList. The shared item layout contains a delete
     * icon, which this screen always hides because it only displays photos.
     */
    public class PhotoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            final PhotoViewHolder photoViewHolder = new PhotoViewHolder();
            photoViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.im_photo);
            photoViewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.im_delete);

            ImageBean photo = photoList.get(position);
            photoViewHolder.deleteImage.setVisibility(View.GONE);
            // An entry whose path is the "添加" marker gets the add icon as its background. Every
            // other entry is loaded by Glide from its stored URL.
            if (photo.getNativepath().equals("添加")) {
                photoViewHolder.photoImage.setBackgroundResource(R.mipmap.icon_case_add);
            } else {
                // Glide is bound to the application context here, so these loads follow the
                // application's lifecycle rather than this activity's.
                Glide.with(getApplicationContext()).load(photo.getNativepath()).into(photoViewHolder.photoImage);
            }

            return convertView;
        }

        class PhotoViewHolder {
            private ImageView photoImage;
            private ImageView deleteImage;
        }

    }
}
