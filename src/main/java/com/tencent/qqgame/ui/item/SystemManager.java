/*
 * Keeps one shared root component whose child slot 0 holds the current screen, together with the
 * hosting Activity, its display metrics, the notification service and a touch velocity tracker.
 * The static show methods pass a Component either through a transition Effect or straight to
 * showUI. showUI swaps slot 0, sends hide and show notices, and attaches the view manager as the
 * content view the first time. Other threads queue Runnables with addTaskToMainThread, and handle
 * runs them on each frame. invokedShowAfter pairs that queue with lock and unlock, so isLock stays
 * true while a screen change is pending. setInstance must run before any static helper that goes
 * through getInstance.
 */
package com.tencent.qqgame.ui.item;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.five.R;
import com.tencent.qqgame.ui.effect.Effect;
import com.tencent.qqgame.ui.util.SysSetting;

import java.util.Vector;

/**
 * 系统管理类，负责管理主窗体显示，发送指令、状态管理、交互事件分发等，也提供了 系统运行环境查询接口
 */
public class SystemManager extends Component
{
	public static final float MIN_LIGHT = 0.1f;
	public static final int NOTIFICATION_ID_GAME = 1;
	/** 横屏 */
	public static final byte ORIENTATION_LANDSCAPE = 1;
	/** 竖屏 */
	public static final byte ORIENTATION_PORTRAIT = 0;
	private static final String TAG = "SystemManager";
	/**
	 * Shared by every static helper and null until setInstance is called; getUI and getTop then
	 * return null, while invokedShowAfter, setUI and setContentView dereference it directly.
	 */
	private static SystemManager systemInstance;
	/** 是否启动特效 */
	private static boolean effect = false;
	/** 游戏启动等待 */
	private static boolean waiting;

	/**
	 * Synchronized on the class, like isWaitingGameStart and waitGameStart, so the waiting flag is
	 * read and written under one lock.
	 */
	public static final synchronized void clearWaitingGameStart()
	{
		waiting = false;
	}

	public static void enableEffect(boolean e)
	{
		effect = e;
	}

	public static final SystemManager getInstance()
	{
		return systemInstance;
	}

	/**
	 * 取得sytem根
	 */
	public static final Component getRoot()
	{
		// While a transition runs, slot 0 holds the Effect itself, so the screen it is moving to
		// is returned instead.
		Component c = getUI();
		if (c != null && c instanceof Effect)
		{
			c = ((Effect) c).getNextScreen();
		}
		return c;
	}

	/**
	 * 获取容器内最上层的组件
	 */
	public static final Component getTop()
	{
		if (systemInstance != null)
		{
			return systemInstance.getPopComponent();
		}
		return null;
	}

	/**
	 * 取得sytem底部component
	 */
	public static final Component getUI()
	{
		return systemInstance != null ? systemInstance.getComponent(0) : null;
	}

	/**
	 * 加锁后在主线程任务中显示该UI，显示完成后解锁
	 * 
	 * @param ui
	 */
	public final static void invokedShowAfter(final Object ui)
	{
		// The count goes up before queuing, so isLock is true from this call until the queued task
		// has shown the UI and unlocked.
		getInstance().lock();
		getInstance().addTaskToMainThread(new Runnable()
		{
			public void run()
			{
				SystemManager.show(ui);
				getInstance().unlock();
			}
		});
	}

	/**
	 * 是否是等待游戏启动的lock
	 */
	public static final synchronized boolean isWaitingGameStart()
	{
		return waiting;
	}

	public static void setContentView(final View ui)
	{
		// Posting through a Handler on the main looper makes the content view change on the UI
		// thread whatever thread calls this; the empty message only triggers handleMessage.
		new Handler(Looper.getMainLooper())
		{
			public void handleMessage(android.os.Message msg)
			{
				getInstance().activity.setContentView(ui);
			}
		}.sendEmptyMessage(0);
	}

	public static final void setInstance(SystemManager system)
	{
		systemInstance = system;
	}

	/**
	 * 设置UIComponent
	 * 
	 * @param ui
	 */
	public final static void setUI(Component ui)
	{
		systemInstance.setComponent(ui, 0);
		// The view's redraw rate follows the frequency declared by the screen that is now in slot
		// 0.
		QQGameSystem.getQQGameInstance().getView().setFreshFrequency(
				ui.freshFrequency);
	}

	/**
	 * 用默认特效切换到UI及view
	 * <p>
	 * UI为Component类组件
	 * <p>
	 * 该方法会替换当前UI，而不是叠加组件层
	 * 
	 * @param ui
	 */
	public final static void show(Object ui)
	{
		show(ui, Effect.EffectType.RANDOM);
	}

