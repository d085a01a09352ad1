/*
 * Builds a search form for households with a name field, an address field and a reason row whose
 * value comes from a wheel picker shown in a popup. onCreate registers the activity with
 * AppManager, then finds views, runs initData and attaches click listeners, in that order.
 * showPicker is private and can be reached from outside the class only through accessShowPicker.
 * onStart and onDestroy keep MyApplication.currentActivity pointing at the most recently started
 * activity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.utils.PickerOptions;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.AppManager;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelChangeListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;

/**
 * 类描述：待扶贫户查询
 */
public class PoorHuSearchActivity extends Activity {
    TextView reasonView;
    String reason;
    PopupWindow pickerPopup;
    /**
     * The wheel adapter is built over this array, so the order of entries here is the order shown
     * on the wheel.
     */
    String[] options = PickerOptions.reasons;
    /**
     * A single listener instance is created with the activity and added to each new WheelView that
     * showPicker builds.
     */
    WheelChangeListener wheelListener = new PickerWheelListener(this);
    /**
     * Replaced on every showPicker call, so it always refers to the wheel in the most recent
     * popup.
     */
    WheelView wheelView;
    EditText nameEdit, addressEdit;
    private ImageView textRightButton, btnRight,btnBack;
    private TextView rightTextView, titleView;
    private PopupWindow popupWindow;
    LinearLayout reasonLayout;
    private Button searchButton;

    // Lets the listener classes open the picker.
    static void accessShowPicker(PoorHuSearchActivity activity, View view) {
        activity.showPicker(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_search_activity);

        AppManager.addActivity(this);
        initViews();
        initData();
        // setListeners dereferences reasonLayout, searchButton and btnBack, so it must run after
        // initViews; called earlier it would throw NullPointerException.
        setListeners();
    }

    private void initData() {

    }

    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        textRightButton = (ImageView) findViewById(R.id.imgbtn_text);
        btnRight = (ImageView) findViewById(R.id.btn_right);

        titleView.setText("贫困户查询");
        // Both right-hand title-bar images are hidden, so this screen shows only the back button
        // and the title.
        textRightButton.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);

        nameEdit = (EditText) findViewById(R.id.poor_peoson_name_et);
        addressEdit = (EditText) findViewById(R.id.address_et);
        reasonLayout = (LinearLayout) findViewById(R.id.poor_reason_rl);
        searchButton = (Button) findViewById(R.id.poor_search_btn);
    }

    public String passThrough(String reason) {
        return reason;
    }

    private void setListeners() {
        reasonLayout.setOnClickListener(new ReasonClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        btnBack.setOnClickListener(new BackClickListener(this));
    }


    /**
     * Inflates a fresh popup layout each time, so nothing from an earlier opening is reused apart
     * from the shared options array and wheelListener.
     */
    private void showPicker(View view) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_progress, null, true);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel_textview);
        TextView sure = (TextView) popupView.findViewById(R.id.sure_textview);
        wheelView = (WheelView) popupView.findViewById(R.id.wheel);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(PoorHuSearchActivity.this, options);
        wheelView.setViewAdapter(adapter);
        // Cyclic mode wraps around, so scrolling past the last reason shows the first one again.
        wheelView.setCyclic(true);
        wheelView.addChangeListener(wheelListener);
        wheelView.setVisibleItems(9);
        // Selection starts at index 0 on every opening, so an earlier choice is not restored.
        wheelView.setCurrentItem(0);
        // Sized to the full display width and height, so the popup covers the whole screen rather
        // than wrapping its content.
        pickerPopup = new PopupWindow(popupView, manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight());
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        // A non-null background is set together with focusable and outside-touchable so the popup
        // can be dismissed by the back key or an outside touch on platform versions that need a
        // background for that.
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view only supplies the window to attach to, and the popup is centred with
        // zero offsets.
        pickerPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The confirm and cancel handlers are attached after the popup is shown, each given the
        // activity rather than the popup.
        sure.setOnClickListener(new SureClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication app = (MyApplication) MyApplication.getInstance();
        // This is overwritten on every start, so it refers to whichever activity started most
        // recently. onDestroy clears it only while it still refers to this activity.
        MyApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication app = (MyApplication) MyApplication.getInstance();
        // Checking identity first stops a later-started activity's registration from being wiped
        // when this one is destroyed.
        if (MyApplication.currentActivity == this) {
            MyApplication.currentActivity = null;
        }
    }

}
