package com.tencent.qqgame.client.game.xq;

/**
 * Index constants into the packed xiangqi resources. Sprite, action, scene, scene-sprite, map-clip
 * and null-scene ids each count separately and their values overlap, so a number only makes sense
 * with its kind. For example, 将_ACTION_jiang and 棋子落下a are both 0. Piece sprites use action 0 for
 * the normal state and action 2 for the selected state, not 1.
 */
public class ID_Pak_xiangqi
{
	/** @frm 将军动画 */
	public final static int IDX_SPRITE_将_ACTION_jiang = 0;

	/** @frm 棋子落下时闪烁动画A */
	public final static int IDX_SPRITE_棋子落下a = 0;

	/** @frm 棋子落下时闪烁动画B */
	public final static int IDX_SPRITE_棋子落下b = 1;

	/** 游戏区 */
	public final static int IDX_SPRITE_游戏区 = 3;

	/** @frm 换桌 */
	public final static int IDX_SPRITE_换桌 = 4;

	/** @frm 换桌平时 */
	public final static int IDX_SPRITE_换桌_ACTION_平时 = 0;

	/** @frm 换桌焦点 */
	public final static int IDX_SPRITE_换桌_ACTION_焦点 = 1;

	/** @frm 开始 */
	public final static int IDX_SPRITE_开始 = 5;

	/** @frm 开始平时 */
	public final static int IDX_SPRITE_开始_ACTION_平时 = 0;

	/** @frm 开始焦点 */
	public final static int IDX_SPRITE_开始_ACTION_焦点 = 1;

	/** @frm 开始不可点 */
	public final static int IDX_SPRITE_开始_ACTION_不可点 = 2;

	/** @frm 帮助图标 */
	public final static int IDX_SPRITE_帮助图标 = 6;

	/** @frm 帮助常态 */
	public final static int IDX_SPRITE_帮助图标_ACTION_帮助常态 = 0;

	/** @frm 帮助点击 */
	public final static int IDX_SPRITE_帮助图标_ACTION_点击 = 1;

	/** @frm 小手 */
	public final static int IDX_SPRITE_小手 = 7;

	/** @frm 时间_ACTION_数字0 */
	public final static int IDX_SPRITE_时间数字 = 8;

	/** @frm 冒号 */
	public final static int IDX_SPRITE_冒号 = 9;

	/** @frm 对家头像 */
	public final static int IDX_SPRITE_对家头像 = 10;

	/** @frm 本家头像 */
	public final static int IDX_SPRITE_本家头像 = 11;

	/** @frm 网络慢 */
	public final static int IDX_SPRITE_网络慢 = 12;

	/** @frm 离开 */
	public final static int IDX_SPRITE_离开 = 13;

	/** @frm 离开平时 */
	public final static int IDX_SPRITE_离开_ACTION_平时 = 0;

	/** @frm 离开焦点 */
	public final static int IDX_SPRITE_离开_ACTION_焦点 = 1;

	/** @frm 离开不可用 */
	public final static int IDX_SPRITE_离开_ACTION_不可用 = 2;

	/** @frm 设置 */
	public final static int IDX_SPRITE_设置 = 14;

	/** @frm 设置平时 */
	public final static int IDX_SPRITE_设置_ACTION_平时 = 0;

	/** @frm 设置焦点 */
	public final static int IDX_SPRITE_设置_ACTION_焦点 = 1;

	/** @frm 设置不可用 */
	public final static int IDX_SPRITE_设置_ACTION_不可用 = 2;

	/** @frm 聊天 */
	public final static int IDX_SPRITE_聊天 = 15;

	/** @frm 聊天平时 */
	public final static int IDX_SPRITE_聊天_ACTION_平时 = 0;

	/** @frm 聊天焦点 */
	public final static int IDX_SPRITE_聊天_ACTION_焦点 = 1;

	/** @frm 游戏 */
	public final static int IDX_SPRITE_游戏 = 16;

	/** @frm 游戏平时 */
	public final static int IDX_SPRITE_游戏_ACTION_平时 = 0;

	/** @frm 游戏焦点 */
	public final static int IDX_SPRITE_游戏_ACTION_焦点 = 1;

	/** @frm 红車狀態選中 */
	public final static int IDX_SPRITE_红車 = 17;

	/** @frm 红车狀態平時 */
	public final static int IDX_SPRITE_红車_ACTION_平時狀態 = 0;

	/** @frm 红车狀態選中 */
	public final static int IDX_SPRITE_红車_ACTION_選中狀態 = 2;

	/** @frm 红馬狀態選中 */
	public final static int IDX_SPRITE_红馬 = 18;

	/** @frm 红馬狀態平時 */
	public final static int IDX_SPRITE_红馬_ACTION_平時狀態 = 0;

