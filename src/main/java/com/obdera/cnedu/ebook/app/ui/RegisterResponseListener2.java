/*
 * Volley success callback for registration. Every response sets the activity's submitting flag and
 * stops loading. Code 0 stores the new user locally with a DES-encrypted password, saves the sid
 * and then leaves the screen; codes -1 and -2 show an error toast and clear the flag again.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.ContentValues;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.read.util.DesCipher;

class RegisterResponseListener2 implements com.android.volley.Response.Listener<ContentValues> {
    final RegisterActivity activity;

    RegisterResponseListener2(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ContentValues values) {
        // Set on every response; only the -1 and -2 branches set it back to false, so any other
        // code leaves it true.
        activity.submitting = true;
        activity.stopLoading();

        String resultCode = (String) values.get("code");

        if ("0".equals(resultCode)) {
            FileUtils.showToast(
                    activity.context,
                    R.drawable.tips_smile,
                    R.string.register_success);

            // The uid and the encrypted password are stored locally before the sid is saved.
            try {
                new UserDao(activity.appContext).saveUser((String) values.get("uid"),
                        DesCipher.encryptDes(activity.password, AppConstants.value));// 保存本地用户和加密的密码
            } catch (Exception e) {
                // A failure to store the user is only printed; the sid is still saved and
                // navigation still happens.
                e.printStackTrace();
            }
            activity.saveSid((String) values.get("sid"));
            // An already logged-in user simply closes this screen; anyone else goes on through
            // enterMain.
            if (PageExtra.isLogin()) {
                activity.finish();
            } else {
                activity.enterMain();
            }
        } else if ("-1".equals(resultCode)) {
            FileUtils.showToast(
                    activity.context,
                    R.drawable.tips_error,
                    R.string.login_error_auth);

            activity.submitting = false;
        } else if ("-2".equals(resultCode)) {
            FileUtils.showToast(
                    activity.context,
                    R.drawable.tips_error,
                    R.string.register_error_word);

            // Codes other than 0, -1 and -2 show no toast.
            activity.submitting = false;
        }
    }
}
