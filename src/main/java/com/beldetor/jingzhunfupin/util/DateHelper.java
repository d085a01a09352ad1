/*
 * Shows a full-screen popup with three cyclic wheels for year (1950 up to the current year), month
 * and day, and writes the picked date as "yyyy年MM月dd日" into the TextView passed to showPicker. The
 * popup and wheels are built on the first showPicker call and reused afterwards, so later shows
 * keep the earlier wheel positions. After each scroll, scrollListener reads all three wheels,
 * rebuilds the day adapter through updateDays and stores the result in selectedDate. Confirm
 * copies selectedDate to the TextView and then calls the registered DateSelectCallback.
 */
package com.beldetor.jingzhunfupin.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.NumberWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述 :时间选择辅助类
 */
public class DateHelper {
    public Context context;
    private PopupWindow popupWindow;
    public TextView cancelView = null;
    public TextView confirmView = null;
    public String selectedDate;
    public String pendingDate;
    public int mode;
    public WheelView yearWheel, monthWheel, dayWheel;
    public DateHelper(Context context) {
        this.context = context;
    }
    public void showPicker(View v, final TextView timeTV) {

        final Calendar c = Calendar.getInstance();

        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DAY_OF_MONTH);

        long time = System.currentTimeMillis();
        // selectedDate starts as today and is then read from the wheels, so confirming without
        // scrolling returns the displayed date.
        selectedDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
        Logger.log("showWindowmSelecttime:" + selectedDate);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.work_pop_select_time, null, true
            );
            cancelView = (TextView) view.findViewById(R.id.cancel_textview);
            confirmView = (TextView) view.findViewById(R.id.sure_textview);
            yearWheel =(WheelView) view.findViewById(R.id.year);
            // Year items run from 1950 to the year at first show, so an item index equals the year
            // minus 1950. The range is fixed once the popup exists, because later shows skip this
            // block.
            NumberWheelAdapter numericWheelAdapter1 = new NumberWheelAdapter(context, 1950, curYear);
            numericWheelAdapter1.setLabel("年", 0);
            yearWheel.setViewAdapter(numericWheelAdapter1);
            yearWheel.setCyclic(true);
            yearWheel.addScrollingListener(scrollListener);
            monthWheel = (WheelView)view.findViewById( R.id.month);
            NumberWheelAdapter numericWheelAdapter2 = new NumberWheelAdapter(context,1, 12, "%02d");
            numericWheelAdapter2.setLabel("月",0);
            monthWheel.setViewAdapter(numericWheelAdapter2);
            monthWheel.setCyclic(true);
            monthWheel.addScrollingListener(scrollListener);
            // day
            dayWheel = (WheelView)view.findViewById( R.id.day);
            // Must come after dayWheel is found, because updateDays sets the adapter on it. It
            // must also come before the day item is set, so the adapter already holds 28 to 31
            // entries for the current month.
            updateDays(curYear, curMonth);
            dayWheel.setCyclic(true);
            dayWheel.addScrollingListener(scrollListener);

            yearWheel.setVisibleItems(7);
            monthWheel.setVisibleItems(7);
            dayWheel.setVisibleItems(7);

            yearWheel.setCurrentItem(curYear - 1950);
            monthWheel.setCurrentItem(curMonth  - 1);
            dayWheel.setCurrentItem(curDate - 1);
            popupWindow = new PopupWindow(view, manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight());
        }
        // Fills selectedDate from the wheels. On a reused popup the wheels still show the last
        // scrolled date, so that date replaces today.
        scrollListener.onScrollingFinished(yearWheel);

        dayWheel.setVisibility(View.VISIBLE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Both click listeners are set again on every show, so confirm writes into the TextView of
        // the latest showPicker call.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("mSelecttime:" + selectedDate);
                timeTV.setText(selectedDate);
                onDateSelectedListener.onDateSelected();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the selection. The next show reads it from the wheels.
                selectedDate = "";
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * Any year divisible by 4 counts as leap, and a month outside 1 to 12 falls to the default of
     * 30. For example, month 2 gives 29 for a year divisible by 4 and 28 otherwise.
     */
    public static int getDaysInMonth(int year, int month) {
        boolean isLeapYear = (year%4==0);

        switch(month){
            case 1: case 3: case 5:
            case 7: case 8: case 10:
            case 12:
                return 31;
            case 4: case 6: case 9:
            case 11:
                return 30;
            case 2:
                if(isLeapYear){
                    return 29;
                }else{
                    return 28;
                }
            default:
                return 30;
        }
    }

    public interface DateSelectCallback{
         void onDateSelected();
    }
    public DateSelectCallback onDateSelectedListener;
    /**
     * Ignores which wheel stopped and recomputes from all three, so one listener serves every
     * wheel. Example: with day 31 selected and month scrolled to 4, maxDay is 30, so day becomes
     * 30 and the day wheel moves to item 29.
     */
    public  OnWheelChangedListener scrollListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year = yearWheel.getCurrentItem()+1950;
            int month = monthWheel.getCurrentItem()+1;
            int day = dayWheel.getCurrentItem()+1;
            // The day count changes with month and year, so the day read before this call may
            // exceed the new maximum; it is clamped below.
            updateDays(year, month);
            int maxDay = getDaysInMonth(year, month);
            if (day > maxDay) {
                day = maxDay;
                dayWheel.setCurrentItem(day - 1);
            }
            // Month and day are zero-padded by hand so the string keeps the fixed "yyyy年MM月dd日"
            // layout that getDateBoundary slices by position.
            String yy=year+"";
            String mm=month+"";
            String dd=day+"";
            if(month < 10){
               mm= "0"+ month;
            }
            if(day < 10){
                dd="0"+day;
            }
            selectedDate = yy+"年"+mm+"月"+dd+"日";
            Logger.log("onScrollingFinished"+selectedDate);
        }
    };
    public void updateDays(int year, int month) {
        int maxDay = getDaysInMonth(year, month);
        {
            NumberWheelAdapter numericWheelAdapter;
            numericWheelAdapter = new NumberWheelAdapter(context,1, maxDay, "%02d");
            numericWheelAdapter.setLabel("日",0);
            dayWheel.setViewAdapter(numericWheelAdapter);
        }
    }
    /**
     * 返回上个月的同一天（超出该月天数时取该月最后一天）和今天的日期字符串
     */
    public static String[] getLastMonthToToday(){
        // Reads today in the same layout and cuts it at fixed positions: chars 0-4 are the year,
        // 5-7 the month and 8-10 the day, which skips the 年 and 月 separators.
        long time = System.currentTimeMillis();
        String time1 = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
        String month =time1.substring(5,7);
        String year =time1.substring(0,4);
        String day=time1.substring(8,10);
        int monthInt =Integer.parseInt(month)-1;
        int yearInt =Integer.parseInt(year);
        String month1 ="";
        // After subtracting one, months 1 to 9 are zero-padded and 10 and 11 are kept. Month 0
        // (January) wraps to 12 of the previous year.
        if(monthInt < 10&&monthInt>0){
            month1 = "0"+ monthInt;
            year = yearInt+"";
        }else if(monthInt>=10){
            month1 = ""+monthInt;
            year = yearInt+"";
        }else if(monthInt==0){
            month1="12";
            year=yearInt-1+"";
        }else{
            month1="";
            year="";
        }
        // The day is clamped to the previous month's length. For example, day 31 after a 30-day
        // month gives 30, and day 30 after February gives 28 or 29. Unclamped days keep today's
        // zero-padded text.
        int maxDay = getDaysInMonth(Integer.parseInt(year),Integer.parseInt(month1));
        int date = Integer.parseInt(day);
        String date1 = "";
        if(date<=maxDay){
            date1 = day;
        }else{
            date1 =""+maxDay;
        }
        String months = year+"年"+month1+"月"+date1+"日";
        String[] data = new String[2];
        data[0] = months;
        data[1] = time1;
        return data;
    }
    /**
     * boundary 0 gives the start of that day and 1 its last second, as "yyyy-MM-dd HH:mm:ss"; any
     * other value returns "". The input needs at least 10 chars in the "yyyy年MM月dd日" layout,
     * otherwise substring throws.
     */
    public static String getDateBoundary(String date,int boundary){
        String dateTime="";
        if(boundary==0){
            dateTime = date.substring(0,4)+"-"+date.substring(5,7)+"-"+date.substring(8,10)+" 00:00:00";
        }else if(boundary==1){
            dateTime = date.substring(0,4)+"-"+date.substring(5,7)+"-"+date.substring(8,10)+" 23:59:59";
        }
        return dateTime;
    }

    /**
     * Confirm calls this callback without a null check, so it must be set before the user can
     * confirm.
     */
    public void setOnDateSelectedListener(DateSelectCallback callback){
        onDateSelectedListener=callback;
    }
}