	/** @frm 红馬狀態選中 */
	public final static int IDX_SPRITE_红馬_ACTION_選中狀態 = 2;

	/** @frm 红象狀態選中 */
	public final static int IDX_SPRITE_红相 = 19;

	/** @frm 红象狀態平時 */
	public final static int IDX_SPRITE_红相_ACTION_平時狀態 = 0;

	/** @frm 红象狀態選中 */
	public final static int IDX_SPRITE_红相_ACTION_選中狀態 = 2;

	/** @frm 红士狀態選中 */
	public final static int IDX_SPRITE_红仕 = 20;

	/** @frm 红仕狀態平時 */
	public final static int IDX_SPRITE_红仕_ACTION_平時狀態 = 0;

	/** @frm 红士狀態選中 */
	public final static int IDX_SPRITE_红仕_ACTION_選中狀態 = 2;

	/** @frm 红帥狀態選中 */
	public final static int IDX_SPRITE_红帥 = 21;

	/** @frm 红帥狀態平時 */
	public final static int IDX_SPRITE_红帥_ACTION_平時狀態 = 0;

	/** @frm 红帥狀態選中 */
	public final static int IDX_SPRITE_红帥_ACTION_選中狀態 = 2;

	/** @frm 红兵狀態選中 */
	public final static int IDX_SPRITE_红兵 = 22;

	/** @frm 红兵狀態平時 */
	public final static int IDX_SPRITE_红兵_ACTION_平時狀態 = 0;

	/** @frm 红兵狀態選中 */
	public final static int IDX_SPRITE_红兵_ACTION_選中狀態 = 2;

	/** @frm 红炮狀態選中 */
	public final static int IDX_SPRITE_红炮 = 23;

	/** @frm 红炮狀態平時 */
	public final static int IDX_SPRITE_红炮_ACTION_平時狀態 = 0;

	/** @frm 红炮狀態選中 */
	public final static int IDX_SPRITE_红炮_ACTION_選中狀態 = 2;

	/** @frm 黑車狀態選中 */
	public final static int IDX_SPRITE_黑車 = 24;

	/** @frm 黑車狀態平時 */
	public final static int IDX_SPRITE_黑車_ACTION_平時狀態 = 0;

	/** @frm 黑車狀態選中 */
	public final static int IDX_SPRITE_黑車_ACTION_選中狀態 = 2;

	/** @frm 黑馬狀態選中 */
	public final static int IDX_SPRITE_黑馬 = 25;

	/** @frm 黑馬狀態平時 */
	public final static int IDX_SPRITE_黑馬_ACTION_平時狀態 = 0;

	/** @frm 黑馬狀態選中 */
	public final static int IDX_SPRITE_黑馬_ACTION_選中狀態 = 2;

	/** @frm 黑象狀態選中 */
	public final static int IDX_SPRITE_黑象 = 26;

	/** @frm 黑象狀態平時 */
	public final static int IDX_SPRITE_黑象_ACTION_平時狀態 = 0;

	/** @frm 黑象狀態選中 */
	public final static int IDX_SPRITE_黑象_ACTION_選中狀態 = 2;

	/** @frm 黑士狀態選中 */
	public final static int IDX_SPRITE_黑士 = 27;

	/** @frm 黑士狀態平時 */
	public final static int IDX_SPRITE_黑士_ACTION_平時狀態 = 0;

	/** @frm 黑士狀態選中 */
	public final static int IDX_SPRITE_黑士_ACTION_選中狀態 = 2;

	/** @frm 黑将狀態選中 */
	public final static int IDX_SPRITE_黑將 = 28;

	/** @frm 黑将狀態平時 */
	public final static int IDX_SPRITE_黑將_ACTION_平時狀態 = 0;

	/** @frm 黑将狀態選中 */
	public final static int IDX_SPRITE_黑將_ACTION_選中狀態 = 2;

	/** @frm 黑卒狀態選中 */
	public final static int IDX_SPRITE_黑卒 = 29;

	/** @frm 黑卒狀態平時 */
	public final static int IDX_SPRITE_黑卒_ACTION_平時狀態 = 0;

	/** @frm 黑卒狀態選中 */
	public final static int IDX_SPRITE_黑卒_ACTION_選中狀態 = 2;

	/** @frm 黑炮狀態選中 */
	public final static int IDX_SPRITE_黑炮 = 30;

	/** @frm 黑炮狀態平時 */
	public final static int IDX_SPRITE_黑炮_ACTION_平時狀態 = 0;

	/** @frm 黑炮狀態選中 */
	public final static int IDX_SPRITE_黑炮_ACTION_選中狀態 = 2;

	/** @frm 棋子阴影 */
	public final static int IDX_SPRITE_棋子阴影 = 31;

