/*
 * Holds only int constants that index the resource tables of the findSame game: image files,
 * sprites, frames of one sprite, and scenes with the sprites and map clips placed in each. Each
 * group is its own numbering space, so equal values across groups mean nothing;
 * IDX_FILE_game008_png and IDX_SPRITE_问号头像 are both 24. An _ACTION_ value is a frame number within
 * the sprite named before _ACTION_. Each IDX_Scene_ group gives a scene number followed by item
 * positions inside that scene.
 */
package com.tencent.qqgame.client.game.findSame;

/**
 * All members are public static final ints with constant initializers, so Java copies each value
 * into the classes that read it; after a number changes here, those classes must be recompiled or
 * they keep the old value.
 */
public class FindSameScene {
	// 以下为当前游戏资源数据 ----------------------------------------------------------------------------------
	/** [File]Index-Animation-Sprite-Grid-Frame-Img info */
	/** FILE: game02.png */
	public static final int IDX_FILE_game02_png = 0;
	/** FILE: 游戏菜单1.png */
	public static final int IDX_FILE_游戏菜单1_png = 1;
	/** FILE: 胜利失败.png */
	public static final int IDX_FILE_胜利失败_png = 2;
	/** FILE: queding.png */
	public static final int IDX_FILE_queding_png = 3;
	/** FILE: q3.png */
	public static final int IDX_FILE_q3_png = 4;
	/** FILE: q2.png */
	public static final int IDX_FILE_q2_png = 5;
	/** FILE: q1.png */
	public static final int IDX_FILE_q1_png = 6;
	/** FILE: 聊天.png */
	public static final int IDX_FILE_聊天_png = 7;
	/** FILE: 0.png */
	public static final int IDX_FILE_0_png = 8;
	/** FILE: 1.png */
	public static final int IDX_FILE_1_png = 9;
	/** FILE: chang.png */
	public static final int IDX_FILE_chang_png = 10;
	/** FILE: DisplayPhotoBorder.png */
	public static final int IDX_FILE_DisplayPhotoBorder_png = 11;
	/** FILE: two14.png */
	public static final int IDX_FILE_two14_png = 12;
	/** FILE: 连击.png */
	public static final int IDX_FILE_连击_png = 14;
	/** FILE: 连线.png */
	public static final int IDX_FILE_连线_png = 15;
	/** FILE: Chat.png */
	public static final int IDX_FILE_Chat_png = 17;
	/** FILE: all.png */
	public static final int IDX_FILE_all_png = 20;
	/** FILE: defen.png */
	public static final int IDX_FILE_defen_png = 21;
	/** FILE: game01.png */
	public static final int IDX_FILE_game01_png = 22;
	/** FILE: back.png */
	public static final int IDX_FILE_back_png = 23;
	/** FILE: game008.png */
	public static final int IDX_FILE_game008_png = 24;
	/** FILE: game09.png */
	public static final int IDX_FILE_game09_png = 25;
	/** FILE: game07.png */
	public static final int IDX_FILE_game07_png = 26;
	/** FILE: RoomRes/PaperBig.png */
	public static final int IDX_FILE_RoomRes_PaperBig_png = 27;
	/** FILE: numbers001.png */
	public static final int IDX_FILE_numbers001_png = 28;
	/** FILE: PaperSmall.png */
	public static final int IDX_FILE_PaperSmall_png = 29;
	/** FILE: liaotian.png */
	public static final int IDX_FILE_liaotian_png = 30;
	/** FILE: game005.png */
	public static final int IDX_FILE_game005_png = 31;
	/** FILE: 是否.png */
	public static final int IDX_FILE_是否_png = 32;
	/** FILE: HeadMirror.png */
	public static final int IDX_FILE_HeadMirror_png = 33;
	/** Sprite: ItemFly */
	public static final int IDX_SPRITE_ItemFly = 59;
	/** Sprite: ItemFly2 */
	public static final int IDX_SPRITE_ItemFly2 = 60;
	/** Sprite: MyEffect */
	public static final int IDX_SPRITE_MyEffect = 61;
	/** Sprite: EnemyEffect */
	public static final int IDX_SPRITE_EnemyEffect = 62;
	/** Sprite: EnemyEffect2 */
	public static final int IDX_SPRITE_EnemyEffect2 = 63;
	/** Sprite: HeadMirror */
	public static final int IDX_SPRITE_HeadMirror = 64;
	/** Sprite: start */
	public static final int IDX_SPRITE_start = 65;
	/** Sprite: 结算图 */
	public static final int IDX_SPRITE_结算图 = 66;
	/** Sprite: 结算第一排 */
	public static final int IDX_SPRITE_结算第一排 = 67;
	/** Frame: 结算第一排_本家先消除 */
	public static final int IDX_SPRITE_结算第一排_ACTION_本家先消除 = 0;
	/** Frame: 结算第一排_对家先消除 */
	public static final int IDX_SPRITE_结算第一排_ACTION_对家先消除 = 1;
	/** Frame: 结算第一排_对家逃跑 */
	public static final int IDX_SPRITE_结算第一排_ACTION_对家逃跑 = 2;
	/** Frame: 结算第一排_对家超时 */
	public static final int IDX_SPRITE_结算第一排_ACTION_对家超时 = 3;
	/** Frame: 结算第一排_本家超时 */
	public static final int IDX_SPRITE_结算第一排_ACTION_本家超时 = 4;
	/** Frame: 结算第一排_单机超时 */
	public static final int IDX_SPRITE_结算第一排_ACTION_单机超时 = 5;
	/** Frame: 结算第一排_单机消除 */
	public static final int IDX_SPRITE_结算第一排_ACTION_单机消除 = 6;
	/** Sprite: 结算下单机 */
	public static final int IDX_SPRITE_结算下单机 = 68;
	/** Frame: 结算下单机_单机 */
	public static final int IDX_SPRITE_结算下单机_ACTION_单机 = 0;
	/** Sprite: 结算下联机 */
	public static final int IDX_SPRITE_结算下联机 = 69;
	/** Frame: 结算下联机_联机 */
	public static final int IDX_SPRITE_结算下联机_ACTION_联机 = 0;
	/** Sprite: 结算背景 */
	public static final int IDX_SPRITE_结算背景 = 70;
	/** Sprite: 结算 */
	public static final int IDX_SPRITE_结算 = 71;
	/** Frame: 结算_动胜利 */
	public static final int IDX_SPRITE_结算_ACTION_动胜利 = 0;
	/** Frame: 结算_胜利 */
	public static final int IDX_SPRITE_结算_ACTION_胜利 = 1;
	/** Frame: 结算_失败 */
	public static final int IDX_SPRITE_结算_ACTION_失败 = 2;
	/** Frame: 结算_动失败 */
	public static final int IDX_SPRITE_结算_ACTION_动失败 = 3;
	/** Sprite: 正负 */
	public static final int IDX_SPRITE_正负 = 72;
	/** Frame: 正负_正 */
	public static final int IDX_SPRITE_正负_ACTION_正 = 0;
	/** Frame: 正负_负 */
	public static final int IDX_SPRITE_正负_ACTION_负 = 1;
	/** Sprite: 蓝色数字 */
	public static final int IDX_SPRITE_蓝色数字 = 73;
	/** Sprite: 点击我开始文字 */
	public static final int IDX_SPRITE_点击我开始文字 = 74;
	/** Sprite: Chat_Send */
	public static final int IDX_SPRITE_Chat_Send = 75;
	/** Sprite: Chat_Record */
	public static final int IDX_SPRITE_Chat_Record = 76;
	/** Sprite: Chat_Face */
	public static final int IDX_SPRITE_Chat_Face = 77;
	/** Sprite: Chat_Common_Language */
	public static final int IDX_SPRITE_Chat_Common_Language = 78;
	/** Sprite: 换桌 */
	public static final int IDX_SPRITE_换桌 = 79;
	/** Sprite: 确认 */
	public static final int IDX_SPRITE_确认 = 80;
	/** Sprite: 取消 */
	public static final int IDX_SPRITE_取消 = 81;
	/** Sprite: 退出游戏 */
	public static final int IDX_SPRITE_退出游戏 = 82;
	/** Sprite: 返回分区 */
	public static final int IDX_SPRITE_返回分区 = 83;
	/** Sprite: 出鱼时背景 */
	public static final int IDX_SPRITE_出鱼时背景 = 84;
	/** Sprite: 是 */
	public static final int IDX_SPRITE_是 = 85;
	/** Sprite: 否 */
	public static final int IDX_SPRITE_否 = 86;
	/** Sprite: 问号头像 */
	public static final int IDX_SPRITE_问号头像 = 24;
	/** Sprite: 聊天泡泡 */
	public static final int IDX_SPRITE_聊天泡泡 = 25;
	/** Sprite: 超Q */
	public static final int IDX_SPRITE_超Q = 27;
	/** Sprite: 蓝钻 */
	public static final int IDX_SPRITE_蓝钻 = 26;
	/** Sprite: 请他离开 */
	public static final int IDX_SPRITE_请他离开 = 33;
	/** Frame: 请他离开_可以用 */
	public static final int IDX_SPRITE_请他离开_ACTION_可以用 = 0;
	/** Frame: 请他离开_点击状态 */
	public static final int IDX_SPRITE_请他离开_ACTION_点击状态 = 1;
	/** Frame: 请他离开_禁用 */
	public static final int IDX_SPRITE_请他离开_ACTION_禁用 = 2;
	/** Sprite: 连击数字 */
	public static final int IDX_SPRITE_连击数字 = 28;
	/** Sprite: 场次 */
	public static final int IDX_SPRITE_场次 = 32;
	/** Sprite: 红色数字 */
	public static final int IDX_SPRITE_红色数字 = 31;
	/** Sprite: 最大连击次数 */
	public static final int IDX_SPRITE_最大连击次数 = 29;
	/** Sprite: QQ号码 */
	public static final int IDX_SPRITE_QQ号码 = 30;
	/** Frame: QQ号码_star */
	public static final int IDX_SPRITE_QQ号码_ACTION_star = 10;
	/** Frame: QQ号码_line */
	public static final int IDX_SPRITE_QQ号码_ACTION_line = 11;
	/** Frame: QQ号码_0 */
	public static final int IDX_SPRITE_QQ号码_ACTION_0 = 0;
	/** Frame: QQ号码_1 */
	public static final int IDX_SPRITE_QQ号码_ACTION_1 = 1;
	/** Frame: QQ号码_2 */
	public static final int IDX_SPRITE_QQ号码_ACTION_2 = 2;
	/** Frame: QQ号码_3 */
	public static final int IDX_SPRITE_QQ号码_ACTION_3 = 3;
	/** Frame: QQ号码_4 */
	public static final int IDX_SPRITE_QQ号码_ACTION_4 = 4;
	/** Frame: QQ号码_5 */
	public static final int IDX_SPRITE_QQ号码_ACTION_5 = 5;
	/** Frame: QQ号码_6 */
	public static final int IDX_SPRITE_QQ号码_ACTION_6 = 6;
	/** Frame: QQ号码_7 */
	public static final int IDX_SPRITE_QQ号码_ACTION_7 = 7;
	/** Frame: QQ号码_8 */
	public static final int IDX_SPRITE_QQ号码_ACTION_8 = 8;
	/** Frame: QQ号码_9 */
	public static final int IDX_SPRITE_QQ号码_ACTION_9 = 9;
	/** Sprite: 连线 */
	public static final int IDX_SPRITE_连线 = 36;
	/** Sprite: 连线竖 */
	public static final int IDX_SPRITE_连线竖 = 37;
	/** Sprite: 连击文字 */
	public static final int IDX_SPRITE_连击文字 = 38;
	/** Sprite: 上方图片 */
	public static final int IDX_SPRITE_上方图片 = 39;
	/** Sprite: OK左 */
	public static final int IDX_SPRITE_OK左 = 40;
	/** Sprite: OK右 */
	public static final int IDX_SPRITE_OK右 = 41;
	/** Sprite: 喇叭 */
	public static final int IDX_SPRITE_喇叭 = 42;
	/** Sprite: toolbar_menu */
	public static final int IDX_SPRITE_toolbar_menu = 43;
	/** Sprite: toolbar_back */
	public static final int IDX_SPRITE_toolbar_back = 44;
	/** Sprite: 数字 */
	public static final int IDX_SPRITE_数字 = 45;
	/** Sprite: 排序 */
	public static final int IDX_SPRITE_排序 = 46;
	/** Sprite: 笑脸 */
	public static final int IDX_SPRITE_笑脸 = 47;
	/** Sprite: 木块 */
	public static final int IDX_SPRITE_木块 = 48;
	/** Sprite: 鱼骨 */
	public static final int IDX_SPRITE_鱼骨 = 49;
	/** Sprite: 对对家使用道具 */
	public static final int IDX_SPRITE_对对家使用道具 = 50;
	/** Frame: 对对家使用道具_重置 */
	public static final int IDX_SPRITE_对对家使用道具_ACTION_重置 = 0;
	/** Frame: 对对家使用道具_笑脸 */
	public static final int IDX_SPRITE_对对家使用道具_ACTION_笑脸 = 1;
	/** Frame: 对对家使用道具_挡板 */
	public static final int IDX_SPRITE_对对家使用道具_ACTION_挡板 = 2;
	/** Frame: 对对家使用道具_鱼骨 */
	public static final int IDX_SPRITE_对对家使用道具_ACTION_鱼骨 = 3;
	/** Sprite: 笑脸大 */
	public static final int IDX_SPRITE_笑脸大 = 51;
	/** Sprite: 木块大1 */
	public static final int IDX_SPRITE_木块大1 = 52;
	/** Sprite: 木块大2 */
	public static final int IDX_SPRITE_木块大2 = 53;
	/** Sprite: 木块大3 */
	public static final int IDX_SPRITE_木块大3 = 54;
	/** Sprite: 木块大4 */
	public static final int IDX_SPRITE_木块大4 = 55;
	/** Sprite: 消失 */
	public static final int IDX_SPRITE_消失 = 56;
	/** Sprite: 时间条 */
	public static final int IDX_SPRITE_时间条 = 57;
	/** Sprite: 蜗牛 */
	public static final int IDX_SPRITE_蜗牛 = 58;

