/*
 * Fetches the list of top-level items once, when the screen is created, and shows each item's
 * getSptmsDtlDesc text. Tapping a row opens TenProjectChildList with that ProjectHelpSingle under
 * "data". loadProjects posts with no parameters. On a "0" returnCode it parses the "beans" array
 * with Gson into projects and installs a new adapter; any other code only shows the returnMessage.
 * There is no paging or refresh.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.ProjectHelpSingle;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TenProjectList extends BaseActivity {
	
	private ImageView backButton;
	private ListView listView;
	
	/**
	 * Shared by the adapter and the click handler; the row position is used directly as the index.
	 */
	private ArrayList<ProjectHelpSingle> projects = new ArrayList<>();
	
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tenproject_list);
		
		backButton = (ImageView) findViewById(R.id.iv_tenproject_back);
		listView = (ListView) findViewById(R.id.ten_project_list);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(TenProjectList.this, TenProjectChildList.class);
				Bundle bundle = new Bundle();
				// This plain ListView has no header, so arg2 maps straight to the index in
				// projects.
				bundle.putSerializable("data", projects.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Called only here, so the list is not reloaded when the screen is resumed.
		loadProjects();
	}
	
	private void loadProjects(){
		RequestParams params = new RequestParams(ApiUrls.tenProjectListUrl);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(TenProjectList.this, "网络异常请稍后重试...");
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
					JSONObject object = new JSONObject(arg0);
					String returnCode = object
							.getString("returnCode");
					if (!returnCode.equals("0")) {
						String returnMessage = object
								.getString("returnMessage");
						ToastUtils.showToast(TenProjectList.this,
								returnMessage);
					} else {
						// "beans" holds a JSON array of items, read as a string and then parsed by
						// Gson.
						String beans = object.getString("beans");

						Gson gson = new Gson();
						ArrayList<ProjectHelpSingle> datas = gson.fromJson(beans, new TypeToken<List<ProjectHelpSingle>>(){}.getType());

						// Clearing first makes each successful response replace the previous list
						// rather than add to it.
						projects.clear();
						projects.addAll(datas);
						// A new adapter is set on every successful response, which redraws the
						// whole list.
						TenProjectListAdapter adapter = new TenProjectListAdapter();
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and a message is shown; the list keeps its previous contents.
					e.printStackTrace();
					ToastUtils.showToast(TenProjectList.this, "网络异常请稍后重试...");
				}
			}
		});
	}
	
	class TenProjectListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the item; callers read projects directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Each call inflates a new row from item_tenproject_list and fills it from projects at
			// the same index.
			View view = LayoutInflater.from(TenProjectList.this).inflate(
					R.layout.item_tenproject_list, null);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_tenproject_name);
			textView.setText(projects.get(arg0).getSptmsDtlDesc());
			return view;
		}
		
	}
}
