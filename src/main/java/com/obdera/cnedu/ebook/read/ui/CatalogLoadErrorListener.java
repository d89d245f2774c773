/*
 * Reports a failed catalog request as a toast on the catalog screen; the Volley error details are
 * not used.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.lib.widget.ToastUtil;

class CatalogLoadErrorListener implements Response.ErrorListener {

    final CatalogActivity2 activity;

    CatalogLoadErrorListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showText(this.activity, "获取目录失败");
    }
}
