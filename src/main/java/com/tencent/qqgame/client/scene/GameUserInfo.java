/*
 * Declares a studio dialog type whose constructor accepts a game player.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.ui.item.StudioDialog;

public class GameUserInfo extends StudioDialog {

	public GameUserInfo(GamePlayer player) {
	}
}
