/*
 * Relays a failed upload request to the owning activity's handler: message 11 when Volley supplies
 * an error object, and message 12 when the error is null.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FaqErrorListener implements Response.ErrorListener {

    final FaqUploader faqUploader;

    FaqErrorListener(FaqUploader paper) {
        faqUploader = paper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error == null) {
            faqUploader.activity.handler.obtainMessage(12).sendToTarget();
        } else {
            // upload fail.
            faqUploader.activity.handler.obtainMessage(11).sendToTarget();
        }
    }
}
