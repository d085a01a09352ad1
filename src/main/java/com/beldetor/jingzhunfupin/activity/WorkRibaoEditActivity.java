package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Workmessagenowsend;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.Myedittext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receiver picker: typed text past the committed names is sent as a search keyword, tapping a
 * result appends "name," to the box and a copy to selectedList, and "完成" stores selectedList under
 * a preference key chosen by the "from" extra.
 */
public class WorkRibaoEditActivity extends BaseActivity implements View.OnClickListener{
	private ListView personListView;
	private LinearLayout receiveLayout;
	private Myedittext contentEdit;//最上面的显示框
	private ImageView backButton;
	private TextView titleView;
	private List<Workmessagesavebean> personList;//内层下拉列表框返回的结果
	private ArrayList<Workmessagesavebean> selectedList;//被选中的人的集合
	private ArrayList<Workmessagesavebean> resultList;//回车的时候存的集合
	private HashMap<String, String> selectedMap;
	/**
	 * Cleared while the delete block runs, so edits that block makes to the box (which re-enter
	 * the watcher) cannot start a second removal.
	 */
	private boolean deleteEnabled = true;
	/**
	 * Set by the delete key only when the box is non-empty; consumed by afterTextChanged.
	 */
	private boolean pendingDelete = false;
	/**
	 * Mirrors the committed "name1,name2," text; anything typed beyond it is treated as the search
	 * keyword.
	 */
	private String displayText = "";
	private String previousText = "";
	private int selectionEnd;
	private int changeCount;
	private PersonAdapter adapter;
	private int searchPage = 1;
	private long lastRequestTime;
	private int searchSeq;
	private SharedPreferences prefs;
	private String keyword;
	private String lastText;

