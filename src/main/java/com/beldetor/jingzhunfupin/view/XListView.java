/*
 * Adds pull-down-to-refresh through a header and pull-up, tap or idle-scroll loading through a
 * footer to a ListView. onTouchEvent turns vertical drags into header visible height or footer
 * bottom margin, divided by PULL_RATIO. On release it fires refresh or load-more once past a
 * threshold and then animates back with a Scroller that computeScroll advances frame by frame. The
 * list registers itself as its own scroll listener and forwards events to the listener set by the
 * caller, which also gets onScrolling if it implements ScrollCallback. The caller supplies a
 * RefreshListener and calls stopRefresh or stopLoadMore when its work ends.
 */
package com.beldetor.jingzhunfupin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * ListView
 * <p>
 * 下面预留一个footer框，并添加点击时间
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final static int SCROLL_HEADER = 0;
    private final static int SCROLL_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    /**
     * The footer bottom margin, in pixels, above which releasing the drag starts load-more.
     */
    private final static int FOOTER_TRIGGER_HEIGHT = 50;
    /**
     * Finger travel is divided by this ratio. For example, a 90 px drag changes the header or
     * footer by 50 px.
     */
    private final static float PULL_RATIO = 1.8f;

    /**
     * -1 means no gesture is being tracked. Release and cancel reset it.
     */
    private float lastTouchY = -1f;
    private Scroller scroller;
    private AbsListView.OnScrollListener scrollListener;
    private RefreshListener refreshListener;

    private XHeaderView headerView;
    private RelativeLayout headerContent;
    private TextView headerHintTime;
    /**
     * Measured once after the first layout and 0 until then. It is both the height the header
     * rests at while refreshing and the pull distance needed to trigger a refresh.
     */
    private int headerContentHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;

    private XFooterView footerView;
    private LinearLayout footerContainer;
    private boolean footerAdded = false;
    private boolean pullLoadEnabled = true;
    private boolean autoLoadEnabled = false;
    private boolean loadingMore = false;
    private int totalItemCount;
    /**
     * Tells computeScroll whether the running Scroller drives the header height or the footer
     * margin.
     */
    private int scrollMode;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // init View
    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The superclass method is called directly because the setOnScrollListener override below
        // only stores the caller's listener.
        super.setOnScrollListener(this);

        //Header
        headerView = new XHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        headerHintTime = (TextView) headerView.findViewById(R.id.header_hint_time);
        addHeaderView(headerView);

        //Footer
        footerView = new XFooterView(context);
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, params);

        ViewTreeObserver viewTreeObserver = headerView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // A one-shot listener that records the header content height after layout and then
            // removes itself. It uses the old removal method below API 16.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    headerContentHeight = headerContent.getHeight();
                    ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        if (Build.VERSION.SDK_INT < 16) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        } else {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter only, so later calls do not add it twice.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the header content but keeps its space.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            // Disabling resets the margin to 0, hides the footer and removes tap-to-load.
            footerView.setBottomMargin(0);
            footerView.hide();
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);

        } else {
            // Enabling clears loadingMore, sets footer state 0 and makes a tap on the footer start
            // loading.
            loadingMore = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.show();
            footerView.setState(0);
            footerView.setOnClickListener(new View.OnClickListener() {  //设置脚部View的点击事件的监听
                @Override
                public void onClick(View view) {
                    startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /**
     * refresh completed callback
     */
    public void stopRefresh() {
        if (refreshing) {
            // The header animates away only when a refresh is running, so a stray call does
            // nothing.
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * loading completed callback
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        headerHintTime.setText(time);
    }

    public void setXListViewListener(RefreshListener listener) {
        refreshListener = listener;
    }

    // call Listener to refresh
    private void notifyRefresh() {
        // onRefresh is the callback used for refresh. It is skipped when pull refresh is
        // disabled or no listener is set.
        if (pullRefreshEnabled && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    //call Listener to Load More
    private void notifyLoadMore() {
        if (pullLoadEnabled && refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    // invoke refresh
    public void autoRefresh() {
        // The header is opened to full content height first. The state set in the branch below is
        // always replaced by state 2 straight after. refreshing is set even when pull refresh is
        // disabled, although onRefresh is then not called.
        headerView.setVisibleHeight(headerContentHeight);
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);

            } else {
                headerView.setState(0);
            }
        }

        refreshing = true;
        headerView.setState(2);
        notifyRefresh();
    }

    // tell a ScrollCallback listener that the header or footer is moving
    private void notifyScrolling() {
        if (scrollListener instanceof ScrollCallback) {
            ((ScrollCallback) scrollListener).onScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The delta is added to the current height, so an upward drag (negative delta) shrinks the
        // header.
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);

            } else {
                headerView.setState(0);
            }
        }
        // Jumps to the top so the header stays in view while its height changes.
        setSelection(0); // scroll to top each time
    }


    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        // For example, with content height 100, a header at 150 animates to 100 while refreshing
        // and to 0 otherwise. A refreshing header at 80 is left as it is.
        if (height == 0) // not visible.
            return;

        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerContentHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing) {
            finalHeight = headerContentHeight;
        }

        scrollMode = SCROLL_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // An upward drag grows the margin. For example, a margin of 40 plus a delta of 18 gives
        // 58, which is above 50, so the state becomes 1.
        int height = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > FOOTER_TRIGGER_HEIGHT) {
                footerView.setState(1);
            }
            else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollMode = SCROLL_FOOTER;
            // Animates the margin from its current value down to 0 over SCROLL_DURATION.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    // prepare for loading
    private void startLoadMore() {
        // The footer shows state 2 and loadingMore is set even when no listener gets onLoadMore.
        // Only stopLoadMore clears it.
        loadingMore = true;
        footerView.setState(2);
        notifyLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastTouchY from any event while it is unset, so a MOVE that arrives without its
        // DOWN gives a delta of 0.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down the screen.
                float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header branch takes precedence: when position 0 is in view, the footer is
                // never pulled.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / PULL_RATIO);
                    notifyScrolling();

                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / PULL_RATIO);
                }
                break;
            // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture and is
            // treated as a release.
            default:
                // reset
                lastTouchY = -1;

                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && headerView.getVisibleHeight() > headerContentHeight) {
                        refreshing = true;
                        headerView.setState(2);
                        notifyRefresh();
                    }
                    resetHeaderHeight();
                }
                else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event still reaches ListView, so the list keeps scrolling normally along with the
        // header and footer handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame sets the height or margin from the Scroller and posts another redraw until
        // the animation ends, notifying any ScrollCallback each time.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == SCROLL_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());

            }
            postInvalidate();
            notifyScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is kept for forwarding instead of being registered, since this
        // view stays its own scroll listener.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // When autoLoadEnabled is on, coming to rest with the last position visible starts
        // loading, unless loading is already in progress.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoLoadEnabled && !loadingMore
                && getLastVisiblePosition() == getCount() - 1)
            startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Cached for the last-item checks in onTouchEvent.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    // ------------------------------ inner class, interface
    // ----------------------------------

    public interface ScrollCallback extends AbsListView.OnScrollListener {
        /**
         * Called while the header is dragged and while the header or footer animates back, not
         * during footer drags.
         */
        void onScrolling(View view);
    }

    /**
     * onRefresh is called to refresh, onLoadMore to load more.
     */
    public interface RefreshListener {
        void onRefresh();
        void onLoadMore();
    }

}
