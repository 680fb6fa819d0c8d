package indi.shinado.piping.feed;

import android.app.PendingIntent;

/**
 * A notification of an app, posted while the feed is enabled.
 */
public class NotificationEvent {
    public String executable;
    public String title;
    public String content;
    public PendingIntent intent;

    public NotificationEvent(String executable, String title, String content, PendingIntent intent) {
        this.executable = executable;
        this.title = title;
        this.content = content;
        this.intent = intent;
    }
}
