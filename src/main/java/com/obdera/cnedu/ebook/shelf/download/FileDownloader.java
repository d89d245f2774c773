/*
 * Downloads one book's archive through the inherited BaseDownloader and reports to the service's
 * handler with numbered messages, each carrying the book id. On start it requests a key from the
 * server and records the file size. Each progress call sends a progress message, or an error if
 * the size stops growing. When all bytes are in and the key request has answered, whether or not
 * it succeeded, the downloader sends message 6 and unzips the archive with the short key. It then
 * sends message 7 or 8.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.shopping.request.TextRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.download.BaseDownloader;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载器
 */
public class FileDownloader extends BaseDownloader
{

	/**
	 * First and last four characters of the server's key, set by KeyResponseListener. It stays
	 * null if the request fails or returns no key.
	 */
	String shortKey;
	/**
	 * volatile so that the listener's write is visible to other threads.
	 */
	volatile boolean keyAnswered; // 秘钥请求已返回(成功或失败)
	private Map<String, Object> params = null;
	private boolean importSuccess = false;
	/**
	 * Progress messages sent since the downloaded size last grew.
	 */
	private int count = 0;
	/**
	 * Percent of the last progress message sent, used to detect a stall.
	 */
	private int lastPercent = 0;
	private int downloadedSize = 0;
	private Handler handler;// 消息队列
	private DownloadStore store;
	String ebookId;

	/**
	 * 构建文件下载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param downPath
	 *            下载路径
	 * @param savePath
	 *            保存路径
	 * @param threadNum
	 *            下载线程数
	 * 
	 */
	public FileDownloader(String ebookId, String downPath, String savePath, String fileName, int threadNum, final Handler handler, 
			Context context, String cacheDir, DownloadStore store)throws Exception{
		super();
		this.context = context;
		this.handler = handler;
		this.ebookId = ebookId;
		this.downloadUrl = downPath;
		this.savePath = savePath;
		this.fileName = fileName;
		this.threadNum = threadNum;
		this.cacheDir = cacheDir;
		this.store = store;
	}


	public String getEbookId()
	{
		return ebookId;
	}

	@Override
	public void onStart()
	{
		try{
			// 请求获取短秘钥
			requestKey(this.ebookId);
			// 存储文件大小
			store.setFileSize(this.ebookId, fileSize);
			// Skips this update when a progress message is already pending, so progress messages
			// do not pile up in the handler's queue.
			if (!handler.hasMessages(5))
			{
				params = new HashMap<String, Object>();
				params.put("downloadSize", downloadSize);
				params.put("size", getFileSize());
				params.put("percent", percent);
				sendMessage(params, 5);

			}
		}catch (Exception e1){
			e1.printStackTrace();
		}
	}

	@Override
	public void onProgress() throws Exception {
		// Any growth in size resets the stall counter.
		if (downloadSize > downloadedSize){
			count = 0;
			downloadedSize = downloadSize;
		}
		
		// A pause only clears running. No message is sent.
		if (paused){
			running = false;
		}else{
			if (!handler.hasMessages(5) && percent <= 100){
				++count;
				params = new HashMap<String, Object>();
				// Stall rule: 51 sends in a row with no new bytes and an unchanged percent, before
				// the file is complete, report error -1 and stop the download.
				if (lastPercent == percent && count > 50 && downloadSize < getFileSize()){
					sendMessage(params, -1);
					running = false;
					stop(true);
				}
				else{
					params.put("downloadSize", downloadSize);
					params.put("size", getFileSize());
					params.put("percent", percent);
					sendMessage(params, 5);
					lastPercent = percent;
				}
			}
		}
		// Unless the key request has answered, the unzip does not run on this call.
		if (downloadSize >= getFileSize() && keyAnswered){
			params = new HashMap<String, Object>();
			params.put("downloadSize", downloadSize);
			params.put("size", getFileSize());
			sendMessage(params, 6);
			// 保存文件路径
			String targetPath = FileUtils.getSdcardPath() + File.separator + PathConfig.getBookPath() + File.separator + ebookId;
			String zipPath = savePath + File.separator + fileName;
			unzipBook(targetPath, zipPath, shortKey);
		}
	}
	
	/**
	 * 解压下载好的文件
	 */
	private void unzipBook(String targetPath,String zipPath,String shortKey){
		// On failure, sends message 7 and stops. The exception thrown here is caught just below
		// and only printed. On success, the zip is deleted before message 8 is sent.
		Logger.debug("main", "下载zip文件路径:"+zipPath+", 解压文件到:"+targetPath);
		try {
			importSuccess = FileUtils.unzipFile(targetPath, zipPath, shortKey);
			Logger.debug("main", "----------解压完成-------isImportSuccess:::" + importSuccess);
			if (!importSuccess){
				params = new HashMap<String, Object>();
				sendMessage(params,7);
				stop(true);
				throw new Exception("file import fail");
			}else{
				FileUtils.deleteFile(zipPath);
				params = new HashMap<String, Object>();
				sendMessage(params,8);
				stop(true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送消息
	 * @param params
	 * @param flag
	 */
	private void sendMessage(Map<String, Object> params, int flag){
		// A null map sends nothing. Otherwise the book id is added, so every message the handler
		// reads has one.
		if (params != null){
			Message msg = new Message();
			msg.what = flag;
			params.put("bookid", ebookId);
			msg.obj = params;
			handler.sendMessage(msg);
		}
	}
	
	private void requestKey(String bookId){
		String nowTime = DateUtil.formatDate(new Date());
		// pkey is the MD5 of the book id, the formatted current time and the personal key. The
		// same time string is also sent as its own parameter.
		String keyMd5 = Md5Util.getMD5(bookId + nowTime + PathConfig.getPersonalKey());
		// 封装获取秘钥数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", keyMd5);
		params.put("time", nowTime);
		params.put("ebookid", bookId);
		params.put("uid", PageExtra.getUid());
		String url = PathConfig.getMemberApi()+"/newApi/bookshop/getEbookKey.shtm";
		url = StringUtil.buildUrl(url, params);
		
		// Volley answers asynchronously, and both listeners set keyAnswered.
		TextRequest textRequest =  new TextRequest(url,new KeyResponseListener(this),new KeyErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(textRequest);
	}
	
	public void clearDatabase(){
		// Delegates to the inherited fileService's clear.
		Logger.info("main", "fileService::清除数据库数据");
		// 清除数据库中的数据
		fileService.clear();
	}
}
