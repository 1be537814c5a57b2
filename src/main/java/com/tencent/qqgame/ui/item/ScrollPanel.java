package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.tencent.qqgame.ui.util.ScrollBar;

/** An object that represents a rectangular part of the drawing. */
public class ScrollPanel extends Window {
	/** The pixels per second. */
	public static final int PIXERL_PER_SECOND = 1000;

	/** The minimum fling velocity. */
	public static final int MINIMUM_FLING_VELOCITY = 50;

	/** The Constant TAG. */
	private static final String TAG = "ScrollPanel";

	/** The tap timeout. */
	private static final int TAP_TIMEOUT = 100;

	/** The touch mode last down time. */
	public static final byte TOUCH_MODE_DOWN = 0;

	/** The touch mode last is tap. */
	public static final byte TOUCH_MODE_TAP = 1;

	/** The touch mode have done pengding command. */
	public static final byte TOUCH_MODE_DONE_WAITING = 2;

	/** The touch mode is scroll. */
	public static final byte TOUCH_MODE_SCROLL = 3;

	/** The touch mode is fling. */
	public static final byte TOUCH_MODE_FLING = 4;

	/** The touch mode is nothing to do. */
	public static final byte TOUCH_MODE_REST = -1;

	/** The touch slop distance. */
	public static final int TOUCH_SLOP = 20;

	/** The Handler. */
	private Handler handler;

	/** The status of touch mode. */
	public volatile byte touchMode;

	/** The pengdingCheckForTip-class. */
	private CheckForTap pendingCheckForTap;

	/** The view distance to left-top corner. */
	private int viewPortOffset;

	/** The current drawing speed on Y-axis. */
	private int speedY;

	/** The lastDraggedX. */
	private int lastDraggedX;

	/** The lastDraggedY. */
	private int lastDraggedY;

	/** The scroller used for flinging. */
	private Scroller scroller;

	/** The lastScrollerY. */
	private int lastFling;

	/** if show ScrollBar or not. */
	public boolean hideScrollBar;

	public static int WIDTH_SCROLLBAR = 10;
	
	/** The view total height. */
	private int scrollBarTotalHeight;
	
	/** The view source height. */
	private int scrollBarHeight;

	/** The view start position horizontally */
	private int scrollBarSX;

	/** The view start position vertically */
	private int scrollBarSY;

	private int scrollBarWidth = WIDTH_SCROLLBAR;

	/** The step number of view when keys scrolling. */
	private int scrollStep = 20;

	/** The show work border indicator. */
	public boolean showWorkBorder = true;

	/** The hot-key scroll indicator. */
	public boolean supportHotKeyScroll = true;

	/** the distance to judge if is a touch event. */
	protected int touchSlop = TOUCH_SLOP;

	/** scrolling pixel per second. */
	private int pixelPerSecond = PIXERL_PER_SECOND;

	/** the minimum filing velocity. */
	private int minimunFilingVelocity = MINIMUM_FLING_VELOCITY;

	/**
	 * One scroll bar renderer is shared by every ScrollPanel; with none set, panels with a
	 * positive bar width draw no bar at all.
	 */
	private static ScrollBar scrollBar;

	public static ScrollBar getScrollBar() {
		return scrollBar;
	}

	public static void setScrollBar( ScrollBar scrollBar ) {
		ScrollPanel.scrollBar = scrollBar;
	}

	public ScrollPanel() {
		this.borderV = 2;
		this.borderH = 5;
		setCmdSize(0, 0);
		// Re-applied here so the scroll bar column and height are worked out with this class's
		// borders and bar width.
		setSize(width, height);
		if (handler == null) {
			// The handler runs on the main looper, so CheckForTap changes touchMode on the main
			// thread; touchMode is volatile for that reason.
			handler = new Handler(Looper.getMainLooper());
		}

		this.scroller = new Scroller(SystemManager.getInstance().getContext());
	}

