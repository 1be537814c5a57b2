/*
 * Downloads one remote file into a local directory with several parallel worker threads, each
 * fetching its own byte range, and keeps a side file of range positions so a later run can resume.
 * The constructor decides between resuming and starting fresh. On a fresh start, run asks the
 * server for the length, splits it into ranges and starts one FileSplitterFetch per range; it then
 * saves their positions every 500 ms until all of them report done. siteStop, called from another
 * thread, sets bStop, which ends the size retries and the polling loop, and stops the workers. The
 * percent getters read the workers' positions only after run has created them all.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import com.tencent.qqgame.ui.util.UtilTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *从网络上下载项目的文件，使用多线程
 */
class SiteFileFetch extends Thread {
	/**
	 * The ".info" file beside the target holds the resume state. A run is a resume when it exists
	 * and reads whole; otherwise the download starts afresh.
	 */
	private static final String TAG = "SiteFileFetch";
	SiteInfoBean fileBean;//文件信息Bean
	FileSplitterFetch[] fileSplitter;//子线程对象

	volatile boolean bStop;//是否停止
	File tmpFile; //文件下载的临时信息
	DataOutputStream output; //输出到文件的输出流
	long nFileLength;//文件长度
	boolean bFirst;//是否第一次下载
	volatile boolean bFinish;//是否下载完成
	boolean bStartThreadPool;//是否启动下载线程池
	long[] nStartPos;//记录开始位置
	long[] nEndPos;//记录结束位置

