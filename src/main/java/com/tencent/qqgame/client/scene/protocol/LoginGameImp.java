/*
 * Builds the login request and decodes the server's reply. sendLoginMsg records the uin and login
 * flag in shared state, starts the socket communicator, then writes the MD5 of the password, fixed
 * fields and either the seat position (for a replay login) or zero padding. execute sends
 * MSG_ID_LOGIN replies to parseLogin, which reads the fields in wire order and passes the result
 * either to executeLogin or to MsgHandle.executeLoginReplay, depending on the serverInfo flag.
 */
package com.tencent.qqgame.client.scene.protocol;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.io.IOException;

/**
 * 登录游戏服务
 * 
 * 
 */
public class LoginGameImp extends StudioWindow {

	public static final short EMP_Succeed = 0;
	public static final short EMP_Err_InvalidUin= 4;			// 用户不存在或者数据信息错误
	public static final short EMP_Err_RoomID= 8;				// 房间ID错误
	public static final short EMP_Err_RoomFull= 31;				// 自动坐下时找不到座位

	public static final short EMP_ERR_NOPLATFORM= 81;			// 非平台登陆
	public static final short EMP_Err_SoftVision1= 82;			// 客户端版本号太低
	public static final short EMP_Err_SoftVision2= 83;			// 客户端版本号太低
	public static final short EMP_Err_MoneyTooLow= 84;		    // 进入房间金币太少

	public static final short EMP_Err_VerifyFail= 95;			// 平台验证失败，不需要报错误提示
	public static final short EMP_Err_InvalidPlayer= 96;		// 用户数据错误
	public static final short EMP_Err_Invalid_Param = 99;		// CmdParam参数错误，解不出来
	public static final short EMP_Err_Mutil_Login = 101;		// 系统检测到该帐号在其他地方登录
	public static final short EMP_Err_Refused = 102;			// 登陆被拒绝，请与客服联系

	/**
	 * 发送登陆游戏数据
	 * 
	 */
	public static void sendLoginMsg(long accuin, byte[] password, short loginFlag) {
		System.out.println("sendLoginMsg uid:" + accuin + "...logFlag:" + loginFlag );
		// Shared state is updated before anything is sent: the uin, Common.loginFlag, a dialog ID
		// of -1 until the reply sets one, and a cleared logout flag.
		QQGameSystem.currUinPwd.uin = accuin;

		Common.loginFlag = loginFlag;
		SocketCommunicatorCenter.setIDialogID((short) -1);
		Common.hasSendLogout = false;

		// 启动游戏交互
		QQGameSystem.getQQGameInstance().startSocketCommunicatorCenter();

		// 1. 根据协议组织数据
		// cmdid
		BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_LOGIN, GameMsgData.MSG_TYPE_REQUEST);
		// 6. 组织登陆数据
		byte[] encryptPass = MD5.toMD5(password);
		// Only the MD5 digest of the password goes into the request, never the raw bytes.
		dos.write(encryptPass);
		dos.writeInt(10000);
		dos.writeShort(8);
		dos.writeInt(Common.flag);
		dos.writeInt(10000);
		dos.writeShort(Common.loginFlag);
		
