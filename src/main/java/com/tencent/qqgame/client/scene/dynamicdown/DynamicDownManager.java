/*
 * Keeps downloadable resource packs in record stores up to date. requestResVersion clears the
 * known version ranges and posts a query listing the local pack names, and unpackage_GetMime
 * parses the reply into parallel name, URL, minimum-version and maximum-version arrays.
 * saveAndCheckResPackVersionInRMS compares each stored pack with those ranges and removes packs
 * whose version is out of range. It may raise a yes/no dialog for optional updates, and it stores
 * the arrays in static fields. A thread started by start() waits on those statics and the dialog,
 * downloads each missing pack by HTTP GET, saves it under its version, shows progress and then
 * notifies the listener. The list of downloaded packs is cached in a static and reset whenever it
 * is saved.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.core.jbrowser.net.IProcessor;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Vector;

/**
 * 额外资源管理，下载,更新
 */
public class DynamicDownManager implements Runnable {
	/**
	 * Message id written into the header of the version query that requestGetMimeCS sends.
	 */
	public static final short MSG_ID_GetMime_CS = 0x001c;
	public static final short MSG_ID_GetMime_SC = 0x101c;
	
	/**
	 * Called as itemAction(this, null) once run() has gone through every pack name; it may be
	 * null.
	 */
	private Component listener;
	
	/**
	 * 构造
	 * @param listener 下载结束事件监听器
	 */
	public DynamicDownManager(Component listener) {
		this.listener = listener;
	}
	
	// 资源名字数组
	private static String[] nameList = {
		"/Comm.pak",
		"/CommGame.pak",
		"five.pak",
	};
	
	// 下载提示数组
	private static String[] hintList = {
		"正在下载数据...",
		"正在下载资源...",
		"正在下载游戏...",
	};
	
	// 资源升级提示对话框
	public static Dialog gradeDialog;
	
	// RMS 中资源表名称
	private static final String RMSName_resLibList = "QQGameResList";
	
	// 资源DB升级信息
	private static String[] resfileNameList;
	/**
	 * Parallel to resfileNameList: entry i of the URL, minimum and maximum arrays belongs to name
	 * i. All four are set together by saveAndCheckResPackVersionInRMS and cleared together by
	 * clearVersions.
	 */
	private static String[] resfileURLeList;
	private static int[] resfileMinVersionList;		// 最低可用版本
	private static int[] resfileMaxVersionList;		// 最新版本，本地版本不在最低与最新版本之间时删除本地记录
	
	/**
	 * Forgets the server version data, so existVersions() returns false until a new reply has been
	 * checked and stored; run() waits on that.
	 */
	public static void clearVersions(){
		resfileNameList = null;
		resfileURLeList = null;
		resfileMinVersionList = null;
		resfileMaxVersionList = null;
	}
	
