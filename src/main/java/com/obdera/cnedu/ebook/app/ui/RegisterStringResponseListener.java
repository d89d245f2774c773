/*
 * String response listener for registration whose onResponse ignores the body, so a request using
 * it shows nothing when it succeeds.
 */
package com.obdera.cnedu.ebook.app.ui;

class RegisterStringResponseListener implements com.android.volley.Response.Listener<String> {
    final RegisterActivity activity;

    RegisterStringResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
    }
}
