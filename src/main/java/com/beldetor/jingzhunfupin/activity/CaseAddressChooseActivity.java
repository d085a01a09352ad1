/*
 * Lets the user pick a province and, optionally, a city, then writes the choice into the
 * PersonDataBean singleton and closes. onCreate shows the saved choice and loads the address
 * arrays. Tapping the address row builds a full-screen popup with two wheels fed from RecordDao.
 * When the province wheel stops scrolling, its listener rebuilds the city array and its adapter
 * for that province, with a "请选择" placeholder at index 0. wheelProvince and wheelCity hold the
 * pending selection. nowProvince and nowCity hold the committed one, which the back key, the back
 * button and the confirm button write out.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.data.RecordDao;

import java.util.ArrayList;

public class CaseAddressChooseActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView titleBackButton;
	private LinearLayout allLayout;
	private LinearLayout addressLayout;
	private TextView addressText;
	 /**
	  * wv is the province wheel and wv2 the city wheel; wv3 exists in the popup layout but is
	  * hidden, so only two levels are offered.
	  */
	 private WheelView wv,wv2,wv3;
	 private ArrayWheelAdapter adapter, adapter2;
	 /**
	  * nowProvince and nowCity are the committed choice written to PersonDataBean on exit;
	  * wheelProvince and wheelCity track what the wheels currently point at and are copied over
	  * only on confirm.
	  */
	 private City nowProvince;
	 private City wheelProvince;
	 
	 private City nowCity;
	 private City wheelCity;

	/**
	 * Province wheel listener: it rebuilds the city wheel only when scrolling finishes, not on
	 * every intermediate item change.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// While scrolling, the pending province falls back to the first entry until
			// onScrollingFinished reads the real index.
			wheelProvince = temProvince[0];
			
		} 

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The settled index maps directly into temProvince, e.g. index 3 selects
			// temProvince[3], since the province array has no placeholder.
			int iii = wv.getCurrentItem();
			wheelProvince = temProvince[iii];
			ArrayList<City> cityList = RecordDao.getInstance(CaseAddressChooseActivity.this)
					.getCitiesByCode(wheelProvince.getCityCode());
			wv2.setCyclic(false);
		
			// One extra slot holds the placeholder, so 12 cities give 13 entries with the real
			// cities at indexes 1 to 12.
			temCity = new City[cityList.size() + 1];
			City city0 = new City();
			city0.setCityCode("0");
			city0.setCityName("请选择");
			temCity[0] = city0;
			for (int i = 0; i < cityList.size(); i++) {
				temCity[i + 1] = cityList.get(i);
			}
			// The city selection is reset to the placeholder so that a city of the previously
			// chosen province cannot stay pending.
			wheelCity = temCity[0];
			
			adapter2 = new ArrayWheelAdapter<City>(CaseAddressChooseActivity.this,
					temCity,1);
			wv2.setViewAdapter(adapter2);
			wv2.setCurrentItem(0);
		}

	};


	/**
	 * City wheel listener: keeps wheelCity in step with whatever index the city wheel settles on.
	 */
	OnWheelChangedListener listener2 = new OnWheelChangedListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelCity = temCity[0];
			
		} 

		@Override
		public void onScrollingFinished(WheelView wheel) {

			int iii = wv2.getCurrentItem();
			wheelCity = temCity[iii];
			
		}

	};

	@Override
	protected void initView() {
		
	}

	@Override
	protected void handleResponse(String response) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_case_address);
		titleBackButton = (ImageView) findViewById(R.id.case_title_back);
		titleBackButton.setOnClickListener(this);
		allLayout = (LinearLayout) findViewById(R.id.case_ll_all);
		allLayout.setOnClickListener(this);

		
		addressLayout = (LinearLayout) findViewById(R.id.case_ll_address);
		addressLayout.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.case_text_address);
		// The saved province and city are copied only when set, so nowProvince and nowCity stay
		// null for a first visit.
		if (PersonDataBean.getInstance().getProvince() != null) {
			nowProvince = PersonDataBean.getInstance().getProvince();
		}
		if (PersonDataBean.getInstance().getCity() != null) {
			nowCity = PersonDataBean.getInstance().getCity();
		}
		if (PersonDataBean.getInstance().getProvince() != null) {
				// A placeholder city means only the province was chosen, so the row shows the
				// province name alone.
				if(PersonDataBean.getInstance().getCity().getCityName().equals("请选择")){
					addressText.setText(PersonDataBean
					.getInstance().getProvince().getCityName());
				}else {
					addressText.setText(PersonDataBean
					.getInstance().getProvince().getCityName()+"  "+PersonDataBean
					.getInstance().getCity().getCityName());
				}
		}
		
		// The arrays are filled here as well as in showCityPopup, which reloads them each time the
		// popup opens.
		loadAddressData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.case_title_back:
			// The back button re-saves the choice held on entry, or the one just confirmed, so
			// leaving does not discard it.
			PersonDataBean.getInstance().setProvince(nowProvince);
			PersonDataBean.getInstance().setCity(nowCity);
			finish();
			break;
		case R.id.case_ll_all:
			// Choosing "all" clears both levels to null in the singleton before closing.
			nowProvince=null;
			nowCity=null;
			PersonDataBean.getInstance().setProvince(nowProvince);
			PersonDataBean.getInstance().setCity(nowCity);
			finish();
			break;
		case R.id.case_ll_address:
			// showCityPopup always creates a new PopupWindow, so the old reference is dropped and
			// the wheels restart at the first province.
			if (popupWindow != null) {
				popupWindow = null;
			}
			showCityPopup();
			// showAtLocation must come after showCityPopup because that call is what assigns
			// popupWindow.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		PersonDataBean.getInstance().setProvince(nowProvince);
		PersonDataBean.getInstance().setCity(nowCity);
		finish();
		
	}
	 // 保存地址数组
    private City[] temProvince = new City[]{};
    private City[] temCity = new City[]{};
	/**
	 * Builds temProvince from all provinces and temCity for the first province, and points both
	 * pending selections at index 0.
	 */
	private void loadAddressData() {
		ArrayList<City> provinceList = RecordDao.getInstance(this)
				.getProvinces();
		// Requires at least one province: get(0) on an empty list throws
		// IndexOutOfBoundsException.
		wheelProvince = provinceList.get(0);
		temProvince = new City[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			temProvince[i] = provinceList.get(i);
		}

		ArrayList<City> cityList = RecordDao.getInstance(this)
				.getCitiesByCode(temProvince[0].getCityCode());
		temCity = new City[cityList.size() + 1];
		// Like the scroll listener, this preselects the placeholder. Confirming without touching
		// the wheels therefore stores the first province alone.
		City city0 = new City();
		city0.setCityCode("0");
		city0.setCityName("请选择");
		temCity[0] = city0;
		wheelCity = temCity[0];
		for (int i = 0; i < cityList.size(); i++) {
			temCity[i + 1] = cityList.get(i);
		}
	}


	//pop相关
    private PopupWindow popupWindow;
	
	 /**
	  * Reloading first means each opening starts from the first province with the placeholder
	  * city, whatever was chosen before.
	  */
	 private void showCityPopup() {
		 loadAddressData();
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 View view=inflater.inflate(R.layout.pop_city, null, true);
		 TextView cancel=(TextView) view.findViewById(R.id.cancel_textview);
		 TextView sure=(TextView) view.findViewById(R.id.sure_textview);
		

		 wv = (WheelView) view.findViewById(R.id.wheel);
		 wv2 = (WheelView) view.findViewById(R.id.wheel2);
		 wv3 = (WheelView) view.findViewById(R.id.wheel3);
		 wv3.setVisibility(View.GONE);

			adapter = new ArrayWheelAdapter<City>(this,
					temProvince, 1);
			wv.setViewAdapter(adapter);
			wv.setCyclic(false);
			wv.addScrollingListener(listener);
			// Seven rows are visible per wheel; neither wheel wraps around.
			wv.setVisibleItems(7);
			wv.setCurrentItem(0);
			
			adapter2 = new ArrayWheelAdapter<City>(CaseAddressChooseActivity.this,
					temCity,1);
			wv2.setViewAdapter(adapter2);
			wv2.setCyclic(false);
			wv2.addScrollingListener(listener2);
			wv2.setVisibleItems(7);
			wv2.setCurrentItem(0);
		 
		 // The popup covers the full display width and height.
		 popupWindow=new PopupWindow(view,wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight());
    	//点击窗内可以响应其他时间
    	popupWindow.setFocusable(true);
    	//点击窗口外可以取消
    	 popupWindow.setOutsideTouchable(true);
    	 
    	//背景图片
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	 
    	
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow!=null) {
					
					 // The placeholder is recognised by its name, so only the province name is
					 // shown and the placeholder City object is stored as the city.
					 if(wheelCity.getCityName().equals("请选择")){
						addressText.setText(wheelProvince.getCityName()); 
					}else {
						addressText.setText(wheelProvince.getCityName()+" "+wheelCity.getCityName()); 
					}
					
					// The pending wheel values become the committed ones before they are written
					// to the singleton and the screen finishes.
					nowProvince = wheelProvince;
					nowCity = wheelCity;
		            popupWindow.dismiss();
		            
					PersonDataBean.getInstance().setProvince(nowProvince);
					PersonDataBean.getInstance().setCity(nowCity);
					finish();
				}
			}
		});
		// Cancel only dismisses the popup; the pending wheel values are not copied into
		// nowProvince or nowCity.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (popupWindow!=null) {
		            popupWindow.dismiss();
				}
			}
		});
	 }
}
