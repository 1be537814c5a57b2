/*
 * Runs a TCP client with separate connect, receive and send threads that share the exit flag and
 * two queues. start spawns a thread that tries server addresses, filtered by the current access
 * type, and moves to the next address on each failure. On success it starts a receive thread,
 * which queues length-prefixed frames, and a send thread, which drains messages added by sendMsg.
 * handleSocketMessage, called repeatedly by its owner, parses one queued frame per call and then
 * shows any error that a worker thread recorded through handleError. Server lists are persisted in
 * SharedPreferences by saveServerAdr and read back by loadServerAdr.
 */
package com.tencent.qqgame.core.communicator;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.APNUtil;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Socket通信中心
 */
public class SocketCommunicatorCenter implements Runnable {
	public final static int UNINIT = 0;
	public final static int OPENING = 1;
	public final static int OPENED = 2;
	public final static int CLOSED = 3;

	/**
	 * 服务器地址列表的存储名
	 */
	private static String RMS_ServerList = "QQRMS_ServerList";
	public static String[] servIpArrayDefault = { "203.0.113.2:6666;128", "203.0.113.3:6666;128" };
	public static String[] servCdmaIpArrayDefault = { "10.199.3.230:6666;128" };
	public static String[] servIpArray = servIpArrayDefault;
	public static String[] servCdmaIpArray = servCdmaIpArrayDefault;
	public static int curServerIndex = -1;
	public static int tryIndex = 0;
	public static final int MAX_TRY_COUNT = 3;
	public static byte AccessType = 0; // 默认Access类型

	public String getcurServerIP() {
		String[] ipArray = getGroupServerIPOrDefault(AccessType);
		if (curServerIndex < 0) {
			// The first pick spreads clients across servers. For example, 12345 ms with two
			// servers gives 123 % 2 = 1.
			curServerIndex = (int) (System.currentTimeMillis() / 100L % ipArray.length);
		}
		// 出错时，防止溢出
		if (curServerIndex >= ipArray.length) {
			// notifyConnectFailed increments the index past the end, so this wraps back to the
			// first address.
			curServerIndex = 0;
		}
		// Entries look like "host:port;flags", and only the part before ';' is returned.
		return getRealIP(ipArray[curServerIndex]);
	}

	public static void setIDialogID(short iDialogID) {
		SocketCommunicatorCenter.iDialogID = iDialogID;
	}

