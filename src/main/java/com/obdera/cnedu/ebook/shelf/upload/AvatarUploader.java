/*
 * Reads a local image file into memory, Base64-encodes it and sends it as a signed form POST
 * through the app's Volley queue. One instance acts as both the success and the error listener.
 * Every outcome, including a file that cannot be read, ends in exactly one of the two
 * UploadCallback methods.
 */
package com.obdera.cnedu.ebook.shelf.upload;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传头像：POST {memberapi}/newApi/member/uploadAvatar.shtm with uid, time,
 * pkey=md5(uid+time+personal_key) and image (Base64 of the file). The answer
 * {"code":"1","imgurl":url} gives the stored image's URL; the callbacks come on the UI thread.
 */
public class AvatarUploader implements Response.Listener<String>, Response.ErrorListener {

	private UploadCallback callback;

	public AvatarUploader(UploadCallback callback) {
		this.callback = callback;
	}

	public void upload(String localFilePath) {
		String image;
		try {
			// NO_WRAP keeps line breaks out of the encoded form value. A read failure calls back
			// with failure and sends no request.
			image = Base64.encodeToString(readFile(localFilePath), Base64.NO_WRAP);
		} catch (IOException e) {
			Logger.log("AvatarUploader", "cannot read " + localFilePath + ": " + e);
			callback.onAvatarUploadFailed();
			return;
		}
		String uid = PageExtra.getUid();
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("time", time);
		// The signature uses the same uid and time values that are sent as plain parameters.
		params.put("pkey", Md5Util.md5(uid + time + PathConfig.getPersonalKey()));
		params.put("image", image);
		String url = PathConfig.getMemberApi() + "/newApi/member/uploadAvatar.shtm";
		BaseApplication.getInstance().getRequestQueue().add(new UploadRequest(url, params, this, this));
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// The code is compared as a string. Any other code, a body that is not JSON, or a
			// missing imgurl (getString throws) all fall through to the failure callback.
			if ("1".equals(json.optString("code"))) {
				callback.onAvatarUploaded(json.getString("imgurl"));
				return;
			}
		} catch (JSONException e) {
			Logger.log("AvatarUploader", "bad answer: " + response);
		}
		callback.onAvatarUploadFailed();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Network errors, timeouts and HTTP error statuses all end up here.
		callback.onAvatarUploadFailed();
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is held in memory before encoding, so memory use grows with the image
			// size.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when a read throws.
			in.close();
		}
	}

	/**
	 * POST of form parameters.
	 */
	private static class UploadRequest extends StringRequest {
		private final Map<String, String> params;

		UploadRequest(String url, Map<String, String> params, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, url, listener, errorListener);
			this.params = params;
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley form-encodes this map into the POST body.
			return params;
		}
	}

	public interface UploadCallback {
		void onAvatarUploaded(String avatarUrl);

		void onAvatarUploadFailed();
	}
}
