/*
 * Posted by BaseExamXList.finishRefresh to stop the list's refresh indicator once the delay has
 * passed.
 */
package com.obdera.cnedu.ebook.exam.model.view;

class RefreshRunnable implements Runnable {
    final BaseExamXList list;

    RefreshRunnable(BaseExamXList list) {
        this.list = list;
    }

    @Override
    public void run() {
        this.list.stopRefresh();
    }
}
