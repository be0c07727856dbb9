/*
 * Drives the bills reports to their PDF screen and checks what that screen hands on for each Share
 * choice. The choices are a view of the written file, a send, a mail chooser, a WhatsApp file
 * share, and WhatsApp and SMS messages that carry a link to an uploaded copy. form builds a fresh
 * profile with masters and fills in the account. share shows the report, waits for its rows and
 * the storage keys, and picks the choice; for the link choices it runs the upload service itself,
 * then returns the PDF screen's next intent. pdf and uploaded check the file on disk, the bucket
 * object and the served link.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.next;
import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.waitUntil;
import static bipl.busy.app.BillsSteps.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import stubs.Stubs;

/** The PDF of the bills reports (PdfBillsRecPay) and its shares, from the report's Share drop-down. */
@RunWith(RobolectricTestRunner.class)
public class BillsPdfTest {

    /**
     * Each share writes the same file name, so the content URI from the view must be the one
     * carried by the send, mail and WhatsApp intents.
     */
    @Test
    public void receivablePdfViewedSharedMailedAndSentAsWhatsAppFile() throws Exception {
        Activity form = form(R.id.billreceivablelayout, R.id.BRAccName, "Sharma Traders");

        Intent view = share(form, R.id.btnBillsReceivable, 3, R.id.llExportPDF);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = pdf("Sharma Traders_Bills Receivable.pdf");
        assertEquals("content://bipl.busy.app.provider/downloads/Sharma%20Traders_Bills%20Receivable.pdf",
                view.getDataString());
        // Reads page 1 of the written PDF with iText; the text is checked by fragments because the
        // extractor joins cells with newlines in its own order.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The totals fragment holds the referenced and pending sums: 36,000 + 15,000 + 21,000 =
        // 72,000 and 16,000 + 5,000 + 21,000 = 42,000.
        for (String shown : new String[]{"Anand Wholesale Co.", "( 2026-27 )", "Bills Receivable",
                "Account Name : Sharma Traders", "Bills Status As On : 12-12-2026",
                "S-1\nSale\n36,000.00 16,000.00\n14-06-2026\n15-05-2026",
                "S-4\nSale\n21,000.00 21,000.00\n19-11-2026\n20-10-2026", "72,000.00 42,000.00"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }

        Intent send = share(form, R.id.btnBillsReceivable, 3, R.id.llSharePDF);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Mail goes through a chooser; the mail intent itself is the chooser's EXTRA_INTENT, with
        // one recipient, the status subject, the greeting and the same PDF stream.
        Intent chooser = share(form, R.id.btnBillsReceivable, 3, R.id.llEmail);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ramesh@sharmatraders.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bills Receivable(Status As On : 12-12-2026)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear 'Sharma Traders', "));
        assertEquals(view.getData(), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent whatsApp = share(form, R.id.btnBillsReceivable, 3, R.id.llWhatsappShare);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The jid extra addresses the chat by the account's number, so the file is aimed at that
        // contact.
        assertEquals("9811012345@s.whatsapp.net", whatsApp.getStringExtra("jid"));
        assertEquals(view.getData(), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The WhatsApp file share is also typed as a PDF and opens its text with the same greeting the
     * mail uses.
     */
    @Test
    public void whatsAppPdfFileGoesAsAPdfWithTheGreeting() throws Exception {
        Activity form = form(R.id.billreceivablelayout, R.id.BRAccName, "Sharma Traders");
        Intent whatsApp = share(form, R.id.btnBillsReceivable, 3, R.id.llWhatsappShare);
        assertEquals("application/pdf", whatsApp.getType());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear 'Sharma Traders', "));
    }

    @Test
    public void payablePdfSentAsWhatsAppAndSmsLinkAfterItsUpload() throws Exception {
        Activity form = form(R.id.billpayablelayout, R.id.BPAccName, "Kapoor Suppliers");
        File pdf = pdf("Kapoor Suppliers_Bills Payable.pdf");

        // The payable report has two rows; this WhatsApp choice is the link variant, so the file
        // is written and uploaded before its intent appears.
        Intent whatsApp = share(form, R.id.btnBillsPayable, 2, R.id.llWhatsapp);
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The file is read only after share returns, by which time the PDF screen has written it
        // and started its intent.
        assertTrue(text, text.contains("Bills Payable\nAccount Name : Kapoor Suppliers") && text.contains("P-2"));
        String link = uploaded(Files.readAllBytes(pdf.toPath()));
        // The message is the greeting, the company line and the uploaded link, passed through
        // Uri.encode into the text query, with the account's phone number as the phone parameter.
        assertEquals("http://api.whatsapp.com/send?phone=9876012345&text=" + Uri.encode("Dear Kapoor Suppliers,\n"
                + "Please find attached details of 'Pending Bills'. Regards, Anand Wholesale Co.\n" + link),
                whatsApp.getDataString());

        Intent sms = share(form, R.id.btnBillsPayable, 2, R.id.llSMS);
        // SMS uploads the file again, so the link is taken from this second upload; uploaded
        // cleared the bucket after the first, which keeps its one-object check valid.
        link = uploaded(Files.readAllBytes(pdf.toPath()));
        assertEquals("sms:9876012345", sms.getDataString());
        assertEquals("Dear Kapoor Suppliers,\nPlease find attached details of 'Pending Bills'. Regards, "
                + "Anand Wholesale Co.\n" + link, sms.getStringExtra("sms_body"));
    }

    /** From the start to the form of the given bills report, with the account filled in. */
    private static Activity form(int tile, int accountField, String account) throws Exception {
        // Each call starts the services the app talks to and builds a new profile with all masters
        // imported before opening the tile.
        AppDriver.stubs();
        MainActivity reports = AppDriver.reports(AppDriver.importAllMasters(
                AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
        Activity form = BillsSteps.form(reports, tile);
        ((TextView) form.findViewById(accountField)).setText(account);
        return form;
    }

    /**
     * Shows the report, opens its Share drop-down and picks a choice; the PDF screen makes the file and hands it on
     * (for the links after its upload, the host's part: running the AWS TransferService the upload starts).
     * Returns what the PDF screen started.
     */
    private static Intent share(Activity form, int button, int rows, int choice) throws Exception {
        // The report is the activity the form starts; rows() is awaited so the PDF is made from a
        // loaded list.
        click(form.findViewById(button));
        Activity report = nextStarted(form);
        rows(report, rows);
        click(report.findViewById(R.id.llDropdown));
        // A choice is picked only after GlobalConst.ACCESS_KEY holds a value, that is, once the
        // storage keys are set.
        waitUntil("the storage keys", () -> !GlobalConst.ACCESS_KEY.isEmpty());
        click(dialog().findViewById(choice));
        PdfBillsRecPay pdf = next(report);
        // Only the two link choices start an upload. Robolectric records a started service without
        // running it, so the test builds TransferService from the recorded intent and runs one
        // start command to carry out the upload.
        if (choice == R.id.llWhatsapp || choice == R.id.llSMS) {
            ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
            waitUntil("the upload to start", () -> host.peekNextStartedService() != null);
            Intent start = host.getNextStartedService();
            Robolectric.buildService(TransferService.class, start).create().startCommand(0, 1);
        }
        // The PDF screen does not hand the file on at once, so the test polls until it has started
        // an activity and then takes that intent.
        waitUntil("the PDF screen to hand the file on", () -> shadowOf(pdf).peekNextStartedActivity() != null);
        return shadowOf(pdf).getNextStartedActivity();
    }

    /** The PDF file the app wrote. */
    private static File pdf(String name) {
        // This is the folder under the app's external files dir where the PDF screen writes its
        // file.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download/BUSYAPP/"), name);
    }

    /** The one object in the bucket is the PDF, and the one file link serves it: returns the link. */
    private static String uploaded(byte[] pdf) throws Exception {
        // Exactly one object must be in the bucket; its key must begin with the payable file's
        // base name and its bytes must equal the file on disk.
        assertEquals(1, Stubs.bucketObjects().size());
        Map.Entry<String, byte[]> object = Stubs.bucketObjects().entrySet().iterator().next();
        assertTrue(object.getKey(), object.getKey().startsWith("example-sms-files/Kapoor Suppliers_Bills Payable_"));
        assertArrayEquals(pdf, object.getValue());
        assertEquals(1, Stubs.fileLinks().size());
        String link = Stubs.fileLinks().keySet().iterator().next();
        // Fetching the link must return the same bytes, which ties the link to this upload.
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
        // Clears the bucket and the links so the next upload's one-object and one-link checks
        // start from empty.
        Stubs.reset();
        return link;
    }
}
