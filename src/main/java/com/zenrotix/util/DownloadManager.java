/*
 * Queues file downloads in one synchronized list that worker threads take tasks from.
 * AddDownloadFile fills a task and gives it a temporary path of the save path plus ".temp".
 * InitDownLoadThread starts the threads once, all running a single shared DownloadWorker, and
 * ClearDownloadQueue drops tasks not yet taken.
 */
package com.zenrotix.util;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {

	private static StringBuilder sb = new StringBuilder();
	private static String tempSuffix = ".temp";
	private static boolean init = false;

	// 游戏线程增删任务，下载线程取任务时锁住同一个列表
	public static List<DownloadTask> downloadList = Collections.synchronizedList(new ArrayList<DownloadTask>());

	public static DownloadWorker downloadThread;

	public static void AddDownloadFile(String url, String savePath,
			String callbackId, String md5, boolean unzip) {

		DownloadTask task = new DownloadTask();
		task.md5 = md5;
		task.url = url;
		task.callbackId = callbackId;
		task.savePath = savePath;
		task.unzip = unzip;

		// The builder is shared static state, so it is emptied before each use; for example,
		// "res/a.zip" becomes "res/a.zip.temp".
		sb.delete(0, sb.length());
		sb.append(savePath);
		sb.append(tempSuffix);
		task.tempPath = sb.toString();

		downloadList.add(task);
	}

	public static void ClearDownloadQueue() {
		// Only pending tasks are removed; a task a worker has already taken keeps running.
		downloadList.clear();
	}


	public static void InitDownLoadThread(int num) {
		// After the first call, later calls do nothing even with a different num; num 0 still sets
		// the flag but starts no thread.
		if (init) {
			return;
		}

		init = true;
		downloadThread = new DownloadWorker();

		// 所有线程共用同一个下载任务对象
		for (int i = 0; i < num; i++) {
			Thread mythread = new Thread(downloadThread);
			mythread.start();
		}

		UnityMainActivity.log("init down load num:"+num);
	}

}