	/**
	 * The in-memory arrays are replaced even with null. A null list leaves its stored keys
	 * untouched, and commit writes synchronously.
	 */
	public static void saveServerAdr(String[] Iplist, String[] CdmaIplist) {
		servIpArray = Iplist;
		servCdmaIpArray = CdmaIplist;
		SharedPreferences prefs = SystemManager.getInstance()
				.getContext()
				.getSharedPreferences(RMS_ServerList, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (Iplist != null) {
			editor.putInt("Count", Iplist.length);
			for (int i = 0; i < Iplist.length; i++) {
				editor.putString("serverList_" + i, Iplist[i]);
			}
		}
		if (CdmaIplist != null) {
			editor.putInt("Count_cdma", CdmaIplist.length);
			for (int i = 0; i < CdmaIplist.length; i++) {
				editor.putString("serverList_cdma" + i, CdmaIplist[i]);
			}
		}
		editor.commit();
	}

	/**
	 * With no saved count the arrays are empty. getGroupServerIP then finds nothing, and the
	 * defaults are used.
	 */
	public static void loadServerAdr() {
		SystemManager systemManager = SystemManager.getInstance();
		SharedPreferences prefs = systemManager
				.getContext().getSharedPreferences(RMS_ServerList,
						Context.MODE_PRIVATE);
		int i = prefs.getInt("Count", 0);
		String[] serverList = new String[i];
		for (int j = 0; j < serverList.length; j++) {
			serverList[j] = prefs.getString(
					"serverList_" + j, "");
		}
		servIpArray = serverList;
		i = prefs.getInt("Count_cdma", 0);
		String[] cdmaServerList = new String[i];
		for (int k = 0; k < cdmaServerList.length; k++) {
			cdmaServerList[k] = prefs.getString(
					"serverList_cdma" + k, "");
		}
		servCdmaIpArray = cdmaServerList;
	}

	/**
	 * socket通道
	 */
	private Socket socket = null;

	/**
	 * socket连接输入流
	 */
	private DataInputStream dis = null;
	/**
	 * socket连接输出流
	 */
	private DataOutputStream dos = null;

	/**
	 * 发送消息的线程
	 */
	private Thread sendThread = null;
	/**
	 * 消息接收线程
	 */
	private Thread receiveThread = null;

	/**
	 * Set only by close and never reset, so all three worker loops stop for good once it is true.
	 */
	private volatile boolean exit = false;

	/**
	 * 发送队列
	 */
	private final Vector<Object> m_SendQueue = new Vector<Object>();
	/**
	 * 接收协议队列
	 */
	private final Vector<Object> m_ReceiveQueue = new Vector<Object>();

	private static final int SEND_WAIT_MAXTIME = 5 * 1000;// 5秒

	/**
	 * 当前连接状态
	 */
	private int state = UNINIT;
	/**
	 * Integer.MAX_VALUE means no error is waiting for handleErrorUI.
	 */
	private int errorState = Integer.MAX_VALUE;
	private String errorInfo = null;
	private String conUrl;
	private static short iDialogID = -1;
	private static byte bFlag = 0;

	/**
	 * Indexed by the group passed to getGroupServerIP. An entry matches a group when its flag
	 * value contains every bit of that group's mask.
	 */
	private int[] MProxy = { 0x0080, 0x0004, 0x0001, 0x0002, 0x0008, 0x0010,
			0x0020, 0x0040, 0x0100, 0x0200 };

	private String getRealIP(String addr) {
		String ret;
		if (addr == null)
			return null;
		int index = addr.indexOf(";");
		if (index != -1)
			ret = addr.substring(0, index);
		else
			ret = addr;
		return ret;
	}

	// 获取指定网络类型的联网地址，group用户网络类型，
	private String[] getGroupServerIPOrDefault(byte group) {
		// Falls back from the requested group to group 0, then to the built-in defaults. The CDMA
		// defaults are used when AccessType is 9.
		String[] ip = getGroupServerIP(group);
		if (ip == null) {
			ip = getGroupServerIP((byte) 0);
			if (ip == null) {
				// 没有获取到参数，只好用默认地址
				if (AccessType == 9)
					ip = SocketCommunicatorCenter.servCdmaIpArrayDefault;
				else
					ip = SocketCommunicatorCenter.servIpArrayDefault;
			}
		}
		return ip;
	}

	// 获取指定网络类型的联网地址
	private String[] getGroupServerIP(byte group) {
		if (group < 0 || group >= MProxy.length)
			return null;
		Vector vector = new Vector();
		int proxyflag = 128;
		String[] ipArray;
		if (AccessType == 9)
			ipArray = SocketCommunicatorCenter.servCdmaIpArray;
		else
			ipArray = SocketCommunicatorCenter.servIpArray;
		try {
			for (int i = 0; ipArray != null && i < ipArray.length; i++) {
				int index = ipArray[i].indexOf(";");
				if (index == -1)
					continue;
				try {
					proxyflag = Integer.parseInt(ipArray[i]
							.substring(index + 1));
				} catch (Exception e) {
					proxyflag = 0x0080;
				}
				// 如果指定的接入类型有值，并且也是支持的，那么就加入IP列表
				if (((proxyflag & MProxy[group]) == MProxy[group])
						&& (!ipArray[i].startsWith("0.0.0.0")))
					vector.addElement(ipArray[i]);
			}

			int groupSizes = vector.size();
			if (groupSizes > 0) {
				String[] groupIPs = new String[groupSizes];
				vector.copyInto(groupIPs);
				vector.removeAllElements();
				return groupIPs;
			}

		} catch (Exception e) {
		}
		return null;
	}

	public SocketCommunicatorCenter() {
	}

	/**
	 * 启动连接线程
	 */
	public void start() {
		// Only a UNINIT instance spawns the connect thread, so a closed instance cannot be
		// restarted. AccessType is set after the thread starts, and the thread sleeps 80 ms before
		// first reading it.
		if (state == UNINIT) {
			state = OPENING;
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		AccessType = APNUtil.getApnType(SystemManager.getInstance().getContext());
	}

	/**
	 * 关闭连接
	 * <p/>
	 * 方法是异步的，因此很快返回，关闭是在后台线程中进行 若通道处于其它状态，则方法无效
	 */
	public void close() {
		// Repeat calls do nothing. Wakes the send thread, which may be waiting up to five seconds,
		// so it sees exit; the streams and socket are then closed on a new thread.
		if (!exit) {
			exit = true;
			state = CLOSED;
			Thread th = new Thread() {
				public void run() {

					// notify to threads
					synchronized (m_SendQueue) {
						m_SendQueue.notifyAll();
					}
					// 关闭通道资源
					if (dis != null) {
						try {
							dis.close();
						} catch (Throwable t) {
						}
					}

					if (dos != null) {
						try {
							dos.close();
						} catch (Throwable t) {
						}
					}

					if (socket != null) {
						try {
							socket.close();
						} catch (Throwable t) {
						}
					}
					System.out.println("SocketCommunicatorCenter close()");
				}
			};
			th.start();
		}
	}

	/**
	 * 创建连接
	 */
	public int openConnector() {
		// Returns 0 on success, 40–44 for connect failures and 45–46 for stream failures. A port
		// that is not a number throws NumberFormatException, which is an IllegalArgumentException,
		// giving 40. An address with no ':' makes substring(0, -1) throw, giving 44.
		try {
			state = OPENING;

			conUrl = getcurServerIP();

			// 分开ip和端口部分
			int sepPos = conUrl.lastIndexOf(":");

			socket = new Socket();

			InetSocketAddress socAddress = new InetSocketAddress(conUrl
					.substring(0, sepPos), Integer.parseInt(conUrl
					.substring(sepPos + 1)));
			socket.connect(socAddress, 30 * 1000);
			socket.setTcpNoDelay(true);
			socket.setSoLinger(true, 2 * 1000);
		} catch (IllegalArgumentException e) {
			return 40;
		} catch (SecurityException e) {
			return 42;
		} catch (IOException e) {
			return 43;
		} catch (Exception e) {
			return 44;
		}

		try {
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
		} catch (IOException e) {
			return 45;
		} catch (Exception e) {
			return 46;
		}

		state = OPENED;
		return 0;
	}

	public boolean isTryMaxTimes() {
		// tryIndex is static, so consecutive failures are counted across instances and reset only
		// by a successful connect.
		return tryIndex >= MAX_TRY_COUNT;
	}

	public void notifyConnectSuccess() {
		tryIndex = 0;
	}

	public void notifyConnectFailed() {
		tryIndex++;
		curServerIndex++;
	}

	public void run() {
		// 当run()开始运行时，调用openConnector创建一条网络连接，失败时换下一个地址重试

		try {
			Thread.sleep(80);
		} catch (Exception ex) {
		}

		while (!exit) {
			// This local shadows the state field, which openConnector itself updates.
			int state = openConnector();
			if (state == 0) {
				notifyConnectSuccess();
				break;
			} else {
				notifyConnectFailed();
				// The retry limit is checked before the permission case. The third failure reports
				// the generic message even when the code is 42.
				if (isTryMaxTimes()) {
					handleError(state, "网络异常，请尝试重新登录！");
					return;
				}
			}

			if (state == 42) {
				handleError(
						state,
						"程序无法获得访问网络的权限，请退出程序后在系统中设置允许程序访问网络，重新启动程序，看到允许访问网络的提示时选择“确认”。");
				return;
			}
		}

		try {
			Thread.sleep(80);
		} catch (Exception ex) {
		}

		// 创建成功了就开始进行数据的交换即收发数据
		if (!exit) {
			// 开始接收数据
			startReceiveThread();
			// 开始发送数据
			startSendThread();
		}
	}

	/**
	 * 启动接收线程
	 */
	public void startReceiveThread() {
		receiveThread = new Thread(new Runnable() {
			@Override
			public void run() {

				while (!exit) {
					try {
						// 接收消息
						if (dis.available() > 0) {

							// 先读两字节的包长（包括长度字段本身），再读出其余部分
							int len = dis.readUnsignedShort();
							if (len > 2) {
								Common.initHelloData();
								byte[] buf = new byte[len - 2];
								dis.readFully(buf, 0, buf.length);
								m_ReceiveQueue.addElement(buf);
							}

						} else {
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
						}

					} catch (IOException e) {
						handleError(49, "网络异常！");
						return;
					} catch (Throwable t) {
						handleError(50, "系统异常！");
						return;
					}
				}
			}
		});
		receiveThread.setPriority(Thread.NORM_PRIORITY);
		receiveThread.start();
	}

	/**
	 * 启动发送线程
	 */
	public void startSendThread() {
		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// send message to queue
				while (!exit) {
					try {

						// 首先取出第一个消息，并删除之
						byte[] sendData = null;
						if (!m_SendQueue.isEmpty()) {
							sendData = (byte[]) m_SendQueue.elementAt(0);
							m_SendQueue.removeElementAt(0);
						}

						// Bytes are written unchanged with no framing added, so each queued array
						// must already be a complete packet.
						if (sendData != null) {
							dos.write(sendData, 0, sendData.length);
							dos.flush();
						}
					} catch (IOException e) {
						handleError(51, "网络异常，请重新连接！");
						return;
					} catch (Throwable t) {
						handleError(52, "系统异常！");
						return;
					}

					// Waits only when the queue is empty, for at most five seconds. sendMsg and
					// close both notify to end the wait early.
					synchronized (m_SendQueue) {
						if (m_SendQueue.isEmpty()) {
							try {
								m_SendQueue.wait(SEND_WAIT_MAXTIME);
							} catch (Throwable ex) {
							}
						}
					}
				}
			}
		});
		sendThread.setPriority(Thread.NORM_PRIORITY);
		sendThread.start();
	}

	/**
	 * 发送一条消息
	 */
	public void sendMsg(byte[] req) {
		synchronized (m_SendQueue) {
			m_SendQueue.addElement(req);
			m_SendQueue.notifyAll();
		}

	}

	/**
	 * 取出收到的协议
	 */
	private Object fetchResponse() {
		if (m_ReceiveQueue.size() > 0) {
			byte[] p = (byte[]) m_ReceiveQueue.elementAt(0);
			m_ReceiveQueue.removeElementAt(0);
			return p;
		}
		return null;
	}

	public static BytesWriter fixMsgHead(BytesWriter bw) {

		// Marks the body start, then appends protocol version 0, the uin and the constant 500
		// after the command fields.
		bw.setBodyStartIndex(); // 包体起点

		bw.writeShort((short) 0); // 协议版本号

		bw.writeInt(((int) QQGameSystem.currUinPwd.uin)); // 操作者Uin
		bw.writeInt(500);

		return bw;
	}

	/**
	 * 
	 * @param cmd
	 *            主协议类型
	 * @param subCmd
	 *            子协议类型
	 * 
	 * @return 写好包头的BytesWriter
	 */
	public static BytesWriter getFixHeadWriter(short cmd, short subCmd) {
		// 以下是包头（包头的长度是确定的），类似一个结构体
		BytesWriter bw = new BytesWriter();
		// The header is length placeholder, version, dialog ID, mobile type, user type, flag and
		// uin. An optional-data length byte and its data follow, then the body with command,
		// sub-command and sequence number.
		bw.writeShort((short) 0); // 包长度
		bw.writeShort(Common.pVision); // 版本
		bw.writeShort(iDialogID); // 会话ID (16bit)
		bw.writeShort(Common.iMobileTypeID); // 手机类型ID (16bit)
		bw.writeByte(Common.userTypeID); // 用户类型ID (8bit)

		bw.writeByte(bFlag); // 标志 (8bit)
		bw.writeInt(((int) QQGameSystem.currUinPwd.uin)); // 操作者Uin
		// 可选字段
		bw.writeByte(bOptLen);
		// The length byte is always written; the data only when that length is positive and the
		// array exists.
		if (bOptLen > 0 && pOptData != null) {
			bw.write(pOptData);
	}

		// 以上是包头
		// 以下是包体
		bw.writeShort(cmd); // 主命令号
		bw.writeShort(subCmd);// 子命令号

		// A login resets the sequence counter before the next number is taken, so the login gets
		// the number that follows 20100 from getNextILastMsgSeqNo.
		if (cmd == GameMsgData.MSG_ID_LOGIN) {
			GameMsgData.iLastMsgSeqNo = 20100;// 初始化消息序号
		}
		// Speed-test messages reuse a fixed sequence value and do not advance the shared counter.
		if (cmd == GameMsgData.MSG_ID_NOTIFY_SPEEDTEST) { // 测网速
			bw.writeInt(GameMsgData.speedTestMsgSeq);
		} else
			bw.writeInt(GameMsgData.getNextILastMsgSeqNo());

		fixMsgHead(bw);
		return bw;
	}

	// 可选字段长度
	public static byte bOptLen = 0;
	// 可选字段数据
	public static byte[] pOptData;

	public void execute(Object obj) {
		if (obj == null)
			return;
		BytesReader br = new BytesReader((byte[]) obj);
		try {
			// The receive thread stripped the 2-byte length prefix, so it is added back here.
			int iToatalLen = ((byte[]) obj).length + 2;
		
			br.readShort(); // 解 包头
			// The server's dialog ID is stored and used in every later outgoing header.
			this.setIDialogID(br.readShort());
			

			br.readShort(); // 手机类型ID
			br.readByte(); // 用户类型ID

			int nBFlag = br.readByte();

			int nUin; // 操作者uin
			nUin = br.readInt();

			// 读可选字段

			int nADLen = br.readUnsignedByte();
			byte[] advertisingBuffer = new byte[nADLen];
			br.read(advertisingBuffer, 0, nADLen);

			// 包体
			short cmd = br.readShort(); // 主协议号
			// Sub-command and sequence number are kept in the reader for the handler. One more
			// short is then skipped before the body is marked and dispatched.
			br.setCurrentMsgType(br.readShort()); // 子协议号
			br.setCurrentMsgSeq(br.readInt());
			int len = iToatalLen - 23 - nADLen;
			br.readShort();
				
				
				br.mark();
				
				QQGameSystem.getQQGameInstance().execute(cmd, br);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理连接错误
	 */
	private void handleError(int error, String info) {
		// The code and message are always recorded for handleErrorUI. The connection is closed and
		// the reconnect data cleared only if it is not already exiting and no logout has been
		// sent.
		errorState = error;
		errorInfo = info;
		if (!exit && !Common.ifIgnoreError()) {
			close();
			Common.initReConnectData();
		}
	}



	/**
	 * 网络错误处理
	 */
	private void handleErrorUI() {
		// Runs on the thread calling handleSocketMessage, not on the worker that hit the error.
		if (errorState != Integer.MAX_VALUE && errorInfo != null) {			
			StudioWindow sw = (StudioWindow) SystemManager.getRoot();
			Project curProject = sw.getProject();
			// 只有当前处于大厅工程时才保留工程，其它工程置空
			if (curProject.getPath() != null
					&& !curProject.getPath().equals("/CommHall.pak")) {
					curProject = null;
			}
			QQGameSystem.show(new LoginGameScene(curProject));

			UtilTools.showComfirmDialogCloseAuth(errorInfo);
			// Clearing the pair makes sure each recorded error is shown once.
			errorState = Integer.MAX_VALUE;
			errorInfo = null;			
		}
	}

	public void handleSocketMessage() {
		// At most one frame is processed per call; the pending-error check runs every time.
		Object p = fetchResponse();
		if (p != null) {
			execute(p);

		}
		handleErrorUI();
	}
	
}
