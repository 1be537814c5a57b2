/*
 * Static colour and style constants for the UI, grouped by screen or widget. Colours are 32-bit
 * ARGB ints written 0xAARRGGBB, so an alpha byte of ff is fully opaque. As compile-time constants,
 * their values are copied into each class that reads them, so an edit only takes effect once those
 * classes are rebuilt. Many constants share one value but stay separate fields, so changing one
 * leaves the others as they are.
 */
package com.tencent.qqgame.ui.util;

public class ID_Style_Color {
	/**
	 * A switch rather than a colour; being final, it cannot be changed at runtime, only by editing
	 * this line.
	 */
	public static final boolean ID_inputField_showLightFrame = true;	//是否显示闪烁边框
	
	/**
	 * Worked split of 0xff154058: alpha 0xff = 255, red 0x15 = 21, green 0x40 = 64, blue 0x58 =
	 * 88.
	 */
	public final static int ID_Window_backColorShade_Default1 = 0xff154058;
	public final static int ID_Window_backColorShade_Default0 = 0xff010b1e;
	/**
	 * CMD bar colours 2 to 5 hold the same values as ID_Window_topBarBackColor0 to 3, and colour 0
	 * equals ID_Window_topBarBottomLineColor; each remains its own constant.
	 */
	public final static int ID_Window_default_CMDBarBGColor0 = 0xff115f8d;
	public final static int ID_Window_default_CMDBarBGColor1 = 0xff46ace3;
	public final static int ID_Window_default_CMDBarBGColor2 = 0xff1b7eb7;
	public final static int ID_Window_default_CMDBarBGColor3 = 0xff0c5783;
	public final static int ID_Window_default_CMDBarBGColor4 = 0xff0c5884;
	public final static int ID_Window_default_CMDBarBGColor5 = 0xff003d61;
	/**
	 * 0xff70f0ff splits into red 112, green 240 and blue 255.
	 */
	public final static int ID_Window_defaultCMD_frontColor = 0xff70f0ff;
	
	public static final int ID_Window_topBarBackColor0 = 0xff1b7eb7;
	public static final int ID_Window_topBarBackColor1 = 0xff0c5783;
	public static final int ID_Window_topBarBackColor2 = 0xff0c5884;
	public static final int ID_Window_topBarBackColor3 = 0xff003d61;
	public static final int ID_Window_topBarBottomLineColor = 0xff115f8d;
	public static final int ID_Window_timeStateBar_frontColor = 0xffa4d2ff;
	public static final int ID_Window_titleLabel_frontColor = 0xffa2d4ff;
	
	/*message 消息窗口(System.CommonDialog)颜色*/
	public static final int ID_MSGINFO_CMD_color = 0xff734a29;
	
	/*list 列表*/
	public static final int ID_List_itemFocusBoundColor_default  	= 0xfff2c200;
	public static final int ID_List_itemFocusBackColor0  	= 0xFFFFF8E8;
	public static final int ID_List_itemFocusBackColor1  	= 0xfffdcd01;
	public static final int ID_List_itemFocusBackColor2  	= 0xffffed81;
	/**
	 * Opaque black: alpha 255 with red, green and blue all 0.
	 */
	public static final int ID_List_listFrontColor 			= 0xff000000;	 
	/**
	 * Same value as ID_List_itemFocusBoundColor_default, 0xfff2c200, which the help, setting and
	 * login focus bounds below also use.
	 */
	public static final int ID_List_itemFocusBoundColor_ex = 0xfff2c200;
	public static final int ID_List_focusFrontColor = 0xff000000;

