/* Stand-in for the maker's framework (not available): com.obdera.frame.update.UpdateChecker, a small working replacement written from the app's calls. */
package com.obdera.frame.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.listener.OnErrorListener;
import com.obdera.frame.listener.OnSuccessListener;

/**
 * App update check. No update server exists for this app, so start() always reports
 * "no update service" to the error listener, on the main thread.
 */
public class UpdateChecker {

	private OnSuccessListener successListener;
	private OnErrorListener errorListener;

	public UpdateChecker(Context context, boolean showTip) {
	}

	public void setSuccessListener(OnSuccessListener listener) {
		this.successListener = listener;
	}

	public void setErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError("no update service");
				}
			}
		});
	}
}