	String userAgent=null;//网络相关信息
	/**
	 * 构造函数
	 * @param f_fileBean 实体Bean对象
	 */
	SiteFileFetch(SiteInfoBean f_fileBean,String userAgent){
		fileBean=f_fileBean;
		tmpFile=new File(fileBean.getLocalFilePath()+File.separator+fileBean.getFileName()+".info");//建立临时文件对象

		bFirst=true;//默认第一次下载
		bFinish=false;//默认下载未完成
		bStop=false;//默认没有停止
		bStartThreadPool=false;//默认线程池没有被启动
		if(tmpFile.exists()){//如果临时文件存在
			bFirst=false;//不是第一次下载
			readFileDownloadInfo();//获取下载信息
	}
	// A failed read in readFileDownloadInfo also lands here, and any arrays it partly filled are
	// replaced by ones sized by the bean's thread count.
	if(bFirst){//临时文件不存在或读不全
		
		File file=new File(fileBean.getLocalFilePath()+File.separator+fileBean.getFileName());//否就创建文件
		if(!file.getParentFile().exists())//如果文件的上级目录不存在
			file.mkdirs();//创建目录
		if(file.exists())//如果文件存在
			file.delete();//删除该文件
		nStartPos=new long[fileBean.getSplitter()];//设置起始位置
		nEndPos=new long[fileBean.getSplitter()];//设置结束位置
	}
	this.userAgent=userAgent;
	}
	/**
	 * 获取文件长度
	 * @return 文件长度
	 */
	private long getFileSize(){
		long length=-1;
		// Opens a new connection on each pass and retries until the length is positive; if bStop
		// is set first, the method returns -1.
		while(!bStop){
		HttpURLConnection con=null;
		try {
			String remoteUrl = fileBean.getSiteURL();
			UtilTools.debug(TAG,"remoteUrl="+remoteUrl);

			URL url = new URL(remoteUrl);
			con = (HttpURLConnection) url.openConnection();
			if(userAgent!=null)
				con.setRequestProperty("User-Agent", "QQGame");
			con.connect();
			con.getResponseCode();//必须重新连接一次
			// Header keys are scanned from index 1 until the first null key, matching
			// Content-Length without regard to case; HttpURLConnection reports the status line at
			// index 0 with a null key.
			for(int i=1;;i++){
				String key=con.getHeaderFieldKey(i);
				if(key!=null){
					if(key.toLowerCase().startsWith("content-length")){
						// A value that does not parse throws into the catch, leaving length at -1
						// so the outer loop tries again.
						length=Long.parseLong(con.getHeaderField(key));
						break;
					}
				}
				else 
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilTools.debug(TAG,"getFileSize has a exception."+e.getMessage());
		}
		finally{
			if(con!=null)
				con.disconnect();
		}
		if(length>0){
			break;
		}
		}
		UtilTools.debug(TAG,"getFileSize.length="+length);
		return length;
	}

	/**
	 * The file holds an int count, then that many (start, end) long pairs, then the total length.
	 * This must match writeFileDownloadInfo. A file that cannot be read whole sets bFirst, so the
	 * download starts afresh.
	 */
	private void readFileDownloadInfo(){
		DataInputStream in=null;
		try {
			in = new DataInputStream(new FileInputStream(tmpFile));
			int nPos=in.readInt();
			nStartPos=new long[nPos];
			nEndPos=new long[nPos];
			for(int i=0;i<nStartPos.length;i++){
				nStartPos[i]=in.readLong();
				nEndPos[i]=in.readLong();
			}
			nFileLength=in.readLong();
			in.close();
			// Nulling the stream keeps the finally block from closing it a second time.
			in=null;
		} catch (IOException e) {
			bFirst=true;
		} catch (Exception e) {
			bFirst=true;
		}finally{
			if(in!=null){
				try{
					in.close();
				}catch(Exception ex){}
			}
		}
	}

	/**
	 * Rewrites the whole side file from the workers' current start and end, in the layout
	 * readFileDownloadInfo expects, so a resume continues each range where it stopped; write
	 * errors are ignored.
	 */
	private void writeFileDownloadInfo(){
		try{
			output=new DataOutputStream(new FileOutputStream(tmpFile));
			output.writeInt(nStartPos.length);
			for(int i=0;i<nStartPos.length;i++){
				output.writeLong(fileSplitter[i].nStartPos);
				output.writeLong(fileSplitter[i].nEndPos);
			}
			output.writeLong(nFileLength);
			output.close();
			output=null;
		}catch(IOException e){
		}catch(Exception e){
		}finally{
			if(output!=null){
				try{	
					output.close();
				}catch(Exception ex){}
				output=null;
			}
		}
	}

	String getDownloadPercent(){//获取完成百分比
		String str = "0.0%";
		if(!bStartThreadPool)
			return str;
		long nPos=0;
		for(int i=0;i<fileSplitter.length;i++)
			nPos+=(fileSplitter[i].nEndPos-fileSplitter[i].nStartPos);
		// Each worker's end minus start is summed as the bytes left and compared with the last
		// worker's end, which is the total length: 250 left of 1000 gives 100 - 25 = 75.
		float range = 100 - (nPos*100.0F)/fileSplitter[fileSplitter.length-1].nEndPos;
		
		UtilTools.debug(TAG,"range="+range);
		range=range>100?100:range;
		
		str = String.valueOf(range);
		int i = str.indexOf('.');
		// Cuts to two decimals only when more than three digits follow the point: "33.333332"
		// becomes "33.33%", while "75.0" stays "75.0%".
		if(i > 0 && i < str.length() -4){
			str = str.substring(0, i + 3);
		}
		str = str +"%";

		return str;
	}
	
	long getFileLength(){
		return nFileLength;
	}
	
	/**
	 * Same measure as getDownloadPercent but as a fraction: 75 percent returns 0.75, and 0 is
	 * returned before the workers start.
	 */
	float getPercent(){//获取完成百分比
		if(!bStartThreadPool)
			return 0;
		long nPos=0;
		for(int i=0;i<fileSplitter.length;i++)
			nPos+=(fileSplitter[i].nEndPos-fileSplitter[i].nStartPos);
		float range = 100 - (nPos*100.0F)/fileSplitter[fileSplitter.length-1].nEndPos;
		range = range > 100 ? 100 : range;
		return range/100;
	}

	boolean isFinished(){//判断是否下载完毕
		return bFinish;
	}

	@Override
	public void run() {
		try{
			bFinish=false;//下载未完成
			UtilTools.debug(TAG,">>>>download URL = "+fileBean.getSiteURL());
			UtilTools.debug(TAG,">>>>file path = "+fileBean.getLocalFilePath()+File.separator+fileBean.getFileName()+",bFirst="+bFirst);

			if(bFirst){//如果是第一次下载
				nFileLength=getFileSize();//获取下载文件的长度
				if(nFileLength==-1){
					UtilTools.debug(TAG,">>>>> download file size unknow......");
				}else if(nFileLength==-2){
					UtilTools.debug(TAG,">>>>>>>>file can not be accessed in the server...... file url = "+fileBean.getSiteURL());
				}else{//下载文件分块
					// Ranges are equal slices with the remainder in the last one: 1003 bytes over
					// 5 threads gives starts 0, 200, 400, 600 and 800, each end is the next start,
					// and the last end is 1003.
					for(int i=0;i<nStartPos.length;i++)
						nStartPos[i]=i*(nFileLength/nStartPos.length);
					for(int i=0;i<nEndPos.length-1;i++)
						nEndPos[i]=nStartPos[i+1];
					nEndPos[nEndPos.length-1]=nFileLength;
				}
			}
			for(int i=0;i<nStartPos.length;i++){
				UtilTools.debug(TAG,"nStartPos["+i+"]="+nStartPos[i]);
				UtilTools.debug(TAG,"nEndPos["+i+"]="+nEndPos[i]);
			}

			fileSplitter=new FileSplitterFetch[nStartPos.length];
			for(int i=0;i<nStartPos.length;i++){//启动下载线程池
				fileSplitter[i]=new FileSplitterFetch(fileBean.getSiteURL(),fileBean.getLocalFilePath()+File.separator+fileBean.getFileName(),nStartPos[i],nEndPos[i],i);
				fileSplitter[i].setUA(userAgent);
				fileSplitter[i].start();
			}
			UtilTools.debug(TAG,"nStartPos.length="+nStartPos.length);
			// Set only after every worker exists, so the percent getters never index a missing
			// one.
			bStartThreadPool=true;
			// Each pass saves positions first, then sleeps 500 ms, then leaves once every worker
			// has bDownOver set.
			while(!bStop){//循环判断所有线程是否完成下载
				writeFileDownloadInfo();//写出所有线程的下载数据
				try{
					Thread.sleep(500);
				}catch(Exception e){}
				boolean breakWhile=true;
				for(int i=0;i<nStartPos.length;i++){
					if(!fileSplitter[i].bDownOver){//如果有没有下载完的线程
						breakWhile=false;//设置标志为下载没有完成
						break;//跳出for循环
					}
				}
				if(breakWhile)//如果完成下载
					break;
			}

			// The side file is deleted only on completion; after siteStop it stays, so the next
			// fetch of this file resumes.
			if(!bStop){//如果完成下载，删除临时文件
				for(int i=0;i<nStartPos.length;i++){
					UtilTools.debug(TAG,"fileSplitter.bDownOver["+i+"]="+fileSplitter[i].bDownOver);
				}
				bFinish=true;
				tmpFile.delete();
			}
		}catch(Exception e){
			// Any failure is only logged, and bFinish stays false.
			UtilTools.error(TAG, "down load Error !!", e);
		}
	}

	/**
	 * Workers not yet created are skipped; run's loops notice bStop on their next check.
	 */
	void siteStop(){//停止下载
		bStop=true;
		if(fileSplitter!=null){
			for(int i=0;i<nStartPos.length;i++){
				if(fileSplitter[i]!=null)//停止尚未完成的下载线程
					fileSplitter[i].stopSplitter();
			}
		}
	}
}