		// A replay login sends the stored zone, room server, room, table and seat IDs from
		// GameWindow, followed by the client-type parameter block; any other flag writes 17 zero
		// bytes in their place.
		if (loginFlag == Common.LOGIN_REPLAY) {
					dos.writeShort(8);
					dos.writeShort(GameWindow.myZoneID);
					dos.writeShort(GameWindow.myRoomSvrID);
					dos.writeShort(GameWindow.myRoomID);
					dos.writeShort(GameWindow.myTableID);
					dos.writeShort(GameWindow.mySeatID);
					addGameDataParam(dos);
		}else {
			for (int i = 17; i > 0; i--) {
				dos.writeByte(0);
			}
		}
		System.out.println("dos=" + dos.size());
		byte[] request = dos.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(request);
	}
	
	/**
	 * 添加配置GameData数据需要的参数
	 * @param d
	 */
	private static void addGameDataParam(BytesWriter d) {
		// Each call writes three shorts: 4, then 1, then 1, where the last short is the client
		// type.
		d.writeShort((short) 0x04);
		d.writeShort((short) 0x01); //由下面一个Short值组成,表示客户端类型
		d.writeShort((short) 1); //手机客户端
	}
	
	/**
	 * Handles login and verify-code messages and passes any other sub-command to the parent,
	 * returning its result.
	 */
	public final boolean execute(int nSubCmd, Object data) {
		boolean b = true;
		switch (nSubCmd) {
		case GameMsgData.MSG_ID_LOGIN:
			parseLogin(data);
			break;
		case GameMsgData.MSG_ID_VERIFYCODE:
			showVerifyPage(data);
			break;
		default:
			b = super.execute(nSubCmd, data);
			break;
		}
		return b;
	}

	/**
	 * Has an empty body here, so a verify-code message does nothing unless this method is
	 * overridden.
	 */
	public void showVerifyPage(Object verifyData) {
	}

	/**
	 * 登陆返回数据的处理
	 */
	public final void parseLogin(Object execObj) {
		GamePlayer[] zoneRoles = null;
		String nameFromSvr = null;
		String dataFromSvr = null;
		short roomId = -1;
		short roomSrvId = -1;
		short zoneId = -1;
		short tableId = -1;
		short seatId = -1;
		short executeStatus = -1;
		short subFlag = -1;
		String[] unitName = null;
		short[] unitID = null;
		int[] playerNums = null;
		// A reader of any other type makes this cast throw ClassCastException, which the
		// IOException handler below does not catch.
		BytesReader dis = (BytesReader) execObj;
		try {
			short _rc = dis.readShort();
			// The dialog ID and unit list appear only on success (rc 0); each unit is a
			// length-prefixed name, a short ID and an int player count.
			if (_rc == 0) {
				SocketCommunicatorCenter.setIDialogID(dis.readShort());
				
				short _roleNum = 0;
				_roleNum = dis.readShort();
				if (_roleNum > 0) {
					unitName = new String[_roleNum];
					unitID = new short[_roleNum];
					playerNums = new int[_roleNum];

					for (int i = 0; i < _roleNum; i++) {
						unitName[i] = GameMsgData.getString(dis, dis
								.readShort());
						unitID[i] = dis.readShort();
						playerNums[i] = dis.readInt();
					}
				}
			}
			// 增加服务器信息
			zoneId = dis.readShort();
			roomSrvId = dis.readShort();
			roomId = dis.readShort();
			tableId = dis.readShort();
			seatId = dis.readShort();
			executeStatus = dis.readShort();
			short serverInfo = dis.readShort();
			// 用来测试的数据
			System.out.println("ZoneIdEx=" + zoneId + ",ServerIdEx=" + roomSrvId + ",RoomIdEx=" + roomId
					+ ",TableIdEx=" + tableId + ",SeatIdEx=" + seatId + ",status=" + executeStatus
					+ ",extFlag=" + serverInfo);
			// serverInfo 1 skips one short and reads subFlag; when subFlag is 0, the position read
			// above is replaced by a second copy, followed by the player list and two
			// length-prefixed strings.
			if (serverInfo == 1) {
				dis.readShort();
				subFlag = dis.readShort();
				if (subFlag == 0) {
					zoneId = dis.readShort();
					roomSrvId = dis.readShort();
					roomId = dis.readShort();
					tableId = dis.readShort();
					seatId = dis.readShort();

					// 2. 组织游戏角色数组
					short playerNum = dis.readShort();
			short note_nUserNum = 0;
			if (playerNum > 0) {
				note_nUserNum = playerNum;
				zoneRoles = new GamePlayer[note_nUserNum];
				for (int i = 0; i < note_nUserNum; i++) {
					zoneRoles[i] = GameMsgData.getPlayerInfo(dis);
				}
			}
			nameFromSvr = GameMsgData.getString(dis, dis.readShort());
			dataFromSvr = GameMsgData.getString(dis, dis.readShort());
		}
				executeLogin(_rc, unitName, unitID, playerNums, serverInfo,subFlag, zoneId, roomSrvId, roomId, tableId, seatId, zoneRoles, nameFromSvr, dataFromSvr);
			} else if(serverInfo == 2) {
				dis.readShort();
				subFlag = dis.readShort();
				if (subFlag == 0) {
					zoneId = dis.readShort();
					roomSrvId = dis.readShort();
					roomId = dis.readShort();
					tableId = dis.readShort();
					seatId = dis.readShort();

					// 2. 组织游戏角色数组
					short playerNum = dis.readShort();
			short note_nUserNum = 0;
			if (playerNum > 0) {
				note_nUserNum = playerNum;
				zoneRoles = new GamePlayer[note_nUserNum];
				for (int i = 0; i < note_nUserNum; i++) {
					zoneRoles[i] = GameMsgData.getPlayerInfo(dis);
				}
			}
			dis.readShort();
			dis.readShort();
		}
				MsgHandle.executeLoginReplay(_rc, unitName, unitID, playerNums, serverInfo, subFlag, zoneId, roomSrvId, roomId, tableId, seatId, zoneRoles,GameWindow.myZoneName, GameWindow.myRoomName);
			}else{
				// Any other serverInfo value reaches executeLogin without players or strings.
				executeLogin(_rc, unitName, unitID, playerNums, serverInfo,subFlag, zoneId, roomSrvId, roomId, tableId, seatId,null, null, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接着处理登陆
	 */
	public void executeLogin(short rc, String[] unitName, short[] unitID, int[] playerNums, short serverInfo,short subFlag, short zoneId, short roomSrvId, short roomId, short tableId, short seatId, GamePlayer[] zoneRoles, String nameFromSvr, String dataFromSvr) {
	}


}
