/*
 * Static helpers that return the external storage root and report whether that storage can be used
 * now.
 */
package com.tencent.qqgame.ui.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 获取SD卡的根目录
	 */
		public static File getSDCardRoot(){
			return Environment.getExternalStorageDirectory();
		}
		
	/**
	 * 判断SD卡是否可用
	 */
	public static boolean hasSDCardAcessed(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
			return false;
		// Only MEDIA_MOUNTED gives true; a shared, read-only or absent card gives false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}	
}