	/**
	 * The sprites named 00 to 25 match their index only from 00 to 18; after that 19 is 20, 20 is
	 * 23, 21 is 19, 22 is 21, 23 is 22, 24 is 34 and 25 is 35, so a sprite index must not be
	 * computed from the name.
	 */
	public static final int IDX_SPRITE_00 = 0;
	/**
	 * Sprites 00 to 19 all use frame 0 for big and frame 1 for small; sprites 20 to 25 declare no
	 * frame constants here.
	 */
	public static final int IDX_SPRITE_00_ACTION_big = 0;
	public static final int IDX_SPRITE_00_ACTION_small = 1;
	public static final int IDX_SPRITE_01 = 1;
	public static final int IDX_SPRITE_01_ACTION_big = 0;
	public static final int IDX_SPRITE_01_ACTION_small = 1;
	public static final int IDX_SPRITE_02 = 2;
	public static final int IDX_SPRITE_02_ACTION_big = 0;
	public static final int IDX_SPRITE_02_ACTION_small = 1;
	public static final int IDX_SPRITE_03 = 3;
	public static final int IDX_SPRITE_03_ACTION_big = 0;
	public static final int IDX_SPRITE_03_ACTION_small = 1;
	public static final int IDX_SPRITE_04 = 4;
	public static final int IDX_SPRITE_04_ACTION_big = 0;
	public static final int IDX_SPRITE_04_ACTION_small = 1;
	public static final int IDX_SPRITE_05 = 5;
	public static final int IDX_SPRITE_05_ACTION_big = 0;
	public static final int IDX_SPRITE_05_ACTION_small = 1;
	public static final int IDX_SPRITE_06 = 6;
	public static final int IDX_SPRITE_06_ACTION_big = 0;
	public static final int IDX_SPRITE_06_ACTION_small = 1;
	public static final int IDX_SPRITE_07 = 7;
	public static final int IDX_SPRITE_07_ACTION_big = 0;
	public static final int IDX_SPRITE_07_ACTION_small = 1;
	public static final int IDX_SPRITE_08 = 8;
	public static final int IDX_SPRITE_08_ACTION_big = 0;
	public static final int IDX_SPRITE_08_ACTION_small = 1;
	public static final int IDX_SPRITE_09 = 9;
	public static final int IDX_SPRITE_09_ACTION_big = 0;
	public static final int IDX_SPRITE_09_ACTION_small = 1;
	public static final int IDX_SPRITE_10 = 10;
	public static final int IDX_SPRITE_10_ACTION_big = 0;
	public static final int IDX_SPRITE_10_ACTION_small = 1;
	public static final int IDX_SPRITE_11 = 11;
	public static final int IDX_SPRITE_11_ACTION_big = 0;
	public static final int IDX_SPRITE_11_ACTION_small = 1;
	public static final int IDX_SPRITE_12 = 12;
	public static final int IDX_SPRITE_12_ACTION_big = 0;
	public static final int IDX_SPRITE_12_ACTION_small = 1;
	public static final int IDX_SPRITE_13 = 13;
	public static final int IDX_SPRITE_13_ACTION_big = 0;
	public static final int IDX_SPRITE_13_ACTION_small = 1;
	public static final int IDX_SPRITE_14 = 14;
	public static final int IDX_SPRITE_14_ACTION_big = 0;
	public static final int IDX_SPRITE_14_ACTION_small = 1;
	public static final int IDX_SPRITE_15 = 15;
	public static final int IDX_SPRITE_15_ACTION_big = 0;
	public static final int IDX_SPRITE_15_ACTION_small = 1;
	public static final int IDX_SPRITE_16 = 16;
	public static final int IDX_SPRITE_16_ACTION_big = 0;
	public static final int IDX_SPRITE_16_ACTION_small = 1;
	public static final int IDX_SPRITE_17 = 17;
	public static final int IDX_SPRITE_17_ACTION_big = 0;
	public static final int IDX_SPRITE_17_ACTION_small = 1;
	public static final int IDX_SPRITE_18 = 18;
	public static final int IDX_SPRITE_18_ACTION_big = 0;
	public static final int IDX_SPRITE_18_ACTION_small = 1;
	/**
	 * Index 19 belongs to IDX_SPRITE_21, which is why this sprite takes 20.
	 */
	public static final int IDX_SPRITE_19 = 20;
	public static final int IDX_SPRITE_19_ACTION_big = 0;
	public static final int IDX_SPRITE_19_ACTION_small = 1;
	/**
	 * Together with the named sprites above, sprite indices run 0 through 86, and each value is
	 * used by exactly one IDX_SPRITE_ constant without _ACTION_.
	 */
	public static final int IDX_SPRITE_20 = 23;
	public static final int IDX_SPRITE_21 = 19;
	public static final int IDX_SPRITE_22 = 21;
	public static final int IDX_SPRITE_23 = 22;
	public static final int IDX_SPRITE_24 = 34;
	/**
	 * IDX_SPRITE_24 and IDX_SPRITE_25, at 34 and 35, fall between 请他离开 at 33 and 连线 at 36.
	 */
	public static final int IDX_SPRITE_25 = 35;

