/*
 * Fetches and decodes one image on AsyncTask's background thread and reports either the bitmap or
 * a failure to the callback on the main thread.
 */
package com.obdera.cnedu.ebook.shopping.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载一张图片，结果回调到主线程
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	public interface Callback {
		void onBitmapLoaded(Bitmap bitmap);

		void onBitmapFailed();
	}

	private final Callback callback;

	public ImageLoadTask(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			// Only the first URL is used; an empty array throws here and ends as a failure.
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which onPostExecute treats like
			// any other failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			callback.onBitmapLoaded(bitmap);
		} else {
			callback.onBitmapFailed();
		}
	}
}
