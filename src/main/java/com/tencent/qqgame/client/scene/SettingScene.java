/*
 * Settings dialog with a music volume slider, a brightness slider and sprite pairs that toggle
 * power save (ids 2/3), vibration (4/5) and automatic zone selection (6/7). Each toggle swaps its
 * sprite pair to show the state. Slider moves are applied live through SysSetting and saved when
 * the touch ends. Both sliders are static: they are built from the layout on the first
 * construction and reused later, with the listener rebound to the newest dialog. Touching a slider
 * or the vibration toggle first cancels power save.
 */
package com.tencent.qqgame.client.scene;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Frame;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.List;
import com.tencent.qqgame.ui.item.Slider;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.SysSetting;

import java.util.Vector;

/**
 * 系统设置页面
 * 
 */
public class SettingScene extends StudioDialog implements Slider.OnSliderChangeListener {
	/** 是否显示中间画布的边框分割竖线 */
	public static boolean isMiddlePageFont = false;

	/** 是否显示格子的背况 */
	public static boolean isShowPagePic = true;

	public static boolean isBrightPageBack = false;

	/** 是否震动 */
	public static boolean isShack = true;

	/** 群聊聊天内容记录 */
	public static Vector chatContent = new Vector();

	private static String RMS_LoginSetting = "QQRMS_LoginSetting";
	public static String RMS_updateSetting = "QQRMS_update";

	/** 号码设置回包后，是否允许将约战观棋相关内容变成可点击 */
	public static boolean isAllowWatch = false;

	/** 通知模板页面是否需要重置（点击即重置） */
	public static boolean needResetconfig = false;
	
	public static final int MaxVolume = 99;
	/**
	 * Integer division: 99/3 gives 33.
	 */
	public static final int stepVolume = MaxVolume/3;

	private List list;

	private StringItem editShortSetting;

	private StringItem shackSetting;

	private StringItem selectRoomSetting;

	private static Slider sliderSound;

	private static Slider sliderBright;

	private String[] soundList = new String[] { "音乐", "音效" };
	private Component[] soundSetting = new Component[soundList.length];
	private Component[][] soundRect = new Component[soundList.length][];

	private StringItem CMD_complete;

	/**
	 * The scene layout must be loaded first because the slider thumbs, sizes and positions come
	 * from its sprites and action bases.
	 */
	public SettingScene() {
		CMD_complete = new StringItem("完成");
		project = ResManager.getCommProject();

		loadMapScene(0);

		setCmdSize(0, -1);
		isModuleDialog = false;
		// Built only once. Later dialogs reuse the same slider and its geometry; only the listener
		// below is reset for the new instance.
		if (sliderSound == null) {
			sliderSound = new Slider();
			sliderSound.setPaddingH((byte) ViewConfiguration.getTouchSlop());
			Base b = getSpriteInInLayout(1);
			((Sprite) b).touchSound = false;
			sliderSound.setThumbComponentNormal((Frame) b.getBase(0).getBase(0), 4, (Action) b.getBase(0));
			sliderSound.setThumbComponentHighlight((Frame) b.getBase(1).getBase(0), 4, (Action) b.getBase(1));
			Base actionBase = getBaseActionInInLayout(0, 0);
			sliderSound.setSize(actionBase.getWidth(), actionBase.getHeight());
			sliderSound.setPosition(actionBase.getX(), actionBase.getY());
			// Only the sound slider's maximum is set, to the stream's maximum volume, so its
			// progress can be passed to adjustVolumne unchanged.
			sliderSound.setMax(SysSetting.getInstance().getMaxStreamVolume(AudioManager.STREAM_MUSIC));
		}
		sliderSound.setOnSliderChangeListener(this);
		append(sliderSound);

		if (sliderBright == null) {
			sliderBright = new Slider();
			sliderBright.setPaddingH((byte) ViewConfiguration.getTouchSlop());
			Base b = getSpriteInInLayout(0);
			((Sprite) b).touchSound = false;
			sliderBright.setThumbComponentNormal((Frame) b.getBase(0).getBase(0), 4, (Action) b.getBase(0));
			sliderBright.setThumbComponentHighlight((Frame) b.getBase(1).getBase(0), 4, (Action) b.getBase(1));
			Base actionBase = getBaseActionInInLayout(0, 1);
			sliderBright.setSize(actionBase.getWidth(), actionBase.getHeight());
			sliderBright.setPosition(actionBase.getX(), actionBase.getY());
		}
		sliderBright.setOnSliderChangeListener(this);
		append(sliderBright);

		// Runs after both sliders exist, since it writes progress to each of them.
		updateAllSettingItems();
		// The auto-zone sprite pair is set from the current account's flag.
		if (QQGameSystem.currUinPwd.autoSelectZone) {
			replaceSpriteInInLayout(6, 7);
		} else {
			replaceSpriteInInLayout(7, 6);
		}
	}

