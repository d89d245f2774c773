/*
 * Volley error callback for BookCardValidateActivity: any failure of that request only shows the
 * user_no_shopingbook error tip in the activity's context, and the error itself is not read.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class NoBookErrorListener implements Response.ErrorListener {
    final BookCardValidateActivity activity;

    NoBookErrorListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FileUtils
                .showTip(activity.context, R.drawable.tips_error,
                        R.string.user_no_shopingbook);
    }
}
