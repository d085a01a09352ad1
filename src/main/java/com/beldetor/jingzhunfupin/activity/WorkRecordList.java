/*
 * Shows a paged list of work records fetched from the server, ten at a time, and lets the user
 * filter them by label, select several at once, and delete or move them. Each load goes through
 * loadRecords, whose callback fills records, resets or extends the cb_checked flags, and calls
 * sortData to order the list newest first and mark the first row of each month. Long-pressing a
 * row toggles an edit mode, and redrawing the rows through RecordAdapter switches the title bar
 * between its normal and selection layouts. The label list opens in a popup that dims the window,
 * and choosing a label reloads the records from offset zero. The popup's touch handler sets
 * stopClick so that the tap which closed it is not also handled as a click.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.WorkLabel;
import com.beldetor.jingzhunfupin.bean.WorkRecord;
import com.beldetor.jingzhunfupin.bean.WorkRecord.FileInfo;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;
import com.beldetor.jingzhunfupin.view.XListView.RefreshListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**工作记录列表
 *
 */
public class WorkRecordList extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener, RefreshListener {

	private RelativeLayout rl_guide;
	private RelativeLayout rl_titlebar;
	private ImageButton btn_title_left,btn_search;
	private LinearLayout ll_label,ll_delete,ll_move;
	private TextView textview_title;
	private ImageView im_open;
	private RelativeLayout rl_nodata;
	private XListView listview;
	private LinearLayout ll_text,ll_photo,ll_sound;
	private RecordAdapter recordadapter;
	private List<WorkRecord> records = new ArrayList<>();
	private List<WorkLabel> labels = new ArrayList<>();
	/**
	 * Row offset of the next page sent to the server. Refresh resets it to 0, and each load-more
	 * moves it forward by the page size.
	 */
	private int start = 0;
	/**
	 * True when the current request replaces the list and false when it appends a page, so the
	 * response callback can tell which to do.
	 */
	private boolean isRefresh = true;
	/**
	 * Maps each month key to the index of its first record after sorting. getView uses it to show
	 * a month header only on that row.
	 */
	private HashMap<String, Integer> selection = new HashMap<>();
	
	/**
	 * Holds one checked flag per entry of records, matched by index. It is refilled with false on
	 * each refresh or long press and extended with false when a page is appended.
	 */
	private List<Boolean> cb_checked = new ArrayList<Boolean>();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**
	 * True while the label popup is open. onResume skips reloading in that case, and the back key
	 * closes the popup first.
	 */
	private boolean dropLableListIsShowing = false;
	private PopupWindow popupWin;
	private ListView list_label;

	private LinearLayout ll_popedit;
	private LabelAdapter labelAdapter;
	
