/*
 * Receives the Boolean result of a catalog request. On true it hands control back to the
 * activity's onCatalogLoaded; on false it shows the same failure toast as the error listener.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.android.volley.Response;
import com.obdera.lib.widget.ToastUtil;

class CatalogLoadSuccessListener implements Response.Listener<Boolean> {

    final CatalogActivity2 activity;

    CatalogLoadSuccessListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Boolean response) {
        if (response) {
            this.activity.onCatalogLoaded();
        } else {
            ToastUtil.showText(this.activity, "获取目录失败");
        }
    }
}
