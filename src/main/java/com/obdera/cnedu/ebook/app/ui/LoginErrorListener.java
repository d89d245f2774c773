/*
 * Volley error callback for the login request: it hides the loading indicator and shows the
 * generic login-error toast, and the user stays on the login screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class LoginErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideLoading();

        FileUtils.showToast(activity.context, R.drawable.tips_error,
                R.string.login_error);
    }
}
