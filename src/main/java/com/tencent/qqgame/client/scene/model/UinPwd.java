/*
 * Holds one login record: account number, password or its stored bytes, save and auto-login flags,
 * head image number, nickname and the zone to enter. The no-argument constructor and init give the
 * same defaults: zero account, empty strings, no password bytes, and saving, auto-login, automatic
 * zone choice and first login all switched on.
 */
package com.tencent.qqgame.client.scene.model;

public class UinPwd {
	public long uin;
	public String password;
	public boolean savePwd;
	public boolean autoLogin;
	public boolean firstTimeLogin;
	private boolean hasPwdBytes = false;
	public byte[] pwdBytes = null;
	public int headID;
	public String nickName;
	public boolean autoSelectZone;
	public short recordZoneID;
	
	public UinPwd(){
		uin = 0;
		savePwd = true;
		autoLogin = true;
		hasPwdBytes = false;
		pwdBytes = null;
		headID = 0;
		nickName = "";
		password = "";
		recordZoneID = 0;
		autoSelectZone = true;
		firstTimeLogin = true;
		
		this.init();
	}
	
	/**
	 * hasPwdBytes is true only for a non-null, non-empty pb; a null or empty nickname becomes the
	 * account number as text.
	 */
	public UinPwd(long u,boolean sp,boolean al,byte[] pb,int hID,String nn,
			boolean asz,short zid,boolean ftl){
		this.uin = u;
		this.savePwd = sp;
		this.autoLogin = al;
		this.firstTimeLogin=ftl;
		this.pwdBytes = pb;
		if(this.pwdBytes==null||this.pwdBytes.length==0){
			this.hasPwdBytes = false;
		}else{
			this.hasPwdBytes = true;
		}
		this.headID = hID;
		if(nn==null||nn.length()==0){
			this.nickName = Long.toString(u);
		}else{
			this.nickName = nn;
		}
		
		this.autoSelectZone = asz;
		this.recordZoneID = zid;		
	}
	
	
	
	public static UinPwd getDefault(){
		return new UinPwd();
	}

	public boolean ifHasPwdBytes(){
		return this.hasPwdBytes;
	}
	
	public void init(){
		uin = 0;
		savePwd = true;
		autoLogin = true;
		hasPwdBytes = false;
		pwdBytes = null;
		headID = 0;
		nickName = "";
		password = "";
		recordZoneID = 0;
		autoSelectZone = true;
		firstTimeLogin = true;
	}
    
	/**
	 * Sets the flag alone, without checking pwdBytes.
	 */
	public void setHasPwdBytes(boolean hasBytes){
		this.hasPwdBytes = hasBytes;
	}
	
}
