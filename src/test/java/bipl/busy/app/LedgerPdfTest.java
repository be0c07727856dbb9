/*
 * Runs each choice of the ledger's share dialog for one account and checks the intent the app
 * starts. Each choice begins from a fresh ledger and dialog through shareDialog. Export, share and
 * e-mail must all point at one FileProvider file, whose extracted text is compared line by line.
 * WhatsApp and SMS need the test to host the upload service before their message appears, and the
 * link at the message's end must serve the same bytes as the kept PDF.
 */
package bipl.busy.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.Stubs;

/**
 * The ledger's PDF (PdfAccLedger) and its shares, from the ledger's share dialog: Export PDF, Share PDF, E-mail,
 * WhatsApp and SMS with a link to the uploaded PDF, WhatsApp PDF, Call.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerPdfTest {

    private static final String PDF = "Sharma Traders_Ledger.pdf";

    /** Show, then the share dialog of the ledger; the dialog asks for the storage keys (SC 18) as it opens. */
    private static AccountLedgerData shareDialog(AccountLedger form) throws InterruptedException {
        AccountLedgerData ledger = LedgerSteps.show(form, "Sharma Traders");
        GlobalConst.ACCESS_KEY = ""; // statics outlive a test: only this dialog's SC 18 may fill it
        AppDriver.click(ledger.findViewById(R.id.llDropdown));
        // The wait ends only when the dialog's own request has refilled the key cleared above;
        // without that clearing, a value left by an earlier dialog or test would end it at once.
        AppDriver.waitUntil("the storage keys", () -> !GlobalConst.ACCESS_KEY.isEmpty());
        assertEquals("Connect to -> Sharma Traders",
                ((TextView) AppDriver.dialog().findViewById(R.id.txtHeadingLayout)).getText().toString());
        return ledger;
    }

    @Test
    public void exportShareAndEmailTheLedgerPdf() throws Exception {
        AccountLedger form = LedgerSteps.companyLedgerForm();

        AccountLedgerData ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llExportPDF));
        Intent view = LedgerSteps.startedIntent(AppDriver.next(ledger));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Masked so that only the read grant is required, whatever other flags are set; a viewer
        // needs it to open the FileProvider URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(PDF, view.getData().getLastPathSegment());
        // Balances run 16,000 + 15,000 = 31,000, + 21,000 = 52,000, − 10,000 = 42,000, − 15,000 =
        // 27,000 Dr; totals are 36,000 debit and 25,000 credit, and 16,000 + 36,000 − 25,000 =
        // 27,000 closes. The trailing empty string matches the newline pdfText adds after the
        // single page.
        assertEquals(String.join("\n", "Anand Wholesale Co.", "( 2026-27 )", "Account Ledger", "Account Name : Sharma Traders",
                "From 12-08-2026 To 31-03-2027", "Op. Bal. : Rs.16,000.00 Dr",
                "Date", "VchNo Debit Balances", "VchType Particulars Credit",
                "12-08-2026", "S-3", "15,000.00 31,000.00 Dr", "Sale", "Sales",
                "20-10-2026", "S-4", "21,000.00 52,000.00 Dr", "Sale", "Sales",
                "15-11-2026", "R-3", "42,000.00 Dr", "Rcpt", "Cash", "10,000.00",
                "* 10-12-2026 R-4", "27,000.00 Dr", "Rcpt", "HDFC Bank;PDC", "Dated 15-01-2027", "15,000.00",
                "Total Debit :", "36,000.00 Dr", "Total Credit :", "25,000.00 Cr", "Cl. Bal. :", " Rs.27,000.00 Dr", ""),
                LedgerSteps.pdfText(view.getData()));

        ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llSharePDF));
        Intent share = LedgerSteps.startedIntent(AppDriver.next(ledger));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // Share attaches the same URI the export opened, so both reuse one written file.
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llEmail));
        // E-mail goes through a chooser; the send intent inside carries the account's address, a
        // subject with the ledger's period, and the same attachment.
        Intent chooser = LedgerSteps.startedIntent(AppDriver.next(ledger));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"ramesh@sharmatraders.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Account Ledger ( From 12-08-2026 To 31-03-2027 )", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(view.getData(), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void whatsAppAndSmsSendALinkToTheUploadedPdf() throws Exception {
        AccountLedger form = LedgerSteps.companyLedgerForm();
        String message = "Dear Sharma Traders,\nPlease find attached your 'Account Ledger'.\nRegards,\nAnand Wholesale Co.\n";

        AccountLedgerData ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llWhatsapp));
        PdfAccLedger pdf = AppDriver.next(ledger);
        // This must come before waiting for the intent: Robolectric starts no service, so the
        // upload would not run. The service is destroyed once the intent is taken.
        ServiceController<TransferService> upload = LedgerSteps.hostTransferService();
        Uri whatsApp = LedgerSteps.startedIntent(pdf).getData();
        upload.destroy();
        assertEquals("api.whatsapp.com", whatsApp.getHost());
        assertEquals("9811012345", whatsApp.getQueryParameter("phone"));
        String text = whatsApp.getQueryParameter("text");
        assertTrue(text, text.startsWith(message));
        // Everything after the fixed greeting is the link; the Stubs map ties it to a stored
        // object whose name starts with the PDF's base name and an underscore.
        String link = text.substring(message.length());
        assertTrue(Stubs.fileLinks().get(link).startsWith(
                "https://example-sms-files.s3-ap-south-1.amazonaws.com/Sharma Traders_Ledger_"));
        // The link must serve exactly the bytes kept on the device, so the upload carried the
        // written PDF.
        byte[] kept = Files.readAllBytes(LedgerSteps.keptPdf(PDF).toPath());
        try (InputStream served = new URL(link).openStream()) {
            assertArrayEquals(kept, served.readAllBytes());
        }

        ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llSMS));
        pdf = AppDriver.next(ledger);
        upload = LedgerSteps.hostTransferService();
        Intent sms = LedgerSteps.startedIntent(pdf);
        upload.destroy();
        assertEquals(Uri.parse("sms:9811012345"), sms.getData());
        String smsText = sms.getStringExtra("sms_body");
        assertTrue(smsText, smsText.startsWith(message));
        // The same check for SMS: the body after the greeting must fetch the kept PDF's bytes.
        try (InputStream served = new URL(smsText.substring(message.length())).openStream()) {
            assertArrayEquals(Files.readAllBytes(LedgerSteps.keptPdf(PDF).toPath()), served.readAllBytes());
        }

        ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llWhatsappShare));
        Intent whatsAppPdf = LedgerSteps.startedIntent(AppDriver.next(ledger));
        assertEquals(Intent.ACTION_SEND, whatsAppPdf.getAction());
        assertEquals("com.whatsapp", whatsAppPdf.getPackage());
        assertEquals("9811012345@s.whatsapp.net", whatsAppPdf.getStringExtra("jid"));
        assertEquals(PDF, ((Uri) whatsAppPdf.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        ledger = shareDialog(form);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.lltxtCall));
        // Call starts the dialler from the ledger itself, with no PDF screen in between.
        Intent call = LedgerSteps.startedIntent(ledger);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:9811012345"), call.getData());
    }
}
