/*
 * Checks the stock status report's PDF from the report screen: the PDF button and the share button
 * each start PdfStockStatus, which must hand the file on through the app's content link, for
 * viewing or for the share sheet. The text read back from that file must match the report line by
 * line. report() takes a company user from a new profile, through the master import and the
 * Reports tile, to a filled report. A second test adds two items and checks that the screen and
 * the PDF both keep only five.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.reports;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.StockPartySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountingServer;

/** The stock status PDF (PdfStockStatus): viewed, and sent through the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class StockStatusPdfTest {

    /**
     * Both the view and the share path must write this one file name in the app's BUSYAPP download
     * folder, and pdfText checks it against the provider's display name.
     */
    private static final String FILE = "Anand Wholesale Co._StockStatus.pdf";

    /** From the start: a company user's stock status report of all items. */
    private static StockStatusData report() throws Exception {
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        StockActivity filters = tile(reports(main), R.id.stockstatuslayout);
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData report = nextStarted(filters);
        // The footer total is taken as the sign that the rows are in, so every check after this
        // sees a filled report.
        AppDriver.waitUntil("the rows", () -> !text(report, R.id.ClBalFooter).isEmpty());
        return report;
    }

    @Test
    public void viewsAndSharesTheStockStatusPdf() throws Exception {
        AppDriver.stubs();
        StockStatusData report = report();
        String expected = "Anand Wholesale Co.\n( 2026-27 )\nStock Status\nAll Items ; All MC's ; Main Unit\n"
                + "As On Date : 31-03-2027\nItem Name Qty. Unit\nBasmati Rice 44.000 Bag\nMustard Oil 15.000 Box\n"
                + "Sona Masoori Rice 12.000 Bag\nSunflower Oil 11.000 Box\nTotal : 82.00\n";

        AppDriver.click(report.findViewById(R.id.btnPDF));
        PdfStockStatus view = nextStarted(report);
        assertEquals(expected, pdfText(view, pdfHandedOn(view, false), FILE));
        // The report stays open after the PDF screen closes, which the share half below needs
        // because it taps the same report's share button.
        assertFalse(report.isFinishing());

        AppDriver.click(report.findViewById(R.id.bbtnShare));
        PdfStockStatus share = nextStarted(report);
        assertEquals(expected, pdfText(share, pdfHandedOn(share, true), FILE));
    }

    @Test
    public void demoModeKeepsScreenAndPdfToFiveItems() throws Exception {
        AppDriver.stubs();
        // Neither new item has a stock voucher, so both show .000. Sorted by name they come second
        // and third, which pushes Sunflower Oil to sixth place, past the five kept.
        AccountingServer.db().createStatement().execute("INSERT INTO Master1 (Code, MasterType, Name, ParentGrp, MainUnit)"
                + " VALUES (405, 6, 'Brown Rice', 301, 501), (406, 6, 'Groundnut Oil', 302, 503)");
        StockStatusData report = report();
        String screen = shown(report);
        // The kept total is 44 + 0 + 0 + 15 + 12 = 71, against 82 when Sunflower Oil's 11 is
        // counted.
        assertTrue(screen.contains("Basmati Rice\n44.000\nBag\nBrown Rice\n.000\nBag\nGroundnut Oil\n.000\nBox\n"
                + "Mustard Oil\n15.000\nBox\nSona Masoori Rice\n12.000\nBag\nTotal : 71.00\n"));
        assertFalse(screen.contains("Sunflower Oil"));

        AppDriver.click(report.findViewById(R.id.btnPDF));
        PdfStockStatus view = nextStarted(report);
        String pdf = pdfText(view, pdfHandedOn(view, false), FILE);
        assertTrue(pdf.contains("Sona Masoori Rice 12.000 Bag\nTotal : 71.00\n"));
        assertFalse(pdf.contains("Sunflower Oil"));
    }
}