	/**
	 *  The Class CheckForTap--here is really class-implement the timer. the thread will change the touchMode from TOUCH_MODE_DOWN 
	 * to TOUCH_MODE_TAP or from other to TOUCH_MODE_DONE_WAITING
	 */
	private final class CheckForTap implements Runnable {
		@Override
		public void run() {
			// Once a drag or fling has begun, the tap timer must not change the mode. A fresh
			// press becomes TAP; any other state becomes DONE_WAITING.
			if (touchMode == TOUCH_MODE_FLING || touchMode == TOUCH_MODE_SCROLL) {
				return;
			}

			if (touchMode == TOUCH_MODE_DOWN) {
				touchMode = TOUCH_MODE_TAP;
			} else {
				touchMode = TOUCH_MODE_DONE_WAITING;
			}
		}
	}

	private boolean startScrollIfNeeded(int y) {
		if (Math.abs(y) > touchSlop) {
			touchMode = TOUCH_MODE_SCROLL;
			speedY = 0;
			return true;
		}

		return false;
	}
	
	public boolean canScrollDown(){
		// scrollBarHeight equals workHeight, set in setSize, so this is true while the viewport's
		// bottom edge is above the content's end.
		return viewPortOffset + scrollBarHeight < scrollBarTotalHeight;
	}
	
	public boolean canScrollUp(){
		return viewPortOffset > 0;
	}

	/**
	 * Draw the scrollbar on canvas.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	protected void drawScrollBar(Canvas canvas) {

		if (isShowScrolBar() && !hideScrollBar) {
			if (scrollBarWidth > 0) {

				if (scrollBar != null) {
					scrollBar.draw( canvas, paint, scrollBarSX, scrollBarSY, scrollBarWidth, scrollBarHeight, viewPortOffset,
							scrollBarTotalHeight);
				}

			} else {
				// With no bar width, two 6-row triangles are drawn at the top and bottom centre
				// instead; each shows only when that direction can scroll.
				int cx = width / 2;
				paint.setColor(0xFF02B0FD);
				if (viewPortOffset > 0) {
					for (int i = 0; i < 6; i++) {
						canvas.drawLine(cx - i, i + 2, cx + i, i + 2, paint);
					}
				}
				if (viewPortOffset + scrollBarHeight < scrollBarTotalHeight) {
					for (int i = 0; i < 6; i++) {
						canvas.drawLine(cx - i, height - i - 3, cx + i, height - i - 3, paint);
					}
				}
			}
		}

	}

	public int getScrollActualBarWidth() {
		if (isShowScrolBar() && !hideScrollBar) {
			return scrollBarWidth;
		}
		return 0;
	}

	/**
	 * Get the heigh of scrollbar.
	 * 
	 * @return the scroll bar height
	 */
	public int getScrollBarTotalHeight() {
		return scrollBarTotalHeight;
	}

	public int getScrollBarWidth() {
		return scrollBarWidth;
	}

	/**
	 * Gets the scroll field height.
	 * 
	 * @return the scroll field height
	 */
	public int getScrollFieldHeight() {
		return workHeight;
	}

	public int getScrollFieldWidth() {
		// A visible scroll bar takes its width out of the content area.
		return (workWidth - getScrollActualBarWidth());
	}

	public int getScrollFieldX() {
		return workX;
	}

	public int getScrollFieldY() {
		return workY;
	}

	public int getScrollStep() {
		return scrollStep;
	}

	public int getViewPort() {
		return viewPortOffset;
	}

	@Override
	public void handle() {
		super.handle();

		// A drag delta is applied once per frame and then cleared, so a frame with no new move
		// does not scroll again.
		if (this.touchMode == TOUCH_MODE_SCROLL) {
			handleDragged(this.touchMode);
			speedY = 0;
		} else if (this.touchMode == TOUCH_MODE_FLING) {

			boolean more = scroller.computeScrollOffset();
			final int y = scroller.getCurrY();

			// speedY is the scroller's movement since the last frame, clamped to less than one
			// panel height and then applied like a drag.
			speedY = y - lastFling;

			// Pretend that each frame of a fling scroll is a touch scroll
			if (speedY > 0) {
				// Don't fling more than 1 screen
				speedY = Math.min(height - 1, speedY);
			} else {
				// Don't fling more than 1 screen
				speedY = Math.max(-(height - 1), speedY);
			}
			handleDragged(this.touchMode);

			if (more) {
				lastFling = y;
			} else {
				touchMode = TOUCH_MODE_REST;
			}
		}
	}

