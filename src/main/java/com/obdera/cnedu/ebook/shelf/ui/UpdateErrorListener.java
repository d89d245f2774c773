/*
 * Error callback for the update check on the settings screen; onError ignores the message.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.frame.listener.OnErrorListener;

class UpdateErrorListener implements OnErrorListener {
    final NewSettingAct setting;
    UpdateErrorListener(NewSettingAct setting) {
        this.setting = setting;
    }

    @Override
    public void onError(String message) {
    }
}
