/*
 * Keeps up to three saved accounts in memory, oldest first and newest last, and persists every
 * change to SharedPreferences under index-numbered keys. addUinPwd moves a repeated uin to the end
 * or evicts the oldest entry when the list is full, then rewrites the whole store through
 * saveAllUinPwd. loadAllUinPwd rebuilds the list from the store and, when no current account is
 * set, copies the last stored record into the shared QQGameSystem.currUinPwd. The getters read the
 * same list, and getAllUinFromList reverses it so the newest account comes first.
 */
package com.tencent.qqgame.client.scene.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Vector;

public class UinPwdManager {
	/**
	 * Capacity of the saved-account list; once it is full, addUinPwd drops index 0 before
	 * appending a new uin.
	 */
	private final byte UIN_PWD_LIST_MAX = 3;

	private static UinPwdManager instance = null;

	/**
	 * Order matters: index 0 is the oldest entry and the last element is the most recent, which
	 * getDefaultUinPwd and loadAllUinPwd depend on.
	 */
	private Vector<UinPwd> uinPwdList = new Vector<UinPwd>();

	/**
	 * Name of the SharedPreferences file that both saveAllUinPwd and loadAllUinPwd open.
	 */
	private String RMS_UinPwd = "QQGame_UinPwd_v1";

	
	/**
	 * copy pwd data to currUinPwd
	 * 
	 * @param pwd
	 */
	private void copyUinPwdToCurr(UinPwd pwd) {
		// Overwrites the fields of the shared currUinPwd object instead of replacing it, so other
		// holders of that object see the new values; pwdBytes is assigned by reference, not
		// cloned.
		if (pwd != null) {
			QQGameSystem.currUinPwd.uin = pwd.uin;
			QQGameSystem.currUinPwd.savePwd = pwd.savePwd;
			QQGameSystem.currUinPwd.autoLogin = pwd.autoLogin;
			QQGameSystem.currUinPwd.pwdBytes = pwd.pwdBytes;
			QQGameSystem.currUinPwd.autoSelectZone = pwd.autoSelectZone;
			QQGameSystem.currUinPwd.recordZoneID = pwd.recordZoneID;
			// A null array and an empty array both count as no stored password.
			if(pwd.pwdBytes == null || pwd.pwdBytes.length == 0){
				QQGameSystem.currUinPwd.setHasPwdBytes(false);
			}else{
				QQGameSystem.currUinPwd.setHasPwdBytes(true);
			}
			QQGameSystem.currUinPwd.firstTimeLogin = pwd.firstTimeLogin;
			QQGameSystem.currUinPwd.headID = pwd.headID;
			QQGameSystem.currUinPwd.nickName = pwd.nickName;
		}
	}
	
	/**
	 * Finds the index of the first character that is not '0' and cuts everything before it; for 0
	 * the string is "0", num stays -1, and the value parses back unchanged.
	 */
	private long filterAccount(long account){
		String str = String.valueOf(account);
		if((str != null) && (str.length() > 0)){
			int num = -1;
			for(int i = 0;i< str.length();i++){
				char c = str.charAt(i);
				if(c != '0'){
					num = i;
					break;
				}
			}
			if(num > 0){
				str = str.substring(num);
			}
		}
		
		return Long.parseLong(str);
	}
	
	public static UinPwdManager getInstance() {
		if (instance == null) {
			instance = new UinPwdManager();
		}

		return instance;
	}

	public UinPwdManager() {
	}