	/*帮助界面的颜色*/
	public static final int ID_HelpScene_backColor 					= 0xff0c2c5d;	//背景颜色
	/**
	 * 0xffa15237 is also used by ID_TextItem_textColor and ID_VerifyScene_verifyCode_frontColor.
	 */
	public static final int ID_HelpScene_hintColor 					= 0xffa15237;	//提示信息颜色
	public static final int ID_HelpScene_itemBackColor0 			= 0xff607fad;	//Item背景颜色
	public static final int ID_HelpScene_itemBackColor1 			= 0xff3f68a8;	//Item背景颜色
	public static final int ID_HelpScene_itemBackColor2 			= 0xff3168b8;	//Item背景颜色
	/**
	 * This line-colour pair, 0xff001434 and 0xff254c88, recurs unchanged as
	 * ID_SettingScene_itemLineColor0 and 1.
	 */
	public static final int ID_HelpScene_itemLineColor0 			= 0xff001434;	//Item边框颜色
	public static final int ID_HelpScene_itemLineColor1 			= 0xff254c88;	//Item边框颜色
	/**
	 * 0xff7bbffe is also used for setting-scene text, unfocused sound-setting text, both CMD
	 * history colours, tips and ID_emoStr_frontColor.
	 */
	public static final int ID_HelpScene_listitem_frontColor		= 0xff7bbffe;	//ListItem文字颜色
	public static final int ID_HelpScene_listitem_focusFrontColor 	= 0xffb6d3ff;	//ListItem焦点文字颜色
	public static final int ID_HelpScene_itemBoundColor 			= 0xfff2c200;	//子项焦点框线颜色
	
	/*设置界面颜色*/
	public static final int ID_SettingScene_backColor   		= 0xff153465;	//背景颜色
  	public static final int ID_SettingScene_frontColor  		= 0xff7bbffe;	//文字颜色
  	public static final int ID_SettingScene_focusFrontColor 	= 0xffb6d3ff;	//焦点文字颜色
  	public static final int ID_SettingScene_focusBoundColor 	= 0xfff2c200;	//子项焦点框线颜色
  	public static final int ID_SettingScene_itemLineColor0  	= 0xff001434;	//Item边框颜色
	public static final int ID_SettingScene_itemLineColor1 		= 0xff254c88;	//Item边框颜色
	/**
	 * Equal to ID_SettingScene_backColor, 0xff153465; the same value also serves
	 * ID_EmoWindow_backColor, ID_SettingEditChat_backColor, ID_historyList_backColor and
	 * ID_tipLable_backColor.
	 */
	public static final int ID_SettingScene_focusBackColor		= 0xff153465;	//Item背景颜色
	
	/*游戏界面的聊天文字颜色*/
	public static final int ID_GameWindow_fontColor0 = 0xffaedff0;	//文字颜色
	public static final int ID_GameWindow_fontColor1 = 0xff7bc1ff;	//文字颜色
	/**
	 * 0xfffdd100 splits into red 253, green 209 and blue 0.
	 */
	public static final int ID_GameWindow_fontColor2 = 0xfffdd100;	//文字颜色
	
	/*滚动条颜色*/
	public static final int ID_ScrollBar_BackColor = 0xff1b5fac;
	/**
	 * ID_ScrollBar_SanjiaoColor and ID_ScrollBar_RectColor share 0xff17b5ff, while the scroll bar
	 * background differs.
	 */
	public static final int ID_ScrollBar_SanjiaoColor = 0xff17b5ff;
	public static final int ID_ScrollBar_RectColor = 0xff17b5ff;
	
    /*设置界面系统声音设置颜色*/
  	public static final boolean ID_SystemManager_effect 				= false;      	
	/**
	 * Opaque white: every channel of 0xffffffff is 255.
	 */
	public static final int ID_SettingScene_soundRect_frameColor 	= 0xffffffff;	//声音框颜色
	/**
	 * 0xffe5bf02 splits into red 229, green 191 and blue 2.
	 */
	public static final int ID_SettingScene_soundRect_backColor0 	= 0xffe5bf02;	//声音值背景颜色0
	public static final int ID_SettingScene_soundRect_backColor1 	= 0xff5d98b8;	//声音值背景颜色1
	public static final int ID_SettingScene_soundSetting_unfoucsableColor = 0xff7bbffe;	//非焦点文字颜色
  	