	/** @frm 棋子可走位 */
	public final static int IDX_SPRITE_棋子可走位 = 32;

	/** @frm 聊天泡泡对家 */
	public final static int IDX_SPRITE_聊天泡泡对家 = 33;

	/** @frm 聊天泡泡本家 */
	public final static int IDX_SPRITE_聊天泡泡本家 = 34;

	/** @frm 框1 */
	public final static int IDX_SPRITE_框1 = 35;

	/** @frm 分割线 */
	public final static int IDX_SPRITE_分割线 = 36;

	/** @frm 请他离开常态 */
	public final static int IDX_SPRITE_请他离开_ACTION_常态 = 0;

	/** @frm 请他离开点击 */
	public final static int IDX_SPRITE_请他离开_ACTION_点击 = 1;

	/** @frm 请他离开 */
	public final static int IDX_SPRITE_请他离开 = 37;

	/** @frm 同意 */
	public final static int IDX_SPRITE_同意 = 38;

	/** @frm 不同意 */
	public final static int IDX_SPRITE_不同意 = 39;

	/** @frm 动画 */
	public final static int IDX_SPRITE_吃子动画_ACTION_吃子 = 0;

	/** @frm 吃子动画 */
	public final static int IDX_SPRITE_吃子动画 = 40;

	/** @frm 局时 */
	public final static int IDX_SPRITE_局时 = 41;

	/** @frm 步时 */
	public final static int IDX_SPRITE_步时 = 42;

	/** @frm 胜负动画获胜 */
	public final static int IDX_SPRITE_结算动画_ACTION_huosheng = 0;

	/** @frm 胜负动画胜败 */
	public final static int IDX_SPRITE_结算动画_ACTION_baibei = 1;

	/** @frm 胜负动画和棋 */
	public final static int IDX_SPRITE_结算动画_ACTION_heqi = 2;

	/** @frm 胜负动画无效 */
	public final static int IDX_SPRITE_结算动画_ACTION_wuxiao = 3;

	/** @frm 结算动画 */
	public final static int IDX_SPRITE_结算动画 = 43;

	/** @frm 胜败原因 */
	public final static int IDX_SPRITE_胜败原因 = 44;

	/** @frm 结算文字 */
	public final static int IDX_SPRITE_结算文字 = 45;

	/** @frm 数字1 */
	public final static int IDX_SPRITE_数字1 = 46;

	/** @frm 框3 */
	public final static int IDX_SPRITE_框3 = 47;

	/** @frm 退出 */
	public final static int IDX_SPRITE_退出 = 48;

	/** @frm 返回 */
	public final static int IDX_SPRITE_返回 = 49;

	/** @frm pop换同意 */
	public final static int IDX_SPRITE_POP_换桌 = 50;

	/** @frm 悔棋 */
	public final static int IDX_SPRITE_悔棋 = 51;

	/** @frm 求和 */
	public final static int IDX_SPRITE_求和 = 52;

	/** @frm 认输 */
	public final static int IDX_SPRITE_认输 = 53;

	/** @frm 框2 */
	public final static int IDX_SPRITE_框2 = 54;

	/** @frm 取消 */
	public final static int IDX_SPRITE_取消 = 56;

	/** @frm 确定 */
	public final static int IDX_SPRITE_确定 = 57;

	/** @frm 是 */
	public final static int IDX_SPRITE_是 = 58;

	/** @frm 否 */
	public final static int IDX_SPRITE_否 = 59;

	/** @frm 將 */
	public final static int IDX_SPRITE_将 = 2;

	// 开始场景
	public final static int IDX_Scene_开始 = 0;

	/**
	 * These are slot positions inside scene 开始, not global sprite indexes. For example, 局时 is
	 * global sprite 41 but slot 0 here, and 步时 is global 42 but slot 1.
	 */
	public static final int IDX_Scene_开始_Sprite_局时 = 0;

	public static final int IDX_Scene_开始_Sprite_步时 = 1;

	public static final int IDX_Scene_开始_Sprite_时间数字 = 2;

	public static final int IDX_Scene_开始_Sprite_冒号 = 3;

	public static final int IDX_Scene_开始_Sprite_帮助图标 = 4;

	public static final int IDX_Scene_开始_Sprite_对家头像 = 5;

	public static final int IDX_Scene_开始_Sprite_本家头像 = 6;

	public static final int IDX_Scene_开始_Sprite_离开 = 7;

	public static final int IDX_Scene_开始_Sprite_设置 = 8;

	public static final int IDX_Scene_开始_Sprite_聊天 = 9;

	/**
	 * 游戏 is the last named slot of scene 开始, at 10, while its global sprite index is 16.
	 */
	public static final int IDX_Scene_开始_Sprite_游戏 = 10;

