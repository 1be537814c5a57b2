/*
 * Hosts the game on Android: onCreate installs a QQGameSystem as the SystemManager instance and
 * tunes the Dalvik heap, and the later lifecycle callbacks go to that system's view or to its
 * start, cancelNotification and exit calls. quitApp sets both flags before finish, so the
 * onDestroy that follows calls exit and then ends the process.
 */
package com.tencent.qqgame.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.SoundPlayer;

import dalvik.system.VMRuntime;

public class QQGameActivity extends Activity {

	private static final String TAG = "QQGameActivity";
	private boolean killProcess;
	private boolean exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemManager.setInstance(new QQGameSystem(this));
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		VMRuntime.getRuntime().setMinimumHeapSize(6 * 1024 * 1024);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SoundPlayer.releaseAll();
		// Both flags are set only by quitApp, so a destroy caused any other way just releases
		// sounds.
		if (exit) {
			SystemManager.getInstance().exit();
		}
		if (killProcess) {
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so Back gets no default handling here.
		return QQGameSystem.getInstance().getView().onKeyDown(keyCode, event);

	}

	@Override
	protected void onPause() {
		super.onPause();
		SystemManager.getInstance().getView().onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SystemManager.getInstance().cancelNotification();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemManager.getInstance().getView().onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		QQGameSystem.getInstance().start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void quitApp() {
		exit = true;
		killProcess = true;
		this.finish();
	}
}