	private String countNumbers;
	private TextView rightButton;
	private int changeCounter = 1;
	private int counter = 0;
	private int fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.work_ribao_edit_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// 0 to 4 pick the daily, week, month, square or project key; any other value stores
		// nothing but still finishes with result 6.
		fromType = getIntent().getIntExtra("from",0);
		personListView = (ListView) findViewById(R.id.lv);
		receiveLayout = (LinearLayout) findViewById(R.id.receive_ll);
		contentEdit = (Myedittext) findViewById(R.id.et);
		titleView = (TextView) findViewById(R.id.top_title_text);
		titleView.setText("接收人");
		backButton = (ImageView) this.findViewById(R.id.top_back_button);
		rightButton = (TextView) findViewById(R.id.top_other_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		backButton.setOnClickListener(this);
		// 初始化集合，放接口返回的信息的集合
		personList = new ArrayList<Workmessagesavebean>();
		// 初始化被选中的人的集合
		selectedList = new ArrayList<Workmessagesavebean>();
		// 被选取的对象集合
		resultList = new ArrayList<Workmessagesavebean>();
		selectedMap = new HashMap<String, String>();

		contentEdit.setDelKeyEventListener(new Myedittext.OnDelKeyListener() {
			@Override
			public void onDelKey() {
				if (StringUtils.isNotEmpty(contentEdit.getText().toString())) {
					pendingDelete = true;
				}
			}
		});

		contentEdit.addTextChangedListener(textWatcher);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(receiveLayout.getWindowToken(), 0);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned list is selectedList itself, so this checks that at least one
				// receiver was picked.
				List<Workmessagesavebean> picked = collectSelectedReceivers();
				if (picked.size() > 0) {
					if(fromType==0) PreferenceUtils.putEncryptedString(WorkRibaoEditActivity.this,"daily_receive_person_params", CommonUtils.serialize(selectedList));
					else if(fromType==1) PreferenceUtils.putEncryptedString(WorkRibaoEditActivity.this,"week_receive_person_params", CommonUtils.serialize(selectedList));
					else if(fromType==2) PreferenceUtils.putEncryptedString(WorkRibaoEditActivity.this,"month_receive_person_params", CommonUtils.serialize(selectedList));
					else if(fromType==3) PreferenceUtils.putEncryptedString(WorkRibaoEditActivity.this,"square_receive_person_params", CommonUtils.serialize(selectedList));
					else if(fromType==4) PreferenceUtils.putEncryptedString(WorkRibaoEditActivity.this,"project_receive_person_params", CommonUtils.serialize(selectedList));
					// Result code 6 tells the caller the receiver list was written.
					setResult(6);
					finish();
				} else {
					Toast.makeText(WorkRibaoEditActivity.this, "请选择接收人", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void initData() {
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Duplicates are detected by srv_acct_id; two people with the same name can both
				// be added.
				String srv_acct_id = personList.get(position).srv_acct_id;
				if (selectedList.size() > 0) {
					for (int i = 0; i < selectedList.size(); i++) {
						if (selectedList.get(i).srv_acct_id.equals(srv_acct_id)) {
							ToastUtils.show(WorkRibaoEditActivity.this, "接收人不能重复添加");
							return;
						}
					}
				}
				// Both strings always end with a comma; picking A then B gives "A,B,".
				if (displayText.isEmpty()) {
					countNumbers = personList.get(position).count_number + ",";
					displayText = personList.get(position).acct_nm + ",";
				} else {
					countNumbers += (personList.get(position).count_number + ",");
					// 添加逗号
					displayText += (personList.get(position).acct_nm + ",");
				}
				Workmessagesavebean bean = new Workmessagesavebean();
				bean.acct_nm=personList.get(position).acct_nm;
				bean.count_number=personList.get(position).count_number;
				bean.srv_acct_id=personList.get(position).srv_acct_id;
				selectedList.add(bean);
				// setText re-enters the watcher with text as long as displayText, which clears the
				// suggestion list instead of searching.
				contentEdit.setText(displayText);

				// 清空下拉列表
				personList = new ArrayList<Workmessagesavebean>();
				if (adapter != null)
					adapter.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	protected void handleResponse(String result) {
		
	}

	/**
	 * Adds a copy to resultList for every comma piece that equals a selected acct_nm (resultList
	 * is never cleared), and always returns selectedList unchanged. String.split drops trailing
	 * empty pieces, so "A,B," yields two pieces and empty text yields one empty piece.
	 */
	public List<Workmessagesavebean> collectSelectedReceivers() {
		String contentString = contentEdit.getText().toString().trim();
		String[] split = contentString.split(",");
		// 有多个

		if (split.length > 1) {
			for (int i = 0; i < split.length; i++) {
				// 通过输入框中的文字来检索被选中的集合中有几个文字
				for (int j = 0; j < selectedList.size(); j++) {
					Workmessagesavebean keyValue = selectedList.get(j);
					String key = split[i];
					if (key.equals(keyValue.acct_nm)) {
						Workmessagesavebean workMessageSaveBean = new Workmessagesavebean();
						workMessageSaveBean.acct_nm = keyValue.acct_nm;
						workMessageSaveBean.srv_acct_id = keyValue.srv_acct_id;
						workMessageSaveBean.count_number = keyValue.count_number;
						resultList.add(workMessageSaveBean);
					}
				}
			}
		} else {
			// 只有一个
			for (int i = 0; i < selectedList.size(); i++) {
				Workmessagesavebean keyValue = selectedList.get(i);
				String key = split[0];
				if (key.equals(selectedList.get(i).acct_nm)) {
					Workmessagesavebean workMessageSaveBean = new Workmessagesavebean();
					workMessageSaveBean.acct_nm = selectedList.get(i).acct_nm;
					workMessageSaveBean.srv_acct_id = selectedList.get(i).srv_acct_id;
					workMessageSaveBean.count_number = selectedList.get(i).count_number;
					resultList.add(workMessageSaveBean);
				}
			}
		}
		return selectedList;

	}

	/**
	 * 搜索联系人
	 * 
	 * @param params
	 */
	public void searchPersons(RequestParams params) {
		final int seq = ++searchSeq;
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				if (seq == searchSeq)
					parseSearchResult(result);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(WorkRibaoEditActivity.this,"网络异常请稍后重试...");
			}
			@Override
			public void onCancelled(CancelledException cex) {}
			@Override
			public void onFinished() {}
		});
	}







	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeCount = count;
			selectionEnd = contentEdit.getSelectionEnd();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s.toString();
			lastText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the cursor at the end so new typing always follows the committed names;
			// selectionEnd was captured before this move.
			int len = s.length();
			contentEdit.setSelection(len);
			String currentContentString = s.toString();
			if (s.length() > displayText.length()) {
				// 截取新输入的文字
				keyword = currentContentString.replace(displayText, "");
				personList = new ArrayList<Workmessagesavebean>();
				if (adapter != null)
					adapter.notifyDataSetInvalidated();
				RequestParams params = new RequestParams(ApiUrls.sbkAtPsnUrl);
				params.addParameter("ubtyRegnCode", "00");
				// Always the first 10 matches; searchPage only counts searches and decides whether
				// the adapter is rebuilt.
				params.addParameter("start", "0");
				params.addParameter("limit", "10");
				params.addParameter("telOrName", keyword);
				searchPersons(params);
				searchPage++;
			} else if (s.length() < displayText.length()) {
				// Takes the shortened text.
				displayText = currentContentString;
			} else if (s.length() == displayText.length()) {
				//清空
				personList = new ArrayList<Workmessagesavebean>();
				if (adapter != null)
					adapter.notifyDataSetInvalidated();
			}

			changeCounter++;

			//以下代码用于退格删除，循环移除接收人
			if (pendingDelete && deleteEnabled) {
				deleteEnabled = false;
				pendingDelete = false;
				String v = lastText;
				String[] split = lastText.split(",");
				if (split.length > 1) {// 删除前有多于1个人
					if (selectionEnd != lastText.length() - 1) {
						lastText = lastText.substring(0, selectionEnd);
					}
					String[] split2 = lastText.split(",");
					// The prefix before the cursor is empty or only commas, so the first receiver
					// goes and the box is cleared.
					if(split2.length==0){
						selectedList.remove(0);
						contentEdit.getEditableText().clear();
					}else{
						// Only removes when the piece index exists in selectedList.
						if (split2.length <= selectedList.size()) {
							selectedList.remove(split2.length - 1);
							StringBuffer contentStringBuffer = new StringBuffer();
							contentEdit.getText().toString();

							if (selectedList.size() > 0) {
								for (int i = 0; i < selectedList.size(); i++) {
									contentStringBuffer.append(selectedList.get(i).acct_nm);
									contentStringBuffer.append(",");
								}
								int start = 0;
								for (int i = 0; i < split2.length - 1; i++) {
									start += split[i].length() + 1;
								}
								int end = start + split[split2.length - 1].length();
								contentEdit.getEditableText().delete(start, end);
							} else {
								contentEdit.getEditableText().clear();
								displayText = "";
							}
						}
					}
				} else {
					selectedList.clear();
					contentEdit.getEditableText().clear();
					displayText = "";
				}
			}
			// Re-enabled through mainHandler, so the nested watcher calls caused by delete() or
			// clear() above still see it false.
			MyApplication.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					deleteEnabled = true;
				}
			}, 500);
		}
	};

	/**
	 * 处理服务器返回数据
	 */
	private void parseSearchResult(String result) {
		long currentTimeMillis = SystemClock.uptimeMillis();
		// A response is dropped when the uptime clock is under 500 ms past lastRequestTime;
		// lastRequestTime advances only on such a drop.
		if (currentTimeMillis - lastRequestTime < 500) {
			result = null;
			if (adapter != null)
				adapter.notifyDataSetInvalidated();
			lastRequestTime = currentTimeMillis;
		}
		if(result != null){
			Gson gson = new Gson();
			List<Workmessagenowsend.Beans> beans = gson.fromJson(result,Workmessagenowsend.class).beans;
			// An empty result keeps the current list, which the watcher already reset before
			// searching.
			if (!beans.isEmpty()) {
				if (!personList.isEmpty()) {
					personList = new ArrayList<Workmessagesavebean>();
				}
				// 从网络中解析出所有手机匹配的地址集合
				for (int i=0;i<beans.size();i++) {
					Workmessagesavebean map = new Workmessagesavebean();
					map.acct_nm = beans.get(i).ACCT_NM;
					map.srv_acct_id = beans.get(i).SRV_ACCT_ID;
					map.count_number = beans.get(i).CONC_TELNUM;
					personList.add(map);
				}
				showSuggestions();
			}
		}
	}

	private void showSuggestions() {
		// The list view is touched only inside a runnable posted to mainHandler.
		MyApplication.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				personListView.setVisibility(View.VISIBLE);
				// searchPage is incremented on every search, so only the first two searches of
				// this screen build a new adapter; later ones reuse it.
				if (searchPage == 2 || searchPage == 1) {
					adapter = new PersonAdapter();
					personListView.setAdapter(adapter);
				} else {
					if (adapter == null) {
						adapter = new PersonAdapter();
						personListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * getItem and getItemId carry no data; item clicks index personList by position.
	 */
	public class PersonAdapter extends BaseAdapter {
		private TextView nameView;
		private TextView countView;

		@Override
		public int getCount() {
			return personList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(WorkRibaoEditActivity.this, R.layout.list_items_detials, null);
			}
			nameView = (TextView) convertView.findViewById(R.id.tv_type);
			countView = (TextView) convertView.findViewById(R.id.tv_text);
			nameView.setText(personList.get(position).acct_nm);
			countView.setText(personList.get(position).count_number);
			return convertView;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			collectSelectedReceivers();
			break;
		}
	}
}