  	public static final int ID_EmoWindow_backColor 					= 0xff153465;	//背景颜色
  	public static final int ID_FaceFieldWindow_splitLineColor 		= 0xff133c5b;	//分割线颜色
  	public static final int ID_FaceFieldWindow_faceHint_backColor 	= 0xff152f44;	//表情提示背景颜色
  	public static final int ID_FaceFieldWindow_faceHint_frameColor 	= 0xff7fd2ed;	//表情提示边框颜色
  	public static final int ID_FaceFieldWindow_faceHint_unfoucsableColor = 0xff7fd2ed;	//表情提示文字颜色
  	/**
  	 * Focus bound and focus background both hold 0xff734a29 (red 115, green 74, blue 41), as do
  	 * ID_chat_face_focusBackColor, ID_StringItem_unfoucsableColor and several ZoneListScene text
  	 * colours.
  	 */
  	public static final int ID_FaceFieldWindow_face_focusBoundColor	 	 = 0xff734a29;	//表情焦点边框颜色
  	public static final int ID_FaceFieldWindow_face_focusBackColor	 	 = 0xff734a29;	//表情焦点背景颜色
  	
  	public static final int ID_chat_face_focusBackColor	 	 = 0xff734a29;	//聊天动画(聊天发送表情)
  	
  	public static final int ID_LoginGameScene_account_history_list_backColor 		= 0xffffe6be;	//账号历史记录列表背景颜色
  	public static final int ID_LoginGameScene_account_history_list_frameColor 		= 0xff785028;	//账号历史记录列表边框颜色
  	/**
  	 * 0xff0000ff is opaque pure blue, with red 0, green 0 and blue 255, the same value as
  	 * ID_TBrowser_focusColor and ID_TBrowser_linkColor.
  	 */
  	public static final int ID_LoginGameScene_account_history_list_item_focusBackColor 		= 0xff0000ff;	//账号历史记录列表项焦点背景颜色

  	//电话本信息项聊天记录颜色
  	public static final int ID_SettingEditChat_backColor=0xff153465;
  	public static final int ID_SettingEditChat_listfocusFrontColor = 0xff000000;
  	public static final int ID_SettingEditChat_listFrontColor= 0xffafd9ff;

  	//开通游戏list项聊天记录的颜色们
  	public static final int ID_CMD_closeHis_frontColor = 0xff7bbffe;
  	public static final int ID_CMD_openHis_frontColor = 0xff7bbffe;
  	
  	public static final int ID_LoginGameScene_CMD_login_frontColor = 0xffffff00;
  	/**
  	 * savePwd, loginAuto and soundOff share 0xff012a49 with ID_LoginGameScene_list_frontColor,
  	 * while login and menu share opaque yellow 0xffffff00.
  	 */
  	public static final int ID_LoginGameScene_CMD_savePwd_frontColor = 0xff012a49;
  	public static final int ID_LoginGameScene_CMD_menu_frontColor = 0xffffff00;
  	public static final int ID_LoginGameScene_CMD_loginAuto_frontColor = 0xff012a49;
  	public static final int ID_LoginGameScene_CMD_soundOff_frontColor = 0xff012a49;

  	public static final int ID_LoginGameScene_list_frontColor= 0xff012a49;
  	
  	/**
  	 * 盟友列表上方发送聊天消息表情的背景
  	 */
  	public static final int ID_emoBar_focusBackColor = 0xffffd428;
  	
  	/**
  	 * 盟友列表里的历史记录聊天消息表情的背景
  	 */
   	public static final int ID_historyBar_focusBackColor = 0xffffd428;
   	