	// Scene使用参数 ----------------------------------------------------------------------------------
	// 游戏界面
	public final static int IDX_Scene_游戏界面 = 0;
	/**
	 * Scene positions are not global sprite indices: 蜗牛 is 0 inside scene 0 but IDX_SPRITE_蜗牛 is
	 * 58, and positions in this scene run 0 to 10.
	 */
	public final static int IDX_Scene_游戏界面_Sprite_蜗牛 = 0;
	public final static int IDX_Scene_游戏界面_Sprite_上方图片 = 1;
	/**
	 * Sprite_25 is the sprite named 25, whose global index IDX_SPRITE_25 is 35.
	 */
	public final static int IDX_Scene_游戏界面_Sprite_25 = 2;
	/**
	 * start is global sprite 65, and 点击我开始文字 is the separate sprite 74.
	 */
	public final static int IDX_Scene_游戏界面_Sprite_start = 3;
	/**
	 * toolbar_back is position 4 here, 1 in 换桌 and 返回退出, and 44 as a global sprite index.
	 */
	public final static int IDX_Scene_游戏界面_Sprite_toolbar_back = 4;
	public final static int IDX_Scene_游戏界面_Sprite_toolbar_menu = 5;
	/**
	 * 鱼骨, 木块 and 笑脸 at 6, 7 and 9 are global sprites 49, 48 and 47; the separate sprite 对对家使用道具
	 * (50) has frames 重置 0, 笑脸 1, 挡板 2 and 鱼骨 3, and 笑脸大 and 木块大1 to 木块大4 are 51 to 55.
	 */
	public final static int IDX_Scene_游戏界面_Sprite_鱼骨 = 6;
	public final static int IDX_Scene_游戏界面_Sprite_木块 = 7;
	public final static int IDX_Scene_游戏界面_Sprite_喇叭 = 8;
	public final static int IDX_Scene_游戏界面_Sprite_笑脸 = 9;
	public final static int IDX_Scene_游戏界面_Sprite_排序 = 10;
	// 玩家信息
	public final static int IDX_Scene_玩家信息 = 3;
	/**
	 * Scene 3 keeps sprite positions and map clip positions in separate lists, so 请他离开 and
	 * MapClip_aa can both be 1.
	 */
	public final static int IDX_Scene_玩家信息_Sprite_场次 = 0;
	/**
	 * The global 请他离开 sprite (33) has frames 可以用 at 0, 点击状态 at 1 and 禁用 at 2.
	 */
	public final static int IDX_Scene_玩家信息_Sprite_请他离开 = 1;
	/**
	 * MapClip_aa sits at 1 here and in 退出的确认取消 but at 0 in 换桌, 返回退出 and 返回的确认取消, so each scene's
	 * own constant has to be used.
	 */
	public final static int IDX_Scene_玩家信息_MapClip_aa = 1;
	public final static int IDX_Scene_玩家信息_MapClip_玩家昵称 = 3;
	public final static int IDX_Scene_玩家信息_MapClip_胜率 = 4;
	public final static int IDX_Scene_玩家信息_MapClip_等级 = 5;
	public final static int IDX_Scene_玩家信息_MapClip_积分 = 6;
	/**
	 * qq号码 is a clip, apart from the sprite IDX_SPRITE_QQ号码 (30), whose frames named 0 to 9 sit at
	 * those same numbers, with star at 10 and line at 11.
	 */
	public final static int IDX_Scene_玩家信息_MapClip_qq号码 = 7;
	public final static int IDX_Scene_玩家信息_MapClip_玩家信息 = 8;
	
