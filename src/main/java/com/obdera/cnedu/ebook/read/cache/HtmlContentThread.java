/*
 * Fetches one chapter's HTML from the member API every time, replaces any cached copy and reports
 * to a Handler. It sends message 430 with the content as obj when content arrived, and an empty
 * 431 when fileName is missing or nothing came back. run holds the ChapterLoader's lock for the
 * whole fetch, the lock ChapterFileThread also takes, so the two don't write the same
 * ChapterLoader's file at once. fetchContent builds and signs the request as ChapterFileThread
 * does, writes the file and downloads referenced images that fall inside the book folder.
 */
package com.obdera.cnedu.ebook.read.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.FileDownloader;
import com.obdera.lib.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description: htmlpath转化为html文件
 */
public class HtmlContentThread extends Thread {
	/**
	 * Receives 430 or 431; each message is handled on the Handler's looper thread, not on this
	 * one.
	 */
	private Handler handler;
	private Activity activity;
	private String url;
	private String fileName;
	private boolean external = false;
	private ChapterLoader chapter;

	public HtmlContentThread(Activity activity, Handler handler,
			boolean external, ChapterLoader chapter) {
		this.handler = handler;
		this.external = external;
		this.chapter = chapter;
		if (chapter != null && chapter.htmlPath != null) {
			this.url = chapter.htmlPath;
			String[] strs = url.split("/");
			if (strs != null && strs.length > 0) {
				this.fileName = strs[strs.length - 1];
			}
		}
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (chapter) {
			// isNotEmpty is negated here: a null or empty fileName reports failure at once,
			// without a request.
			if (!StringUtil.isNotEmpty(fileName)) {
				// 获取失败
				handler.sendEmptyMessage(431);
			} else {
				File fileSDCard = new File(
						(external ? ReadActivity.externalPath
								: ReadActivity.internalPath)
								+ "/"
								+ ReadActivity.ebookId
								+ "/htm/"
								+ fileName);
				// Unlike ChapterFileThread, there is no cache check; the server is asked even when
				// the file exists.
				String fileContext = fetchContent();
				if (StringUtil.isNotEmpty(fileContext)) {
					Logger.log("GetHtmlContentTask", "run--- getFileContent Success");
					// 获取成功，内容随消息返回
					Message msg = handler.obtainMessage();
					msg.what = 430;
					msg.obj = fileContext;
					handler.sendMessage(msg);
				} else {
					// 获取失败
					handler.sendEmptyMessage(431);
				}
				super.run();
			}
		}
	}

	private String fetchContent() {
		Map<String, String> map = new HashMap<String, String>();
		String uid = PageExtra.getUid();
		String time = DateUtil.formatDate(new Date());
		// A cover equal to bookTitle (both null too) sends an empty sectionID; otherwise bookTitle
		// is sent.
		String sectionID = (chapter.cover == null ? chapter.bookTitle == null
				: chapter.cover.equals(chapter.bookTitle)) ? ""
				: chapter.bookTitle;
		String ebookID = ReadActivity.ebookId;
		String chapterID = chapter.cover;
		map.put("pkey", Md5Util.md5(uid + ebookID + chapterID + sectionID + time
				+ PathConfig.getPersonalKey()));
		map.put("uid", uid);
		map.put("time", time);
		map.put("ebookID", ebookID);
		map.put("chapterID", chapterID);
		map.put("sectionID", sectionID);
		String url = PathConfig.getMemberApi()
				+ "/newApi/bookshop/getFileContext.shtm";
		String fileContext = null;
		String result = FileUtils.httpGet(url, map);
		if (StringUtil.isNotEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				// Any code other than "1", or a parse error, leaves fileContext null, so no file
				// is written and run sends 431.
				if ("1".equals(code)) {
					fileContext = jsonObject.getString("fileContext");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("getFileContent", "ex = " + e.getMessage());
			}
		}
		if (StringUtil.isNotEmpty(fileContext)) {
			File fileSDCard = new File(
					(external ? ReadActivity.externalPath
							: ReadActivity.internalPath)
							+ "/"
							+ ReadActivity.ebookId
							+ "/htm/"
							+ fileName);
			try {
				// Removing the old file lets the check below pass so the fresh content replaces
				// it; if delete returns false the old file stays.
				if (fileSDCard.exists()) {
					fileSDCard.delete();
				}
				if (!fileSDCard.exists()) {
					// 保证指定多级目录存在
					new File((external ? ReadActivity.externalPath
							: ReadActivity.internalPath)
							+ "/"
							+ ReadActivity.ebookId
							+ "/htm").mkdirs();
					// The mkdirs above is needed because createNewFile throws when the htm folder
					// is missing.
					fileSDCard.createNewFile();
					OutputStream out = new BufferedOutputStream(
							new FileOutputStream(fileSDCard));
					try {
						// External copies are stored through encryptDes with AppConstants.value,
						// internal ones as plain bytes in the default charset.
						out.write((external ? DesCipher.encryptDes(fileContext,
								AppConstants.value) : fileContext).toString().getBytes());
						out.flush();
					} finally {
						out.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File sd = new File((external ? ReadActivity.externalPath
				: ReadActivity.internalPath)
				+ "/"
				+ ReadActivity.ebookId
				+ "/Images");
		if (!sd.exists()) {
			sd.mkdirs();
		}
		if (StringUtil.isNotEmpty(fileContext)) {
			// Matches each img tag, in either case, up to its first '>'.
			Pattern p = Pattern.compile("(<[I|i][M|m][g|G][^>]*>)");
			Matcher m = p.matcher(fileContext);
			while (m.find()) {
				try {
					String img = m.group(0);
					// The source after the first "../" is used: src="../Images/a.png" gives
					// "Images/a.png", fetched from the htmlPath prefix before "htm" plus that
					// path.
					int index = img.indexOf("src");
					index = img.indexOf("../", index);
					String subImg = img.substring(index + 3, img.indexOf("\"",
							index));
					String urlHead = this.chapter.htmlPath.split("htm")[0];
					File bookDir = new File((external ? ReadActivity.externalPath
							: ReadActivity.internalPath)
							+ "/" + ReadActivity.ebookId);
					String imgPath = (external ? ReadActivity.externalPath
							: ReadActivity.internalPath)
							+ "/" + ReadActivity.ebookId + "/" + subImg;
					// Skips any image whose path resolves outside the book folder; exceptions from
					// odd tags are swallowed one tag at a time.
					if (isInside(bookDir, new File(imgPath))) {
						FileDownloader.download(urlHead + subImg, imgPath);
					}
				} catch (Exception e) {
				}
			}
		}
		return fileContext;
	}

	/**
	 * The trailing separator makes this a whole-folder prefix match; the base path itself is not
	 * inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
}
