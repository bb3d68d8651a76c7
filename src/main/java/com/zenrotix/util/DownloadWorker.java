package com.zenrotix.util;

import com.zenrotix.n3d.activity.UnityMainActivity;

import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker implements Runnable{

	// 与 DownloadManager 的增删共用列表自身的锁
	private Object queueLock = DownloadManager.downloadList;
	private Object progressLock = new Object();
	private StringBuilder messageBuilder = new StringBuilder();

	public boolean downloadFile(DownloadTask task) {

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean result = false;

		try {

			URL url = new URL(task.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept","application/vnd.android.package-archive, */*");
			conn.connect();

			is = conn.getInputStream();

			File tempFile = new File(task.tempPath);
			boolean downloadSucess = true;

			String parentPath = tempFile.getParent();
			if (parentPath != null) {
				File parentFile = new File(parentPath);
				if (!parentFile.exists()){
					parentFile.mkdirs();
				}
			}

			tempFile.deleteOnExit();
			tempFile.createNewFile();
			fos = new FileOutputStream(tempFile);

			// 缓存
			byte buf[] = new byte[8192];
			int total = 0;
			int chunkCount = 0;
			int readLength = 0;
			// 写入到文件中，每读取20块上报一次这段的字节数
			do {
				readLength = is.read(buf);
				if (readLength < 0) {
					break; // 下载完成
				}
				fos.write(buf, 0, readLength);
				total += readLength;
				chunkCount++;
				if (chunkCount < 20) {
					continue;
				}

				String message = null;

				synchronized (progressLock) {
					messageBuilder.delete(0, messageBuilder.length());
					messageBuilder.append(task.callbackId);
					messageBuilder.append("\u0001");

					messageBuilder.append(total);
					message = messageBuilder.toString();
				}

				UnityMessenger.sendToUnity(
						"DownloadFileProgressCallBack",
						message);
				total = 0;
				chunkCount = 0;
			} while (true);

			if(total > 0){
				String message = null;

				synchronized (progressLock) {
					messageBuilder.delete(0, messageBuilder.length());
					messageBuilder.append(task.callbackId);
					messageBuilder.append("\u0001");

					messageBuilder.append(total);
					message = messageBuilder.toString();
				}

				UnityMessenger.sendToUnity(
						"DownloadFileProgressCallBack",
						message);
			}


			conn.disconnect();
			fos.flush();
			fos.close();
			is.close();

			if(!task.md5.equals("")){
				String fileMd5 = Md5Util.fileMd5(tempFile);
				if(fileMd5 == null || !(fileMd5.equals(task.md5))){
					downloadSucess = false;
				}
			}

			File saveFile = new File(task.savePath);


			if(downloadSucess){
				tempFile.renameTo(saveFile);
			}else{
				//删除文件
				tempFile.delete();
			}

			if(downloadSucess && task.unzip){

				ZipFile zipFile = new ZipFile(task.savePath);
				zipFile.extractAll(saveFile.getParent());
			}

			result = downloadSucess;

		} catch (Exception e) {
			UnityMainActivity.log("Download fail:" + task.url + " err:" + e.getMessage());
		} finally {

			if (conn != null) {
				conn.disconnect();
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}

		return result;
	}

	@Override
	public void run() {
		while(true){

			try{

				boolean hasTask = false;
				DownloadTask task = null;
				synchronized(queueLock){

					if(DownloadManager.downloadList.size() > 0){
						task = DownloadManager.downloadList.get(0);
						DownloadManager.downloadList.remove(0);

						hasTask = true;
					}
				}

				if(hasTask){
					// 最多尝试3次，结束后回调结果
					while (true) {
						boolean result = false;
						if (!result && task.retryCount < 3) {
							task.retryCount++;
							result = downloadFile(task);
							if (!result && task.retryCount < 3) {
								Thread.sleep(10);
								continue;
							}

							String message = null;
							synchronized (progressLock) {
								messageBuilder.delete(0,messageBuilder.length());
								messageBuilder.append(task.callbackId);
								messageBuilder.append("\u0001");

								messageBuilder.append(result ? "0" : "1");

								message = messageBuilder.toString();
							}

							UnityMessenger.sendToUnity("DownloadFileCallBack", message);
						}

						break;
					}
				}

				Thread.sleep(70);
			}catch(Exception ex){
				UnityMainActivity.log("Runnable ex:"+ex.getMessage());
			}
		}

	}
}
