/*
 * Sets up a download of one URL to a local path split into nSplitter parts, and hands starting,
 * stopping, progress and completion queries to a SiteFileFetch.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import java.io.File;

public class ResumeDownload {

    SiteInfoBean fileInfo = null;
    SiteFileFetch siteFileFetch = null;

    public ResumeDownload(String urlStr, String localFilePath, int nSplitter, String userAgent) {
        //初始化信息
        fileInfo = new SiteInfoBean(urlStr, localFilePath, urlStr.substring(urlStr.lastIndexOf(File.separator) + 1, urlStr.length()), nSplitter);

        //创建下载对象
        siteFileFetch = new SiteFileFetch(fileInfo, userAgent);
    }


    /**
     * 获取文件名称
     *
     * @return 文件名称
     */
    public String getDownLoadFileName() {
        return fileInfo.getFileName();
    }

    /**
     * 获取文件长度
     *
     * @return 文件长度
     */
    public long getFileLength() {
        return siteFileFetch.getFileLength();
    }


    /**
     * 获取进度条所需要的数值
     *
     * @return 一个百分比数值
     */
    public float getPercent() {
        return siteFileFetch.getPercent();
    }

    /**
     * 获取进度
     *
     * @return String 一个百分比字符串
     */
    public String getProgressPercent() {
        return siteFileFetch.getDownloadPercent();
    }

    /**
     * 判断文件是否下载完成
     *
     * @return boolean，下载完成返回true
     */
    public boolean isFinished() {
        return siteFileFetch.isFinished();
    }

    public void startDownload() {
        siteFileFetch.start();
    }

    public void stop() {
        siteFileFetch.siteStop();
    }


}
