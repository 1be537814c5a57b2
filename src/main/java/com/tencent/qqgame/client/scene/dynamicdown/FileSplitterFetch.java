/*
 * Downloads one byte range of a URL as a thread, writing it into a file at the same offsets. run()
 * issues HTTP Range requests of up to 190 KB starting at nStartPos and copies each response in 5
 * KB reads through FileAccess. It advances nStartPos by the bytes written, so a failed or short
 * request is retried from the first missing byte. bDownOver is set when nStartPos reaches nEndPos,
 * and stopSplitter ends the work early by setting bStop. The file is closed on every exit.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileSplitterFetch extends Thread {
	private static final String TAG = "FileSplitterFetch";
	
	String fileURL;
	/**
	 * Volatile, so the position that run() advances is visible to other threads; it is always the
	 * next byte to fetch.
	 */
	volatile long nStartPos;			// 开始位置
	/**
	 * Exclusive end: the range is complete when nStartPos equals it.
	 */
	long nEndPos;			// 结束位置
	int nThreadID;			// 线程ID
	volatile boolean bDownOver = false;				// 下载是否结束
	volatile boolean bStop = false;					// 停止标志
	FileAccess aFile = null;			// 负责写文件
	String userAgent = null;
	//------------------------------------
	int dataBlockLength = 1024*5;
	private long blockData = 1024*190;		// 分段下载，每段190k下载一次。
	
	FileSplitterFetch(String fileURL, String fileName, long startPos,
			long endPos, int nThreadID) throws IOException {
		this.fileURL = fileURL;
		this.nStartPos = startPos;
		this.nEndPos = endPos;
		this.nThreadID = nThreadID;
		bDownOver = false;
		bStop = false;
		
		aFile = new FileAccess(fileName, this.nStartPos);
	}

	public void run() {
		// An empty or inverted range counts as finished at once.
		if (nStartPos >= nEndPos) {
			bDownOver = true;
			try { aFile.saveFile.close(); } catch (IOException e) {}
			return;
		}
		
		// Each pass requests the next segment. Exceptions are only logged, so passes repeat until
		// the range is complete or bStop is set.
		while (!bStop) {
			InputStream in = null;
			HttpURLConnection httpConnection = null;
			try {
				URL url = new URL(fileURL);
				httpConnection = (HttpURLConnection) url.openConnection();
				// read
				httpConnection.setDoInput(true);

				if (userAgent != null) {
					httpConnection.setRequestProperty("User-Agent", "QQGame");
				}
				
				// 设置此次读取的范围
				String range ;
				// Example: start 0, end 300000 gives "bytes=0-194559", since HTTP ranges include
				// the last byte and nEndPos is the first byte of the next segment.
				if (nStartPos + blockData > nEndPos) {
					range = Long.toString(nEndPos - 1);
				} else {
					range = Long.toString(nStartPos + blockData - 1);
				}
				httpConnection.setRequestProperty("Range", "bytes="
						+ nStartPos + "-" + range);
				
				// 连接
				httpConnection.connect();
				// 输入流
				in = httpConnection.getInputStream();
				int nRead = 0, offset = 0;
				// 读取
				byte[] b = new byte[dataBlockLength];

				// 输出
				while (((nRead = in.read(b, offset, dataBlockLength)) > 0)
						&& nStartPos < nEndPos && !bStop) {
					// nStartPos moves by each write, so a retry after a failure resumes at the
					// first byte not yet written.
					nStartPos += aFile.write(b, 0, nRead);
				}
				UtilTools.debug(TAG, TAG+".n="+nRead+",remain="+(nEndPos-nStartPos)+bStop);
				
				if (bStop) {
					break;
				}
				
				if (nStartPos == nEndPos) {
					UtilTools.debug(TAG, TAG+".OK");
					bDownOver = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilTools.debug(TAG, TAG+".e="+e.getMessage());
			} finally {
				// 结束
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				
				// 结束
				if(httpConnection != null){
					httpConnection.disconnect();
				}
			}
		}
		try { aFile.saveFile.close(); } catch (IOException e) {}
	}

	// 停止
	void stopSplitter() {
		bStop = true;
	}
	
	void setUA(String ua) {
		userAgent = ua;
	}
}