	private boolean editable = false;//是否处于编辑状态	
	private String tvTitle = "全部记录";
	private String catetoryId = "";//当前标签ID
	private int cb_count = 0;//已选记录个数
	/**
	 * Set when a touch closes the label popup. The next click on the label bar, search, back
	 * button or a list row only clears it and does nothing else, so the closing tap is swallowed
	 * once.
	 */
	private boolean stopClick = false;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_workrecordlist);

		rl_guide = (RelativeLayout) findViewById(R.id.rl_zhiyin);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		btn_title_left = (ImageButton) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		ll_label = (LinearLayout) findViewById(R.id.ll_label);
		ll_label.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.textview_title);
		im_open = (ImageView) findViewById(R.id.im_open);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		ll_move = (LinearLayout) findViewById(R.id.ll_move);
		ll_move.setOnClickListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(getCurrentTime());
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		ll_text.setOnClickListener(this);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);
		ll_sound = (LinearLayout) findViewById(R.id.ll_sound);
		ll_sound.setOnClickListener(this);
		
		//智引
		prefs = getSharedPreferences("FirstConfig",Context.MODE_PRIVATE);
		editor = prefs.edit();
		// The flag defaults to true and is cleared and committed before the guide is shown, so the
		// guide overlay appears only the first time this screen is opened with these preferences.
		if(prefs.getBoolean("workrecord_20161201", true)){
			editor.putBoolean("workrecord_20161201", false);
			editor.commit();
			rl_guide.setVisibility(View.VISIBLE);
			rl_guide.setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void handleResponse(String respone) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Returning from the edit, move or label screens reloads the first page, so changes made
		// there show up. This is skipped while the popup is open so the filter choice is not
		// disturbed.
		if(!dropLableListIsShowing){
			textview_title.setText(tvTitle);
			isRefresh = true;
			start = 0;
			loadRecords();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: close the guide, then the popup, then leave edit mode. The
		// screen finishes only when none of these apply, and each earlier step consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//关闭智引
			if(rl_guide.getVisibility() == View.VISIBLE){
				rl_guide.setVisibility(View.GONE);
				return true;
			}
			//如果弹框为显示状态，隐藏弹框
			if(dropLableListIsShowing){
				dropLableListIsShowing = false;
				dismissPop();
				return true;
			}
			//如果处于编辑状态，取消编辑状态
			if(editable){
				editable = false;
				recordadapter.notifyDataSetChanged();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//工作记录列表
	private void loadRecords(){
		showLoading();
		// Sends the current label id, which is empty for all records, along with the offset and a
		// fixed page size of 10.
		RequestParams params = new RequestParams(ApiUrls.workRecListUrl);
		params.addParameter("clfcId",catetoryId);
		params.addParameter("start",start+"");
		params.addParameter("limit","10");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				stopRefresh();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String returncode=jsonObject.getString("returnCode");
					if (returncode.equals("0")) {
						JSONObject beanJsonObject = jsonObject.getJSONObject("bean");
						int total = Integer.parseInt(beanJsonObject.getString("total"));
						// Counts the records the server holds beyond the current offset. For
						// example, total 23 and start 20 give 3 remaining; a negative result
						// leaves the list as it is.
						int num = total - start;
						// Nothing remains. On a refresh this means the label has no records, so
						// the empty view replaces the list. On a load-more it only turns off
						// further loading.
						if(num == 0){
							if(isRefresh){
								rl_nodata.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								btn_search.setVisibility(View.GONE);
							}else{
								showListView();
								listview.setPullLoadEnable(false);
							}
						}else if(num > 0){
							String object = jsonObject.getString("object");
							Gson gson = new Gson();
							ArrayList<WorkRecord> list = gson.fromJson(object, new TypeToken<List<WorkRecord>>(){}.getType());
							showListView();
							// A refresh replaces the whole list, so the selection flags and count
							// are reset and a new adapter is attached. Otherwise the page is
							// appended and the existing adapter is notified.
							if (isRefresh) {
								records.clear();
								records.addAll(list);
								if(editable){
									cb_count = 0;
									textview_title.setText("已选"+cb_count+"项");
								}
								// Rebuilt before sorting with one false flag per record, so
								// getView can read cb_checked.get(position) for every row.
								cb_checked.clear();
								for(int i = 0;i < records.size();i++){
									cb_checked.add(i, false);
								}
								sortData();
								// A full page of 10 suggests more may follow, so pull-to-load
								// stays on. A shorter page, such as the 3 records from total 23 at
								// start 20, turns it off.
								if (list.size() < 10) {
									listview.setPullLoadEnable(false);
								}else if(list.size() == 10){
									listview.setPullLoadEnable(true);
								}
								recordadapter = new RecordAdapter(WorkRecordList.this);
								listview.setAdapter(recordadapter);
							}else {
								records.addAll(list);
								// Only the new rows get flags. For example, 10 existing flags and
								// 20 records add false at indexes 10 to 19.
								for(int i = cb_checked.size();i < records.size();i++){
									cb_checked.add(i, false);
								}
								sortData();
								if (list.size() < 10) {
									listview.setPullLoadEnable(false);
								}else if(list.size() == 10){
									listview.setPullLoadEnable(true);
								}
								recordadapter.notifyDataSetChanged();
							}
						}							
					}else{
						// A non-zero returnCode is reported with the server's message and handled
						// like a failed load.
						String returnMessage = jsonObject.getString("returnMessage");
						ToastUtils.show(WorkRecordList.this, returnMessage);
						showNoData();
					}
				} catch (JSONException e) {
					showNoData();
					e.printStackTrace();
				}						
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(WorkRecordList.this, "网络异常请稍后重试...");
				hideLoading();
				stopRefresh();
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
	
	/**显示listview
	 * 
	 */
	private void showListView(){
		rl_nodata.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		btn_search.setVisibility(View.VISIBLE);
	}
	
	/**显示nodata
	 * 
	 */
	private void showNoData(){
		// Undoes the offset that onLoadMore added before the request, so the next load-more asks
		// for the same page again. On a refresh start is already 0 and stays there.
		if(start > 0){
			start -= 10;
		}
		// A failed load-more keeps the records already shown.
		if(isRefresh){
			rl_nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
		}
	}
	
	/**停止刷新
	 * 
	 */
	private void stopRefresh(){
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(getCurrentTime());
	}
	
	@Override
	public void onRefresh() {//下拉刷新
		// Pull-to-refresh reloads from the first row and replaces the list.
		start = 0;
		isRefresh = true;
		loadRecords();
	}

	@Override
	public void onLoadMore() {//加载更多
		// The step of 10 matches the limit sent in loadRecords.
		start += 10;
		isRefresh = false;
		loadRecords();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_text://文字
			Intent intent = new Intent(WorkRecordList.this,WorkRecordEditActivity.class);
			intent.putExtra("flag","1");
			startActivity(intent);
			break;
		case R.id.ll_photo://拍照
			Intent intent2 = new Intent(WorkRecordList.this,WorkRecordEditActivity.class);
			intent2.putExtra("flag","2");
			startActivity(intent2);
			break;
		case R.id.ll_sound://录音
			Intent intent3 = new Intent(WorkRecordList.this,WorkRecordEditActivity.class);
			intent3.putExtra("flag","3");
			startActivity(intent3);
			break;
		
		case R.id.rl_zhiyin://智引
			rl_guide.setVisibility(View.GONE);
			break;
			
		case R.id.ll_label://
			// The label list only opens outside edit mode, and only after any swallowed tap from
			// the popup has been consumed.
			if(stopClick){
				stopClick = false;
			}else{
				if(!editable){//不处于编辑状态
					loadLabels();
					
				}
			}
			break;
		case R.id.btn_search://搜索
			if(stopClick){
				stopClick = false;
			}else{
				Intent intent1 = new Intent(WorkRecordList.this,WorkRecordSearch.class);
				startActivity(intent1);
			}
			break;
		case R.id.ll_delete://删除
			// Delete needs at least one checked row. This also guarantees that deleteSelected
			// builds a non-empty id string.
			if(!cb_checked.contains(true)){
				ToastUtils.show(WorkRecordList.this, "请至少选中一项工作记录");
			}else{
				final Dialog dialog = new Dialog(WorkRecordList.this, R.style.dialog);
				dialog.setContentView(R.layout.dialog_update_version);
				dialog.show();
				TextView tv_content = (TextView) dialog.findViewById(R.id.content_textview);
				Button bt_cancel = (Button) dialog.findViewById(R.id.cancel_button);
				Button bt_sure = (Button) dialog.findViewById(R.id.sure_button);
				tv_content.setText("确定删除选中记录?");
				
				bt_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				bt_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						deleteSelected();
						
					}
				});
			}
			break;
		case R.id.btn_title_left://返回
			if(stopClick){
				stopClick = false;
			}else{
				if(editable){//如果处于编辑状态，取消编辑状态
					editable = false;
					recordadapter.notifyDataSetChanged();
				}else{
					finish();
				}
			}
			break;
		case R.id.ll_move://移动
			if(!cb_checked.contains(true)){
				ToastUtils.show(WorkRecordList.this, "请至少选中一项工作记录");
			}else{
				// Hands the checked records, in list order, to the shared PersonDataBean list,
				// which the move screen then reads. The list is cleared first so earlier picks do
				// not carry over.
				PersonDataBean.getInstance().getList_wordrecords().clear();
				for(int i = 0;i < cb_checked.size();i++){
					if(cb_checked.get(i)){
						WorkRecord record = records.get(i);
						PersonDataBean.getInstance().getList_wordrecords().add(record);
					}
				}
				// Edit mode is switched off without a redraw. The reload in onResume when this
				// screen returns draws the rows in normal mode.
				editable = false;
				Intent intent4 = new Intent(WorkRecordList.this,WorkLabelMoveActivity.class);
				startActivity(intent4);
			}
			break;
		case R.id.ll_popedit://标签维护
			dropLableListIsShowing = false;
			dismissPop();
			
			Intent intent5 = new Intent(WorkRecordList.this,WorkLabelActivity.class);
			// Passes the labels cached by the last successful loadLabels call, which stores them
			// only when the server returned at least one.
			intent5.putExtra("data", (Serializable)PersonDataBean.getInstance().getList_labels());
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Both entering and leaving edit mode start with nothing selected: the count is zeroed and
		// every flag is reset to false.
		cb_count = 0;
		cb_checked.clear();
		for(int i = 0;i < records.size();i++){
			cb_checked.add(i, false);
		}
		editable = editable ? false : true;
		// Redrawing the rows is what applies the mode, because getView switches the checkboxes and
		// the title bar buttons.
		recordadapter.notifyDataSetChanged();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listview:
			if(editable){
				// Finds the row's checkbox by walking the item layout: child 1, then its child 0,
				// then its child 0. Toggling it runs the listener set in getView, which updates
				// cb_checked and the count.
				LinearLayout vg = (LinearLayout) view;
				LinearLayout group = (LinearLayout)vg.getChildAt(1);
				LinearLayout group1 = (LinearLayout)group.getChildAt(0);
				CheckBox checkBox = (CheckBox) group1.getChildAt(0);
				checkBox.setChecked(checkBox.isChecked() ? false : true);
			}else{
				if(stopClick){
					stopClick = false;
				}else{
					// The list position is one higher than the records index, so list position 1
					// opens records[0].
					WorkRecord record = records.get(position-1);
					Intent intent = new Intent(WorkRecordList.this,WorkRecordEditActivity.class);
					intent.putExtra("bean", record);
					intent.putExtra("flag","4");
					startActivity(intent);
				}
			}			
			break;
		case R.id.list_pop:
			// Taps in the popup list select a label. Index 0 is the added "all records" entry,
			// whose empty id removes the filter.
			WorkLabel label = labels.get(position);
			tvTitle = label.getClfcNm();
			catetoryId = label.getClfcId();
			
			dropLableListIsShowing = false;
			dismissPop();
			
			textview_title.setText(tvTitle);
			isRefresh = true;
			start = 0;
			loadRecords();
		
			break;
		}
	}
	
	//标签列表
	private void loadLabels(){
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.recClfcListUrl);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String returncode=jsonObject.getString("returnCode");
					if (returncode.equals("0")) {
						// The popup is built only after a successful response. Its open flag is
						// set first so onResume and the back key treat it as showing.
						dropLableListIsShowing = true;
						String object = jsonObject.getString("beans");
						Gson gson = new Gson();
						ArrayList<WorkLabel> list = gson.fromJson(object, new TypeToken<List<WorkLabel>>(){}.getType());
						LayoutInflater lInflater = (LayoutInflater) WorkRecordList.this.getSystemService(LAYOUT_INFLATER_SERVICE);
						View popView = lInflater.inflate(R.layout.p_popwindow, null);

						// Full width, anchored just below the title bar. The window behind it is
						// dimmed to 0.7 alpha until dismissPop or the dismiss listener sets it
						// back to 1.
						popupWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						popupWin.setFocusable(false);    //设置键盘不抢夺焦点
						popupWin.setOutsideTouchable(true);
						popupWin.showAsDropDown(rl_titlebar);
						popupWin.setOnDismissListener(new PopupDismissListener());
						popupWin.setBackgroundDrawable(new BitmapDrawable());
						
						list_label = (ListView) popView.findViewById(R.id.list_pop);
						list_label.setOnItemClickListener(WorkRecordList.this);
						ll_popedit = (LinearLayout) popView.findViewById(R.id.ll_popedit);
						ll_popedit.setOnClickListener(WorkRecordList.this);
						
						WindowManager.LayoutParams lp = WorkRecordList.this.getWindow().getAttributes();
						lp.alpha = 0.7f;
						WorkRecordList.this.getWindow().setAttributes(lp);	
						
						// 监听透明背景
						popView.setOnTouchListener(new OnTouchListener() {			
							// A touch that reaches the popup's root view closes it and sets
							// stopClick. Returning false lets the touch continue to other
							// handlers.
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								stopClick = true;
								dropLableListIsShowing = false;
								dismissPop();
								return false;
							}
						});
						
						// labels is rebuilt only from a non-empty response. With an empty list it
						// stays empty and no adapter is attached.
						labels.clear();
						if(list.size() > 0){
							PersonDataBean.getInstance().setList_labels(list);
						
							// The synthetic first entry's count is the sum of every label's count.
							// For example, labels with counts 3 and 4 give 7.
							int count = 0;
							for(int i = 0;i < list.size();i++){
								int cnnt = Integer.parseInt(list.get(i).getCnnt());
								count = count + cnnt;
							}
							
							WorkLabel label = new WorkLabel();
							label.setClfcNm("全部记录");
							label.setClfcId("");
							label.setCnnt(count+"");
							labels.add(label);
							labels.addAll(list);
							labelAdapter = new LabelAdapter(WorkRecordList.this);
							list_label.setAdapter(labelAdapter);
						}						
						
					}else{
						String returnMessage = jsonObject.getString("returnMessage");
						ToastUtils.show(WorkRecordList.this, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(WorkRecordList.this, "网络异常请稍后重试...");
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
	 * Runs whenever the popup closes, including on outside touches. It clears the open flag and
	 * restores the window's full alpha.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            dropLableListIsShowing = false;
            WindowManager.LayoutParams lp = WorkRecordList.this.getWindow().getAttributes();
            lp.alpha = 1f;
            WorkRecordList.this.getWindow().setAttributes(lp);
        }
    }

