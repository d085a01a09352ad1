/*
 * Lets a user write one of four periodic work reports (daily, weekly, monthly or quarterly, chosen
 * by the edit_type extra 0 to 3), pick its period on wheel popups, attach photos, a related
 * object, a project and receivers, and submit it to the server. On start it restores the image
 * list and receivers from per-type encrypted preferences and a draft from RecordDao keyed by the
 * stored phone number and type. It also starts a Baidu location client whose callback stores
 * latitude, longitude and address in preferences. The pickers set displayDate, and
 * computeDateRange turns it into beginDate and finishDate, which validateDate checks against today
 * before submitReport posts everything. Either back path saves a draft, while a successful submit
 * clears the draft and its preferences and closes the screen.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.WorkRibaoEditActivity;
import com.beldetor.jingzhunfupin.bean.EditLedgerBean;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.adapter.NumberWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * initViews, onClick, showLoading and hideLoading come from BaseActivity or its parents. Every row
 * and button registers this activity as its click listener, so onClick dispatches on the view id.
 */
public class LedgerEditDailyWeeklyMonthlyActivity extends BaseActivity {


	private ImageView backButton;
	private RelativeLayout dateRow;
	private LinearLayout objectRow;
	private LinearLayout projectRow;
	private LinearLayout contactRow;
	private Button submitButton;
	private EditText finishEdit;
	private EditText undoneEdit;
	private EditText resourceEdit;
	private EditText remarkEdit;

	private TextView cancelText = null;
	private TextView sureText = null;
	private WheelView yearWheel;
	private WheelView dayWheel;
	private WheelView monthWheel;
	private WheelView weekWheel;
	private WheelView quarterWheel;
	private TextView titleText;
	private Button makePhotoBtn = null;
	private Button selectPhotoBtn = null;
	private Button cancelPhotoBtn = null;
	private TextView dateLabel;
	private TextView receiverText;
	private TextView doneLabel;
	private TextView undoneLabel;

	private MyGridView imageGrid;
	private ImageGridAdapter imageAdapter;
	/**
	 * Images attached to the current report. Each reload from the per-type image preference
	 * replaces this list rather than changing it in place, so the grid adapter has to be handed
	 * the new list.
	 */
	public List<ImageBean> imageList = new ArrayList<ImageBean>();
	/**
	 * Report kind from the edit_type extra: 0 daily, 1 weekly, 2 monthly, 3 quarterly, matching
	 * the preference prefixes daily_, week_, month_ and square_. It is set once in initViews and
	 * never changed, so each branch on it takes the same path for the life of the screen.
	 */
	private int editType;
	/**
	 * Day being worked on for a weekly report. The month index is zero-based like Calendar.MONTH,
	 * and adjustWeekStart moves all three to the Monday of that day's week.
	 */
	private int selectedYear, selectedMonthIndex, selectedDay;
	/**
	 * Filled by adjustWeekStart and formatWeekRange: the Monday's day of month, and the month and
	 * year of the day six days later.
	 */
	private int startDay, endMonth, endYear;
	private int hour, minute;
	/**
	 * 1 shows the day wheel (daily and weekly) and 2 hides it (monthly). onClick sets it before
	 * calling showDatePicker, and the confirm handler sets it again.
	 */
	private int pickMode;
	private String objectName;
	/**
	 * Starts empty so submitReport leaves rltObjId out until an object is chosen or a draft
	 * restores one.
	 */
	private String objectId = "";
	private String projectId, projectName;
	/**
	 * Path the camera is told to write to. The request-4 branch of onActivityResult reads the
	 * captured file only through this field.
	 */
	private String photoPath = "";
	/**
	 * Period text shown in dateText and kept in drafts: 'yyyy年M月d日' for daily, two such dates
	 * joined by '-' for weekly, 'yyyy年M月' for monthly and 'yyyy年第q季度' for quarterly.
	 * computeDateRange, saveDraft and onKeyDown parse it by these shapes.
	 */
	private String displayDate;
	private String dateTimeText;
	/**
	 * 'yyyy-M-d' of the day picked for a weekly report. onKeyDown uses it to rebuild the week
	 * before saving, and saveDraft stores it under week_day.
	 */
	private String weekDate;
	private String parsedDateTime;
	/**
	 * beginDate and finishDate, declared below, are derived from displayDate and sent as
	 * stndbkBgnDate and stndbkFinishDate. validateDate also reads beginDate.
	 */
	private String beginDate;
	private LinearLayout rootLayout;
	public LocationCallback locationCallback = new LocationCallback();
	private StringBuffer receiverNames;
	/**
	 * photoPopup holds the camera and gallery menu. timePopup is built once by whichever picker
	 * opens first and reused afterwards; this works because editType, and so the picker used,
	 * never changes.
	 */
	private PopupWindow photoPopup, timePopup;
	private String finishDate;
	private Bitmap thumbnail;
	private TextView objectText, projectText, dateText, addressText;
	/**
	 * Parses the timestamps built from the wheel values. SimpleDateFormat parsing also accepts
	 * single-digit month and day values such as 3 and 5.
	 */
	private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Started in startLocation and stopped in onDestroy.
	 */
	LocationClient locationClient;
	private ImageView clearObjectBtn, clearProjectBtn, clearContactBtn;
	private TextView saveTimeText;

