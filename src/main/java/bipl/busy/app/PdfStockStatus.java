/*
 * Writes the stock status PDF with iText and holds the static helpers PdfPartyDetails reuses: the
 * financial-year label, the report folder, centred title cells and the open-or-share step.
 * onCreate reads the intent, writes the title table and then the item table to a file named after
 * the company, and hands the file on only when every step finished without an exception.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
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
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the stock status PDF from GlobalConst.PDFJSON (the response StockStatusData showed) into
 * the BUSYAPP folder, then shares it or opens it in a PDF viewer, depending on the "m_pdfShare"
 * extra ("True" shares).
 */
public class PdfStockStatus extends Activity {

    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    private static Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.RED);

    // Row quantities use the same fixed pattern as the stock status screen; the total uses the
    // shared CommonFunctions formatter, as the screen's footer does.
    DecimalFormat qtyFormatter = new DecimalFormat("#,##,##,###.000");
    /**
     * Set in onCreate from CommonFunctions.setDecimalFormatter and used only for the total line,
     * so it must be assigned before addStockTable runs.
     */
    DecimalFormat formatter;
    CommonFunctions cf = new CommonFunctions();

    String endDatestr, headingstr, m_pdfShare, lblFy;
    File outputFile;
    Dialog progressdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);

        progressdialog = new Dialog(PdfStockStatus.this);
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

        formatter = cf.setDecimalFormatter();

        lblFy = fyLabel();

        Intent iin = getIntent();
        // Shown as it is in the title; a missing extra prints "null" after "As On Date : ".
        endDatestr = iin.getStringExtra("EndDate");
        headingstr = iin.getStringExtra("heading");
        m_pdfShare = iin.getStringExtra("m_pdfShare");

        // Stays false if any step throws, including a non-numeric D1 or D2 in the JSON, which
        // Double.valueOf rejects with NumberFormatException.
        boolean written = false;
        try {
            File dir = reportFolder(this);
            // "/" is removed from the company name so it cannot add a folder level.
            outputFile = new File(dir, GlobalConst.CompName.replace("/", "") + "_StockStatus.pdf");

            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();
            addTitlePage(document);
            addStockTable(document);
            document.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PdfStockStatus.this, "Error:" + e, Toast.LENGTH_LONG).show();
        }

        progressdialog.dismiss();
        if (written) {
            openOrShare(this, outputFile, m_pdfShare);
        }
    }

    /** Company name, financial year, report name, the caller's heading and the as-on date. */
    private void addTitlePage(Document document) throws DocumentException {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(10f);
        table.addCell(titleCell(GlobalConst.CompName, catFont));
        table.addCell(titleCell(lblFy, subFont));
        table.addCell(titleCell("Stock Status", subFont));
        // Null or whitespace-only headings are left out, so the title block has four or five rows.
        if (headingstr != null && !headingstr.trim().equals("")) {
            table.addCell(titleCell(headingstr, subFont));
        }
        table.addCell(titleCell("As On Date : " + endDatestr, subFont));
        document.add(table);
    }

    /**
     * One row per JSON row: C1 item, and the main (C2, D1) or alternate (C3, D2) unit and quantity,
     * whichever unit is not empty, as StockStatusData picks them. The total adds the same
     * quantities the screen's footer adds.
     */
    private void addStockTable(Document document) throws DocumentException {
        // A missing PDFJSON, unparsable JSON or a response without a "JSON" array all leave rows
        // null; with no rows no item table is added and the PDF holds only the title.
        JSONArray rows = null;
        if (GlobalConst.PDFJSON != null) {
            try {
                rows = new JSONObject(GlobalConst.PDFJSON).optJSONArray("JSON");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (rows == null || rows.length() == 0) {
            return;
        }

        PdfPTable body = new PdfPTable(new float[]{5f, 2f, 1.5f});
        body.setWidthPercentage(100);
        body.setSpacingBefore(10f);
        body.setSpacingAfter(10f);
        body.addCell(headerCell("Item Name", Element.ALIGN_LEFT));
        body.addCell(headerCell("Qty.", Element.ALIGN_RIGHT));
        body.addCell(headerCell("Unit", Element.ALIGN_LEFT));
        // The first row is the header, and iText repeats it at the top of every page the table
        // spans.
        body.setHeaderRows(1);

        double total = 0.0;
        boolean hasTotal = false;
        for (int i = 0; i < rows.length(); i++) {
            // In demo mode the screen shows only the first 5 rows; the PDF holds the same.
            if (GlobalConst.BdepMode.equalsIgnoreCase("1") && i == 5) {
                break;
            }
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            String itemName = row.optString("C1", "").trim();
            String mainUnit = row.optString("C2", "").trim();
            String altUnit = row.optString("C3", "").trim();
            // A row with neither unit keeps both cells empty and adds nothing to the total.
            String qty = "";
            String unit = "";
            // Each non-empty unit adds its quantity to the total; when both units are present the
            // alternate block runs second, so its quantity and unit are the ones the row shows.
            if (!mainUnit.equals("")) {
                // optString falls back to "0" when D1 is absent, so a missing quantity counts as
                // zero rather than failing.
                double value = Double.valueOf(row.optString("D1", "0").trim());
                total = total + value;
                hasTotal = true;
                // DecimalFormat groups by the last interval in the pattern, three digits, so
                // 1234567.5 prints as "1,234,567.500", always with three decimals.
                qty = qtyFormatter.format(value);
                unit = mainUnit;
            }
            if (!altUnit.equals("")) {
                double value = Double.valueOf(row.optString("D2", "0").trim());
                total = total + value;
                hasTotal = true;
                qty = qtyFormatter.format(value);
                unit = altUnit;
            }

            PdfPCell nameCell = new PdfPCell(new Paragraph(itemName, smallFont));
            nameCell.setPadding(5f);
            body.addCell(nameCell);
            // Negative stock is shown in red, as on the screen.
            PdfPCell qtyCell = new PdfPCell(new Paragraph(qty, qty.contains("-") ? redFont : smallFont));
            qtyCell.setPadding(5f);
            qtyCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            body.addCell(qtyCell);
            PdfPCell unitCell = new PdfPCell(new Paragraph(unit, smallFont));
            unitCell.setPadding(5f);
            body.addCell(unitCell);
        }
        document.add(body);

        // False when no row had a unit; then no total line is drawn even though the table was.
        if (hasTotal) {
            PdfPTable totalTable = new PdfPTable(1);
            totalTable.setWidthPercentage(100);
            PdfPCell totalCell = new PdfPCell(new Paragraph("Total : " + formatter.format(total), subFont));
            totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalCell.setBorder(Rectangle.NO_BORDER);
            totalCell.setPaddingBottom(8);
            totalTable.addCell(totalCell);
            document.add(totalTable);
        }
    }

    /** Characters 6 to 9 of CurFY/EndFY (dd-MM-yyyy) are the year: "( 2023-24 )" or "2024". */
    static String fyLabel() {
        // Both strings need at least 10 characters, or substring throws
        // StringIndexOutOfBoundsException.
        String fyFrom = GlobalConst.CurFY.substring(6, 10);
        String fyTo = GlobalConst.EndFY.substring(6, 10);
        // substring(2, 4) keeps the last two digits of the end year, for the short form after the
        // dash.
        return fyFrom.equals(fyTo) ? fyTo : "( " + fyFrom + "-" + fyTo.substring(2, 4) + " )";
    }

    /** The BUSYAPP folder the report PDFs are written to, made when missing. */
    static File reportFolder(Activity activity) {
        String path;
        // From Android 10 (API 29) the app-specific external Downloads folder is used, which needs
        // no storage permission; older versions write under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator) + "";
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + "BUSYAPP" + File.separator;
        }
        File dir = new File(path);
        // A folder that cannot be made shows up as an exception when the output stream is opened,
        // which the caller's catch reports.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Shared with PdfPartyDetails: a borderless, centred cell with 8 points of space below.
     */
    static PdfPCell titleCell(String text, Font font) {
        PdfPCell cell = new PdfPCell(new Paragraph(text, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(8);
        return cell;
    }

    /**
     * Header cells use the 14-point bold font on light grey, with the alignment chosen per column
     * so the quantity header lines up right.
     */
    private PdfPCell headerCell(String text, int align) {
        PdfPCell cell = new PdfPCell(new Paragraph(text, subFont));
        cell.setHorizontalAlignment(align);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cell.setPaddingBottom(8);
        return cell;
    }

    /** "True" (any case) sends the finished file; anything else opens it for viewing. */
    static void openOrShare(Activity activity, File outputFile, String m_pdfShare) {
        try {
            // getUriForFile maps the file to a content URI under the given authority; it throws
            // IllegalArgumentException when the file lies outside the paths that provider is
            // configured for, and that lands in the catch.
            Uri uri = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
            Intent intent;
            if ("True".equalsIgnoreCase(m_pdfShare)) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
            }
            // Lets the receiving app read the content URI without storage permissions of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // The PDF screen closes only once the hand-off has started; if no app can handle the
            // intent, startActivity throws, the toast shows and the screen stays.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Error:" + e, Toast.LENGTH_LONG).show();
        }
    }
}
