package com.tencent.qqgame.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.LogoScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.List;
import com.tencent.qqgame.ui.item.SystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** The splash gives way to the login scene with its number and password fields in place. */
	@Test
	public void splashBecomesLoginScene() {
		App.start();
		assertTrue(SystemManager.getRoot() instanceof LogoScene);
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof LoginGameScene));
		LoginGameScene login = (LoginGameScene) SystemManager.getRoot();
		Base uin = login.getBaseActionInInLayout(0, 0);
		Base pwd = login.getBaseActionInInLayout(0, 1);
		int fields = 0;
		for (int i = 0; i < login.getComponentsCount(); i++) {
			Component c = login.getComponent(i);
			if (c instanceof InputField) {
				assertTrue(c.getX() == uin.getX() && c.getY() == uin.getY()
						|| c.getX() == pwd.getX() && c.getY() == pwd.getY());
				fields++;
			}
		}
		assertEquals(2, fields);
	}

	/** The exit saves the usage report with the time from the start to the exit. */
	@Test
	public void exitSavesTheUseTime() {
		App.startAtLogin();
		SystemManager.getInstance().exit();
		String report = RuntimeEnvironment.getApplication().getSharedPreferences("QQRMS_Report", 0).getString("report", "");
		// "|8|" and then the counters; the hall-use time is counter 6
		assertTrue(report, Integer.parseInt(report.split("\\|")[8]) > 0);
	}

	/** The saved accounts come back with the zone each played last, the newest one first. */
	@Test
	public void savedAccountsKeepTheirZones() {
		RuntimeEnvironment.getApplication().getSharedPreferences("QQGame_UinPwd_v1", 0).edit().putInt("Count", 2)
				.putLong("uin_0", 234567).putInt("recordZoneID_0", 3).putBoolean("ifHasPwdBytes_0", false)
				.putLong("uin_1", 123456).putInt("recordZoneID_1", 2).putBoolean("ifHasPwdBytes_1", false).commit();
		QQGameSystem.currUinPwd.init();
		App.startAtLogin();
		assertEquals(123456, QQGameSystem.currUinPwd.uin);
		assertEquals(2, QQGameSystem.currUinPwd.recordZoneID);
		LoginGameScene login = (LoginGameScene) SystemManager.getRoot();
		HallScreensTest.tap(login, login.getSpriteInInLayout(1));
		// the number of the second row, the newest number first
		List list = (List) HallScreensTest.top();
		Component row = list.getList()[1], uin = row.getComponent(1);
		int x = list.getX() + row.getX() + uin.getX() + uin.getWidth() / 2, y = list.getY() + row.getY() + uin.getY() + uin.getHeight() / 2;
		HallScreensTest.touch(MotionEvent.ACTION_DOWN, x, y);
		HallScreensTest.touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(234567, QQGameSystem.currUinPwd.uin);
		assertEquals(3, QQGameSystem.currUinPwd.recordZoneID);
	}
}