   	public static final int ID_historyList_backColor = 0xff153465;
   	/**
   	 * All three focus background steps hold 0xff29518b, so each must be edited on its own to make
   	 * them differ.
   	 */
   	public static final int ID_historyList_focusBackColor0 = 0xff29518b;
   	public static final int ID_historyList_focusBackColor1 = 0xff29518b;
   	public static final int ID_historyList_focusBackColor2 = 0xff29518b;
   	public static final int ID_historyList_textColor = 0xffafd9ff;
   	/**
   	 * These three text colours split as 0xffffff00 (yellow), 0xff9fe624 (red 159, green 230, blue
   	 * 36) and 0xff56c9ff (red 86, green 201, blue 255).
   	 */
   	public static final int ID_historyList_superQQColor = 0xffffff00;
   	public static final int ID_historyList_QQColor = 0xff9fe624;
   	public static final int ID_historyList_myselfQQColor = 0xff56c9ff;//自己Q龄的颜色
   	public static final int ID_historyList_itemFocusBoundColor = 0xff5d86c5;//获得焦点的边框颜色
  	
  	/**
  	 * 输入房间密码框的颜色
  	 */
    public static final int ID_inputField_frontColor = 0xff000000;   //前景色
	/**
	 * 0xffeeeeee is a light grey, with red, green and blue each 238.
	 */
	public static final int ID_inputField_backColor = 0xffeeeeee;   //背景色
	public static final int ID_inputField_frameColor = 0xffffffff;
	/**
	 * Frame and focus bound colours are both opaque white here.
	 */
	public static final int ID_inputField_focusBoundColor = 0xffffffff;   
	public static final int ID_selectChatList_listFrontColor=0xff734a29;
	/**
	 * The alpha byte is 00, so drawing with this value as given is fully transparent; its RGB part
	 * is red 81, green 128 and blue 170.
	 */
	public static final int ID_faceFieldWindow_backColor = 0x005180aa;
	
	/**
  	 * 用户选择输入框
  	 */
	public static final int ID_LoginGameScene_uinInputSelectList_focusBackColor = 0xffffffff;
	public static final int ID_LoginGameScene_uinInputSelectList_backColor = 0xffc0e6f9;
	public static final int ID_LoginGameScene_uinInputSelectList_frameColor = 0xff276c8b;
	public static final int ID_LoginGameScene_uinInputSelectList_focusBoundColor = 0xfff2c200;
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagBackColor1 = 0xff2ceaff;
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagBackColor2 = 0xff1eaeea;
	public static final int ID_LoginGameScene_uinInputSelectList_selectFlagColor = 0xff256b8c;	

	/**
  	 * 密码输入框
  	 */
	public static final int ID_LoginGameScene_pwdInputField_focusBackColor = 0xffffffff;
	/**
	 * The password field repeats the background 0xffc0e6f9, frame 0xff276c8b and focus bound
	 * 0xfff2c200 of ID_LoginGameScene_uinInputSelectList.
	 */
	public static final int ID_LoginGameScene_pwdInputField_backColor = 0xffc0e6f9;
	public static final int ID_LoginGameScene_pwdInputField_frameColor = 0xff276c8b;
	public static final int ID_LoginGameScene_pwdInputField_focusBoundColor = 0xfff2c200;

    /*
     * 单字项焦点时文字颜色
     */
	public static final int ID_ZoneListScene_sitem_unfoucsableColor = 0xff734a29;
    /**
     * 0xfffee04d splits into red 254, green 224 and blue 77.
     */
    public static final int ID_ZoneListScene_sitem_focusFrontColor = 0xfffee04d;
    
    /*
     * 2字项焦点时文字颜色
     */
	public static final int ID_Dialog_text_color= 0xff734a29;
    public static final int ID_ZoneListScene_item_frontColor = 0xff734a29;
    public static final int ID_ZoneListScene_item_focusFrontColor = 0xff000000;
    
    //选择的用户名的标志颜色
    public static final int ID_ZoneListScene_infoItem_frontColor = 0xffb7dde8;
    public static final int ID_ZoneListScene_infoItem_focusBackColor = 0xffffff00;
	
