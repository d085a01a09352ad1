/*
 * Shows one ledger log entry passed in the intent's "list" extra, then fills in the rest from four
 * POST requests keyed by the entry's STNDBK_ID. initViews fills the text views from the bean,
 * using the "from" extra to choose between two sets of fields, and then starts the requests. These
 * mark the entry as read, list its images, list who has read it and list its related objects.
 * Image and related-object responses write to views inside their callbacks. Read-person results go
 * through messageHandler, whose codes end the loading indicator.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.GuanLianDuiXiangBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerDetailReadPersonBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：日志详情
 */

public class LedgerDailyDetailActivity extends BaseActivity {
	private TextView titleTextView; // 顶部标题
	private ImageView backButton; // 返回按钮
	private TextView dateTextView; // 日志日期
	private TextView relatedObjectTextView; // 日志关联对象
	private TextView relatedProjectTextView; // 日志关联项目
	private TextView doneTextView; // 已做工作
	private TextView noDoneTextView; // 未做工作
	private TextView resourceTextView; // 需求资源
	private TextView remarkTextView; // 备注
	private TextView addressTextView; // 地点
	private TextView readTextView; // 已读人员
	private TextView userInfoTextView; // 发送人员  发送时间

	/**
	 * Bound to the same view id as addressTextView, so both fields refer to one view.
	 */
	private TextView addressDisplayTextView; // 地址标签

	private MyGridView imageGridView; // 图片gridview
	private ImageGridAdapter imageAdapter;

	private LinearLayout readLayout;
	private LinearLayout locationLayout;

	public static List<String> sharedImagePaths = new ArrayList<>();
	/**
	 * A value of 1 shows the location row and uses the PVTPSN_NAME, ACCT_NM and SD_TIME fields;
	 * any other value, including the default 0, uses RLT_OBJ_NM, SPTPSN_NM and CRT_TIME, and 0
	 * also makes leaving the screen set result code 4.
	 */
	private int fromSource; // 跳转来源
	/**
	 * Filled from the "postition" extra, with -1 when it is absent, once the read-person list is
	 * parsed.
	 */
	private int clickPosition; // 日志位置

	/**
	 * initViews replaces this default with the "list" extra, and every request reads its
	 * STNDBK_ID.
	 */
	private LedgerMyReceptBean recept = new LedgerMyReceptBean();
	/**
	 * Stays empty until parseReadPersons finds at least one reader; code 600 copies it into
	 * readTextView.
	 */
	private String readPersonNames="";

