/*
 * Covers what the bell opens: a notification list grouped by sender that toggles to a flat list, a
 * sender's own messages where a tap marks one read, and a screen for messages that carry a PDF
 * link. Each test starts from a fresh profile with three pushed messages, two from one sender and
 * one from another. State is read through what shown reports, the unread badge and the
 * notification table. Whether the PDF file already exists decides whether view downloads it or
 * opens it, and whether share sends a file or the link.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.NotificationSteps.SEP;
import static bipl.busy.app.NotificationSteps.badge;
import static bipl.busy.app.NotificationSteps.push;
import static bipl.busy.app.NotificationSteps.query;
import static bipl.busy.app.NotificationSteps.row;
import static bipl.busy.app.NotificationSteps.rows;
import static bipl.busy.app.NotificationSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Jobs: the bell opens the notification list, grouped by sender and flat; a sender's messages; PDF links; share. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * The link carried by the first message; its last segment, Ledger.pdf, becomes the downloaded
     * file's name.
     */
    static final String LINK = "https://s3-ap-south-1.amazonaws.com/reports/Ledger.pdf";
    BusyMainActivity main;

    @Before
    public void profileAndPushes() throws Exception {
        AppDriver.stubs();
        main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // Sender and subcategory, and body and link, are joined by SEP; the message ids matter
        // because one test queries the table for '0:12'.
        push("0:11", "Head Office" + SEP + "Reports", "Ledger for March is ready" + SEP + LINK);
        push("0:12", "Head Office" + SEP + "Reports", "Stock report follows");
        push("0:13", "Sales Team" + SEP + "Orders", "Order 12 confirmed");
    }

    @Test
    public void bellOpensTheListGroupedBySenderThenFlat() {
        MainActivity opened = NotificationSteps.bell(main);
        assertTrue(shown(opened) instanceof NotificationList);
        assertFalse(opened.isFinishing());
        assertEquals("Notification", opened.getTitle().toString());

        List<View> groups = rows(opened);
        assertEquals(2, groups.size());
        // Unread counts per sender: two messages for the first, one for the second.
        assertEquals("2", text(row(opened, R.id.title, "Head Office"), R.id.txtunread));
        assertEquals("1", text(row(opened, R.id.title, "Sales Team"), R.id.txtunread));
        // no mobile number registered (_notification_table is empty): the list shows notifications as off
        assertEquals(View.VISIBLE, opened.findViewById(R.id.disablenotifications).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.enablenotifications).getVisibility());

        AppDriver.click(opened.findViewById(R.id.groupby));
        // The bodies are collected as a set, so only which bodies appear is checked, not their
        // order; the shown body leaves out the link.
        Set<String> flat = rows(opened).stream().map(r -> text(r, R.id.body)).collect(Collectors.toSet());
        assertEquals(Set.of("Ledger for March is ready", "Stock report follows", "Order 12 confirmed"), flat);
        // The PDF icon appears only on the message whose body carried a link.
        assertEquals(View.VISIBLE, row(opened, R.id.body, "Ledger for March is ready").findViewById(R.id.pdficon)
                .getVisibility());
        assertEquals(View.GONE, row(opened, R.id.body, "Order 12 confirmed").findViewById(R.id.pdficon)
                .getVisibility());
    }

    @Test
    public void senderOpensItsMessagesWhereATapMarksReadAndShareSendsTheText() {
        MainActivity opened = NotificationSteps.bell(main);
        AppDriver.click(row(opened, R.id.title, "Head Office").findViewById(R.id.card));
        assertTrue(shown(opened) instanceof InnerNotificationList);
        assertEquals("Head Office", text(opened.getWindow().getDecorView(), R.id.toolbar_text));
        assertEquals(2, rows(opened).size());
        // The badge counts all unread messages across senders: three before any tap.
        assertEquals("3", badge());

        AppDriver.click(row(opened, R.id.title, "Stock report follows").findViewById(R.id.card));
        // A tap stores the read state in _status and drops the badge from 3 to 2.
        assertEquals(List.of(List.of("true")), query("SELECT _status FROM _notificationtable WHERE _messageid = '0:12'"));
        assertEquals("2", badge());

        AppDriver.click(row(opened, R.id.title, "Stock report follows").findViewById(R.id.txtshare));
        // Share goes through a chooser; the send intent is its EXTRA_INTENT.
        Intent sent = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Stock report follows", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMessageReadBeforeKeepsTheBadgeWhenTappedAgain() {
        MainActivity opened = NotificationSteps.bell(main);
        AppDriver.click(row(opened, R.id.title, "Sales Team").findViewById(R.id.card));
        AppDriver.click(row(opened, R.id.title, "Order 12 confirmed").findViewById(R.id.card));
        // Reading the Sales Team's only message takes the badge from 3 to 2.
        assertEquals("2", badge());

        AppDriver.click(opened.findViewById(R.id.backlayout));
        assertTrue(shown(opened) instanceof NotificationList);
        // With its only message read, the sender's row hides its unread badge.
        assertEquals(View.GONE, row(opened, R.id.title, "Sales Team").findViewById(R.id.badgesview).getVisibility());
        AppDriver.click(row(opened, R.id.title, "Sales Team").findViewById(R.id.card));
        AppDriver.click(row(opened, R.id.title, "Order 12 confirmed").findViewById(R.id.card));
        // A second tap on an already read message must not lower the count again, so it stays 2.
        assertEquals("2", badge());
    }

    @Test
    public void pdfLinkIsDownloadedThenOpenedAndSharedAsAFile() throws Exception {
        MainActivity opened = NotificationSteps.bell(main);
        AppDriver.click(opened.findViewById(R.id.groupby));
        AppDriver.click(row(opened, R.id.body, "Ledger for March is ready").findViewById(R.id.card));
        assertTrue(shown(opened) instanceof ListingPdfActivity);
        assertEquals("Head Office", text(opened.getWindow().getDecorView(), R.id.titletxt));
        assertEquals("Ledger for March is ready", text(opened.getWindow().getDecorView(), R.id.txtmessage));

        AppDriver.click(opened.findViewById(R.id.view));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // The first view enqueues exactly one download of the link, to a file named after it.
        assertEquals(1, shadow.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
        assertEquals(Uri.parse(LINK), request.getUri());
        File file = new File(request.getDestination().getPath());
        assertEquals("Ledger.pdf", file.getName());

        // the download manager (the host) finishes the download
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4\n".getBytes());
        AppDriver.click(opened.findViewById(R.id.view));
        // With the file present, view opens the link itself instead of downloading again, so the
        // request count stays 1.
        Intent view = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LINK), view.getData());
        assertEquals(1, shadow.getRequestCount());

        AppDriver.click(opened.findViewById(R.id.share));
        Intent sent = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        // Once the file is downloaded, share attaches the file's URI as a PDF rather than sending
        // the link.
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPdfNotYetDownloadedIsSharedAsItsLink() {
        MainActivity opened = NotificationSteps.bell(main);
        AppDriver.click(row(opened, R.id.title, "Head Office").findViewById(R.id.card));
        AppDriver.click(row(opened, R.id.title, "Ledger for March is ready").findViewById(R.id.txtshare));
        Intent sent = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Without a downloaded file, share from a sender's list sends the link as plain text.
        assertEquals(LINK, sent.getStringExtra(Intent.EXTRA_TEXT));

        AppDriver.click(opened.findViewById(R.id.backlayout));
        AppDriver.click(opened.findViewById(R.id.groupby));
        AppDriver.click(row(opened, R.id.body, "Ledger for March is ready").findViewById(R.id.card));
        assertTrue(shown(opened) instanceof ListingPdfActivity);
        // The PDF screen's share also falls back to the link, unlike the previous test where the
        // file existed.
        AppDriver.click(opened.findViewById(R.id.share));
        sent = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