	/**
	 * add UinPwd info
	 * 
	 * @param uin4QQ
	 * @param savePwd
	 * @param autoLogin
	 * @param pwd
	 * @param headID
	 * @param nickname
	 * @param autoSelectZone
	 * @param recordZoneId
	 * @param firstTimeLogin
	 */
	public void addUinPwd(long uin4QQ, boolean savePwd, boolean autoLogin,
			byte[] pwd, int headID, String nickname, boolean autoSelectZone,
			short recordZoneId, boolean firstTimeLogin) {
		// Zero and negative uins are ignored, so nothing is added or saved.
		if (uin4QQ > 0) {
			if (uinPwdList == null) {
				uinPwdList = new Vector<UinPwd>();
			}
	
			int count = uinPwdList.size();
			UinPwd uinPwd = new UinPwd(uin4QQ, savePwd, autoLogin, pwd, headID,nickname, autoSelectZone,recordZoneId, firstTimeLogin);
	
			// Example: with [A,B,C], adding B removes it and appends it to give [A,C,B]; adding a
			// new D finds no match, so A is evicted to give [B,C,D].
			boolean exist = false;
			for (int i = 0; i < count; i++) {
				UinPwd tmp = uinPwdList.elementAt(i);
				if (tmp.uin == uin4QQ) {
					uinPwdList.removeElementAt(i);
					exist = true;
					break;
				}
			}
	
			// Eviction applies only to a new uin; a repeated uin has already freed its slot above,
			// so the size never goes past the maximum.
			if (!exist) {
				if (uinPwdList.size() == UIN_PWD_LIST_MAX) {
					uinPwdList.removeElementAt(0);
				}
			}
			uinPwdList.addElement(uinPwd);
	
			// save to rms
			saveAllUinPwd();
		}
	}

	/**
	 * remove uinPwd by uin
	 * 
	 * @param uin
	 */
	public void removeUinPwdByUin(long uin) {
		if (uinPwdList != null) {
			int count = uinPwdList.size();
			if (count > 0) {
				boolean flag = false;
				for (int i = 0; i < count; i++) {
					UinPwd up = uinPwdList.elementAt(i);
					if (up.uin == uin) {
						uinPwdList.removeElementAt(i);
						flag = true;
						break;
					}
				}
	
				// The store is rewritten only when an entry was actually removed.
				if (flag) {
					saveAllUinPwd();
				}
			}
		}
	}

	/**
	 * get uin array for List components
	 * 
	 * @return user qq number list
	 */
	public String[] getAllUinFromList() {
		try {
			if (uinPwdList != null) {
				int count = uinPwdList.size();
				if (count > 0) {
					String[] uinList = new String[count];
	
					for (int i = 0; i < count; i++) {
						UinPwd up = uinPwdList.elementAt(i);
						// Fills the array from its end, so [A,B,C] becomes {"C","B","A"}, with the
						// newest account first.
						uinList[count - i - 1] = Long.toString(up.uin);
					}
	
					return uinList;
				}
			}
		} catch (Exception e) {
		}
		// Also returned when the list is empty or when any exception is caught.
		return null;
	}
	
	/**
	 * get the most recently added uinPwd
	 * @return last uinPwd, or null if the list is empty
	 */
	public UinPwd getDefaultUinPwd(){
		return uinPwdList.isEmpty()?null:uinPwdList.lastElement();
	}

