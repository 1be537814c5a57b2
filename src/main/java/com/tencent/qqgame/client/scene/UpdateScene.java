/*
 * Drives an in-app update. A few frames after the scene appears, it lays out a status line, a size
 * line and a progress bar. It then either installs a package already on the SD card or starts a
 * resumable download into an update folder there. handle() polls the downloader each frame,
 * redraws progress, and when the download finishes hands the file to the system package installer.
 * Dialog buttons and the back key come back through itemAction and keyPressed; leaving quits the
 * app in force mode and otherwise returns to the previous UI.
 */
package com.tencent.qqgame.client.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.dynamicdown.ResumeDownload;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.FileUtil;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.File;

/**
 *游戏下载更新
 */
public class UpdateScene extends StudioWindow {
	private static final String TAG = "UpdateScene";
	/**
	 * Force mode quits the whole app when the update ends or is abandoned. Any other value,
	 * including UPDATE_MODE_RECOMMEND, returns to the back UI instead.
	 */
	public static final int UPDATE_MODE_FORCE = 1;
	public static final int UPDATE_MODE_RECOMMEND = 2;
	/**
	 * 新版游戏资源下载
	 */
	private ResumeDownload downLoader = null;

	private String downloadUrl;

	private Component progress;

	private StringItem info1;
	private StringItem info2;

	/**
	 * Counts calls to handle() up to 3, when initUpdate runs; -1 then marks setup as done, so
	 * counting stops and initUpdate never runs twice.
	 */
	private int frameCounter = 0;

	private int updateMode ;

	/**
	 * 执行更新的文件
	 */
	private String updateFile;

	/**
	 * Dialogs are kept so itemAction and keyPressed can tell, by identity, which popup a button or
	 * the back key came from.
	 */
	private StudioDialog cancelUpdateDialog;
	private StudioDialog checkUpdateDialog;
	private StudioDialog installErrorDialog;

	public UpdateScene(Project project, String downloadUrl, int updateMode) {
		this.project = project;
		if (project == null) {
			// With no project supplied, the scene loads its own layout package before selecting
			// map scene 1.
			loadPakProject("/CommHall.pak");
		}
		loadMapScene(1);
		setUpdateMode(updateMode);
		setDownloadUrl(downloadUrl);
	}

	private boolean checkUpdateDeviceState() {
		// Without SD card access there is nowhere to download to, so a confirm dialog is shown
		// instead. The back key does not close it, and its first sprite reports to itemAction,
		// which leads out of the scene.
		if (!FileUtil.hasSDCardAcessed()) {
			checkUpdateDialog = UtilTools
					.showComfirmDialog("\u7531\u4e8e\u60a8\u7684\u624b\u673a\u672a\u88c5\u6709sd\u5361\uff0c\u65e0\u6cd5\u76f4\u63a5\u5347\u7ea7\uff0c\u8bf7\u624b\u52a8\u4e0b\u8f7d\u5b89\u88c5\u5305\u66f4\u65b0\uff0c\u4e0b\u8f7d\u8bf7\u767b\u5f55http://mgame.example/");
			checkUpdateDialog.setCloseDialogKeyEventBack(false);
			checkUpdateDialog.setActionListener(this);
			checkUpdateDialog
					.setActionSprite(checkUpdateDialog
							.getSpriteInInLayout(0));
			return false;
		}
		return true;
	}


	/**
	 * Derives kilobytes received from the downloader's fraction: percent 0.5 of a 2,048,000-byte
	 * file gives 1,024,000 / 1024 = 1000 K. Returns 0 before a download exists.
	 */
	private int getDownloadedSizeK() {
		if (downLoader != null) {
			return (int) (downLoader.getPercent() * downLoader
					.getFileLength() / 1024.0F);
		}
		return 0;
	}

	/**
	 * Returns the directory only; callers append the package file name once they know whether a
	 * download is needed.
	 */
	public static String getUpdateFile() {

		return FileUtil.getSDCardRoot().getPath() + File.separator
				+ "QQGameUpdate" + File.separator
				+ "five";

	}

