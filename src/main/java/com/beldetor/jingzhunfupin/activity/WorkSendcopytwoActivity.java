/*
 * Lets the user pick message recipients from contact suggestions, enter a theme and a body, and
 * post a send request. Typing in the recipient field posts a search. The keyword is the text typed
 * beyond previousText, the comma-joined names already chosen. Results fill the shared contacts
 * list that ContactAdapter renders. Tapping a row copies that contact into selectedContacts and
 * appends its name to previousText. The send button rebuilds receiverIds from selectedContacts,
 * checks the fields in order and passes the request to postRequest. handleResponse reads
 * bean.rtnCd and, on 0, opens WorkMessageActivity and finishes.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Workmessagenowsend;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.Myedittext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkSendcopytwoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * previousText holds the chosen recipient names, each followed by a comma. Any text in the
     * field beyond it is treated as a search keyword. beforeText and currentText hold the field
     * text from the watcher's before and during callbacks.
     */
    private String previousText = "", currentText,
            beforeText = "", keyword, content, receiverIds = "", numbers, theme;
    /**
     * searchCount starts at 1 and goes up after each search is posted. At 2 or more, searchRequest
     * has been assigned and can be cancelled. While it is still 1, focusing the field loads
     * contacts from the local table.
     */
    private int searchCount = 1, inputVersion = 1, selectionEnd, pageIndex = 0, rtnCode, inputCount;
    private Context context;
    private boolean ready = true, flag = false;
    private TextView titleView;
    private Callback.Cancelable searchRequest;
    /**
     * Suggestion rows currently shown by the adapter. They come from the local table or from a
     * search, and are cleared after each pick.
     */
    private List<Workmessagesavebean> contacts;
    private ContactAdapter adapter;
    private Button rightButton;
    private ListView listView;
    private ImageView backButton;
    private Myedittext peopleEdit;
    private LinearLayout contentLayout;
    /**
     * Picked recipients in the order they were added, matching the order of the names in
     * previousText.
     */
    private ArrayList<Workmessagesavebean> selectedContacts;
    private EditText themeEdit, countEdit;
    /**
     * 0 until buildReceiverIds has built receiverIds from picked contacts. It is then set to 1.
     */
    private int sendMode = 0;
    private String remark;


    @Override
    protected void initView() {
        setContentView(R.layout.work_sendmessage_activity);
        context = this;
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.tv_right);
        backButton = (ImageView) findViewById(R.id.btn_left);
        peopleEdit = (Myedittext) findViewById(R.id.et_people);
        themeEdit = (EditText) findViewById(R.id.et_theme);
        countEdit = (EditText) findViewById(R.id.et_count);
        listView = (ListView) findViewById(R.id.listview);
        contentLayout = (LinearLayout) findViewById(R.id.ll_other);
        contacts = new ArrayList<Workmessagesavebean>();
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        selectedContacts = new ArrayList<>();
        // On a delete key, finds which picked recipient the cursor sits in by splitting the text
        // before it on commas. This runs only when StringUtils.isPhoneNumber accepts the field
        // text.
        peopleEdit.setDelKeyEventListener(new Myedittext.OnDelKeyListener() {
            @Override
            public void onDelKey() {
                String text = peopleEdit.getText().toString();
                selectionEnd = peopleEdit.getSelectionEnd();
                if (StringUtils.isPhoneNumber(text)) {
                    // If the text were "Li,Wang," with the cursor at 8, substring is "Li,Wang" and
                    // splits into 2 pieces. selectedContacts index 1 is removed, and "Wang" is
                    // deleted from positions 3 to 7. With 0 picks left, the field and previousText
                    // are emptied instead.
                    String substring = text.substring(0, selectionEnd - 1);
                    String[] split = substring.split(",");//转化成字符串数组
                    if (split.length > 1) {

                        String[] split1 = substring.split(",");


                        if (split1.length == 0) {
                            selectedContacts.remove(0);
                            peopleEdit.getEditableText().clear();
                        } else if (split1.length <= selectedContacts.size()) {
                            selectedContacts.remove(split1.length - 1);
                            StringBuffer stringBuffer = new StringBuffer();
                            String mystring = peopleEdit.getText().toString();
                            if (selectedContacts.size() > 0) {
                                for (int i = 0; i < selectedContacts.size(); i++) {
                                    stringBuffer.append(selectedContacts.get(i).acct_nm).append(",");//将前边的收件人名称添加进stringBuffer中
                                }
                                int sta = substring.lastIndexOf(split[split1.length - 1]);
                                int end = sta + split[split1.length - 1].length();
                                peopleEdit.getEditableText().delete(sta, end);
                            } else {
                                peopleEdit.setText("");
                                previousText = "";
                            }
                        }
                    } else {
                        // One piece or none before the cursor drops every pick and empties the
                        // field.
                        selectedContacts.clear();
                        peopleEdit.setText("");
                        previousText = "";
                    }

                }


            }
        });
        // The watcher is attached after a 500 ms delay, so edits made before then never reach
        // peopleWatcher.
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                peopleEdit.addTextChangedListener(peopleWatcher);
            }
        }, 500);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard for all three fields.
        // Returning true consumes the event.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(peopleEdit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(themeEdit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(countEdit.getWindowToken(), 0);
        return true;
    }


    @Override
    protected void initData() {
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText("发短信");
        rightButton.setText("发送");
        countEdit.addTextChangedListener(countWatcher);
        // On the first focus, before any search, suggestions are loaded from the local "contect"
        // table, if that table exists. Later focuses only switch between the list and the
        // placeholder layout, depending on whether contacts is empty. Losing focus always hides
        // the list.
        peopleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (searchCount == 1) {
                        if (RecordDao.getInstance(getApplicationContext()).tableExists("contect"))
                            contacts = RecordDao.getInstance(context).getContacts();
                        if (contacts.size() == 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        showSuggestions();
                    } else {
                        if (contacts.size() == 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A pick is rejected with a toast if its srv_acct_id is already among
                // selectedContacts.
                final String srv_acct_id = contacts.get(position).srv_acct_id;
//收件人不能重复添加
                if (selectedContacts.size() > 0) {
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (selectedContacts.get(i).srv_acct_id.equals(srv_acct_id)) {

                            ToastUtils.showToast(WorkSendcopytwoActivity.this, "接收人不能重复添加");
                            return;
                        }
                    }
                }
                // numbers and previousText grow together. Picking "Li" and then "Wang" gives
                // previousText "Li,Wang,".
                if (previousText.isEmpty()) {
                    numbers = contacts.get(position).count_number + ",";
                    previousText = contacts.get(position).acct_nm + ",";

                } else {
                    numbers = numbers + contacts.get(position).count_number + ",";
                    previousText = previousText + contacts.get(position).acct_nm + ",";
                }

                // A copy is stored because contacts is cleared right after, and the adapter reads
                // that same list.
                Workmessagesavebean workmessagesavebean = new Workmessagesavebean();
                workmessagesavebean.acct_nm = contacts.get(position).acct_nm;
                workmessagesavebean.count_number = contacts.get(position).count_number;
                workmessagesavebean.srv_acct_id = contacts.get(position).srv_acct_id;
                selectedContacts.add(workmessagesavebean);
                // Once the watcher is attached, this setText reaches it with text the same length
                // as previousText. That branch only clears suggestions, so no search is posted.
                peopleEdit.setText(previousText);//将拼接好的收件人在该输入框内显示
                contacts.clear();
                if (adapter != null) {
                    adapter.refresh();
                    adapter.notifyDataSetInvalidated();
                }

                contentLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }

        });

    }

    @Override
    protected void handleResponse(String result) {
        // The response is expected to be JSON with a "bean" object holding an int "rtnCd". A JSON
        // error is only printed. On the main handler, 1 shows a failure toast and 0 shows success
        // and leaves. Any other code does nothing.
        JSONObject jsonObject = null;//发送后返回
        try {
            jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
            rtnCode = jsonObject1.getInt("rtnCd");
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rtnCode == 1) {
                        ToastUtils.showToast(WorkSendcopytwoActivity.this, "发送失败");
                    } else if (rtnCode == 0) {
                        ToastUtils.showToast(WorkSendcopytwoActivity.this, "发送成功");
                        // The "type" preference is set to 100, and WorkMessageActivity is opened
                        // with the extra "succsee" = "2".
                        PreferenceUtils.putInt(context, "type", 100);
                        Intent intent = new Intent(WorkSendcopytwoActivity.this, WorkMessageActivity.class);
                        intent.putExtra("succsee", "2");
                        startActivity(intent);
                        finish();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns recipient-field edits into searches by comparing the field length with previousText.
     */
    private TextWatcher peopleWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentText = s.toString();
            inputCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = s.toString();
            int length = s.length();
            // An empty field cancels the search in flight, once one has been started, and hides
            // the suggestions.
            if (s.length() == 0) {
                if (searchCount >= 2) {
                    searchRequest.cancel();
                }
                contacts.clear();
                adapter.notifyDataSetInvalidated();
                contentLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            } else {
                // The cursor is kept at the end after every change.
                peopleEdit.setSelection(length);
                String text = s.toString();
                if (text.length() > previousText.length()) {
                    // The keyword is the text with every occurrence of previousText removed. With
                    // previousText "Li," and text "Li,wa", the keyword is "wa". The search asks
                    // for the first 10 matches (start 0, limit 10) by phone or name.
                    keyword = text.replace(previousText, "");
                    contacts.clear();
                    if (adapter != null) {
                        adapter.refresh();
                        adapter.notifyDataSetInvalidated();
                    }
                    RequestParams requestParams = new RequestParams(ApiUrls.sbkAtPsnUrl);
                    requestParams.addParameter("ubtyRegnCode", "00");
                    requestParams.addParameter("start", "0");
                    requestParams.addParameter("limit", "10");
                    requestParams.addParameter("telOrName", keyword);
                    searchContacts(requestParams);
                    searchCount++;
                } else if (text.length() < previousText.length()) {
                    contacts.clear();
                    if (adapter != null) {
                        adapter.refresh();
                        adapter.notifyDataSetInvalidated();
                    }
                    previousText = currentText;
                } else if (text.length() == previousText.length()) {
                    contacts.clear();
                    if (adapter != null)
                        adapter.notifyDataSetInvalidated();
                }
                inputVersion++;
                MyApplication.mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                    }
                }, 500);
            }
        }
    };

    /**
     * For each picked contact, adds "srv_acct_id@count_number," to receiverIds and saves the
     * contact to the local table through addContact. With 2 picks, ids A and B and numbers 1 and
     * 2, the result is "A@1,B@2,". The multi-pick branch appends, so the caller must reset
     * receiverIds first. An empty selection leaves receiverIds and sendMode unchanged.
     */
    public void buildReceiverIds() {
        if (selectedContacts.size() != 0) {
            sendMode = 1;
            if (selectedContacts.size() == 1) {
                //重新添加联系人到数据库
                for (int i = 0; i < selectedContacts.size(); i++) {
                    // The loop runs once, and the single id is assigned rather than appended.
                    receiverIds = selectedContacts.get(0).srv_acct_id + "@" + selectedContacts.get(0).count_number + ",";
                    RecordDao.getInstance(context).addContact(selectedContacts.get(0).acct_nm, selectedContacts.get(0).count_number, selectedContacts.get(0).srv_acct_id);
                }
            } else if (selectedContacts.size() > 1) {
                //重新添加联系人到数据库
                for (int i = 0; i < selectedContacts.size(); i++) {
                    receiverIds = receiverIds + selectedContacts.get(i).srv_acct_id + "@" + selectedContacts.get(i).count_number + ",";
                    RecordDao.getInstance(context).addContact(selectedContacts.get(i).acct_nm, selectedContacts.get(i).count_number, selectedContacts.get(i).srv_acct_id);
                }
            }
        }
    }

    public void searchContacts(final RequestParams params) {
        // Once a request exists, the previous one is cancelled, so only the newest search can
        // reach parseContacts. Errors and cancellations are ignored.
        if (searchCount >= 2) {
            searchRequest.cancel();
        }
        searchRequest = x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                parseContacts(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs from onSuccess. A null result changes nothing except showing the list view. beans must
     * be non-null. An empty beans list shows the content layout.
     */
    private void parseContacts(String result) {
        contentLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (result != null) {
            Gson gson = new Gson();
            Workmessagenowsend niubi = gson.fromJson(result, Workmessagenowsend.class);
            List<Workmessagenowsend.Beans> beans = niubi.beans;
            if (beans.isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // A non-empty list is replaced with a new one instead of being cleared. The
                // adapter reads the contacts field itself, so it sees the replacement.
                if (!contacts.isEmpty()) {
                    contacts = new ArrayList<Workmessagesavebean>();
                }
                for (int i = 0; i < beans.size(); i++) {
                    Workmessagesavebean workmessagesavebean = new Workmessagesavebean();
                    workmessagesavebean.acct_nm = beans.get(i).ACCT_NM;
                    workmessagesavebean.srv_acct_id = beans.get(i).SRV_ACCT_ID;
                    workmessagesavebean.count_number = beans.get(i).CONC_TELNUM;
                    contacts.add(workmessagesavebean);
                }
                // The results are shown only after the whole list has been built.
                showSuggestions();
            }
        }
    }

    /**
     * The refresh runs through mainHandler. The adapter reads contacts when the post runs, not
     * when it was queued.
     */
    private void showSuggestions() {
        MyApplication.mainHandler.post(new Runnable() {//在主线程显示并刷新联系人列表
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                adapter.refresh();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://点击发送按钮
                // Receiver ids are rebuilt on each tap, before validation, from the contacts picked so far.
                receiverIds = "";
                buildReceiverIds();
                content = countEdit.getText().toString().trim().toString();
                // previousText is overwritten with the trimmed field text here, and that copy is
                // what the first check tests.
                previousText = peopleEdit.getText().toString().trim();
                theme = themeEdit.getText().toString().trim();
                if (previousText.isEmpty()) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else {
                    if (receiverIds.isEmpty()) {
                        ToastUtils.showToast(this, "收件人手机号须为系统内号码，请重新输入");
                    } else {
                        if (theme.isEmpty()) {
                            ToastUtils.showToast(this, "请输入主题");
                        } else {
                            if (content.isEmpty()) {
                                ToastUtils.showToast(this, "请输入内容");
                            } else {
                                ToastUtils.showToast(this, "短信发送中....");

                                RequestParams requestParams = new RequestParams(ApiUrls.sendSbkSmsUrl);
                                requestParams.addParameter("senderPh", "");
                                requestParams.addParameter("taskName", theme);
                                requestParams.addParameter("receivePsns", receiverIds);
                                requestParams.addParameter("publishContent", content);
                                requestParams.addParameter("isTimely", "1001");
                                postRequest(requestParams);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_left:
                finish();
                break;

        }
    }


    /**
     * Renders the activity's contacts field directly, so count, rows and items always match
     * whatever list that field currently holds. refresh only notifies.
     */
    public class ContactAdapter extends BaseAdapter {
        private ArrayList<Workmessagesavebean> items;

        public void refresh() {

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets a ViewHolder stored as its tag. A recycled view reuses its
            // holder, which saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WorkSendcopytwoActivity.this, R.layout.list_items_detials, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(contacts.get(position).acct_nm);
            holder.countText.setText(contacts.get(position).count_number);

            return convertView;
        }

        @Override
        public Object getItem(int position) {

            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are positions, so they change whenever the list is replaced.
            return position;
        }

        class ViewHolder {
            public TextView nameText;
            public TextView countText;
        }
    }

    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Above 130 characters, the toast shows how many remain out of 140. At 135 characters
            // it reports 5. It does not limit the input.
            if (countEdit.getText().length() > 130) {
                ToastUtils.showToast(WorkSendcopytwoActivity.this, "您还可以再输入" + (140 - countEdit.getText().length()) + "个字");
            }

        }
    };


}
