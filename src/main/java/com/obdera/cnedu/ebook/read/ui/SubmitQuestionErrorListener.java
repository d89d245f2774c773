/*
 * Handles a failed question submission. With no error object, it hides the loading overlay, shows
 * an offline warning and a saved-as-draft toast, and drops the draft. With an error, it posts
 * DraftSaveRunnable to the UI thread.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

/*
	 * 保存草稿箱 成功或失败的回调
	 */
class SubmitQuestionErrorListener implements Response.ErrorListener {
	SubmitQuestionErrorListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error == null) {
			activity.hideLoading();
			FileUtils.showToast(activity, R.drawable.tips_warning,
					R.string.please_online_fault);
			Toast.makeText(activity, "已存至草稿到我的提问列表中", Toast.LENGTH_SHORT)
					.show();
			activity.draftFaq = null;
		} else {
			activity.runOnUiThread(new DraftSaveRunnable(this));
		}
	}
}
