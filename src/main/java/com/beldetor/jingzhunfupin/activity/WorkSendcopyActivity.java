/*
 * Builds and sends a text message to contacts picked from a search list, and remembers recent
 * picks in shared preferences. Typing in the recipients field posts a name-or-phone search;
 * results fill the activity-wide contacts list, which ContactAdapter reads directly, and tapping a
 * row appends that contact's name to the field and records it in mArrayList2. On send,
 * buildReceiverNumbers matches the comma-separated names in the field against mArrayList2 to build
 * the "id@number," receiver string, saves each match to the "NUMBER" preferences, and then the
 * request goes out. handleResponse resets state on success, and onRestart clears every field and
 * list.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkSendcopyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private Button rightButton;
    private ImageView btnLeft;
    private EditText et_people, et_theme, et_count;
    /**
     * Names already committed by tapping suggestions, each followed by a comma; the text watcher
     * treats anything typed beyond it as the search key.
     */
    private String peopleText = "";
    private ContactAdapter adapter;
    private ListView listView;
    private List<Workmessagesavebean> contacts;
    private String textBeforeChange = "";
    private String textAfterChange;
    /**
     * Starts at 1 and grows by one per posted search, so on focus the stored recent contacts are
     * shown only before any search has been made.
     */
    private int searchPage = 1;
    private int changeCount = 1;
    /**
     * mArrayList2 holds every suggestion tapped (duplicates included); saveMesge collects the
     * copies matched at send time.
     */
    private ArrayList<Workmessagesavebean> mArrayList2, saveMesge;
    private SharedPreferences peopleSF, saveNumbers;
    private SharedPreferences.Editor saveNumber, saveNumbersEdit;
    private LinearLayout otherLayout;
    /**
     * Next slot key to write in "NUMBER", loaded from the "SPNUMBER" entry of "getnumber" and
     * written back after each send.
     */
    private int savedCount = 0;
    private String selectedNumbers, searchKey;
    private String savedNumber;
    private int resultCode;


    @Override
    protected void handleResponse(String response) {
        // A JSONException from a malformed body is only printed, so no toast appears and hasSent
        // stays 1.
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            // rtnCd is read from the nested "bean" object; 0 means success and 1 failure, and any
            // other value leaves the screen unchanged.
            resultCode = jsonObject1.getJSONObject("bean").getInt("rtnCd");
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == 1) {
                        ToastUtils.showToast(WorkSendcopyActivity.this, "发送失败");
                    } else if (resultCode == 0) {
                        // Clearing hasSent and the built strings means the next send rebuilds
                        // receivers from the field instead of reusing this send's list.
                        hasSent = 0;
                        receiverNumbers = "";
                        content = "";
                        theme = "";
                        ToastUtils.showToast(WorkSendcopyActivity.this, "发送成功");
                        PreferenceUtils.putInt(WorkSendcopyActivity.this, "type", 100);
                        Intent intent = new Intent(WorkSendcopyActivity.this, WorkMessageActivity.class);
                        intent.putExtra("succsee","2");
                        startActivity(intent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.work_sendmessage_activity);
        peopleSF = getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
        saveNumbers = getSharedPreferences("getnumber", Context.MODE_PRIVATE);
        // saveNumbersEdit edits "getnumber" (saveNumbers) and saveNumber edits "NUMBER"
        // (peopleSF).
        saveNumbersEdit = saveNumbers.edit();
        saveNumber = peopleSF.edit();
        // The count is stored as a string, so it is parsed here; with no entry yet the default "0"
        // starts writing at slot "0".
        savedNumber = saveNumbers.getString("SPNUMBER", "0");
        savedCount = Integer.parseInt(savedNumber);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.tv_right);
        btnLeft = (ImageView) findViewById(R.id.btn_left);
        et_people = (EditText) findViewById(R.id.et_people);
        et_theme = (EditText) findViewById(R.id.et_theme);
        et_count = (EditText) findViewById(R.id.et_count);
        listView = (ListView) findViewById(R.id.listview);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        contacts = new ArrayList<Workmessagesavebean>();
        mArrayList2 = new ArrayList<Workmessagesavebean>();
        saveMesge = new ArrayList<Workmessagesavebean>();
        all = new HashMap<String, String>();
        et_people.addTextChangedListener(peopleTextWatcher);
        btnLeft.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Runs for touches that no child view consumed, hiding the keyboard for each of the three
     * inputs and consuming the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_people.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_theme.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_count.getWindowToken(), 0);
        return true;
    }

    /**
     * 输入框的监听
     */
    private TextWatcher peopleTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textAfterChange = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            textBeforeChange = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            //点击后光标在最后面
            int length = s.length();
            // Moving the selection does not change the text, so it does not fire this watcher
            // again.
            et_people.setSelection(length);

            String afterString = s.toString();
            // For example, with peopleText "Zhang," and the field now "Zhang,L", replace removes
            // every occurrence of "Zhang," and leaves the search key "L".
            if (afterString.length() > peopleText.length()) {
                searchKey = afterString.replace(peopleText, "");
                Log.d("hello", "sousuo" + searchKey);
                //先清除数据再做访问
                contacts = new ArrayList<Workmessagesavebean>();
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
                RequestParams params1 = new RequestParams(ApiUrls.sbkAtSmsPsnUrl);
                params1.addParameter("ubtyRegnCode", "00");
                params1.addParameter("start", "0");
                params1.addParameter("limit", "10");
                params1.addParameter("telOrName", searchKey);
                postRequest2(params1);
                // Once searchPage passes 1, focusing the field no longer reloads the stored recent
                // contacts.
                searchPage++;
            } else if (afterString.length() < peopleText.length()) {
                // After a deletion the committed names become whatever text remains, so the next
                // addition is measured against the shortened text.
                peopleText = textAfterChange;
            } else if (afterString.length() == peopleText.length()) {
                contacts = new ArrayList<Workmessagesavebean>();
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
            }
            changeCount++;
        }
    };
    private String receiverNumbers = "";
    private int hasSent = 0;

    @Override
    protected void initData() {
        rightButton.setVisibility(View.VISIBLE);
        tvTitle.setText("发短信");
        rightButton.setText("发送");
        et_people.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                otherLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Focus hides the rest of the form and shows the suggestion list; losing focus
                // restores the form.
                if (hasFocus == true) {
                    if (searchPage == 1) {
                        contacts = new ArrayList<Workmessagesavebean>();
                        Map<String, ?> peopleNames = peopleSF.getAll();
                        for (int i = 0; i < peopleNames.size(); i++) {
                            Workmessagesavebean message = new Workmessagesavebean();
                            // Entries are read by keys "0", "1", and so on up to the map size, and
                            // each value is split as name, phone number, account id, the layout
                            // buildReceiverNumbers writes.
                            String saadString = (String) peopleNames.get(i + "");
                            String[] nameNumberCount = saadString.split(",");
                            message.acct_nm = nameNumberCount[0];
                            message.count_number = nameNumberCount[1];
                            message.srv_acct_id = nameNumberCount[2];
                            Log.d("hello", " message.acct_nm " + message.acct_nm);
                            contacts.add(message);
                            showSuggestions();
                        }
                    } else {
                        otherLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    otherLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        //listview的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long arg3) {
                // The name and number strings grow together, so the n-th name in peopleText
                // matches the n-th number in selectedNumbers.
                if (peopleText.isEmpty()) {
                    selectedNumbers = contacts.get(pos).count_number + ",";
                    peopleText = contacts.get(pos).acct_nm + ",";
                } else {
                    selectedNumbers = selectedNumbers + contacts.get(pos).count_number + ",";
                    peopleText = peopleText + contacts.get(pos).acct_nm + ",";
                }
                Workmessagesavebean savemesge = new Workmessagesavebean();
                savemesge.acct_nm = contacts.get(pos).acct_nm;
                savemesge.count_number = contacts.get(pos).count_number;
                savemesge.srv_acct_id = contacts.get(pos).srv_acct_id;

                // This list is what buildReceiverNumbers later matches typed names against, so a
                // name typed by hand without tapping it cannot become a receiver.
                mArrayList2.add(savemesge);
                // peopleText was updated above, so this setText reaches the watcher's equal-length
                // branch and does not start a search.
                et_people.setText(peopleText);
                contacts = new ArrayList<Workmessagesavebean>();
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
                otherLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills receiverNumbers with "accountId@phone," entries for the names now in the recipients
     * field, and records each match in the "NUMBER" store.
     */
    public void buildReceiverNumbers() {
        // With more than 10 saved slots, for example savedCount 12, keys "10" and "11" are removed
        // and writing restarts at "0"; the removals reach storage with the next commit on the same
        // editor.
        if (savedCount > 10) {
            for (int i = 10; i < savedCount; i++) {
                saveNumber.remove(i + "");
            }
            savedCount = 0;

        }
        String epopleChoiceName = et_people.getText().toString().trim();
        // String.split drops trailing empty pieces, so "Zhang,Li," gives two names and "Zhang,"
        // gives one.
        String[] nameChecked = epopleChoiceName.split(",");
        // With several names, the inner loop's break limits each name to one pick and the contains
        // check skips picks whose entry is already present; the leading comma makes it match whole
        // entries only.
        if (nameChecked.length > 1) {
            for (int i = 0; i < nameChecked.length; i++) {
                // Each name is taken from its first matching pick not yet among the receivers.
                for (int j = 0; j < mArrayList2.size(); j++) {
                    Workmessagesavebean message = mArrayList2.get(j);
                    if (nameChecked[i].equals(message.acct_nm)
                            && !("," + receiverNumbers).contains("," + message.srv_acct_id + "@" + message.count_number + ",")) {
                        Workmessagesavebean messaased1 = new Workmessagesavebean();
                        messaased1.acct_nm = message.acct_nm;
                        messaased1.srv_acct_id = message.srv_acct_id;
                        messaased1.count_number = message.count_number;
                        saveMesge.add(messaased1);
                        if (savedCount > 10) {
                            savedCount = 0;
                        }
                        if (receiverNumbers.isEmpty()) {
                            receiverNumbers = messaased1.srv_acct_id + "@" + messaased1.count_number + ",";
                        } else if (!receiverNumbers.isEmpty()) {
                            receiverNumbers = receiverNumbers + messaased1.srv_acct_id + "@" + messaased1.count_number + ",";
                        }
                        // Inside the loop the slot wraps to 0 once it passes 10.
                        saveNumber.putString(savedCount + "", messaased1.acct_nm + "," + messaased1.count_number + "," + messaased1.srv_acct_id).commit();
                        savedCount++;
                        break;
                    }
                }
            }
        } else {
            // With a single name there is neither a break nor a duplicate check, so every matching
            // pick is saved to its own slot and the last one sets receiverNumbers.
            for (int i = 0; i < mArrayList2.size(); i++) {
                Workmessagesavebean message = mArrayList2.get(i);
                if (nameChecked[0].equals(mArrayList2.get(i).acct_nm)) {
                    Workmessagesavebean messaased1 = new Workmessagesavebean();
                    messaased1.acct_nm = mArrayList2.get(i).acct_nm;
                    messaased1.srv_acct_id = mArrayList2.get(i).srv_acct_id;
                    messaased1.count_number = mArrayList2.get(i).count_number;
                    saveMesge.add(messaased1);
                    if (savedCount > 10) {
                        savedCount = 0;
                    }
                    // Assigned, not appended, so only one receiver is sent in this branch.
                    receiverNumbers = messaased1.srv_acct_id + "@" + messaased1.count_number + ",";
                    saveNumber.putString(savedCount + "", messaased1.acct_nm + "," + messaased1.count_number + "," + messaased1.srv_acct_id).commit();
                    savedCount++;
                }
            }
        }
        // Persisting the next slot lets the following send continue where this one stopped, even
        // after the activity is recreated.
        saveNumbersEdit.putString("SPNUMBER", savedCount + "").commit();
        /**上边for循环,用来保存联系人的信息*/
    }


    public void postRequest2(RequestParams params) {
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException cex) {
                        return;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showToast(WorkSendcopyActivity.this, "网络异常请稍后重试...");
                    }

                    @Override
                    public void onFinished() {
                        return;
                    }

                    @Override
                    public void onSuccess(String result) {
                        /**
                         * 接口回调 JSON数据的的展开
                         *
                         * */
                        handleSearchResult(result);

                    }
                });
    }

    private long lastUpdateTime;

    /**
     * Turns a search response into suggestion rows; responses with an empty beans list leave the
     * current suggestions unchanged.
     */
    private void handleSearchResult(String result) {
        Log.d("hello", "s" + result);
        // This is the time since boot, which advances steadily.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // A response arriving within 500 ms of lastUpdateTime is dropped and the list invalidated;
        // lastUpdateTime is set only in this branch.
        if (currentTimeMillis - lastUpdateTime < 500) {
            result = null;
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }
            lastUpdateTime = currentTimeMillis;
        }

        if (result != null) {
            Gson gson = new Gson();
            Workmessagenowsend workmessagenowsend = gson.fromJson(result, Workmessagenowsend.class);
            // Each bean maps ACCT_NM to the name, SRV_ACCT_ID to the account id and CONC_TELNUM to
            // the phone number, the fields later joined as "id@number," on send.
            List<Workmessagenowsend.Beans> nameNumberList1 = workmessagenowsend.beans;
            if (!nameNumberList1.isEmpty()) {
                if (!contacts.isEmpty()) {
                    contacts = new ArrayList<>();
                }
                for (int i = 0; i < nameNumberList1.size(); i++) {
                    Workmessagesavebean message = new Workmessagesavebean();
                    message.acct_nm = nameNumberList1.get(i).ACCT_NM;
                    message.srv_acct_id = nameNumberList1.get(i).SRV_ACCT_ID;
                    message.count_number = nameNumberList1.get(i).CONC_TELNUM;
                    contacts.add(message);
                }
                showSuggestions();
            }
        } else {
            return;
        }
    }

    /**
     * Shows the suggestion list on the main thread. It builds a new adapter while
     * searchPage is 1 or 2 and refreshes the existing one after that.
     */
    private void showSuggestions() {

        MyApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                // The adapter reads the activity's contacts field on every call, so a reassigned
                // list is picked up by notifyDataSetChanged as well.
                if (searchPage == 2 || searchPage == 1) {
                    adapter = new ContactAdapter();
                    listView.setAdapter(adapter);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }


    /**
     * Row count and row text come straight from the outer contacts field, so replacing that list
     * followed by an invalidate or change notification is how every caller refreshes the rows.
     */
    public class ContactAdapter extends BaseAdapter {
        private TextView tv_text;
        private TextView tv_type;


        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Callers read rows through contacts by position, so neither the item nor its id is
            // used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = convertView;
            if (inflate == null) {
                inflate = View.inflate(WorkSendcopyActivity.this, R.layout.list_items_detials, null);
            }
            tv_type = (TextView) inflate.findViewById(R.id.tv_type);
            tv_text = (TextView) inflate.findViewById(R.id.tv_text);
            tv_type.setText(contacts.get(position).acct_nm);
            tv_text.setText(contacts.get(position).count_number);
            return inflate;
        }
    }

    private String content;
    private String theme;
    private HashMap<String, String> all;

    /**
     * The right button sends and the left image closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_right:
                // 在这里执行保存联系人功能
                if (hasSent == 0) {
                    receiverNumbers = "";
                    buildReceiverNumbers();
                }
                content = et_count.getText().toString().trim();
                peopleText = et_people.getText().toString().trim();
                theme = et_theme.getText().toString().trim();
                if (peopleText.isEmpty()) {
                    ToastUtils.showToast(this, "请输入手机号");

                } else {
                    Log.d("hello", "num" + receiverNumbers);
                    if (receiverNumbers.isEmpty()) {
                        ToastUtils.showToast(this, "收件人手机号须为系统内号码，请重新输入");
                    } else if (theme.isEmpty()) {
                        ToastUtils.showToast(this, "请输入主题");
                    } else if (content.isEmpty()) {
                        ToastUtils.showToast(this, "请输入内容");
                    } else {
                        ToastUtils.showToast(this, "短信发送中....");
                        // Set before the request is posted; only a success response in
                        // handleResponse or onRestart sets it back to 0.
                        hasSent = 1;
                        RequestParams params1 = new RequestParams(ApiUrls.sendSbkSmsUrl);
                        params1.addParameter("senderPh", "");
                        params1.addParameter("taskName", theme);
                        params1.addParameter("receivePsns", receiverNumbers);
                        params1.addParameter("publishContent", content);
                        params1.addParameter("isTimely", "1001");
                        postRequest(params1);
                    }
                }
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * Returning to this screen, for example after the success screen started by handleResponse,
     * starts a blank message with no picks, receivers or text.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        hasSent = 0;
        mArrayList2.clear();
        contacts.clear();
        et_people.setText("");
        et_theme.setText("");
        et_count.setText("");
        peopleText = "";
        selectedNumbers = "";
        receiverNumbers = "";
        content = "";
        theme = "";

    }


}