	/**
	 * 按指定特效切换到UI及view
	 * <p>
	 * UI为Component类组件
	 * <p>
	 * 该方法会替换当前UI，而不是叠加组件层
	 * 
	 * @param ui
	 */
	public final static void show(Object ui, Effect.EffectType effectType)
	{
		if (ui instanceof Component)
		{
			Component o = getUI();
			Component n = (Component) ui;
			if (o == n)
			{
				return;
			}
			// requestEnd finishes the running transition, which may install its own target screen,
			// so slot 0 is read again before comparing.
			if (o != null && o instanceof Effect) // 当前正在特效中
			{
				((Effect) o).requestEnd();
				o = getUI();
				if (o == n) // 已经完全被替换
				{
					return;
				}
			}
			// An effect is used only when a screen is already showing, effects are enabled
			// globally and the type is not NONE; on the very first show, or if createEffect
			// returns null, the screens are swapped directly.
			if (o != null && effect && Effect.EffectType.NONE != effectType)
			{
				Effect e = Effect.createEffect(effectType);
				if (e != null)
				{
					e.requestStart(o, n);
					return;
				}
			}
			showUI(o, n);
		}
		else if (ui instanceof View)
		{
			setContentView((View) ui);
		}
	}

	private final static void showUI(Component current, Component next)
	{
		if (next != current)
		{
			if (current != null)
			{
				// Both screens stay invisible during the swap so neither is drawn half set up; the
				// old screen is told it is hidden before the new one is told it is shown, and the
				// new one becomes visible last.
				current.visible = false;
			}
			next.visible = false;
			setUI(next);
			if (current != null)
			{
				current.hideNotify();
			}
			next.showNotify();
			next.visible = true;
		}
		// No previous screen means this is the first one, so the view manager is attached as the
		// activity's content view.
		if (current == null)
		{
			setContentView(getInstance().getViewManager());
		}
		System.gc();
	}

	/**
	 * 等待游戏启动
	 */
	public static final synchronized void waitGameStart()
	{
		clearWaitingGameStart();
		waiting = true;
	}

	private Vector<Runnable> taskList;
	/** 游戏所属activity */
	private Activity activity;
	/** 通知 */
	private NotificationManager mNM;
	/**
	 * Counts nested lock calls; unlock never takes it below zero.
	 */
	private int lockCount = 0;

	/** 系统像素信息 */
	private DisplayMetrics displayMetrics;

	/** 默认显示屏 */
	private Display display;

	/** 手指速度追踪器 */
	private VelocityTracker velocityTracker;

	protected final MainView view;
	protected final MainViewManager viewManager;

	/** android 资源管理器,用于获取图片 */
	private Resources res;

	private SensorEventListener sensorEventListener;

	public SystemManager(Activity activity)
	{
		super();
		taskList = new Vector<Runnable>();
		displayMetrics = new DisplayMetrics();
		this.activity = activity;
		this.res = activity.getResources();
		// These window calls run in the constructor, with the activity already assigned; Android
		// needs requestWindowFeature before any content view is set.
		setOrientation(ORIENTATION_PORTRAIT);
		setFullScreen(true);
		setKeepScreenOn(true);
		mNM = (NotificationManager) getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		view = new MainView(activity);
		display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		// The logical size is fixed at 320x480, apart from the real display metrics read just
		// above.
		defaultWidth = 320;
		defaultHeight = 480;
		setSize(defaultWidth, defaultHeight);
		setFocus(true);
		viewManager = new MainViewManager(activity, view);
	}

	/**
	 * 把需要在主线程中处理的任务压入任务链表中
	 * 
	 * <p>
	 * <strong>任务必须立即返回,否则会阻塞其它程序逻辑执行<strong>
	 */
	public void addTaskToMainThread(Runnable t)
	{
		taskList.add(t);
	}

