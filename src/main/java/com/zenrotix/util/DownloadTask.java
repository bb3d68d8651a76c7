package com.zenrotix.util;

class DownloadTask {
	// 下载地址
	public String url;
	// 保存地址 包含路径和名称
	public String savePath;
	// 下载临时文件地址
	public String tempPath;
	// 回调ID
	public String callbackId;
	// 重试次数
	public int retryCount;
	// md5校验值
	public String md5;
	public boolean unzip;
}
