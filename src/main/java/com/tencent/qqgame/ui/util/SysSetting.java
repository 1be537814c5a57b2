/*
 * Lazily created singleton holding the user's sound, brightness, vibration, hint and two extra
 * game options, persisted in two SharedPreferences files. The power-save file always holds the
 * power-save flag and the current music volume. The normal file holds the other options and is
 * read or written only while power save is off. While power save is on, getBright returns 0,
 * isVibrate returns false, and setBright and setVibrate ignore their input. Brightness is applied
 * to the current activity's window on the main thread through a Handler, while volume goes
 * straight to the system AudioManager.
 */
package com.tencent.qqgame.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.tencent.qqgame.ui.item.SystemManager;

public class SysSetting {

	public static final int MSG_ID_ADJUST_BRIGHT = 1;
	private boolean gameSettingExt1;
	private boolean gameSettingExt2;
	/**
	 * Set by the constructor from SystemManager and used by load and save to reach the preference
	 * files.
	 */
	private static Context context;
	/** 普通模式 */
	public static final String fileNormalSP = "NormalSP";
	/** 省电模式 */
	public static final String powerSaveSP = "powerSaveSP";
	/** 声音 */
	private static final String KEY_BGSOUND = "key_bgsound";
	/** 音效 */
	private static final String KEY_EFFECTSOUND = "key_effectsound";
	private static final String KEY_LIGHT = "key_light";
	private static final String KEY_HINT = "key_hint";
	private static final String KEY_LIGHTMODE = "key_lightmode";
	public static final float MIN_LIGHT = 0.1F;
	private static final String KEY_VIBRATE = "key_vibrate";
	private static final String KEY_POWERSAVE = "key_powersave";
	private static final String KEY_VOLUME = "key_volumne_bg";

	private static final String KEY_SETTINGEXT1 = "key_ext1";
	private static final String KEY_SETTINGEXT2 = "key_ext2";

	// sound
	private boolean bgSound;
	private boolean effectSound;
	// light
	private float light;
	// hint
	private boolean hint;
	// vibrate
	private boolean vibrate;
	// night mode
	private boolean nightMode;

	private boolean powerSave;
	/**
	 * Volume loaded from the power-save file; it falls back to the current music stream volume
	 * when the file has no value.
	 */
	private int powerSaveVolume;

	private static SysSetting sysSetting;
	public AudioManager mgr;

	/**
	 * Bound to the main looper so adjustBright can be called from any thread while the window
	 * attributes are changed on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			Activity activity = SystemManager.getInstance().getActivity();
			switch (msg.what) {
			case MSG_ID_ADJUST_BRIGHT:
				if(activity != null){
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					// Maps brightness 0..1 onto MIN_LIGHT..1: a brightness of 0.8 gives
					// 0.1+0.9*0.8 = 0.82, and power save (brightness 0) gives 0.1.
					lp.screenBrightness = SysSetting.MIN_LIGHT + (1-SysSetting.MIN_LIGHT)*SysSetting.getInstance().getBright();
					activity.getWindow().setAttributes(lp);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Not synchronized, and the constructor reads SystemManager's context, so the first call must
	 * come after that context exists.
	 */
	public static SysSetting getInstance() {

		if (sysSetting == null) {
			sysSetting = new SysSetting();

		}
		return sysSetting;

	}

	/**
	 * Defaults set here act as the fallbacks load passes to each preference read.
	 */
	public SysSetting() {
		context = SystemManager.getInstance().getContext();
		// set default values
		vibrate = true;
		light = 0.8F;
		hint = true;
		nightMode = false;
		setPowerSave(false);
		bgSound = true;
		effectSound = true;

		gameSettingExt1 = true;
		gameSettingExt2 = true;

		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	}