	/**
	 * 开始记录ACTION_DOWN事件点的手指移动轨迹
	 */
	public void beginTrack(MotionEvent event)
	{
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 清除消息
	 */
	public void cancelNotification()
	{
		mNM.cancel(SystemManager.NOTIFICATION_ID_GAME);
	}

	/**
	 * 结束记录ACTION_DOWN事件点的手指移动轨迹
	 */
	public void endTrack()
	{
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 终结应用
	 */
	public void exit()
	{
		view.exit();
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * 返回游戏所属的activity作为Context
	 */
	public Context getContext()
	{
		return activity;
	}

	public Display getDisplay()
	{
		return display;
	}

	/**
	 * 像素数据
	 * 
	 * @return 像素数据
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}

	public int getHeight()
	{
		return height;
	}

	public final Resources getResources()
	{
		return res;
	}

	/**
	 * 返回当前尺寸，格式为"宽x高"
	 */
	public String getScreenType()
	{
		return width + "x" + height;
	}

	public String getString(int id)
	{
		return activity.getResources().getString(id);
	}

	public VelocityTracker getVelocityTracker()
	{
		return velocityTracker;
	}

	/**
	 * 获得MainView
	 */
	public final MainView getView()
	{
		return view;
	}

	/**
	 * 返回MainViewManager
	 */
	public final MainViewManager getViewManager()
	{
		return viewManager;
	}

	public void handle()
	{
		super.handle();
		// The size is taken before running, so tasks queued while these run are kept for the next
		// call; for example, with 3 queued tasks, one of which adds a fourth, only the first three
		// are removed from the front.
		int size = taskList.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				taskList.elementAt(i).run();
			}
			// 移除已执行的任务，执行期间新加入的任务保留
			for (int i = 0; i < size; i++)
			{
				taskList.removeElementAt(0);
			}
		}
	}

	public boolean isLock()
	{
		return lockCount > 0;
	}

	/**
	 * lock队列
	 */
	public void lock()
	{
		lockCount++;
	}

	public void pause()
	{
		// do nothing
	}

	public void registerShakeListener(final ShakeListener shak)
	{
		sensorEventListener = new SensorEventListener()
		{
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}

			private long lastShakeTime = 0;

			private long lastUpdate;

			private float last_x = 0.0f;
			private float last_y = 0.0f;
			static final int SHAKE_THRESHOLD = 1800;

			public void onSensorChanged(SensorEvent event)
			{
				long curTime = System.currentTimeMillis();
				// sample at most every 100ms.
				if ((curTime - lastUpdate) > 100)
				{
					long diffTime = (curTime - lastUpdate);
					lastUpdate = curTime;
					float x = event.values[0];
					float y = event.values[1];
					float speed = 0;
					// Speed is the change in x+y per millisecond, times 10000; the first sample
					// gives 0. For example, a change of 20 over 110 ms gives about 1818, which is
					// above 1800.
					speed = (last_x != 0.0f) ? Math.abs(x + y - last_x - last_y)
							/ diffTime * 10000 : 0;
					if (speed > SHAKE_THRESHOLD)
					{
						// Shakes closer than 2000 ms to the last reported one are ignored.
						if (curTime - lastShakeTime > 2000)
						{
							lastShakeTime = curTime;
							shak.onShake();
						}
					}
					last_x = x;
					last_y = y;
				}
			}
		};
		SensorManager sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(sensorEventListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 是否全屏
	 */
	public void setFullScreen(boolean active)
	{
		if (activity != null && active)
		{
			activity.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * 保持屏幕常亮
	 */
	public void setKeepScreenOn(boolean active)
	{
		if (activity != null && active)
		{
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 设置屏幕方向
	 */
	public void setOrientation(byte type)
	{
		if (activity != null)
		{
			if (type == ORIENTATION_PORTRAIT)
			{
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * 显示通知
	 */
	public void showNotification(String message)
	{
		// A notice is posted only while the game view is in the background; the fixed ID makes
		// each new notice replace the previous one.
		if (message != null && !getView().isForground())
		{
			// 消息通知
			Notification notify1 = new Notification(R.drawable.icon, message,
					System.currentTimeMillis()); // 设置通知消息的种类（图标和内容）
			PendingIntent mPendingIntent1 = null;
			Intent mIntent1 = new Intent(getContext(), QQGameActivity.class); 
			mPendingIntent1 = PendingIntent.getActivity(getContext(), 0,
					mIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
			notify1.setLatestEventInfo(getContext(), "QQ游戏提示", message,
					mPendingIntent1); // 设置通知标题、内容和点击意图
			mNM.notify(SystemManager.NOTIFICATION_ID_GAME, notify1);// 在通知栏显示相应的带图标信息
		}
	}

	public void start()
	{
		// This root component is handed to the view before the view is started.
		view.show(this);
		view.start();
	}

	/**
	 * unlock队列
	 */
	public void unlock()
	{
		if (isLock())
		{
			lockCount--;
		}
	}

	public void unregisterShakeListener()
	{
		if (sensorEventListener != null)
		{
			SensorManager sensorManager = (SensorManager) activity
					.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 震动提示
	 */
	public boolean vibrate(int milliseconds)
	{
		boolean b = false;
		// Returns true only when the vibrate setting is on and the view is in the foreground.
		if (SysSetting.getInstance().isVibrate() && getView().isForground())
		{
			Vibrator v = (Vibrator) getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			v.vibrate(milliseconds);
			b = true;
		}
		return b;
	}

	public interface ShakeListener
	{
		public void onShake();
	}
}
