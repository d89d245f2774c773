/*
 * Handler for the settings screen that refreshes the unread message count when a matching message
 * arrives.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 推送消息变化时刷新未读数量
 * @ClassName: SettingHandler
 */
class SettingHandler extends Handler {
    final NewSettingAct setting;

    SettingHandler(NewSettingAct setting) {
        this.setting = setting;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only messages whose what equals 12357001 trigger refreshMsgCount; all others are
            // ignored.
            case 12357001:
                setting.refreshMsgCount();
                break;
            default:
                break;
        }
    }
}
