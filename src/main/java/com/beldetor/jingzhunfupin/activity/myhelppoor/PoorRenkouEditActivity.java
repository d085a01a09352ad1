/*
 * Edits one poor-population member's record and saves it to the server. On start the screen checks
 * whether edits in the member's town need audit, but only when a town code is given, and fetches a
 * token and then the member's details, which fill the labels. Tapping a row opens an editor screen
 * for that field. Its result comes back by request code, updates the label and adds the field's
 * code or value to one shared update request. Saving either posts that request directly or, when
 * audit is required, copies its parameters into a map and hands them to the auditor-choice screen.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.PoorDiBaoEdit;
import com.beldetor.jingzhunfupin.activity.PoorJianKangLaoDongEdit;
import com.beldetor.jingzhunfupin.activity.PoorWuGongEdit;
import com.beldetor.jingzhunfupin.activity.edit.CaramsEdit;
import com.beldetor.jingzhunfupin.bean.PoorPopulationBean;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.HashMap;
import org.xutils.common.util.KeyValue;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 贫困人口修改
 */
public class PoorRenkouEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tappable rows, one per editable field; findViews wires each one to onClick through the
	 * layouts array.
	 */
	private LinearLayout iconEditLayout;
	private LinearLayout huNameLayout;
	private LinearLayout sexLayout;
	private LinearLayout idNumberLayout;
	private LinearLayout telLayout;
	private LinearLayout minzuLayout;
	private LinearLayout wenhuaLayout;
	private LinearLayout jiankangLayout;
	private LinearLayout laodongLayout;
	private LinearLayout wugongLayout;
	private LinearLayout dibaoLayout;
	private LinearLayout yiliaoLayout;
	private LinearLayout yanglaoLayout;

	/**
	 * Value labels filled from the loaded details and rewritten from editor results in
	 * onActivityResult.
	 */
	private TextView nameText;
	private TextView huNameText;
	private TextView sexText;
	private TextView idNumberText;
	private TextView telText;
	private TextView minzuText;
	private TextView wenhuaText;
	private TextView jiankangText;
	private TextView laodongText;
	private TextView wugongText;
	private TextView dibaoText;
	private TextView yiliaoText;
	private TextView yanglaoText;

	/**
	 * Required-field captions; applyAuditFlags colors their '*' red or strips it, depending on the
	 * audit answer.
	 */
	private TextView nameSizeText;
	private TextView idSizeText;
	private TextView sexSizeText;
	private TextView minzuSizeText;
	private TextView wenhuaSizeText;
	private TextView numberSizeText;
	private TextView jiankangSizeText;
	private TextView laodongSizeText;
	private TextView wugongSizeText;
	private TextView xinnongheSizeText;
	private TextView yanglaoSizeText;
	/**
	 * Lets applyAuditFlags treat all eleven captions in one loop; a new required caption must be
	 * added here to follow the audit state.
	 */
	private TextView[] sizeTexts;

	/**
	 * Every entry gets this activity as its click listener in findViews, so a row missing from
	 * this array never reaches onClick.
	 */
	private LinearLayout[] layouts;
	private LinearLayout explainLayout;

	/**
	 * Created once in findViews and reused by several rows; each use overwrites title, queryType
	 * and data, so no extra leaks from one row to the next.
	 */
	private Intent singleChoiceIntent;
	private Intent multiChoiceIntent;
	private Intent textIntent;

	private TextView titleText;
	private TextView rightsText;
	private Button unusedButton;
	private ImageView backButton;
	private ImageView iconImage;

	private Button submitButton;
	/**
	 * Stays null until handleResponse parses the details; each click case that reads it checks for
	 * null first and does nothing before the load finishes.
	 */
	private PoorPopulationBean populationBean;

	/**
	 * Scratch value reused by every result case; it holds no state between results.
	 */
	private String selectedValue; // 单选或多选Activity返回的值
	private String townCode;
	private String adminVllgCode;
	private Single selectedSingle; // 单选返回的实体类
	/**
	 * Single update request for the whole editing session: handleResponse and each editor result
	 * add parameters to it, and saving sends it.
	 */
	private RequestParams params;
	private String pvtpsnId;
	private String householdId; // 贫困人口对应的户ID
	private String filePath;
	/**
	 * Seeded from the loaded details and replaced by the health (109) and labor (110) results;
	 * handed to PoorJianKangLaoDongEdit as its starting name and description.
	 */
	private String healthStateName; // 贫困人口健康状态
	private String healthStateDesc; // 贫困人口健康状态说明
	private String labrAbltName; // 贫困人口劳动能力状况
	private String labrAbltDesc; // 贫困人口劳动能力状况说明

	/**
	 * Chooses the save path in onClick; it stays false unless the audit reply sets it, so with no
	 * town code the save posts directly.
	 */
	private boolean requiresAudit = false; // 免审:false
	private boolean dataChanged = false;

	/**
	 * Loaded ID and phone numbers, passed to their editors as the starting text.
	 */
	String credNum = "";
	String telNum = "";

	@Override
	protected void initView() {
		setContentView(R.layout.poor_rekou_edit_activity);
		// Cleared on entry so a flag left true by an earlier edit does not close this new screen
		// in onResume.
		Constants.closeEditPage = false;;

		findViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the shared static flag was set while this screen was in the background, returning to
		// it closes the screen.
		if (Constants.closeEditPage) {
			finish();
		}
	}

	@Override
	protected void initData() {
		// The shared update request targets the update URL from the start; fields are added to it
		// later.
		params = new RequestParams(ApiUrls.poorPersonUpdateUrl); // 修改提交地址
		pvtpsnId = getIntent().getStringExtra("pvtpsnId");
		townCode = getIntent().getStringExtra("townCode");
		adminVllgCode = getIntent().getStringExtra("adminVllgCode");
		// The audit check runs only when the caller passed a town code; otherwise requiresAudit
		// keeps its default.
		if (StringUtils.isNotEmpty(townCode)) {
			// 判断是否需要审核
			RequestParams params = new RequestParams(ApiUrls.auditRegnUrl);
			params.addParameter("townCode", townCode);
			postForAudit(params);
		}

		// Two-step load: fetch a token first, then ask for the member's details with that token
		// and pvtpsnId.
		RequestParams params = new RequestParams(ApiUrls.tokenUrl);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					String code = json.getString("returnCode");
					// Any returnCode other than "0" shows the server's message and skips the
					// detail request.
					if (!code.equals("0")) {
						String msg = json.getString("returnMessage");
						ToastUtils.show(PoorRenkouEditActivity.this, msg);
					} else {
						JSONObject bean = json.getJSONObject("bean");
						String token = bean.getString("token");
						RequestParams params = new RequestParams(ApiUrls.objectDetailUrl);
						params.addParameter("pvtpsnId", pvtpsnId);
						params.addParameter("token", token);
						// postRequest is inherited from BaseActivity.
						postRequest(params);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// A network failure on the token step only shows a toast; the labels stay empty.
				Toast.makeText(PoorRenkouEditActivity.this, "请求服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}
		});

	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.btn_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightsText = (TextView) findViewById(R.id.tv_rights);
		// The top-right text doubles as the save button; onClick handles it as tv_rights.
		rightsText.setVisibility(View.VISIBLE);
		rightsText.setText("保存");

		// 获取要设置红色星号的文本控件
		nameSizeText = (TextView) findViewById(R.id.tv_size_name);
		idSizeText = (TextView) findViewById(R.id.tv_size_id);
		sexSizeText = (TextView) findViewById(R.id.tv_size_sex);
		minzuSizeText = (TextView) findViewById(R.id.tv_size_minzu);
		wenhuaSizeText = (TextView) findViewById(R.id.tv_size_wenhua);
		numberSizeText = (TextView) findViewById(R.id.tv_size_number);
		jiankangSizeText = (TextView) findViewById(R.id.tv_size_jiankang);
		laodongSizeText = (TextView) findViewById(R.id.tv_size_laodong);
		wugongSizeText = (TextView) findViewById(R.id.tv_size_wugong);
		xinnongheSizeText = (TextView) findViewById(R.id.tv_size_xinnonghe);
		yanglaoSizeText = (TextView) findViewById(R.id.tv_size_yanglao);
		// Order matters only for readability; applyAuditFlags handles each entry the same way.
		sizeTexts = new TextView[] { nameSizeText, idSizeText, sexSizeText, minzuSizeText, wenhuaSizeText, numberSizeText, jiankangSizeText, laodongSizeText,
				wugongSizeText, xinnongheSizeText, yanglaoSizeText };

		titleText.setText("修改贫困人口详情");
		iconEditLayout = (LinearLayout) findViewById(R.id.edit_icon_ll); // 头像
		iconImage = (ImageView) findViewById(R.id.icon_iv);
		huNameLayout = (LinearLayout) findViewById(R.id.hu_name_ll); // 姓名
		sexLayout = (LinearLayout) findViewById(R.id.sex_ll); // 性别
		idNumberLayout = (LinearLayout) findViewById(R.id.ll_idnumber); // 证件号码
		telLayout = (LinearLayout) findViewById(R.id.tel_number_ll); // 电话号码
		minzuLayout = (LinearLayout) findViewById(R.id.minzu_ll); // 民族
		wenhuaLayout = (LinearLayout) findViewById(R.id.wenhua_cd_ll); // 文化程度
		jiankangLayout = (LinearLayout) findViewById(R.id.jiankang_zhuangkuang_ll); // 健康状态
		laodongLayout = (LinearLayout) findViewById(R.id.laodong_nengli_ll); // 劳动能力
		wugongLayout = (LinearLayout) findViewById(R.id.wugong_zhuangkuang_ll); // 务工状况
		dibaoLayout = (LinearLayout) findViewById(R.id.dibao_renkou_ll); // 低保
		yiliaoLayout = (LinearLayout) findViewById(R.id.canjia_yiliao_ll); // 医疗
		yanglaoLayout = (LinearLayout) findViewById(R.id.canjia_yanglao_ll); // 养老
		explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
		layouts = new LinearLayout[] { iconEditLayout, huNameLayout, sexLayout, idNumberLayout, telLayout, minzuLayout, wenhuaLayout, jiankangLayout, laodongLayout,
				wugongLayout, dibaoLayout, yiliaoLayout, yanglaoLayout };
		// Connects all thirteen rows to onClick.
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].setOnClickListener(this);
		}
		backButton.setOnClickListener(this);
		rightsText.setOnClickListener(this);

		// Hidden, yet handleResponse still writes the name into it.
		nameText = (TextView) findViewById(R.id.name);// 原实格式中的 "姓名："
		nameText.setVisibility(View.GONE);
		huNameText = (TextView) findViewById(R.id.hu_name_tv);
		sexText = (TextView) findViewById(R.id.sex_tv);
		idNumberText = (TextView) findViewById(R.id.tv_idnumber);
		telText = (TextView) findViewById(R.id.tel_number_tv);
		minzuText = (TextView) findViewById(R.id.minzu_tv);
		wenhuaText = (TextView) findViewById(R.id.wenhua_cd_tv);
		jiankangText = (TextView) findViewById(R.id.jiankang_zhuangkuang_tv);
		laodongText = (TextView) findViewById(R.id.laodong_nengli_tv);
		wugongText = (TextView) findViewById(R.id.wugong_zhuangkuang_tv);
		dibaoText = (TextView) findViewById(R.id.dibao_renkou_tv);
		yiliaoText = (TextView) findViewById(R.id.canjia_yiliao_tv);
		yanglaoText = (TextView) findViewById(R.id.canjia_yanglao_tv);
		// 初始化跳转的Intent
		singleChoiceIntent = new Intent(this, PoorEditSingleChoice.class);
		multiChoiceIntent = new Intent(this, PoorEditMultiChoice.class);
		textIntent = new Intent(this, PoorEditText.class);
	}

	/**
	 * Colors the text from the first '*' to the end. For the label "Name *" the index is 5 and the
	 * length is 6, so only the star turns red. The label is expected to contain a '*'.
	 */
	private void highlightRequired(TextView textView) {
		// 获取当前文本内容
		String strResources = textView.getText().toString();

		// 找到*的index
		int index = strResources.indexOf("*");

		SpannableStringBuilder style2 = new SpannableStringBuilder(strResources);
		// setSpan(ColorSpan对象, 开始位置, 结束位置, Spanned的Flag)
		// 包括start但不包括end
		style2.setSpan(new ForegroundColorSpan(Color.RED), // 规定字体颜色
				index, strResources.length(), // 截取从index开始到length结束
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(style2);
	}

	public void postForAudit(RequestParams params) {
		// The loader is hidden in onError and onSuccess rather than in onFinished.
		showLoading();
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Logger.log("失败原因" + arg0.getMessage());
				ToastUtils.show(PoorRenkouEditActivity.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				applyAuditFlags(arg0);
				hideLoading();
			}

		});
	}

	/**
	 * Sets requiresAudit and the star/explanation display from the audit reply. A reply without
	 * bean, without regnCode, or with an empty regnCode returns early and changes nothing. For
	 * example, {"bean":{"regnCode":"1","isFlag":"0"}} first turns audit on and then off again,
	 * leaving the stars stripped.
	 */
	private void applyAuditFlags(String rawJson) {
		try {
			JSONObject root = new JSONObject(rawJson);
			if (!root.has("bean")) {
				return;
			}
			JSONObject bean = root.getJSONObject("bean");
			if (!bean.has("regnCode")) {
				return;
			}
			String regnCode = bean.getString("regnCode");
			if (!StringUtils.isNotEmpty(regnCode)) {
				return;
			}
			// regnCode "1" means the region audits edits: the stars turn red and the explanation
			// row appears before isFlag is read.
			if (regnCode.equals("1")) {
				requiresAudit = true;
				for (int i = 0; i < sizeTexts.length; i++) {
					highlightRequired(sizeTexts[i]);
				}
				explainLayout.setVisibility(View.VISIBLE);
				// If isFlag is missing or empty, audit stays on with the red stars shown.
				if (!bean.has("isFlag")) {
					return;
				}
				String isFlag = bean.getString("isFlag");
				if (!StringUtils.isNotEmpty(isFlag)) {
					return;
				}
				// isFlag "0" exempts this user: audit is turned off and every '*' is removed from
				// the captions, which cannot be undone without reloading.
				if (isFlag.equals("0")) {
					requiresAudit = false;
					for (int i = 0; i < sizeTexts.length; i++) {
						String sub = sizeTexts[i].getText().toString();
						if (sub.contains("*")) {
							String newStr = sub.replace("*", "");
							sizeTexts[i].setText(newStr);
						}
					}
					explainLayout.setVisibility(View.GONE);
				} else {
					// Any other non-empty isFlag keeps audit on.
					requiresAudit = true;
				}
			} else {
				// Any regnCode other than "1" means no audit, so the stars are stripped and the
				// explanation is hidden.
				requiresAudit = false;
				for (int i = 0; i < sizeTexts.length; i++) {
					String sub = sizeTexts[i].getText().toString();
					if (sub.contains("*")) {
						String newStr = sub.replace("*", "");
						sizeTexts[i].setText(newStr);
					}
				}
				explainLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleResponse(String string) {
		// Fills the labels and the helper fields from the detail reply.
		Gson gson = new Gson();
		if (string != null) {
			// Parsed before the "bean" check, so a reply with no bean leaves populationBean set
			// but with a null bean, and the method returns.
			populationBean = gson.fromJson(string, PoorPopulationBean.class);
			try {
				JSONObject json = new JSONObject(string);
				if (!json.has("bean")) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Kept in fields so the ID and phone editors open with the loaded values.
			credNum = populationBean.bean.credNum;

			filePath = populationBean.bean.filePath;
			ImageLoader.load(iconImage, filePath);
			nameText.setText(populationBean.bean.pvtpsnName);// 姓名:
			huNameText.setText(populationBean.bean.pvtpsnName);// 贫困人户姓名
			sexText.setText(populationBean.bean.genNm);// 性别

			idNumberText.setText(credNum);
			telNum = populationBean.bean.telnum;
			telText.setText(telNum);// 电话号码
			minzuText.setText(populationBean.bean.ethnicNm);// 民族
			wenhuaText.setText(populationBean.bean.cltrExtentNm);// 文化程度
			jiankangText.setText(populationBean.bean.healthStateNm);// 健康状态
			laodongText.setText(populationBean.bean.labrAbltNm);// 劳动能力
			wugongText.setText(populationBean.bean.wrkrsStateNm);// 务工状况
			dibaoText.setText(populationBean.bean.subalwPopltnNm);// 低保
			yiliaoText.setText(populationBean.bean.attdNwtpRcmsNm);// 医疗
			yanglaoText.setText(populationBean.bean.attdUrboisNm);// 养老

			householdId = populationBean.bean.hshldPvtpsnId;
			healthStateName = populationBean.bean.healthStateNm;
			healthStateDesc = populationBean.bean.healthStateDesc;
			labrAbltName = populationBean.bean.labrAbltNm;
			labrAbltDesc = populationBean.bean.labrAbltDesc;
			// The existing descriptions go into the update up front, so a save that never touches
			// health or labor still sends them.
			params.addParameter("healthStateDesc", populationBean.bean.healthStateDesc);
			params.addParameter("labrAbltDesc", populationBean.bean.labrAbltDesc);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes each row to its editor with a distinct request code that onActivityResult
		// matches: 100 name, 101 phone, 103 sex, 104 ethnicity, 105 education, 106 pension, 107
		// medical, 108 ID, 109 health, 110 labor, 111 work, 112 low-income aid, 120 photo.
		switch (v.getId()) {

		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_rights:
			// Identity and region are added at save time, on top of whatever field edits have
			// built up.
			params.addParameter("pvtpsnId", pvtpsnId);
			if (StringUtils.isNotEmpty(townCode)) {
				params.addParameter("townCode", townCode);
			}
			if (StringUtils.isNotEmpty(adminVllgCode)) {
				params.addParameter("adminVllgCode", adminVllgCode);
			}
			// When audit is required, nothing is posted here: the parameters are copied into a
			// serializable map for ChooseAuditingPeople. Query and body parameters share one map,
			// so the last value for a repeated key wins.
			if (requiresAudit) {
				HashMap<String, String> params2 = new HashMap<>();
				for (KeyValue kv : params.getQueryStringParams()) params2.put(kv.key, kv.getValueStrOrNull());
				for (KeyValue kv : params.getBodyParams()) params2.put(kv.key, kv.getValueStrOrNull());
				Intent intent = new Intent(PoorRenkouEditActivity.this, ChooseAuditingPeople.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", params2);
				// type "1" and the region codes go to the auditor-choice screen together with the
				// map.
				intent.putExtra("type", "1");
				intent.putExtras(bundle);// 发送map集合
				intent.putExtra("townCode", townCode);
				intent.putExtra("adminVllgCode", adminVllgCode);
				startActivity(intent);
			} else {
				submitEdit(params);
			}
			break;
		case R.id.edit_icon_ll:
			// Photo editing goes to CaramsEdit with the current file path; its new path comes back
			// under request code 120.
			Intent intent = new Intent(PoorRenkouEditActivity.this, CaramsEdit.class);
			intent.putExtra("pvtpsnId", pvtpsnId);
			intent.putExtra("type", "r1");
			intent.putExtra("url", filePath);
			startActivityForResult(intent, 120);
			break;
		case R.id.ll_idnumber:
			Intent idNumberIntent = new Intent(this, PoorEditTextId.class);
			idNumberIntent.putExtra("title", "证件号码");
			idNumberIntent.putExtra("data", credNum);
			startActivityForResult(idNumberIntent, 108);
			break;
		case R.id.hu_name_ll:
			// Name editing needs the loaded name, so it waits for the details.
			if (populationBean == null || populationBean.bean == null) break;
			textIntent.putExtra("title", "姓名");
			textIntent.putExtra("data", populationBean.bean.pvtpsnName);
			startActivityForResult(textIntent, 100);
			break;
		case R.id.tel_number_ll:
			textIntent.putExtra("title", "电话号码");
			textIntent.putExtra("data", telNum);
			startActivityForResult(textIntent, 101);
			break;
		case R.id.sex_ll:
			singleChoiceIntent.putExtra("title", "性别");
			// queryType picks the code list the single-choice screen shows; data preselects the
			// current label text.
			singleChoiceIntent.putExtra("queryType", "1805");
			singleChoiceIntent.putExtra("data", sexText.getText());
			startActivityForResult(singleChoiceIntent, 103);
			break;
		case R.id.minzu_ll:
			singleChoiceIntent.putExtra("title", "民族");
			singleChoiceIntent.putExtra("queryType", "1808");
			singleChoiceIntent.putExtra("data", minzuText.getText());
			startActivityForResult(singleChoiceIntent, 104);
			break;
		case R.id.wenhua_cd_ll:
			singleChoiceIntent.putExtra("title", "文化程度");
			singleChoiceIntent.putExtra("queryType", "1809");
			singleChoiceIntent.putExtra("data", wenhuaText.getText());
			startActivityForResult(singleChoiceIntent, 105);
			break;
		case R.id.jiankang_zhuangkuang_ll:
			// Health and labor share one editor screen; the title and starting name and
			// description tell the two apart.
			Intent intent6 = new Intent(this, PoorJianKangLaoDongEdit.class);
			intent6.putExtra("pvtpsnId", pvtpsnId);
			intent6.putExtra("title", "健康状态");
			intent6.putExtra("name", healthStateName);
			intent6.putExtra("content", healthStateDesc);
			startActivityForResult(intent6, 109);
			break;
		case R.id.laodong_nengli_ll:
			Intent intent1 = new Intent(this, PoorJianKangLaoDongEdit.class);
			intent1.putExtra("pvtpsnId", pvtpsnId);
			intent1.putExtra("title", "劳动能力");
			intent1.putExtra("name", labrAbltName);
			intent1.putExtra("content", labrAbltDesc);
			startActivityForResult(intent1, 110);
			break;
		case R.id.wugong_zhuangkuang_ll:
			if (populationBean == null || populationBean.bean == null) break;
			// The work editor starts from the loaded work state and the province, city and county
			// codes of the work place.
			Intent intent2 = new Intent(this, PoorWuGongEdit.class);
			intent2.putExtra("pvtpsnId", pvtpsnId);
			intent2.putExtra("title", "务工状况");
			intent2.putExtra("name", populationBean.bean.wrkrsStateNm);
			intent2.putExtra("shengCode", populationBean.bean.provCodeWork);
			intent2.putExtra("shiCode", populationBean.bean.cityCodeWork);
			intent2.putExtra("xianCode", populationBean.bean.cntyCodeWork);
			startActivityForResult(intent2, 111);
			break;
		case R.id.dibao_renkou_ll:// 低保人口
			if (populationBean == null || populationBean.bean == null) break;
			// The aid editor gets the loaded aid state, standard and amount.
			Intent intent3 = new Intent(this, PoorDiBaoEdit.class);
			intent3.putExtra("pvtpsnId", pvtpsnId);
			intent3.putExtra("title", "低保人口");
			intent3.putExtra("name", populationBean.bean.subalwPopltnNm);
			intent3.putExtra("biaozhun", populationBean.bean.subalwStandards);
			intent3.putExtra("sum", populationBean.bean.subalwMoney);
			startActivityForResult(intent3, 112);
			break;
		case R.id.canjia_yiliao_ll:
			singleChoiceIntent.putExtra("title", "参加新型农村合作医疗");
			singleChoiceIntent.putExtra("queryType", "1815");
			singleChoiceIntent.putExtra("data", yiliaoText.getText());
			startActivityForResult(singleChoiceIntent, 107);
			break;
		case R.id.canjia_yanglao_ll:
			singleChoiceIntent.putExtra("title", "参加城乡居民养老保险");
			singleChoiceIntent.putExtra("queryType", "1816");
			singleChoiceIntent.putExtra("data", yanglaoText.getText());
			startActivityForResult(singleChoiceIntent, 106);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No result Intent means the editor returned nothing, so the pending update is left
		// untouched.
		if (data == null) {
			return;
		}

		switch (requestCode) { // 归位，接收值

		case 100: // 姓名
			dataChanged = true;
			// Text editors return a plain string under "data"; an empty string is ignored, so a
			// field cannot be cleared this way.
			selectedValue = data.getStringExtra("data");
			if (StringUtils.isNotEmpty(selectedValue)) {
				huNameText.setText(selectedValue);
				params.addParameter("pvtpsnName", selectedValue);
			}
			break;

		case 101: // 电话号码
			dataChanged = true;
			selectedValue = data.getStringExtra("data");
			if (StringUtils.isNotEmpty(selectedValue)) {
				telText.setText(selectedValue);
				params.addParameter("telNum", selectedValue);
			}
			break;

		case 103: // 性别
			dataChanged = true;
			// Choice editors return a Single under "result": its display name goes to the label
			// and its code value into the update.
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			sexText.setText(selectedValue);
			params.addParameter("genCd", selectedSingle.getCdVal());
			break;

		case 104: // 民族
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			minzuText.setText(selectedValue);
			params.addParameter("ethnicCd", selectedSingle.getCdVal());
			break;

		case 105: // 文化程度
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			wenhuaText.setText(selectedValue);
			params.addParameter("cltrExtentCd", selectedSingle.getCdVal());
			break;

		case 106: // 城乡居民养老保险
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			yanglaoText.setText(selectedValue);
			params.addParameter("attdUrboisFlag", selectedSingle.getCdVal());
			break;

		case 107: // 参加新型农村合作医疗
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			yiliaoText.setText(selectedValue);
			params.addParameter("attdNwtpRcmsFlag", selectedSingle.getCdVal());
			break;

		case 108: // 证件号码
			dataChanged = true;
			selectedValue = data.getStringExtra("data");
			if (StringUtils.isNotEmpty(selectedValue)) {
				idNumberText.setText(selectedValue);
				params.addParameter("credNum", selectedValue);
			}
			break;

		case 109: // 健康状态
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			jiankangText.setText(selectedValue);
			healthStateName = selectedSingle.getCmnCdValNm();
			params.addParameter("healthStateCd", selectedSingle.getCdVal());
			// Three outcomes for the description: a detail-bearing choice with text sends that
			// text; a detail-bearing choice with empty text adds nothing, so the loaded
			// description stays; any other choice sends "" to clear it.
			if (selectedSingle.isDetail()) {
				if (StringUtils.isNotEmpty(selectedSingle.getDetail())) {
					String healthDetail = selectedSingle.getDetail();
					healthStateDesc = selectedSingle.getDetail();
					params.addParameter("healthStateDesc", healthDetail);
				}
			} else {
				params.addParameter("healthStateDesc", "");
			}

			break;

		case 110: // 劳动能力
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			laodongText.setText(selectedValue);
			labrAbltName = selectedSingle.getCmnCdValNm();
			params.addParameter("labrAbltCd", selectedSingle.getCdVal());
			// Same three-way rule as health, applied to the labor description.
			if (selectedSingle.isDetail()) {
				if (StringUtils.isNotEmpty(selectedSingle.getDetail())) {
					String labrDetail = selectedSingle.getDetail();
					labrAbltDesc = selectedSingle.getDetail();
					params.addParameter("labrAbltDesc", labrDetail);
				}
			} else {
				params.addParameter("labrAbltDesc", "");
			}

			break;

		case 111: // 务工状况
			dataChanged = true;
			selectedSingle = (Single) data.getSerializableExtra("result");
			selectedValue = selectedSingle.getCmnCdValNm();
			wugongText.setText(selectedValue);
			params.addParameter("wrkrsStateCd", selectedSingle.getCdVal());
			// Work-place codes default to "", so each of the three keys is always sent, even when
			// the editor left one empty.
			String provCode = "";
			String cityCode = "";
			String countyCode = "";
			if (StringUtils.isNotEmpty(selectedSingle.getData1())) {
				provCode = selectedSingle.getData1();
			}
			if (StringUtils.isNotEmpty(selectedSingle.getData2())) {
				cityCode = selectedSingle.getData2();
			}
			if (StringUtils.isNotEmpty(selectedSingle.getData3())) {
				countyCode = selectedSingle.getData3();
			}

			params.addParameter("provCodeWork", provCode);
			params.addParameter("cityCodeWork", cityCode);
			params.addParameter("cntyCodeWork", countyCode);
			break;

		case 112: // 低保人口
			String subalwStandards = ""; // 低保标准
			String subalwMoney = ""; // 低保金额
			// A "yes" result sends flag "1" with the returned standard and amount. A "no" result
			// sends flag "0" with both reset to "", which clears them on the server.
			if (data.getBooleanExtra("isDibao", false)) {
				params.addParameter("subalwPopltnFlag", "1");
				subalwStandards = data.getStringExtra("subalwStandards");
				subalwMoney = data.getStringExtra("subalwMoney");
				dibaoText.setText("是");
			} else {
				dibaoText.setText("否");
				params.addParameter("subalwPopltnFlag", "0");
			}
			params.addParameter("subalwStandards", subalwStandards);
			params.addParameter("subalwMoney", subalwMoney);
			break;
		
		case 120://头像修改
			
			// The picker returns a path, which is sent as filePath. It is shown by prefixing it
			// with ApiUrls.fileBaseUrl.
			selectedValue = data.getStringExtra("data");
			if (StringUtils.isNotEmpty(selectedValue)) {
				params.addParameter("filePath", selectedValue);
				
				Glide.with(this).load(ApiUrls.fileBaseUrl+selectedValue).into(iconImage);
			}
			
			
		}// switch (requestCode

	}// onActivityResult

	/**
	 * Posts the accumulated update. Only a reply whose bean.flag is "1" counts as success and
	 * closes the screen; every other reply shows the failure toast.
	 */
	private void submitEdit(RequestParams params) {
		showLoading();
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.show(PoorRenkouEditActivity.this, "修改失败");
			}

			@Override
			public void onFinished() {
				// Hidden here so the loader goes away on success, error and cancel alike.
				hideLoading();
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					if (json.has("bean")) {
						JSONObject obj = json.getJSONObject("bean");
						if (obj.has("flag")) {
							String s = obj.getString("flag");
							if (s.equals("1")) {
								ToastUtils.show(PoorRenkouEditActivity.this, "修改成功");
								finish();
							} else {
								ToastUtils.show(PoorRenkouEditActivity.this, "修改失败");
							}
						} else {
							ToastUtils.show(PoorRenkouEditActivity.this, "修改失败");
						}
					} else {
						ToastUtils.show(PoorRenkouEditActivity.this, "修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
