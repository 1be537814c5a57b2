/*
 * Plays audio from the app's assets through three static channels: one background MediaPlayer in
 * bgPlayer, a SoundPool of short effects looked up by name in soundIDs, and a queue of
 * MediaPlayers in seqPlayers that play one after another. Play calls first check SysSetting flags
 * (background sound, effect sound, silent), and the effect and sequence paths also require the
 * view to be in the foreground. Effects must be loaded by loadSoundToSoundPool, which fills the
 * pool on a worker thread, before playPoolSound can find their IDs. releasePoolRes and releaseAll
 * free the pool and the background player.
 */
package com.tencent.qqgame.ui.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.SoundPool;

import com.tencent.qqgame.ui.item.SystemManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SoundPlayer {

	private final static String TAG = "MediaPlayer";

	/**
	 * Queue for playSequentialSound; only the head element is started, and each finished player is
	 * removed so the next becomes the head.
	 */
	private static Vector<MediaPlayer> seqPlayers = new Vector<MediaPlayer>(4);

	private static MediaPlayer bgPlayer;

	private static SoundPool soundPool;
	private static Map<String, Integer> soundIDs;

	/**
	 * 创建MediaPlayer,但不播放
	 */
	private static MediaPlayer create(String name) throws Exception {
		// Opens the asset at the path ResManager gives for the name and hands its offset and
		// length to a new player. The player is prepared synchronously, so it is ready to start
		// when returned; open or prepare failures propagate as exceptions.
		AssetFileDescriptor afd = SystemManager.getInstance().getContext()
				.getAssets().openFd(ResManager.getSoundPath(name));
		if (afd == null) {
			return null;
		}
		MediaPlayer mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setDataSource(afd.getFileDescriptor(),
				afd.getStartOffset(), afd.getLength());
		afd.close();
		mMediaPlayer.prepare();
		return mMediaPlayer;
	}

	/**
	 * 背景音乐是否在播放
	 */
	public static boolean isBackgroundSoundPlaying() {
		return bgPlayer != null && bgPlayer.isPlaying();
	}

	/**
	 * 把音效放入到soundPool中去
	 */
	public static void loadSoundToSoundPool(final String[] name) {
		if (name != null) {

			// Loading runs off the calling thread; callers return at once and effects become
			// playable only as their IDs are stored.
			Thread loadRes = new Thread() {
				public void run() {
					try {
						if (soundIDs == null) {
							soundIDs = new HashMap<String, Integer>();
						}

						if (soundPool == null) {
							// The pool is created on the first call with maxStreams equal to that
							// call's array length; later calls reuse it unchanged.
							soundPool = new SoundPool(name.length,
									AudioManager.STREAM_MUSIC, 100);
						}
						AssetManager manager = SystemManager.getInstance()
								.getContext().getAssets();
						for (int i = 0; i < name.length; i++) {
							// Names already registered are skipped, so repeated calls with
							// overlapping lists do not load a sample twice.
							if (!soundIDs.containsKey(name[i])) {
								AssetFileDescriptor afd = manager
										.openFd(ResManager
												.getSoundPath(name[i]));

								int id = soundPool.load(afd, 1);
								afd.close();
								UtilTools.debug(TAG, name[i] + " soundIDs[" + i
										+ "]=" + id);
								soundIDs.put(name[i], id);
							}
						}

					} catch (Exception e) {
						UtilTools.error(TAG, "create failed:", e);
					}

				}
			};
			loadRes.start();
		}
	}

	/**
	 * 暂停播放背景音乐
	 */
	public static void pauseBackgroundSound() {
		UtilTools.debug(TAG, "pauseBackgroundSound");
		if (bgPlayer != null && bgPlayer.isPlaying()) {
			try {
				bgPlayer.pause();
			} catch (Exception e) {
				UtilTools.error(TAG, "pauseBackgroundSound()", e);
			}
		}
	}

	/**
	 * 播放背景音乐
	 */
	public static void playBackgroudSound(String name, boolean loop) {
		UtilTools
				.debug(TAG, "playBackgroudSound(String name, boolean loop):" + name);
		if (name == null || !SysSetting.getInstance().isBgSound()) {
			return;
		}
		try {
			// The old background player is stopped and released before the new one is created.
			// Nulling it first means a failing create leaves bgPlayer null rather than pointing at
			// a released player.
			stopSound(bgPlayer);
			bgPlayer = null;
			bgPlayer = create(name);
			bgPlayer.setLooping(loop);
			// When the view is not in the foreground the player is only prepared, and
			// resumeBackgroundSound starts it later.
			if(SystemManager.getInstance().getView().isForground()){
				bgPlayer.start();
			}
		} catch (Exception e) {
			UtilTools.error(TAG, "playBackgroudSound(String name, boolean loop)", e);
		}
	}

	/**
	 * 利用soundPool 来播放
	 */
	public static int playPoolSound(String name, int loop) {
		UtilTools.debug(TAG, name);
		// Returns 0 when nothing is played; otherwise it returns the stream ID from
		// SoundPool.play.
		int streamID = 0;
		if (!SysSetting.getInstance().isEffectSound()) {
			return streamID;
		}
		if (name != null && soundIDs != null && SystemManager.getInstance().getView().isForground()) {
			if (soundIDs.get(name) != null) {
				if (!SysSetting.getInstance().isSilent()) {
					streamID = soundPool.play(soundIDs.get(name), SysSetting
							.getInstance().getSysStreamVolume(
									AudioManager.STREAM_MUSIC), SysSetting
							.getInstance().getSysStreamVolume(
									AudioManager.STREAM_MUSIC), 1, loop, 1);
				}
			}
		}
		return streamID;
	}

	/**
	 * Starts the head of the queue if it is not already playing; a head whose start throws is
	 * dropped from the queue.
	 */
	private static void playSequentialSound() {
		if (seqPlayers.size() > 0) {
			MediaPlayer mp = seqPlayers.elementAt(0);
			if (!mp.isPlaying()) {
				try {
					mp.start();
				} catch (Exception e) {
					seqPlayers.removeElement(mp);
				}
			}
		}
	}

	/**
	 * Creates and prepares a player for every name up front and appends each to the queue, then
	 * starts the head. Each player's completion and error listeners release it, remove it, and
	 * start the next. If a create fails partway, the players already queued stay queued but the
	 * head is not started here.
	 */
	public static void playSequentialSound(String[] name) {
		if (name == null || name.length == 0) {
			return;
		}
		if (!SysSetting.getInstance().isEffectSound()) {
			return;
		}
		if (!SystemManager.getInstance().getView().isForground()) {
			return;
		}
		if (SysSetting.getInstance().isSilent()) {
			return;
		}
		try {
			MediaPlayer mMediaPlayer;
			int length = name.length;
			for (int i = 0; i < length; i++) {
				mMediaPlayer = create(name[i]);
				mMediaPlayer.setLooping(false);
				mMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								stopSound(mp);
								if (seqPlayers.contains(mp)) {
									seqPlayers.removeElement(mp);
								}
								playSequentialSound();
							}

						});
				mMediaPlayer.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						stopSound(mp);
						if (seqPlayers.contains(mp)) {
							seqPlayers.removeElement(mp);
						}
						playSequentialSound();
						return false;
					}
				});
				if (mMediaPlayer != null) {
					seqPlayers.addElement(mMediaPlayer);
				}
			}
			playSequentialSound();
		} catch (Exception e) {
			UtilTools.error(TAG, "playSound(String name, boolean loop)", e);
		}

	}

	/**
	 * 播放音乐
	 */
	public static void playSound(String name, boolean loop) {

		UtilTools.debug(TAG, name);
		if (name == null || name.equals("")) {
			return;
		}
		if (!SysSetting.getInstance().isEffectSound()) {
			return;
		}
		if (!SystemManager.getInstance().getView().isForground()) {
			return;
		}
		if (SysSetting.getInstance().isSilent()) {
			return;
		}
		try {
			// The one-shot player is not stored anywhere; its completion listener is what releases
			// it.
			MediaPlayer mMediaPlayer = create(name);
			mMediaPlayer.setLooping(loop);
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopSound(mp);
				}

			});
		} catch (Exception e) {
			UtilTools.error(TAG, "playSound(String name, boolean loop)", e);
		}
	}

	/**
	 * Frees the background player and the effect pool; players in seqPlayers are not touched.
	 */
	public static void releaseAll() {
		stopSound(bgPlayer);
		bgPlayer = null;
		releasePoolRes();
	}

	/**
	 * 释放音效资源
	 */
	public static void releasePoolRes() {
		if (soundPool != null) {

			// The release runs on a worker thread while the caller waits at most one second, then
			// returns whether or not the release has finished.
			Thread t = new Thread() {
				public void run() {
					soundPool.release();
					soundPool = null;
					if (soundIDs != null) {
						soundIDs.clear();
						soundIDs = null;
					}
					UtilTools.debug(TAG, "release soundpool released");

				}
			};
			t.start();
			try {
				t.join(1000);
			} catch (Exception e) {
				UtilTools.error(TAG, "", e);
			}

		}
	}

	/**
	 * 恢复播放背景音乐
	 */
	public static void resumeBackgroundSound() {
		UtilTools.debug(TAG, "resumeBackgroundSound");
		if (bgPlayer != null) {
			try {
				bgPlayer.start();
			} catch (Exception e) {
				UtilTools.error(TAG, "resumeBackgroundSound()", e);
			}
		}
	}

	/**
	 * 停止播放背景音乐
	 */
	public static void stopBackgroundSound() {
		if (bgPlayer != null) {
			try {
				stopSound(bgPlayer);
			} catch (Exception e) {
				UtilTools.error(TAG, "stopBackGroundSound()", e);
			} finally {
				// Clears the reference even if stopping fails, so later calls do not reuse a
				// released player.
				bgPlayer = null;
			}
		}
	}

	private static void stopSound(MediaPlayer player) {
		if (player != null) {

			try {
				// Stops only a playing player but always releases it, so the player must not be
				// used after this call.
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			} catch (Exception e) {
				UtilTools.error(TAG, "stopSound(MediaPlayer player)", e);
			}
		}
	}

}