	/**
	 * Handle dragged.
	 * 
	 * @param touchMode
	 *            the touch mode the drag comes from
	 */
	public void handleDragged(int touchMode) {

		// The parameter only decides whether hitting an edge ends a fling; the distance always
		// comes from the speedY field.
		int scrollPosition = getViewPort() + speedY;

		if (scrollPosition < 0) {
			scrollPosition = 0;

			if (touchMode == TOUCH_MODE_FLING) {
				this.touchMode = TOUCH_MODE_REST;
			}
		} else if (scrollPosition > getScrollBarTotalHeight() - getScrollFieldHeight()) {
			scrollPosition = getScrollBarTotalHeight() - getScrollFieldHeight();

			if (touchMode == TOUCH_MODE_FLING) {
				this.touchMode = TOUCH_MODE_REST;
			}
		}

		setViewPort(scrollPosition);
	}

	public boolean isShowScrolBar() {
		return (viewPortOffset > 0 || (scrollBarHeight < scrollBarTotalHeight));
	}

	@Override
	public boolean keyPressed(int keyCode) {

		if (super.keyPressed(keyCode)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !mapFireToAction) {
			return true;
		} else {
			return scrollAction(keyCode);
		}
	}

	@Override
	public final void mergerSubComponentFreshRect(Component subT) {
		if (subT != null) {
			// Child refresh rects are in content coordinates; subtracting the offset turns them
			// into panel coordinates.
			addToFreshRect(subT.x + subT.freshSX, subT.y + subT.freshSY - getViewPort(), subT.freshEX - subT.freshSX,
					subT.freshEY - subT.freshSY);
			subT.clearFreshRect();
		}
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		final boolean showScroBar = isShowScrolBar();
		final int curYScroll = viewPortOffset;

		// A non-zero offset always makes the bar show, so content drawn untranslated only happens
		// at offset 0.
		if (showScroBar) {
			// clip paint field
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(getScrollFieldX(), getScrollFieldY(), getScrollFieldX() + workWidth,
					getScrollFieldY() + getScrollFieldHeight());

			// Translate the paint content to current scroll Y
			canvas.translate(0, -curYScroll);
		}

		// paint Components List
		this.paintPanel(canvas);

		if (showScroBar) {
			// Translate the paint content back
			canvas.translate(0, curYScroll);

			// restore canvas Clip
			canvas.restore();
		}

		// paint scroll bar
		drawScrollBar(canvas);
	}

	/**
	 * Components are painted by paintPanel instead.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	public final void paintComponents(Canvas canvas) {

	}

	/**
	 * paint a component item.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param item
	 *            the component item
	 */
	public void paintItem(Canvas canvas, Component item) {
		item.draw(canvas);
	}

