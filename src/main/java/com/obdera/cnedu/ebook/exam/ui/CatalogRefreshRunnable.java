/*
 * Hides the fragment's loading footer; ExamCatalogFragment.onLoadEnd posts it with a 500 ms delay.
 */
package com.obdera.cnedu.ebook.exam.ui;

class CatalogRefreshRunnable implements Runnable {
    final ExamCatalogFragment fragment;

    CatalogRefreshRunnable(ExamCatalogFragment examCatalogFragment) {
        fragment = examCatalogFragment;
    }

    @Override
    public void run() {
        fragment.footerView.hideLoading();
    }
}