	// MAP切片

	// 气泡:换桌
	public static final int IDX_Scene_开始_MapClip_pop_changeDesk = 0;

	// 气泡:开始
	public static final int IDX_Scene_开始_MapClip_pop_start = 1;

	// 游戏信息版块Y坐标
	public static final int IDX_Scene_开始_MapClip_infoBoardY = 2;

	// 头像Up:位置
	public static final int IDX_Scene_开始_MapClip_头像Up = 4;

	// 头像Down:位置
	public static final int IDX_Scene_开始_MapClip_头像Down = 5;

	// 横条
	public static final int IDX_Scene_开始_MapClip_pane = 6;

	/**
	 * startTime takes map clip 7, after pane at 6. Clip 3 of scene 开始 has no name in this class.
	 */
	public static final int IDX_Scene_开始_MapClip_startTime = 7;

	/*
	 * 结局
	 */
	public static final int IDX_Scene_结局 = 1;

	/**
	 * These are slots inside scene 结局. 结算动画 is global sprite 43 but slot 0 here.
	 */
	public static final int IDX_Scene_结局_Sprite_结算动画 = 0;

	/**
	 * Slot 1 is not given a name in this class. 框2 is global sprite 54 and sits at slot 2 of this
	 * scene.
	 */
	public static final int IDX_Scene_结局_Sprite_框2 = 2;

	public static final int IDX_Scene_结局_Sprite_结算文字 = 3;

	public static final int IDX_Scene_结局_Sprite_胜败原因 = 4;

	// 横条
	public static final int IDX_Scene_结局_MapClip_resuS1 = 0;

	/**
	 * resuS3 is 2 and resuS2 is 1, so by value the order is S1, S2, S3, S4 = 0, 1, 2, 3, not the
	 * order they are declared in.
	 */
	public static final int IDX_Scene_结局_MapClip_resuS3 = 0x2;// 2

	public static final int IDX_Scene_结局_MapClip_resuS2 = 0x1;

	public static final int IDX_Scene_结局_MapClip_resuS4 = 0x3;// 3

	/**
	 * 无效id值
	 */
	public static final int ID_Scene_null_Sprite_对家头像 = 0x1;

	/**
	 * 无效id值
	 */
	public static final int ID_Scene_null_Sprite_本家头像 = 0x2;

	/**
	 * 无效id值
	 */
	public static final int ID_Scene_null_Sprite_离开 = 0x3;

	/**
	 * The ID_Scene_null_* values are their own numbering, starting at 0x1. They do not match the
	 * IDX_Scene_开始_Sprite_* slot of the sprite with the same name: 设置 is 0x4 here but slot 8 in
	 * scene 开始.
	 */
	public static final int ID_Scene_null_Sprite_设置 = 0x4;

	public static final int ID_Scene_null_Sprite_聊天 = 0x5;

	public static final int ID_Scene_null_Sprite_游戏 = 0x6;

	/**
	 * 局时 and 步时 are 0x7 and 0x8 here, but slots 0 and 1 in scene 开始 and global sprites 41 and 42.
	 */
	public static final int ID_Scene_null_Sprite_局时 = 0x7;

	public static final int ID_Scene_null_Sprite_步时 = 0x8;

	/**
	 * The activity time ids run from 0x9 to 0x12. MJ is 0xb, between J2 and J3, and MB is 0x10,
	 * between B2 and B3, so J1 to J4 are not consecutive values.
	 */
	public static final int ID_Scene_null_gameActivityTimeJ1 = 0x9;

	public static final int ID_Scene_null_gameActivityTimeJ2 = 0xa;

	public static final int ID_Scene_null_gameActivityTimeMJ = 0xb;

	public static final int ID_Scene_null_gameActivityTimeJ3 = 0xc;

	public static final int ID_Scene_null_gameActivityTimeJ4 = 0xd;

	public static final int ID_Scene_null_gameActivityTimeB1 = 0xe;

	public static final int ID_Scene_null_gameActivityTimeB2 = 0xf;

	public static final int ID_Scene_null_gameActivityTimeMB = 0x10;

	public static final int ID_Scene_null_gameActivityTimeB3 = 0x11;

	public static final int ID_Scene_null_gameActivityTimeB4 = 0x12;

	/**
	 * Clock digit ids continue after the activity times: H1 is 0x13 and H2 is 0x14.
	 */
	public static final int ID_Scene_null_clockNumsH1 = 0x13;

	public static final int ID_Scene_null_clockNumsH2 = 0x14;

	/**
	 * The minute ids are 0x16 and 0x17. No constant in this class takes 0x15.
	 */
	public static final int ID_Scene_null_clockNumsM1 = 0x16;

	public static final int ID_Scene_null_clockNumsM2 = 0x17;

}
