/*
 * Moves server messages through three static queues that every caller shares. setSourceMsg
 * installs a source queue. addBufferMsg moves the head of that queue into a buffer of at most 20
 * entries and stamps it with the local time. readBufferMsg moves a chosen buffer entry onto the
 * end of a show list. Each queue keeps its own counter beside its vector, and decrements never let
 * a counter go below zero.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.MsgInfo;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Calendar;
import java.util.Vector;

public class MsgQueueBuffer {
	/**
	 * The vector handed to setSourceMsg is stored as is, so addBufferMsg removes elements from the
	 * caller's own vector.
	 */
	private static Vector<MsgInfo> sourceMsgVct = new Vector<MsgInfo>();
	private static int iSourceMsgNums = 0;

	private static final int MAX_SYSMSG_NUM = 20;
	private static Vector<MsgInfo> bufferMsgVct = new Vector<MsgInfo>();
	private static int iBufferMsgNums = 0;

	private static Vector<MsgInfo> showMsgListVct = new Vector<MsgInfo>();
	private static int iShowMsgListNums = 0;

	// / <summary>
	// / 消息进入消息缓冲区队列
	// / </summary>
	public static void addBufferMsg() {
		// Nothing moves when the source queue is empty, so the getFirstSourceMsg call below never
		// yields null here.
		if (sourceMsgVct == null || sourceMsgVct.size() == 0
				|| bufferMsgVct == null) {
			return;
		}

		// The check runs before the add, so the buffer settles at 20 entries: at 20 one is dropped
		// and the new message makes 20 again.
		if (bufferMsgVct.size() >= MAX_SYSMSG_NUM) {
			iBufferMsgNums--;
			bufferMsgVct.removeElementAt(0);
		}

		// 消息入队列
		MsgInfo source = getFirstSourceMsg();
		sourceMsgVct.removeElementAt(0);
		iSourceMsgNums--;
		if (iSourceMsgNums < 0) {
			iSourceMsgNums = 0;
		}
		// Calendar months start at zero, hence the +1 on MONTH; minutes and seconds go through
		// UtilTools.to2Str, while month, day and hour are appended as plain numbers.
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append('(').append(calendar.get(Calendar.YEAR)).append('-').append(
				calendar.get(Calendar.MONTH) + 1).append('-').append(
				calendar.get(Calendar.DAY_OF_MONTH)).append(' ').append(
				calendar.get(Calendar.HOUR_OF_DAY)).append(':').append(
				UtilTools.to2Str(calendar.get(Calendar.MINUTE))).append(':')
				.append(UtilTools.to2Str(calendar.get(Calendar.SECOND)))
				.append(") ");
		source.theTime = sb.toString();
		bufferMsgVct.addElement(source);
		iBufferMsgNums++;
		System.out.println("进队列>>> iBufferMsgNums=" + iBufferMsgNums
				+ ",source=" + source + ",source.theTime=" + source.theTime);
	}

	// / <summary>
	// / 读取系统消息缓冲区的消息数
	// / </summary>
	public static int getBufferMsgNums() {
		return iBufferMsgNums;
	}

	// / <summary>
	// / 获得队列首消息
	// / </summary>
	public static MsgInfo getFirstSourceMsg() {
		MsgInfo msg = null;
		if (sourceMsgVct != null && sourceMsgVct.size() > 0) {
			msg = sourceMsgVct.elementAt(0);
		}
		return msg;
	}

	// / <summary>
	// / 读取服务器消息队列的消息数
	// / </summary>
	public static int getSourceMsgNums() {
		return iSourceMsgNums;
	}

	// / <summary>
	// / 从可读队列中读取系统消息转移到用户可读队列中
	// / </summary>
	public static MsgInfo readBufferMsg(int indexBuffer) {
		MsgInfo msg = null;

		try {

			if (bufferMsgVct == null || bufferMsgVct.size() == 0)
				return msg;

			if (showMsgListVct == null)
				return msg;

			if (indexBuffer < 0 || indexBuffer >= bufferMsgVct.size())
				return msg;

			// 从可读队列中读取系统消息
			msg = bufferMsgVct.elementAt(indexBuffer);
			bufferMsgVct.removeElementAt(indexBuffer);
			iBufferMsgNums--;
			if (iBufferMsgNums < 0) {
				iBufferMsgNums = 0;
			}

			// msg入可阅读队列
			showMsgListVct.addElement(msg);
			++iShowMsgListNums;

			Report.itemCountAdd(Report.seeMsgNum);

			System.out.println("出队列<<< iBufferMsgNums=" + iBufferMsgNums
					+ ",msg=" + msg);
			return msg;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 服务器消息包
	 * 
	 * @param sysMsgVct
	 */
	public static void setSourceMsg(Vector<MsgInfo> sysMsgVct) {
		// A null argument is ignored, so the previous source queue and its count stay in place.
		if (sysMsgVct != null) {
			sourceMsgVct = sysMsgVct;
			iSourceMsgNums = sourceMsgVct.size();
		}

	}

	/**
	 * Bounds-checked read that leaves the source queue unchanged; out-of-range indexes give null.
	 */
	public MsgInfo getSourceMsg(int iIndex) {
		return (sourceMsgVct != null && iIndex >= 0 && iIndex < sourceMsgVct
				.size()) ? sourceMsgVct.elementAt(iIndex) : null;
	}

	/**
	 * Clears the buffer and the show list but not the source queue, which keeps its contents and
	 * count.
	 */
	public void init() {
		bufferMsgVct.removeAllElements();
		iBufferMsgNums = 0;
		showMsgListVct.removeAllElements();
		iShowMsgListNums = 0;
	}
}
