/*
 * Volley success callback for login that branches on the server's "code" string. Code 0 records
 * the session in PageExtra and AppSettings, broadcasts the logged-in state through
 * JPushStatusHelper, enters the main screen and starts a book sync; codes -1, -4, -5 and -12 hide
 * loading and show the matching error toast.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.ContentValues;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;

class LoginResponseListener implements com.android.volley.Response.Listener<ContentValues> {
    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ContentValues values) {
        // A missing code falls through to the final branch.
        String resultCode = (String) values.get("code");

        // Any code not listed below only hides the loading indicator.
        if ("0".equals(resultCode)) {
            FileUtils
                    .showToast(activity.context, R.drawable.tips_smile,
                            R.string.login_success);

            PageExtra.setUid((String) values.get("uid"));
            // The account is the one the user typed into the activity, not a value from the
            // response.
            PageExtra.setAccount(activity.account);
            PageExtra.setSid((String) values.get("sid"));
            PageExtra.setLogin(true);
            // Reads back the uid set two lines above, so setUid must stay before this call.
            AppSettings.getInstance().saveUid(PageExtra.getUid());
            // The image URL is stored under the uid from the response, the same value just saved
            // as the user id.
            AppSettings.getInstance().saveImageUrl(
                    (String) values.get("uid"), (String) values.get("imgurl"));

            JPushStatusHelper.broadcastLoginState(activity.appContext, true);

            // enterMain runs before syncBooks, and this branch never calls hideLoading itself.
            activity.enterMain();
            activity.syncBooks();
        } else if ("-4".equals(resultCode)) {
            activity.hideLoading();

            FileUtils
                    .showToast(activity.context, R.drawable.tips_error,
                            R.string.login_error_auth);
        } else if ("-1".equals(resultCode)) {
            // Same toast as -4: both codes are reported as an authentication error.
            activity.hideLoading();

            FileUtils
                    .showToast(activity.context, R.drawable.tips_error,
                            R.string.login_error_auth);
        } else if ("-5".equals(resultCode)) {
            activity.hideLoading();

            FileUtils.showToast(activity.context, R.drawable.tips_error,
                    R.string.login_error_nouser);
        } else if ("-12".equals(resultCode)) {
            // A distinct toast for this code, about login from another device.
            activity.hideLoading();

            FileUtils.showToast(activity.context, R.drawable.tips_error,
                    R.string.login_error_third_device);
        } else {
            activity.hideLoading();
        }
    }
}