	/**
	 * pain panel. custom draw method.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public void paintPanel(Canvas canvas) {
		for (int i = 0; i < getComponentsCount(); i++) {
			paintItem(canvas, getComponent(i));
		}
	}

	public void scroll(boolean up) {
		// up == true scrolls up by 30 pixels, false scrolls down by 30, clamped to the content.
		int position = getViewPort() + (up ? -30 : 30);
		if (position > scrollBarTotalHeight - scrollBarHeight) {
			position = (scrollBarTotalHeight - scrollBarHeight);
		}
		if (position < 0) {
			position = 0;
		}
		setViewPort(position);
	}

	/**
	 * Scroll action.
	 * 
	 * @param keyCode
	 *            the key code
	 * @return true, if successful
	 */
	public boolean scrollAction(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:

				if (isShowScrolBar() && viewPortOffset + getScrollFieldHeight() < scrollBarTotalHeight) {
					int position = viewPortOffset + scrollStep;
					// The step is cut short so the last row lines up with the field's bottom edge.
					if (position + getScrollFieldHeight() > scrollBarTotalHeight) {
						position = scrollBarTotalHeight - getScrollFieldHeight();
					}
					setViewPort(position);

					return true;
				} else {
					return false;
				}

			case KeyEvent.KEYCODE_DPAD_UP:
				if (isShowScrolBar() && viewPortOffset > 0) {
					int position = viewPortOffset - scrollStep;
					if (position < 0) {
						position = 0;
					}
					setViewPort(position);
					return true;
				} else {
					return false;
				}
			default:
				return false;
		}
	}

	/**
	 * Sets the minimun filing velocity.
	 * 
	 * @param minimunFilingVelocity
	 *            the new minimun filing velocity
	 */
	public void setMinimunFilingVelocity(int minimunFilingVelocity) {
		this.minimunFilingVelocity = minimunFilingVelocity;
	}

	/**
	 * Sets the pixel per second.
	 * 
	 * @param pixelPerSecond
	 *            the new pixel per second
	 */
	public void setPixelPerSecond(int pixelPerSecond) {
		this.pixelPerSecond = pixelPerSecond;
	}

	/**
	 * Set the heigh of scrollbar.
	 * 
	 * @param scrollBarTotalHeight
	 *            the new scroll bar height.total height of record
	 */
	public void setScrollBarTotalHeight(int scrollBarTotalHeight) {
		this.scrollBarTotalHeight = scrollBarTotalHeight;
	}

	public void setScrollBarWidth(int scrollBarWidth) {
		this.scrollBarWidth = scrollBarWidth;
	}

	public void setScrollStep(int scrollStep) {
		this.scrollStep = scrollStep;
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		// The bar sits at the right edge. A later setScrollBarWidth does not move it until setSize
		// runs again.
		this.scrollBarSX = w - scrollBarWidth;
		this.scrollBarSY = workY;
		this.scrollBarHeight = workHeight;
	}

	/**
	 * Sets the touch slop.
	 * 
	 * @param touchSlop
	 *            the new touch slop
	 */
	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	/**
	 * Sets the view port.
	 * 
	 * @param vp
	 *            the new view port
	 */
	public void setViewPort(int vp) {
		if (vp < 0) {
			vp = 0;
		}
		// A full repaint is queued only when the offset really changes, but updateView is always
		// called.
		if (viewPortOffset != vp) {
			addToFreshRect(0, 0, width, height);
		}
		viewPortOffset = vp;
		updateView();
	}

	/**
	 * Start fling.
	 * 
	 * @param initialVelocity
	 *            the initial velocity
	 */
	public void startFling(int initialVelocity) {
		// A negative velocity starts at Integer.MAX_VALUE so the scroller's falling position stays
		// within 0..MAX_VALUE; a positive one starts at 0.
		lastFling = (initialVelocity < 0) ? Integer.MAX_VALUE : 0;

		// Always start in the reverse direction of touch motion, so the
		// initial delta is 0
		scroller.fling(0, lastFling, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

		touchMode = TOUCH_MODE_FLING;

	}

	@Override
	public boolean touchEventDown(int x, int y) {

		// A press during a fling catches it and goes straight to scrolling, with no tap timer.
		if (this.touchMode != TOUCH_MODE_FLING) {
			this.touchMode = TOUCH_MODE_DOWN;
			if (pendingCheckForTap == null) {
				pendingCheckForTap = new CheckForTap();
			}

			// Removing first keeps only one tap check pending per press.
			handler.removeCallbacks(pendingCheckForTap);
			handler.postDelayed(pendingCheckForTap, TAP_TIMEOUT);
		} else {
			touchMode = TOUCH_MODE_SCROLL;
			speedY = 0;
		}
		lastDraggedX = x;
		lastDraggedY = y;

		return super.touchEventDown(x, y);
	}

	@Override
	public final boolean touchEventDownComponents(int x, int y) {
		// Touch y is moved into content coordinates by adding the offset before children see it.
		if (super.touchEventDownComponents(x, y + this.viewPortOffset)) {
			return true;
		} else {
			return touchEventDownScrolPanel(x, y + this.viewPortOffset);
		}
	}

	/**
	 * Touch event down item.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the item
	 */
	public boolean touchEventDownScrolPanel(int x, int y) {
		return false;
	}

	@Override
	public final boolean touchEventMoveComponents(int x, int y) {
		if (super.touchEventMoveComponents(x, y + this.viewPortOffset)) {
			return true;
		} else {
			return touchEventMoveScrolPanel(x, y + this.viewPortOffset);
		}
	}

	/**
	 * the common common move method. if combo in this panel will be override.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the item
	 */
	public boolean touchEventMoveScrolPanel(int x, int y) {
		return false;
	}

	@Override
	public boolean touchEventMoved(int x, int y) {
		// Finger moving up gives a positive delta, which raises the offset. Before scrolling
		// starts, lastDraggedY stays at the press point, so this is the total travel checked
		// against the slop.
		speedY = lastDraggedY - y;

		switch ( touchMode ) {
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				startScrollIfNeeded( speedY );
				break;
			case TOUCH_MODE_SCROLL:
				lastDraggedX = x;
				lastDraggedY = y;
				break;
			default:
				break;
		}
		return super.touchEventMoved(x, y);
	}

	@Override
	public boolean touchEventUp(int x, int y) {
		switch (touchMode) {
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:

				// DONE_WAITING is kept on release; only DOWN and TAP return to REST.
				if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_TAP) {
					touchMode = TOUCH_MODE_REST;
				}

				if (pendingCheckForTap != null) {
					handler.removeCallbacks(pendingCheckForTap);
				}
				break;

			case TOUCH_MODE_SCROLL:
				VelocityTracker vt = SystemManager.getInstance().getVelocityTracker();

				// With no velocity tracker the mode stays SCROLL after release.
				if (vt != null) {
					vt.computeCurrentVelocity(pixelPerSecond);
					final int initialVelocityY = (int) vt.getYVelocity();

					if (Math.abs(initialVelocityY) > minimunFilingVelocity) {
						// Negated because an upward finger gives a negative Y velocity but must
						// raise the offset.
						startFling(-initialVelocityY);
					} else {
						touchMode = TOUCH_MODE_REST;
					}
				}

				if (pendingCheckForTap != null) {
					handler.removeCallbacks(pendingCheckForTap);
				}

				break;
			default:
				break;
		}

		// Taps on the scroll bar are ignored while any pop component is shown.
		boolean isShowScrolBar = getPopComponentsCount() == 0 && isShowScrolBar();
		if (isShowScrolBar) {
			if( scrollBarWidth > 0 ) {
				// The hit area reaches 8 px left and 6 px right of the bar.
				if (collidesWithRect(scrollBarSX - 8, scrollBarSY, scrollBarWidth + 14, scrollBarHeight, x, y, 0, 0)) {
					// bodyY is the thumb length rounded up; the tap centres the thumb. E.g. height
					// 200, total 800: bodyY 50, and a tap 125 px down gives (125-25)*800/200 =
					// 400.
					int bodyY = (scrollBarHeight * scrollBarHeight + scrollBarTotalHeight - 1) / scrollBarTotalHeight;
					int position = (y - scrollBarSY - bodyY / 2) * scrollBarTotalHeight / scrollBarHeight;
					if (position > scrollBarTotalHeight - scrollBarHeight) {
						position = scrollBarTotalHeight - scrollBarHeight;
					}
					if (position < 0) {
						position = 0;
					}
					setViewPort(position);
					return true;
				}
			} else {
				final int cx = width / 2;
				// 28x16 tap zones over the drawn arrows scroll by 30 pixels.
				if (viewPortOffset > 0 && collidesWithRect( cx - 28 / 2, 0, 28, 16, x, y, 0, 0 )) {
					scroll(true);
				}
				if (viewPortOffset + scrollBarHeight < scrollBarTotalHeight && collidesWithRect( cx - 28 / 2, height - 16, 28, 16, x, y, 0, 0 )) {
					scroll(false);
				}
			}
		}
		return super.touchEventUp(x, y);
	}

	@Override
	public final boolean touchEventUpComponents(int x, int y) {
		if (super.touchEventUpComponents(x, y + this.viewPortOffset)) {
			return true;
		} else {
			return touchEventUpScrolPanel(x, y + this.viewPortOffset);
		}
	}

	/**
	 * Touch event up item.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the item
	 */
	public boolean touchEventUpScrolPanel(int x, int y) {
		return false;
	}

	/**
	 * Update view.
	 */
	public void updateView() {
	}
}