	// 换桌
	public final static int IDX_Scene_换桌 = 4;
	/**
	 * 换桌 holds four sprites and 返回退出 three of the same names; toolbar_back is 1 and 退出游戏 is 2 in
	 * both, but 返回分区 is 3 here and 0 in 返回退出.
	 */
	public final static int IDX_Scene_换桌_Sprite_换桌 = 0;
	public final static int IDX_Scene_换桌_Sprite_toolbar_back = 1;
	public final static int IDX_Scene_换桌_Sprite_退出游戏 = 2;
	public final static int IDX_Scene_换桌_Sprite_返回分区 = 3;
	public final static int IDX_Scene_换桌_MapClip_aa = 0;
	// 退出的确认取消
	public final static int IDX_Scene_退出的确认取消 = 5;
	/**
	 * 是 and 否 are positions 0 and 1 here but global sprites 85 and 86.
	 */
	public final static int IDX_Scene_退出的确认取消_Sprite_是 = 0;
	public final static int IDX_Scene_退出的确认取消_Sprite_否 = 1;
	/**
	 * Clip order here is 文字提示 at 0 and aa at 1, the reverse of 返回的确认取消.
	 */
	public final static int IDX_Scene_退出的确认取消_MapClip_aa = 1;
	public final static int IDX_Scene_退出的确认取消_MapClip_文字提示 = 0;
	// 返回退出
	public final static int IDX_Scene_返回退出 = 7;
	/**
	 * Scene numbers do not follow declaration order: 返回退出 is 7 while 返回的确认取消, declared after it,
	 * is 6; in full, 游戏界面 0, 单击结算窗口 1, 连机结算窗口 2, 玩家信息 3, 换桌 4, 退出的确认取消 5, 返回的确认取消 6, 返回退出 7.
	 */
	public final static int IDX_Scene_返回退出_Sprite_返回分区 = 0;
	public final static int IDX_Scene_返回退出_Sprite_toolbar_back = 1;
	public final static int IDX_Scene_返回退出_Sprite_退出游戏 = 2;
	public final static int IDX_Scene_返回退出_MapClip_aa = 0;
	// 返回的确认取消
	public final static int IDX_Scene_返回的确认取消 = 6;
	/**
	 * 确认 and 取消 take positions 0 and 1 here and are global sprites 80 and 81.
	 */
	public final static int IDX_Scene_返回的确认取消_Sprite_确认 = 0;
	public final static int IDX_Scene_返回的确认取消_Sprite_取消 = 1;
	public final static int IDX_Scene_返回的确认取消_MapClip_aa = 0;
	public final static int IDX_Scene_返回的确认取消_MapClip_文字提示 = 1;

