/*
 * Posted to the UI thread by SearchTask to show the collected results.
 */
package com.obdera.cnedu.ebook.read.ui;

class SearchDoneRunnable implements Runnable {
    final SearchTask task;

    SearchDoneRunnable(SearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showResults();
    }
}
