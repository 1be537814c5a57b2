/*
 * Frames HTTP requests for the hall server and parses its responses. getFixHeadWriter writes a
 * fixed header from the static channel, device, user and network fields. The HTTP layer hands each
 * finished request/response pair to decode, which queues it. Each call to handleHttpMessage takes
 * the oldest pair, parses the response header in execute and passes the message id and reader to
 * QQGameSystem. start refreshes the network name, APN name and APN type that later headers carry.
 */
package com.tencent.qqgame.core.communicator;

import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.jbrowser.net.HttpCommunicator;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.core.jbrowser.net.IProcessor;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.APNUtil;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.util.Vector;

public class HttpCommunicatorCenter extends HttpCommunicator implements IProcessor {
	public static final byte startFlag = 2;
	public static final byte endFlag = 3;
	public static short ProtocolVer = 3; // 调用普通协议和web交换时用
	public static byte Platform = 0x41; // 调用普通协议和web交换时用
	public static int headLength = 0;
	public static String UUID = "0000000";

	public static String UA_deviceName;
	static {
		try {
			// 终端型号
			UA_deviceName = Build.MODEL;
		} catch (Exception e) {
			
		}
	}
	
	public static String Channel = "211310012";
	public static String FIRST_URL = "http://hall.example/ghall/m/";
	public static String GAME_HALL_URL = "http://hall.example/ghall/m/";

	// 网络名称和apn，每次start时更新
	private static String NetworkName = "MOBILE";
	private static String APNName = "cmnet";
	private static byte APNType = 0;	

	public static int MProxyType = 0;

	public static  String ResourceBaseUrl = "http://203.0.113.1/mobile/data/";
	public static String KEY = "";// 默认为空

	private final Vector<Object> responseList = new Vector<Object>();

	public HttpCommunicatorCenter(int maxThread, int maxQueueLength) {

		super(maxThread, maxQueueLength);
		// Replaces the default channel string. With getUserTypeId returning 136, this is
		// 1200000000 + 13600000 + 21171 = 1213621171, which fits in an int.
		Channel = Integer.toString(1200000000+Common.getUserTypeId() * 100000 +  21171); //userTypeId + MobileType;			

	}

	public void decode(HttpMsg request, HttpMsg response) {
		// The pair is stored as a two-element array; handleHttpMessage reads only the response
		// element.
		responseList.addElement(new HttpMsg[] { request, response });
	}

	public boolean statusChanged(HttpMsg msg, HttpMsg StatusMsg, int newStatus) {

		return true;
	}

	public void handleError(HttpMsg request, HttpMsg StatusMsg) {

	}

	private HttpMsg[] fetchResponse() {
		if (responseList.size() > 0) {
			HttpMsg[] p = (HttpMsg[]) responseList.elementAt(0);
			responseList.removeElementAt(0);
			return p;
		}
		return null;
	}

	public static BytesWriter getFixHeadWriter(short msgType) {
		BytesWriter bytesWriter = new BytesWriter();
		bytesWriter.writeByte(startFlag);
		// The total-length field is written as 0 here, and nothing in this method fills it in.
		bytesWriter.writeInt(0); // 包总长度

		// 包头
		bytesWriter.writeShort(ProtocolVer);
		bytesWriter.writeInt(Common.hallVersion);
		bytesWriter.writeByte(Platform);

		bytesWriter.writeUTF2(Channel);
		bytesWriter.writeUTF2(UUID);

		// 终端型号及屏幕尺寸
		DisplayMetrics dm;
		dm = QQGameSystem.getInstance().getDisplayMetrics();
		String deviceInfo = UA_deviceName;
		// Physical size is rounded to the nearest pixel. For example, a width of 480 with
		// scaledDensity 1.5 gives (int)(720.5) = 720.
		deviceInfo += "/sz_" + (int)(0.5f+dm.widthPixels*dm.scaledDensity) + "_"
				+ (int)(0.5f+dm.heightPixels * dm.scaledDensity);

		bytesWriter.writeUTF2(deviceInfo);

		bytesWriter.writeInt((int) QQGameSystem.currUinPwd.uin); //userId
		bytesWriter.writeInt(Common.CLIENT_FEATURE_LISTZONE2); //clientFeatures

		//接入网类型，网络信息
		bytesWriter.writeByte(APNType);
		bytesWriter.writeUTF2(NetworkName);
		bytesWriter.writeUTF2(APNName);
		
		bytesWriter.writeShort(msgType); // 包协议类型

		return bytesWriter;
	}

	public void handleHttpMessage() {
		HttpMsg[] p = fetchResponse();
		if (p != null) {
			HttpMsg request = p[0];
			HttpMsg response = p[1];

			execute(response.getData());
		}
	}

	public void execute(byte[] buf) {
		if (buf != null) {
			BytesReader br = new BytesReader(buf);
			// Any exception while parsing drops the packet and prints its stack trace.
			try {
				// 分析头
				byte startFlag = br.readByte();
				// The response header is a start byte, total length int, expand short, serial int
				// and optional-data length int. The optional bytes follow, then the message id
				// short. A packet with a different start byte is dropped silently.
				if (HttpCommunicatorCenter.startFlag != startFlag)
					return;

				int iToatalLen = br.readInt();
				short iExpand = br.readShort();
				int iSerialNo = br.readInt();
				int iOptDateLen = br.readInt();
				// A length larger than the whole buffer drops the packet. A negative length passes
				// this check but skips the read below.
				if (iOptDateLen > buf.length)
					return;
				// 跳过未用的可选字段
				if (iOptDateLen > 0) {
					byte[] buffer = new byte[iOptDateLen];
					br.read(buffer, 0, iOptDateLen);
				}
				// 分析包头结束
				// 主协议类型
				short msgId = br.readShort();
				br.mark();
				QQGameSystem.getQQGameInstance().execute(msgId, br);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}	

	public void start() {
		// The superclass is started first; the network descriptors are then refreshed for later
		// headers.
		super.start();
		NetworkName = APNUtil.getNetWorkName(SystemManager.getInstance()
				.getContext());

		APNName = APNUtil.getApnName(SystemManager.getInstance().getContext());

		APNType = APNUtil.getApnType(SystemManager.getInstance().getContext());
	}
	
}
