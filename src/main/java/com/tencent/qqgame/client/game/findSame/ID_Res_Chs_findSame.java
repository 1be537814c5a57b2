/*
 * Numbers twenty image resources of the findSame game from 0 to 19, in ASCII order of their names,
 * with no value repeated; a class that implements this interface can use the names unqualified.
 */
package com.tencent.qqgame.client.game.findSame;

public interface ID_Res_Chs_findSame {

	/**
	 * Keeping the name order while adding an entry would shift every later number.
	 */
	public final static int ID_png_axinxi_kuang = 0;
	public final static int ID_png_axinxi_zi = 1;
	public final static int ID_png_bg_daoyubg = 2;
	public final static int ID_png_bg_qiu = 3;
	public final static int ID_png_bg_vs = 4;
	public final static int ID_png_chatpop = 5;
	public final static int ID_png_daojishi = 6;
	public final static int ID_png_daoju = 7;
	public final static int ID_png_daojuLightFrame = 8;
	public final static int ID_png_daojucmd = 9;
	public final static int ID_png_lianji = 10;
	public final static int ID_png_lianjinum = 11;
	public final static int ID_png_seatName = 12;
	public final static int ID_png_select_findSame = 13;
	public final static int ID_png_shuzi = 14;
	public final static int ID_png_timebg = 15;
	public final static int ID_png_timenum = 16;
	public final static int ID_png_xiegang = 17;
	public final static int ID_png_zbg = 18;
	public final static int ID_png_zhuankuai = 19;
}
