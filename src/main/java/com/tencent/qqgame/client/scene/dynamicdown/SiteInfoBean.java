/*
 * Carries the source URL, local directory, file name and thread count that a fetch reads; the
 * thread count sets how many ranges a fresh download is split into. The no-argument constructor
 * gives empty strings and 5 threads.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

/**
 *站点信息的实体Bean类，封装一些基本站点信息
 */
class SiteInfoBean {
	private String siteURL;		//站点URL
	private String localFilePath;	//本地路径
	private String fileName;		//文件名
	private int nSplitter;			//线程数
	
	SiteInfoBean(){								//无参构造方法
		this("","","",5);
	}
	
	SiteInfoBean(String siteURL,String localFilePath,String fileName,int nSplitter){
		this.siteURL=siteURL;
		this.localFilePath=localFilePath;
		this.fileName=fileName;
		this.nSplitter=nSplitter;
	}
	
	String getFileName(){						//getter和setter方法
		return fileName;
	}
	
	String getLocalFilePath(){
		return localFilePath;
	}
	
	String getSiteURL(){
		return siteURL;
	}
	
	int getSplitter(){
		return nSplitter;
	}
	
	
	void setFileName(String fileName){
		this.fileName=fileName;
	}
	
	void setLocalFilePath(String localFilePath){
		this.localFilePath=localFilePath;
	}
	
	void setSiteURL(String siteURL){
		this.siteURL=siteURL;
	}
	
	void setSplitter(int nSplitter){
		this.nSplitter=nSplitter;
	}
}