	private void setStreamVolume(int streamType, int value) {
		/*
		 * 调节媒体音效的大小，加上FLAG_REMOVE_SOUND_AND_VIBRATE标记以避免在调节音量时发生震动
		 */
		mgr.setStreamVolume(streamType, value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	public void adjustBright(float value) {
		// The stored value is read back through getBright by the handler, so during power save the
		// window gets MIN_LIGHT whatever value was passed.
		SysSetting.getInstance().setBright(value);
		handler.sendEmptyMessage(MSG_ID_ADJUST_BRIGHT);
	}

	public void adjustVolumne(int streamType, int value) {
		setStreamVolume(streamType, value);
	}

	/**
	 * The flag is cleared first because setBright and setVibrate ignore input while power save is
	 * on; without that order, brightness and vibration would stay unchanged.
	 */
	public void cancelPowerSave() {
		if (isPowerSave()) {
			setPowerSave(false);
			setBright(0);
			setVibrate(false);
		}
	}

	public float getBright() {
		if (isPowerSave()) {
			return 0;
		} else {
			return light;
		}
	}

	public int getMaxStreamVolume(int streamType) {
		return mgr.getStreamMaxVolume(streamType);
	}

	public int getPowerSaveVolumne() {
		return powerSaveVolume;
	}

	public int getSysStreamVolume(int streamType) {
		return mgr.getStreamVolume(streamType);

	}

	public boolean isBgSound() {
		return bgSound;
	}

	public boolean isEffectSound() {
		return effectSound;
	}

	/**
	 * Returns false whatever hint holds, so save always writes false under KEY_HINT.
	 */
	public boolean isHint() {
		return false;
	}

	public boolean isLightMode() {
		return nightMode;
	}

	public boolean isPowerSave() {
		return powerSave;
	}

	public boolean isSettingExt1() {
		return gameSettingExt1;
	}

	public boolean isSettingExt2() {
		return gameSettingExt2;
	}

	/**
	 * Always false, so the silent checks in SoundPlayer never stop playback.
	 */
	public boolean isSilent() {
		return false;
	}

	public boolean isVibrate() {
		if (isPowerSave()) {
			return false;
		} else {
			return vibrate;
		}
	}

	public void load() {
		SharedPreferences sp = context.getSharedPreferences(powerSaveSP,
				Context.MODE_PRIVATE);
		// The power-save flag is read first because it decides whether the normal file is read at
		// all.
		setPowerSave(sp.getBoolean(KEY_POWERSAVE, isPowerSave()));
		setPowerSaveVolumne(sp.getInt(KEY_VOLUME, getSysStreamVolume(AudioManager.STREAM_MUSIC)));
		if (!isPowerSave()) {
			// normal
			SharedPreferences sp1 = context.getSharedPreferences(fileNormalSP,
					Context.MODE_PRIVATE);
			setBgSound(sp1.getBoolean(KEY_BGSOUND, isBgSound()));
			setEffectSound(sp1.getBoolean(KEY_EFFECTSOUND, isEffectSound()));
			// The fallback is the current getBright, which is light here because power save is
			// off.
			setBright(sp1.getFloat(KEY_LIGHT, getBright()));
			setHint(sp1.getBoolean(KEY_HINT, isHint()));
			setVibrate(sp1.getBoolean(KEY_VIBRATE, isVibrate()));
			setLightMode(sp1.getBoolean(KEY_LIGHTMODE, isLightMode()));

			setSettingExt1(sp1.getBoolean(KEY_SETTINGEXT1, isSettingExt1()));
			setSettingExt2(sp1.getBoolean(KEY_SETTINGEXT2, isSettingExt2()));
		}
	}

	public void save() {
		SharedPreferences sp = context.getSharedPreferences(powerSaveSP,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean(KEY_POWERSAVE, isPowerSave());
		// Stores the live system music volume, not the powerSaveVolume field.
		spEditor.putInt(KEY_VOLUME, getSysStreamVolume(AudioManager.STREAM_MUSIC));
		// commit writes synchronously before the normal file is handled.
		spEditor.commit();

		if (!isPowerSave()) {
			SharedPreferences sp1 = context.getSharedPreferences(fileNormalSP,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor spEditor1 = sp1.edit();
			spEditor1.putBoolean(KEY_BGSOUND, isBgSound());
			spEditor1.putBoolean(KEY_EFFECTSOUND, isEffectSound());
			spEditor1.putFloat(KEY_LIGHT, getBright());
			spEditor1.putBoolean(KEY_HINT, isHint());
			spEditor1.putBoolean(KEY_VIBRATE, isVibrate());

			spEditor1.putBoolean(KEY_LIGHTMODE, isLightMode());

			spEditor1.putBoolean(KEY_SETTINGEXT1, isSettingExt1());
			spEditor1.putBoolean(KEY_SETTINGEXT2, isSettingExt2());
			spEditor1.commit();
		}
	}

	public void setBgSound(boolean bgSound) {
		this.bgSound = bgSound;
	}

	public void setBright(float v) {
		// Ignored during power save, when getBright reports 0 anyway.
		if (!isPowerSave()) {
			light = v;
		}
	}

	public void setEffectSound(boolean effectSound) {
		this.effectSound = effectSound;
	}

	public void setHint(boolean hint) {
		this.hint = hint;
	}

	public void setLightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setPowerSave(boolean powerSave) {
		this.powerSave = powerSave;
	}

	public void setPowerSaveVolumne(int val) {
		this.powerSaveVolume = val;
	}

	public void setSettingExt1(boolean value) {
		gameSettingExt1 = value;
	}

	public void setSettingExt2(boolean value) {
		gameSettingExt2 = value;
	}

	public void setVibrate(boolean vibrate) {
		if (!isPowerSave()) {
			this.vibrate = vibrate;
		}
	}

}
