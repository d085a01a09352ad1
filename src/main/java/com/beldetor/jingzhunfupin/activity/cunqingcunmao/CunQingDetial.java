/*
 * Shows one village situation record in one of two modes, chosen by the intent extra flag. Mode
 * "0" previews a record passed in the intent, with its photos, before submitting it; mode "1"
 * fetches a saved record by id and offers favorite, edit and delete. Either way the record ends up
 * in detialbean, and showDetail copies it into the views and flattens the template groups into
 * datumList. The inner adapter lists datumList and shows a heading at each type-code run recorded
 * in datumIndexMap. Submitting first uploads each photo in its own request, collecting server
 * paths into filePaths by position, and only after all have succeeded posts the record with photo
 * and indicator lists as JSON strings. All network work uses xUtils POST callbacks whose success
 * branches check returnCode and, for delete, save and favorite calls, a field of the nested bean.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.tenproject.TpPhotoLook;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.CustomListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunQingDetial extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_title_left;
	private TextView tv_title, tv_cun, tv_xianxiang, tv_shuji, tv_time, tv_danwei, tv_pffz, tv_pinkun, tv_content,
			tv_issuePrsnNm, tv_crtTime, tv_weizhi, tv_count;
	private CustomListView listview;
	private RelativeLayout rl_bottombar, rl_photo;
	private ImageView iv_photo, iv_shoucang;
	private TextView tv_myself;
	private LinearLayout ll_delete, ll_edit, ll_tijiao, ll_shuji;
	private View line;
	private String flag;// 判斷來源
	private String type;// 提交類型 0：新增保存提交，1：编辑提交
	/** 图片临时保存数据 **/
	private ArrayList<ImageBean> imageList = new ArrayList<ImageBean>();
	private CunQingAdapter adapter;
	/** 基础指标 **/
	private ArrayList<CunQingBean.MobanDetail> datumList = new ArrayList<CunQingBean.MobanDetail>();
	/** 记录datumTypeCd第一次出现的位置 Map<String , Integer> index **/
	private HashMap<String, Integer> datumIndexMap = new HashMap<String, Integer>();
	/** 是否收藏 **/
	private boolean isSelect = false;
	/** 存放上传到服务器的图片路径 **/
	private String[] filePaths = null;
	/**
	 * Number of photo uploads that have succeeded in the current submit; UpLoadPhoto compares it
	 * with filePaths.length to decide when to send the record.
	 */
	private int Count = 0;
	/**
	 * Set to false by any failed upload, after which onClick starts no further uploads; it is
	 * reset to true at the start of each submit.
	 */
	private boolean uploadOk = true;
	/** 村情实体类 **/
	private CunQingBean detialbean = new CunQingBean();
	/**
	 * Header fields of the record, taken again from detialbean at the start of every showDetail
	 * call.
	 */
	private CunQingBean.Bean bean = new CunQingBean.Bean();
	/**
	 * Template groups whose children are flattened into datumList, both for display and for
	 * submission.
	 */
	private ArrayList<CunQingBean.Moban> object = new ArrayList<CunQingBean.Moban>();
	/** 村情id **/
	private String vlgsituId;

	/**
	 * These BaseActivity hooks stay empty because this screen binds its views in onCreate and
	 * loads its data from onResume.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String str) {

	}

	/**
	 * Only binds views, registers click listeners and reads the mode flag. The record itself is
	 * loaded in onResume, so it is shown again every time the screen returns to the foreground,
	 * for example after editing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_cunqing_detail);
		btn_title_left = (ImageButton) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_edit.setOnClickListener(this);
		ll_tijiao = (LinearLayout) findViewById(R.id.ll_tijiao);
		ll_tijiao.setOnClickListener(this);
		rl_bottombar = (RelativeLayout) findViewById(R.id.rl_bottombar);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		iv_shoucang.setOnClickListener(this);
		tv_cun = (TextView) findViewById(R.id.tv_cun);
		tv_xianxiang = (TextView) findViewById(R.id.tv_xianxiang);
		tv_myself = (TextView) findViewById(R.id.tv_myself);
		tv_issuePrsnNm = (TextView) findViewById(R.id.tv_issuePrsnNm);
		tv_crtTime = (TextView) findViewById(R.id.tv_crtTime);
		ll_shuji = (LinearLayout) findViewById(R.id.ll_shuji);
		tv_shuji = (TextView) findViewById(R.id.tv_shuji);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pffz = (TextView) findViewById(R.id.tv_pffz);
		tv_pinkun = (TextView) findViewById(R.id.tv_pinkun);
		listview = (CustomListView) findViewById(R.id.list);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		rl_photo.setOnClickListener(this);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_count = (TextView) findViewById(R.id.tv_count);
		line = findViewById(R.id.line);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		// flag stays null when the extra is absent or empty, and onResume and showDetail call
		// equals on it, so callers pass "0" or "1".
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("flag"))) {
			flag = getIntent().getStringExtra("flag");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preview mode takes everything from the intent. An extra that is missing keeps the
		// field's current value, so detialbean stays the empty CunQingBean created with the field.
		if (flag.equals("0")) {
			if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
				type = getIntent().getStringExtra("type");
			}
			if (getIntent().getSerializableExtra("data") != null) {
				detialbean = (CunQingBean) getIntent().getSerializableExtra("data");
			}
			if (getIntent().getSerializableExtra("piclist") != null) {
				imageList = (ArrayList<ImageBean>) getIntent().getSerializableExtra("piclist");
			}
			showDetail();
		} else if (flag.equals("1")) {
			if (StringUtils.isNotEmpty(getIntent().getStringExtra("vlgsituId"))) {
				vlgsituId = getIntent().getStringExtra("vlgsituId");
			}
			loadDetail();
		}
	}

	/**
	 * Posts the record id to the detail endpoint. With returnCode "0", Gson parses the whole
	 * response body into CunQingBean, which replaces detialbean before showDetail redraws. Any
	 * other code shows returnMessage, network errors show a toast, and unparseable JSON is only
	 * logged. The loading indicator is hidden before parsing in every outcome that reaches a
	 * callback.
	 */
	private void loadDetail() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.villageDetailUrl);
		params.addParameter("vlgsituId", vlgsituId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode"); // 获取返回码
					if (!code.equals("0")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
					} else {
						Gson gson = new Gson();
						detialbean = gson.fromJson(arg0, new TypeToken<CunQingBean>() {
						}.getType());
						showDetail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the screen from detialbean and is shared by both modes. Only the title, the visible
	 * bottom bar, the favorite star and the source of the photos depend on the mode.
	 */
	private void showDetail() {
		bean = detialbean.getBean();
		object = detialbean.getObject();
		if (flag.equals("0")) {
			tv_title.setText("预览");
			ll_tijiao.setVisibility(View.VISIBLE);
		} else if (flag.equals("1")) {
			tv_title.setText("详情");
			// Edit and delete appear only when the record's issuer id equals the logged-in account
			// id held by PersonDataBean.
			rl_bottombar.setVisibility(View.VISIBLE);
			/** 判断是否是创建人,是则显示编辑,否则不显示 **/
			if (bean.getIssuePrsnId().equals(PersonDataBean.getInstance().getServAcctId())) {
				ll_edit.setVisibility(View.VISIBLE);
				ll_delete.setVisibility(View.VISIBLE);
			}
			// favStatus "0" or "1" sets both the star and isSelect, and isSelect decides whether a
			// tap on the star saves or removes the favorite. Any other value leaves isSelect as it
			// was.
			if (bean.getFavStatus().equals("0")) {
				isSelect = false;
				iv_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
			} else if (detialbean.getBean().getFavStatus().equals("1")) {
				isSelect = true;
				iv_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
			}
		}
		/** 村 **/
		if (StringUtils.isNotEmpty(bean.getAdminVllgNm())) {
			tv_cun.setText(bean.getAdminVllgNm());
		}
		/** 县乡 **/
		if (StringUtils.isNotEmpty(bean.getCntyNm()) && StringUtils.isNotEmpty(bean.getTownNm())) {
			// County and town are shown only when both are present, joined by a space.
			tv_xianxiang.setText(bean.getCntyNm() + " " + bean.getTownNm());
		}
		/** 判断是否是本人 **/
		if (StringUtils.isNotEmpty(bean.getVlgsituStsCd())) {
			if (bean.getVlgsituStsCd().equals("1")) {// 1：是 0：否
				tv_myself.setVisibility(View.VISIBLE);
			}
		}
		/** 创建人 **/
		if (StringUtils.isNotEmpty(bean.getIssuePrsnNm())) {
			tv_issuePrsnNm.setText(bean.getIssuePrsnNm());
		}
		/** 创建时间 **/
		if (StringUtils.isNotEmpty(bean.getIssueTime())) {
			tv_crtTime.setText(bean.getIssueTime());
		}
		/** 书记信息 **/
		if (StringUtils.isNotEmpty(bean.getAdminVllgCode())) {
			// The secretary block is requested separately by village code and stays hidden unless
			// that request returns exactly one entry.
			loadSecretary();
		}
		if (StringUtils.isNotEmpty(bean.getPvrtVllgFlag())) {
			if (bean.getPvrtVllgFlag().equals("0")) {// 0：否1：是
				tv_pinkun.setText("否");
			} else if (bean.getPvrtVllgFlag().equals("1")) {
				tv_pinkun.setText("是");
			}
		}
		/** listview数据对接 **/
		if (object != null && object.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			// datumList is cleared before flattening so that repeated calls, one per resume, do
			// not append duplicates. The children of each group are appended in group order.
			datumList.clear();
			for (int i = 0; i < object.size(); i++) {
				datumList.addAll(object.get(i).getChildren());
			}
			String datumTypeCd = "";
			// Records, for each datumTypeCd, the index where a run of that code starts, and the
			// adapter prints the group heading only at that index. For codes A,A,B,B,B the map
			// becomes A→0 and B→2, so headings appear on rows 0 and 2. A code that reappears after
			// a different one is overwritten with the start of its later run.
			for (int i = 0; i < datumList.size(); i++) {
				if (!datumList.get(i).getDatumTypeCd().equals(datumTypeCd)) {
					datumIndexMap.put(datumList.get(i).getDatumTypeCd(), i);
					datumTypeCd = datumList.get(i).getDatumTypeCd();
				}
			}
			adapter = new CunQingAdapter(this);
			listview.setAdapter(adapter);
		}
		/** 情况简述 **/
		if (StringUtils.isNotEmpty(bean.getVlgsituDesc())) {
			tv_content.setText(bean.getVlgsituDesc());
		}
		/** 照片 **/
		if (flag.equals("0")) {
			// In preview the last entry of imageList is left out of the count and of the upload,
			// so the photo block appears only with at least two entries. With four entries it
			// reads 共3张 and the thumbnail is entry 0.
			if (imageList.size() > 1) {
				rl_photo.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				tv_count.setText("共" + (imageList.size() - 1) + "张");
				Glide.with(getApplicationContext()).load(imageList.get(0).getNativepath()).into(iv_photo);
			}
		} else if (flag.equals("1")) {
			if (StringUtils.isNotEmpty(bean.getFileUrl())) {
				// Each URL is added at the end, so the stored order is kept. "a,b,c" becomes
				// [a,b,c] and the thumbnail shows a. Here every entry is a photo, so the count is
				// the full size.
				String[] str = StringUtils.split(bean.getFileUrl(), ",");
				// imageList is rebuilt from the server's comma-separated fileUrl, each path
				// prefixed with fileBaseUrl, replacing whatever the list held before.
				imageList.clear();
				for (int i = 0; i < str.length; i++) {
					ImageBean imageBean = new ImageBean();
					imageBean.setNativepath(ApiUrls.fileBaseUrl + str[i]);
					imageList.add(imageBean);
					// 下载到本地
					// 获取文件名字--作为判断依据
					String fileName = StringUtils.getFileName(str[i]);
					// 已存在就不下载
					if (!new File(Constants.FUPIN_DIR_PATH + fileName).exists()) {
						ImageDownloader.loadImage(fileName, ApiUrls.fileBaseUrl + str[i], CunQingDetial.this);
					}
				}
				rl_photo.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				tv_count.setText("共" + imageList.size() + "张");
				// The thumbnail loads from the remote URL stored in imageList, not from the
				// downloaded local copy.
				Glide.with(getApplicationContext()).load(imageList.get(0).getNativepath()).into(iv_photo);
			}
		}
		/** 当前位置 **/
		if (StringUtils.isNotEmpty(bean.getDtldAddr())) {
			tv_weizhi.setText(bean.getDtldAddr());
		}
	}

	/**
	 * Asks for the village's secretary by adminVllgCode. Network errors and non-"0" codes are
	 * silent and leave the block hidden. Only a beans array with exactly one element fills name,
	 * unit and term, and each field is set only if its key exists.
	 */
	private void loadSecretary() {
		RequestParams params = new RequestParams(ApiUrls.memberFirScrtyInfoUrl);
		params.addParameter("adminVllgCode", detialbean.getBean().getAdminVllgCode());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode");
					if (code.equals("0")) {
						if (json.has("beans")) {
							JSONArray array = json.getJSONArray("beans");
							if (array.length() == 1) {
								ll_shuji.setVisibility(View.VISIBLE);
								JSONObject object = array.getJSONObject(0);
								if (object.has("acctNm")) {
									tv_shuji.setText(object.getString("acctNm"));
								}
								if (object.has("ubtyBrnchNm")) {
									tv_danwei.setText(object.getString("ubtyBrnchNm"));
								}
								if (object.has("bgnValidTime") && object.has("endValidTime")) {
									// The term is shown as start-end in yyyy.MM.dd form. A date
									// that fails to parse becomes empty, leaving just the dash on
									// that side.
									String starTime = formatDate(object.getString("bgnValidTime"));// 获取开始时间并进行时间格式化
									String endTime = formatDate(object.getString("endValidTime"));// 获取结束时间并进行时间格式化
									tv_time.setText(starTime + "-" + endTime);// 设置时间
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parses a string in the form yyyy-MM-dd HH:mm:ss and returns only its date part, with dots as
	 * separators. On a ParseException it returns the empty string. New formatters are created on
	 * each call.
	 */
	public String formatDate(String date) {
		String formatDate = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 获取时间格式
		try {
			Date firstDate = df.parse(date);// 将时间字符串转化成Date类型
			SimpleDateFormat simpleForma = new SimpleDateFormat("yyyy.MM.dd"); // 设置需要转换到的时间格式
			formatDate = simpleForma.format(firstDate);// 进行时间格式化
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}

	/**
	 * Single handler for every clickable view registered in onCreate, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.ll_delete:
			showDeleteDialog();
			break;
		case R.id.ll_tijiao:
			// With more than one image entry, submit starts one upload per entry except the last,
			// and the save waits for all of them; otherwise the record is saved at once with no
			// photo list. For three photos plus the trailing entry, filePaths gets length 3 and
			// uploads 0, 1 and 2 are started.
			showLoading();
			if (imageList.size() > 1) {
				filePaths = new String[imageList.size() - 1];
				uploadOk = true;
				Count = 0;
				for (int i = 0; i < imageList.size() - 1; i++) {
					// uploadOk is reset above and only turns false inside an upload callback; from
					// then on this loop starts no further uploads.
					if (uploadOk) {
						UpLoadPhoto(i);
					} else {
						break;
					}
				}
			} else {
				saveDefaultSave();
			}
			break;
		case R.id.ll_edit:
			// vlgsituId is set only in detail mode, the only mode in which the edit button is made
			// visible.
			Intent intent = new Intent(this, CunQingAddEdit.class);
			intent.putExtra("type", "1");// 0:新增保存,1：编辑
			intent.putExtra("vlgsituId", vlgsituId);// 村情id
			startActivity(intent);
			break;
		case R.id.iv_shoucang:
			if (!isSelect) {
				savaDataFavorite();
			} else {
				deleteFavorite();
			}
			break;
		case R.id.rl_photo:
			// The photo list reaches the viewer through the PersonDataBean singleton rather than
			// the intent, and the viewer opens at the first photo.
			PersonDataBean.getInstance().setList_photos(imageList);
			Intent intent1 = new Intent(this, TpPhotoLook.class);
			intent1.putExtra("position", 0);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the update-version dialog layout with its own text. Only the confirm button calls
	 * deleteData, and it closes the dialog first.
	 */
	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(CunQingDetial.this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.show();
		TextView content_textview = (TextView) dialog.findViewById(R.id.content_textview);
		Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
		Button sure_button = (Button) dialog.findViewById(R.id.sure_button);
		content_textview.setText("确认删除村情?");
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		sure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				deleteData();
			}
		});
	}

	/**
	 * Deletes by the id held in detialbean rather than the vlgsituId field. Success needs both
	 * returnCode "0" and bean.rtnCd "00"; it then sets the static HelpPoorSelcetBean.isOk and
	 * closes the screen. Other outcomes show the server message and keep the screen open.
	 */
	private void deleteData() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.deleteVillageUrl);// 删除接口
		params.addParameter("vlgsituId", detialbean.getBean().getVlgsituId());// 村情id
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode"); // 获取返回码
					if (!code.equals("0")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
					} else {
						JSONObject object = json.getJSONObject("bean");
						if (object.getString("rtnCd").equals("00")) {// 成功
							ToastUtils.showToast(CunQingDetial.this, "删除成功");
							HelpPoorSelcetBean.isOk = true;
							finish();
						} else {
							String messagr = object.getString("rtnMsg");
							ToastUtils.showToast(CunQingDetial.this, messagr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds the record to the current account's favorites with the fixed info type "09". Only
	 * bean.flag "1" turns the star on and sets isSelect. Otherwise rtnMsg is shown, as an empty
	 * toast if that key is missing, because optString returns "".
	 */
	private void savaDataFavorite() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.saveInfoFavrtUrl);// 收藏保存接口
		params.addParameter("infoId", detialbean.getBean().getVlgsituId());// 信息id
		params.addParameter("infoTypeCd", "09");// 固定传值09
		params.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());// 发出者人员id
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + arg0.getMessage());
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode");// 获取返回码
					if (!code.equals("0")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
					} else {
						JSONObject json1 = json.getJSONObject("bean");
						String flag = json1.getString("flag");// 1：保存成功；0：保存失败
						if (StringUtils.isNotEmpty(flag) && flag.equals("1")) {
							isSelect = true;
							iv_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_selected));
							ToastUtils.showToast(CunQingDetial.this, "收藏成功");
						} else {
							ToastUtils.showToast(CunQingDetial.this, json1.optString("rtnMsg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes the favorite by record id alone. Any bean.flag other than "0" counts as success:
	 * isSelect is cleared, the star is reset and the static Constants.FAVORITE_CHANGED is set to
	 * true.
	 */
	private void deleteFavorite() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.deleteInfoFavrtUrl);// 取消收藏接口
		params.addParameter("infoId", detialbean.getBean().getVlgsituId());// 村情ID
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + arg0.getMessage());
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode");// 获取返回码
					if (!code.equals("0")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
					} else {
						JSONObject json1 = json.getJSONObject("bean");
						String flag = json1.getString("flag");// 1：取消成功；0：取消失败
						if (flag.equals("0")) {
							ToastUtils.showToast(CunQingDetial.this, "取消收藏失败");
						} else {
							isSelect = false;
							Constants.FAVORITE_CHANGED = true;
							iv_shoucang.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_normal));
							ToastUtils.showToast(CunQingDetial.this, "取消收藏成功");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uploads the image at position as a Base64 string, together with its length and file name.
	 * Unlike the other endpoints, success here is returnCode "1". The returned contaxtPath and
	 * fileName are joined with a slash into filePaths[position], so their order matches imageList
	 * whatever order the responses arrive in.
	 */
	private void UpLoadPhoto(int position) {
		RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);// 上传图片接口
		String[] strs = ImageEncoder.encodeToBase64(imageList.get(position).getNativepath());
		params.addParameter("data", strs[0]);// base64编码串编码
		params.addParameter("length", strs[1]);// 照片大小
		params.addParameter("type", "01");// 01:图片02：视频03：语音04:文件
		String fileName = StringUtils.getFileName(imageList.get(position).getNativepath());
		params.addParameter("filename", fileName);// 照片名
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				// Marks the batch as failed and hides the loading indicator. Count can then no
				// longer reach filePaths.length, so the record is not saved.
				uploadOk = false;
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode"); // 获取返回码
					if (!code.equals("1")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
						uploadOk = false;
						hideLoading();
					} else {
						JSONObject json1 = json.getJSONObject("bean");
						String contextPath = json1.getString("contaxtPath");// 相对路径
						String file = json1.getString("fileName");// 文件名
						filePaths[position] = contextPath + "/" + file;
						Count = Count + 1;
						// The save starts from the callback of whichever upload finishes last.
						// With three uploads answering in the order 2, 0, 1, it starts after the
						// answer for index 1.
						if (Count == filePaths.length) {// 判断照片是否全部传完
							saveDefaultSave();
						}
					}
				} catch (JSONException e) {
					// A malformed reply also marks the batch as failed.
					uploadOk = false;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * type "0" posts a new record, and "1" posts an update that also carries the vlgsituId from
	 * detialbean. Header fields come from detialbean, and the photo and indicator lists are sent
	 * as JSON array strings built by concatenation.
	 */
	private void saveDefaultSave() {
		String request = "";
		if (type.equals("0")) {// 新增
			request = ApiUrls.saveVillageUrl;
		} else if (type.equals("1")) {// 编辑
			request = ApiUrls.updateVillageUrl;
		}
		RequestParams params = new RequestParams(request);
		if (type.equals("1")) {
			params.addParameter("vlgsituId", detialbean.getBean().getVlgsituId());// 村情id
		}
		params.addParameter("provCode", detialbean.getBean().getProvCode());// 省级行政区划编码
		params.addParameter("cityCode", detialbean.getBean().getCityCode());// 市级行政区划编码
		params.addParameter("cntyCode", detialbean.getBean().getCntyCode());// 县级行政区划编码
		params.addParameter("townCode", detialbean.getBean().getTownCode());// 乡级行政区划编码
		params.addParameter("adminVllgCode", detialbean.getBean().getAdminVllgCode());// 行政村编码
		params.addParameter("vlgsituDesc", detialbean.getBean().getVlgsituDesc());// 情况说明
		params.addParameter("dtldAddr", detialbean.getBean().getDtldAddr());// 详细地址
		params.addParameter("vlgsituStsCd", detialbean.getBean().getVlgsituStsCd());// 是否是本人：0：否，1：是
		params.addParameter("pvrtVllgFlag", detialbean.getBean().getPvrtVllgFlag());// 是否为贫困村：0：否，1：是
		// filePaths is non-null only after an upload batch in this screen; while it is null,
		// infoAtachPic is not sent. Each element pairs filePaths[i] with the file name of
		// imageList entry i and uses i as fileSeqno, so two photos give elements with fileSeqno 0
		// and 1.
		if (filePaths != null) {
			if (filePaths.length > 0) {
				String path;
				path = "[";
				for (int i = 0; i < filePaths.length; i++) {
					path = path + "{\"fileDesc\":\"" + "" + "\"," + "\"fileStoPath\":\"" + filePaths[i] + "\","
							+ "\"fileSeqno\":\"" + i + "\"," + "\"fileTypeCd\":\"" + "01" + "\"," + "\"fileNm\":\""
							+ StringUtils.getFileName(imageList.get(i).getNativepath()) + "\"},";
				}
				// Drops the trailing comma left by the last element before closing the array. The
				// length check above keeps this from cutting the opening bracket when there are no
				// elements.
				path = path.substring(0, path.length() - 1);
				path = path + "]";
				params.addParameter("infoAtachPic", path);
			}
		}
		// 基础指标信息
		if (datumList != null) {
			if (datumList.size() > 0) {
				String datum;
				datum = "[";
				for (int i = 0; i < datumList.size(); i++) {
					datum = datum + "{\"datumTypeCd\":\"" + datumList.get(i).getDatumTypeCd() + "\","
							+ "\"lblId\":\"" + datumList.get(i).getLblId() + "\"," + "\"lblNm\":\""
							+ datumList.get(i).getLblNm() + "\"," + "\"msreVal\":\"" + datumList.get(i).getMsreVal()
							+ "\"},";
				}
				datum = datum.substring(0, datum.length() - 1);
				datum = datum + "]";
				params.addParameter("vllgSituDatum", datum);
			}
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(CunQingDetial.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode"); // 获取返回码
					if (!code.equals("0")) {
						String messagr = json.getString("returnMessage");
						ToastUtils.showToast(CunQingDetial.this, messagr);
					} else {
						JSONObject object = json.getJSONObject("bean");
						// Success requires both returnCode "0" and rtnCd "00". It sets
						// CunQingAddEdit.exitFlag and HelpPoorSelcetBean.isOk, then finishes this
						// screen.
						if (object.getString("rtnCd").equals("00")) {
							ToastUtils.showToast(CunQingDetial.this, "操作成功");
							CunQingAddEdit.exitFlag = true;
							HelpPoorSelcetBean.isOk = true;
							finish();
						} else {
							String messagr = object.getString("rtnMsg");
							ToastUtils.showToast(CunQingDetial.this, messagr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads datumList and datumIndexMap straight from the activity, so both are filled before the
	 * adapter is set. showDetail creates a new adapter on each call.
	 */
	public class CunQingAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public CunQingAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return datumList.size();
		}

		@Override
		public Object getItem(int position) {
			return datumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			ViewHolder viewHolder = new ViewHolder();
			View view = inflater.inflate(R.layout.item_cunqingdetail, null);
			viewHolder.tv_firstname = (TextView) view.findViewById(R.id.tv_firstname);
			viewHolder.tv_secondname = (TextView) view.findViewById(R.id.tv_secondname);
			viewHolder.tv_value = (TextView) view.findViewById(R.id.tv_value);
			CunQingBean.MobanDetail bean = datumList.get(position);
			// The group heading shows only on the row stored for its type code in datumIndexMap.
			if (datumIndexMap.get(bean.getDatumTypeCd()) == position) {
				viewHolder.tv_firstname.setVisibility(View.VISIBLE);
				viewHolder.tv_firstname.setText(bean.getFirstLblNm());
			} else {
				viewHolder.tv_firstname.setVisibility(View.GONE);
			}
			viewHolder.tv_secondname.setText(bean.getLblNm());
			// An empty value is displayed as 0 and written back to the item, so the submitted
			// indicator data also carries 0 for every row that has been drawn.
			if (!StringUtils.isNotEmpty(bean.getMsreVal())) {
				bean.setMsreVal("0");
				datumList.get(position).setMsreVal("0");
			}
			viewHolder.tv_value.setText(bean.getMsreVal());
			return view;
		}

		class ViewHolder {
			private TextView tv_firstname, tv_secondname, tv_value;
		}
	}
}
