/*
 * Hosts the MainView, filling this RelativeLayout under id 1, and overlays other views aligned to
 * its top-left corner with margins. Each add or remove is posted to a new Handler on the main
 * Looper, so it can be requested from any thread and takes effect later on the UI thread. The
 * posted code changes the ViewGroup returned by SystemManager.getInstance().getViewManager()
 * rather than calling this layout directly.
 */
package com.tencent.qqgame.ui.item;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MainViewManager extends RelativeLayout {
	private static final String KEY_MARGIN = "margin";

	/**
	 * Id given to the MainView; overlays align their top and left to it, and
	 * removeViewFromMainview refuses any view with this id.
	 */
	private static final int MAINVIEW_ID = 1;

	public MainViewManager(Activity context, MainView mainView) {
		super(context);
		this.setBackgroundDrawable(null);
		LayoutParams mainViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mainView.setId(MAINVIEW_ID);
		this.addView(mainView, mainViewParams);
	}

	public void appendView(View view, int marginLeft, int marginTop) {
		// Right and bottom margins default to 0.
		appendView(view, marginLeft, marginTop, 0, 0);
	}

	public void appendView(View view, final int marginLeft, final int marginTop, 
			final int marginRight,
			final int marginBottom) {
		
		// The view travels in msg.obj and the four margins in the Bundle under KEY_MARGIN, read
		// back when the main thread handles the message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_TOP, MAINVIEW_ID);
				params.addRule(RelativeLayout.ALIGN_LEFT, MAINVIEW_ID);
				Bundle data = msg.getData();
				int[] array = data.getIntArray(KEY_MARGIN);
				// Index order is left, top, right, bottom, matching the array built below.
				params.leftMargin = array[0];
				params.topMargin = array[1];
				params.rightMargin = array[2];
				params.bottomMargin = array[3];
				ViewGroup vg = SystemManager.getInstance().getViewManager();
				vg.addView((View)msg.obj,
						params);
			};
		};
		Message msg = new Message();
		msg.obj = view;
		Bundle data = new Bundle();
		data.putIntArray(KEY_MARGIN,
				new int[] { marginLeft, marginTop, marginRight, marginBottom });
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Adds all views in one main-thread message; the margin arrays are indexed in parallel with
	 * view and must be at least as long. The arrays are referenced rather than copied, so changes
	 * made before the message runs are used.
	 */
	public void appendView(final View[] view, final int[] marginLeft, final int[] marginTop, 
			final int[] marginRight, final int[] marginBottom) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				for (int i = 0; i < view.length; i++) {
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_TOP, MAINVIEW_ID);
					params.addRule(RelativeLayout.ALIGN_LEFT, MAINVIEW_ID);
					params.leftMargin = marginLeft[i];
					params.topMargin = marginTop[i];
					params.rightMargin = marginRight[i];
					params.bottomMargin = marginBottom[i];
					ViewGroup vg = SystemManager.getInstance().getViewManager();
					vg.addView(view[i], params);
				}
			}
		};

		Message msg = new Message();
		handler.sendMessage(msg);

	}
	
	public void removeViewFromMainview(View view) {
		int id = view.getId();
		// Guards the MainView itself, and any other view sharing its id, from removal.
		if (id == MAINVIEW_ID) {
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
			ViewGroup vg=SystemManager.getInstance().getViewManager();
			vg.removeView((View)msg.obj);
			};
		};
		Message msg = new Message();
		msg.obj = view;
		handler.sendMessage(msg);

	}
	
	public void removeViewFromMainviewAt(int index) {
		// Index 0 is never removed; the constructor adds the MainView as the first child of this
		// layout.
		if (index==0) {
			return;
		}
		Handler handler=new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
			ViewGroup vg=SystemManager.getInstance().getViewManager();
			vg.removeViewAt(msg.arg1);
			};
		};
		Message msg=new Message();
		msg.arg1=index;
		handler.sendMessage(msg);
	}
}
