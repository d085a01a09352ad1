/*
 * Shows a paged, searchable list of people who can audit, lets the user pick one, and submits a
 * pending form to the server along with that person. loadData posts town code, village code,
 * trimmed search text and a start offset, ten rows per page, and either replaces auditingList
 * (refresh) or appends to it (load more). After every page, sortAndIndex gives each row a
 * one-letter sort key, sorts the list and rebuilds sortKeyPositions, which the letter bar and the
 * row headers both read. Confirming reads the "type" extra: "0" uploads the images from the
 * "image" extra one by one and then posts the form, while "1" posts the form directly; both send
 * the first person in selectedList.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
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
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChooseAuditingPeople extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, XListView.RefreshListener {
    private ImageButton btnBack;
    private LinearLayout confirmLayout;
    private EditText searchEdit;
    private ImageView clearIcon;
    private RelativeLayout noDataLayout;
    private Button refreshButton;
    private XListView listView;
    private LetterListView letterListView;
    private AuditingAdapter adapter;

    /**
     * Rows shown by the adapter, which reads this list directly. A refresh replaces it, a
     * load-more appends to it, and it is re-sorted after each page.
     */
    private ArrayList<AuditingBean> auditingList = new ArrayList<>();
    /**
     * Start index sent as "start". It moves in steps of 10 and is pulled back by 10 in showNoData.
     */
    private int offset = 0;
    /**
     * True makes the next response replace the list and the selection. False makes it append.
     */
    private boolean refreshing = true;

    /**
     * Maps each sort-key letter to the index of the first row with that key. Letters with no rows
     * have no entry.
     */
    private HashMap<String, Integer> sortKeyPositions = new HashMap<>();
    /**
     * People chosen by the user. The submit methods read only index 0, and confirm is refused
     * while it is empty.
     */
    private ArrayList<AuditingBean> selectedList = new ArrayList<>();
    /**
     * While true, the next onCheckedChanged call is swallowed and the flag is reset to false.
     */
    private boolean ignoreCheckChange = false;

    /**
     * Only "0" and "1" lead anywhere on confirm; any other value makes the confirm button do
     * nothing.
     */
    private String type = "";
    /**
     * Sent with every list request and with submitWithImages. Both this and the village code stay
     * "" unless the matching extra is non-empty.
     */
    private String townCode = "";
    private String adminVillageCode = "";

    /**
     * Wires up views and listeners, copies the extras into fields, then loads the first page. The
     * extras must be read before loadData, because the request sends townCode and
     * adminVillageCode.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_chooseauditingpeople);

        btnBack = (ImageButton) findViewById(R.id.btn_title_left);
        btnBack.setOnClickListener(this);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_queding);
        confirmLayout.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the search box holds text, so clearing the
                // text through iv_clear also hides it.
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts from the first page, with the current text as the name
                // filter. Returning true consumes the action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    refreshing = true;
                    loadData();
                    return true;
                } else {
                    return false;
                }
            }
        });
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.list);
        // Pull-to-refresh stays off. Pull-to-load is turned on later, only after a page of exactly
        // 10 rows arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        letterListView = (LetterListView) findViewById(R.id.myLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching a letter with no rows finds no map entry and leaves the list where it
                // is.
                if (sortKeyPositions != null && sortKeyPositions.get(s) != null) {
                    listView.setSelection(sortKeyPositions.get(s));
                }
            }
        });

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("townCode"))) {
            townCode = getIntent().getStringExtra("townCode");
        }
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("adminVllgCode"))) {
            adminVillageCode = getIntent().getStringExtra("adminVllgCode");
        }

        refreshing = true;
        offset = 0;
        loadData();
    }

    /**
     * Touches that reach the activity hide the soft keyboard for the search box and are reported
     * as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return true;
    }

    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Rolls offset back one page so that a failed load-more retries the same page. For example,
     * offset goes 10 → 20 on load-more; after a failure it returns to 10, and the next load-more
     * asks for 20 again. At offset 0 nothing changes.
     */
    private void showNoData() {
        if (offset > 0) {
            offset -= 10;
        }
        noDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Ends both list spinners and stamps the refresh time, whatever the response was.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        offset = 0;
        refreshing = true;
        loadData();
    }

    /**
     * Asks for the next page of 10 and marks it to be appended.
     */
    @Override
    public void onLoadMore() {
        offset += 10;
        refreshing = false;
        loadData();
    }

    /**
     * Shows the loading indicator and posts one page request. A success response carries
     * returnCode "0", bean.total and a beans array, and is handled below.
     */
    private void loadData() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.auditPersonListUrl);
        params.addParameter("townCode", townCode);
        params.addParameter("adminVllgCode", adminVillageCode);
        params.addParameter("personNm", searchEdit.getText().toString().trim());
        params.addParameter("start", offset + "");
        params.addParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                stopListRefresh();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("returnCode").equals("0")) {
                        JSONObject total = jsonObject.getJSONObject("bean");
                        String length = total.getString("total");
                        String beans = jsonObject.getString("beans");
                        // Equality means there are no rows at or after offset. With total 20 and
                        // offset 20, the load-more only turns paging off and keeps the rows. With
                        // total 0 on a refresh, the list, selection and index are emptied and the
                        // no-data panel is shown; offset is not rolled back on this path.
                        if (Integer.parseInt(length) - offset == 0) {
                            if (refreshing) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                auditingList.clear();
                                selectedList.clear();
                                sortKeyPositions.clear();
                            } else {
                                showList();
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            // Gson fills AuditingBean objects from the beans array string.
                            ArrayList<AuditingBean> list = new Gson().fromJson(beans, new TypeToken<List<AuditingBean>>() {
                            }.getType());
                            showList();
                            // A refresh clears the selection, replaces the rows and sets a
                            // brand-new adapter, so the list returns to the top.
                            if (refreshing) {
                                selectedList.clear();
                                auditingList.clear();
                                auditingList.addAll(list);
                                sortAndIndex();
                                // A full page of 10 suggests more rows may exist, so pull-load is
                                // enabled; a shorter page ends paging. A page larger than 10
                                // leaves the setting as it was.
                                if (list.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else if (list.size() == 10) {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter = new AuditingAdapter(ChooseAuditingPeople.this);
                                listView.setAdapter(adapter);
                            } else {
                                // New rows are merged and the whole list is re-sorted. Later pages
                                // can therefore land between earlier rows instead of at the
                                // bottom.
                                auditingList.addAll(list);
                                sortAndIndex();
                                if (list.size() < 10) {
                                    listView.setPullLoadEnable(false);
                                } else if (list.size() == 10) {
                                    listView.setPullLoadEnable(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A returnCode other than "0" shows the server's message and the no-data
                        // panel.
                        String errorMsg = jsonObject.getString("returnMessage");
                        ToastUtils.show(ChooseAuditingPeople.this, errorMsg);
                        showNoData();
                    }
                } catch (Exception e) {
                    showNoData();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ChooseAuditingPeople.this, "网络异常请稍后重试...");
                hideLoading();
                stopListRefresh();
                showNoData();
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
     * Works in two passes. First, each row's key is the upper-cased first character of its name,
     * or, when that character is in the CJK range U+4E00–U+9FA5, the first character of
     * PinyinUtil's result. Then the list is sorted by key and the first index of each key is
     * recorded.
     */
    private void sortAndIndex() {
        // Key of the previous row. It starts as "" so that the first row's key is recorded.
        String oaNo = "";
        sortKeyPositions.clear();
        if (auditingList != null && auditingList.size() > 0) {
            for (int i = 0; i < auditingList.size(); i++) {
                AuditingBean bean = auditingList.get(i);
                String firstSpell = bean.getPersonNm().substring(0, 1).toUpperCase();
                if (Pattern.compile("[\u4E00-\u9FA5]").matcher(firstSpell).matches()) {
                    firstSpell = PinyinUtil.getPinyin(bean.getPersonNm().charAt(0));
                }
                auditingList.get(i).setSortKey(firstSpell.substring(0, 1));
            }
            SortKeyComparator keyComparator = new SortKeyComparator();
            Collections.sort(auditingList, keyComparator);
            for (int i = 0; i < auditingList.size(); i++) {
                // Sorting makes equal keys adjacent, so each key is stored once, at the start of
                // its run. Keys A, A, B, C give A→0, B→2, C→3.
                if (!auditingList.get(i).getSortKey().equals(oaNo)) {
                    sortKeyPositions.put(auditingList.get(i).getSortKey(), i);
                    oaNo = auditingList.get(i).getSortKey();
                }
            }
        }
    }

    /**
     * Dispatches the title back button, the no-data refresh button, the confirm layout and the
     * clear icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_refresh:
                offset = 0;
                refreshing = true;
                loadData();
                break;
            case R.id.ll_queding:
                // Confirm is blocked until at least one person is selected.
                if (selectedList.size() == 0) {
                    ToastUtils.show(this, "请至少选中一个");
                    return;
                }
                if (type.equals("0")) {
                    uploadImagesThenSubmit();
                } else if (type.equals("1")) {
                    submitAudit();
                }
                break;
            case R.id.iv_clear:
                // Clearing the text does not reload the list; a new search needs the search key.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Copies every entry of the "map" extra into a request for poorPersonUpdateUrl, then adds
     * currtState "0" and the first selected person's id, name and region id. submitModify then
     * posts the request and handles the reply.
     */
    private void submitAudit() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        RequestParams params = new RequestParams(ApiUrls.poorPersonUpdateUrl);
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String string : keys) {
                params.addParameter(string, map.get(string));
            }
        }
        params.addParameter("currtState", "0");
        params.addParameter("personId", selectedList.get(0).getPersonId());
        params.addParameter("personName", selectedList.get(0).getPersonNm());
        params.addParameter("regnId", selectedList.get(0).getRegnId());
        submitModify(params);
    }

    /*以下是提交图片源码*/
    ArrayList<ImageBean> imageList = new ArrayList<>();
    /**
     * Cleared by any failed upload. Only the loop in uploadImagesThenSubmit reads it, to stop
     * issuing further uploads.
     */
    private boolean uploadOk = true;
    /**
     * Number of successful uploads. When it reaches imageList.size() - 1, the form is submitted.
     */
    private int uploadedCount = 0;
    /**
     * Each success appends "," + path + "/" + name, so two uploads give ",p/a.jpg,p/b.jpg";
     * submitWithImages drops the leading comma.
     */
    private String uploadedPaths = "";

    /**
     * 上传图片
     */
    private void uploadImagesThenSubmit() {
        // Only indices 0 through size - 2 are uploaded; the last entry is never sent. With 4
        // entries, indices 0, 1 and 2 go up, and a list of 0 or 1 entries (or no extra at all)
        // submits straight away without images.
        imageList = (ArrayList<ImageBean>) getIntent().getExtras().getSerializable("image");
        if (imageList != null && imageList.size() > 1) {
            // Resets the counters and the path string so that a second confirm starts from
            // nothing.
            uploadOk = true;
            uploadedCount = 0;
            uploadedPaths = "";
            for (int i = 0; i < imageList.size() - 1; i++) {
                if (uploadOk) {
                    uploadImage(i);
                } else {
                    break;
                }
            }
        } else {
            submitWithImages();
        }
    }

    /**
     * Encodes the local file with ImageEncoder, whose result supplies "data" (element 0) and
     * "length" (element 1), then posts it with type "01" and the file name. This endpoint reports
     * success as returnCode "1", unlike the "0" used by the list and submit calls.
     */
    private void uploadImage(final int position) {
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        String[] strings = ImageEncoder.encodeToBase64(imageList.get(position).getNativepath());
        params.addParameter("data", strings[0]);
        params.addParameter("length", strings[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", imageList.get(position).getFileName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getString("returnCode");
                    if (code.equals("1")) {
                        JSONObject infoObject = resultObject.getJSONObject("bean");
                        String path = infoObject.getString("contaxtPath");
                        String name = infoObject.getString("fileName");
                        uploadedPaths += "," + path + "/" + name;
                        uploadedCount++;
                        // The submit is sent from whichever upload finishes last, in any order. If
                        // any upload fails, the count never reaches the target, so nothing is
                        // submitted.
                        if (uploadedCount == imageList.size() - 1) {
                            submitWithImages();
                        }
                    } else {
                        String errMessage = resultObject.getString("returnMessage");
                        ToastUtils.show(ChooseAuditingPeople.this, errMessage);
                        // A rejected upload shows the server message and stops further uploads for
                        // this confirm.
                        uploadOk = false;
                        hideLoading();
                    }
                } catch (JSONException e) {
                    uploadOk = false;
                    ToastUtils.show(ChooseAuditingPeople.this, "图片上传失败");
                    hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ChooseAuditingPeople.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                uploadOk = false;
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
     * Builds the form for partyHomeUpdateUrl from the town and village codes, the "map" extras,
     * the uploaded file paths and the first selected person, then posts it.
     */
    private void submitWithImages() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getExtras().getSerializable("map");
        RequestParams params = new RequestParams(ApiUrls.partyHomeUpdateUrl);
        params.addParameter("townCode", townCode);
        params.addParameter("adminVllgCode", adminVillageCode);
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String string : keys) {
                params.addParameter(string, map.get(string));
            }
        }
//        提交图片
        if (StringUtils.isNotEmpty(uploadedPaths) && uploadedPaths.length() > 1) {
            params.addParameter("filePaths", uploadedPaths.substring(1));
        }

        params.addParameter("currtState", "0");
        params.addParameter("personId", selectedList.get(0).getPersonId());
        params.addParameter("personName", selectedList.get(0).getPersonNm());
        params.addParameter("regnId", selectedList.get(0).getRegnId());


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        String auditFlag = bean.getString("Auditflag");
                        // Success needs both returnCode "0" and bean.Auditflag "1". It then sets
                        // the static PoorPersonEdit.finishRequested flag and closes this screen.
                        if (auditFlag.equals("1")) {
                            PoorPersonEdit.finishRequested = true;
                            ToastUtils.show(ChooseAuditingPeople.this, "提交成功");
                            finish();
                        } else {
                            ToastUtils.show(ChooseAuditingPeople.this, "提交失败");
                        }
                    } else {
                        String errorMsg = jsonObject.getString("returnMessage");
                        ToastUtils.show(ChooseAuditingPeople.this, errorMsg);
                    }
                } catch (JSONException e) {
                    ToastUtils.show(ChooseAuditingPeople.this, "提交失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ChooseAuditingPeople.this, "网络异常请稍后重试...");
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
     * Posts the prepared request for the type "1" path. onFinished hides the loading indicator
     * after either success or error.
     */
    private void submitModify(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.show(ChooseAuditingPeople.this, "修改失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onSuccess(String arg0) {
                // Only bean.Auditflag "1" counts as success; returnCode is not read. Success sets
                // Constants.closeEditPage and closes the screen, while a JSON error is only
                // logged, with no toast.
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.has("bean")) {
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        if (bean.has("Auditflag")) {
                            if (bean.getString("Auditflag").equals("1")) {
                                Constants.closeEditPage = true;
                                ToastUtils.show(ChooseAuditingPeople.this, "提交审核成功");
                                finish();
                            } else {
                                ToastUtils.show(ChooseAuditingPeople.this, "修改失败");
                            }
                        } else {
                            ToastUtils.show(ChooseAuditingPeople.this, "修改失败");
                        }
                    } else {
                        ToastUtils.show(ChooseAuditingPeople.this, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles the whole list: checked selects every row, unchecked clears the selection. Calls are
     * ignored while the list is empty, and one call is skipped when ignoreCheckChange is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (auditingList.size() == 0) {
            return;
        }
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return;
        }
        if (isChecked) {
            selectedList.clear();
            selectedList.addAll(auditingList);
        } else {
            selectedList.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the list at position - 1, so click positions here run one ahead of the indices in
     * auditingList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Depends on the row layout: the third child of the row is a LinearLayout whose first
        // child is the CheckBox.
        LinearLayout itemLayout = (LinearLayout) view;
        LinearLayout checkLayout = (LinearLayout) itemLayout.getChildAt(2);
        CheckBox checkBox = (CheckBox) checkLayout.getChildAt(0);
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
        // Checking makes this person the only selection, and the refresh unchecks every other row.
        if (checkBox.isChecked()) {
            selectedList.clear();
            selectedList.add(auditingList.get(position - 1));
            adapter.notifyDataSetChanged();
        } else {
            // Unchecking empties the selection without a refresh. The tapped box is already
            // unchecked, and the single-selection rule left the others unchecked.
            selectedList.clear();
        }
    }

    /**
     * Builds rows straight from the activity's auditingList, sortKeyPositions and selectedList,
     * and keeps no copy of its own.
     */
    class AuditingAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public AuditingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return auditingList.size();
        }

        @Override
        public Object getItem(int position) {
            return auditingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated on every call and convertView is not reused, so the holder
            // only groups the lookups made in this call.
            View view = inflater.inflate(R.layout.item_chooseauditing, null);

            holder = new ViewHolder();
            holder.keyView = (TextView) view.findViewById(R.id.tv_key);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
            holder.photoView = (ImageView) view.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);

            AuditingBean bean = auditingList.get(position);

            // The letter header appears only on the first row of its key. With B→2, row 2 shows
            // "B" and row 3 shows no header.
            if (sortKeyPositions.get(bean.getSortKey()) == position) {
                holder.keyView.setVisibility(View.VISIBLE);
                holder.keyView.setText(bean.getSortKey());
            } else {
                holder.keyView.setVisibility(View.GONE);
            }

            holder.nameView.setText(bean.getPersonNm());
            // A non-empty file path is loaded with Glide from fileBaseUrl; otherwise the group
            // drawable is set as the background.
            if (StringUtils.isNotEmpty(bean.getFilePath())) {
                String imagePath = bean.getFilePath();
                // The leading "/" is dropped before the path is joined to ApiUrls.fileBaseUrl,
                // so "/a.jpg" becomes "a.jpg".
                if (imagePath.substring(0, 1).equals("/")) {
                    imagePath = imagePath.substring(1);
                }
                Glide.with(ChooseAuditingPeople.this).load(ApiUrls.fileBaseUrl + imagePath).into(holder.photoView);
            } else {
                holder.photoView.setBackgroundResource(R.drawable.group);
            }

            // The box is checked when this row's personId matches any selected person's.
            boolean isSelected = false;
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    if (bean.getPersonId().equals(selectedList.get(i).getPersonId())) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }

            // Tapping the checkbox follows the same single-selection rules as onItemClick, but
            // uses position directly because the adapter's positions match list indices.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        selectedList.clear();
                        selectedList.add(auditingList.get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        selectedList.clear();
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView keyView;
            public CheckBox checkBox;
            public ImageView photoView;
            public TextView nameView;
        }
    }

    /**
     * Orders rows by their one-letter sort key, using a Collator for Locale.CHINA that is fetched
     * on every comparison.
     */
    public class SortKeyComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            AuditingBean a = (AuditingBean) lhs;
            AuditingBean b = (AuditingBean) rhs;
            return Collator.getInstance(Locale.CHINA).compare(a.getSortKey(), b.getSortKey());
        }
    }


    /**
     * Left empty; loading starts in initView and continues from the request callbacks.
     */
    @Override
    protected void initData() {

    }

    /**
     * Left empty; every response is handled inside its own request callback.
     */
    @Override
    protected void handleResponse(String result) {

    }
}
