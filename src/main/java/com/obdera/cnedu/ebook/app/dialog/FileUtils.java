/*
 * Static helpers for the e-book app: date arithmetic, custom toasts, HTTP GET, deleting downloaded
 * book folders, double-click detection, network checks, and unpacking downloaded textbooks. The
 * textbook path runs unzipFile, which calls extractZip into a base directory and then decryptFiles
 * on its htm subfolder, rewriting every file there in place. Book folder paths are PathConfig
 * values joined under the external storage root. lastClickTime is shared static state that
 * isRapidClick reads and writes.
 */
package com.obdera.cnedu.ebook.app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StreamUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.UrlUtil;
import com.obdera.lib.widget.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FileUtils {

	/**
	 * Holds the millisecond time of the last isRapidClick call. It starts at 0, so the first call
	 * reports a slow click.
	 */
	public static long lastClickTime; // 快速点击解决方案

	/**
	 * 取得两个日期之间的天数，解析失败时返回0
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static long daysBetween(String str1, String str2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long diff = 0;
		try {
			Date date1 = sdf.parse(str1);
			Date date2 = sdf.parse(str2);
			// The millisecond difference is divided by 86,400,000 with integer truncation, so
			// strings one day apart give 1. The result is negative when str2 is earlier, and 0
			// when either string fails to parse.
			diff = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}

	public static void showToast(Context context, int iconid, int messageid) {
		// makeText supplies the layout that setIcon and setText need, without which both would
		// throw. The icon and text are set after show() on the same shared toast.
		CustomToast toast = CustomToast.makeText(context, messageid,
				Toast.LENGTH_SHORT);
		toast.show();
		toast.setIcon(iconid);
		toast.setText(messageid);
	}

	public static void showTip(Context context, int iconid, int messageid) {
		showToast(context, iconid, messageid);
	}

	public static boolean deleteFile(String filepath) {
		File file = new File(filepath);
		// Returns true for an existing regular file whatever delete() reports. Directories and
		// missing paths give false.
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	public static String getSdcardPath() {
		File sdDir = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { // 判断SD卡是否存在
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();
	}

	public static String httpGet(String url, Map<String, String> paramMap) {
		// 获取请求参数
		String param = "";
		// Keys and values are appended unencoded, apart from spaces, which become %20 below.
		// Example: base url U with entries a=1 and b=2 gives &a=1&b=2, the first & becomes ?, and
		// the request is U?a=1&b=2 in the map's iteration order. An empty map leaves the url
		// unchanged.
		for (Map.Entry<String, String> item : paramMap.entrySet()) {
			param += "&" + item.getKey() + "=" + item.getValue();
		}
		param = param.replaceFirst("&", "?");

		String request = url + param;
		request = request.replaceAll(" ", "%20");
		HttpGet httpGet = null;
		DefaultHttpClient httpClient = null;
		try {
			HttpParams servicehttpParameters = new BasicHttpParams();
			// The connect timeout is 5 s and the read timeout 10 s. A non-200 status, a timeout or
			// any other exception yields null, and the client is shut down on every path.
			HttpConnectionParams.setConnectionTimeout(servicehttpParameters, 5000);
			HttpConnectionParams.setSoTimeout(servicehttpParameters, 10000);
			httpClient = new DefaultHttpClient(servicehttpParameters);
			httpGet = new HttpGet(request);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpGet.abort();
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 删除单个电子书所有有关的本地资源
	 * 
	 * @param book
	 */
	public static void deleteBookFiles(Book book) {
		// 获取路径
		String path;
		// Purchased books (isBuy == 1) live under the bookpath folder and all others under
		// trypath, each joined with the book id under the external storage root.
		if (1 == book.getIsBuy()) {
			path = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.getBookPath() + File.separator + book.getBookId();
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.getTryPath() + File.separator + book.getBookId();
		}
		try {
			if (StringUtil.isEmpty(path)) {
				return;
			}
			// 删除解压后的文件
			FileUtils.clearDirectory(path);
			// 删除该电子书目录
			File file = new File(path.toString());
			// File.delete only removes an empty directory, so clearDirectory has to empty it
			// first.
			file.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除电子书的目录
	 * 
	 * @param bookIds
	 */
	public static void deleteBookDir(String bookIds) {

		String path = Environment.getExternalStorageDirectory().getPath() + File.separator
				+ PathConfig.getBookPath() + File.separator + bookIds;

		try {
			// 删除解压后的文件
			FileUtils.clearDirectory(path);
			// 删除该电子书目录
			File file = new File(path.toString());
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清空目录
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean clearDirectory(String dir) {
		// Deletes everything below dir but keeps dir itself: files are deleted directly, and
		// subdirectories are emptied recursively and then removed. Returns true only if at least
		// one subdirectory was met, so a dir holding only files, or a missing dir, gives false.
		boolean flag = false;
		File file = new File(dir);
		if (file.exists() && file.isDirectory()) {
			String[] childList = file.list();
			for (int i = 0; i < childList.length; i++) {
				File temp = null;
				if (dir.endsWith(File.separator)) {
					temp = new File(dir + childList[i]);
				} else {
					temp = new File(dir + File.separator + childList[i]);
				}
				// 删文件
				if (temp.isFile()) {
					temp.delete();
				}
				// 递归删文件夹
				if (temp.isDirectory()) {
					clearDirectory(dir + "/" + childList[i]);
					new File(dir + "/" + childList[i]).delete();
					flag = true;
				}
			}
		}
		return flag;
	}

	public static boolean isFastClick() {
		return isRapidClick();
	}

	// 如果2次点击间隔小于0.6秒，则取消执行
	public static boolean isRapidClick() {
		// Both branches store the current time, so every call restarts the window. Example: calls
		// at 1000, 1500 and 2200 ms return false, then true (500 < 600), then false (700).
		long currentTime = System.currentTimeMillis();
		boolean isfast = false;
		// 设置执行间隔时间为0.6秒
		if (currentTime - lastClickTime < 600) {
			isfast = true;
			lastClickTime = currentTime;
		} else {
			isfast = false;
			lastClickTime = currentTime;
		}
		return isfast;

	}

	/**
	 * 判断是否可以联网
	 * 
	 * @param context
	 * @param urlStr
	 * @return
	 */
	public static boolean isUrlReachable(Context context, String urlStr) {
		// Shows the no_internet toast only when no network is available. Otherwise it returns
		// whatever UrlUtil.isReachable gives for urlStr with the argument 10.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, R.string.no_internet);
			return false;
		} else {
			// 检测Url是否可以访问
			boolean isReachable = UrlUtil.isReachable(urlStr, 10);
			return isReachable;
		}
	}

	/**
	 * 判断是否可以联网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, R.string.no_internet);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 解注册广播
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
		try {
			// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
			// not registered, and ignoring it here lets a repeated call pass without throwing.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 不做处理
		}
	}

	/**
	 * 解压下载的数字教材
	 * 
	 * @param baseDir
	 * @param downFile 本地解压的文件
	 * @param key
	 */
	public static boolean unzipFile(String baseDir, String downFile, String key) {
		// Extraction runs first, and if it fails, decryption is skipped. A decryption failure
		// leaves the extracted files on disk and still returns false. Each failure is logged.
		try {
			extractZip(downFile, baseDir);
		} catch (Exception e1) {
			Logger.log("unZipFile", "解压异常 e1 = " + e1.getMessage() + " e1.toString = " + e1.toString());
			e1.printStackTrace();
			return false;
		}
		try {
			decryptFiles(baseDir + File.separator + "htm", key);
			return true;
		} catch (Exception e2) {
			Logger.log("unZipFile", "解密异常 e2 = " + e2.getMessage() + " e2.toString = " + e2.toString());
			e2.printStackTrace();
			return false;
		}
	}

	/**
	 * 解密所有数字教材的文件
	 * 
	 * @param baseDir
	 * @throws Exception
	 */
	public static void decryptFiles(String baseDir, String key) throws Exception {
		if (null == baseDir) {
			return;
		}
		if (StringUtil.isEmpty(baseDir)) {return;}
		File file = new File(baseDir);
		File[] files = file.listFiles();
		if (files == null || files.length <= 0) {return;}
		for (File f : files) {
			if (null == f || !f.exists()) {continue;}
			if (f.isDirectory()) {
				decryptFiles(f.getAbsolutePath(), key);
			} else {
				// Each file is read whole as a string, decrypted with the caller's key,
				// re-encrypted with AppConstants.value and overwritten in place. An exception
				// stops the walk, leaving earlier files rewritten and later ones untouched.
				String s = DesCipher.decryptDes(StreamUtil.readString(new FileInputStream(f)), key);
				s = DesCipher.encryptDes(s, AppConstants.value);
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(s.getBytes());
				} finally {
					fos.close();
				}
			}
		}
	}

	/**
	 * 提供精确的解压缩功能
	 * 
	 * @param zipFileString 目标解压文件
	 * @param outPathString 输出文件路径
	 * @exception IOException
	 */

	public static boolean extractZip(String zipFileString, String outPathString) throws IOException {
		ZipFile zipFile = new ZipFile(zipFileString);
		try {
		String outPathCanonical = new File(outPathString).getCanonicalPath();
		for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			entryName = entryName.substring(entryName.indexOf("/", 1), entryName.length());
			String outputFileString = outPathString + entryName;
			File f1 = new File(outputFileString);
			String f1Canonical = f1.getCanonicalPath();
			// The resolved output must be the target directory itself or lie inside it. An entry
			// such as book/../../x resolves above it and aborts the whole extraction with
			// IOException, while earlier entries stay written.
			if (!f1Canonical.equals(outPathCanonical) && !f1Canonical.startsWith(outPathCanonical + File.separator)) {
				throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
			}
			if (entry.isDirectory()) {
				f1.mkdirs();
				continue;
			}
			if (!f1.exists()) {
				File parent = f1.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
			}
			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFileString));
			try {
			InputStream inputStream = zipFile.getInputStream(entry);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = bufferedInputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
				outputStream.flush();
			}
			} finally {
			bufferedInputStream.close();
			}
			} finally {
			outputStream.close();
			}
		}
		} finally {
		zipFile.close();
		}
		return true;
	}
}
