/*
 * Holds one message's text, id, type, link, delay, left soft key label and arrival time; creatTime
 * records when the object was built, in milliseconds.
 */
package com.tencent.qqgame.client.scene.model;

public class MsgInfo {
	public String Content;                  //内容
	public int ID;                     //消息的ID
	public byte Type;                   //消息类型
	public String Url;                      //相关链接
	public int DelaySecond;            //延迟秒数
	public String LeftButton;       //左软键
	public String theTime = "";            //到达时间
	public long creatTime = System.currentTimeMillis();
	
}
