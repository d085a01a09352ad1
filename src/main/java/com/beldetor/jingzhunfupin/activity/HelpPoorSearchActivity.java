/*
 * Collects search criteria for a poverty-relief query and hands them back through static fields of
 * HelpPoorSelcetBean rather than through an Intent result. The name, address and phone fields are
 * copied when the search button is pressed, while sex, education level and region type are written
 * earlier, as the radio group or wheel pickers change. Both pickers share one full-screen popup
 * built by showPickerPopup, whose wheel is kept in the wheelView field so the scroll listeners and
 * the confirm button read the same position. search() posts whatever the bean holds to the
 * cadre-list URL and stores the raw reply back in the bean.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.utils.PickerOptions;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HelpPoorSearchActivity extends BaseActivity {
	private ImageView backButton;
	private ImageView rightButton;
	private TextView titleView;
	private TextView rightText;
	private ImageView imgTextButton;
	private Button searchButton;
	private RelativeLayout wenhuaCdLayout;
	private RelativeLayout lishuGuanxiLayout;
	private TextView wenhuaText;
	private TextView lishuGuanxiText;
	private String selectedWenhua;
	private String selectedAddress;
	private EditText nameEdit;//姓名
	private EditText addressEdit;//籍贯
	private EditText phoneEdit;//手机号码
	private RadioGroup sexGroup;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private PopupWindow popupWindow;
	private  PopupWindow pickerPopup;
	/**
	 * Caller-supplied mode from the "type" extra, copied into the bean on search; 0 when the extra
	 * is absent.
	 */
	private int lastType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_poor_search_activity);
		findViews();
		readIntentExtras();
		setListeners();
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_title);
		rightText = (TextView) findViewById(R.id.tv_right);
		imgTextButton = (ImageView) findViewById(R.id.imgbtn_text);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleView.setText("查询");
		imgTextButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		searchButton = (Button) findViewById(R.id.poor_search_btn);

		wenhuaCdLayout = (RelativeLayout) findViewById(R.id.wenhua_cd_rl);
		lishuGuanxiLayout = (RelativeLayout) findViewById(R.id.lishu_guanxi_rl);
		lishuGuanxiText = (TextView) findViewById(R.id.lishu_guanxi_tv);
		wenhuaText = (TextView) findViewById(R.id.wenhua_tv);

		lishuGuanxiText = (TextView) findViewById(R.id.lishu_guanxi_tv);
		wenhuaText = (TextView) findViewById(R.id.wenhua_tv);

		nameEdit = (EditText) findViewById(R.id.name);
		addressEdit = (EditText) findViewById(R.id.jigaun_et);
		phoneEdit = (EditText) findViewById(R.id.phone_number_ed);

		manRadio = (RadioButton) findViewById(R.id.man_rb);
		womanRadio = (RadioButton) findViewById(R.id.woman_rb);
		sexGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// This later lookup overwrites the poor_search_btn reference taken above, so setListeners
		// attaches the search handler to help_poor_search_btn.
		searchButton = (Button) findViewById(R.id.help_poor_search_btn);
	}

	private void readIntentExtras() {
		lastType = getIntent().getIntExtra("type",0);
		Logger.log("lastType"+lastType);
	}

	private void setListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Text fields are read only here, at press time, so edits made after a picker
				// choice are still captured.
				HelpPoorSelcetBean.name = nameEdit.getText().toString();
				HelpPoorSelcetBean.address = addressEdit.getText().toString();
				HelpPoorSelcetBean.phoneNumber = phoneEdit.getText().toString();
				// The flag and lastType are set before finish() so that they are already in the
				// bean by the time this screen closes.
				HelpPoorSelcetBean.isOk = true;
				HelpPoorSelcetBean.lastType = lastType;
				// finish() only schedules the close, so the log line after it still runs.
				finish();
				Logger.log("HelpPoorSelcetBean.phoneNumber"+HelpPoorSelcetBean.phoneNumber+"result1"+
				selectedWenhua+"result2"+HelpPoorSelcetBean.addressID);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		wenhuaCdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Dropping the reference is enough here because showPickerPopup always assigns a
				// new PopupWindow.
				if (null != pickerPopup) {
					pickerPopup = null;
				}
				showPickerPopup(wenhuaCdLayout, PickerOptions.educationLevels, 1);
			}
		});
		lishuGuanxiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != pickerPopup) {
					pickerPopup = null;
				}
				showPickerPopup(lishuGuanxiLayout, PickerOptions.regionTypes, 2);
			}
		});
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// The male button maps to code "1"; any other checked id, including the female
				// button, maps to "2".
				if (i == manRadio.getId()) {
					HelpPoorSelcetBean.sex = "1";
				} else {
					HelpPoorSelcetBean.sex = "2";
				}

			}
		});
	}

	/**
	 * type selects the target: 1 fills the education-level label and wenhuaId, and any other value
	 * fills the region label and addressID.
	 */
	private void showPickerPopup(View v, final String[] items, final int type) {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_progress, null, true);
		TextView cancelButton = (TextView) view.findViewById(R.id.cancel_textview);
		TextView sureButton = (TextView) view.findViewById(R.id.sure_textview);
		wheelView = (WheelView) view.findViewById(R.id.wheel);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
		wheelView.setViewAdapter(adapter);
		// Cyclic scrolling lets the wheel wrap from the last item back to the first, so every
		// index stays within items.
		wheelView.setCyclic(true);
		if (type == 1) {
			// Each call adds the listener to a newly inflated wheel, so listeners do not pile up
			// on one wheel.
			wheelView.addScrollingListener(wenhuaScrollListener);
		}
		if (type == 2) {
			wheelView.addScrollingListener(addressScrollListener);
		}
		wheelView.setVisibleItems(9);
		wheelView.setCurrentItem(0);
		// popupwindow显示
		pickerPopup = new PopupWindow(view, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		pickerPopup.setFocusable(true);
		pickerPopup.setOutsideTouchable(true);
		// A non-null background is set together with outside-touchable so that touches outside the
		// content dismiss the popup.
		pickerPopup.setBackgroundDrawable(new BitmapDrawable());
		pickerPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pickerPopup != null) {
					pickerPopup.dismiss();
					if (type == 1) {
						// The label is read from the wheel position, the same source as the id.
						selectedWenhua = items[wheelView.getCurrentItem()];
						if (selectedWenhua == null) {
							selectedWenhua ="文盲或半文盲";
						}
						wenhuaText.setText(selectedWenhua);
						// The id is the wheel index offset by 1001, so the third entry (index 2)
						// gives "1003".
						HelpPoorSelcetBean.wenhuaId = "" +(wheelView.getCurrentItem()+1001);
					} else {
						selectedAddress = items[wheelView.getCurrentItem()];
						if (selectedAddress == null) {
							selectedAddress = "中央";
						}
						lishuGuanxiText.setText(selectedAddress);
						// Same offset as wenhuaId: index 0 gives "1001".
						HelpPoorSelcetBean.addressID = "" +(wheelView.getCurrentItem()+1001);
					}
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pickerPopup != null) {
					pickerPopup.dismiss();
				}
			}
		});
	}


	/**
	 * Aliases the same array that the education picker shows, so the scroll listener and the
	 * confirm button resolve the same label for a given index.
	 */
	String[] wenhuaItems = PickerOptions.educationLevels;
	OnWheelChangedListener wenhuaScrollListener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Reads the wheelView field, not the wheel argument; the field points at the wheel of
			// the most recently opened popup.
			int position = wheelView.getCurrentItem();
			selectedWenhua = wenhuaItems[position];
		}
	};
	String[] addressItems = PickerOptions.regionTypes;
	OnWheelChangedListener addressScrollListener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int position = wheelView.getCurrentItem();
			selectedAddress = addressItems[position];
		}
	};
	/**
	 * Reassigned on every showPickerPopup call and shared by both scroll listeners and the confirm
	 * handler.
	 */
	WheelView wheelView;
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String s) {

	}

	/**
	 * Sends the criteria currently held in HelpPoorSelcetBean, with a fixed relation type "1001"
	 * and the first page of 20 rows (start 0, limit 20).
	 */
	public void search() {
		String strurl = ApiUrls.cadreListUrl;
		RequestParams params = new RequestParams(strurl);
		params.addParameter("sptpsnNm",HelpPoorSelcetBean.name);
		params.addParameter("genCd",HelpPoorSelcetBean.sex);
		params.addParameter("sptpsnAddress",HelpPoorSelcetBean.address);
		params.addParameter("cltrExtentCd",HelpPoorSelcetBean.wenhuaId);
		params.addParameter("brnchSubdnRlCd",HelpPoorSelcetBean.addressID);
		params.addParameter("telnum",HelpPoorSelcetBean.phoneNumber);
		params.addParameter("rlTypeCd","1001");
		params.addParameter("start",0);
		params.addParameter("limit",20);
		Logger.log(	"params.toString()"+params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String resault) {
				// The reply is stored unparsed; on failure only a log line is written and the bean
				// keeps its previous result.
				HelpPoorSelcetBean.resault = resault;
				Logger.log(resault);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Logger.log(throwable.getMessage());
			}
			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
			}
		});
	}

}
