/*
 * Volley error callback for LeadMajorActivity requests: it hides loading, resets the buttons and
 * shows a data-failure toast.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.R;

class LeadMajorErrorListener implements com.android.volley.Response.ErrorListener {
    final LeadMajorActivity activity;

    LeadMajorErrorListener(LeadMajorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideLoading();
        // Same cleanup as the empty-list branch of LeadMajorListResponseListener, so both failures
        // leave the screen in one state.
        activity.resetButtons();

        com.obdera.cnedu.ebook.app.dialog.FileUtils.showToast(activity.context,
                R.drawable.tips_error, R.string.please_date_fault);
    }
}
