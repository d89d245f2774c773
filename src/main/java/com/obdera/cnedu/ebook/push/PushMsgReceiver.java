package com.obdera.cnedu.ebook.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.cnedu.ebook.push.db.PushMessageStore;

public class PushMsgReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        String pkgName = context.getPackageName();
        String action = intent.getAction();
        if (action.equals(pkgName+".push.SHOW_NOTIFICATION")) {
            final String KEY_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
            String notificationMessage = intent.getStringExtra(KEY_NOTIFICATION_MESSAGE);

            PushMessageStore msgStore = new PushMessageStore(context);
            msgStore.saveMessage(notificationMessage);
        }
    }
}
