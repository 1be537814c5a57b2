/*
 * Runs a game screen on a SurfaceView with a frame loop driven by a Handler on the thread that
 * calls start(). Each Handler message calls run(), which calls handle(), repaints only the dirty
 * rectangle, then schedules the next message from the time left in the frame period. onKeyDown and
 * onTouchEvent do not deliver input; they only store the latest key code and pointer coordinates
 * in fields. handle() later forwards those to the Component set by show(), so input arrives once
 * per frame on the loop. exit() stops the loop and start() restarts it.
 */
package com.tencent.qqgame.ui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.SysSetting;
import com.tencent.qqgame.ui.util.UtilTools;

public class MainView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

	private static final String TAG = "MainView";

	private long currentTime;

	/**
	 * Frame period in milliseconds, shared by every instance because it is static;
	 * setFreshFrequency sets it to 1000 / fps, so 20 fps gives 50.
	 */
	private static long FLUSHSCREEN_TIME = 50;

	private SurfaceHolder surfaceHolder;

	private Component systemInstance;

	private boolean exit;

	private int surfaceWidth;

	private int surfaceHeight;

	/**
	 * Number of coming frames during which input is dropped: the input callbacks return false
	 * while it is positive, and handle() lowers it by one per frame instead of forwarding input.
	 */
	public int maskUserEvent;

	/**
	 * Forces run() to repaint even when the dirty rectangle is empty; run() clears it once it
	 * decides to paint.
	 */
	private boolean requestUpdateUI;

	private boolean forground;

	/**
	 * Latest key code from onKeyDown, where 0 means none pending; only one is kept, so a second
	 * key before the next frame overwrites the first.
	 */
	private int keyCodeEvent;

	/**
	 * In the six pointer fields, -1 marks that no event of that kind is waiting for touchHandle().
	 */
	private int pointerPressedEventX = -1, pointerPressedEventY = -1;

	private int pointerReleasedEventX = -1, pointerReleasedEventY = -1;

	private int pointerDraggedEventX = -1, pointerDraggedEventY = -1;

	/**
	 * Milliseconds left in the frame period after run() finished its work; negative when the frame
	 * overran.
	 */
	private long threadFreeTime;

	public MainView(Context context) {
		super(context);
		this.currentTime = System.currentTimeMillis();
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		this.setFocusable(true);
	}

	/**
	 * Chooses whether touchHandle() delivers a pending press before a pending release (true) or
	 * the release first (false).
	 */
	private boolean isDownEventPriority;

	public static long getFreshFrequency() {
		return FLUSHSCREEN_TIME;
	}

	/**
	 * Dirty area computed by handle() each frame; run() locks and paints only this part of the
	 * surface.
	 */
	private Rect freshRect;

	public void exit() {
		exit = true;
		if (mRedrawHandler != null) {
			// Pending frame messages use what 0, so removing them and dropping the handler stops
			// run() from being rescheduled.
			mRedrawHandler.removeMessages(0);
			mRedrawHandler = null;
		}
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public long getThreadFreeTime() {
		return threadFreeTime;
	}

	public void handle() {
		// A local copy keeps one Component for the whole frame even if show() swaps it meanwhile.
		Component systemInstance = this.systemInstance;
		if (!exit && systemInstance != null) {
			// While masked, input is skipped but the Component still gets its handle() call and
			// its repaint.
			if (maskUserEvent > 0) {
				maskUserEvent--;
			} else {
				keyHandle();
				touchHandle();
			}
			systemInstance.handle();
			// Clamps the Component's dirty bounds into its own size: freshSX -10 and freshEX 500
			// with width 480 give left 0 and right 480.
			freshRect = new Rect(
					systemInstance.freshSX < 0 ? 0 : systemInstance.freshSX,
					systemInstance.freshSY < 0 ? 0 : systemInstance.freshSY,
					systemInstance.freshEX > systemInstance.width ? systemInstance.width
							: systemInstance.freshEX,
					systemInstance.freshEY > systemInstance.height ? systemInstance.height
							: systemInstance.freshEY);
			// Cleared after copying so the next frame's dirty area starts empty.
			systemInstance.clearFreshRect();
		}
	}

	public void hideNotify() {
	}

	public boolean isForground() {
		return forground;
	}

	public void keyHandle() {
		Component systemInstance = this.systemInstance;
		if (keyCodeEvent != 0) {
			if (keyCodeEvent == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCodeEvent == KeyEvent.KEYCODE_VOLUME_UP) {
				// Volume keys cancel power saving before being passed on like any other key.
				SysSetting.getInstance().cancelPowerSave();
			}
			if (systemInstance != null) {
				systemInstance.keyPressed(keyCodeEvent);
			}
			keyCodeEvent = 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (maskUserEvent > 0) {
			return false;
		} else {
			// Only stores the key; keyHandle() delivers it on the next frame.
			this.keyCodeEvent = keyCode;
			return super.onKeyDown(keyCode, event);

		}
	}

	public void onPause() {
		this.forground = false;
		SoundPlayer.pauseBackgroundSound();
	}

	public void onResume() {
		this.forground = true;
		// In power-save mode the music stream is given volume 0 on every resume.
		if (SysSetting.getInstance().isPowerSave()) {
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, 0);
		}
		SoundPlayer.resumeBackgroundSound();
		/** 请求重新绘制 */
		if (systemInstance != null) {
			// This Handler binds to the calling thread's Looper, so the whole surface is marked
			// dirty after onResume returns, on a later pass of that loop.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					systemInstance.addToFreshRect(0, 0, systemInstance.width,
							systemInstance.height);
					removeMessages(0);
				}
			}.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (maskUserEvent > 0) {
			return false;
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Every unmasked event goes to beginTrack, including ones dropped below.
			SystemManager.getInstance().beginTrack(event);
			int eventType = event.getAction();
			// With both a press and a release still waiting, a new DOWN is dropped and a new UP
			// clears the waiting press, so only the older release stays to be delivered.
			if ((eventType == MotionEvent.ACTION_DOWN)
					&& (pointerReleasedEventX != -1 && pointerPressedEventX != -1)) {
				return true;
			} else if ((eventType == MotionEvent.ACTION_UP)
					&& (pointerReleasedEventX != -1 && pointerPressedEventX != -1)) {
				pointerPressedEventX = pointerPressedEventY = -1;
				return true;
			} else {
				// An UP clears any pending drag; priority stays with the press if one is still
				// waiting, since it came first.
				if (eventType == MotionEvent.ACTION_UP) {
					pointerDraggedEventX = pointerDraggedEventY = -1;
					pointerReleasedEventX = x;
					pointerReleasedEventY = y;
					if (pointerPressedEventX == -1) {
						isDownEventPriority = false;
					} else {
						isDownEventPriority = true;
					}
				} else if (eventType == MotionEvent.ACTION_DOWN) {
					pointerPressedEventX = x;
					pointerPressedEventY = y;
					// A DOWN that finds an older release still waiting lets that release be
					// delivered first.
					if (pointerReleasedEventX == -1) {
						isDownEventPriority = true;
					} else {
						isDownEventPriority = false;
					}
				} else if (eventType == MotionEvent.ACTION_MOVE) {
					pointerDraggedEventX = x;
					pointerDraggedEventY = y;
				}
				return true;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	protected void paint(Canvas canvas) {
		Component systemInstance = this.systemInstance;
		if (!exit && systemInstance != null) {
			systemInstance.draw(canvas);
		}
	}

	public void requestUpdateUI() {
		requestUpdateUI = true;
	}

	public void run() {
		if (!exit) {
			currentTime = System.currentTimeMillis();
			Canvas canvas = null;
			try {
				handle();
				// Paints only in the foreground, and only if the dirty rectangle has nonzero width
				// or height or an update was requested.
				if (forground && freshRect != null
						&& (freshRect.left != freshRect.right || freshRect.top != freshRect.bottom
								|| requestUpdateUI)) {
					requestUpdateUI = false;
					// The canvas may come back null, in which case nothing is painted or posted.
					canvas = surfaceHolder.lockCanvas(freshRect);
					if (canvas != null) {
						synchronized (surfaceHolder) {
							paint(canvas);
						}
					}
				}
			} catch (Throwable e) {
				// Any Throwable is logged and swallowed so the loop still schedules the next
				// frame.
				UtilTools.error(TAG, "Main loop Exception", e);
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			// Next delay is what remains of the period: with 50 ms period and 30 ms of work it is
			// 20 ms; 48 ms of work gives 2, raised to the 5 ms floor, as is any overrun.
			threadFreeTime = currentTime + FLUSHSCREEN_TIME
					- System.currentTimeMillis();
			if (mRedrawHandler != null)
				mRedrawHandler.requestRunAfter(threadFreeTime < 5 ? 5
						: threadFreeTime);
		}
	}

	// Frame Per Seconds
	public void setFreshFrequency(int fps) {
		// fps below 1 becomes 1, giving a 1000 ms period; 30 fps gives 33 ms by integer division.
		fps = fps > 1 ? fps : 1;
		FLUSHSCREEN_TIME = 1000 / fps;
		Common.setSpeedParam(fps);
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public void show(Component systemInstance) {
		this.systemInstance = systemInstance;
	}

	protected void showNotify() {
	}

	private RefreshHandler mRedrawHandler;

	public void start() {
		exit = false;
		if (mRedrawHandler == null) {
			mRedrawHandler = new RefreshHandler();
			mRedrawHandler.requestRunAfter(getFreshFrequency());
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Size is taken only while a dimension is still 0, so later surface changes are ignored
		// unless the setters reset it.
		if (surfaceWidth == 0 || surfaceHeight == 0) {
			surfaceWidth = width;
			surfaceHeight = height;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Delivers at most one pointer event per frame, relative to the Component's getX()/getY().
	 * With press priority the order is press, drag, release; otherwise release, drag, press. Each
	 * field is reset before its callback and endTrack follows every release.
	 */
	public void touchHandle() {
		Component systemInstance = this.systemInstance;
		if (systemInstance != null) {
			int pressedX, pressedY, releasedX, releasedY, draggedX, draggedY;
			pressedX = pointerPressedEventX;
			pressedY = pointerPressedEventY;
			releasedX = pointerReleasedEventX;
			releasedY = pointerReleasedEventY;
			draggedX = pointerDraggedEventX;
			draggedY = pointerDraggedEventY;
			if (isDownEventPriority) {
				if (pressedX != -1) {
					pointerPressedEventY = pointerPressedEventX = -1;
					systemInstance.touchEventDown(pressedX - systemInstance.getX(), pressedY
							- systemInstance.getY());
				} else if (draggedX != -1) {
					pointerDraggedEventY = pointerDraggedEventX = -1;
					systemInstance.touchEventMoved(draggedX - systemInstance.getX(), draggedY
							- systemInstance.getY());
				} else if (releasedX != -1) {
					pointerReleasedEventY = pointerReleasedEventX = -1;
					systemInstance.touchEventUp(releasedX - systemInstance.getX(), releasedY
							- systemInstance.getY());
					SystemManager.getInstance().endTrack();
				}
			} else {
				if (releasedX != -1) {
					pointerReleasedEventY = pointerReleasedEventX = -1;
					systemInstance.touchEventUp(releasedX - systemInstance.getX(), releasedY
							- systemInstance.getY());
					SystemManager.getInstance().endTrack();
				} else if (draggedX != -1) {
					pointerDraggedEventY = pointerDraggedEventX = -1;
					systemInstance.touchEventMoved(draggedX - systemInstance.getX(), draggedY
							- systemInstance.getY());
				} else if (pressedX != -1) {
					pointerPressedEventY = pointerPressedEventX = -1;
					systemInstance.touchEventDown(pressedX - systemInstance.getX(), pressedY
							- systemInstance.getY());
				}
			}
		}
	}

	/**
	 * Each message runs one frame and run() posts the next, so one frame message is normally in
	 * flight; messages use what 0, which exit() removes.
	 */
	private class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			MainView.this.run();
		}

		public void requestRunAfter(long ms) {
			sendMessageDelayed(obtainMessage(0), ms);
		}
	};

}
