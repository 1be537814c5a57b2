/*
 * Shows the splash screen from CommHall.pak scene 0 and spreads startup work over frames. The
 * constructor applies saved brightness and installs the shared scroll bar built from sprite 8.
 * handle() loads stored data at frame 5, then saved accounts, HTTP startup and the start request
 * at frame 8. After frame 12 it waits 2 seconds and shows LoginGameScene.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.ScrollPanel;
import com.tencent.qqgame.ui.util.ScrollBar;
import com.tencent.qqgame.ui.util.SysSetting;
import com.tencent.qqgame.ui.util.UtilTools;

public class LogoScene extends StudioWindow {
	private long startShowTime;
	/**
	 * Counts handled frames up to 12, after which the display timer takes over.
	 */
	private int counter;
	
	public LogoScene() {
		this.setCmdSize(-1, -1);
		
		loadPakProject("/CommHall.pak");
		loadMapScene(0);
		
		initProfile();
	}
	
	private void initProfile() {
		SysSetting sys = SysSetting.getInstance();
		sys.load();
		sys.adjustBright(SysSetting.getInstance().getBright());
		
		ScrollBar scrollBar = new ScrollBar((Sprite) project.getObject(Project.SPRITE, 8));
		// The width is stored statically so that scroll panels can reserve room for this bar.
		ScrollPanel.WIDTH_SCROLLBAR = scrollBar.getWidth();
		//初始化扩展滚动条
		ScrollPanel.setScrollBar(scrollBar);
	}
	
	public void handle() {
		super.handle();
		
		if (counter < 12) {
			counter++;
			if (counter == 5) {
				MsgHandle.loadUUIDFromRMS();
				MsgHandle.load_HALL_VISIT_URL_FromRMS();
				MsgHandle.loadStampInfoToRMS();
				SocketCommunicatorCenter.loadServerAdr();
				LoginGameScene.loadScreenNoMatchStatus();
			} else if (counter == 8) {
				UinPwdManager.getInstance().loadAllUinPwd();
				QQGameSystem.getQQGameInstance().startHttpCommunicatorCenter();
				MsgHandle.sendMsg_StartReq_V5();
			} 
		} else {
			// A value of 0 means the timer has not started, so the first frame after counting
			// records the time.
			if (startShowTime == 0) {
				startShowTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - startShowTime > 2000) {
				LoginGameScene.counter = 0;
				UtilTools.debug("Morgan", "Create Login game scene");
				QQGameSystem.show(new LoginGameScene(project));
			}
		}
		// The whole window is queued for redraw every frame.
		this.addToFreshRect(0, 0, width, height);
	}
}
