package com.beldetor.jingzhunfupin.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date picker's wheels: set and dragged items reach the listener, and the initials table. */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    private TextView timeView;
    private DateHelper helper;
    private final int[] confirmed = {0};

    /** Shows the picker for a screen holding only the date text; the picker counts confirmations. */
    private void showPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        timeView = new TextView(activity);
        activity.setContentView(timeView);
        helper = new DateHelper(activity);
        helper.setOnDateSelectedListener(() -> confirmed[0]++);
        helper.showPicker(timeView, timeView);
    }

    @Test
    public void wheelsPickTheDate() {
        showPicker();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), helper.selectedDate);

        // setCurrentItem tells the listener: 2000-03-05
        helper.yearWheel.setCurrentItem(2000 - 1950);
        helper.monthWheel.setCurrentItem(2);
        helper.dayWheel.setCurrentItem(4);
        assertEquals("2000年03月05日", helper.selectedDate);

        // dragging the month wheel up by two items moves it to May
        WheelView month = helper.monthWheel;
        month.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 200, month.getMeasuredHeight());
        int item = month.getChildAt(0).getHeight();
        drag(month, 300, 300 - 2 * item - item / 3);
        assertEquals(4, month.getCurrentItem());
        assertEquals("2000年05月05日", helper.selectedDate);

        helper.confirmView.performClick();
        assertEquals("2000年05月05日", timeView.getText().toString());
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void confirmsTheShownDateAndKeepsTheDayInTheMonth() {
        showPicker();
        helper.yearWheel.setCurrentItem(2001 - 1950);
        helper.monthWheel.setCurrentItem(0);
        helper.dayWheel.setCurrentItem(30);                    // 2001-01-31
        helper.monthWheel.setCurrentItem(1);                   // February has 28 days that year
        assertEquals("2001年02月28日", helper.selectedDate);
        helper.confirmView.performClick();

        // opened again, the wheels still show that date, and confirming at once writes it
        helper.showPicker(timeView, timeView);
        helper.confirmView.performClick();
        assertEquals("2001年02月28日", timeView.getText().toString());
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pinyinInitials() {
        assertEquals("Z", PinyinUtil.getPinyin('张'));
        assertEquals("L", PinyinUtil.getPinyin('李'));
        assertEquals("W", PinyinUtil.getPinyin('王'));
        assertEquals("C", PinyinUtil.getPinyin('长'));
        assertEquals("A", PinyinUtil.getPinyin('a'));
        assertEquals("#", PinyinUtil.getPinyin('1'));
    }
}