	/**
	 * 初始化更新提示界面
	 */
	private void initUpdate() {

		info1 = new StringItem();
		info1.frontColor = 0xffd2efa6;
		info1.unfoucsableColor = 0xffffffff;
		info1.setString("\u6b63\u5728\u4e0b\u8f7d\u6700\u65b0\u7248\u672c\uff0c \u8bf7\u7a0d\u5019");
		// Layout bases 2, 3 and 4 of layer 0 give the progress bar rectangle and the rows for the
		// two text lines. Texts are centred horizontally with (width - textWidth) >> 1.
		Base m1 = getBaseActionInInLayout(0, 3);
		info1.setPosition((getWidth() - info1.getWidth()) >> 1, m1.getY());
		append(info1);

		info2 = new StringItem();
		info2.frontColor = 0xffd2efa6;
		info2.unfoucsableColor = 0xffffffff;
		Base m2 = getBaseActionInInLayout(0, 4);
		info2.setPosition((getWidth() - info2.getWidth()) >> 1, m2.getY());
		append(info2);

		progress = new Component();
		Base m = getBaseActionInInLayout(0, 2);
		progress.backColor = 0xff99ff00;
		progress.frameColor = 0xffb9fe52;
		progress.setPosition(m.getX(), m.getY());
		// The bar starts at zero width; updateProgressStatus later scales it against the base
		// width.
		progress.setSize(0, m.getHeight());
		append(progress);
		updateProgressStatus(0, 0);

		// Setup ends here without a download, and the dialog shown by checkUpdateDeviceState takes
		// over.
		if (checkUpdateDeviceState() == false) {
			return;
		}
		updateFile = getUpdateFile();

		UtilTools.debug(TAG, "updateFile:" + updateFile);

		// A complete file already on the card skips the download. Its name is the text after the
		// URL's last separator, and it is installed directly.
		if (isNeedDownload(getDownloadUrl(), updateFile) == false) {
			String fileName = downloadUrl.substring(downloadUrl
					.lastIndexOf(File.separator) + 1, downloadUrl.length());
			updateFile += File.separator + fileName;
			boolean isInstall = installSoftWare();
			if (!isInstall) {
				installErrorDialog = UtilTools
						.showComfirmDialog("\u5b89\u88c5\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5?");
				installErrorDialog.setCloseDialogKeyEventBack(false);
				installErrorDialog.setActionListener(this);
				installErrorDialog.setActionSprite(installErrorDialog
						.getSpriteInInLayout(0));
				return;
			}
			quitApp();
			return;
		}
		
		// The downloader writes into the update directory. The file name it reports is appended so
		// that updateFile points at the finished package for installSoftWare.
		downLoader = new ResumeDownload(downloadUrl, updateFile, 1, null);
		
		updateFile += File.separator + downLoader.getDownLoadFileName();

		downLoader.startDownload();
	}

