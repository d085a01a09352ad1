/*
 * Lays out three children (header, content and footer) shifted vertically by a pull offset, and
 * turns vertical drags into pull-to-refresh and pull-to-load gestures. dispatchTouchEvent builds
 * up a damped distance and moves the state from INIT through the RELEASE states to REFRESHING or
 * LOADING, calling the OnRefreshListener on release. The caller then reports refreshFinished or
 * loadFinished to reach DONE. A Timer ticking every 5 ms posts to a Handler that retracts the
 * offset step by step and stops near the threshold while work runs. autoRefresh and autoLoad open
 * the header or footer without a touch.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 下拉刷新、上拉加载布局：子视图依次为头部、内容、尾部
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final String TAG = "PullToRefreshLayout";
    // 刷新回调接口
    private OnRefreshListener listener;
    // 刷新成功
    public static final int SUCCEED = 0;
    // 刷新失败
    public static final int FAIL = 1;
    // 初始状态
    public static final int INIT = 0;
    // 松开刷新
    public static final int RELEASE_TO_REFRESH = 1;
    // 正在刷新
    public static final int REFRESHING = 2;
    // 释放加载
    public static final int RELEASE_TO_LOAD = 3;
    // 正在加载
    public static final int LOADING = 4;
    // 操作完毕
    public static final int DONE = 5;
    private Context context;
    // 当前状态
    private int state = INIT;
    // 按下Y坐标，上一个事件点Y坐标
    private float downY, lastY;
    // 下拉的距离
    public volatile float pullDownDistance = 0;
    // 上拉的距离
    private float pullUpDistance = 0;
    // 释放刷新的距离
    private float refreshDistance = 200;
    // 释放加载的距离
    private float loadDistance = 200;
    // 手指移动的步伐
    public float moveStep = 8;
    /**
     * Created in init with the handler field, which already exists then because field initialisers
     * run before the constructor body.
     */
    private TimerHelper timerHelper;
    // 第一次执行布局
    private boolean initialized = false;
    /**
     * Set when the finger moves during a running refresh or load. While it is true, the timer does
     * not stop at the threshold, so the header or footer can retract completely.
     */
    private boolean intercepting = false;
    // 均匀旋转动画
    private RotateAnimation rotateAnimation;
    // 下拉箭头的转180°动画
    private RotateAnimation reverseAnimation;
    // 下拉头部
    private View headerView;
    // 下拉箭头图标
    private View pullIcon;
    // 刷新图标
    private View refreshingIcon;
    // 刷新状态文字
    private TextView stateTextView;
    // 阻尼系数
    private float damping = 2f;
    // 上拉尾部
    private View footerView;
    // 上拉箭头图标
    private View pullUpIcon;
    // 加载图标
    private View loadingIcon;
    // 加载状态文字
    private TextView loadStateTextView;
    /**
     * Must implement ImageSelectionState: hasSelection() gates pulling down and canSelectMore()
     * gates pulling up.
     */
    private View contentView;

    /**
     * Cleared when a drag pushes back past zero, so the same gesture continues in the opposite
     * direction. ACTION_DOWN, or a move that allows neither direction, restores both.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /**
     * ACTION_DOWN while a single pointer is tracked and -1 after another pointer goes down or up.
     * The first MOVE after that only resyncs lastY, so the offset does not jump.
     */
    private int pointerState;

    /**
     * Every constructor ends in init, so the animations and timer helper exist before any touch
     * arrives.
     */
    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);

    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        try {
            this.context = context;
            // The helper posts to this layout's handler, so each tick is handled on the thread
            // that created the layout.
            timerHelper = new TimerHelper(handler);
            reverseAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
            rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
            // 添加匀速转动动画
            LinearInterpolator lir = new LinearInterpolator();
            reverseAnimation.setInterpolator(lir);
            rotateAnimation.setInterpolator(lir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the 5 ms tick; any pending tick task is replaced, not doubled.
     */
    private void startTimer() {
        timerHelper.schedule(5);
    }

    /**
     * @param refreshResult SUCCEED表示刷新成功，否则失败
     * @desc 成功 or 失败的处理
     */
    public void refreshFinished(int refreshResult) {
        // Called by the listener's owner when refresh work ends. It stops the spinner, shows the
        // result text, enters DONE and lets the timer retract the header.
        try {
            refreshingIcon.clearAnimation();
            refreshingIcon.setVisibility(View.GONE);
            switch (refreshResult) {
                case SUCCEED:
                    // 刷新成功
                    stateTextView.setText(R.string.refresh_succeed);
                    break;
                case FAIL:
                default:
                    // 刷新失败
                    stateTextView.setText(R.string.refresh_fail);
                    break;
            }
            // With the header visible, the result stays readable for 500 ms before retraction.
            // With nothing pulled out, DONE and the timer follow at once, and the timer stops on
            // its first tick because both distances are zero.
            if (pullDownDistance > 0) {
                // 刷新结果停留500毫秒
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        setState(DONE);
                        startTimer();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            } else {
                setState(DONE);
                startTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param loadResult SUCCEED表示加载成功，否则失败
     * @desc 成功 or 失败的处理
     */
    public void loadFinished(int loadResult) {
        // Mirror of refreshFinished for the footer: it stops the loading spinner, shows the
        // result, then enters DONE and retracts.
        try {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            switch (loadResult) {
                case SUCCEED:
                    // 加载成功
                    loadStateTextView.setText(R.string.load_succeed);
                    break;
                case FAIL:
                default:
                    // 加载失败
                    loadStateTextView.setText(R.string.load_fail);
                    break;
            }
            // pullUpDistance is negative while the footer is visible, hence the less-than-zero
            // test.
            if (pullUpDistance < 0) {
                // 加载结果停留500毫秒
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        setState(DONE);
                        startTimer();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            } else {
                setState(DONE);
                startTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param state
     * @desc 设置状态
     */
    private void setState(int state) {
        // Each state updates icons and text except DONE, which changes only the field and leaves
        // the result text from refreshFinished or loadFinished on screen.
        try {
            this.state = state;
            switch (this.state) {
                case INIT:
                    // INIT resets both header and footer, because only one of them is out at a
                    // time and either may be the one returning.
                    stateTextView.setText(R.string.pull_to_refresh);
                    pullIcon.clearAnimation();
                    pullIcon.setVisibility(View.VISIBLE);

                    loadStateTextView.setText(R.string.pullup_to_load);
                    pullUpIcon.clearAnimation();
                    pullUpIcon.setVisibility(View.VISIBLE);
                    break;
                case RELEASE_TO_REFRESH:
                    stateTextView.setText(R.string.release_to_refresh);
                    // reverseAnimation flips the arrow; INIT or REFRESHING clears it again.
                    pullIcon.startAnimation(reverseAnimation);
                    break;
                case REFRESHING:
                    pullIcon.clearAnimation();
                    refreshingIcon.setVisibility(View.VISIBLE);
                    pullIcon.setVisibility(View.INVISIBLE);
                    refreshingIcon.startAnimation(rotateAnimation);
                    stateTextView.setText(R.string.refreshing);
                    break;
                case RELEASE_TO_LOAD:
                    loadStateTextView.setText(R.string.release_to_load);
                    pullUpIcon.startAnimation(reverseAnimation);
                    break;
                case LOADING:
                    pullUpIcon.clearAnimation();
                    loadingIcon.setVisibility(View.VISIBLE);
                    pullUpIcon.setVisibility(View.INVISIBLE);
                    loadingIcon.startAnimation(rotateAnimation);
                    loadStateTextView.setText(R.string.loading);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置当前事件组的flag
     */
    private void resetFlags() {
        canPullDown = true;
        canPullUp = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Updates the pull state before the children see the event. It returns true in every case,
        // so this layout keeps receiving the rest of the gesture.
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downY = ev.getY();
                    lastY = downY;
                    // Stops any retraction in progress, so the finger picks up the header or
                    // footer where it currently is.
                    timerHelper.cancel();
                    pointerState = MotionEvent.ACTION_DOWN;
                    resetFlags();
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    pointerState = -1;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (pointerState == MotionEvent.ACTION_DOWN) {
                        // Pull-down is tried first. It applies when the header is already out, or
                        // when the content has a selection, canPullDown holds and no load runs.
                        // Pull-up is considered only otherwise.
                        if (pullDownDistance > 0 || (((ImageSelectionState) contentView).hasSelection() && canPullDown && state != LOADING)) {//当前已下拉，或内容允许下拉且未在加载，跟手
                            // Finger movement is divided by damping; with damping 2, a 10 px move
                            // adds 5 px.
                            pullDownDistance += (ev.getY() - lastY) / damping;
                            // Dragging back past zero pins the header closed and passes the rest
                            // of the gesture to pull-up.
                            if (pullDownDistance < 0) {
                                pullDownDistance = 0;
                                canPullDown = false;
                                canPullUp = true;
                            }
                            // The offset is never allowed to exceed the layout's own measured
                            // height.
                            if (pullDownDistance > getMeasuredHeight())
                                pullDownDistance = getMeasuredHeight();
                            if (state == REFRESHING) {
                                // 正在刷新的时候触摸移动
                                intercepting = true;
                            }
                        } else if (pullUpDistance < 0 || (((ImageSelectionState) contentView).canSelectMore() && canPullUp && state != REFRESHING)) {//当前已上拉，或内容允许上拉且未在刷新，跟手
                            // Same damped tracking for the footer; upward moves make the distance
                            // more negative, and moving back past zero hands control to pull-down.
                            pullUpDistance += (ev.getY() - lastY) / damping;
                            if (pullUpDistance > 0) {
                                pullUpDistance = 0;
                                canPullDown = true;
                                canPullUp = false;
                            }
                            if (pullUpDistance < -getMeasuredHeight())
                                pullUpDistance = -getMeasuredHeight();
                            if (state == LOADING) {
                                // 正在加载的时候触摸移动
                                intercepting = true;
                            }
                        } else {
                            // 都不跟手，重置标志
                            resetFlags();
                        }
                    } else {//多点触摸后的第一个ACTION_MOVE不处理
                        pointerState = MotionEvent.ACTION_DOWN;
                    }
                    // Updating lastY makes the next MOVE add only its own delta. The damping
                    // computed next is 2 + 2·tan(π/2 · total / height): 2 at rest, 4 when the
                    // height is 1000 and the total is 500, and growing without bound as the total
                    // nears the height.
                    lastY = ev.getY();
                    // 根据下拉距离改变比例
                    damping = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                            * (pullDownDistance + Math.abs(pullUpDistance))));
                    // requestLayout makes onLayout place the children at the new offset.
                    if (pullDownDistance > 0 || pullUpDistance < 0)
                        requestLayout();
                    // Crossing refreshDistance switches between INIT and RELEASE_TO_REFRESH, and
                    // DONE also drops back to INIT so a new pull can trigger again. REFRESHING is
                    // never changed here, so dragging during a refresh only moves the header.
                    if (pullDownDistance > 0) {
                        if (pullDownDistance <= refreshDistance
                                && (state == RELEASE_TO_REFRESH || state == DONE)) {
                            // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为下拉刷新
                            setState(INIT);
                        }
                        if (pullDownDistance >= refreshDistance && state == INIT) {
                            // 如果下拉距离达到刷新的距离且当前状态是初始状态刷新，改变状态为释放刷新
                            setState(RELEASE_TO_REFRESH);
                        }
                    } else if (pullUpDistance < 0) {
                        // 下面是判断上拉加载的，同上，注意pullUpDistance是负值
                        if (-pullUpDistance <= loadDistance
                                && (state == RELEASE_TO_LOAD || state == DONE)) {
                            setState(INIT);
                        }
                        if (-pullUpDistance >= loadDistance && state == INIT) {
                            setState(RELEASE_TO_LOAD);
                        }
                    }
                    // 因为刷新和加载操作不能同时进行，所以pullDownDistance和pullUpDistance不会同时不为0，因此这里用(pullDownDistance+Math.abs(pullUpDistance))就可以不对当前状态作区分了
                    if ((pullDownDistance + Math.abs(pullUpDistance)) > 8) {
                        // 防止下拉过程中误触发长按事件和点击事件
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Releasing beyond the threshold clears intercepting, so the timer holds the
                    // header or footer open while work is still running. Released short of the
                    // threshold, intercepting stays set and the timer retracts it fully.
                    if (pullDownDistance > refreshDistance
                            || -pullUpDistance > loadDistance)
                        // 正在刷新时往下拉或者正在加载时往上拉，释放后下拉头不会隐藏
                        intercepting = false;
                    // Only the two RELEASE states start work; a release in INIT or DONE only
                    // retracts.
                    if (state == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        // 刷新操作
                        if (listener != null)
                            listener.onRefresh(this);
                    } else if (state == RELEASE_TO_LOAD) {
                        setState(LOADING);
                        // 加载操作
                        if (listener != null)
                            listener.onLoadMore(this);
                    }
                    // The timer runs after every release, either retracting the offset or stopping
                    // near the threshold; with zero offset it stops on its first tick.
                    startTimer();
                    break;
                }
                default:
                    break;
            }
            // Children receive the event after the pull handling, as ACTION_CANCEL once the offset
            // exceeds 8 px.
            super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        try {
            // Runs RefreshTask with a 20 ms pause between steps.
            new RefreshTask().execute(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动加载
     */
    public void autoLoad() {
        try {
            // Places the footer at its threshold at once, with no animation. No timer starts, so
            // the footer stays there until loadFinished.
            pullUpDistance = -loadDistance;
            requestLayout();
            setState(LOADING);
            if (listener != null)
                listener.onLoadMore(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 逐步增加下拉距离以展开头部，随后进入刷新状态
     */
    private class RefreshTask extends AsyncTask<Integer, Float, String> {
        /**
         * doInBackground, onProgressUpdate and onPostExecute forward to animateDistance,
         * onProgressStep and onRefreshDone; only the first of these runs off the main thread.
         */
        @Override
        protected String doInBackground(Integer... time) {
            return animateDistance(time);
        }

        @Override
        protected void onPostExecute(String result) {
            onRefreshDone(result);
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            onProgressStep(values);
        }

        protected String animateDistance(Integer... time) {
            try {
                // The loop polls pullDownDistance, which onProgressStep increases on the main
                // thread; the field is volatile, so this thread sees each update. Example: a
                // threshold of 200 and a step of 8 take 25 steps, about 500 ms at 20 ms each.
                while (pullDownDistance < 1.0 * refreshDistance) {
                    publishProgress(moveStep);
                    try {
                        Thread.sleep(time[0]);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs once the header has reached the threshold. It starts the refresh and the timer, and
         * because the state is REFRESHING the timer stops the header near that height.
         */
        protected void onRefreshDone(String result) {
            try {
                setState(REFRESHING);
                if (listener != null)
                    listener.onRefresh(PullToRefreshLayout.this);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onProgressStep(Float... values) {
            try {
                // The step is added only below the threshold, so the distance can overshoot it by
                // at most one step.
                if (pullDownDistance < refreshDistance)
                    pullDownDistance += values[0];
                // Passing the threshold switches the text and arrow to the release state before
                // REFRESHING takes over.
                if (pullDownDistance > refreshDistance)
                    setState(RELEASE_TO_REFRESH);
                requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each timer tick on the thread that created this layout, where views may be changed.
     * TickTask runs on the Timer's own thread and only posts here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, moveStep is 8 at rest and 13 when the pulled total is half the height,
            // so far-out positions retract faster.
            try {
                // 根据下拉和上拉距离之和，利用tan(x)实现moveStep的增减，关系参考tan(x)函数图像，使其平滑。
                moveStep = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                        * (pullDownDistance + Math.abs(pullUpDistance))));
                if (!intercepting) {
                    // While work runs and the finger is not in control, reaching the threshold
                    // snaps the distance to it and stops the timer, so the header or footer stops
                    // retracting.
                    if (state == REFRESHING
                            && pullDownDistance <= refreshDistance) {
                        pullDownDistance = refreshDistance;
                        timerHelper.cancel();
                    } else if (state == LOADING
                            && -pullUpDistance <= loadDistance) {
                        pullUpDistance = -loadDistance;
                        timerHelper.cancel();
                    }
                }
                // Each tick moves whichever side is out by moveStep toward zero.
                if (pullDownDistance > 0)
                    pullDownDistance -= moveStep;
                else if (pullUpDistance < 0)
                    pullUpDistance += moveStep;
                if (pullDownDistance < 0) {
                    // 下拉距离已经回退到0，意味着刷新完成，此时停止滚动
                    pullDownDistance = 0;
                    pullIcon.clearAnimation();
                    // The state returns to INIT only when no refresh or load is pending, so a
                    // running operation keeps its spinner.
                    if (state != REFRESHING && state != LOADING)
                        setState(INIT);
                    timerHelper.cancel();
                    requestLayout();
                }
                if (pullUpDistance > 0) {
                    // 上拉距离已经回退到0，意味着加载完成，此时停止滚动
                    pullUpDistance = 0;
                    pullUpIcon.clearAnimation();
                    if (state != REFRESHING && state != LOADING)
                        setState(INIT);
                    timerHelper.cancel();
                    requestLayout();
                }
                Log.d("handle", "handle");
                // 刷新布局,会自动调用onLayout
                requestLayout();
                // Stops the timer once nothing is pulled out; this also ends ticks that were
                // started with zero offset.
                if (pullDownDistance + Math.abs(pullUpDistance) == 0)
                    timerHelper.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs headerView and footerView, so it runs only from onLayout, after the children have been
     * read.
     */
    private void initViews() {
        try {
            // 初始化下拉头
            pullIcon = headerView.findViewById(R.id.pull_icon);
            stateTextView = (TextView) headerView
                    .findViewById(R.id.state_tv);
            refreshingIcon = headerView
                    .findViewById(R.id.refreshing_icon);
            // 初始化上拉布局
            pullUpIcon = footerView.findViewById(R.id.pullup_icon);

            loadStateTextView = (TextView) footerView
                    .findViewById(R.id.loadstate_tv);
            loadingIcon = footerView
                    .findViewById(R.id.loading_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            Log.d("Test", "Test");
            // Child roles are fixed on the first layout: index 0 is the header, 1 the content and
            // 2 the footer.
            if (!initialized) {
                headerView = getChildAt(0);
                contentView = getChildAt(1);
                footerView = getChildAt(2);
                initialized = true;
                initViews();
                // The thresholds become the measured heights of the first child of the header and
                // of the footer, replacing the 200 defaults; both views must be ViewGroups.
                refreshDistance = ((ViewGroup) headerView).getChildAt(0)
                        .getMeasuredHeight();
                loadDistance = ((ViewGroup) footerView).getChildAt(0)
                        .getMeasuredHeight();
            }
            // With zero offset the header sits just above the top edge and is hidden; a positive
            // offset slides it down together with the content. Only one distance is non-zero at a
            // time, so their sum is the signed offset.
            headerView.layout(
                    0,
                    (int) (pullDownDistance + pullUpDistance)
                            - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(),
                    (int) (pullDownDistance + pullUpDistance));
            contentView.layout(0, (int) (pullDownDistance + pullUpDistance),
                    contentView.getMeasuredWidth(), (int) (pullDownDistance
                            + pullUpDistance) + contentView.getMeasuredHeight());
            // The footer hangs below the content, so a negative offset pulls it into view from the
            // bottom.
            footerView
                    .layout(0,
                            (int) (pullDownDistance + pullUpDistance)
                                    + contentView.getMeasuredHeight(),
                            footerView.getMeasuredWidth(),
                            (int) (pullDownDistance + pullUpDistance)
                                    + contentView.getMeasuredHeight()
                                    + footerView.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks run on the main thread after setState has shown the spinner. The listener's
     * owner later reports the result through refreshFinished or loadFinished.
     */
    public interface OnRefreshListener {
        /**
         * @param pullToRefreshLayout
         * @desc 刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * @param pullToRefreshLayout
         * @desc 加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Holds at most one Timer and one TickTask; schedule replaces the task and cancel disposes of
     * both.
     */
    class TimerHelper {
        private Timer timer;
        private TickTask task;
        private Handler handler;

        public TimerHelper(Handler handler) {
            this.handler = handler;
        }

        public void schedule(long time) {
            try {
                // A TimerTask cannot be scheduled twice, so every call creates a new TickTask.
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                // The Timer is recreated after cancel(), because a cancelled Timer accepts no new
                // tasks.
                if (timer == null)
                    timer = new Timer();
                task = new TickTask(handler);
                // The first run has no delay, then the task repeats every time ms with a fixed
                // delay between runs.
                timer.schedule(task, 0, time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            if (task != null) {
                task.cancel();
                task = null;
            }
            // Cancelling the Timer also ends its background thread.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        class TickTask extends TimerTask {
            private Handler handler;

            public TickTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                // Posts an empty message; handleMessage does not read its contents.
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
