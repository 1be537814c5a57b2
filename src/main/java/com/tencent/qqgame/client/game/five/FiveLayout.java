package com.tencent.qqgame.client.game.five;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;

/**
 * 五子棋游戏窗口
 */
public class FiveLayout extends GameWindow {
	public Sprite img_QiPanGrid_s, img_QiZi_Hei_s, img_QiZi_Bai_s, img_QiZi_Flag_s,
			img_QiZi_Select_s, img_QiZi_UnSelect_s, img_FiveInLine_s;
	public Sprite img_QiPanGrid_b, img_QiZi_Hei_b, img_QiZi_Bai_b, img_QiZi_Flag_b,
			img_QiZi_Select_b, img_QiZi_UnSelect_b, img_FiveInLine_b;
	public Base chessboardBGUI;
	public Base menbanTop;
	public Base menbanDown;

	public int m_nWhoIsOnTurn = -1;
	public boolean m_bSetTwo;
	public boolean m_bTakeOffOne;
	public int[] m_nSetTwo1 = { -1, -1 };
	public int[] m_nSetTwo2 = { -1, -1 };

	public FiveLayout() {
		super(2);
	}

	public boolean isWhite() {
		return false;
	}

	public boolean IsWhiteOnTurn() {
		return false;
	}

	public void doDropChess(int x, int y) {
	}
}