	/**
	 * Only the maximum-version array is tested, since all four arrays are always assigned
	 * together.
	 */
	public static boolean existVersions(){
		if (resfileMaxVersionList != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param name 文件名
	 * @return 升级版本，-1表示非法的
	 */
	public static int getResDownVersion(String name){
		// A non-negative index from findStringInArray is taken as a match. With no version data or
		// no match the result is -1.
		if (resfileNameList != null) {
			int index = UtilTools.findStringInArray(name, resfileNameList);
			if (index >= 0) {
				return resfileMaxVersionList[index];
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param name 文件名
	 * @return URL；null表示没有该资源的信息
	 */
	public static String getResUrl(String name){
		// Same lookup as getResDownVersion; the result is null before any version reply has been
		// stored.
		if (resfileNameList != null) {
			int index = UtilTools.findStringInArray(name, resfileNameList);
			if (index >= 0) {
				return resfileURLeList[index];
			}
		}
		return null;
	}
	
	/**
	 * Holds the current pack download; getDowningState reads its progress. run() treats null as a
	 * failed or absent download and stops waiting. Each new request replaces it, and it is not
	 * cleared on success.
	 */
	private HttpMsg request;
	/**
	 * 请求下载某个资源
	 * @param resName
	 */
	private void requestDownloadResPack(final String resName) {		
		if (resName == null) {
			return;
		}
		
		// Both values come from the server version data, so this needs existVersions() to be true;
		// run() waits for that before downloading.
		final String resUrl = getResUrl(resName);
		final int resFileVersion = getResDownVersion(resName);
		System.out.println("requestDownloadResPack resUrl="+resUrl);
		
		// decode stores the received bytes under this pack's name and the version captured above,
		// which adds the pack to the list and ends run()'s wait for it.
		request = new HttpMsg(resUrl, null, new IProcessor() {
			public void decode(HttpMsg request, HttpMsg response) {
				// 得到数据流
				String contentType = response.getRequestProperty("Content-Type");
				System.out.println("decode contentType="+contentType+" response.getData()="+response.getData()+",request.getUrl()="+request.getUrl());
				
				byte[] resData = response.getData();
				if (resData != null) {
					System.out.println("receive resData size:"+resData.length);
					if (resData.length>0) {		// 去除异常数据
						// 存入rms
						saveResLibToRMS(resName, ""+resFileVersion, resData, 0, resData.length);
					}
					request.setData(null);
				}
			}

			public void handleError(HttpMsg request, HttpMsg response) {
				System.out.println("handleError ="+response.getErrorString()+
						",responseCode="+response.getResponseCode()+",serial="+(request!=null?""+request.getSerial():"null"));
				// No request left: run() stops waiting for this pack.
				DynamicDownManager.this.request = null;
			}
			public boolean statusChanged(HttpMsg request, HttpMsg response, int status) {
				System.out.println("status ="+status+",serial="+(request!=null?""+request.getSerial():"null"));
				return true;
			}
		});			
		
		System.out.println("request resUrl:"+resUrl);
		request.setRequestMethod("GET");
		request.setRequestType(50);
		QQGameSystem.getQQGameInstance().sendHttpMsg(request);
	
	}
	
	/**
	 * 获取下载的百分比。
	 * @param text
	 */
	public String getDowningState(String text) {
		// With no download started, the hint text is returned unchanged.
		if (request == null||text==null) {
			return text;
		}
		
		// 检查下载状态
		long total = request.totalLen;
		long current = request.curLen;
		// A total of 10 KB or less shows 0%. Example: total 20480 and current 5120 give
		// 5120*100/20480 = 25, so the text gains "25%".
		if (total > 10240) {
			long percent = current * 100 / total;
			text += (""+percent + "%");
		} else {
			text += ("0%");
		}
		return text;
	}
	
	/**
	 * 检查某个资源是否存在于rms中
	 * @param resName
	 */
	public static boolean checkResLibExistInRMS(String resName){
		if (resName.startsWith("/")) { // "/"开头表示不动态下载，直接打包在客户端中
			return true; 
		}
		// Names without a leading slash must match the first field of a list record; the stored
		// version is not compared here.
		String[][] infoList = listResLibsInfo();
		if (infoList != null) {
			for (int i = 0; i < infoList.length; i++) {
				// 若找到
				if (resName.equals(infoList[i][0])) {
					System.out.println("checkResLibExist resName:"+resName+" Exist");
					return true;
				}
			}
		}
		return false;
	}
	
	// 一次性读取，用于提高效率
	private static String[][] resLibListInfo;
	/**
	 * 获取已下载资源列表
	 * @return
	 */
	public synchronized static String[][] listResLibsInfo() {
		// The list is loaded once and kept until saveResLibsInfo resets it. A missing store
		// becomes an empty array, so the store is not read again on later calls.
		if (resLibListInfo == null) {
			
			byte[][] resLibListData = ResManager.loadDataFromRms(RMSName_resLibList);
			
			if (resLibListData != null) {
				System.out.println("listResLibsInfo resLibListData:"+resLibListData.length);
				String[][] infoList = new String[resLibListData.length][];
				
				String key = null, value = null;
				for (int i = 0; i < infoList.length; i++) {
					String orig = new String(resLibListData[i]);
					System.out.println("listResLibsInfo:"+orig);
					
					// Each record is "name\nversion", split at the first newline; for example
					// "five.pak\n3" gives {"five.pak", "3"}.
					int separate = orig.indexOf("\n");
					key = orig.substring(0, separate);
					value = orig.substring(separate+1);
					
					infoList[i] = new String[2];
					infoList[i][0] = key;
					infoList[i][1] = value;
				}
				
				resLibListInfo = infoList;
			} else {
				resLibListInfo = new String[0][];
			}
		}
		
		return resLibListInfo;
	}

	/**
	 * 保存资源列表，并重置资源列表缓存
	 */
	private static synchronized void saveResLibsInfo(String[][] resLibListInfo) {
		// One record per resource, "name\nversion", as listResLibsInfo reads it.
		byte[][] resLibListData = new byte[resLibListInfo.length][];
		for (int i = 0; i < resLibListInfo.length; i++) {
			resLibListData[i] = (resLibListInfo[i][0] + "\n" + resLibListInfo[i][1]).getBytes();
		}
		ResManager.saveDataToRms(RMSName_resLibList, resLibListData);
		// Resetting the cache makes the next listResLibsInfo reread the store, so callers see the
		// list just saved.
		DynamicDownManager.resLibListInfo = null;
	}

	/**
	 * 保存下载的资源，并记入资源列表
	 */
	public synchronized static void saveResLibToRMS(String resName, String resVersion, byte[] data, int offset, int length) {
		// The data goes to its own store, named by getSubRmsFlag; the list record of the same name
		// is then replaced by this one.
		if (ResManager.saveDataToRms(getSubRmsFlag(resName, Integer.parseInt(resVersion)), data, offset, length)) {
			// Integer.parseInt above throws for a non-numeric version before anything is written.
			// This branch runs only when the data write reports success, and the new entry is
			// appended after all other names, so each name appears at most once.
			String[][] infoList = listResLibsInfo();
			Vector v = new Vector();
			for (int i = 0; i < infoList.length; i++) {
				if (!resName.equals(infoList[i][0])) {
					v.addElement(infoList[i]);
				}
			}
			v.addElement(new String[] { resName, resVersion });
			String[][] newInfoList = new String[v.size()][];
			v.copyInto(newInfoList);
			saveResLibsInfo(newInfoList);
		}
	}
	
	/**
	 * Name of the data store for one pack version; for example ("five.pak", 3) gives
	 * "five.pakV1_3". Each version has its own store, so deleting one needs the version it was
	 * saved with.
	 */
	public static String getSubRmsFlag(String resName, int resVersion) {
		return resName + "V1_" + resVersion;
	}
	
	// ***********************************************************
	// ***********************************************************
	
	public static void unpackage_GetMime(Object data) {
		// Any read or parse failure is printed and swallowed, leaving the stored version data as
		// it was.
		try {
			BytesReader buff = (BytesReader) data;
			System.out.println("unpackage_GetMime:"+buff.available());
			// The fields are read in the reply's fixed order; reading one more or one less would
			// misalign every later field.
			short resultID = buff.readShort();					//保留、扩展用
			short subResultID = buff.readShort();				//子错误号
			short count = buff.readByte();				//应答返回的总美术资源数
			
			System.out.println("resultID:"+resultID+",subResultID:"+subResultID+",count:"+count);
			
			String[] resourceName = new String[count];	//本地资源包名
			String[] mimeUrl = new String[count];	//下载地址
			int[] resourceVersion = new int[count];	//最低可用版本
			int[] maxVersion = new int[count];		//最新版本
			
			String mimeName, previewUrl;
			int mimeId;
			
			// With zero entries nothing is checked or stored, so after requestResVersion
			// existVersions() stays false.
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					// Every field is read even where only logged, to keep the position right for
					// the next field.
					mimeId = buff.readInt();				//美术资源ID
					mimeName = buff.readUTF1();				//美术资源名
					resourceName[i] = buff.readUTF1();		//本地保存的美术资源包名
					mimeUrl[i] = buff.readUTF1();			//下载地址
					previewUrl = buff.readUTF1();			//预览图url
					resourceVersion[i] = buff.readInt();	//最低可用版本
					maxVersion[i] = buff.readInt();			//最新版本
					
					System.out.println(i+" mimeId:"+mimeId+",mimeName:"+mimeName+",fileName:"+resourceName[i]+",mimeUrl:"+mimeUrl[i]
				          +",previewUrl:"+previewUrl+",minVersion:"+resourceVersion[i]+",maxVersion:"+maxVersion[i]);
				}
				
				// 检查服务器给与的地址，更新缓存
				// 若有新版本，则删除旧记录或提示更新
				saveAndCheckResPackVersionInRMS(resourceName, mimeUrl, resourceVersion, maxVersion, true, true);
			}
		} catch (Exception e) {
			System.out.println("  >>Err unpackage_GetMime:"+e.toString());
		}
	}
		
	/**
	 * 检查服务器给与的版本号码，更新缓存
	 * 本地版本不在可用范围内的记录被删除；有可选更新时可提示升级
	 * 
	 * @param resfileNameList
	 * @param resfileURLeList
	 * @param prompUpdate 是否提示升级
	 * @param allowDeleteRMS 是否允许删除可选更新的记录
	 */
	public static void saveAndCheckResPackVersionInRMS(String[] resfileNameList, String[] resfileURLeList, 
			final int[] resfileMinVersionList, final int[] resfileMaxVersionList, boolean prompUpdate, boolean allowDeleteRMS){
		
        // This is the cached array itself, so nulling entries below also changes the cache until
        // saveResLibsInfo resets it.
        String[][] infoList = listResLibsInfo();
        boolean needDelete = false;
        if (infoList != null) {
        	for (int i = 0; i < infoList.length; i++) {
        		String localResFileName = infoList[i][0];
        		// A version that does not parse stays -1 and so falls outside any range.
        		int localResFileVersion = -1;
        		try {
        			localResFileVersion = Integer.parseInt(infoList[i][1]);
				} catch (Exception e) {
				}
        		
        		System.out.println("localResFileName:"+localResFileName+",localResFileVersion:"+localResFileVersion);
        		
        		// Example with minimum 2 and maximum 5: a local version 1, or a name the server
        		// did not list, is deleted; version 3 is an optional update; version 5 is kept. An
        		// update requires being in range, so isUpdateData always implies !isDeleteData.
        		int index = UtilTools.findStringInArray(localResFileName,  resfileNameList);
        		// 无对应资源或版本不在可用范围内，则需删除
        		boolean isDeleteData = !(index > -1 && localResFileVersion >= resfileMinVersionList[index] && localResFileVersion <= resfileMaxVersionList[index]);
        		// 可用但非最新版本，则可选更新
        		boolean isUpdateData = index != -1 && (localResFileVersion >= resfileMinVersionList[index] && localResFileVersion < resfileMaxVersionList[index]);
        		
    			// 若需要删除 或 更新
    			if (isDeleteData || isUpdateData) {
    				// 创建升级提示对话框，仅第一次发现会提示并返回
        			if (prompUpdate && !isDeleteData && isUpdateData) {
    					// Reached at the first optional update when prompting is on. The method
    					// returns right after building the dialog, so the remaining records, the
    					// list save and the version statics are left to the rerun that the
    					// dialog's buttons trigger. run() is released by gradeDialog becoming
    					// non-null instead.
    					final StringItem yesCMD = new StringItem("是");
    					final StringItem noCMD = new StringItem("否");
    					gradeDialog = new Dialog(null, new Component(){
    						public boolean itemAction(Object firer, Component parent) {
    							// If the base Component handles the action, it is reported as
    							// handled and no rerun happens.
    							if (!super.itemAction(firer, parent)) {
	    							// Yes reruns with deletion allowed, so optional-update packs
	    							// are removed and fetched again by run(); No reruns while
	    							// keeping them. Either way focusable is cleared, which ends
	    							// run()'s wait on the dialog.
	    							if (yesCMD == firer) {
	    								// 更新RMS资源信息
	    								// 且复位，重新下载
	    								DynamicDownManager.saveAndCheckResPackVersionInRMS(resfileNameList, resfileURLeList, 
	    										resfileMinVersionList, resfileMaxVersionList, false, true);
	    								
	    								gradeDialog.focusable = false;
	    								return true;
	    							} else if (noCMD == firer) {
	    								// 更新RMS资源信息
	    								// 继续使用旧资源
	    								DynamicDownManager.saveAndCheckResPackVersionInRMS(resfileNameList, resfileURLeList, 
	    										resfileMinVersionList, resfileMaxVersionList, false, false);
	    								gradeDialog.focusable = false;
	    								return true;
	    							}
    							} else {
    								return true;
    							}
    							return false;
    						}
    					}, yesCMD);
    					// The same two items serve as soft keys and as confirm and back actions,
    					// so the back key answers No.
    					gradeDialog.setSoftCMD(yesCMD, noCMD);
    					gradeDialog.setComfirmCMD_Listener(yesCMD);
    					gradeDialog.setBackCMD_Listener(noCMD);
    					
    					gradeDialog.setTextDialog("发现资源有可选更新\n是否下载？");
    					return;
    				}
        			
    				// 需要删除，或可选更新且允许删除时，删除本地记录
        			if (isDeleteData || (isUpdateData && allowDeleteRMS)) {
                		try {
                			System.out.println("deleteRecordStore localResFileName:"+localResFileName
    							+" localResFileVersion:"+localResFileVersion+
    							" resFileVersion[index]:"+(index > -1 ? resfileMinVersionList[index]+"->"+resfileMaxVersionList[index] : "none"));
                			// The entry is nulled before deleteRms, so even if deleting the store
                			// throws, the entry is still dropped from the list.
                			needDelete = true;
                			infoList[i][0] = null;
                			infoList[i][1] = null;
                			
                			ResManager.deleteRms(getSubRmsFlag(localResFileName, localResFileVersion));
            			} catch (Exception e) {
                			continue;
						}
        			}
    			}
        	}
        }

        // The list is rewritten only when something was removed, and the kept entries stay in
        // their order.
        if (needDelete) {
        	System.out.println("needDelete:"+needDelete+" infoList:"+infoList.length);
        	Vector v = new Vector();

			for (int i = 0; i < infoList.length; i++) {
				if (infoList[i] != null && infoList[i].length > 0 && infoList[i][0] != null) {
					v.addElement(infoList[i]);
					System.out.println("addElement newInfoList[i]:"+infoList[i]);
				}
			}
			
			System.out.println("needDelete:"+needDelete+" v:"+v.size());
			String[][] newInfoList = new String[v.size()][];
			for (int i = 0; i < newInfoList.length; i++) {
				newInfoList[i] = (String[])v.elementAt(i);
				System.out.println("newInfoList[i]:"+newInfoList[i]);
			}

			System.out.println("needDelete:"+needDelete+" newInfoList:"+newInfoList.length);
			
			// 存储新信息
    		saveResLibsInfo(newInfoList);	
		}
		
		//-----------------------------------------------------------------
		DynamicDownManager.resfileNameList = resfileNameList;
		// The arrays are stored last, which makes existVersions() true and releases run()'s waits;
		// the prompting path returns before this.
		DynamicDownManager.resfileURLeList = resfileURLeList;
		DynamicDownManager.resfileMinVersionList = resfileMinVersionList;
		DynamicDownManager.resfileMaxVersionList = resfileMaxVersionList;
	}
	
	// ********************************************************
	// ********************************************************
	/**
	 * 发起服务器请求，请求服务器返回资源版本信息，以决定是否能使用本地资源
	 */
	private static void requestGetMimeCS() {
		// The writer receives the screen size, the number of local pack names, and for each name
		// two zero ints followed by the name, then the request-all flag 3. The field order is the
		// message layout.
		BytesWriter pw = HttpCommunicatorCenter.getFixHeadWriter(MSG_ID_GetMime_CS);
		String screenSize = "320_480";
		pw.writeUTF1(screenSize);
		
		System.out.println("requestGetMimeCS screenSize:"+screenSize);
		
		pw.writeByte(nameList.length);		//客户端本地美术资源个数
		for (int i = 0; i < nameList.length; i++) {
			pw.writeInt(0);				//下载错误码
			pw.writeInt(0);				//资源大小
			pw.writeUTF1(nameList[i]);			//资源ID
			System.out.println(""+i+" nameList:"+nameList[i]);
		}
		
		pw.writeByte(3);					//3代表请求所有美术资源
		
        HttpMsg request = new HttpMsg(MSG_ID_GetMime_CS, HttpCommunicatorCenter.GAME_HALL_URL, pw.toMsgByteArray(), null);
        request.setRequestMethod("POST");
        QQGameSystem.getQQGameInstance().sendHttpMsg(request);
	}
	
	public static void requestResVersion() {
		
		// Clearing first makes run() wait for the new reply instead of using earlier version data.
		clearVersions();
		// 发起服务器查询请求，若有新版本，则删除旧记录或提示更新
		requestGetMimeCS();
	}

	// ********************************************************
	// ********************************************************
	
	/**
	 *  下载指定资源包，并显示下载进度
	 * @param resName 资源名
	 */
	public void downloadResPackAndShowProgress(String resName){
		// Packs already listed, and bundled names with a leading slash, are not requested; the
		// progress is shown by run(), not here.
		if (!checkResLibExistInRMS(resName)) {
			requestDownloadResPack(resName);
		}
	}

	
	public void start(){
		// Each call starts another thread running run(), and those threads share the static fields
		// and the request field.
		new Thread(this).start();
	}
	
	// 等待升级提示关闭和版本信息，然后依次下载资源并显示进度
	public void run() {
		System.out.println("DynamicDownManager start");
		
		// The update dialog is answered before any download starts, so the user's choice applies
		// first. Polling is every 300 ms, until the version reply is processed or has raised the
		// dialog.
		while (!DynamicDownManager.existVersions() && gradeDialog == null) {
			try { Thread.sleep(300L); } catch (Exception e) {}
		}
		// A non-null dialog means saveAndCheckResPackVersionInRMS found an optional update and
		// returned without storing versions.
		if (gradeDialog != null) {
			gradeDialog.show(QQGameSystem.getInstance());

			// 等待对话框关闭
			while (gradeDialog.focusable) {
				try { Thread.sleep(300L); } catch (Exception e) {}
			}
			gradeDialog = null;
		}
		
		
		// A pop-up text item that is updated with progress and removed once the loop over pack
		// names ends.
		final StringItem hint = new StringItem();
		hint.setAlign(21);
		hint.frontColor = 0xff;
		QQGameSystem.getInstance().addPopComponent(hint);
		
		// 等待获取版本号
		while (!DynamicDownManager.existVersions()) {
			try { Thread.sleep(300L); } catch (Exception e) {}
		}
		
		
		// With the names shown, the two slash-prefixed packs count as present, so only five.pak
		// can be fetched.
		for (int i = 0; i < nameList.length; i++) {
			downloadResPackAndShowProgress(nameList[i]);
			
			// 等待下载完成，下载失败则不再等待
			while (!checkResLibExistInRMS(nameList[i]) && request != null) {
				hint.setString(getDowningState(hintList[i]));
				try { Thread.sleep(300L); } catch (Exception e) {}
			}
		}
		
		// 清理
		QQGameSystem.getInstance().removePopComponent(hint);
		// The listener is notified even when some downloads failed.
		if (listener != null) {
			listener.itemAction(this, null);
		}
		System.out.println("DynamicDownManager end");
	}
}
