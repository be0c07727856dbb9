/*
 * Checks the notification jobs that reach the service stub as well as the phone: deleting chosen
 * messages, deleting all messages of chosen senders or of everyone, and switching notifications
 * off and on. Each test starts from one profile holding three unread pushes, two from Head Office
 * and one from Sales Team, and opens the list through the bell. It then compares the calls
 * recorded by Stubs with the rows left in _notificationtable, the badge count and the list rows
 * shown. The tests poll with waitUntil before asserting on these results.
 */
package bipl.busy.app;

import static bipl.busy.app.NotificationSteps.SEP;
import static bipl.busy.app.NotificationSteps.badge;
import static bipl.busy.app.NotificationSteps.push;
import static bipl.busy.app.NotificationSteps.query;
import static bipl.busy.app.NotificationSteps.row;
import static bipl.busy.app.NotificationSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import stubs.Stubs;

/** Jobs: delete selected messages (SC 5) and all of a sender (SC 9); enable and disable notifications (SC 7). */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Main screen of the profile created before each test; the tests open the notification list
     * from its bell.
     */
    BusyMainActivity main;

    @Before
    public void profileAndPushes() throws Exception {
        AppDriver.stubs();
        main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // Three unread pushes give a badge of 3 before any test acts.
        push("0:21", "Head Office" + SEP + "Reports", "Ledger for March is ready");
        push("0:22", "Head Office" + SEP + "Reports", "Stock report follows");
        push("0:23", "Sales Team" + SEP + "Orders", "Order 12 confirmed");
    }

    @Test
    public void selectedMessagesAreDeletedAtTheServiceAndOnThePhone() throws Exception {
        MainActivity opened = NotificationSteps.bell(main);
        // Tapping a sender's card opens that sender's messages, whose title view reads the message
        // text. The long press that follows selects one of them.
        AppDriver.click(row(opened, R.id.title, "Head Office").findViewById(R.id.card));
        row(opened, R.id.title, "Stock report follows").findViewById(R.id.card).performLongClick();
        AppDriver.click(opened.findViewById(R.id.clearalltext));

        // Polls until message 0:22 is gone from the table before checking anything else.
        AppDriver.waitUntil("SC 5", () -> query("SELECT * FROM _notificationtable WHERE _messageid = '0:22'").isEmpty());
        assertEquals(Set.of("0:22"), Stubs.deletedMessages());
        assertEquals(List.of(List.of("0:21"), List.of("0:23")),
                query("SELECT _messageid FROM _notificationtable ORDER BY _messageid"));
        // Three unread messages minus the one unread message deleted leaves a count of 2.
        assertEquals("2", badge());
        // The list still shows Head Office's messages, and only 0:21 is left among them.
        assertEquals(1, rows(opened).size());
    }

    @Test
    public void allOfTheSelectedSendersAreDeletedAtTheServiceAndOnThePhone() throws Exception {
        push("0:24", "Accounts" + SEP + "Dues", "Dues for April");
        MainActivity opened = NotificationSteps.bell(main);
        // In the senders' list, a long press selects a sender and a later tap adds another sender
        // to the selection.
        row(opened, R.id.title, "Head Office").findViewById(R.id.card).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the list refreshes every 2 s meanwhile
        AppDriver.click(row(opened, R.id.title, "Sales Team").findViewById(R.id.card));
        AppDriver.click(opened.findViewById(R.id.clearalltext));
        // With senders selected, the confirmation speaks of the selected notifications rather than
        // all of them.
        assertEquals("Are you sure you want to delete all the selected notifications ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.txtdelete)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        AppDriver.waitUntil("the rows to go", () -> rows(opened).size() == 1);
        // no mobile number registered: the app sends an empty Mobile; one SC 9 a sender, the last picked first
        assertEquals(List.of("/Sales Team", "/Head Office"), Stubs.clearedSenders());
        // Accounts was never selected, so its message alone stays, both in the table and in the
        // list.
        assertEquals(List.of(List.of("Accounts")), query("SELECT _notititle FROM _notificationtable"));
        assertEquals("Accounts", AppDriver.text(rows(opened).get(0), R.id.title));
    }

    @Test
    public void deletingAMessageReadBeforeKeepsTheBadge() throws Exception {
        MainActivity opened = NotificationSteps.bell(main);
        // Opening the message "Stock report follows" marks it read, which drops the count from 3
        // to 2.
        AppDriver.click(row(opened, R.id.title, "Head Office").findViewById(R.id.card));
        AppDriver.click(row(opened, R.id.title, "Stock report follows").findViewById(R.id.card));
        assertEquals("2", badge());
        row(opened, R.id.title, "Stock report follows").findViewById(R.id.card).performLongClick();
        AppDriver.click(opened.findViewById(R.id.clearalltext));

        // Deleting a message that was already read does not lower the count again.
        AppDriver.waitUntil("SC 5", () -> query("SELECT * FROM _notificationtable WHERE _messageid = '0:22'").isEmpty());
        // the two messages left are still unread
        assertEquals("2", badge());
    }

    @Test
    public void allNotificationsAreDeletedAtTheServiceAndOnThePhone() throws Exception {
        MainActivity opened = NotificationSteps.bell(main);
        // With nothing selected, the same button clears everything, after a confirmation worded
        // for all notifications.
        AppDriver.click(opened.findViewById(R.id.clearalltext));
        assertEquals("Are you sure you want to delete all notifications ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.txtdelete)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        AppDriver.waitUntil("SC 9", () -> badge().isEmpty());
        assertEquals(List.of("/*"), Stubs.clearedSenders());
        assertEquals(List.of(), query("SELECT * FROM _notificationtable"));
        assertEquals(0, rows(opened).size());
    }

    @Test
    public void notificationsAreDisabledAndEnabledAtTheServiceAndOnThePhone() throws Exception {
        // the row the (unreachable) mobile number registration of MainActivity writes
        DBhelper db = new DBhelper(RuntimeEnvironment.getApplication()).openToWrite();
        // Stores the number 9876543210, a token and the value true. The stub's setting for this
        // number is what the assertions below read.
        db.insert_Notificationvalue_into_database("9876543210", "fcm-token-1", "true");
        db.close();
        MainActivity opened = NotificationSteps.bell(main);
        View on = opened.findViewById(R.id.enablenotifications), off = opened.findViewById(R.id.disablenotifications);
        // With the stored value true, the enable view is the one shown, and tapping it offers to
        // turn notifications off.
        assertEquals(View.VISIBLE, on.getVisibility());

        AppDriver.click(on);
        assertEquals("You have choosen to temporarily De-Activate Notification Service ? Do you wish to continue.",
                ((TextView) AppDriver.dialog().findViewById(R.id.txtsubheading)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        // Answering yes sends "False" to the service for the stored number, stores "false" locally
        // and swaps which view is shown.
        AppDriver.waitUntil("SC 7 off", () -> off.getVisibility() == View.VISIBLE);
        assertEquals("False", Stubs.notificationSetting("9876543210"));
        assertEquals(List.of(List.of("false")), query("SELECT _notificationval FROM _notification_table"));
        assertEquals(View.GONE, on.getVisibility());

        // The reverse path sends "True" and stores "true" again.
        AppDriver.click(off);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        AppDriver.waitUntil("SC 7 on", () -> on.getVisibility() == View.VISIBLE);
        assertEquals("True", Stubs.notificationSetting("9876543210"));
        assertEquals(List.of(List.of("true")), query("SELECT _notificationval FROM _notification_table"));
    }
}
