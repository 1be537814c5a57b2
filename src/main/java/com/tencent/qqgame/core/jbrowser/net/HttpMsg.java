package com.tencent.qqgame.core.jbrowser.net;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An HTTP request for HttpCommunicator, or the response it hands to the processor. For a response
 * the request properties hold the response headers that HttpCommunicator copies in.
 */
public class HttpMsg {
	// 是否为支付验证消息，是则WML内容会再取一次
	public boolean bVerifyPayment = false;
	// 总长度与已收到的长度，由HttpCommunicator在收数据时更新
	public long totalLen = 0;
	public long curLen = 0;
	// HTTP状态码或HttpCommunicator.ERROR_*
	public int responseCode = 0;

	private int msgId;
	private int serial = 0;
	private int priority = Thread.NORM_PRIORITY;
	private IProcessor processor;
	private String url;
	// 重定向后的地址
	private String realUrl;
	private String requestMethod = "GET";
	private final Hashtable<String, String> requestProperties = new Hashtable<String, String>();
	private byte[] data;
	private String errorString;
	private int requestType;

	public HttpMsg(String url, byte[] data, IProcessor processor) {
		this.url = url;
		this.realUrl = url;
		this.data = data;
		this.processor = processor;
	}

	/**
	 * msgId is the hall protocol id of the request body (kept, but nothing reads it back).
	 */
	public HttpMsg(int msgId, String url, byte[] data, IProcessor processor) {
		this(url, data, processor);
		this.msgId = msgId;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	/**
	 * Thread.NORM_PRIORITY or Thread.MIN_PRIORITY; see HttpCommunicator.sendMsg.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public IProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(IProcessor processor) {
		this.processor = processor;
	}

	public String getUrl() {
		return url;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	/**
	 * "GET" or "POST".
	 */
	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Enumeration<String> keys() {
		return requestProperties.keys();
	}

	public String getRequestProperty(String key) {
		return requestProperties.get(key);
	}

	public void setRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	/**
	 * Kept, but nothing reads it back.
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * No message limits the content type.
	 */
	public String getLimitedContentType() {
		return null;
	}

	/**
	 * No message lifts the 400 KiB limit on a body kept in memory.
	 */
	public boolean isIgoreBigPkg() {
		return false;
	}

	/**
	 * No message streams its body elsewhere, so every body is kept in memory.
	 */
	public OutputStream getOutput() {
		return null;
	}

	/**
	 * Read buffer size used when the body goes to getOutput().
	 */
	public int getDownloadBufSize() {
		return 1024;
	}
}
