/*
 * Background thread that loads the major list into the activity field, then posts message 40 so
 * the handler shows it on the main thread.
 */
package com.obdera.cnedu.ebook.app.ui;

class LeadMajorLoadThread extends Thread {
    final LeadMajorActivity activity;

    LeadMajorLoadThread(LeadMajorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.leadMajorList = activity.leadMajorLoader.load();

        activity.handler.sendEmptyMessage(40);
    }
}
