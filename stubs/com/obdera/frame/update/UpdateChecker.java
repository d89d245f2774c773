/* Stand-in for the maker's framework (not available): com.obdera.frame.update.UpdateChecker, a small working replacement written from the app's calls. */
package com.obdera.frame.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obdera.frame.config.AppConfigCenter;
import com.obdera.frame.listener.OnErrorListener;
import com.obdera.frame.listener.OnSuccessListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update check: GET {memberapi}/newApi/app/checkVersion.shtm?versionCode=<this app's>. A newer
 * release goes to the success listener as (versionName, apk url), "no newer release" or a failed
 * request to the error listener, on the main thread. Unless silent, the result is also told in a
 * toast.
 */
public class UpdateChecker {

	private final Context context;
	private final boolean silent;
	private OnSuccessListener successListener;
	private OnErrorListener errorListener;

	public UpdateChecker(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public void setSuccessListener(OnSuccessListener listener) {
		this.successListener = listener;
	}

	public void setErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void start() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String versionName = null, url = null, error;
				try {
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					JSONObject answer = new JSONObject(get(AppConfigCenter.getInstance().getProperties().getProperty("memberapi")
							+ "/newApi/app/checkVersion.shtm?platform=android&versionCode=" + versionCode));
					if ("1".equals(answer.optString("code"))) {
						versionName = answer.getString("versionName");
						url = answer.getString("url");
					}
					error = "已是最新版本";
				} catch (Exception e) {
					error = "检查更新失败";
				}
				final String name = versionName, apk = url, message = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (name != null) {
							tell("发现新版本 " + name);
							if (successListener != null) {
								successListener.onSuccess(name, apk);
							}
						} else {
							tell(message);
							if (errorListener != null) {
								errorListener.onError(message);
							}
						}
					}
				});
			}
		}).start();
	}

	private void tell(String text) {
		if (!silent) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	private static String get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
