/*
 * Reloads the fragment's question list; ExamCatalogFragment posts it 500 ms after switching to the
 * collector tab.
 */
package com.obdera.cnedu.ebook.exam.ui;

class CatalogListLoadRunnable implements Runnable {
    final ExamCatalogFragment fragment;

    CatalogListLoadRunnable(ExamCatalogFragment examCatalogFragment) {
        fragment = examCatalogFragment;
    }

    @Override
    public void run() {
        fragment.questionListView.reloadList();
    }
}
