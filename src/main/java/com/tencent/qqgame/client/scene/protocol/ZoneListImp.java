/*
 * Requests the list of zones and decodes the reply. sendZoneListMsg writes a fixed-layout
 * MSG_ID_LIST_ZONE request, and execute passes the matching reply to parseZoneListMsg, which hands
 * the names, IDs and player counts to executeZoneList.
 */
package com.tencent.qqgame.client.scene.protocol;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.io.IOException;

/**
 * 请求大厅列表
 * 
 * 
 */
public class ZoneListImp extends StudioWindow {
	public boolean execute(int nSubCmd, Object data) {
		boolean b = true;
		switch (nSubCmd) {
		case GameMsgData.MSG_ID_LIST_ZONE:
			parseZoneListMsg(data);
			break;
		default:
			b = super.execute(nSubCmd, data);
			break;
		}
		return b;
	}

	public static void sendZoneListMsg() {
		// 1. 发送请求列表协议
		BytesWriter dos = SocketCommunicatorCenter
				.getFixHeadWriter(GameMsgData.MSG_ID_LIST_ZONE,
						GameMsgData.MSG_TYPE_REQUEST);
		// 4. 组织Unitd号
		dos.writeShort(0); // 0： 暂时不填
		for (int i = 0; i < 0; i++) {
			dos.writeByte((byte) 0);
		}
		dos.writeShort(-1);
		dos.writeShort(0);

		dos.writeShort(8);
		dos.writeInt(10000);
		byte[] request = dos.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(request);
	}

	public void parseZoneListMsg(Object execObj) {
		BytesReader dis = (BytesReader) execObj;
		short executeStatus = 0;
		String[] unitName = null;
		short[] unitID = null;
		int[] playerNums = null;
		try {
			// The first short is skipped; the status comes next, then the zone count.
			dis.readShort();
			executeStatus = dis.readShort();
			short _ZoneNum = dis.readShort();
			if (_ZoneNum > 0) {
				unitName = new String[_ZoneNum];
				unitID = new short[_ZoneNum];
				playerNums = new int[_ZoneNum];
				for (int i = 0; i < _ZoneNum; i++) {
					unitName[i] = GameMsgData.getString(dis, dis
							.readShort());
					unitID[i] = dis.readShort();
					playerNums[i] = dis.readInt();
				}
			}
		} catch (IOException io) {
		}
		executeZoneList(unitName, unitID, playerNums, executeStatus);
	}

	/**
	 * Has an empty body here; the arrays are null when the reply listed no zones.
	 */
	public void executeZoneList(String[] unitName, short[] unitID,
			int[] playerNums, short executeStatus) {

	}
}
