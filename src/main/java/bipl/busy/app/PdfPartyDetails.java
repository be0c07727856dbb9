/*
 * Lays out a two-table PDF with iText: a centred title block, then label and value rows built from
 * the intent's string extras, written to a file named after the account. It reuses the static
 * helpers of PdfStockStatus for the financial-year label, the folder, the title cells and the
 * final open-or-share step, so both reports behave alike. All the work runs inside onCreate while
 * a progress dialog the user cannot cancel is up. An exception at any step shows a toast and skips
 * opening the file.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds the party details PDF from the values PartyDetailsData shows (passed as extras) into the
 * BUSYAPP folder, then shares it or opens it in a PDF viewer, depending on the "m_pdfShare" extra
 * ("True" shares).
 */
public class PdfPartyDetails extends Activity {

    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
    private static Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

    String accnamestr, m_pdfShare, lblFy;
    File outputFile;
    Dialog progressdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);

        // The dialog spans the screen's width and has no title or background of its own;
        // setCancelable(false) keeps a back press from dismissing it while the file is written.
        progressdialog = new Dialog(PdfPartyDetails.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        lblFy = PdfStockStatus.fyLabel();

        Intent iin = getIntent();
        accnamestr = extra(iin, "AccountName");
        // Read directly rather than through extra(), so a missing flag stays null and openOrShare
        // then opens the file for viewing.
        m_pdfShare = iin.getStringExtra("m_pdfShare");

        boolean written = false;
        try {
            // An account "A/B Traders" becomes "AB Traders_PartyDetails.pdf"; with no AccountName
            // extra the name is just "_PartyDetails.pdf".
            File dir = PdfStockStatus.reportFolder(this);
            // "/" is removed from the account name so it cannot add a folder level.
            outputFile = new File(dir, accnamestr.replace("/", "") + "_PartyDetails.pdf");

            Document document = new Document();
            // The writer must be attached before open(), and close() finishes the PDF, so written
            // is set only after close() returns without throwing.
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();
            addTitlePage(document);
            addDetails(document, iin);
            document.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PdfPartyDetails.this, "Error:" + e, Toast.LENGTH_LONG).show();
        }

        // Dismissed on both paths; on failure the activity stays open, showing its layout.
        progressdialog.dismiss();
        if (written) {
            PdfStockStatus.openOrShare(this, outputFile, m_pdfShare);
        }
    }

    /** Company name, financial year, report name and the account name. */
    private void addTitlePage(Document document) throws DocumentException {
        // A single-column table lets each title line be a borderless, centred cell.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(10f);
        table.addCell(PdfStockStatus.titleCell(GlobalConst.CompName, catFont));
        table.addCell(PdfStockStatus.titleCell(lblFy, subFont));
        table.addCell(PdfStockStatus.titleCell("Party Details", subFont));
        table.addCell(PdfStockStatus.titleCell(accnamestr, subFont));
        document.add(table);
    }

    /**
     * Label and value rows in the order of the party details screen. The tax number (gst_icon)
     * is shown only when the screen had one; the address lines Add1..Add4 that are not empty
     * share one cell.
     */
    private void addDetails(Document document, Intent iin) throws DocumentException {
        // Relative widths of 2 to 5 give the label column two sevenths of the page width.
        PdfPTable table = new PdfPTable(new float[]{2f, 5f});
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(10f);

        addRow(table, "Contact Person", extra(iin, "Contact"));
        String taxNo = extra(iin, "gst_icon");
        // Only the tax row is conditional; every other row is added even when its value is empty,
        // so those labels always appear, with a blank value.
        if (!taxNo.equals("")) {
            String caption = GlobalConst.TaxTypeCaption;
            if (caption == null || caption.trim().equals("") || caption.contains("null")) {
                caption = "GSTIN";
            }
            addRow(table, caption, taxNo);
        }
        addRow(table, "PAN", extra(iin, "ITPAN"));
        addRow(table, "Telephone", extra(iin, "Telephone"));
        addRow(table, "Mobile", extra(iin, "Mobile"));
        addRow(table, "WhatsApp", extra(iin, "WhatsAppNo"));
        addRow(table, "Email", extra(iin, "EmailId"));

        // Add1 "12 Main Road", Add2 "", Add3 "Pune" and no Add4 give "12 Main Road", a line break,
        // then "Pune": a break goes only between kept lines.
        StringBuilder address = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            String line = extra(iin, "Add" + i);
            if (!line.equals("")) {
                if (address.length() > 0) {
                    address.append("\n");
                }
                address.append(line);
            }
        }
        addRow(table, "Address", address.toString());
        document.add(table);
    }

    private void addRow(PdfPTable table, String label, String value) {
        // Label cells get " :" appended in bold; both cells lose their borders and get 5 points of
        // padding, so the rows read as a plain list.
        PdfPCell labelCell = new PdfPCell(new Paragraph(label + " :", smallBold));
        labelCell.setBorder(Rectangle.NO_BORDER);
        labelCell.setPadding(5f);
        table.addCell(labelCell);
        PdfPCell valueCell = new PdfPCell(new Paragraph(value, smallFont));
        valueCell.setBorder(Rectangle.NO_BORDER);
        valueCell.setPadding(5f);
        table.addCell(valueCell);
    }

    /** The extra trimmed (the screen pads "NA" with spaces), or "" when it was not passed. */
    private static String extra(Intent iin, String name) {
        String value = iin.getStringExtra(name);
        return value == null ? "" : value.trim();
    }
}
