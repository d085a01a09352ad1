package com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.beldetor.jingzhunfupin.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 竖排显示 visibleItems 项, 当前项在正中; 上下拖动换项, 松手时停在整项上
 */
public class WheelView extends LinearLayout {

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    private float lastY;
    private int dragOffset;
    private boolean scrolling;
    private int laidOutItemHeight;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(0xFF9E9E9E);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelAdapter viewAdapter) {
        adapter = viewAdapter;
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void addScrollingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped when cyclic, else clamped); a change is told to the listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
            l.onScrollingStarted(this);
            l.onScrollingFinished(this);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Lays out the item views from currentItem - visibleItems/2 to currentItem + visibleItems/2. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : null;
            if (item == null) {
                item = adapter.getEmptyItem(null, this);
            }
            if (item != null) {
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        invalidate();
    }

    /** Height of one item as last laid out (children rebuilt during a drag are not laid out yet). */
    private int itemHeight() {
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (h > 0) {
            laidOutItemHeight = h;
        }
        return laidOutItemHeight > 0 ? laidOutItemHeight : (int) (36 * getResources().getDisplayMetrics().density);
    }

    /** One step up or down; returns false at the ends of a non-cyclic wheel. */
    private boolean step(int delta) {
        int count = itemsCount();
        int next = currentItem + delta;
        if (count == 0 || (!cyclic && (next < 0 || next >= count))) {
            return false;
        }
        currentItem = cyclic ? ((next % count) + count) % count : next;
        rebuild();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                itemHeight();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                if (!scrolling && dragOffset != 0) {
                    scrolling = true;
                    for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                int h = itemHeight();
                // dragging down shows earlier items, dragging up later ones
                while (dragOffset >= h && step(-1)) {
                    dragOffset -= h;
                }
                while (dragOffset <= -h && step(1)) {
                    dragOffset += h;
                }
                dragOffset = Math.max(-h, Math.min(dragOffset, h));
                scrollTo(0, -dragOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int half = itemHeight() / 2;
                if (dragOffset > half) {
                    step(-1);
                } else if (dragOffset < -half) {
                    step(1);
                }
                dragOffset = 0;
                scrollTo(0, 0);
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int center = visibleItems / 2;
        if (getChildCount() > center) {
            View c = getChildAt(center);
            canvas.drawLine(0, getScrollY() + c.getTop(), getWidth(), getScrollY() + c.getTop(), linePaint);
            canvas.drawLine(0, getScrollY() + c.getBottom(), getWidth(), getScrollY() + c.getBottom(), linePaint);
        }
    }
}