/**隐藏弹出框
 * 
 */
private void dismissPop(){
	// popupWin is set to null after dismissing, so a second call, or a call before any popup
	// exists, does nothing.
	if(popupWin != null && popupWin.isShowing()){
		popupWin.dismiss();
		popupWin = null;
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
}
	

/**
 * Feeds the popup list from the activity's labels field. Each row shows a label's name and its
 * record count as sent by the server.
 */
class LabelAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	
	public LabelAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and the holder is only used to fill that row.
		convertView = inflater.inflate(R.layout.item_label_list, null);
		LabelHolder holder = new LabelHolder();
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
		
		WorkLabel label = labels.get(position);
		holder.tv_name.setText(label.getClfcNm());
		holder.tv_number.setText(label.getCnnt());
		return convertView;
	}
	
	 class LabelHolder{
		 private  TextView tv_name;
		 private  TextView tv_number;
	 }
}

/**
 * Draws records from the activity's records field. Each row shows an optional month header, a
 * checkbox in edit mode, the title, content, time and an attachment thumbnail.
 */
class RecordAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	public RecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_workrecord_list, null);
		RecordHolder holder = new RecordHolder();
		holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.ll_cb = (LinearLayout) convertView.findViewById(R.id.ll_cb);
		holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.imageView = (ImageView) convertView.findViewById(R.id.im_photo);
		
		WorkRecord record = records.get(position);
		
		// The month header is shown only on the first row of each month key. For example, keys A,
		// A, B give selection {A:0, B:2}, so headers appear at rows 0 and 2.
		if(selection != null && selection.get(record.getSortkey()) == position){
			holder.tv_date.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmpty(record.getIssueTime())){
				holder.ll_date.setVisibility(View.VISIBLE);
				// Takes the year from characters 0 to 3 and the month from characters 5 and 6 of
				// the issue time, the same parts sortData uses for the key.
				holder.tv_date.setText(record.getIssueTime().substring(0,4)+"年"+record.getIssueTime().substring(5, 7)+"月");
			}	
		}else{
			holder.ll_date.setVisibility(View.GONE);
		}
		
		holder.tv_title.setText(record.getWorkRecTitleNm());
		holder.tv_content.setText(record.getWorkRecCntt());
		// Takes the first 19 characters, the length of the "yyyy-MM-dd HH:mm:ss" pattern, so a
		// non-empty issue time must be at least that long.
		if(StringUtils.isNotEmpty(record.getIssueTime())){
			holder.tv_time.setText(record.getIssueTime().substring(0, 19));
		}		
		
		ArrayList<FileInfo> atachList = record.getAtachList();		
			if(atachList.size() == 0){//0，代表文字
				holder.imageView.setVisibility(View.GONE);
			}else{
				holder.imageView.setVisibility(View.VISIBLE);
				// Only the first attachment decides the thumbnail. Code "01" loads the image from
				// fileBaseUrl plus its path, and "02" shows the sound icon. Any other code
				// leaves the view visible with whatever the layout holds.
				if(atachList.get(0).getFileTypeCd().equals("01")){
					Glide.with(WorkRecordList.this)
					.load(ApiUrls.fileBaseUrl+atachList.get(0).getFileStoPath()).into(holder.imageView);
				}else if(atachList.get(0).getFileTypeCd().equals("02")){
					holder.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_looksound));
				}
			}
		
		// Every drawn row also sets the activity's title bar for the current mode: in edit mode it
		// shows the move and delete bars and the selected count, and otherwise the label title and
		// search. These changes happen only when a row is drawn.
		if(editable){
			im_open.setVisibility(View.GONE);
			holder.ll_cb.setVisibility(View.VISIBLE);
			// The old listener is removed before the saved state is restored, so setChecked on a
			// reused checkbox does not change cb_count.
			holder.cb_choose.setOnCheckedChangeListener(null);
			ll_move.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.GONE);
			holder.cb_choose.setChecked(cb_checked.get(position));
			textview_title.setText("已选"+cb_count+"项");
		}else{
			im_open.setVisibility(View.VISIBLE);
			holder.ll_cb.setVisibility(View.GONE);
			ll_move.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			btn_search.setVisibility(View.VISIBLE);
			textview_title.setText(tvTitle);
		}	
		
		// Attached after the state is restored, so only user toggles, including the ones made in
		// onItemClick, change the count and the flag at this position.
		holder.cb_choose.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_count++;
				}else{
					cb_count--;
				}					
				cb_checked.set(position, isChecked);
				textview_title.setText("已选"+cb_count+"项");
				
			}
		});
		return convertView;
	}
	
	class RecordHolder{
		public LinearLayout ll_date;
		public TextView tv_date;
		public LinearLayout ll_cb;
		public CheckBox cb_choose;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
		public ImageView imageView;
	}
}
    
	/**排序
	 * 
	 */
	private void sortData() {
		// First gives each record a month key made from the year and month of its issue time, or
		// an empty key when there is no time. It then sorts and records where each key first
		// appears.
		String currentMonth;
		for (int i = 0; i < records.size(); i++) {//添加排序key
			if(StringUtils.isNotEmpty(records.get(i).getIssueTime())){
				String year = records.get(i).getIssueTime().substring(0, 4);
				String month = records.get(i).getIssueTime().substring(5, 7);
				currentMonth = year+month;
				records.get(i).setSortkey(currentMonth);
			}else{
				currentMonth = "";
				records.get(i).setSortkey(currentMonth);
			}
		}
		//按发布时间倒序，无法解析时排在最后
		Collections.sort(records,new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				WorkRecord p0 = (WorkRecord) arg0;
				WorkRecord p1 = (WorkRecord) arg1;
				// A new formatter per comparison, so no SimpleDateFormat instance is shared. A
				// missing or unparsable time sorts after all parsable times.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				int compareTo;
				long t0;
				long t1;
				try {
					t0 = format.parse(p0.getIssueTime()).getTime();
				} catch (Exception e) {
					t0 = Long.MIN_VALUE;
				}
				try {
					t1 = format.parse(p1.getIssueTime()).getTime();
				} catch (Exception e) {
					t1 = Long.MIN_VALUE;
				}
				// Comparing explicitly avoids overflow from subtracting longs. For example, t0=5
				// and t1=3 return -1, so p0, the later one, comes first.
				compareTo = t1 < t0 ? -1 : (t1 == t0 ? 0 : 1);
				return compareTo;
			}
		});
		// Because the list is sorted by time, records whose times parse form one run per month.
		// The scan stores a key only when it differs from the previous row, giving the start index
		// of each run.
		String txSort = "";
		selection.clear();
		for(int i = 0;i < records.size();i++){
			if(!records.get(i).getSortkey().equals(txSort)){
				selection.put(records.get(i).getSortkey(),i);
				txSort = records.get(i).getSortkey();
			}
		}
	}
    
	/**删除选中记录
	 * 
	 */
	private void deleteSelected(){
		// Joins the ids of the checked rows with commas, such as "a,b,", and then drops the
		// trailing comma to send "a,b".
		String workRecIds = "";
		for(int i = 0;i < cb_checked.size();i++){
			if(cb_checked.get(i)){
				workRecIds += records.get(i).getWorkRecId()+",";
			}
		}
		String parms = workRecIds.substring(0, workRecIds.length()-1);
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.deleteWorkRecUrl);
		params.addParameter("workRecIds",parms);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String returncode=jsonObject.getString("returnCode");
					if (returncode.equals("0")) {
						JSONObject beanJsonObject = jsonObject.getJSONObject("bean");
						String rtnCd = beanJsonObject.getString("rtnCd");
						// Both codes must succeed: returnCode "0" and rtnCd "00". Then edit mode
						// ends and the first page is reloaded. rtnCd "02" only shows a failure
						// message, and any other code does nothing.
						if(rtnCd.equals("00")){
							ToastUtils.show(WorkRecordList.this, "删除成功");
							editable = false;
							ll_move.setVisibility(View.GONE);
							ll_delete.setVisibility(View.GONE);
							textview_title.setText(tvTitle);
							isRefresh = true;
							start = 0;
							loadRecords();
						}else if(rtnCd.equals("02")){
							ToastUtils.show(WorkRecordList.this, "删除失败");
						}
					}else{
						String returnMessage = jsonObject.getString("returnMessage");
						ToastUtils.show(WorkRecordList.this, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
								
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(WorkRecordList.this, "网络异常请稍后重试...");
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

}
