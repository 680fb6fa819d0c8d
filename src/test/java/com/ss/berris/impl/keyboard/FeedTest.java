/*
 * Posts notifications straight to NotificationListener and checks how Home's console shows them as
 * feed lines and what clicks on the feed row do. notify builds a notification whose content intent
 * carries a given action, posts it under a package name and idles 3 s. lastLine reads the last
 * console texts. Feed lines stay hidden until InternalConfigs enables the feed, and the clickable
 * feed style decides what a click opens. Each test must assign t, since tearDown destroys it.
 */
package com.ss.berris.impl.keyboard;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;

import com.ss.arison.R;
import com.ss.berris.home.Terminal;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.feed.NotificationListener;
import indi.shinado.piping.pipes.impl.BuiltInPipesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Posts call the service's callback directly, with no system notification service in between.
     */
    private final NotificationListener listener = Robolectric.setupService(NotificationListener.class);
    private Terminal t;

    @After
    public void tearDown() {
        t.controller.pause().stop().destroy();
    }

    private void notify(String packageName, String title, String text, String action) {
        PendingIntent intent = PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(app, "feed").setContentTitle(title).setContentText(text)
                .setContentIntent(intent).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0));
        Terminal.idle(3000);
    }

    private List<String> lastLine(int items) {
        List<String> console = t.console();
        // The assertions read the third-to-last text as the app's label and the last text as the
        // message line.
        return console.subList(console.size() - items, console.size());
    }

    @Test
    public void feedLineInStyle4OpensTheUrlOfItsText() {
        new InternalConfigs(app, app.getPackageName()).setClickableFeedStyle(4);
        Terminal.install("Mail");
        t = Terminal.start();
        int lines = t.console().size();
        // While the feed is off, a posted notification adds nothing to the console.
        notify("com.example.mail", "Bob", "see https://x.org/y", "open.mail");
        assertEquals(lines, t.console().size());

        new InternalConfigs(app).setFeedEnabled(true);
        notify("com.example.mail", "Bob", "see https://x.org/y", "open.mail");
        assertEquals("Mail", lastLine(3).get(0));
        // In style 4 the line starts with the time, then the title, then the text.
        assertTrue(lastLine(1).get(0).matches("\\[\\d\\d:\\d\\d:\\d\\d] Bob: see https://x.org/y"));
        // In style 4 a click opens a VIEW intent on the URL found in the text, not the
        // notification's own action.
        t.root().findViewById(R.id.feed_root).performClick();
        Intent open = t.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://x.org/y", open.getDataString());
    }

    @Test
    public void whatsAppFeedLineRunsTheContactWithTheNotificationsIntent() {
        // Contacts access and a test contacts provider are set up before Home starts, since the
        // long click below addresses the sender as a contact.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(BuiltInPipesTest.Contacts.class, ContactsContract.AUTHORITY);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityInfo info = pm.addActivityIfNotPresent(whatsapp);
        // Registered by hand because Terminal.install always derives a com.example package from
        // the label and cannot produce this package name.
        info.applicationInfo.nonLocalizedLabel = info.nonLocalizedLabel = "WhatsApp";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(whatsapp, filter);
        new InternalConfigs(app).setFeedEnabled(true);
        t = Terminal.start();
        notify("com.whatsapp", "Alice Smith", "hi", "open.chat");
        assertEquals("WhatsApp", lastLine(3).get(0));
        // For this package the line is the title and the text on two lines, with no time stamp.
        assertEquals("Alice Smith\nhi", lastLine(1).get(0));
        t.root().findViewById(R.id.feed_root).performClick();
        // Here a click fires the notification's own content intent.
        assertEquals("open.chat", t.nextStarted().getAction());
        t.root().findViewById(R.id.feed_root).performLongClick();
        // A long click only fills the input with the sender and the connector; nothing is run.
        assertEquals("@Alice Smith -> ", t.text("inputDisplay").replace("_", ""));
    }
}
