/*
 * Handles catalog-load messages: what 36 shows the catalog, what 37 shows a failure toast, and
 * every message is then passed to the base Handler.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.lib.widget.ToastUtil;

class CatalogMessageHandler extends Handler {
    final CatalogActivity2 activity;

    CatalogMessageHandler(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 36:
                activity.showCatalog();
                break;
            case 37:
                ToastUtil.showToast(activity, "获取目录失败");
                break;
        }
        super.handleMessage(msg);
    }


}