	/**
	 * Gets one entry per returned related object, including entries whose name is empty;
	 * relatedObjectNames holds only the non-empty names, joined with commas.
	 */
	private List<GuanLianDuiXiangBean> relatedObjects=new ArrayList<>(); // 关联对象信息集合
	private String relatedObjectNames=""; // 关联对象集合
	/**
	 * 接受消息并处理
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 600 means the reader names are ready, 601 a failed or rejected request, 602 a
			// response without "beans", and 603 no network. Every code hides the loading
			// indicator.
			switch (msg.what) {
				case 600:
					readTextView.setText(readPersonNames);
					hideLoading(LedgerDailyDetailActivity.this);
					break;
				case 601:
					hideLoading(LedgerDailyDetailActivity.this);
					break;
				case 602:
					hideLoading(LedgerDailyDetailActivity.this);
					break;
				case 603:
					Toast.makeText(LedgerDailyDetailActivity.this, "未检测到网络", 0).show();
					hideLoading(LedgerDailyDetailActivity.this);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Filled by loadImages. The grid adapter reads it, and the full list is handed to the image
	 * viewer on a tap.
	 */
	ArrayList<String> imagePaths=new ArrayList<>();
	private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_activity_ledger_daily_detail);
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		recept = (LedgerMyReceptBean) getIntent().getSerializableExtra("list");
		fromSource = getIntent().getIntExtra("from", 0);
		titleTextView = (TextView) findViewById(R.id.top_title_text);
		titleTextView.setText("日志详情");

		backButton = (ImageView) findViewById(R.id.top_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		addressTextView = (TextView) findViewById(R.id.adress_textview);
		dateTextView = (TextView) findViewById(R.id.date_textview);
		relatedObjectTextView = (TextView) findViewById(R.id.related_object_textview);
		relatedProjectTextView = (TextView) findViewById(R.id.related_project_textview);
		doneTextView = (TextView) findViewById(R.id.daily_done_textview);
		noDoneTextView = (TextView) findViewById(R.id.daily_nodone_textview);
		resourceTextView = (TextView) findViewById(R.id.resource_textview);
		remarkTextView = (TextView) findViewById(R.id.remark_textview);
		readTextView = (TextView) findViewById(R.id.read_textview);
		userInfoTextView=(TextView) findViewById(R.id.userinfo_textview);
		addressDisplayTextView = (TextView) findViewById(R.id.adress_textview);

		readLayout = (LinearLayout) findViewById(R.id.read_linearlayout);
		locationLayout = (LinearLayout) findViewById(R.id.location_linearlayout);

		imageGridView=(MyGridView) findViewById(R.id.gridview);

		// Converts a "yyyy-MM-dd HH:mm:ss" value to the year/month/day form and drops the time; an
		// empty value leaves the view untouched.
		if (!TextUtils.isEmpty(recept.getSTNDBK_BGN_DATE())) {
			dateTextView.setText(CommonUtils.formatDate(recept.getSTNDBK_BGN_DATE(), "yyyy-MM-dd HH:mm:ss",
					"yyyy年MM月dd日 "));
		}
		relatedProjectTextView.setText(recept.getPROJ_NM());
		doneTextView.setText(recept.getTHIS_PRID_FINISH_WORK_DESC());
		noDoneTextView.setText(recept.getNEXT_PRID_WORK_PLAN_DESC());
		resourceTextView.setText(recept.getNEED_CNCRT_RS_DESC());
		remarkTextView.setText(recept.getSTNDBK_RMK());
		if (fromSource == 1) {
			locationLayout.setVisibility(View.VISIBLE);
			// The literal text "null" is treated like an empty address, so the view keeps its
			// layout default.
			if (!TextUtils.isEmpty(recept.getDTLD_ADDR())&&!recept.getDTLD_ADDR().equals("null")) {
				addressTextView.setText(recept.getDTLD_ADDR());
			}
			relatedObjectTextView.setText(recept.getPVTPSN_NAME());
			// Sender name, two spaces, then the send time parsed with a milliseconds pattern and
			// shown to the minute.
			userInfoTextView.setText(recept.getACCT_NM()+"  "+ CommonUtils.formatDate(recept.getSD_TIME(),"yyyy-MM-dd HH:mm:ss.SSS","yyyy年MM月dd日 HH:mm"));
		} else {
			locationLayout.setVisibility(View.GONE);
			relatedObjectTextView.setText(recept.getRLT_OBJ_NM());
			userInfoTextView.setText(recept.getSPTPSN_NM()+"  "+CommonUtils.formatDate(recept.getCRT_TIME(),"yyyy-MM-dd HH:mm:ss.SSS","yyyy年MM月dd日 HH:mm"));
		}
		// The four requests start in this order but complete independently, so nothing below may
		// assume which response arrives first.
		sendViewRecord(); // 发送查看记录
		loadImages(); // 获取图片
		loadReadPersons(); // 查询已读人员
		loadRelatedObjects(); // 查询关联对象
	}

	// 获取日志关联对象
	private void loadRelatedObjects() {
		RequestParams params = new RequestParams(ApiUrls.rltStndbkUrl);
		params.addParameter("stndbkId", recept.getSTNDBK_ID());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Logger.log("台账关联对象查询" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// Only returnCode "0" is parsed. A missing "beans" array throws JSONException,
					// which is caught and printed, leaving the view as before.
					if ("0".equals(returnCode)) {
						JSONArray jsonObjects = jsonObject.getJSONArray("beans");
						if (jsonObjects != null && jsonObjects.length() != 0) {
							for (int j = 0; j < jsonObjects.length(); j++) {
								GuanLianDuiXiangBean relatedObject = new GuanLianDuiXiangBean();
								JSONObject object = jsonObjects.getJSONObject(j);
								relatedObject.setRltObjId(object.getString("rltObjId"));
								relatedObject.setRltObjNm(object.getString("rltObjNm"));
								relatedObject.setRltTypeCd(object.getString("rltTypeCd"));
								relatedObject.setStndbkId(object.getString("stndbkId"));
								relatedObject.setStndbkRltId(object.getString("stndbkRltId"));
								relatedObjects.add(relatedObject);

								// The first non-empty name starts the string and later ones are
								// appended after a comma: names "A", "", "B" give "A,B".
								if (StringUtils.isNotEmpty(object.getString("rltObjNm"))) {
									if (!StringUtils.isNotEmpty(relatedObjectNames)) {
										relatedObjectNames = object.getString("rltObjNm");
									} else {
										relatedObjectNames = relatedObjectNames + "," + object.getString("rltObjNm");
									}
								}

							}
							// Runs only when the array is non-empty, so an empty result keeps the
							// related-object text set in initViews.
							relatedObjectTextView.setText(relatedObjectNames);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures of this request are ignored, with no message and no change to the loading
			// indicator.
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
	 * 加载图片
	 */
	private void loadImages() {
		RequestParams params = new RequestParams(ApiUrls.sbkPicListUrl);
		params.addParameter("stndbkId",recept.getSTNDBK_ID());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed image request only hides the loading indicator through code 601; the
				// grid keeps no adapter.
				Logger.log("失败原因:" + ex.getMessage());
				messageHandler.obtainMessage(601).sendToTarget();
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String arg0) {
				Logger.log("Netutil.TAIZHANG_IMG" + arg0);
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(arg0);
					JSONArray jsonArray = jsonObject.getJSONArray("beans");
					if (jsonArray != null & jsonArray.length() != 0) {
						for (int x = 0; x < jsonArray.length(); x++) {
							jsonObject = jsonArray.getJSONObject(x);
							String imgPath = jsonObject.getString("PIC_STO_PATH");
							// Anything from the first hyphen on is replaced with ".jpg":
							// "a/b-120x90.png" becomes "a/b.jpg". Paths without a hyphen are kept
							// as they are.
							if (imgPath.indexOf("-") != -1) {
								imgPath = imgPath.substring(0, imgPath.indexOf("-")) + ".jpg";
							}
							imagePaths.add(imgPath);

						}
					}
					Logger.log(imagePaths.toString());
					// The adapter is attached even when the list is empty, in which case the grid
					// shows no cells.
					imageGridView.setAdapter(new ImageGridAdapter());
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caches the cell's image view on the recycled row, so findViewById runs only when a cell is
	 * first inflated.
	 */
	public class ViewHolder {
		ImageView imageView;
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count follows imagePaths directly, so the list must be complete before the
			// adapter is attached.
			return imagePaths.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=LayoutInflater.from(context);
			ViewHolder viewHolder=null;
			// A null convertView means a new cell must be inflated; otherwise the holder stored in
			// its tag is reused.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.work_item_publish,null);
				viewHolder.imageView=(ImageView) convertView.findViewById(R.id.item_grid_image);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// The log shows the path with fileBaseUrl prepended, while ImageLoader.load receives
			// the bare path.
			Logger.log(ApiUrls.fileBaseUrl+imagePaths.get(position));
			ImageLoader.load(viewHolder.imageView,imagePaths.get(position));
			// The listener is set again on every bind, so a recycled cell opens the position it
			// currently shows, not the one it was created for.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(LedgerDailyDetailActivity.this,SeeDetaiImageActivity.class);
					// The viewer gets every path plus the tapped index, so it can page through all
					// images starting from the one tapped.
					intent.putStringArrayListExtra("list", imagePaths);
					intent.putExtra("current_img_position",position);
					startActivity(intent);
				}
			});
			return convertView;
		}


	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_back_button:
				// Result code 4 is set only when fromSource is 0; the back key in onKeyDown
				// follows the same rule.
				if (fromSource == 0) {
					setResult(4);
				}
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 发送查看记录
	 */
	public void sendViewRecord() {
		RequestParams params = new RequestParams(ApiUrls.updateReadFlagUrl);
		params.addParameter("stndbkId", recept.getSTNDBK_ID());
		// Without a network connection the read flag is not sent, and nothing is shown to the
		// user.
		if (CommonUtils.isNetworkAvailable(this)) { // 判断网络连接
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Logger.log("失败原因:" + ex.getMessage());
					messageHandler.obtainMessage(601).sendToTarget();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String arg0) {
					// The response body is only logged; nothing on screen depends on this request.
					Log.d("hello", arg0);
				}
			});
		}

	}

	/**
	 * 查询已读人员
	 */
	public void loadReadPersons() {
		RequestParams params = new RequestParams(ApiUrls.sbkReadPsUrl);
		params.addParameter("stndbkId", recept.getSTNDBK_ID());
		// As with the read flag, no request is made while offline, so readTextView keeps its
		// layout text.
		if (CommonUtils.isNetworkAvailable(this)) {
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Logger.log("失败原因:" + ex.getMessage());
					messageHandler.obtainMessage(601).sendToTarget();
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String arg0) {
					Log.d("hello", arg0);
					parseReadPersons(arg0);

				}
			});
		}
	}

	/**
	 * 解析查询到的已读人员
	 */
	public void parseReadPersons(String json) {
		try {
			Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + json);
			JSONObject jsonObject = new JSONObject(json);
			ResultBean bean = new ResultBean();
			bean = new Gson().fromJson(json, ResultBean.class);
			// The return code comes from the Gson-parsed ResultBean, while the reader list comes
			// from the raw JSONObject. Any exception in either path ends in code 601.
			if (bean.getReturnCode().equals("0")) {
				if (jsonObject.has("beans")) {
					// The position is read only on this successful path, so without a "beans"
					// response clickPosition keeps its default 0.
					clickPosition = this.getIntent().getIntExtra("postition", -1);
					JSONArray persons = new JSONArray(jsonObject.getString("beans"));
					StringBuffer names = new StringBuffer();
					for (int i = 0; i < persons.length(); i++) {
						JSONObject object = persons.getJSONObject(i);
						LedgerDetailReadPersonBean peron = new LedgerDetailReadPersonBean();
						peron = new Gson().fromJson(object.toString(), LedgerDetailReadPersonBean.class);
						// Each reader adds "@", the account name and two spaces: readers A and B
						// give "@A  @B  ".
						names.append("@" + peron.getAcctNm() + "  ");
					}
					// An empty reader list leaves readPersonNames as it was, but code 600 is still
					// sent and writes that value.
					if (!TextUtils.isEmpty(names.toString())) {
						readPersonNames = names.toString();
					}
					messageHandler.obtainMessage(600).sendToTarget();
				} else {
					messageHandler.obtainMessage(602).sendToTarget();
				}

			} else {
				messageHandler.obtainMessage(601).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.obtainMessage(601).sendToTarget();
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets the result and finishes; every key, back included, is then passed
		// to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSource == 0) {
				setResult(4);
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
