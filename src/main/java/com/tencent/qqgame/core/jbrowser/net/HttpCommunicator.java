/*
 * Runs HTTP requests for queued HttpMsg objects on a fixed pool of worker threads and reports each
 * request's progress and result to the message's IProcessor. Callers enqueue with sendMsg, which
 * assigns a serial and places high-priority messages ahead of low ones. Workers waiting on the
 * shared locker monitor wake, take the queue head and call send. send opens the connection
 * (directly or through the APN proxy read in start), follows redirects, reads the body into memory
 * or into the message's own stream, and ends with decode or handleError. Nothing queued is sent
 * until start launches the workers, and cancellation works through per-thread flags checked while
 * the body is read.
 */
package com.tencent.qqgame.core.jbrowser.net;

import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.APNUtil;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class HttpCommunicator {
	/**
	 * The top byte holds the category (1 network, 2 parse, 3 draw, 4 event, 5 control). send uses
	 * these for exceptions, but reports a non-success HTTP response with its raw status code
	 * instead.
	 */
	public static final int ERROR_NET_UNKNOWN = 0x01000000;
	public static final int ERROR_PARSE_UNKNOWN = 0x02000000;
	public static final int ERROR_DRAW_UNKNOWN = 0x03000000;
	public static final int ERROR_EVENT_UNKNOWN = 0x04000000;
	public static final int ERROR_CONTROL_UNKNOWN = 0x05000000;
	public static final int ERROR_NET_NOT_FOUND = 0x01010001;
	public static final int ERROR_NET_ILLEGAL_ARGUMENT = 0x01010002;
	public static final int ERROR_NET_UNSUPPORT = 0x01040000;
	public static final int ERROR_NET_SECURITY = 0x01010003;

	/**
	 * Redirect counts 0 to 15 may follow a 301/302, so a 17th redirect response is treated as a
	 * final, failing response.
	 */
	public static final int MAX_REDIRECT_NUM = 0x10;

	public static final int NUM_STATUS = 5;
	/**
	 * Status values passed to IProcessor.statusChanged, in the order a request goes through them:
	 * ADD on enqueue, OPEN before connecting, OPENED once a final response code is known, GOT_HEAD
	 * before the body, GOT_DATA after it, END last.
	 */
	public static final int STATUS_ADD = 0x00;
	public static final int STATUS_OPEN = 0x01;
	public static final int STATUS_OPENED = 0x02;
	public static final int STATUS_GOT_HEAD = 0x03;
	public static final int STATUS_GOT_DATA = 0x04;
	public static final int STATUS_END = 0x05;

	/**
	 * Number of workers at NORM_PRIORITY; they take pool indices 0 and 1, ahead of the maxThread
	 * low-priority workers.
	 */
	private static final int HIGHT_THREAD = 2;

	/**
	 * Static, so setUserAgent on any instance changes the device part used by every instance built
	 * afterwards.
	 */
	private static String deviceName = "Nokia5300";
	private static String coreName = "KMTT";
	private static String coreVer = "01.02.00";

	private final int maxThread;
	private final int maxQueueLength;
	private HttpThread[] threadPool;
	private int seed = 0;
	/**
	 * Split in two: indices below higQueueLength hold NORM_PRIORITY messages in arrival order, and
	 * the rest hold low-priority ones. Every change to it and to higQueueLength happens inside
	 * synchronized(locker).
	 */
	private Vector<HttpMsg> sendQueue = new Vector<HttpMsg>();
	private int higQueueLength = 0;
	/**
	 * Read without the lock by every worker loop and body-read loop, hence volatile; clearing it
	 * stops the workers and makes a body read fail at a later chunk.
	 */
	private volatile boolean bRun = false;
	/**
	 * Once close sets it, sendMsg rejects messages and start throws, so an instance cannot be
	 * reused.
	 */
	private boolean bDispose = false;
	/**
	 * Zero-length array used only as the monitor for the queue and for wait/notifyAll.
	 */
	private int[] locker = new int[0];
	private String appName = "KMTT";
	private String appVer = "01.00.00";
	private String qUa = appName + "-" + deviceName + "/" + appVer + " "
			+ coreName + "/" + coreVer;
	private boolean useProxy;
	private String proxyIP;
	private String proxyPort;

	class HttpThread extends Thread {
		/**
		 * Serial of the message being sent, or -1 while idle; cancelMsg finds a running request by
		 * it.
		 */
		int curSerial = -1;
		/**
		 * Priority of the last message taken; cancelLow reads it to spare workers busy with a
		 * high-priority message.
		 */
		int curPriority = Thread.MIN_PRIORITY;
		/**
		 * Cancel request for the current message; send polls it while reading the body and fails
		 * with an IOException when it is set.
		 */
		volatile boolean bCancel = false;

		public void run() {
			while (bRun) {
				HttpMsg msg;
				synchronized (locker) {
					// The loop re-checks after each wake-up because notifyAll wakes every worker
					// but only one takes the head. close wakes them with bRun false so they
					// return.
					while (sendQueue.size() == 0) {
						try {
							locker.wait();
						} catch (InterruptedException e) {
						}
						if (!bRun) {
							return;
						}
					}
					msg = sendQueue.firstElement();

					// high priority threads leave low priority messages to the other threads
					if (getPriority() == Thread.NORM_PRIORITY
							&& msg.getPriority() == Thread.MIN_PRIORITY) {
						// The low message stays at the head; after the pause the loop reads the
						// head again.
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
						}
						continue;
					}

					// Taking a high message from the head shrinks the high section by one, so
					// higQueueLength keeps counting the high messages left.
					if (msg.getPriority() == Thread.NORM_PRIORITY) {
						higQueueLength--;
					}
					sendQueue.removeElement(msg);
					curSerial = msg.getSerial();
					curPriority = msg.getPriority();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				// Cleared before each message so a cancel aimed at an earlier request, or set by
				// cancelAll while idle, does not abort this one.
				bCancel = false;
				send(msg, this, false);
				curSerial = -1;
			}
		}
	}

	/**
	 * Builds maxThread + 2 workers but starts none; start launches them.
	 */
	public HttpCommunicator(int maxThread, int maxQueueLength) {
		this.maxThread = maxThread;
		this.maxQueueLength = maxQueueLength;
		higQueueLength = 0;
		threadPool = new HttpThread[maxThread + HIGHT_THREAD];

		// high priority threads
		for (int i = 0; i < HIGHT_THREAD; i++) {
			threadPool[i] = new HttpThread();
			threadPool[i].setPriority(Thread.NORM_PRIORITY);
		}

		// low priority threads
		for (int i = HIGHT_THREAD; i < maxThread + HIGHT_THREAD; i++) {
			threadPool[i] = new HttpThread();
			threadPool[i].setPriority(Thread.MIN_PRIORITY);
		}
	}

	/**
	 * Dropped messages get no processor callback. Waiting workers are woken to see bRun false and
	 * return.
	 */
	public void close() {
		bDispose = true;
		bRun = false;
		synchronized (locker) {
			sendQueue.removeAllElements();
			higQueueLength = 0;
			locker.notifyAll();
		}
	}

	/**
	 * Flags every worker, including idle ones.
	 */
	public void cancelAll() {
		synchronized (locker) {
			sendQueue.removeAllElements();
			higQueueLength = 0;
			locker.notifyAll();
		}
		for (int i = 0; i < maxThread + HIGHT_THREAD; i++) {
			threadPool[i].bCancel = true;
		}
	}

	/**
	 * Trims from the tail back to index higQueueLength, leaving only the high section: with 2 high
	 * and 3 low messages, indices 4, 3 and 2 are removed.
	 */
	public void cancelLow() {
		synchronized (locker) {
			for (int i = sendQueue.size() - 1; i >= higQueueLength; i--) {
				sendQueue.removeElementAt(i);
			}
			locker.notifyAll();
		}
		// A low-priority thread may be sending a high-priority message, which is kept.
		for (int i = HIGHT_THREAD; i < maxThread + HIGHT_THREAD; i++) {
			if (threadPool[i].curPriority == Thread.MIN_PRIORITY) {
				threadPool[i].bCancel = true;
			}
		}
	}

	/**
	 * A queued match is removed and the method returns at once, skipping notifyAll and the worker
	 * scan. Otherwise the worker whose curSerial matches is flagged, so only a request in progress
	 * is interrupted; an unknown serial changes nothing.
	 */
	public void cancelMsg(int serial) {
		synchronized (locker) {
			Enumeration<HttpMsg> enumm = sendQueue.elements();
			while (enumm.hasMoreElements()) {
				HttpMsg msg = enumm.nextElement();
				if (msg.getSerial() == serial) {
					if (msg.getPriority() == Thread.NORM_PRIORITY) {
						higQueueLength--;
					}
					sendQueue.removeElement(msg);
					// processor chain will not be called!
					return;
				}
			}
			locker.notifyAll();
		}
		for (int i = 0; i < maxThread + HIGHT_THREAD; i++) {
			if (threadPool[i].curSerial == serial) {
				threadPool[i].bCancel = true;
				break;
			}
		}
	}

	public int getMaxQueueLength() {
		return maxQueueLength;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public String getQUa() {
		return qUa;
	}

	/**
	 * An empty argument keeps the current part; a null argument throws NullPointerException from
	 * length(). Assigning this.deviceName writes the static field.
	 */
	public void setUserAgent(String appName, String appVer, String deviceName) {
		if (appName.length() > 0) {
			this.appName = appName;
		}
		if (appVer.length() > 0) {
			this.appVer = appVer;
		}
		if (deviceName.length() > 0) {
			this.deviceName = deviceName;
		}
		qUa = this.appName + "-" + this.deviceName + "/" + this.appVer + " "
				+ coreName + "/" + coreVer;
	}

	/**
	 * Returns the new serial, 1 for the first message, or -1 when closed or when the queue already
	 * holds maxQueueLength messages. A high message goes to index higQueueLength, behind earlier
	 * high messages and ahead of every low one.
	 */
	public int sendMsg(HttpMsg msg) {
		synchronized (locker) {
			if (bDispose || sendQueue.size() >= maxQueueLength) {
				return -1;
			}
			msg.setSerial(++seed);
			if (msg.getPriority() == Thread.NORM_PRIORITY) {
				sendQueue.insertElementAt(msg, higQueueLength++);
			} else {
				sendQueue.addElement(msg);
			}
			msg.getProcessor().statusChanged(msg, null, STATUS_ADD);
			locker.notifyAll();
			return seed;
		}
	}

	/**
	 * Accepts the whole batch or none, and only if the queue stays below maxQueueLength
	 * afterwards. With a limit of 10 and 7 queued, a batch of 3 is rejected, though single sendMsg
	 * calls would be accepted up to 10. Serials come back as decimal strings in batch order.
	 */
	public Vector<Object> sendMsg(Vector<Object> msgs) {
		synchronized (locker) {
			if (bDispose || sendQueue.size() >= maxQueueLength) {
				return null;
			}
			if (sendQueue.size() + msgs.size() >= maxQueueLength) {
				return null;
			}
			Vector<Object> seqs = new Vector<Object>();
			for (int i = 0; i < msgs.size(); i++) {
				HttpMsg msg = (HttpMsg) msgs.elementAt(i);
				msg.setSerial(++seed);
				if (msg.getPriority() == Thread.NORM_PRIORITY) {
					sendQueue.insertElementAt(msg, higQueueLength++);
				} else {
					sendQueue.addElement(msg);
				}
				seqs.addElement(Integer.toString(seed));
				msg.getProcessor().statusChanged(msg, null, STATUS_ADD);
			}
			locker.notifyAll();
			return seqs;
		}
	}

	private HttpURLConnection getConnection(HttpMsg msg,boolean useProxy) throws Throwable{
		String realURL = msg.getRealUrl();
		String httpUrl = "http://";
		int fixLength = httpUrl.length();
		HttpURLConnection connection = null;
		if(useProxy){
			String value = "";
			String path = "";
			int pathStart = realURL.indexOf('/', fixLength);
			if (pathStart < 0) {
				value = realURL.substring(fixLength);
				path = "";
			} else {
				value = realURL.substring(fixLength, pathStart);
				path = realURL.substring(pathStart, realURL.length());
			}
			String proxyURL = httpUrl + proxyIP + ":" + proxyPort + path;
			connection = (HttpURLConnection) new URL(proxyURL).openConnection();
			connection.setRequestProperty("X-Online-Host", value);
		} else {
			connection = (HttpURLConnection) new URL(realURL).openConnection();
		}
		connection.setRequestMethod(msg.getRequestMethod());//"POST"/"GET"
		// Q-UA is set before the message's own properties, so a message property with the same key
		// replaces it.
		connection.setRequestProperty("Q-UA", qUa);
		System.out.println("\nsetProperty:\t" + "Q-UA" + "\t=\t" + qUa);
		Enumeration<String> enumm = msg.keys();
		while (enumm.hasMoreElements()) {
			String key = enumm.nextElement();
			String value = msg.getRequestProperty(key);
			
			connection.setRequestProperty(key, value);
			System.out.println("\nsetProperty:\t" + key + "\t=\t" + value);
		}
		if(msg.getRequestMethod().equals("POST")){
			// Content-Length is taken from the same byte array send writes afterwards.
			connection.setRequestProperty("Content-Length", String.valueOf(msg.getData().length));
		}
		connection.setDoInput(true);
		// Only a POST writes a body; output enabled on a GET would turn it into a POST.
		connection.setDoOutput(msg.getRequestMethod().equals("POST"));
		// 180000 ms is three minutes; no read timeout is set here.
		connection.setConnectTimeout(180000);
		connection.setRequestProperty("accept", "*/*");

		// Connecting here makes connection failures surface from getConnection into send's catch
		// blocks.
		connection.connect();
		return connection;
		
	}

	/**
	 * Runs one request on the calling worker and reports the outcome to the processor: normally
	 * STATUS_END, then decode or handleError. A content-type mismatch instead calls handleError
	 * directly and returns. fetchWmls is true only on the repeat call for a WML page, and
	 * suppresses the OPEN and OPENED callbacks.
	 */
	private void send(HttpMsg msg, HttpThread thread, boolean fetchWmls) {

		HttpMsg responseMsg = new HttpMsg(null, null, null);
		IProcessor processor = msg.getProcessor();
		boolean berr = false;
		String errStr = "";
		HttpURLConnection connection = null;
		// Stays ERROR_NET_UNKNOWN unless a final response code or a specific exception replaces
		// it.
		int errCode = ERROR_NET_UNKNOWN;
		DataInputStream is = null;
		OutputStream pos = null;
		ByteArrayOutputStream buffer = null;
		try {
			statusChanged(msg, null, STATUS_OPEN, fetchWmls);
			// Each pass opens a new connection; only a followed 301/302 goes round again.
			for (int redirect = 0; ; redirect++) {
				connection = getConnection(msg, useProxy);
				if(msg.getRequestMethod().equals("POST")){
					byte[] sendData = msg.getData();
					pos = connection.getOutputStream();
					pos.write(sendData);
					pos.flush();
					pos.close();
					System.out.println("==sendData.length==" + sendData.length);
				}
				int responseCode = connection.getResponseCode();
				if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM)
						&& redirect < MAX_REDIRECT_NUM) {
					String refresh = connection.getHeaderField("Location");
					if (refresh == null) {
						throw new IOException("Redirect failed!");
					}
					// failures while releasing the old connection are ignored
					try {
						if (pos != null) {
							pos.close();
						}
						connection.disconnect();
						connection = null;
						Thread.sleep(80);
					} catch (Throwable e) {
					}
					// Location may be relative, so it is resolved against the current real URL.
					// Every follow-up is a GET, so a POST body is not sent again.
					short requestType = URI.getRequestType(refresh);
					UtilTools.debugFilter("tester", "loc=" + refresh + ",type="	+ requestType);
					refresh = URI.getFullUrl(refresh, requestType, msg.getRealUrl());
					UtilTools.debugFilter("tester", "loc=" + refresh + ",url="	+ msg.getRealUrl());
					msg.setRealUrl(refresh);
					msg.setRequestMethod("GET");
				} else {
					// From here the HTTP status is the error code, so a 404 reaches handleError as
					// 404, with the server's message in the error string.
					errCode = responseCode;
					statusChanged(msg, null, STATUS_OPENED, fetchWmls);

					// Only 200 and 206 count as success; the body of any other status is not read.
					if (responseCode != HttpURLConnection.HTTP_OK
							&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
						berr = true;
						errStr = "Response code: " + responseCode + " "
								+ connection.getResponseMessage();
					} else {
						// check contenttype
						String contentType = connection.getContentType();
						if (contentType == null) {
							contentType = "";
						} else {
							contentType = contentType.toLowerCase();
						}
						// A WML page received while verifying payment is fetched again by a
						// recursive send with fetchWmls true. That call skips this branch, so the
						// recursion goes one level deep; this call then returns and its finally
						// closes the first connection.
						if (!fetchWmls
								&& msg.bVerifyPayment
								&& (contentType
										.indexOf("text/vnd.wap.wml") != -1 || (contentType
										.indexOf("application/vnd.wap.wmlc") != -1))) {
							send(msg, thread, true);
							return;
						} else {
							byte[] data = null;
							responseMsg.setRequestProperty(
									"Content-Type",
									contentType);
							// reject content types other than the limited one
							if (msg.getLimitedContentType() != null
									&& msg.getLimitedContentType().length() > 0) {
								if (contentType
										.indexOf(msg
												.getLimitedContentType()) == -1) {
									errStr = "UNNeeded content type"
											+ contentType;
									responseMsg
											.setErrorString(errStr);
									// This path skips STATUS_GOT_DATA and STATUS_END and sets no
									// response code; only the finally cleanup runs.
									processor.handleError(msg,
											responseMsg);
									return;
								}
							}
							String cache = connection.getHeaderField("cache-control");
							if (cache != null) {
								responseMsg.setRequestProperty(
										"cache-control", cache);
							}
							// getLastModified gives 0 when the header is absent, stored as the
							// string "0".
							responseMsg.setRequestProperty("last-modified", Long.toString(connection
									.getLastModified()));

							cache = connection.getHeaderField("Set-Cookie");
							if (cache != null) {
								responseMsg.setRequestProperty("Set-Cookie", cache);
							}
							// Declared length, -1 when unknown; replaced below by the byte count
							// actually read.
							responseMsg.totalLen = connection
									.getContentLength();
							msg.totalLen = responseMsg.totalLen;
							// A false return skips the body: no error is raised, and decode later
							// gets a response without data.
							if (processor.statusChanged(msg,
									responseMsg, STATUS_GOT_HEAD)) {
								is = new DataInputStream(connection
										.getInputStream());
								boolean isExceedingSizeLimit = false;
								OutputStream output = msg.getOutput();
								// Without a caller stream, the body is collected in memory and
								// capped at 409600 bytes unless isIgoreBigPkg is true.
								if (output == null) {
									buffer = new ByteArrayOutputStream();
									byte[] chunk = new byte[1024];
									while (true) {
										int n = is.read(chunk);
										if (n <= 0) {
											break;
										} else {
											msg.curLen += n;
											// curLen counts the chunk before the test, so the
											// chunk that reaches the cap is dropped. At curLen
											// 409000, a 1024-byte read makes 410024, which fails
											// the test and ends the read as an error.
											if (msg.isIgoreBigPkg()
													|| msg.curLen < 409600L) {
												if (!bRun
														|| thread.bCancel) {
													throw new IOException(
															"HttpCommunicator closed or msg caceled!");
												}
												buffer.write(chunk, 0,
														n);
											} else {
												isExceedingSizeLimit = true;
												break;
											}
										}
									}
									buffer.flush();
									data = buffer.toByteArray();
									responseMsg.totalLen = data.length;
									msg.totalLen = data.length;
								} else {
									// With a caller stream, each chunk is written and flushed at
									// once with no size cap; the response then carries only the
									// byte count, no data.
									int len = 0;
									byte[] chunk = new byte[msg
											.getDownloadBufSize()];
									while (true) {
										int n = is.read(chunk);
										if (n <= 0) {
											break;
										} else {
											if (!bRun
													|| thread.bCancel) {
												throw new IOException(
														"HttpCommunicator closed or msg caceled!");
											}
											output.write(chunk, 0,
													n);
											output.flush();
											len += n;
											msg.curLen += n;
										}

									}
									msg.totalLen = len;
									responseMsg.totalLen = len;
									buffer = null;
									data = null;
								}
								// An oversized body is reported through handleError after
								// STATUS_GOT_DATA and STATUS_END, and the partial data is not
								// passed on.
								if (isExceedingSizeLimit) {
									berr = true;
									errStr = "the package is over max limit";
								} else {
									responseMsg.setData(data);
								}

							}
						}
					}
					processor.statusChanged(msg, null, STATUS_GOT_DATA);
					break;
				}
			}

		} catch (IllegalArgumentException e) {
			// An IOException thrown by a close or cancel check also lands here, as
			// ERROR_NET_UNKNOWN.
			errCode = ERROR_NET_ILLEGAL_ARGUMENT;
			berr = true;
			errStr = "IllegalArgumentException: " + e.getMessage();
		} catch (IOException e) {
			errCode = ERROR_NET_UNKNOWN;
			berr = true;
			errStr = "IOException: " + e.getMessage();
		} catch (SecurityException e) {
			errCode = ERROR_NET_SECURITY;
			berr = true;
			errStr = "SecurityException: " + e.getMessage();

		} catch (Throwable t) {
			berr = true;
			errStr = "Throwable: " + t.getMessage();
			errCode = ERROR_NET_UNKNOWN;
		} finally {
			// Runs on every exit, including the early returns above; close and disconnect failures
			// are ignored.
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {

				}
			}
			if (pos != null) {
				try {
					pos.close();
				} catch (IOException e) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {

				}
			}

		}
		processor.statusChanged(msg, null, STATUS_END);

		// Exceptions from handleError or decode are printed and dropped, so they do not end the
		// worker's loop.
		if (berr) {
			try {
				UtilTools.debugFilter("tester", "berr = true"+errStr);
				responseMsg.setErrorString(errStr);
				responseMsg.responseCode = errCode;
				processor.handleError(msg, responseMsg);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				UtilTools.debugFilter("tester", "responseMsg ok"+responseMsg.totalLen);
				processor.decode(msg, responseMsg);
			} catch (Throwable e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * A second call, or a call after close, throws. Proxy settings are read from the current APN
	 * only here, so this instance does not pick up later APN changes.
	 */
	public void start() throws IllegalStateException {
		if (bDispose || bRun) {
			throw new IllegalStateException(
					"HttpCommunicator already in using or disposed!");
		}
		this.bRun = true;
		for (int i = 0; i < maxThread + HIGHT_THREAD; i++) {
			threadPool[i].start();
		}
		useProxy = APNUtil.hasProxy(SystemManager.getInstance().getContext());
		if (useProxy) {
			proxyIP = APNUtil.getApnProxy(SystemManager.getInstance()
					.getContext());
			proxyPort = APNUtil.getApnPort(SystemManager.getInstance()
					.getContext());
		}
		UtilTools.debug("", "useProxy:" + useProxy + " proxyIP:" + proxyIP + " proxyPort:" + proxyPort);
	}

	/**
	 * Calls the processor only when fetchWmls is false, so a repeat WML fetch does not report OPEN
	 * or OPENED a second time.
	 */
	private void statusChanged(HttpMsg msg, HttpMsg respMsg, int status,	boolean fetchWmls) {
		if(!fetchWmls){
		msg.getProcessor().statusChanged(msg, respMsg,
				status);
		}
	}
}
