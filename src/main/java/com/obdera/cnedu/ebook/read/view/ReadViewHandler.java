/*
 * Handles messages for a ReadView: 1506 reloads the page, 1517 shows a toast that this is the
 * first page, and 1518 opens the share popup. Other codes do nothing.
 */
package com.obdera.cnedu.ebook.read.view;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

class ReadViewHandler extends Handler {
    final ReadView readView;

    ReadViewHandler(ReadView readView) {
        this.readView = readView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1506) {
            readView.reloadPage();
        } else if (msg.what == 1517) {
            Toast.makeText(readView.getContext(), "已经是第一页", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 1518) {
            // A new popup is built only when none exists or the last one is closed, so repeated
            // 1518 messages do not stack popups.
            if (readView.sharePopup == null || !readView.sharePopup.isShowing()) {
                readView.sharePopup = new SharePopupWindow(readView.getContext());
                readView.sharePopup.showAtLocation(readView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
