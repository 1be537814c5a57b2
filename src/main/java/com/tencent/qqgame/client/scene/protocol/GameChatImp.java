/*
 * Builds a table-talk request from a chat string: a short length, a 0xFE 0xFF marker, then two
 * bytes per char written through GameMsgData.GetByteFromChars, and sends it through the shared
 * QQGameSystem instance.
 */
package com.tencent.qqgame.client.scene.protocol;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.BytesWriter;

/**
 * 
 *聊天
 */
public class GameChatImp extends StudioDialog{

	public GameChatImp() {

	}

	public void sendChatMsg(String msg){
		BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_TALK_ON_TABLE, GameMsgData.MSG_TYPE_REQUEST);
		char[] words = new char[msg.length()];
		msg.getChars(0, msg.length(), words, 0);

		// UTF-16 text preceded by a 0xFE 0xFF marker
		int len = (words.length * 2) + 2;
		dos.writeShort((short) len);
		dos.writeByte((byte) -2);
		dos.writeByte((byte) -1);
		byte[] data = new byte[words.length * 2];
		GameMsgData.GetByteFromChars(data, 0, words, 0, words.length);
		dos.write(data);
		
		byte[] request = dos.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(request);
		System.out.println(" <<sendChatMsg ");

	}
	
}
