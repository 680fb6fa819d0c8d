/*
 * Takes NotificationEvent objects passed in through its single method.
 */
package indi.shinado.piping.bridge;

import indi.shinado.piping.feed.NotificationEvent;

public interface INotification {
    void onNotificationEvent(NotificationEvent event);
}