	/**
	 * requestWindowFeature has to run before setContentView, as Android requires. Views are bound
	 * before startLocation because the location callback writes into addressText.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_activity_edit_day_weekly_month);
		initViews();
		startLocation();
	}

	/**
	 * editType is read first because the title, the restored images and the labels all branch on
	 * it. The image list is restored before the adapter is created so the adapter starts with it.
	 * fillFromDatabase runs last because it writes into the views bound here.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		rootLayout = (LinearLayout) findViewById(R.id.ll_all);
		// A missing edit_type extra gives 0, the daily report.
		editType = getIntent().getIntExtra("edit_type", 0);

		titleText = (TextView) findViewById(R.id.top_title_text);
		if (editType == 0) {
			titleText.setText("写日志");
			// Each report type keeps its image list as a JSON string in its own encrypted
			// preference. An empty value leaves the initial empty list.
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"));
			}
		} else if (editType == 1) {
			titleText.setText("写周报");
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "week_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "week_image_list"));
			}
		} else if (editType == 2) {
			titleText.setText("写月报");
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "month_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "month_image_list"));
			}

		} else if (editType == 3) {
			titleText.setText("写季报");
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "square_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "square_image_list"));
			}
		}

		backButton = (ImageView) findViewById(R.id.top_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		clearObjectBtn = (ImageView) findViewById(R.id.img_del_duixiang);
		clearProjectBtn = (ImageView) findViewById(R.id.img_del_xiangmu);
		clearContactBtn = (ImageView) findViewById(R.id.img_del_contect);
		clearObjectBtn.setOnClickListener(this);
		clearProjectBtn.setOnClickListener(this);
		clearContactBtn.setOnClickListener(this);

		dateRow = (RelativeLayout) findViewById(R.id.relativelayout);
		objectRow = (LinearLayout) findViewById(R.id.relativelayout1);
		projectRow = (LinearLayout) findViewById(R.id.relativelayout2);
		contactRow = (LinearLayout) findViewById(R.id.relativelayout7);
		submitButton = (Button) findViewById(R.id.submit_button);
		dateLabel = (TextView) findViewById(R.id.textview);
		receiverText = (TextView) findViewById(R.id.textview3);
		doneLabel = (TextView) findViewById(R.id.textview4);
		undoneLabel = (TextView) findViewById(R.id.textview5);
		saveTimeText = (TextView) findViewById(R.id.savetime_textview);

		objectText = (TextView) findViewById(R.id.select_textview1);
		projectText = (TextView) findViewById(R.id.select_textview2);
		dateText = (TextView) findViewById(R.id.select_textview);
		addressText = (TextView) findViewById(R.id.adress_textview);
		finishEdit = (EditText) findViewById(R.id.edittext);
		undoneEdit = (EditText) findViewById(R.id.edittext1);
		resourceEdit = (EditText) findViewById(R.id.edittext2);
		remarkEdit = (EditText) findViewById(R.id.remark_edittext);

		imageGrid = (MyGridView) findViewById(R.id.gridview);
		imageAdapter = new ImageGridAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, imageList);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A position equal to the image count, one past the last image, hides the keyboard
				// and opens the camera and gallery menu. Any other position opens SeeImageActivity
				// at that index with request code 5; its result code 7 makes onActivityResult
				// reload the images.
				if (position == getImageCount()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
					showPhotoPopup(getWindow().getDecorView());
				} else {
					Intent toPhotoIntent = new Intent(LedgerEditDailyWeeklyMonthlyActivity.this, SeeImageActivity.class);
					toPhotoIntent.putExtra("current_img_position", position);
					toPhotoIntent.putExtra("from", editType);
					startActivityForResult(toPhotoIntent, 5);
				}

			}
		});

		dateRow.setOnClickListener(this);
		objectRow.setOnClickListener(this);
		projectRow.setOnClickListener(this);
		contactRow.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		if (editType == 0) {
			dateLabel.setText("日期");
			doneLabel.setText("今日完成工作");
			undoneLabel.setText("今日未完成工作");
		} else if (editType == 1) {
			dateLabel.setText("请选择周期");
			doneLabel.setText("本周完成工作");
			undoneLabel.setText("下周工作计划");
		} else if (editType == 2) {
			dateLabel.setText("月份");
			doneLabel.setText("本月完成工作");
			undoneLabel.setText("下月工作计划");
		} else if (editType == 3) {
			dateLabel.setText("季度");
			doneLabel.setText("本季完成工作");
			undoneLabel.setText("下季工作计划");
		}
		fillFromDatabase();
	}


	/**
	 * Reloads from the per-type image preference so that changes made while another screen was in
	 * front show up when this one returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reloadImageList();
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_back_button:
				// Saves before finishing so fillFromDatabase can restore the form the next time
				// this report type opens.
				saveDraft();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
				this.finish();
				break;
			case R.id.relativelayout:

				InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(finishEdit.getWindowToken(), 0);
				imm2.hideSoftInputFromWindow(undoneEdit.getWindowToken(), 0);
				imm2.hideSoftInputFromWindow(resourceEdit.getWindowToken(), 0);

				// Daily and weekly both use day mode (pickMode 1), and monthly hides the day wheel
				// with mode 2. Any other type gets the year and quarter picker.
				if (editType == 0) {
					pickMode = 1;
					showDatePicker(dateRow);
				} else if (editType == 1) {
					pickMode = 1;
					showDatePicker(dateRow);
				} else if (editType == 2) {
					pickMode = 2;
					showDatePicker(dateRow);
				} else {
					showYearQuarterPicker(dateRow);
				}
				break;
			case R.id.relativelayout1:
				Intent objectIntent = new Intent();
				objectIntent.setClass(LedgerEditDailyWeeklyMonthlyActivity.this, LedgerSelectRelativeObiect.class);
				objectIntent.putExtra("from", editType);
				objectIntent.putExtra("reletive_type", 0);
				// The current objectId goes to the selector as mRelativeObjjectId. The project
				// selector below is given no current id.
				objectIntent.putExtra("mRelativeObjjectId", objectId);
				startActivityForResult(objectIntent, 2);
				break;
			case R.id.img_del_duixiang:
				// Clearing resets only the in-memory fields and the view. The stored draft keeps
				// the old object until saveDraft runs again.
				objectName = "";
				objectId = "";
				clearObjectBtn.setVisibility(View.GONE);
				objectText.setText("");
				break;
			case R.id.relativelayout2:
				Intent intent_Prohect = new Intent();
				intent_Prohect.setClass(LedgerEditDailyWeeklyMonthlyActivity.this, LedgerSelectRelativeObiect.class);
				intent_Prohect.putExtra("from", editType);
				intent_Prohect.putExtra("reletive_type", 1);
				startActivityForResult(intent_Prohect, 1);
				break;

			case R.id.img_del_xiangmu:
				projectId = "";
				projectName = "";
				projectText.setText(" ");
				clearProjectBtn.setVisibility(View.GONE);
				projectText.setText("");
				break;
			case R.id.relativelayout7:
				Intent personIntent = new Intent();
				personIntent.setClass(LedgerEditDailyWeeklyMonthlyActivity.this, WorkRibaoEditActivity.class);
				personIntent.putExtra("from", editType);
				startActivityForResult(personIntent, 3);
				break;
			case R.id.img_del_contect:
				// Besides the receivers, this blanks the adrresss preference, the key
				// LocationCallback fills and submitReport sends as dtldAddr, until the next
				// location result writes it again.
				receiverText.setText("");

				receiverNames = null;
				receiverNames = new StringBuffer();

				clearContactBtn.setVisibility(View.GONE);
				PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"adrresss", "");
				// For daily and weekly the preference is blanked first, so the list is parsed from
				// the now empty value and cleared before showReceivers. Monthly and quarterly pass
				// the parsed list straight through. When the preference is already empty, nothing
				// further is done.
				if (editType == 0) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_receive_person_params"))) {
						PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"daily_receive_person_params", "");
						List<Workmessagesavebean> reciverList = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"daily_receive_person_params"));
						reciverList.clear();
						showReceivers(reciverList);
					}
				} else if (editType == 1) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_receive_person_params"))) {
						PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"week_receive_person_params", "");
						List<Workmessagesavebean> reciverList = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"week_receive_person_params"));
						reciverList.clear();
						showReceivers(reciverList);
					}
				} else if (editType == 2) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_receive_person_params"))) {
						PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"month_receive_person_params", "");
						showReceivers(CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"month_receive_person_params")));
					}
				} else if (editType == 3) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_receive_person_params"))) {
						PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"square_receive_person_params", "");
						showReceivers(CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"square_receive_person_params")));
					}
				}
				break;
			case R.id.submit_button:
				// A submission needs a period in dateText and some finished-work text. Each
				// missing one shows a type-specific toast and stops. Otherwise the loading overlay
				// goes up before submitReport, which also checks the period against today.
				if (TextUtils.isEmpty(dateText.getText().toString())) {
					if (editType == 0) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
					} else if (editType == 1) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请选择周期", Toast.LENGTH_SHORT).show();
					} else if (editType == 2) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填选择月份", Toast.LENGTH_SHORT).show();
					} else if (editType == 3) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填选择季度", Toast.LENGTH_SHORT).show();
					}
				} else if (TextUtils.isEmpty(finishEdit.getText().toString())) {
					if (editType == 0) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填写今日完成工作", Toast.LENGTH_SHORT).show();
					} else if (editType == 1) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填写本周完成工作", Toast.LENGTH_SHORT).show();
					} else if (editType == 2) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填写本月完成工作", Toast.LENGTH_SHORT).show();
					} else if (editType == 3) {
						Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "请填写本季度完成工作", Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoading(LedgerEditDailyWeeklyMonthlyActivity.this, "正在提交");
					submitReport();
				}
				break;
		}
	}

	/**
	 * Touches that reach the activity hide the keyboard for the three work text fields (not the
	 * remark field) and are always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(finishEdit.getWindowToken(), 0);
		imm2.hideSoftInputFromWindow(undoneEdit.getWindowToken(), 0);
		imm2.hideSoftInputFromWindow(resourceEdit.getWindowToken(), 0);
		return true;
	}

	/**
	 * loadReceivers fills the receiver text from prefs first, and a stored draft then overwrites
	 * the date, texts and fields.
	 */
	public void fillFromDatabase() {
		loadReceivers();
		// The draft is looked up by the stored phone number and editType, the same pair that
		// saveDraft writes with and clearDraftPrefs deletes by.
		EditLedgerBean sendBean = RecordDao.getInstance(this).getLedger(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "phonenumber"), editType);
		if (sendBean != null) {
			if (!TextUtils.isEmpty(sendBean.getDate())) {
				displayDate = sendBean.getDate();
				dateText.setText(displayDate);
			}
			if (!TextUtils.isEmpty(sendBean.getUpdateDate())) {
				// updateDate holds only the HH:mm from getCurrentTime, so this label shows a time
				// without a date.
				saveTimeText.setText("最后保存：" + sendBean.getUpdateDate());
			}
			objectText.setText(sendBean.getDuixiang());
			if (!TextUtils.isEmpty(sendBean.getDuixiang())) {
				objectId = sendBean.getDuixiangid();
				clearObjectBtn.setVisibility(View.VISIBLE);
			}
			projectText.setText(sendBean.getXiangmu());
			if (!TextUtils.isEmpty(sendBean.getXiangmu())) {
				projectId = sendBean.getXiangmuid();
				clearProjectBtn.setVisibility(View.VISIBLE);
			}
			receiverText.setText(sendBean.getJieshouren());
			// A restored draft's receiver ids are copied back into the per-type receiver
			// preference, because submitReport and loadReceivers read receivers from there and not
			// from the draft.
			if (!TextUtils.isEmpty(sendBean.getJieshouren())) {
				clearContactBtn.setVisibility(View.VISIBLE);
				if (editType == 0) {
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_receive_person_params", sendBean.getJieshourenid());
					sendBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_receive_person_params"));
				} else if (editType == 1) {
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_receive_person_params", sendBean.getJieshourenid());
					sendBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_receive_person_params"));
				} else if (editType == 2) {
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_receive_person_params", sendBean.getJieshourenid());
					sendBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_receive_person_params"));
				} else if (editType == 3) {
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_receive_person_params", sendBean.getJieshourenid());
					sendBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_receive_person_params"));
				}

			}

			finishEdit.setText(sendBean.getFinishWork());
			undoneEdit.setText(sendBean.getUnFinishWork());
			resourceEdit.setText(sendBean.getResouce());
			remarkEdit.setText(sendBean.getRemark());
			objectText.setText(sendBean.getDuixiang());
			objectId = sendBean.getDuixiangid();
			objectName = sendBean.getDuixiang();
			projectText.setText(sendBean.getXiangmu());
			projectId = sendBean.getXiangmuid();
			projectName = sendBean.getXiangmu();
			receiverText.setText(sendBean.getJieshouren());
		}
		// Runs even without a draft. With displayDate still null it does nothing, so beginDate and
		// finishDate stay unset until a period is picked.
		computeDateRange();
	}

	/**
	 * Turns displayDate into beginDate and finishDate by its per-type shape; an empty displayDate
	 * leaves both unchanged. Daily 'yyyy年3月5日' gives 'yyyy-3-5' for both. Weekly splits at the
	 * first '-', which is the joiner because neither half contains one, so 'yyyy年4月29日-yyyy年5月5日'
	 * gives 'yyyy-4-29' and 'yyyy-5-5'. Monthly 'yyyy年3月' gives 'yyyy-3' for both.
	 */
	public void computeDateRange() {
		if (!TextUtils.isEmpty(displayDate)) {
			if (editType == 0) {
				beginDate = displayDate.replace("年", "-");
				beginDate = beginDate.replace("月", "-");
				beginDate = beginDate.replace("日", "");
				finishDate = beginDate;
				finishDate = finishDate.split(" ")[0];
			} else if (editType == 1) {
				int pos = displayDate.indexOf("-");
				beginDate = displayDate.substring(0, pos);
				beginDate = beginDate.replace("年", "-");
				beginDate = beginDate.replace("月", "-");
				beginDate = beginDate.replace("日", "");


				finishDate = displayDate.substring(pos + 1);
				finishDate = finishDate.replace("年", "-");
				finishDate = finishDate.replace("月", "-");
				finishDate = finishDate.replace("日", "");
			} else if (editType == 2) {
				beginDate = displayDate.replace("年", "-");
				beginDate = beginDate.replace("月", "");
				finishDate = beginDate;
			} else if (editType == 3) {
				// In 'yyyy年第2季度' the year sits at indexes 0-3 and the quarter digit at index 6, so
				// this needs a four-digit year. Quarter 2 maps to yyyy-04-01 through yyyy-06-30,
				// and a digit outside 1-4 leaves the previous values in place.
				String year = displayDate.substring(0, 4);
				String quarter = displayDate.substring(6, 7);
				if (quarter.equals("1")) {
					beginDate = year + "-01" + "-01";
					finishDate = year + "-03" + "-31";
				} else if (quarter.equals("2")) {
					beginDate = year + "-04" + "-01";
					finishDate = year + "-06" + "-30";
				} else if (quarter.equals("3")) {
					beginDate = year + "-07" + "-01";
					finishDate = year + "-09" + "-30";
				} else if (quarter.equals("4")) {
					beginDate = year + "-10" + "-01";
					finishDate = year + "-12" + "-31";
				}
			}
		}
	}

	/**
	 * On first use, builds the shared popup in year and quarter form. The month wheel is hidden,
	 * and the layout's day wheel serves as a cyclic 1-4 quarter wheel. The year wheel runs from
	 * 2015 to the current year, with index = year - 2015.
	 */
	private void showYearQuarterPicker(View parent) {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		// Month is kept as a double so that month / 3 is not cut down by integer division before
		// ceil. For example, month 5 gives 1.67, which rounds up to quarter 2 at wheel index 1.
		double mMonth = calendar.get(Calendar.MONTH) + 1;
		WindowManager mWinManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		NumberWheelAdapter yearWheelAdapter;

		if (timePopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.work_pop_select_time, null, true);
			cancelText = (TextView) layout.findViewById(R.id.cancel_textview);
			sureText = (TextView) layout.findViewById(R.id.sure_textview);
			yearWheel = (WheelView) layout.findViewById(R.id.year);

			monthWheel = (WheelView) layout.findViewById(R.id.month);

			quarterWheel = (WheelView) layout.findViewById(R.id.day);


			monthWheel.setVisibility(View.GONE);

			yearWheel = (WheelView) layout.findViewById(R.id.year);
			yearWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 2015, mYear);
			yearWheelAdapter.setLabel("年", 0);
			yearWheel.setViewAdapter(yearWheelAdapter);
			yearWheel.setCyclic(false);
			yearWheel.addScrollingListener(yearQuarterListener);

			NumberWheelAdapter quarterWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 1, 4);
			quarterWheelAdapter.setLabel("季度", 0);
			quarterWheel.setViewAdapter(quarterWheelAdapter);
			quarterWheel.setCyclic(true);
			quarterWheel.addScrollingListener(yearQuarterListener);

			quarterWheel.setVisibleItems(7);


			int currentQuarter = (int) Math.ceil(mMonth / 3);

			quarterWheel.setCurrentItem(currentQuarter - 1);
			// This default is set only when the popup is first built. After a cancel, displayDate
			// stays empty until a wheel is scrolled or the picker is confirmed.
			displayDate = mYear + "年" + "第" + currentQuarter + "季度";

			yearWheel.setVisibleItems(7);
			yearWheel.setCurrentItem(mYear - 2015);

			timePopup = new PopupWindow(layout, mWinManager.getDefaultDisplay().getWidth(), mWinManager.getDefaultDisplay()
					.getHeight());
		}

		timePopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.setBackgroundDrawable(new BitmapDrawable());
		timePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

		// The confirm and cancel handlers are set again on every show, replacing the previous ones
		// on the same two text views.
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// displayDate is read from the wheels and copied into dateText, and
				// computeDateRange then derives the quarter's first and last day from it.
				displayDate = (yearWheel.getCurrentItem() + 2015) + "年" + "第" + (quarterWheel.getCurrentItem() + 1) + "季度";
				dateText.setText(displayDate);
				computeDateRange();

				if (timePopup != null) {
					timePopup.dismiss();
				}
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel blanks displayDate but leaves dateText showing the previous choice.
				displayDate = "";

				if (timePopup != null) {
					timePopup.dismiss();
				}
			}
		});

	}

	/**
	 * Keeps displayDate in step with the wheels after each scroll, so a draft saved without
	 * confirming still stores the scrolled quarter.
	 */
	OnWheelChangedListener yearQuarterListener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int year = yearWheel.getCurrentItem() + 2015;
			displayDate = year + "年" + "第" + (quarterWheel.getCurrentItem() + 1) + "季度";

		}
	};

	/**
	 * Sets a default displayDate, builds the shared popup in date form on first use, then shows or
	 * hides the day wheel by pickMode. The picked flags decide whether the default is today or the
	 * last confirmed choice.
	 */
	private void showDatePicker(View parent) {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH) + 1;
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		int mWeekDay = calendar.get(Calendar.DAY_OF_WEEK);

		if (pickMode == 1) {
			// Until a daily or weekly choice has been confirmed, the period resets to today each
			// time the picker opens.
			if (!dailyDatePicked && !weekPicked) {
				selectedYear = mYear;
				selectedMonthIndex = mMonth - 1;
				selectedDay = mDay;
				displayDate = mYear + "年" + mMonth + "月" + mDay + "日";
			}
			// weekDate restarts at today on every opening, even after a week was confirmed.
			weekDate = mYear + "-" + mMonth + "-" + mDay;

			// A weekly report not yet confirmed shows the current week: adjustWeekStart moves
			// today back to Monday and writes the range into displayDate.
			if (editType == 1 && !weekPicked) {
				adjustWeekStart();
			}

		} else {
			if (!monthPicked) {
				displayDate = mYear + "年" + mMonth + "月";
			}
		}

		WindowManager mWinManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		NumberWheelAdapter yearWheelAdapter;
		if (timePopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.work_pop_select_time, null, true);
			cancelText = (TextView) layout.findViewById(R.id.cancel_textview);
			sureText = (TextView) layout.findViewById(R.id.sure_textview);
			yearWheel = (WheelView) layout.findViewById(R.id.year);
			yearWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 2015, mYear);
			yearWheelAdapter.setLabel("年", 0);
			yearWheel.setViewAdapter(yearWheelAdapter);
			yearWheel.setCyclic(false);
			yearWheel.addScrollingListener(dateChangeListener);

			monthWheel = (WheelView) layout.findViewById(R.id.month);
			// Month and day wheels are cyclic and zero-padded, and a wheel's index is its value
			// minus 1.
			NumberWheelAdapter monthWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 1, 12, "%02d");
			monthWheelAdapter.setLabel("月", 0);
			monthWheel.setViewAdapter(monthWheelAdapter);
			monthWheel.setCyclic(true);
			monthWheel.addScrollingListener(dateChangeListener);

			weekWheel = (WheelView) layout.findViewById(R.id.week);
			NumberWheelAdapter weekWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 1, 7);
			weekWheelAdapter.setLabel("周", 1);
			weekWheel.setViewAdapter(weekWheelAdapter);
			weekWheel.setCyclic(true);
			weekWheel.addScrollingListener(dateChangeListener);

			dayWheel = (WheelView) layout.findViewById(R.id.day);
			// The day wheel starts with the current month's length, and dateChangeListener
			// rebuilds it after each scroll in day mode.
			setDayWheelAdapter(mYear, mMonth);
			dayWheel.setCyclic(true);
			dayWheel.addScrollingListener(dateChangeListener);


			yearWheel.setVisibleItems(7);
			monthWheel.setVisibleItems(7);
			dayWheel.setVisibleItems(7);
			weekWheel.setVisibleItems(7);

			yearWheel.setCurrentItem(mYear - 2015);
			monthWheel.setCurrentItem(mMonth - 1);
			dayWheel.setCurrentItem(mDay - 1);
			weekWheel.setCurrentItem(mWeekDay - 1);


			timePopup = new PopupWindow(layout, mWinManager.getDefaultDisplay().getWidth(), mWinManager.getDefaultDisplay()
					.getHeight());
		}

		if (pickMode == 1) {
			dayWheel.setVisibility(View.VISIBLE);
			if (editType == 1) {
			}
		} else if (pickMode == 2) {
			dayWheel.setVisibility(View.GONE);
		}

		timePopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.setBackgroundDrawable(new BitmapDrawable());
		timePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For weekly, confirm works out the week from the selected fields that the scroll
				// listener updated, so displayDate becomes the Monday-to-Sunday range rather than
				// the single day.
				if (editType == 1) {
					adjustWeekStart();
				}

				// The picked flag makes the next opening keep this choice instead of resetting to
				// today. submitHandler clears the flags after a successful submit.
				if (editType == 0) {
					pickMode = 1;
					dailyDatePicked = true;
				} else if (editType == 1) {
					pickMode = 1;
					weekPicked = true;
				} else if (editType == 2) {
					pickMode = 2;
					monthPicked = true;
				}
				// computeDateRange runs before setText so that beginDate and finishDate match what
				// dateText shows.
				computeDateRange();
				dateText.setText(displayDate);

				if (timePopup != null) {
					timePopup.dismiss();
				}
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For weekly, cancel also clears weekDate, which stops onKeyDown from rebuilding
				// the week before saving.
				displayDate = "";
				if (editType == 1) {
					weekDate = "";
				}
				if (timePopup != null) {
					timePopup.dismiss();
				}
			}
		});

	}

	/**
	 * Set when a daily, weekly or monthly choice is confirmed, with monthPicked also set by any
	 * month-mode scroll. All three are cleared after a successful submit.
	 */
	private boolean dailyDatePicked = false, monthPicked = false, weekPicked = false;
	OnWheelChangedListener dateChangeListener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int year = yearWheel.getCurrentItem() + 2015;
			int month = monthWheel.getCurrentItem() + 1;
			int day = dayWheel.getCurrentItem() + 1;
			if (pickMode == 1) {
				// The day wheel is rebuilt so its range follows the scrolled year and month, and a
				// day past the month's end moves to its last day.
				setDayWheelAdapter(year, month);
				// For example, day 31 with the month scrolled to April: getDaysInMonth gives 30,
				// so day becomes 30 and the wheel index 29.
				if (day > getDaysInMonth(year, month)) {
					day = getDaysInMonth(year, month);
					dayWheel.setCurrentItem(day - 1);
				}
				displayDate = year + "年" + month + "月" + day + "日";

				// Weekly scrolls copy the day into the selected fields and weekDate. The Monday is
				// worked out only on confirm or on the back key.
				if (editType == 1) {
					weekDate = year + "-" + month + "-" + day;

					selectedYear = year;
					selectedMonthIndex = month - 1;
					selectedDay = day;
					dateTimeText = selectedYear + "-" + (selectedMonthIndex + 1) + "-" + selectedDay + " " + "12:" + minute + ":59";
					Log.d("hello", "times" + dateTimeText);
					Log.d("hello", dateTimeText);
					try {
						parsedDateTime = timestampFormat.parse(dateTimeText).toString();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				// In month mode, a scroll alone sets monthPicked, before any confirm.
				displayDate = year + "年" + month + "月";
				monthPicked = true;
			}
		}
	};

	/**
	 * Month runs 1-12. Months 4, 6, 9 and 11, and any value not listed, get 30 days. February gets
	 * 29 when year % 4 == 0 and 28 otherwise.
	 */
	private int getDaysInMonth(int year, int month) {
		boolean isLeap = year % 4 == 0;
		int result = 30;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				result = 31;
				break;
			case 2:
				result = isLeap ? 29 : 28;
				break;
		}
		return result;
	}

	/**
	 * Replaces the day wheel's adapter with the range 1 to that month's length, zero-padded. The
	 * current index is not changed here, so callers clamp it themselves.
	 */
	private void setDayWheelAdapter(int year, int month) {
		NumberWheelAdapter dayWheelAdapter;
		dayWheelAdapter = new NumberWheelAdapter(LedgerEditDailyWeeklyMonthlyActivity.this, 1, getDaysInMonth(year, month), "%02d");
		dayWheelAdapter.setLabel("日", 0);
		dayWheel.setViewAdapter(dayWheelAdapter);
	}

	/**
	 * Builds the full-screen menu once. The take button starts the camera and closes the menu. The
	 * gallery button leaves the menu open, and onActivityResult closes it when ImagePickerActivity
	 * returns result 2.
	 */
	private void showPhotoPopup(View parent) {
		if (photoPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.work_pop_make_photo, null, true);
			makePhotoBtn = (Button) layout.findViewById(R.id.make_photo_btn);
			selectPhotoBtn = (Button) layout.findViewById(R.id.select_photo_btn);
			cancelPhotoBtn = (Button) layout.findViewById(R.id.cancel);
			photoPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}

		photoPopup.setFocusable(true);
		photoPopup.setOutsideTouchable(true);
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.showAtLocation(parent, Gravity.TOP, 0, 0);

		makePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				photoPopup.dismiss();
			}
		});

		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openPhotoIntent = new Intent();
				openPhotoIntent.setClass(LedgerEditDailyWeeklyMonthlyActivity.this, ImagePickerActivity.class);
				openPhotoIntent.putExtra("from", editType);
				startActivityForResult(openPhotoIntent, 3);
			}
		});

		cancelPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoPopup != null) {
					photoPopup.dismiss();
				}
			}
		});

	}

	/**
	 * Names the file by the current millisecond under fupin on external storage and creates the
	 * folder for a new name. The path is stored in photoPath before the camera starts, because the
	 * request-4 branch of onActivityResult reads it from there.
	 */
	public void takePhoto() {
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(Environment.getExternalStorageDirectory() + "/fupin/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else if (file.exists()) {
			file.delete();
		}
		photoPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(getImageByCamera, photoRequestCode);
	}

	private int getImageCount() {
		return imageList == null ? 0 : imageList.size();
	}

	/**
	 * Request code for the camera. The other launches use literal request codes: 1 project, 2
	 * object, 3 gallery picker and receivers, 5 image viewer.
	 */
	private static final int photoRequestCode = 4;

	// Moves the selected day back to the Monday of its week, then builds the week range text.
	public void adjustWeekStart() {
		try {
			// Builds a timestamp from the selected day, ending at second 59, so that it can be
			// parsed into a Calendar.
			dateTimeText = selectedYear + "-" + (selectedMonthIndex + 1) + "-" + selectedDay + " " + hour + ":" + minute + ":59";
			// The days since Monday (0 for Monday up to 6 for Sunday) are counted back on the
			// calendar, so a Monday in the previous month or year comes out with its real date.
			Calendar monday = Calendar.getInstance();
			monday.setTime(timestampFormat.parse(dateTimeText));
			// Calendar numbers Sunday 1 through Saturday 7, so (day + 5) % 7 is the count of days
			// back to Monday. Wednesday (4) gives 9 % 7 = 2, Sunday (1) gives 6, and Monday (2)
			// gives 0.
			monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			selectedYear = monday.get(Calendar.YEAR);
			selectedMonthIndex = monday.get(Calendar.MONTH);
			startDay = monday.get(Calendar.DAY_OF_MONTH);
			selectedDay = startDay;
			// formatWeekRange reads startDay, selectedMonthIndex and selectedYear just set here.
			formatWeekRange();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// Builds the text of the week from startDay to six days later, wrapping into the next month or year.
	public void formatWeekRange() {
		int endWeek;
		int month = selectedMonthIndex + 1;
		// The end day is startDay + 6, minus the month's length when it runs past the month. For
		// example, startDay 27 in April gives 33 - 30 = 3 with endMonth 5. startDay 28 in December
		// gives 34 - 31 = 3 with endMonth 1 and endYear one higher.
		endWeek = startDay + 6;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
				if (endWeek > 31) {
					endWeek -= 31;
					endMonth = selectedMonthIndex + 1 + 1;
				} else {
					endMonth = selectedMonthIndex + 1;
				}
				endYear = selectedYear;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (endWeek > 30) {
					endWeek -= 30;
					endMonth = selectedMonthIndex + 1 + 1;
				} else {
					endMonth = selectedMonthIndex + 1;
				}
				endYear = selectedYear;
				break;
			case 2:
				// February's length follows the same year % 4 rule as getDaysInMonth.
				if (selectedYear % 4 == 0) {
					if (endWeek > 29) {
						endWeek -= 29;
						endMonth = selectedMonthIndex + 1 + 1;
					} else {
						endMonth = selectedMonthIndex + 1;
					}
				} else if (endWeek > 28) {
					endWeek -= 28;
					endMonth = selectedMonthIndex + 1 + 1;
				} else {
					endMonth = selectedMonthIndex + 1;
				}
				endYear = selectedYear;
				break;
			case 12:
				if (endWeek > 31) {
					endWeek -= 31;
					endMonth = 1;
					endYear = selectedYear + 1;
				} else {
					endMonth = selectedMonthIndex + 1;
					endYear = selectedYear;
				}
				break;
		}
		// The result has the shape 'yyyy年4月27日-yyyy年5月3日', which computeDateRange and saveDraft
		// split at the first '-'.
		displayDate = selectedYear + "年" + (selectedMonthIndex + 1) + "月" + startDay + "日" + "-" + endYear + "年" + endMonth + "月" + endWeek + "日";
	}

	/**
	 * Overwrites path with the bitmap as a JPEG at quality 70. A null bitmap only logs and leaves
	 * the file as it was, and write errors are logged rather than thrown.
	 */
	public static void saveBitmap(String path, Bitmap bm) {
		Log.d("TaAG", "here is the saveBitmap===>");
		if (bm == null) {
			Log.d("TaAG", "the ____ bm is null____----- ");
		} else {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);

			} catch (IOException e2) {
				e2.printStackTrace();
				Log.d("TaAG", "IOException here is the save bitmap error===>" + e2);
			}
		}
	}

	/**
	 * Returns true, after showing a toast, when the chosen period starts after today; submitReport
	 * then stops. It splits beginDate on '-' and compares year, month and day in turn for daily
	 * and weekly (a week's Monday is what gets checked), year and month for monthly, and year and
	 * quarter for quarterly. beginDate has to be set already, which computeDateRange does whenever
	 * dateText gets a period.
	 */
	public boolean validateDate() {
		boolean showHint = false;
		Calendar calendar = Calendar.getInstance();
		int getYear = calendar.get(Calendar.YEAR);
		int getMonth = calendar.get(Calendar.MONTH) + 1;
		int getDay = calendar.get(Calendar.DAY_OF_MONTH);
		int getWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		// Any 年 left in beginDate becomes '-' so that the split yields numeric parts.
		if (beginDate.contains("年")) {
			beginDate = beginDate.replace("年", "-");
		}

		String beginTimes[] = beginDate.split("-");
		if (editType == 0) {
			if (getYear < Integer.parseInt(beginTimes[0])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "日期不能大于当前时间", Toast.LENGTH_SHORT).show();
				showHint = true;
			} else if (getYear == Integer.parseInt(beginTimes[0]) && getMonth < Integer.parseInt(beginTimes[1])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "日期不能大于当前时间", Toast.LENGTH_SHORT).show();
				showHint = true;
			} else if (getYear == Integer.parseInt(beginTimes[0]) && getMonth == Integer.parseInt(beginTimes[1])
					&& getDay < Integer.parseInt(beginTimes[2])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "日期不能大于当前时间", Toast.LENGTH_SHORT).show();
				showHint = true;
			}
		} else if (editType == 1) {
			if (getYear < Integer.parseInt(beginTimes[0])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "周期不能大于当前周期", Toast.LENGTH_SHORT).show();
				showHint = true;
			} else if (getYear == Integer.parseInt(beginTimes[0]) && getMonth < Integer.parseInt(beginTimes[1])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "周期不能大于当前周期", Toast.LENGTH_SHORT).show();
				showHint = true;
			} else if (getYear == Integer.parseInt(beginTimes[0]) && getMonth == Integer.parseInt(beginTimes[1])
					&& getDay < Integer.parseInt(beginTimes[2])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "周期不能大于当前周期", Toast.LENGTH_SHORT).show();
				showHint = true;
			}
		} else if (editType == 2) {
			if (getYear < Integer.parseInt(beginTimes[0])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "月份不能大于当前月份", Toast.LENGTH_SHORT).show();
				showHint = true;
				return showHint;
			} else if (getYear == Integer.parseInt(beginTimes[0]) && getMonth < Integer.parseInt(beginTimes[1])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "月份不能大于当前月份", Toast.LENGTH_SHORT).show();
				showHint = true;
				return showHint;
			}
		} else if (editType == 3) {
			if (getYear < Integer.parseInt(beginTimes[0])) {
				Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "季度不能大于当前季度", Toast.LENGTH_SHORT).show();
				showHint = true;
				return showHint;
			} else if (getYear == Integer.parseInt(beginTimes[0])) {
				// The current quarter comes from today's month, so month 8 gives 3. The check
				// below then turns beginDate 'yyyy-07-01' into (7 + 2) / 3 = 3, which is not past
				// 3 and passes, while 'yyyy-10-01' gives 4 and is refused.
				int currentQuarter = 0;
				if (getMonth == 1 || getMonth == 2 || getMonth == 3) {
					currentQuarter = 1;
				} else if (getMonth == 4 || getMonth == 5 || getMonth == 6) {
					currentQuarter = 2;
				} else if (getMonth == 7 || getMonth == 8 || getMonth == 9) {
					currentQuarter = 3;
				} else if (getMonth == 10 || getMonth == 11 || getMonth == 12) {
					currentQuarter = 4;
				}


				if (Integer.parseInt(beginTimes[0]) == 1 || Integer.parseInt(beginTimes[0]) == 2 || Integer.parseInt(beginTimes[0]) == 3) {
				} else if (Integer.parseInt(beginTimes[0]) == 4 || Integer.parseInt(beginTimes[0]) == 5 || Integer.parseInt(beginTimes[0]) == 6) {
				} else if (Integer.parseInt(beginTimes[0]) == 7 || Integer.parseInt(beginTimes[0]) == 8 || Integer.parseInt(beginTimes[0]) == 9) {
				} else if (Integer.parseInt(beginTimes[0]) == 10 || Integer.parseInt(beginTimes[0]) == 11 || Integer.parseInt(beginTimes[0]) == 12) {
				}
				// Within the current year, the quarter is read from beginDate's month (a restored
				// draft has no quarter wheel yet).
				if ((Integer.parseInt(beginTimes[1]) + 2) / 3 > currentQuarter) {

					Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "季度不能大于当前季度", Toast.LENGTH_SHORT).show();
					showHint = true;
					return showHint;
				}

			}

		}
		return showHint;
	}

	/**
	 * Stops with the overlay hidden when validateDate refuses the period. Otherwise it shows the
	 * overlay again and builds the form: fixed pvrtRegnCode, ht and projPrgssPcnt values,
	 * stndbkTypeCd 01 to 04 for editType 0 to 3, and each optional field only when non-empty.
	 * Results come back through submitHandler: 603 without network, 601 on a request error, and
	 * 600 or 601 from handleSubmitResponse.
	 */
	public void submitReport() {

		if (validateDate()) {
			hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
		} else {

			showLoading(LedgerEditDailyWeeklyMonthlyActivity.this, "正在提交");
			RequestParams params = new RequestParams(ApiUrls.saveStandingbookUrl);

			params.addParameter("pvrtRegnCode", "0000");
			if (editType == 0) {
				params.addParameter("stndbkTypeCd", "01");
			} else if (editType == 1) {
				params.addParameter("stndbkTypeCd", "02");
			} else if (editType == 2) {
				params.addParameter("stndbkTypeCd", "03");
			} else if (editType == 3) {
				params.addParameter("stndbkTypeCd", "04");
			}

			params.addParameter("ht", "80");
			params.addParameter("projPrgssPcnt", "100");
			RecordDao.getInstance(LedgerEditDailyWeeklyMonthlyActivity.this).getLedger(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "phonenumber"), editType);
			if (!TextUtils.isEmpty(objectId)) {
				params.addParameter("rltObjId", objectId);
			}


			if (!TextUtils.isEmpty(projectId)) {
				params.addParameter("rltProjId", projectId);
			}
			if (!TextUtils.isEmpty(beginDate)) {
				params.addParameter("stndbkBgnDate", beginDate);
			}
			if (!TextUtils.isEmpty(finishDate)) {
				params.addParameter("stndbkFinishDate", finishDate);
			}
			params.addParameter("thisPrFiWorkDesc", finishEdit.getText().toString().trim());

			if (!TextUtils.isEmpty(undoneEdit.getText().toString().trim())) {
				params.addParameter("nextPrWorkPlDesc", undoneEdit.getText().toString().trim());
			}

			if (!TextUtils.isEmpty(resourceEdit.getText().toString().trim())) {
				params.addParameter("needCncrtRsDesc", resourceEdit.getText().toString().trim());
			}

			if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
				params.addParameter("stndbkRmk", remarkEdit.getText().toString().trim());
			}

			// Location values come from the preferences LocationCallback writes, so they are sent
			// only after a location result has stored them.
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "lon"))) {
				params.addParameter("lngt", PreferenceUtils.getEncryptedString(this, "lon"));
			}
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "lat"))) {
				params.addParameter("lat", PreferenceUtils.getEncryptedString(this, "lat"));
			}
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(this, "adrresss"))) {
				params.addParameter("dtldAddr", PreferenceUtils.getEncryptedString(this, "adrresss"));
			}

			// Receivers are sent as the stored per-type JSON string, unchanged.
			if (editType == 0) {
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"daily_receive_person_params"))) {
					params.addParameter("stndbkRcvInfo", PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_receive_person_params"));
				}
			} else if (editType == 1) {
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"week_receive_person_params"))) {
					params.addParameter("stndbkRcvInfo", PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_receive_person_params"));
				}
			} else if (editType == 2) {
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"month_receive_person_params"))) {
					params.addParameter("stndbkRcvInfo", PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_receive_person_params"));
				}
			} else if (editType == 3) {
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"square_receive_person_params"))) {
					params.addParameter("stndbkRcvInfo", PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_receive_person_params"));
				}
			}

			// Pictures are read from the per-type image preference, not from imageList, and
			// re-encoded by toPicInfoJson. An empty preference means no stndbkPicInfo is sent.
			if (editType == 0) {
				List<ImageBean> reportPicList = new ArrayList<ImageBean>();
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"daily_image_list"))) {
					reportPicList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_image_list"));
					params.addParameter("stndbkPicInfo", CommonUtils.toPicInfoJson(reportPicList));
				}

			} else if (editType == 1) {
				List<ImageBean> reportPicList = new ArrayList<ImageBean>();
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"week_image_list"))) {
					reportPicList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_image_list"));
					params.addParameter("stndbkPicInfo", CommonUtils.toPicInfoJson(reportPicList));
				}
			} else if (editType == 2) {
				List<ImageBean> reportPicList = new ArrayList<ImageBean>();
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"month_image_list"))) {
					reportPicList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_image_list"));
					params.addParameter("stndbkPicInfo", CommonUtils.toPicInfoJson(reportPicList));
				}
			} else if (editType == 3) {
				List<ImageBean> reportPicList = new ArrayList<ImageBean>();
				if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"square_image_list"))) {
					reportPicList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_image_list"));
					params.addParameter("stndbkPicInfo", CommonUtils.toPicInfoJson(reportPicList));
				}
			}
			// Network is checked only after the form is built. Without a network the request is
			// skipped and 603 shows the toast and hides the overlay.
			if (!CommonUtils.isNetworkAvailable(LedgerEditDailyWeeklyMonthlyActivity.this)) {
				submitHandler.obtainMessage(603).sendToTarget();
			} else {
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						handleSubmitResponse(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Logger.log("失败原因:" + ex.getMessage());
						submitHandler.obtainMessage(601).sendToTarget();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {

					}
				});
			}
		}
	}


	/**
	 * Posts 600 only when returnCode is '0' and returnMessage is empty. Any other reply posts 601,
	 * and so does text that is not JSON, which the JSONObject parse rejects before Gson runs. A
	 * reply without returnCode leaves it null, the equals call throws, and the catch also posts
	 * 601.
	 */
	public void handleSubmitResponse(String json) {
		try {
			JSONObject jsonRoot = new JSONObject(json);
			ResultBean result = new ResultBean();
			Gson gson = new Gson();
			result = gson.fromJson(json, ResultBean.class);
			boolean success = result.getReturnCode().equals("0");
			if (TextUtils.isEmpty(result.getReturnMessage()) & success) {
				submitHandler.obtainMessage(600).sendToTarget();
			} else {
				submitHandler.obtainMessage(601).sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
			submitHandler.obtainMessage(601).sendToTarget();
		}
	}

	/**
	 * Called only after a successful submit. It deletes the draft record for this phone and type
	 * and blanks every per-type preference for receivers, images, object, project, period and
	 * texts, so the next opening of this report type starts empty.
	 */
	private void clearDraftPrefs() {
		RecordDao.getInstance(this).deleteLedger(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "phonenumber"), editType);

		if (editType == 0) {
			PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_receive_person_params", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "week_receive_person_params", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "month_receive_person_params", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "square_receive_person_params", "");
		}

		if (editType == 0) {
			PreferenceUtils.putEncryptedString(this, "daily_image_list", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(this, "week_image_list", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(this, "month_image_list", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(this, "square_image_list", "");
		}

		// 对象
		if (editType == 0) {
			PreferenceUtils.putEncryptedString(this, "daily_object_id", "");
			PreferenceUtils.putEncryptedString(this, "daily_object_name", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(this, "week_object_id", "");
			PreferenceUtils.putEncryptedString(this, "week_object_name", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(this, "month_object_id", "");
			PreferenceUtils.putEncryptedString(this, "month_object_name", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(this, "square_object_id", "");
			PreferenceUtils.putEncryptedString(this, "square_object_name", "");
		}
		// 项目
		if (editType == 0) {
			PreferenceUtils.putEncryptedString(this, "daily_project_id", "");
			PreferenceUtils.putEncryptedString(this, "daily_project_name", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(this, "week_project_id", "");
			PreferenceUtils.putEncryptedString(this, "week_project_name", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(this, "month_project_id", "");
			PreferenceUtils.putEncryptedString(this, "month_project_name", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(this, "square_project_id", "");
			PreferenceUtils.putEncryptedString(this, "square_project_name", "");
		}

		// 时间
		if (editType == 0) {
			PreferenceUtils.putEncryptedString(this, "daily_time", "");
			PreferenceUtils.putEncryptedString(this, "daily_stime_params", "");
			PreferenceUtils.putEncryptedString(this, "daily_etime_params", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(this, "week_time", "");
			PreferenceUtils.putEncryptedString(this, "week_day", "");
			PreferenceUtils.putEncryptedString(this, "week_stime_params", "");
			PreferenceUtils.putEncryptedString(this, "week_etime_params", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(this, "month_time", "");
			PreferenceUtils.putEncryptedString(this, "month_stime_params", "");
			PreferenceUtils.putEncryptedString(this, "month_etime_params", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(this, "square_time", "");
			PreferenceUtils.putEncryptedString(this, "square_stime_params", "");
			PreferenceUtils.putEncryptedString(this, "square_etime_params", "");
		}

		//完成工作，未完成工作，资料需求，备注，保存时间
		if (editType == 0) {
			PreferenceUtils.putEncryptedString(this, "daily_done", "");
			PreferenceUtils.putEncryptedString(this, "daily_nodone", "");
			PreferenceUtils.putEncryptedString(this, "daily_resource", "");
			PreferenceUtils.putEncryptedString(this, "daily_remark", "");
			PreferenceUtils.putEncryptedString(this, "daily_save_time", "");
		} else if (editType == 1) {
			PreferenceUtils.putEncryptedString(this, "week_done", "");
			PreferenceUtils.putEncryptedString(this, "week_nodone", "");
			PreferenceUtils.putEncryptedString(this, "week_resource", "");
			PreferenceUtils.putEncryptedString(this, "week_remark", "");
			PreferenceUtils.putEncryptedString(this, "week_save_time", "");
		} else if (editType == 2) {
			PreferenceUtils.putEncryptedString(this, "month_done", "");
			PreferenceUtils.putEncryptedString(this, "month_nodone", "");
			PreferenceUtils.putEncryptedString(this, "month_resource", "");
			PreferenceUtils.putEncryptedString(this, "month_remark", "");
			PreferenceUtils.putEncryptedString(this, "month_save_time", "");
		} else if (editType == 3) {
			PreferenceUtils.putEncryptedString(this, "square_done", "");
			PreferenceUtils.putEncryptedString(this, "square_nodone", "");
			PreferenceUtils.putEncryptedString(this, "square_resource", "");
			PreferenceUtils.putEncryptedString(this, "square_remark", "");
			PreferenceUtils.putEncryptedString(this, "square_save_time", "");
		}
	}

	/**
	 * Handler() with no looper binds to the thread that builds the activity, so these cases run on
	 * the main thread. 600 follows a stored upload, 601 an upload error and 603 a missing network;
	 * each hides the overlay.
	 */
	private Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 600:
					reloadImageList();
					// reloadImageList creates a new list object, so the adapter's images field is
					// pointed at it before notifying.
					imageAdapter.images = imageList;
					imageAdapter.notifyDataSetChanged();
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				case 601:
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				case 602:
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				case 603:
					Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * 600 resets the picked flags, clears the draft and its preferences, and closes the screen.
	 * 601 reports failure and keeps the form for another try, and 603 reports that there is no
	 * network.
	 */
	private Handler submitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 600:
					dailyDatePicked = false;
					monthPicked = false;
					weekPicked = false;

					// The flags are cleared first so that no later picker keeps the submitted
					// period.
					Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					clearDraftPrefs();
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					LedgerEditDailyWeeklyMonthlyActivity.this.finish();
					break;
				case 601:
					Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
			
				case 602:
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				case 603:
					Toast.makeText(LedgerEditDailyWeeklyMonthlyActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
					hideLoading(LedgerEditDailyWeeklyMonthlyActivity.this);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Registers locationCallback and starts the Baidu client with address lookup, GPS and bd09ll
	 * coordinates. The option object is passed again after the later settings so the client
	 * receives them too. onDestroy unregisters the callback and stops the client.
	 */
	public void startLocation() {
		locationClient = new LocationClient(this.getApplicationContext()); // 实例化LocationClient类
		locationClient.registerLocationListener(locationCallback);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true); // 返回具体的地址信息描述
		option.setAddrType("all");
		locationClient.setLocOption(option);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 百度经纬度坐标系
		option.setScanSpan(100);
		locationClient.setLocOption(option);
		locationClient.start(); // 开启定位
		locationClient.requestLocation(); // 发起定位
	}

	/**
	 * The request code and result code together pick the branch. The gallery picker and the
	 * receiver screen share request 3 and are told apart by result 2 or 6. The object and project
	 * selectors answer with result 1 and the extras name and id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && resultCode == 1) {
			objectName = data.getStringExtra("name");
			objectId = data.getStringExtra("id");
			objectText.setText(objectName);
			if (!TextUtils.isEmpty(objectName)) {
				clearObjectBtn.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1 && resultCode == 1) {
			projectId = data.getStringExtra("id");
			projectName = data.getStringExtra("name");
			projectText.setText(projectName);
			if (!TextUtils.isEmpty(projectName)) {
				clearProjectBtn.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 3 && resultCode == 2) {
			reloadImageList();
			imageAdapter.images = imageList;
			imageAdapter.notifyDataSetChanged();
			if (photoPopup != null) {
				photoPopup.dismiss();
			}
		} else if (requestCode == photoRequestCode) {
			// Camera photos are handled only while fewer than 6 images are attached and the camera
			// returned RESULT_OK. The file is decoded through decodeScaledBitmap with 300 and 300
			// and written back over itself before encoding, so the upload reads the scaled image.
			if (imageList.size() < 6 && resultCode == Activity.RESULT_OK) {
				if (!TextUtils.isEmpty(photoPath)) {
					thumbnail = CommonUtils.decodeScaledBitmap(photoPath, 300, 300);
					saveBitmap(photoPath, thumbnail);
					uploadImage(ImageEncoder.encodeToBase64(photoPath), photoPath);
				}
			}
		} else if (requestCode == 5 && resultCode == 7) {
			reloadImageList();
			imageAdapter.images = imageList;
			imageAdapter.notifyDataSetChanged();

		} else if (requestCode == 3 && resultCode == 6) {
			loadReceivers();
		}

	}

	/**
	 * Shows the receivers stored in the per-type preference. An empty preference leaves
	 * receiverText and receivers as they were. The log line always reads the daily key, whatever
	 * the type.
	 */
	private void loadReceivers() {
		Log.d("hello", "" + PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
				"daily_receive_person_params"));
		if (editType == 0) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"daily_receive_person_params"))) {
				receivers = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"daily_receive_person_params"));
				showReceivers(receivers);
			}
		} else if (editType == 1) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"week_receive_person_params"))) {
				receivers = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"week_receive_person_params"));
				showReceivers(receivers);
			}
		} else if (editType == 2) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"month_receive_person_params"))) {
				receivers = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"month_receive_person_params"));
				showReceivers(receivers);
			}
		} else if (editType == 3) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"square_receive_person_params"))) {
				receivers = CommonUtils.parseReceiverList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"square_receive_person_params"));
				showReceivers(receivers);
			}
		}
	}

	/**
	 * Last list parsed by loadReceivers.
	 */
	private List<Workmessagesavebean> receivers = new ArrayList<Workmessagesavebean>();

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);

	}

	private void showReceivers(List<Workmessagesavebean> list) {
		receiverNames = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			receiverNames.append("@" + list.get(i).acct_nm + "  ");
		}
		receiverText.setText(receiverNames.toString());
		Log.d("hello", "list" + list.size());
		Log.d("hello", "list" + receiverNames.toString());
		if (!TextUtils.isEmpty(receiverNames.toString())) {
			clearContactBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores each location result in preferences for submitReport: lat and lon as text, and
	 * adrresss from the result's address only for GPS or network results, or empty otherwise. The
	 * address view changes only when the stored address is non-empty, so it keeps the last one
	 * shown.
	 */
	public class LocationCallback implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result shows a toast and keeps the earlier preferences.
			if (location == null) {
				Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
				return;
			}
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			PreferenceUtils.putEncryptedString(getApplicationContext(),
					"lat", "" + latitude);
			PreferenceUtils.putEncryptedString(getApplicationContext(),
					"lon", "" + longitude);

			String address = "";
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				address = location.getAddress().address;
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				address = location.getAddress().address;
			}
			PreferenceUtils.putEncryptedString(getApplicationContext(),
					"adrresss", address);

			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(getApplicationContext(),
					"adrresss"))) {
				addressText.setText(PreferenceUtils.getEncryptedString(getApplicationContext(),
						"adrresss"));
			}
		}

		public void handleLocation(BDLocation location) {

		}
	}

	/**
	 * Sends element 0 of the encoder's array as data and element 1 as length. Without a network it
	 * posts 603, and on error 601. A reply goes, with the local path, to handleUploadResponse.
	 */
	public void uploadImage(String[] imgInfos, final String path) {
		RequestParams params = new RequestParams(ApiUrls.uploadImgUrl);
		params.addParameter("data", imgInfos[0]);
		params.addParameter("length", imgInfos[1]);
		if (!CommonUtils.isNetworkAvailable(LedgerEditDailyWeeklyMonthlyActivity.this)) {
			imageHandler.obtainMessage(603).sendToTarget();
		} else {
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.d("hello", result);
					handleUploadResponse(result, path);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Logger.log("失败原因:" + ex.getMessage());
					imageHandler.obtainMessage(601).sendToTarget();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	/**
	 * An upload counts as successful when returnCode is '1' and the reply has a bean object; its
	 * contaxtPath, smallImgName and bigImgName become an ImageBean along with the local path. The
	 * list is re-read from the per-type preference, appended to and written back, then 600 makes
	 * the grid reload from there. Any other reply or an exception sends no message.
	 */
	public void handleUploadResponse(String records, String path) {
		try {
			Logger.logTagged("LedgerMyReceptAndSendListAcrivity", "parse==" + records);
			JSONObject jsonRoot = new JSONObject(records);
			ResultBean result = new ResultBean();
			Gson gson = new Gson();
			result = gson.fromJson(records, ResultBean.class);
			boolean success = result.getReturnCode().equals("1");
			if (success && jsonRoot.has("bean")) {
				JSONObject json = new JSONObject(jsonRoot.getString("bean"));
				ImageBean bean = new ImageBean();
				bean.setContaxtPath((String) json.get("contaxtPath"));
				bean.setSmallImgName((String) json.get("smallImgName"));
				bean.setBigImgName((String) json.get("bigImgName"));
				bean.setNativepath(path);

				imageList = new ArrayList<ImageBean>();
				if (editType == 0) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"))) {
						imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"));
					}
					imageList.add(bean);
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"daily_image_list", CommonUtils.toImageListJson(imageList));
				} else if (editType == 1) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_image_list"))) {
						imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"week_image_list"));
					}
					imageList.add(bean);
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"week_image_list", CommonUtils.toImageListJson(imageList));
				} else if (editType == 2) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_image_list"))) {
						imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"month_image_list"));
					}
					imageList.add(bean);
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"month_image_list", CommonUtils.toImageListJson(imageList));
				} else if (editType == 3) {
					if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_image_list"))) {
						imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
								"square_image_list"));
					}
					imageList.add(bean);
					PreferenceUtils.putEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
							"square_image_list", CommonUtils.toImageListJson(imageList));
				}

				imageHandler.obtainMessage(600).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces imageList with a fresh parse of the per-type preference, or with a new empty list
	 * when the preference is empty. The adapter's images field has to be pointed at the new list,
	 * as the result and upload paths do.
	 */
	public void reloadImageList() {
		if (editType == 0) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "daily_image_list"));
			} else {
				imageList = new ArrayList<ImageBean>();
			}
		} else if (editType == 1) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "week_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "week_image_list"));
			} else {
				imageList = new ArrayList<ImageBean>();
			}
		} else if (editType == 2) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "month_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "month_image_list"));
			} else {
				imageList = new ArrayList<ImageBean>();
			}
		} else if (editType == 3) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "square_image_list"))) {
				imageList = CommonUtils.parseImageList(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this, "square_image_list"));
			} else {
				imageList = new ArrayList<ImageBean>();
			}
		}
	}

	/**
	 * Writes the form as one EditLedgerBean: deleteLedger runs with the same phone and type before
	 * saveLedger, and fillFromDatabase reads back by that pair. When displayDate is set, it
	 * derives beginDate and finishDate as computeDateRange does and stores the period in the
	 * per-type _time, _stime_params and _etime_params preferences. With no period the bean gets no
	 * date.
	 */
	public void saveDraft() {
		EditLedgerBean reportSaveBean = new EditLedgerBean();
		if (!TextUtils.isEmpty(displayDate)) {
			reportSaveBean.setDate(displayDate);

			if (editType == 0) {
				beginDate = displayDate.replace("年", "-");
				beginDate = beginDate.replace("月", "-");
				beginDate = beginDate.replace("日", "");
				finishDate = beginDate;
				finishDate = finishDate.split(" ")[0];
				PreferenceUtils.putEncryptedString(this, "daily_time", displayDate);
				PreferenceUtils.putEncryptedString(this, "daily_stime_params", beginDate);
				PreferenceUtils.putEncryptedString(this, "daily_etime_params", finishDate);
			} else if (editType == 1) {
				int pos = displayDate.indexOf("-");
				beginDate = displayDate.substring(0, pos);
				beginDate = beginDate.replace("年", "-");
				beginDate = beginDate.replace("月", "-");
				beginDate = beginDate.replace("日", "");

				finishDate = displayDate.substring(pos + 1);
				finishDate = finishDate.replace("年", "-");
				finishDate = finishDate.replace("月", "-");
				finishDate = finishDate.replace("日", "");

				PreferenceUtils.putEncryptedString(this, "week_time", displayDate);
				PreferenceUtils.putEncryptedString(this, "week_day", weekDate);
				PreferenceUtils.putEncryptedString(this, "week_stime_params", beginDate);
				PreferenceUtils.putEncryptedString(this, "week_etime_params", finishDate);
			} else if (editType == 2) {
				beginDate = displayDate.replace("年", "-");
				beginDate = beginDate.replace("月", "");
				finishDate = beginDate;

				PreferenceUtils.putEncryptedString(this, "month_time", displayDate);
				PreferenceUtils.putEncryptedString(this, "month_stime_params", beginDate);
				PreferenceUtils.putEncryptedString(this, "month_etime_params", finishDate);
			} else if (editType == 3) {
				String year = displayDate.substring(0, 4);
				String quarter = displayDate.substring(6, 7);

				if (quarter.equals("1")) {
					beginDate = year + "-01" + "-01";
					finishDate = year + "-03" + "-31";
				} else if (quarter.equals("2")) {
					beginDate = year + "-04" + "-01";
					finishDate = year + "-06" + "-30";
				} else if (quarter.equals("3")) {
					beginDate = year + "-07" + "-01";
					finishDate = year + "-09" + "-30";
				} else if (quarter.equals("4")) {
					beginDate = year + "-10" + "-01";
					finishDate = year + "-12" + "-31";
				}

				PreferenceUtils.putEncryptedString(this, "square_time", displayDate);
				PreferenceUtils.putEncryptedString(this, "square_stime_params", beginDate);
				PreferenceUtils.putEncryptedString(this, "square_etime_params", finishDate);
			}

		}

		// The save time is HH:mm only; fillFromDatabase later shows it as the last-saved label.
		String saveTimeString = getCurrentTime();

		reportSaveBean.setPhone(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
				"phonenumber"));
		reportSaveBean.setFinishWork(finishEdit.getText().toString().trim());
		reportSaveBean.setUnFinishWork(undoneEdit.getText().toString().trim());
		reportSaveBean.setResouce(resourceEdit.getText().toString().trim());
		reportSaveBean.setRemark(remarkEdit.getText().toString().trim());
		reportSaveBean.setDuixiang(objectName);
		reportSaveBean.setDuixiangid(objectId);
		// Receiver names are stored only when set, and receiver ids come from the per-type
		// preference.
		if (receiverNames != null) {
			reportSaveBean.setJieshouren(receiverNames.toString());
		}
		if (editType == 0) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"daily_receive_person_params"))) {
				reportSaveBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"daily_receive_person_params"));
			}
		} else if (editType == 1) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"week_receive_person_params"))) {
				reportSaveBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"week_receive_person_params"));
			}
		} else if (editType == 2) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"month_receive_person_params"))) {
				reportSaveBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"month_receive_person_params"));
			}
		} else if (editType == 3) {
			if (!TextUtils.isEmpty(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
					"square_receive_person_params"))) {
				reportSaveBean.setJieshourenid(PreferenceUtils.getEncryptedString(LedgerEditDailyWeeklyMonthlyActivity.this,
						"square_receive_person_params"));
			}
		}
		reportSaveBean.setXiangmuid(projectId);
		reportSaveBean.setXiangmu(projectName);
		reportSaveBean.setUpdateDate(saveTimeString);
		reportSaveBean.setType(editType);

		RecordDao.getInstance(this).deleteLedger(reportSaveBean.getPhone(), editType);
		RecordDao.getInstance(this).saveLedger(reportSaveBean);
	}

	public String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date now = new Date();
		return formatter.format(now);
	}

	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date now = new Date();
		return formatter.format(now);
	}

	/**
	 * Unregisters the callback and stops the client started by startLocation, so no location
	 * results arrive after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationCallback);
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The back key saves a draft and closes the screen. For a weekly report with both a period and
	 * weekDate, the week is first rebuilt from weekDate ('yyyy-M-d', month made zero-based)
	 * through adjustWeekStart, so the saved period is the Monday-to-Sunday range containing that
	 * day.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (editType == 1) {

				if (!TextUtils.isEmpty(displayDate) && !TextUtils.isEmpty(weekDate)) {
					String week[] = weekDate.split("-");
					selectedYear = Integer.parseInt(week[0]);
					selectedMonthIndex = Integer.parseInt(week[1]) - 1;
					selectedDay = Integer.parseInt(week[2]);
					adjustWeekStart();
				}
			}
			saveDraft();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
