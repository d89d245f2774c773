/*
 * Refreshes CatalogActivity2's catalog when a message with what 0 arrives; every other message is
 * ignored and not passed to the base Handler.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.os.Handler;
import android.os.Message;

class CatalogRefreshHandler extends Handler {
    final CatalogActivity2 activity;

    CatalogRefreshHandler(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.refreshCatalog();
                break;

            default:
                break;
        }
    }

}
