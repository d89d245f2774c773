/*
 * Finishes CatalogActivity2 when its close button is tapped.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

/**
 * 关闭按钮事件类
 */
class CatalogCloseClickListener implements View.OnClickListener {
    final CatalogActivity2 activity;

    CatalogCloseClickListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
