/*
 * Handles the app's own SHOW_NOTIFICATION broadcast, whose action is the package name followed by
 * .push.SHOW_NOTIFICATION. It stores the message text from the NOTIFICATION_MESSAGE extra through
 * PushMessageStore. It then posts a system notification whose tap opens PushMessageActivity.
 */
package com.obdera.cnedu.ebook.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.push.db.PushMessageStore;
import com.obdera.cnedu.ebook.push.ui.PushMessageActivity;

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

            // The notification opens the system-message list.
            Intent open = new Intent(context, PushMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from API 26, where every notification must name one, so
            // the push channel is created before posting.
            if (Build.VERSION.SDK_INT >= 26)
                manager.createNotificationChannel(new NotificationChannel("push", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            // A fixed id of 0 means each new message replaces the previous notification rather
            // than stacking, and auto-cancel removes it once tapped. The open intent carries
            // FLAG_ACTIVITY_NEW_TASK because the pending intent starts it from outside any
            // activity.
            manager.notify(0, new NotificationCompat.Builder(context, "push").setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name)).setContentText(notificationMessage).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE)).build());
        }
    }
}
