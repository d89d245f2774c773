/*
 * Switches the catalog screen between its catalog tab and its exam tab, based on which tab label
 * was clicked.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class CatalogTabClickListener implements View.OnClickListener {

    final CatalogActivity2 activity;

    CatalogTabClickListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, so one instance can serve both labels; clicks from any other view
        // are ignored.
        switch (view.getId()) {
            case R.id.tv_catalog:
                this.activity.showCatalogTab();
                return;
            case R.id.tv_exam:
                this.activity.showExamTab();
                return;
            default:
                return;
        }
    }
}