	/**
	 * Opens the package at updateFile with the platform package installer activity, as a new task
	 * with read permission on the file URI. Returns true once startActivity returns without
	 * throwing, and false if building the File or starting the activity throws.
	 */
	private boolean installSoftWare() {
		{
			{
				File file = null;
				try {
					file = new File(updateFile);
				} catch (Exception t) {
					t.printStackTrace();
					return false;
				}
				if (file == null)
					return true;
				try {
					
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri );  
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
					QQGameSystem.getInstance().getContext().startActivity(intent);
					return true;
				} catch (Exception t) {
					t.printStackTrace();
				}
				return false;
			}
		}


	}

	private void quitApp() {
		((QQGameActivity) QQGameSystem.getInstance()
				.getActivity()).quitApp();
	}

	private void showCancelUpdateDialog() {
		// Yes/no dialog whose buttons arrive in itemAction under Comm package scene 5, where they
		// are matched against this field.
		cancelUpdateDialog = UtilTools.showYesAndNoDialog("\u662f\u5426\u53d6\u6d88\u6e38\u620f\u66f4\u65b0?");
		cancelUpdateDialog.setCloseDialogKeyEventBack(false);
		cancelUpdateDialog.setActionSprite(cancelUpdateDialog
				.getSpriteInInLayout(0));
	}

	/**
	 * Needs the text, the bar and the downloader all present. Shows received and total size in K
	 * and sets the bar width to base width times percent: base width 200 at 0.25 gives 50 pixels.
	 * The text is re-centred because its width changes.
	 */
	private void updateProgressStatus(int k, float percent) {
		if (info2 == null || progress == null || downLoader == null)
			return;
		info2.setString("\u5df2\u4e0b\u8f7d" + k
				+ "K,\u5171"
				+ ((downLoader.getFileLength()) / 1024) + "K");
		Base m2 = getBaseActionInInLayout(0, 4);
		info2.setPosition((getWidth() - info2.getWidth()) >> 1, m2.getY());
		Base m = getBaseActionInInLayout(0, 2);
		progress.setSize((int) (m.getWidth() * percent), progress.getHeight());
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getUpdateMode() {
		return updateMode;
	}

	public void handle() {
		super.handle();
		if (frameCounter != -1) {
			frameCounter++;
		}
		if (frameCounter == 3) {
			initUpdate();
			frameCounter = -1;
		}
		// On completion the bar is drawn full and the downloader is released, so this branch runs
		// only once per download.
		if (downLoader != null && downLoader.isFinished() == true) {
			
			updateProgressStatus(
					(int) ((downLoader.getFileLength()) / 1024),
					downLoader.getPercent());
			downLoader.stop();
			downLoader = null;
			if (getUpdateMode() == UPDATE_MODE_FORCE) {
				quitApp();
			} else {
				showBackUI();
			}
			boolean isInstall = installSoftWare();
			if (!isInstall) {
				installErrorDialog = UtilTools
						.showComfirmDialog("\u5b89\u88c5\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5?");
				installErrorDialog.setCloseDialogKeyEventBack(false);
				installErrorDialog.setActionListener(this);
				installErrorDialog.setActionSprite(installErrorDialog
						.getSpriteInInLayout(0));
			} else {
				quitApp();
			}

		} else if (downLoader != null && info2 != null) {
			// While downloading, the size line and the bar follow the downloader every frame.
			updateProgressStatus(getDownloadedSizeK(), downLoader.getPercent());
		}

	}

	/**
	 * Returns true when the file must be fetched: when a name.info file exists beside it, when the
	 * file itself is missing, or when any check throws. For a URL ending in /game.apk it looks for
	 * dir/game.apk.info, then dir/game.apk.
	 */
	public boolean isNeedDownload(String url, String dir) {
		try {
			String fileName = url.substring(url.lastIndexOf(File.separator) + 1, url
					.length());

			File infofile = new File(dir + File.separator + fileName
					+ ".info");
			if (infofile.exists() == true)
				return true;
			File file = new File(dir + File.separator + fileName);
			if (file.exists() == false) {
				return true;
			}
			return false;
		} catch (Exception t) {

		}
		return true;
	}

	public boolean itemAction(Object item, Component src) {
		if (super.itemAction(item, src))
			return true;
		// Popups and this scene both report here. The source window's package path and scene id
		// identify which layout the tapped sprite belongs to.
		if (src instanceof StudioWindow) {
			StudioWindow win = (StudioWindow) src;
			if (win.getScene() != null) {
				int sceneIndex = win.getScene().id;
				if (item instanceof Sprite) {
					Sprite sprite = (Sprite) item;
					if (win.getPath() == "/CommHall.pak") {
						// Sprite 0 of this scene's own layout opens the cancel confirmation.
						if (sceneIndex == 1) {
							switch (sprite.id) {
							case 0:
								showCancelUpdateDialog();
								return true;
							}
						}
					} else if (win.getPath() == "/Comm.pak") {

						if (sceneIndex == 5) {
							switch (sprite.id) {
							case 0:
								if (win == cancelUpdateDialog) {
									((StudioDialog) src).dispose();
								}
								return true;
							// Confirming the cancel stops and drops the downloader before leaving,
							// so handle() stops polling it.
							case 1:
								if (win == cancelUpdateDialog) {
									if (downLoader != null) {
										downLoader.stop();
										downLoader = null;
									}

									if (getUpdateMode() == UPDATE_MODE_FORCE) {
										quitApp();
									} else {
										showBackUI();
									}
								}
								return true;

							}
						} else if (sceneIndex == 3) {
							switch (sprite.id) {
							case 0:
								// Acknowledging the SD card dialog or the install error dialog
								// leaves the update.
								if (win == checkUpdateDialog
										|| win == installErrorDialog) {
									if (getUpdateMode() == UPDATE_MODE_FORCE) {
										quitApp();
									} else {
										showBackUI();
									}
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean keyPressed(int key) {
		if (super.keyPressed(key))
			return true;
		// Back with no popup asks to cancel. Back over the SD card or install error dialog leaves
		// the scene, since those dialogs do not close on back themselves.
		if (key == KeyEvent.KEYCODE_BACK) {
			Component pop = getPopComponent();
			if (pop == null) {
				showCancelUpdateDialog();
				return true;
			} else if (checkUpdateDialog == pop
					|| installErrorDialog == pop) {
				if (getUpdateMode() == UPDATE_MODE_FORCE) {
					quitApp();
				} else {
					showBackUI();
				}
				return true;
			}
		}
		return false;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}
}
