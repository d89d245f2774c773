/* Stand-in for the maker's library class com.obdera.lib.widget.ProgressNotifier (not available here): a small working replacement written from its callers. One status-bar notification with a progress bar. */
package com.obdera.lib.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class ProgressNotifier {

	private static final String CHANNEL_ID = "progress";

	private static final int NOTIFICATION_ID = 1;

	private final Context context;

	private final String title;

	private final int iconRes;

	private final NotificationManager manager;

	private ProgressNotifier(Context context, String title, int iconRes) {
		this.context = context;
		this.title = title;
		this.iconRes = iconRes;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static ProgressNotifier create(Context context, String title, int iconRes) {
		ProgressNotifier notifier = new ProgressNotifier(context, title, iconRes);
		if (Build.VERSION.SDK_INT >= 26) {
			notifier.manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					title, NotificationManager.IMPORTANCE_LOW));
		}
		return notifier;
	}

	/** Shows or replaces the notification with percent (0-100) and text. */
	@SuppressWarnings("deprecation")
	public void update(int percent, String text) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		builder.setSmallIcon(iconRes)
				.setContentTitle(title)
				.setContentText(text)
				.setProgress(100, percent, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public void cancel() {
		manager.cancel(NOTIFICATION_ID);
	}
}
