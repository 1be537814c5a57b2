/*
 * Integer index constants for a main menu's image files, its sprites and the sprite slots of one
 * scene; nothing here is computed.
 */
package com.tencent.qqgame.ui.util;

public class CommMainMenu
{
  public static final int IDX_FILE_MainBG_BackupGround_png = 0;
  public static final int IDX_FILE_game06_png = 2;
  public static final int IDX_FILE_前_png = 1;
  public static final int IDX_SPRITE_单人练习 = 1;
  public static final int IDX_SPRITE_帮助 = 2;
  public static final int IDX_SPRITE_水桶动画 = 4;
  public static final int IDX_SPRITE_联网实战 = 0;
  public static final int IDX_SPRITE_退出 = 3;
  public static final int IDX_Scene_MainMenu = 0;
  /**
   * The scene slot order differs from the IDX_SPRITE_ order for the first two entries: 单人练习 is
   * slot 0 here but sprite 1, and 联网实战 is slot 1 here but sprite 0.
   */
  public static final int IDX_Scene_MainMenu_Sprite_单人练习 = 0;
  public static final int IDX_Scene_MainMenu_Sprite_帮助 = 2;
  public static final int IDX_Scene_MainMenu_Sprite_水桶动画 = 4;
  public static final int IDX_Scene_MainMenu_Sprite_联网实战 = 1;
  public static final int IDX_Scene_MainMenu_Sprite_退出 = 3;

  public CommMainMenu()
  {
  }
}