	// 单击结算窗口
	public final static int IDX_Scene_单击结算窗口 = 1;
	/**
	 * This window and 连机结算窗口 give the same positions to 结算背景 0, 结算图 1, 数字 2, 结算 3, 结算第一排 4 and
	 * 蓝色数字 6; at 5 this one has 结算下单机 and that one 结算下联机.
	 */
	public final static int IDX_Scene_单击结算窗口_Sprite_数字 = 2;
	/**
	 * The global 结算 sprite (71) has frames 动胜利 0, 胜利 1, 失败 2 and 动失败 3, so the 动 frame comes first
	 * for 胜利 but last for 失败, and no single offset maps one pair onto the other.
	 */
	public final static int IDX_Scene_单击结算窗口_Sprite_结算 = 3;
	/**
	 * 结算下单机 (68) and 结算下联机 (69) each declare one frame, at 0.
	 */
	public final static int IDX_Scene_单击结算窗口_Sprite_结算下单机 = 5;
	public final static int IDX_Scene_单击结算窗口_Sprite_结算图 = 1;
	/**
	 * Frames of the global 结算第一排 sprite (67) run 0 to 6: 0 to 4 carry 本家 or 对家 in their names,
	 * while 5 and 6 carry 单机.
	 */
	public final static int IDX_Scene_单击结算窗口_Sprite_结算第一排 = 4;
	public final static int IDX_Scene_单击结算窗口_Sprite_结算背景 = 0;
	/**
	 * 蓝色数字 is global sprite 73, and 数字 is 45.
	 */
	public final static int IDX_Scene_单击结算窗口_Sprite_蓝色数字 = 6;

	// 连机结算窗口
	public final static int IDX_Scene_连机结算窗口 = 2;
	/**
	 * Positions 0 to 7 are each used once in this window, one more than the 0 to 6 of 单击结算窗口.
	 */
	public final static int IDX_Scene_连机结算窗口_Sprite_数字 = 2;
	public final static int IDX_Scene_连机结算窗口_Sprite_结算 = 3;
	public final static int IDX_Scene_连机结算窗口_Sprite_结算下联机 = 5;
	public final static int IDX_Scene_连机结算窗口_Sprite_结算图 = 1;
	public final static int IDX_Scene_连机结算窗口_Sprite_结算第一排 = 4;
	public final static int IDX_Scene_连机结算窗口_Sprite_结算背景 = 0;
	/**
	 * 正负 is the only position this window has beyond those of 单击结算窗口; its global sprite (72) has
	 * frames 正 at 0 and 负 at 1.
	 */
	public final static int IDX_Scene_连机结算窗口_Sprite_正负 = 7;
	public final static int IDX_Scene_连机结算窗口_Sprite_蓝色数字 = 6;

	// 以上为当前游戏资源数据 ----------------------------------------------------------------------------------

}
