/*
 * Success callback for the update check on the settings screen; onSuccess ignores all results.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.frame.listener.OnSuccessListener;

class UpdateCheckListener implements OnSuccessListener {
    final NewSettingAct setting;

    UpdateCheckListener(NewSettingAct setting) {
        this.setting = setting;
    }
   
    @Override
    public void onSuccess(String... results) {
    }

}