    public static final int ID_TBrowser_bgColor  = 0xffffffff;
    public static final int ID_TBrowser_fontColor  = 0xff000000;
    public static final int ID_TBrowser_focusFontColor = 0xffffffff;
    public static final int ID_TBrowser_focusColor = 0xff0000ff ;
    /**
     * 0xffcccccc is a grey with each channel at 204.
     */
    public static final int ID_TBrowser_scrollFrameColor = 0xffcccccc;
    public static final int ID_TBrowser_linkColor = 0xff0000ff;
    /**
     * ID_TBrowser_linkColor is pure blue, while this value is red 128 with green and blue at 0.
     */
    public static final int ID_TBrowser_linkedColor = 0xff800000;
    public static final int ID_TBrowser_scrollColor = 0xff4cb6f2;
    
    public static final int ID_ZoneListScene_nick_frontColor = 0xff000000;
    public static final int ID_tipLable_backColor = 0xff153465;  
    public static final int ID_tip_frontColor = 0xff7bbffe; 

    public static final int  ID_UpdateScene_fontColor0	=	0xffd2efa6;
    /**
     * Both UpdateScene font colours hold 0xffd2efa6.
     */
    public static final int  ID_UpdateScene_fontColor1	=	0xffd2efa6;
    public static final int  ID_UpdateScene_progress_frameColor	=	0xffb9fe52;
    /**
     * 0xff99ff00 splits into red 153, green 255 and blue 0.
     */
    public static final int  ID_UpdateScene_progress_backColor	=	0xff99ff00;
    
    /**
     * All three GaugeScene item colours share 0xff7c3c02.
     */
    public static final int ID_GaugeScene_hintItem_frontColor = 0xff7c3c02;	
    public static final int ID_GaugeScene_info1Item_frontColor = 0xff7c3c02;	
    public static final int ID_GaugeScene_info2Item_frontColor = 0xff7c3c02;	
    
    public static final int ID_VerifyScene_verifyCode_frontColor 	= 0xffa15237;	//验证码输入框文字颜色
  	public static final int ID_VerifyScene_verifyCode_CursorColor 	= 0xff4444ff;	//光标颜色
  	
  	public static final int ID_PopMenu_item_frontColor=0xff89aedb;
  	/**
  	 * popmenu焦点文本
  	 */
    public static final int ID_PopMenu_item_focusFrontColor = 0xff000000;
    /**
     * Alpha 0x88 is 136 of 255, about 53% opaque, over black RGB.
     */
    public static final int ID_PopMenu_background_Alpa = 0x88000000;
    /**
     * Unlike its neighbours, this is a plain int, 9, and not an ARGB colour.
     */
    public static final int ID_PopMenu_background_Borde = 0x09; 
    
    public static final int ID_emoStr_frontColor = 0xff7bbffe;
    public static final int ID_PlayerInfoTab_frontColor = 0xff7ac2fc;
    
	public static final int ID_StringItem_unfoucsableColor = 0xff734a29;
	public static final int ID_TextItem_lightFrameColor = 0xff5cc3c4;
	public static final int ID_TextItem_lightColor = 0xff4b8676;
	public static final int ID_TextItem_textColor = 0xffa15237;
	
	public static final int ID_Time_Sited = 30;
	/**
	 * A path string rather than a colour; the leading slash is part of the value.
	 */
	public static final String ID_Time_WarnSound = "/du.mid";	
	/**
	 * A plain int, 12, and not a colour.
	 */
	public static final int ID_Tab_Border = 12;	
    public static final int ID_ZoneListScene_SysMsgTxtItem_txtColor = 0xffa1d4ef;
    /**
     * 0xff1e385e splits into red 30, green 56 and blue 94.
     */
    public static final int ID_ZoneListScene_SysMsgTxtItem_backColor = 0xff1e385e;  
}