	/**
	 * 取消省电模式并刷新设置项
	 */
	private void cancelPowerSaveAndUpdate() {
		// Refreshes only when power save was on; otherwise the call does nothing.
		SysSetting settings = SysSetting.getInstance();
		if (settings.isPowerSave()) {
			settings.cancelPowerSave();
			updateAllSettingItems();
		}
	}

	/**
	 * Re-submits every field of the current account along with the changed autoSelectZone flag.
	 */
	private void saveAutoSelectZone() {
		// 保存自动选择区
		UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
				QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.pwdBytes, 
				QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
				QQGameSystem.currUinPwd.autoSelectZone, QQGameSystem.currUinPwd.recordZoneID, 
				QQGameSystem.currUinPwd.firstTimeLogin);
	}
	
	/** 更新所有设置项目的描述内容 */
	private void updateAllSettingItems() {
		// In power save the music volume is forced to 0 before the slider reads it, so the slider
		// shows 0. Brightness is scaled to the slider range: with a max of 100, a brightness of
		// 0.5 gives 50. The same value is then reapplied through adjustBright.
		SysSetting settings = SysSetting.getInstance();
		if (settings.isPowerSave()) {
			settings.adjustVolumne(AudioManager.STREAM_MUSIC, 0);
		}
		sliderSound.setProgress(settings.getSysStreamVolume(AudioManager.STREAM_MUSIC));
		sliderBright.setProgress((int) (settings.getBright() * sliderBright.getMax()));
		settings.adjustBright(settings.getBright());
		if (settings.isVibrate()) {
			replaceSpriteInInLayout(4, 5);
		} else {
			replaceSpriteInInLayout(5, 4);
		}
		if (settings.isPowerSave()) {
			replaceSpriteInInLayout(2, 3);
		} else {
			replaceSpriteInInLayout(3, 2);
		}
	}

	/**
	 * Handles only what the superclass declines, and only for Sprite sources inside a StudioWindow
	 * whose scene id is 0; anything else returns false.
	 */
	public boolean itemAction(Object source, Component activeItem) {
		if (super.itemAction(source, activeItem)) {
			return true;
		} else {
			SysSetting settings = SysSetting.getInstance();
			if (activeItem instanceof StudioWindow) {
				StudioWindow window = (StudioWindow) activeItem;
				if (window.getScene() != null && window.getScene().id == 0 && source instanceof Sprite) {
					switch (((Sprite) source).id) {
					case 2:// 省电开关
						settings.setPowerSave(true);
						settings.save();
						updateAllSettingItems();
						return true;

					case 3:// 取消省电开关
						// Reloads the saved settings and restores the power-save volume before the
						// flag is cleared and saved.
						settings.load();
						settings.adjustVolumne(AudioManager.STREAM_MUSIC, settings.getPowerSaveVolumne());
						settings.setPowerSave(false);
						settings.save();
						updateAllSettingItems();
						return true;

					case 4:// 震动开关
						// Power save is cancelled before the swap because its refresh swaps the
						// vibration pair according to the old value; after the swap, the refresh
						// would undo it.
						cancelPowerSaveAndUpdate();
						replaceSpriteInInLayout(4, 5);
						settings.setVibrate(true);
						SysSetting.getInstance().save();
						return true;

					case 5:
						cancelPowerSaveAndUpdate();
						replaceSpriteInInLayout(5, 4);
						settings.setVibrate(false);
						SysSetting.getInstance().save();
						return true;
						
					case 6:
						// The zone toggle leaves power save alone and persists the flag through
						// the account record.
						replaceSpriteInInLayout(6, 7);
						QQGameSystem.currUinPwd.autoSelectZone = true;
						saveAutoSelectZone();
						return true;
						
					case 7:
						replaceSpriteInInLayout(7, 6);
						QQGameSystem.currUinPwd.autoSelectZone = false;
						saveAutoSelectZone();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Back closes the dialog. The volume keys refresh the sliders so they show the system volume.
	 * In both cases the method returns false.
	 */
	public boolean keyPressed(int keyCode) {
		if (super.keyPressed(keyCode)) {
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dispose();

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				updateAllSettingItems();
			}
		}
		return false;
	}

	public void onProgressChanged(Slider slider, int progress) {
		if (slider == sliderBright) {
			// Progress becomes a brightness fraction; for example, 30 of a max of 60 gives 0.5.
			SysSetting.getInstance().adjustBright((float) progress / slider.getMax());
		} else if (slider == sliderSound) {
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, progress);
		}
	}

	public void onStartTrackingTouch(Slider slider, int progress) {
		// Power save is dropped before the slider value is applied, so the forced zero volume does
		// not override the touch.
		cancelPowerSaveAndUpdate();
		if (slider == sliderBright) {
			SysSetting.getInstance().adjustBright((float) progress / slider.getMax());
		} else if (slider == sliderSound) {
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, progress);
		}
	}

	public void onStopTrackingTouch(Slider slider) {
		// Settings are persisted only on release; values set while dragging apply live but are
		// saved here.
		SysSetting.getInstance().save();
	}
}