	/**
	 * get uin info by uin number
	 * 
	 * @param uin4QQ
	 *            uin
	 * @return uinPwd info
	 */
	public UinPwd getUinPwd(long uin4QQ) {
		if (uinPwdList != null) {
			int count = uinPwdList.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					UinPwd up = uinPwdList.elementAt(i);
					if (up.uin == uin4QQ) {
						return up;
					}
				}
			}
		}

		return null;
	}

	public int getUinPwdSize() {
		return uinPwdList.size();
	}

	/**
	 * save all UinPwd list in rms
	 */
	public void saveAllUinPwd() {
		SharedPreferences.Editor editor = null;
		
		// Each save rewrites the keys of the current entries and updates Count; keys from higher
		// indices of an earlier, longer list stay in the file but fall outside Count.
		SharedPreferences mAccountSettings = SystemManager.getInstance().getContext().getSharedPreferences(RMS_UinPwd, Context.MODE_PRIVATE);
		
		editor = mAccountSettings.edit();
		if (uinPwdList != null) {
			int num = uinPwdList.size();
 
			// Count is the full list size even though entries with uin <= 0 are skipped below;
			// loading such an index yields uin 0, which is then dropped.
			if (num >= 0) {
				editor.putInt("Count", num);
				int count = num;
				for (int i = 0; i < count; i++) {
					try {
						UinPwd uinPwd = uinPwdList.elementAt(i);

						if (uinPwd.uin > 0) {
							editor.putLong("uin_" + i, uinPwd.uin);
							editor.putBoolean("savePwd_" + i,uinPwd.savePwd);
							editor.putBoolean("autoLogin_" + i,uinPwd.autoLogin);
							editor.putBoolean("ifHasPwdBytes_" + i,uinPwd.ifHasPwdBytes());
							// The password bytes are stored as a hex string only when present;
							// loadAllUinPwd converts them back with UtilTools.toByteArray.
							if(uinPwd.ifHasPwdBytes()){
								editor.putString("pwdBytes_" + i,UtilTools.toHexString(uinPwd.pwdBytes));
							}
							editor.putInt("headID_" + i,uinPwd.headID);
							editor.putString("nickName_" + i,uinPwd.nickName);
							editor.putBoolean("autoSelectZone_" + i,uinPwd.autoSelectZone);
							editor.putInt("recordZoneID_" + i,uinPwd.recordZoneID);
							System.out.println("saveAllUinPwdToRMS<<"+uinPwd);
						}
					} catch (Exception e) {
						// A failure on one entry is logged and the loop carries on, so the other
						// entries are still committed.
						UtilTools.error("LoginGameScene" + e, "save error", e);
					}
				}
			}		
		}
		editor.commit();

		System.out.println("saveAllUinPwdToRMS");
	}

	/**
	 * Load all accounts and passwords from rms
	 */
	public void loadAllUinPwd() {
		SharedPreferences mAccountSettings = SystemManager.getInstance().getContext().getSharedPreferences(RMS_UinPwd, Context.MODE_PRIVATE);

		int count = mAccountSettings.getInt("Count", 0);
		if (uinPwdList == null) {
			uinPwdList = new Vector<UinPwd>();
		}
		// Cleared before reading, so calling the load again replaces the list rather than adding
		// duplicates.
		uinPwdList.removeAllElements();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				try {
					//AccountInfo
					long uin = mAccountSettings.getLong("uin_" + i, 0);
					// Missing keys default to true for savePwd, autoLogin and ifHasPwdBytes, and
					// to false for autoSelectZone.
					boolean savePassword = mAccountSettings.getBoolean("savePwd_" + i, true);
					boolean autoLogin = mAccountSettings.getBoolean("autoLogin_" + i, true);
					byte[] pwdBytes = null;
					boolean ifHasPwdBytes = mAccountSettings.getBoolean("ifHasPwdBytes_" + i, true);
					String pwdString = "";
					if(ifHasPwdBytes){
						pwdString = mAccountSettings.getString("pwdBytes_" + i,"");
						pwdBytes = UtilTools.toByteArray(pwdString);
					}
					int headID = mAccountSettings.getInt("headID_" + i, 0);
					String nickname = mAccountSettings.getString("nickName_" + i, "");
					boolean autoSelectZone = mAccountSettings.getBoolean("autoSelectZone_" + i, false);
					short autoSelectZoneID = (short)mAccountSettings.getInt("recordZoneID_" + i,0);
					
					UinPwd uinPwd = new UinPwd(uin, savePassword, autoLogin,pwdBytes, headID, nickname, autoSelectZone,autoSelectZoneID, false);
	
					// This check comes before the uin > 0 filter, so when currUinPwd.uin is 0 the
					// last stored index is copied even if its own uin is 0.
					if (QQGameSystem.currUinPwd.uin == 0 && i == count - 1) {
						// default reference at last
						copyUinPwdToCurr(uinPwd);
					}
					if (uin > 0) {
	
						uinPwdList.addElement(uinPwd);
					}
					System.out.println("loadAllUinPwdFromRMS>>"+uinPwd);

				} catch (Exception e) {
					UtilTools.error("LoginGameScene", "load error", e);
				}
			}
		}

		System.out.println("LoginGameScene.loadAllUinPwdFromRMS()," + count
				+ ",size=" + uinPwdList.size());
	}
}
