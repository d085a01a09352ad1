/*
 * Lets the user reorder the rows of a list backed by a LabelAdapter by pressing a row's drag icon
 * and moving a floating snapshot of that row. A press over the visible icon, caught in
 * onInterceptTouchEvent, turns the row into a bitmap, shows it in a separate window through
 * WindowManager and hands the pressed position to the adapter. Move events in onTouchEvent then
 * move that window, scroll near the edges and, when the finger enters another row, ask the adapter
 * to move the item and animate the rows passed over. A release or cancel removes the window, calls
 * applyOrderedLabels and clears the adapter's drag position. The drag state lives in fields shared
 * by all of these methods and is reset in stopDrag.
 */
package com.beldetor.jingzhunfupin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldetor.jingzhunfupin.R;

/*
 * 支持拖动排序的单列ListView
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class DragListView extends ListView {

	private ViewHolder viewHolder;
	// This is the screen distance between the tops of the first two visible rows, measured once on
	// the first press. It stays 0 when fewer than two rows are showing, and swapped rows then
	// animate by 0.
	private int itemSpacing = 0; // 每个Item的间距
	private static final int ITEM_STEP = 1; // 每次只移动1个item

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private ImageView dragImageView; // 被拖动项的镜像
	private int downPosition; // 按下的列表项位置
	private int dragPosition; // 被拖动项当前所在的位置
	private int lastPosition; // 上一次交换后拖动项所在的位置
	private int touchOffsetY; // List中点击的item距离item上边距的位置
	private int rawOffsetY; // 屏幕y坐标和视图内y坐标之间的偏移量
	// Set to one third and two thirds of the list height in getSpacing. During a drag, the list
	// scrolls when the finger is above the first value or below the second.
	private int upperThreshold; // 可滚动上边界
	private int lowerThreshold; // 可滚动下边界
	private int scrollDistance; // 拖动时每次滚动的距离

	private boolean isDragLocked; // 禁止拖动的标志
	private int pendingUpTarget; // 上移时方向改变所在的目标项
	private int pendingDownTarget; // 下移时方向改变所在的目标项
	private int targetPosition; // 需要执行移动动画的项的位置

	/** 是否正在拖动 */
	private boolean isDragging = false;
	/** 是否处于可拖动的状态 */
	private boolean isDragPending = false;

	/** 是否已经设置了每个item间的高度 */
	private boolean hasSpacing = false;

	/**
	 * Messages and its meaning: MSG_DROP: dragging view item dropped. MSG_MOVE:
	 * dragging view location changed. With store position obtained from event
	 * arg1.
	 */
	public static final int MSG_DROP = 0x1001; // 丢弃拖动项的消息
	public static final int MSG_MOVE = 0x1002; // 移动拖动项的消息

	/**
	 * setLayerType()：启用硬件加速
	 */
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_HARDWARE, null); // LAYER_TYPE_HARDWARE
														// 启用硬件加速
		viewHolder = new ViewHolder();
		// 初始化 windowManager
		initWindowManager();
	}

	private void initWindowManager() {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	/** 获取ListView每一个Item之间的间距 */
	private void getSpacing() {
		// The flag is set first, so the measurement runs only once per view, even when it finds
		// fewer than two rows.
		hasSpacing = true;
		// For example, a list 900 pixels tall scrolls while y is below 300 or above 600.
		upperThreshold = getHeight() / 3;
		lowerThreshold = getHeight() * 2 / 3;

		int[] location1 = new int[2]; // 子项间距
		int[] location2 = new int[2];

		ViewGroup view1 = (ViewGroup) this.getChildAt(0);
		ViewGroup view2 = (ViewGroup) this.getChildAt(1);
		if (view1 != null) {
			view1.getLocationOnScreen(location1);
			if (view2 != null) {
				view2.getLocationOnScreen(location2);
				// Taking the absolute value makes the row order irrelevant, and the difference
				// includes any divider between the rows.
				itemSpacing = Math.abs(location2[1] - location1[1]);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		// Only a fresh press, made while no drag is running or pending, can start a drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isDragLocked
				&& !isDragging && !isDragPending) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			/* 按下的位置同时作为拖动项、初始项和上一次的位置 */
			dragPosition = downPosition = lastPosition = pointToPosition(x, y);

			// A press outside every row falls back to the default interception.
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}

			if (!hasSpacing) {
				getSpacing();
			}
			// 只有按住列表项中的拖动图标时才开始拖动
			ViewGroup item = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			LabelAdapter adpter = (LabelAdapter) getAdapter();
			viewHolder.tag = adpter.getItem(dragPosition
					- getFirstVisiblePosition());
			// touchOffsetY keeps the finger at the same spot within the snapshot as it moves.
			// rawOffsetY converts list coordinates into screen coordinates. For example, a press
			// at y 200 in a list whose top sits at screen y 300 gives rawOffsetY 300.
			touchOffsetY = y - item.getTop();
			rawOffsetY = (int) (ev.getRawY() - y); // 触摸点屏幕y坐标与视图内y坐标之差

			// 以下是设置要拖动的view图片
			View dragImage = item
					.findViewById(R.id.drag_item_image);
			CheckBox checkBox = (CheckBox) item
					.findViewById(R.id.item_label_checkbox);

			// A drag starts only when the icon is visible and x lies strictly between its left and
			// right edges. A press anywhere else in the row leaves intercept false.
			if (dragImage.getVisibility() == View.VISIBLE
					 && x>dragImage.getLeft()
					&& x<dragImage.getRight()
					) {//触控位置位于拖动图标上，就可以拖移
				// The check box is unticked and the row recolored before the cache is rebuilt, so
				// the snapshot shows the row unticked on a light grey background.
				checkBox.setChecked(false);
				item.destroyDrawingCache();// 刷新缓存
				// 启动缓存
				item.setDrawingCacheEnabled(true);
				item.setBackgroundColor(0xffefefef);

				// 设置缓存后，调用该方法会返回一个bitmap实例。
				Bitmap dragBitmap = Bitmap
						.createBitmap(item.getDrawingCache(true));

				// The adapter is told that a drag has started and which row is held, and is asked
				// to redraw, before the floating window appears.
				disableAdapterDrag(); // 在开始拖动前，先关闭适配器的放下状态
				adpter.setDragPosition(downPosition);// 传递拖动item的位置，
				// 和刷新视图
				adpter.notifyDataSetChanged();
				startDrag(dragBitmap, y);
				// isDragging blocks further presses from starting a second drag until stopDrag
				// clears it.
				isDragging = true;

				// copyLabelsToOrdered is called at the start of each drag, and stopDrag calls
				// applyOrderedLabels at its end.
				adpter.copyLabelsToOrdered();
			}
		} else {
			// Only events that fail the first test reach the default interception. A press on a
			// row but off the icon returns false without it.
			intercept = super.onInterceptTouchEvent(ev);
		}
		return intercept;
	}

	/** 由handler转发合适的事件到绑定的行动 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message's arg1 carries the y coordinate. A drop removes the floating image
			// before finishing, the same order a release uses in onTouchEvent.
			switch (msg.what) {
			case MSG_DROP:
				stopDrag(); // 停止拖动镜像
				drop(msg.arg1);
				break;
			case MSG_MOVE:
				moveDragView(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	// -------Swap logic ----------
	/** 为真时其它项使用向上的移动动画，否则使用向下的动画 */
	private boolean shouldShiftDown = true;

	/**
	 * 0 表示下划。1表示上划。-1表示 动画效果的默认状态。 它用来决定拖动时候是否需要重置动画 方向
	 */
	private int shiftState = -1; // -1 为起始状态 值只能 0,1

	/**
	 * 创建一个缩放到0的动画
	 */
	public Animation getScaleAnimation() {
		// Scales from 0 to 0 on both axes around the centre, and fill-after keeps it there, so a
		// view given this animation stays invisible.
		Animation animation = new ScaleAnimation(0, 0, 0, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setFillAfter(true);
		return animation;
	}

	private void disableAdapterDrag() {
		((LabelAdapter) getAdapter()).setDropped(false);
	}

	/** handle touch events to drag and swap items */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		// Drag handling applies only while the floating image exists. Otherwise events go to
		// ListView, which includes presses that did not start on the icon.
		if (dragImageView != null && dragPosition != INVALID_POSITION
				&& !isDragLocked) {
			// 拖向了哪里
			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a release, so the window is removed and the ordering
			// applied even when the gesture is taken away.
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				// 松手，停止拖动
				stopDrag();
				drop(upY);
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// 拖动视图图标
				moveDragView(y);
				// 拖拽，让对应的下标View和拖动View交换
				updateDragPosition(y);
				break;
			}
			// Every event during a drag is consumed, including actions the switch ignores.
			consumed = true;
		} else {
			consumed = super.onTouchEvent(ev);
		}
		return consumed;
	}

	/**
	 * 交换列表项的位置fromPosition = 拖拽的position； int toPosition = 拖动的目标位置
	 */
	private void swapItems(int fromPosition, int toPosition) {
		LabelAdapter adpter = (LabelAdapter) getAdapter();
		// Equal positions skip the adapter call entirely.
		if (fromPosition != toPosition)
			adpter.moveItem(fromPosition, toPosition);
	}

	/**
	 * @param currentY
	 *            视图中该事件发生的Y坐标 该方法判断是否已经移动到另一个项
	 */
	private void updateDragPosition(int currentY) {
		LabelAdapter adpter = (LabelAdapter) getAdapter();
		// Using x 0 means only the vertical position picks the row. A y value over a gap or
		// outside every row gives INVALID_POSITION, and nothing happens.
		int lastPosition1 = pointToPosition(0, currentY);
		if (lastPosition1 != INVALID_POSITION
				&& lastPosition1 != this.lastPosition) { // 移动到了新的列表项
			firstVisible = getFirstVisiblePosition();
			dragPosition = lastPosition1; // 更新拖动的位置
			// dragPosition变为lastPosition进行交换
			swapItems(this.lastPosition, dragPosition);

			// A fast move can skip rows, and the adapter moves the item once for the whole jump,
			// while the loop animates one row per step. For example, going from lastPosition 2 to
			// row 5 makes three passes, moving lastPosition to 3, 4 and 5.
			int step = lastPosition1 - this.lastPosition;
			int absStep = Math.abs(step);
			// 每经过一个项，都为其执行一次移动动画
			for (int i = 1; i <= absStep; i++) {
				int itemOffset; // 其它item交换位置时的偏移量
				if (step > 0) {
					// On the first downward step the state becomes 0 and rows use the default
					// shifting animation.
					if (shiftState == -1) { // 开始状态 第一次向下划的时候
						shiftState = 0;
						shouldShiftDown = true;
					}
					// Reversing after an upward step flips shouldShiftDown, so the next rows use
					// the opposite animation.
					if (shiftState == 1) { // 上一次向上划了一个item又向下划
						pendingDownTarget = lastPosition1;
						shiftState = 0; // 状态转变为下划
						shouldShiftDown = !shouldShiftDown;
					}
					// When shifting, the row just below the old spot is animated, so moving down
					// from lastPosition 3 animates row 4. Otherwise the row at the old spot is
					// animated, until the finger passes below the pressed row, which flips the
					// choice back.
					if (shouldShiftDown) {
						targetPosition = this.lastPosition + ITEM_STEP;
					} else if (downPosition < lastPosition1) { // 已经越过了按下时的位置
						targetPosition = this.lastPosition + ITEM_STEP;
						shouldShiftDown = !shouldShiftDown;
					} else {
						targetPosition = this.lastPosition;
					}
					// With a spacing of 120, a shifting row slides to -120 and stays there, while
					// the other branch slides a row from +120 back to its place.
					itemOffset = -itemSpacing; // 下移
					this.lastPosition += ITEM_STEP;
				} else {
					if (shiftState == -1) {
						shiftState = 1;
						shouldShiftDown = true;
					}

					if (shiftState == 0) { // 本身在下划换了位置，又向上划了一个。
						pendingUpTarget = lastPosition1;
						shiftState = 1;
						shouldShiftDown = !shouldShiftDown;
					}

					// This mirrors the downward case: when shifting, the row above the old spot is
					// animated, and the choice flips once the finger passes above the pressed row.
					if (shouldShiftDown) {
						targetPosition = this.lastPosition - ITEM_STEP;
					} else if (downPosition > lastPosition1) {
						targetPosition = this.lastPosition - ITEM_STEP;
						shouldShiftDown = !shouldShiftDown;
					} else {
						targetPosition = this.lastPosition;
					}
					itemOffset = itemSpacing; // 上移
					this.lastPosition -= ITEM_STEP;
				}
				adpter.setDragOffset(itemSpacing);
				adpter.setSortEnabled(shouldShiftDown);
				adpter.setAnimationDirection(shiftState); // 向上划还是下划
				Animation anim = null;

				// targetPosition is an adapter position, so subtracting the first visible position
				// gives the child index.
				ViewGroup item = (ViewGroup) (getChildAt(targetPosition
						- getFirstVisiblePosition()));
				if (shouldShiftDown) {
					anim = createUpAnimation(0, itemOffset);
				} else {
					anim = createDownAnimation(0, -itemOffset);
				}
				item.startAnimation(anim);
			}
		}
	}

	/**
	 * 结束拖动：清除拖动位置，标记为已放下并刷新列表
	 */
	private void finishDrop(int from, int to) {
		LabelAdapter adpter = (LabelAdapter) getAdapter();
		// The drag position is cleared and dropped is set before notifyDataSetChanged, so the
		// redraw sees the finished state.
		adpter.setDragPosition(AdapterView.INVALID_POSITION);
		adpter.setDropped(true);
		adpter.notifyDataSetChanged();
	}

	/**
	 * @param bitmap
	 *            拖动项目显示
	 * @param y
	 *            当前Y坐标 开始拖动，用截图bitmap在窗口中显示被拖动项目图片。
	 */
	private void startDrag(Bitmap bitmap, int y) {
		// A new params object is made for each drag, and moveDragView edits this same object and
		// applies it again.
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP; // 窗口位于最顶部，
		windowParams.x = 0;
		// The window's y is the row's top on screen: the finger's y, minus its offset inside the
		// row, plus the list's offset on screen. For example, y 250, touchOffsetY 50 and
		// rawOffsetY 300 give 500.
		windowParams.y = y - touchOffsetY + rawOffsetY;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口宽度
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口高度
		/*
		 * 窗口不获取焦点、不接收触摸事件，触摸仍由列表自己处理。
		 */
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		// The snapshot starts at 80% opacity, and the first move raises it to fully opaque.
		windowParams.alpha = 0.8f;
		windowParams.format = PixelFormat.TRANSLUCENT;

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bitmap);

		windowManager.addView(imageView, windowParams);
		// onTouchEvent handles the drag only once this field is non-null.
		dragImageView = imageView;
	}

	private int firstVisible; // 可见的第一个项目的位置

	/**
	 * @param y
	 *            视图中的y坐标
	 */
	public void moveDragView(int y) {
		// The image is not moved while the finger is closer to the list top than its offset inside
		// the row. Scrolling still runs in that case.
		if (dragImageView != null && (y - touchOffsetY) >= 0) {
			windowParams.alpha = 1.0f;
			windowParams.y = y - touchOffsetY + rawOffsetY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// 接近边界时滚动
		scrollForDrag(y);
	}

	/**
	 * 拖拽的时候接近上下边界则滚动列表
	 * @param y
	 */
	public void scrollForDrag(int y) {
		// With thresholds of 300 and 600, y 100 gives (200/10)+1 = 21, y 799 gives -(200/10) =
		// -20, and y 450 gives 0.
		if (y < upperThreshold) {
			// 越接近顶部，速度越快
			scrollDistance = ((upperThreshold - y) / 10) + 1;
		} else if (y > lowerThreshold) {
			// 越接近底部，速度越快
			scrollDistance = -((y - lowerThreshold + 1) / 10);
		} else {
			scrollDistance = 0;
		}
		// The dragged row is placed at its current top plus the step, so a positive step pushes it
		// down and reveals rows above, and a negative one does the opposite.
		int scrollToPosition = dragPosition - getFirstVisiblePosition();
		View v = getChildAt(scrollToPosition);
		int setDistance = v.getTop() + scrollDistance;
		setSelectionFromTop(dragPosition, setDistance);
	}

	/** 停止拖动镜像 */
	public void stopDrag() {
		isDragging = false;
		// Removal is guarded by this check, so stopDrag also works when no image is showing.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}

		// The direction state is reset so the next drag starts from the initial state, and the
		// adapter is told before the order is applied.
		shouldShiftDown = true;
		shiftState = -1;

		LabelAdapter adpter = (LabelAdapter) getAdapter();
		adpter.setAnimationDirection(shiftState);
		// 拖动换位置后，同步列表数据
		adpter.applyOrderedLabels();
	}

	/**
	 * @param y
	 */
	public void drop(int y) {
		// The drop always finishes with position 0 as the first argument and the y coordinate as
		// the second.
		finishDrop(0, y);
	}

	/**
	 * @description 创建一个向上的平移动画
	 * @param fromX
	 *            X轴上的平移距离
	 * @param fromY
	 *            Y轴上的平移距离
	 */
	private Animation createUpAnimation(int fromX, int fromY) {
		// Despite the parameter names, the values are the end point: the view slides from its own
		// place to the given offset and stays there.
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, fromX,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, fromY);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		translate.setFillAfter(true);
		translate.setDuration(DEFAULT_ANIMATION_DURATION);
		// This second setInterpolator call replaces the first, so the slide uses
		// AccelerateInterpolator.
		translate.setInterpolator(new AccelerateInterpolator());
		return translate;
	}

	// The duration is in milliseconds and is used by both slide animations.
	private static final int DEFAULT_ANIMATION_DURATION = 200; // 默认动画的持续时间

	/**
	 * @description 创建一个向下的动画
	 */
	private Animation createDownAnimation(int fromX, int fromY) {
		// Here the view starts at the given offset and slides back to its own place.
		TranslateAnimation translate = new TranslateAnimation(
				Animation.ABSOLUTE, fromX, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.ABSOLUTE, fromY, Animation.RELATIVE_TO_SELF, 0.0F);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		translate.setFillAfter(true);
		translate.setDuration(DEFAULT_ANIMATION_DURATION);
		translate.setInterpolator(new AccelerateInterpolator());
		return translate;
	}
}
