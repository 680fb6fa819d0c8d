/*
 * Forwards other apps' notifications to the default EventBus as NotificationEvents carrying the
 * package, title, text and content intent.
 */
package indi.shinado.piping.feed;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import indi.shinado.piping.config.InternalConfigs;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the notifications of other apps as NotificationEvents while the feed is enabled.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The setting is read for each notification, so turning the feed off takes effect at once;
        // this app's own notifications are skipped.
        if (!new InternalConfigs(this).isFeedEnabled() || getPackageName().equals(sbn.getPackageName())) return;
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // A notification with neither a title nor a text is dropped; if only one is missing, it
        // becomes an empty string.
        if (title == null && text == null) return;
        EventBus.getDefault().post(new NotificationEvent(sbn.getPackageName(),
                title == null ? "" : title.toString(), text == null ? "" : text.toString(), notification.contentIntent));
    }
}
