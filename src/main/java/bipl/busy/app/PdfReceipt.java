/*
 * Builds a one-page receipt PDF for the party named in GlobalConst.ReceiptVoucherPartyName and
 * opens it in an external PDF viewer. onCreate cleans up shared GlobalConst strings, creates the
 * output file in a BUSYAPP folder and passes an open iText Document to fetchPartyDetails.
 * fetchPartyDetails reads the party's master record from the local database, works out the
 * tax-number suffixes and calls addTitlePage, which lays out the tables, closes the document,
 * shares the file through a FileProvider and finishes the activity. Data moves between these steps
 * through instance fields and the static GlobalConst values, so fetchPartyDetails must fill the
 * party fields before addTitlePage reads them. showPartyDetails can fill the same party fields
 * from a network service, and addContent with its helpers writes fixed-text chapters.
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.List;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfReceipt extends Activity {
    DBhelper dbHandler;
    CommonFunctions cf;
    String ReceiptVoucherDate;
    SimpleDateFormat sdf;
    SimpleDateFormat sdf1;
    /**
     * Replaced in onCreate by the formatter from CommonFunctions, so this pattern holds only until
     * then.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Initial socket timeout in milliseconds for the Volley request in showPartyDetails.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;
    String startdatestr;
    String accnamestr;
    Integer count = 0;
    Double TotalQty = 0.0;
    Double TotalAmt = 0.0;
    //SharedPreferences
    SharedPreferences sharedPreferences;
    /**
     * Full-width, untitled, non-cancelable dialog that is shown and dismissed inside onCreate
     * around the PDF work.
     */
    Dialog progressdialog;
    /**
     * Request code checked in onActivityResult when the user comes back from the app settings
     * screen.
     */
    private static final int REQUEST_APP_SETTINGS = 1;

    /**
     * Storage permissions that hasPermissions checks before the PDF is written to external
     * storage.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    File dir;
    String path;
    Context context;
    Activity activity;

    /**
     * Shared iText fonts: subFont and smallBold are used on the receipt, while catFont and subFont
     * also style the chapter headings in addContent.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.COURIER, 16, Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    /**
     * iText border bitmasks assigned in addTitlePage, combining TOP=1, BOTTOM=2, LEFT=4 and
     * RIGHT=8.
     */
    private int Border;
    private int Border1;
    private int Border2;
    private int Border3;
    private int Border4;
    TextView txt1;
    String tmpEntryNo, tmpVchDate, tmpVchNo, tmpParticulars, tmpVchTypeNo, tmpVchType, tmpDebit, tmpCredit, tmpBalance;
    BaseColor baseColorGreen = new BaseColor(0, 128, 0);
    public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, baseColorGreen);
    EnglishNumberToWords englishNumberToWords;
    public Handler hdlr = new Handler();
    String m_pdfShare;

    /**
     * Entry point that does all the work in one pass. It shows the progress dialog, prepares the
     * global strings, opens the PDF file and runs the fetchPartyDetails → addTitlePage chain, and
     * it reports any failure as a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);
        // The application context is used for preferences, the database and toasts, and the
        // activity reference is kept for FileProvider in addTitlePage.
        context = this.getApplicationContext();
        englishNumberToWords = new EnglishNumberToWords();
        activity = PdfReceipt.this;
        sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
        progressdialog = new Dialog(PdfReceipt.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        dbHandler = new DBhelper(context);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        cf = new CommonFunctions();
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
        // Runtime permission check for Android 6.0 and above

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!(hasPermissions(requiredPermissions))) {
                checkPermission();
            }
        }

        // Missing company fields become empty strings, so the concatenations in addTitlePage print
        // nothing instead of the word "null".
        if (GlobalConst.TelNo == null)
            GlobalConst.TelNo = "";
        if (GlobalConst.EmailId == null)
            GlobalConst.EmailId = "";
        if (GlobalConst.GSTIN == null)
            GlobalConst.GSTIN = "";
        if (GlobalConst.PAN == null)
            GlobalConst.PAN = "";
        if (GlobalConst.TIN == null)
            GlobalConst.TIN = "";


        if (GlobalConst.TaxTypeCaption == null)
            GlobalConst.TaxTypeCaption = "";

        // Repeats the removal because removing one "null" can join letters into a new one. For
        // example, "nunullll" becomes "null" after one pass and "" after the second.
        if (GlobalConst.TaxTypeCaption.contains("null")) {
            while (GlobalConst.TaxTypeCaption.contains("null")) {
                GlobalConst.TaxTypeCaption = GlobalConst.TaxTypeCaption.replace("null", "");
            }
        }
        if (GlobalConst.Address.contains("null")) {
            while (GlobalConst.Address.contains("null")) {
                GlobalConst.Address = GlobalConst.Address.replace("null", "");
            }
        }
        // Copied into a field because addTitlePage prints it in the Dated cell.
        ReceiptVoucherDate = GlobalConst.ReceiptVoucherDate;

        try {
            Document document = new Document();

            // From Android Q onward the file goes to the app-specific Downloads/BUSYAPP folder.
            // Older versions use BUSYAPP at the root of shared external storage, which is why the
            // storage permissions are needed there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator));

            } else {
                path = Environment.getExternalStorageDirectory() + java.io.File.separator + "BUSYAPP" + File.separator;

            }
            dir = new File(path);
            // Both branches write the same file, and only this one first creates the missing
            // folder. The name is the party name with "/" removed so it cannot add a path level,
            // so "A/B Traders" gives "AB Traders_Receipt.pdf".
            if (!dir.exists()) {
                dir.mkdirs();
                File file1 = new File(dir, GlobalConst.ReceiptVoucherPartyName.replace("/", "") + "_" + "Receipt" + ".pdf");
                FileOutputStream fOut = new FileOutputStream(file1);
                try {
                    // The writer must be attached and the document opened before
                    // fetchPartyDetails, because addTitlePage adds content to it and closes it.
                    PdfWriter.getInstance(document, fOut);
                    document.open();

                    fetchPartyDetails(document);
                } finally {
                    // Closes the stream even when building the PDF throws, after addTitlePage has
                    // already closed the document and started the viewer.
                    fOut.close();
                }


            } else {
                File file1 = new File(dir, GlobalConst.ReceiptVoucherPartyName.replace("/", "") + "_" + "Receipt" + ".pdf");
                FileOutputStream fOut = new FileOutputStream(file1);
                try {
                    PdfWriter.getInstance(document, fOut);
                    document.open();

                    fetchPartyDetails(document);
                } finally {
                    fOut.close();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
        }
        // Runs on success and failure alike, including after addTitlePage has called finish.
        progressdialog.dismiss();
    }

    /**
     * Full-screen, cancelable dialog explaining why storage access is needed. ALLOW dismisses it,
     * opens this app's system settings page in a new task and finishes the activity, and DENY only
     * finishes, so either choice ends this screen.
     */
    private void checkPermission() {
        final Dialog dialogdeactivate = new Dialog(PdfReceipt.this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);
        TextView headingtext = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        final TextView txtdelete = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        headingtext.setText("Permission Required!");
        headingtext.setTextColor(getResources().getColor(R.color.red));
        txtdelete.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");
        TextView ok = (TextView) dialogdeactivate.findViewById(R.id.ok);
        TextView cancle = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView overlapImage = (ImageView) dialogdeactivate.findViewById(R.id.overlapImage);
        ok.setText("ALLOW");
        cancle.setText("DENY");
        overlapImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();

                // Open app setting activity to set permissions
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Needed because the settings screen is started from the application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
                finish();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }

    /**
     * Returns false at the first permission that is not granted and true if none is missing. Below
     * API 23 it always returns true because permissions are granted at install, and an empty
     * argument list also gives true.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reacts only to results carrying REQUEST_APP_SETTINGS, re-checking the permissions and
     * reporting the outcome in a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Party details for the receipt, filled from the local database by fetchPartyDetails or from
     * the service by showPartyDetails. The empty defaults keep the printed cells free of "null".
     */
    String gst = "", address1 = "", address2 = "", address3 = "", address4 = "", email = "", mob = "", ptin = "", ppan = "", pcountry = "";
    /**
     * Tax-number suffixes such as ":" plus the number, appended after GlobalConst.TaxTypeCaption
     * on the company and party rows.
     */
    String ptaxtypeprint = "", companyTaxTypePrint = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up the party's master record for the current department and financial year, copies its
     * contact and tax fields into the instance fields and then renders the receipt. When there are
     * no rows it only shows a toast and adds nothing to the open document. Any exception becomes a
     * toast, and the cursor and database are always released.
     */
    public void fetchPartyDetails(Document document) throws DocumentException {
        dbHandler.openToRead();
        Cursor c = null;
        try {
            c = dbHandler.fetch_masters_data_from_mastername(GlobalConst.ReceiptVoucherPartyName, "2", GlobalConst.BDEPID, GlobalConst.CurFY);

            int len = c.getCount();
            if (c.getCount() > 0) {
                // With several matching rows, the last one supplies the details.
                if (c.moveToLast()) {
                    gst = c.getString(c.getColumnIndex("_GSTIN"));
                    email = c.getString(c.getColumnIndex("_Email"));
                    mob = c.getString(c.getColumnIndex("_Mobile"));
                    address1 = c.getString(c.getColumnIndex("_Add1"));
                    address2 = c.getString(c.getColumnIndex("_Add2"));
                    address3 = c.getString(c.getColumnIndex("_Add3"));
                    address4 = c.getString(c.getColumnIndex("_Add4"));
                    ppan = c.getString(c.getColumnIndex("_ppan"));
                    ptin = c.getString(c.getColumnIndex("_ptin"));
                    pcountry = c.getString(c.getColumnIndex("_pcountry"));
                    // The three country branches assign the same values, so the result depends
                    // only on TaxType. For example, GST gives ":" + gst, VAT gives ":" + ptin and
                    // any other type gives an empty string.
                    if (GlobalConst.Country.equals("India")) {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            ptaxtypeprint = ":" + gst;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            ptaxtypeprint = ":" + ptin;
                        } else {
                            ptaxtypeprint = "";
                        }
                    } else if (GlobalConst.Country.equals("Nepal")) {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            ptaxtypeprint = ":" + gst;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            ptaxtypeprint = ":" + ptin;
                        } else {
                            ptaxtypeprint = "";
                        }
                    } else {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            ptaxtypeprint = ":" + gst;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            ptaxtypeprint = ":" + ptin;
                        } else {
                            ptaxtypeprint = "";
                        }
                    }
                    // Same selection for the company side, taken from the global GSTIN or TIN
                    // instead of the party record.
                    if (GlobalConst.Country.equals("India")) {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            companyTaxTypePrint = ":" + GlobalConst.GSTIN;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            companyTaxTypePrint = ":" + GlobalConst.TIN;
                        } else {
                            companyTaxTypePrint = "";
                        }
                    } else if (GlobalConst.Country.equals("Nepal")) {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            companyTaxTypePrint = ":" + GlobalConst.GSTIN;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            companyTaxTypePrint = ":" + GlobalConst.TIN;
                        } else {
                            companyTaxTypePrint = "";
                        }
                    } else {
                        if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                            companyTaxTypePrint = ":" + GlobalConst.GSTIN;
                        } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                            companyTaxTypePrint = ":" + GlobalConst.TIN;
                        } else {
                            companyTaxTypePrint = "";
                        }
                    }
                    // Called only after both tax strings are set, because addTitlePage prints
                    // them.
                    addTitlePage(document);
                }
            } else {
                Toast.makeText(context, "Party details not found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
        } finally {
            if (c != null) {
                c.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Lays out the receipt as stacked full-width tables, closes the document and opens the file in
     * a PDF viewer through a content URI, then finishes the activity. It relies on
     * fetchPartyDetails having filled the party and tax fields. Any failure, including a missing
     * viewer or an unparsable amount, becomes a toast.
     */
    public void addTitlePage(Document document) throws DocumentException {
        try {
            // longValue drops the fraction, so an amount of "1250.75" is spelled out as 1250 and
            // the paise do not appear in words.
            String translated = EnglishNumberToWords.
                    convert(Double.valueOf(GlobalConst.ReceiptAmountforWords).longValue());

            Font fonttitle = new Font(Font.FontFamily.TIMES_ROMAN, 17,
                    Font.UNDERLINE | Font.BOLD, BaseColor.BLACK);

            // In iText's bitmask, 12 is LEFT|RIGHT, 13 adds TOP, 14 adds BOTTOM, 6 is BOTTOM|LEFT
            // and 10 is BOTTOM|RIGHT. The tables below use them to draw one continuous outer
            // frame.
            Border = 12;
            Border1 = 13;
            Border2 = 14;
            Border3 = 6;
            Border4 = 10;
            // A single empty cell with only a top border, which draws the top rule of the frame.
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);
            PdfPCell cell2 = new PdfPCell(new Paragraph("", subFont));
            cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell2.setBorder(Rectangle.TOP);
            table.addCell(cell2);
            document.add(table);


            PdfPTable table1 = new PdfPTable(1);
            table1.setWidthPercentage(100f);

            // Caption and suffix are joined directly, so caption "X" with suffix ":Y" prints
            // "X:Y", and an empty suffix leaves only the caption.
            PdfPCell companyTaxType = new PdfPCell(new Paragraph(GlobalConst.TaxTypeCaption + companyTaxTypePrint, subFont));
            companyTaxType.setHorizontalAlignment(Element.ALIGN_LEFT);
            companyTaxType.setBorder(Border);
            companyTaxType.setPaddingBottom(8);

            PdfPCell PAN = new PdfPCell(new Paragraph("ITPAN :" + GlobalConst.PAN, subFont));
            PAN.setHorizontalAlignment(Element.ALIGN_LEFT);
            PAN.setBorder(Border);
            PAN.setPaddingBottom(8);

            PdfPCell cell11 = new PdfPCell(new Paragraph("RECEIPT", fonttitle));
            cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell11.setBorder(Border);
            cell11.setPaddingBottom(8);

            PdfPCell Compname = new PdfPCell(new Paragraph(GlobalConst.CompName, subFont));
            Compname.setHorizontalAlignment(Element.ALIGN_CENTER);
            Compname.setBorder(Border);
            Compname.setPaddingBottom(8);

            PdfPCell Compadd = new PdfPCell(new Paragraph(GlobalConst.Address, subFont));
            Compadd.setHorizontalAlignment(Element.ALIGN_CENTER);
            Compadd.setBorder(Border);
            Compadd.setPaddingBottom(8);

            table1.addCell(companyTaxType);
            // The company PAN row is added only for Nepal. The cells here use side borders only,
            // so this block joins the rule above without lines between rows.
            if (GlobalConst.Country.equals("Nepal")) {
                table1.addCell(PAN);
            }
            table1.addCell(cell11);
            table1.addCell(Compname);
            table1.addCell(Compadd);
            document.add(table1);


            // Two columns fill row by row: receipt number | date, party | tax number, address |
            // PAN or a blank, then mode | blank. Exactly eight cells are added, so adding or
            // removing one shifts every later pairing.
            PdfPTable table2 = new PdfPTable(2);
            table2.setWidthPercentage(100f);

            PdfPCell cell3 = new PdfPCell(new Paragraph("Receipt No. : Temporary Receipt", smallBold));
            cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell3.setBorder(Border1);
            cell3.setPadding(8);


            PdfPCell cell4 = new PdfPCell(new Paragraph("Dated : " + ReceiptVoucherDate, smallBold));
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setBorder(Border1);
            cell4.setPadding(8);

            PdfPCell cell5 = new PdfPCell(new Paragraph("Party : " + GlobalConst.ReceiptVoucherPartyName, smallBold));
            cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell5.setBorder(Border1);
            cell5.setPadding(8);

            PdfPCell cell6 = new PdfPCell(new Paragraph(GlobalConst.TaxTypeCaption + ptaxtypeprint, smallBold));
            cell6.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell6.setBorder(Border1);
            cell6.setPadding(8);

            // Parts are joined with commas even when empty, so a party with no address prints
            // "Address : ,,,".
            PdfPCell cell7 = new PdfPCell(new Paragraph("Address : " + address1 + "," + address2 + "," + address3 + "," + address4, smallBold));
            cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell7.setBorder(Border);
            cell7.setPadding(8);

            PdfPCell cell8 = new PdfPCell(new Paragraph("IT PAN : " + ppan, smallBold));
            cell8.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell8.setBorder(Border);
            cell8.setPadding(8);

            PdfPCell cell9 = new PdfPCell(new Paragraph("", smallBold));
            cell9.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell9.setBorder(Border);
            cell9.setPadding(5);

            PdfPCell cell10 = new PdfPCell(new Paragraph("Mode  : " + GlobalConst.ReceiptMode, smallBold));
            cell10.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell10.setBorder(Border);
            cell10.setPadding(8);
            PdfPCell cell101 = new PdfPCell(new Paragraph("", smallBold));
            cell101.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell101.setBorder(Border);
            cell101.setPadding(8);

            table2.addCell(cell3);
            table2.addCell(cell4);
            table2.addCell(cell5);
            table2.addCell(cell6);
            table2.addCell(cell7);
            // The else branch adds a blank cell so the row still has two cells when the party PAN
            // is not printed.
            if (GlobalConst.Country.equals("Nepal")) {
                table2.addCell(cell8);
            } else {
                table2.addCell(cell9);
            }
            table2.addCell(cell10);
            table2.addCell(cell101);
            document.add(table2);


            PdfPTable table3 = new PdfPTable(1);
            table3.setWidthPercentage(100f);

            // Uses the default box border, which closes the header block and frames the narration.
            PdfPCell cell23 = new PdfPCell(new Paragraph(GlobalConst.ReceiptVoucherNarration, smallBold));
            cell23.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell23.setPadding(8);
            table3.addCell(cell23);
            document.add(table3);

            // Four rows: blank | "for" company name, amount | blank, amount in words | blank, then
            // blank | signatory. Left cells carry only LEFT and right cells only RIGHT, and the
            // last row adds BOTTOM so the frame is closed.
            PdfPTable table4 = new PdfPTable(2);
            table4.setWidthPercentage(100f);

            PdfPCell cell28 = new PdfPCell(new Paragraph("", smallBold));
            cell28.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell28.setBorder(Rectangle.LEFT);
            cell28.setPadding(8);

            PdfPCell cell29 = new PdfPCell(new Paragraph("for " + GlobalConst.CompName, smallBold));
            cell29.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell29.setBorder(Rectangle.RIGHT);
            cell29.setPadding(8);


            PdfPCell cell30 = new PdfPCell(new Paragraph(GlobalConst.CurSymbol + " " + GlobalConst.ReceiptAmount, smallBold));
            cell30.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell30.setBorder(Rectangle.LEFT);
            cell30.setPadding(8);
            PdfPCell cell31 = new PdfPCell(new Paragraph("", smallBold));
            cell31.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell31.setBorder(Rectangle.RIGHT);
            cell31.setPadding(8);

            // The currency word is fixed here, whatever GlobalConst.CurSymbol holds.
            PdfPCell cell33 = new PdfPCell(new Paragraph("(Rupees " + translated + " Only.)", smallBold));
            cell33.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell33.setBorder(Rectangle.LEFT);
            cell33.setPaddingLeft(8);

            PdfPCell cell32 = new PdfPCell(new Paragraph("", smallBold));
            cell32.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell32.setBorder(Rectangle.RIGHT);
            cell32.setPadding(8);
            PdfPCell cell34 = new PdfPCell(new Paragraph("", smallBold));
            cell34.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell34.setBorder(Border3);
            cell34.setPadding(8);
            PdfPCell cell35 = new PdfPCell(new Paragraph("Authorized Signatory", smallBold));
            cell35.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell35.setBorder(Border4);
            cell35.setPadding(8);


            table4.addCell(cell28);
            table4.addCell(cell29);
            table4.addCell(cell30);
            table4.addCell(cell31);
            table4.addCell(cell33);
            table4.addCell(cell32);
            table4.addCell(cell34);
            table4.addCell(cell35);
            document.add(table4);


            // Closing the document writes the finished PDF, and this has to happen before the
            // viewer is started or it could read an incomplete file.
            document.newPage();
            document.close();
            File file;
            // Rebuilds the path of the file opened in onCreate. The party-name cleanup and the
            // "_Receipt.pdf" suffix must match that code or the viewer is handed a different file.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator + GlobalConst.ReceiptVoucherPartyName.replace("/", "") + "_Receipt" + ".pdf")));

            } else {
                file = new File(Environment.getExternalStorageDirectory(), "BUSYAPP" + File.separator + GlobalConst.ReceiptVoucherPartyName.replace("/", "") + "_Receipt" + ".pdf");
            }
            // The authority string must match the FileProvider declared for the app, and the
            // read-grant flag lets the viewer open the content URI without storage permission.
            Uri path1 = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            objIntent.setDataAndType(path1, "application/pdf");
            startActivity(objIntent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, ""+e, Toast.LENGTH_LONG).show();
        }
    }

    private void success_popup(String string) {
        final Dialog dialog = new Dialog(PdfReceipt.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        TextView ok_btn = (TextView) dialog.findViewById(R.id.ok);
        TextView txtdelete = (TextView) dialog.findViewById(R.id.msg);
        TextView msgbodytxt = (TextView) dialog.findViewById(R.id.msg1);
        TextView txtheading = (TextView) dialog.findViewById(R.id.msgTitle);

        txtheading.setText("PDF Downloaded");
        txtdelete.setText(string);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                File pdfFile = new File(Environment.getExternalStorageDirectory(), accnamestr.replace("/", "") + "_Ledger.pdf");

                if (pdfFile.exists()) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                    // Clears any activities above an existing instance of the target, and the
                    // activity finishes only if the viewer started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        startActivity(intent);
                        finish();

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(PdfReceipt.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PdfReceipt.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Adds two fixed-text chapters to the given document: the first with two sections, a numbered
     * list, five blank lines and a three-column table, and the second with one section. Both
     * chapters are given number 1.
     */
    public void addContent(Document document) throws DocumentException {
        Anchor anchor = new Anchor("ESTIMATING APP", catFont);
        anchor.setName("ESTIMATING APP");

        // Second parameter is the number of the chapter
        Chapter catPart = new Chapter(new Paragraph(anchor), 1);

        Paragraph subPara = new Paragraph("Subcategory 1", subFont);
        Section subCatPart = catPart.addSection(subPara);
        subCatPart.add(new Paragraph("Hello"));

        subPara = new Paragraph("Subcategory 2", subFont);
        subCatPart = catPart.addSection(subPara);
        subCatPart.add(new Paragraph("Paragraph 1"));
        subCatPart.add(new Paragraph("Paragraph 2"));
        subCatPart.add(new Paragraph("Paragraph 3"));

        // add a list
        createList(subCatPart);
        Paragraph paragraph = new Paragraph();
        addEmptyLine(paragraph, 5);
        subCatPart.add(paragraph);

        // add a table
        createTable(subCatPart);

        // now add all this to the document
        document.add(catPart);

        // Next section
        anchor = new Anchor("Second Chapter", catFont);
        anchor.setName("Second Chapter");

        // Second parameter is the number of the chapter
        catPart = new Chapter(new Paragraph(anchor), 1);

        subPara = new Paragraph("Subcategory", subFont);
        subCatPart = catPart.addSection(subPara);
        subCatPart.add(new Paragraph("This is a very important message"));

        // now add all this to the document
        document.add(catPart);

    }

    /**
     * Builds a three-column table whose first row is marked as a header, so iText repeats it if
     * the table breaks across pages. The remaining twelve cells fill four rows of three, and the
     * finished table is added to the given section.
     */
    private static void createTable(Section subCatPart)
            throws BadElementException {
        PdfPTable table = new PdfPTable(3);
        PdfPCell cell = new PdfPCell(new Phrase("Date"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Test 001"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase(""));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        table.setHeaderRows(1);
        table.addCell("Date:");
        table.addCell("1.1");
        table.addCell("1.2");

        table.addCell("Labor Rate:");
        table.addCell("2.2");
        table.addCell("2.3");

        table.addCell("Labor Cost:");
        table.addCell("3.2");
        table.addCell("3.3");


        table.addCell("Total Cost:");
        table.addCell("6.5");
        table.addCell("6.8");

        subCatPart.add(table);

    }

    /**
     * Adds a numbered, non-lettered list with a 10-point symbol indent and three items to the
     * section.
     */
    private static void createList(Section subCatPart) {
        List list = new List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Adds one paragraph containing a single space for each requested line, so zero or a negative
     * count adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Asks the server at GlobalConst.IPAddress and PortNo for a party's other details and stores
     * them in the same fields fetchPartyDetails fills. The reply arrives later on the main thread,
     * so it affects only what is rendered afterwards.
     */
    public void showPartyDetails() {

        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is reported as "Access Denied", and a body made only of braces,
                // such as "{}", is ignored.
                if (!response.equalsIgnoreCase("")) {
                    try {
                        if (response.replace("{", "").replace("}", "").equalsIgnoreCase("")) {
                        } else {
                            JSONObject mainObject = new JSONObject(response);

                            JSONArray jsonArray = mainObject.getJSONArray("JSON");

                            // Each array element overwrites the same fields, so the last element
                            // wins. A missing key throws JSONException, which is only logged, and
                            // fields already set keep their new values.
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject childObject = jsonArray.getJSONObject(k);

                                gst = childObject.getString("GSTNo");
                                mob = childObject.getString("Mobile");
                                email = childObject.getString("Email");
                                address1 = childObject.getString("Address1");
                                address2 = childObject.getString("Address2");
                                address3 = childObject.getString("Address3");
                                address4 = childObject.getString("Address4");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    Toast.makeText(PdfReceipt.this, "Access Denied", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(PdfReceipt.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            // Request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("MasterName", GlobalConst.SaleOrderPartyName);
                params.put("SC", GlobalConst.SC_GET_PARTY_OTHER_DETAILS);
                return params;
            }
        };
        // A new request queue is created on every call. Caching is turned off and the 2000 ms
        // timeout is combined with Volley's default retry count and backoff multiplier.
        RequestQueue queue = Volley.newRequestQueue(this);
        jsObjRequest.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        queue.add(jsObjRequest);
    }


}
