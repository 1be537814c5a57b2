/*
 * Holds one player's account, seat, money, status and score data, and shows the player's avatar as
 * a 32 by 32 image item with a clear frame color. The icon number selects an image from the shared
 * head pack, and the image is loaded again whenever setIcon runs.
 */
package com.tencent.qqgame.client.scene.model;

import android.graphics.Bitmap;

import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.util.ResManager;

public class GamePlayer extends ImageItem {

	public long UID = -1;
	public String nickname = null;
	public byte sex = -1;
	public short seatID = -1;
	public short iconID;
	public int IDentity = -1;
	public long money = -1;
	public short status = -1;
	public short winP = -1;
	public short runP = -1;
	public int point = -1;        //积分
	public int lastGetScore = 0;
	public int continuS = 0;
	
	public GamePlayer(){
		super();
		setSize(32, 32);
		frameColor = 0x00000000;
		
		System.out.println("GamePlayer void:"+this);
	}
	
	/**
	 * Point is the sixth argument and identity the seventh; a null or empty nickname becomes the
	 * UID's digits, so UID 12345 shows as "12345".
	 */
	public GamePlayer(long u, String n, byte s, short stID, short iID,int po, int identity, 
			long m, short st, short wp, short rp) {
		super();
		
		UID = u;
		nickname = n;
		sex = s;
		seatID = stID;
		IDentity = identity;
		
		this.money = m;
		this.status = st;
		this.winP = wp;
		this.runP = rp;
		
		setSize(32, 32);
		frameColor = 0x00000000;
		
		if(nickname == null || nickname.length() == 0){
			nickname = UID+"";
		}
		
		this.point = po;

		setIcon(iID);
		
		System.out.println("GamePlayer init:"+this);
	}
	
	
	
	/**
	 * Numbers outside 0 to 99 fall back to image 0, so both -1 and 150 load the first head.
	 */
	public static Bitmap getIconImage(int iID){
			int i = 0;
			if(iID>=0 && iID<100){
				i = iID;
			}
		return ResManager.createImageFromLib(new int[] { i }, "/CommHead.pak")[0];
	}

	/**
	 * lastGetScore and continuS are not copied and keep their old values; the icon is reloaded
	 * through setIcon.
	 */
	public void copyFrom(GamePlayer oGamePlayer){
		this.UID = oGamePlayer.UID;
		this.nickname = oGamePlayer.nickname;
		this.sex = oGamePlayer.sex;
		this.seatID = oGamePlayer.seatID;
		this.IDentity = oGamePlayer.IDentity;
		
		this.money = oGamePlayer.money;
		this.status = oGamePlayer.status;
		
		this.winP = oGamePlayer.winP;
		this.runP = oGamePlayer.runP;
		
		this.point = oGamePlayer.point;
		
		this.setIcon(oGamePlayer.iconID);
		System.out.println("GamePlayer copy:"+this);
	}
	
	/**
	 * Values stored in the status field.
	 */
	public static final byte PLAYER_STATUS_sFree = 1;
	public static final byte PLAYER_STATUS_sSit = 2;
	public static final byte PLAYER_STATUS_sReady = 3;
	public static final byte PLAYER_STATUS_sPlaying = 4;
	public static final  byte PLAYER_STATUS_sOffLine = 5;
	public static final byte PLAYER_STATUS_sView = 6;

	public void setIcon(short iID) {
		iconID = iID;

		initImage(GamePlayer.getIconImage(iconID), 1); // 1 to be a frame
	}
	
	// 大牌
	public static final int IDENTIFY_BLUEDIAMOND = 1<<7;
	
}
