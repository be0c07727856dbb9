/*
 * Drives a push through the app's Firebase messaging service and follows it to each place the test
 * checks: the stored row, the badge count kept in preferences, the bell on the main screen, the
 * posted system notification and the list its tap opens. The second test checks how a push without
 * separators is split. It also checks that an intent lacking the notification payload adds no row,
 * no badge count and no notification.
 */
package bipl.busy.app;

import static bipl.busy.app.NotificationSteps.SEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job: receive a push (Firebase delivers it): stored, badge count up and shown on the main screen's bell, system
 * notification, its tap opens the list though another screen was opened meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiveTest {

    @Test
    public void pushIsStoredCountedNotifiedAndItsTapOpensTheList() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // A fresh profile has no badge count, so the bell reads empty before any push.
        assertEquals("", AppDriver.text(main, R.id.badge));

        // Title and body each carry a second part after SEP: the sender's channel and a link.
        NotificationSteps.push("0:1001", "Head Office" + SEP + "Reports", "Ledger for March is ready" + SEP
                + "https://s3-ap-south-1.amazonaws.com/reports/Ledger.pdf");

        List<List<String>> rows = NotificationSteps.query("SELECT _notititle, _messageid, _status, _notimessagehead,"
                + " _notimessage FROM _notificationtable");
        // The sender goes to _notititle and the body's two parts go to _notimessagehead and
        // _notimessage. A _status of "false" marks the message as unread.
        assertEquals(List.of(List.of("Head Office", "0:1001", "false", "Ledger for March is ready",
                "https://s3-ap-south-1.amazonaws.com/reports/Ledger.pdf")), rows);
        assertEquals("1", NotificationSteps.badge());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Only the sender and the message text reach the system notification, not the channel or
        // the link.
        assertEquals("Head Office", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Ledger for March is ready", shadowOf(posted.get(0)).getContentText().toString());

        // A newly started main screen reads the count kept in preferences, so its bell shows the
        // push received while no screen was open.
        main = (BusyMainActivity) AppDriver.start();
        assertEquals("1", AppDriver.text(main, R.id.badge));
        // Another screen is opened first, to check that the notification's tap still reaches the
        // list and not the screen opened last.
        AppDriver.click(main.findViewById(R.id.Support_button));
        AppDriver.next(main);

        posted.get(0).contentIntent.send();
        MainActivity opened = AppDriver.next(main);
        assertTrue(NotificationSteps.shown(opened) instanceof NotificationList);
        List<View> list = NotificationSteps.rows(opened);
        assertEquals(1, list.size());
        assertEquals("Head Office", AppDriver.text(list.get(0), R.id.title));
        assertEquals("Ledger for March is ready", AppDriver.text(list.get(0), R.id.body));
        // txtunread shows the sender's unread count, which is one here.
        assertEquals("1", AppDriver.text(list.get(0), R.id.txtunread));
        AppDriver.screenshot(opened, "notification-list");
    }

    @Test
    public void pushWithoutSeparatorsHasNoLinkAndADataOnlyPushIsNotKept() throws Exception {
        AppDriver.stubs();
        AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // Without SEP, the whole title is the sender and the whole body is the message head. The
        // link column is then stored as an empty string.
        NotificationSteps.push("0:1002", "Head Office", "Plain text");
        assertEquals(List.of(List.of("Head Office", "Plain text", "")), NotificationSteps.query(
                "SELECT _notititle, _notimessagehead, _notimessage FROM _notificationtable"));

        // Plain title and body extras with no gcm.n.e flag, unlike the intent that push() builds.
        Intent dataOnly = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890")
                .putExtra("google.message_id", "0:1003").putExtra("title", "Head Office").putExtra("body", "Data");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(dataOnly);
        // The data-only intent adds no row, leaves the badge at one and posts no second
        // notification.
        assertEquals(1, NotificationSteps.query("SELECT * FROM _notificationtable").size());
        assertEquals("1", NotificationSteps.badge());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
