/*
 * Shows the server's work-record categories as a checkable list, lets the user pick one target
 * category and posts a request that reassigns the shared work records to it. onCreate reads the
 * records from the PersonDataBean singleton, wires the views and calls loadLabels, whose response
 * fills labels and refreshes LabelAdapter. Tapping a row's checkbox sets selectedIndex and calls
 * collectRecordsToMove, which rebuilds selectedRecords and toggles the finish button that triggers
 * moveRecords. The title add icon opens a dialog that creates a category through addLabel and
 * appends it to the local list on success.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.WorkLabel;
import com.beldetor.jingzhunfupin.bean.WorkRecord;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工作分类移动页面
 */

public class WorkLabelMoveActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backIcon;
	private TextView addText;
	/**
	 * Backs LabelAdapter; selectedIndex is a position in this list, so its order must stay in step
	 * with the rows shown.
	 */
	private ArrayList<WorkLabel> labels = new ArrayList<WorkLabel>();
	/**
	 * Replaced in onCreate by the singleton's list, so the initial empty list is only used before
	 * that assignment.
	 */
	private List<WorkRecord> workRecords = new ArrayList<WorkRecord>();
	/**
	 * Rebuilt on each checkbox tap and sent as the payload of moveRecords.
	 */
	private List<WorkRecord> selectedRecords = new ArrayList<>();
	private ListView labelList;
	private LabelAdapter labelAdapter;
	private RelativeLayout emptyLayout;
	private Button refreshButton;
	/**
	 * -1 means no category is chosen; any other value indexes labels, so at most one row is
	 * checked at a time.
	 */
	private int selectedIndex = -1;
	private Button finishButton;

	/**
	 * initView, initData and handleResponse are left empty; all setup happens in onCreate.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String responseInfo) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_work_label_move);
		// Whatever list the singleton holds at this moment is the set of records this page can
		// move.
		workRecords = PersonDataBean.getInstance().getList_wordrecords();
		backIcon = (ImageView) findViewById(R.id.label_title_back);
		backIcon.setOnClickListener(this);
		addText = (TextView) findViewById(R.id.label_title_add);
		addText.setOnClickListener(this);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodate);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		labelList = (ListView) findViewById(R.id.work_label_list);
		// The adapter is attached before loadLabels so the notifyDataSetChanged in its callback
		// refreshes the visible list.
		labelAdapter = new LabelAdapter();
		labelList.setAdapter(labelAdapter);
		finishButton = (Button) findViewById(R.id.label_btn_finish);
		finishButton.setOnClickListener(this);
		// Must come after setOnClickListener, which marks the view clickable again. The button
		// stays inert until collectRecordsToMove() finds at least one record to move.
		finishButton.setClickable(false);
		loadLabels();
	}

	private void loadLabels() {
		// Posts without parameters; returnCode "0" with a non-empty "beans" array fills the list,
		// while an empty array, another code, a parse failure or a network error all show the
		// empty layout with its refresh button.
		RequestParams params = new RequestParams(ApiUrls.recClfcListUrl);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.show(WorkLabelMoveActivity.this, "网络异常请稍后重试...");
				Logger.log("失败原因:"+arg0.getMessage());
				hideLoading();
				showNoData();
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String returnCode = jsonObject.getString("returnCode");
					if(returnCode.equals("0")){
						// Visibility is switched before parsing, so an empty "beans" array flips
						// it back through showNoData.
						emptyLayout.setVisibility(View.GONE);
						labelList.setVisibility(View.VISIBLE);
						String beans = jsonObject.getString("beans");
						ArrayList<WorkLabel> data = new Gson().fromJson(beans, new TypeToken<List<WorkLabel>>(){}.getType());
						if(data == null || data.size() <= 0){
							showNoData();
						}else{
							// Clearing and refilling keeps the same list instance the adapter
							// reads; on an empty result the old labels stay in memory, only
							// hidden.
							labels.clear();
							labels.addAll(data);
							labelAdapter.notifyDataSetChanged();
						}
					}else{
						String msg = jsonObject.getString("returnMessage");
						ToastUtils.show(WorkLabelMoveActivity.this,msg);
						showNoData();
					}
				} catch (JSONException e) {
					showNoData();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示无数据视图
	 */
	private void showNoData() {
		emptyLayout.setVisibility(View.VISIBLE);
		labelList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The refresh button sits in the empty layout and simply repeats the category request.
		case R.id.btn_refresh:
			loadLabels();
			break;
		case R.id.label_title_back:
			finish();
			break;
		case R.id.label_title_add:
			showAddLabelDialog();
			break;
		case R.id.label_btn_finish:
			moveRecords();
			break;
		default:
			break;
		}
	}

	/**
	 * 新增分类dialog
	 */
	private void showAddLabelDialog() {
		// The limit of 20 is checked against the local list, which includes categories added
		// during this session.
		if(labels != null && labels.size() >= 20){
			ToastUtils.show(this,"分类总数不能超过20个.");
		}else{
			final Dialog dialog = new Dialog(this,R.style.dialog);
			dialog.setContentView(R.layout.dialog_add_label);
			dialog.show();
			final EditText text = (EditText) dialog.findViewById(R.id.dialog_label_name);
			final ImageView clearIcon = (ImageView) dialog.findViewById(R.id.dialog_label_clear);
			Button cancleBtn = (Button) dialog.findViewById(R.id.dialog_label_cancle);
			final Button sureBtn = (Button) dialog.findViewById(R.id.dialog_label_sure);
			// The confirm button starts disabled and dimmed; afterTextChanged enables it and turns
			// it full red only while the field is non-empty.
			sureBtn.setEnabled(false);
			sureBtn.setTextColor(Color.argb(100, 255, 0, 0));
			text.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(StringUtils.isNotEmpty(s.toString())){
						clearIcon.setVisibility(View.VISIBLE);
						sureBtn.setTextColor(Color.RED);
						sureBtn.setEnabled(true);
					}else{
						clearIcon.setVisibility(View.GONE);
						sureBtn.setTextColor(Color.argb(100, 255, 0, 0));
						sureBtn.setEnabled(false);
					}
				}
			});
			clearIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text.setText("");
				}
			});
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(text.getWindowToken(),0);
					dialog.dismiss();
				}
			});
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the trimmed input exactly with each existing name; on a match the
					// dialog stays open. For example, "Visits " is rejected when "Visits" exists.
					if(labels != null && labels.size() > 0){
						for(int i = 0; i < labels.size() ; i++){
							if(labels.get(i).getClfcNm().equals(text.getText().toString().trim())){
								ToastUtils.show(WorkLabelMoveActivity.this,"该分类名称已存在,请重新命名!");
								return;
							}
						}
					}
					dialog.dismiss();
					addLabel(text.getText().toString().trim());
				}
			});
		}
	}

	/**
	 * 添加分类 请求接口 returnCode为0且bean节点的inRows为1时添加成功
	 * 将新分类加入列表并刷新ListView 否则提示添加失败或returnMessage
	 * 
	 * @param labnelName 分类名称
	 */
	private void addLabel(final String labnelName) {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.addRecClfcUrl);
		params.addParameter("clfcNm", labnelName);
		// The sequence number is one past the current count, so with 3 categories the new one is
		// sent as 4.
		params.addParameter("argeSeqno",labels.size()+1);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On a network error only the loading indicator is hidden, with no message to the
				// user.
				hideLoading();
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String arg0) {
				try {
					hideLoading();
					JSONObject jsonObject = new JSONObject(arg0);
					String returnCode = jsonObject.getString("returnCode");
					if (returnCode.equals("0")) {
						String bean = jsonObject.getString("bean");
						JSONObject jo = new JSONObject(bean);
						String inRows = jo.getString("inRows");
						// clfcId is read before the inRows check, so a bean without it ends in the
						// catch block and no toast is shown.
						String clfcId = jo.getString("clfcId");
						if (inRows.equals("1")) {
							ToastUtils.show(WorkLabelMoveActivity.this, "添加成功!");
							// The local item takes the typed name, the server's clfcId, a count of
							// "0" and type "02", so it can be shown and chosen without reloading.
							WorkLabel item = new WorkLabel();
							item.setClfcNm(labnelName);
							item.setConfigTypeCd("02");
							item.setCnnt("0");
							item.setClfcId(clfcId);
							labels.add(item);
							labelAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(WorkLabelMoveActivity.this, "添加失败!");
						}
					} else {
						String returnMessage = jsonObject
								.getString("returnMessage");
						ToastUtils.show(WorkLabelMoveActivity.this,
								returnMessage);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 移动记录 将不属于所选分类的WorkRecord记录移动到所选分类
	 * returnCode为0时判断bean节点的rtnCd 00:移动成功并关闭页面 02:移动失败
	 * 其他情况提示returnMessage
	 */
	private void moveRecords() {
		RequestParams params = new RequestParams(ApiUrls.moveWorkRecClfcUrl);
		params.addParameter("optType", "02");
		// Builds the JSON array text by hand: one object per selected record holding its current
		// clfcId, the target mdyclfcId from labels[selectedIndex] and its workRecId; two records
		// give "[{...},{...}]".
		String recCllist = "[";
		for(int i = 0 ; i<selectedRecords.size();i++){
			recCllist = recCllist + "{\"clfcId\":\""+selectedRecords.get(i).getClfcId()
					+"\",\"mdyclfcId\":\""+labels.get(selectedIndex).getClfcId()
					+"\",\"workRecId\":\""+selectedRecords.get(i).getWorkRecId()+"\"},";
		}
		// Drops the trailing comma after the last object. This relies on selectedRecords being
		// non-empty, which holds because the finish button only becomes clickable when
		// collectRecordsToMove() collected at least one record.
		recCllist = recCllist.substring(0,recCllist.length() - 1);
		recCllist = recCllist + "]";
		params.addParameter("recCllist", recCllist);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.show(WorkLabelMoveActivity.this, "网络异常请稍后重试...");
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
					JSONObject jsonObject = new JSONObject(arg0);
					String returnCode = jsonObject.getString("returnCode");
					if (returnCode.equals("0")) {
						JSONObject jo = jsonObject.getJSONObject("bean");
						String rtnCd = jo.getString("rtnCd");
						// "00" closes the page and "02" shows a failure toast; any other rtnCd
						// leaves the page open with no message.
						if (rtnCd.equals("00")) {
							ToastUtils.show(WorkLabelMoveActivity.this,"移动成功");
							finish();
						} else if(rtnCd.equals("02")){
							ToastUtils.show(WorkLabelMoveActivity.this,"移动失败");
						}
					} else {
						String returnMessage = jsonObject
								.getString("returnMessage");
						ToastUtils.show(WorkLabelMoveActivity.this,returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Behaves the same as the title back icon.
		finish();
	}

	class LabelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position rather than the WorkLabel; the rows read labels directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call, ignoring the recycled view, so text, checked
			// state and listener are bound afresh each time.
			View view = LayoutInflater.from(WorkLabelMoveActivity.this)
					.inflate(R.layout.item_label_move, null);
			TextView title = (TextView) view.findViewById(R.id.item_label_title);
			title.setText(labels.get(position).getClfcNm());
			TextView num = (TextView) view.findViewById(R.id.item_label_number);
			num.setText(labels.get(position).getCnnt());
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.item_label_checkbox);
			// The checked state comes from selectedIndex rather than the CheckBox's own toggle, so
			// after notifyDataSetChanged only the selected row shows checked.
			if(selectedIndex == position){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the checked row clears the choice, tapping another moves it: with
					// selectedIndex 2, tapping row 2 gives -1 and tapping row 0 gives 0.
					if(selectedIndex == position){
						selectedIndex = -1;
					}else{
						selectedIndex = position;
					}
					// Must run before the redraw so selectedRecords and the finish button match
					// the new selection when moveRecords is reached.
					collectRecordsToMove();
					notifyDataSetChanged();
				}
			
			});
			return view;
		}
	}

	/**
	 * 收集不属于所选分类的记录 并据此更新完成按钮状态
	 */
	private void collectRecordsToMove(){
		// Cleared first so the list reflects only the current selection, never an earlier one.
		selectedRecords.clear();
		if(selectedIndex != -1){
			boolean flag = false;
			for(int i = 0 ; i < workRecords.size(); i++){
				// Records already in the target category are skipped: with 5 records of which 2
				// are already there, 3 are collected; if all are there, flag stays false and the
				// button stays inert.
				if(!workRecords.get(i).getClfcId().equals(labels.get(selectedIndex).getClfcId())){
					selectedRecords.add(workRecords.get(i));
					flag = true;
				}
			}
			if(flag){
				// Clickable with full red text versus inert with dimmed red, the same styling as
				// the dialog's confirm button.
				finishButton.setClickable(true);
				finishButton.setTextColor(Color.RED);
			}else{
				finishButton.setClickable(false);
				finishButton.setTextColor(Color.argb(100, 255, 0, 0));
			}
		}else{
			finishButton.setClickable(false);
			finishButton.setTextColor(Color.argb(100, 255, 0, 0));
		}
	}
}
