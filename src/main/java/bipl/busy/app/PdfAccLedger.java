/*
 * Renders an account ledger as a PDF with iText, then opens, shares, emails or publishes it,
 * depending on flags passed in the launching Intent. onCreate reads the report parameters,
 * prepares the date and number formatters, an S3 client and the output file, then calls
 * addTitlePage. addTitlePage writes a header table and starts a worker thread that turns the
 * ledger JSON held in GlobalConst.PDF_ACC_LEDGER into two-row entries limited to the requested
 * period, then adds debit and credit totals and the closing balance. When the tables are written,
 * the thread posts back to the UI thread, which closes the document and hands the file to a share,
 * email, viewer or messaging Intent. For link sharing the file is first uploaded to an S3 bucket,
 * and uploadPDFfile then posts its URL to the server at GlobalConst.URLForFileUpload, whose reply
 * supplies the link put into a WhatsApp or SMS message.
 */
package bipl.busy.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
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
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfAccLedger extends Activity {

	/**
	 * Holds pdfClBal split on ':'; only element 1, the text after the first colon, is kept as the
	 * closing balance shown in the footer.
	 */
	String[] closingBal;

	/**
	 * Share-mode flags and email details; the dispatch compares the flags to "True" ignoring case.
	 * The empty defaults are overwritten in onCreate by getStringExtra, which yields null for a
	 * missing extra.
	 */
	String WhatsAppPDFShare = "", Email = "", EmailShare = "", DateRange = "";

	/**
	 * currentTime is the launch time as HHmmss and makes uploaded object keys differ per second;
	 * lblFy is the financial-year label printed under the company name.
	 */
	String currentTime, lblFy;
    /**
     * outputFile is the path the finished ledger is shared or opened from; addTitlePage builds it
     * from the same folder and name as the file onCreate writes.
     */
    File outputFile,UPLOADING_IMAGE;
    SimpleDateFormat sdf, sdf1;
    Date currentime;
    /**
     * Replaced in onCreate by CommonFunctions.setDecimalFormatter, so this pattern only applies
     * until then.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * pdfJSON holds the ledger rows as a JSON object with a "JSON" array; the other strings are
     * share options and phone numbers taken from the Intent.
     */
    String pdfJSON, SelectedPDC, SMSShare, WhatsAppShare, WhatsAppMobileNo, MobileNo;
    /**
     * Incremented once for each ledger entry written to the body table.
     */
    Integer count = 0;
    /**
     * Volley socket timeout for the upload-notification request: 50000 ms, that is 50 seconds per
     * attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Path of a PDF at the root of external storage named after GlobalConst.PDF_REPORT_NAME.
     */
    private static String FILE = Environment.getExternalStorageDirectory()
            + File.separator + GlobalConst.PDF_REPORT_NAME + ".pdf";

    /**
     * Report period bounds and account name as passed in; the bounds are parsed with the same
     * pattern chosen for each entry's date, and the account name, with '/' removed, names the PDF
     * file.
     */
    String startdatestr, endDatestr, accnamestr;
    TextView txt1;
    /**
     * D is the current entry's date, D2 and D3 the inclusive start and end of the period; all
     * three are parsed again for every entry.
     */
    Date D, D2, D3;
    /**
     * This activity, used as the Context for FileProvider inside the anonymous Runnables and
     * listeners.
     */
    Activity activity;
    CommonFunctions cf = new CommonFunctions();
    Dialog progressdialog;
    AmazonS3 s3;
    String VchNo, VchType, VchTypeNo, EntryNo, Particulars, Debit;
    /**
     * VchDate receives each in-range entry's date in display format; tmpEntryNo is the L2 value of
     * the last entry whose I3 is "1"; UploadLink is filled from the upload reply's "uploadlink"
     * header.
     */
    String Credit, tmpEntryNo, Balance, VchDate, pdfOpBal, pdfClBal, UploadLink;
    /**
     * Running sum of every printed entry's debit, zero debits included, shown in the footer with a
     * " Dr" suffix.
     */
    Double TotalDebit = Double.valueOf(0);
    /**
     * Running sum of every printed entry's credit, shown in the footer with a " Cr" suffix.
     */
    Double TotalCredit = Double.valueOf(0);
    /**
     * Fields of the last entry whose I3 is "1"; such an entry prints nothing by itself and is
     * merged into the following "PDC Dated" line when their L2 values match.
     */
    String tmpVchDate, tmpVchNo, tmpVchType, tmpVchTypeNo, tmpParticulars, tmpDebit, tmpCredit, tmpBalance, m_pdfShare;
    public Handler hdlr = new Handler();

    /**
     * 18-point bold Times, used for the company name, the "Date" heading and the footer captions.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    /**
     * Medium green, RGB 0,128,0, used for credit amounts and the credit total.
     */
    BaseColor baseColorGreen = new BaseColor(0, 128, 0);

    public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL, baseColorGreen);
    /**
     * Red, used for debit amounts and the debit total.
     */
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, BaseColor.RED);
    /**
     * 16-point bold, used for header lines, most column headings, balances and the closing
     * balance.
     */
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    /**
     * 12-point bold, set on the date cell built for each entry.
     */
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    /**
     * Folder the PDF is written to; onCreate picks one of two layouts by API level.
     */
    String path;
    File dir;
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_creation_layout);
        activity = this;
        // The progress dialog is shown while onCreate builds the document and cannot be cancelled;
        // uploadPDFfile also dismisses it on each of its reply paths.
        progressdialog = new Dialog(this);
		progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressdialog
				.setContentView(R.layout.progressbarlayout);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = progressdialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		progressdialog.show();
	    // Transparent window background, so only the layout's own drawing shows around the
	    // progress bar.
	    progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    progressdialog.setCancelable(false);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Allows disk and network work on the main thread, so writing the PDF file inside onCreate
        // raises no StrictMode violation.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // s3 credentials
        BasicAWSCredentials credentials = new BasicAWSCredentials(GlobalConst.ACCESS_KEY,
                GlobalConst.SECRET_KEY);
        // Client built from the key pair in GlobalConst; it is used later both by TransferUtility
        // for the upload and by getUrl to form the object's URL.
        s3 = new AmazonS3Client(credentials);
        // Caches successful DNS lookups for 60 seconds in this process, so the S3 host name is
        // resolved again at that interval.
        java.security.Security.setProperty("networkaddress.cache.ttl", "60");

        // Region and endpoint both select ap-south-1, so uploads and the URLs returned by getUrl
        // use that regional host.
        s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3.setEndpoint("https://s3-ap-south-1.amazonaws.com/");

        currentime = Calendar.getInstance().getTime();
        // Hour, minute and second of launch, e.g. 14:05:09 becomes "140509"; it is appended to
        // uploaded object keys.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat currentDateFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
        currentTime = currentDateFormat.format(currentime);

        // These three formatters must be set before addTitlePage runs: sdf formats row dates for
        // display, sdf1 parses Date1 from the feed, and formatter prints every amount.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // Characters 6 to 9 of each financial-year bound, which are the four-digit year when the
        // bound is held as dd-MM-yyyy.
        String SD = GlobalConst.CurFY.substring(6, 10); // Start year
        String ED = GlobalConst.EndFY.substring(6, 10); // End year

        // Across two calendar years the label is the start year, a dash and the end year's last
        // two digits in parentheses, e.g. 2030 and 2031 give "( 2030-31 )"; within one year it is
        // just that year with no parentheses.
        if (!SD.equals(ED)) {
            lblFy = "( " + SD + "-" + ED.substring(2, 4) + " )";
        } else {
            lblFy = ED;
        }

        //start Getting Parameters
        Intent in = getIntent();
        startdatestr = in.getStringExtra("StartDate");
        endDatestr = in.getStringExtra("EndDate");
        accnamestr = in.getStringExtra("AccountName");
        // The ledger rows come from a global value set before this screen opens, not from the
        // Intent.
        pdfJSON = GlobalConst.PDF_ACC_LEDGER;
        SelectedPDC = in.getStringExtra("SelectedPDC");
        SMSShare = in.getStringExtra("SMSShare");
        WhatsAppShare = in.getStringExtra("WhatsAppShare");
        WhatsAppPDFShare = in.getStringExtra("WhatsAppPDFShare");
        WhatsAppMobileNo = in.getStringExtra("WhatsAppMobileNo");
        MobileNo = in.getStringExtra("MobileNo");
        EmailShare = in.getStringExtra("EmailShare");
        Email = in.getStringExtra("Email");
        DateRange = in.getStringExtra("DateRange");
        // With no ledger data the text "{}" sends addTitlePage down its title-only path, which
        // closes and shares or opens the file at once.
        if (pdfJSON == null) {
            pdfJSON = "{}";
        }
        pdfOpBal = in.getStringExtra("OpBal");
        pdfClBal = in.getStringExtra("ClBal");

        // The closing balance keeps only the part after the first ':', e.g. "Cl. Bal. : 500.00 Cr"
        // leaves " 500.00 Cr"; the extra must contain a colon, since element 1 is read.
        if (pdfClBal!= null){
            closingBal = pdfClBal.split(":");
            pdfClBal = closingBal[1];
            m_pdfShare = in.getStringExtra("m_pdfShare");
        }
        // Read again outside the check so the share flag is also set when ClBal is absent;
        // addTitlePage calls equalsIgnoreCase on it, so this extra has to be present.
        m_pdfShare = in.getStringExtra("m_pdfShare");
        //End Getting Parameters
        try {
            // One Document is opened here and stays open through addTitlePage's worker thread; it
            // is closed only in the share, email or open branches.
            Document document = new Document();
            // From API 29 the file goes to the app's own Downloads/BUSYAPP folder on external
            // storage; older releases write to a BUSYAPP folder at the external storage root.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {           //For Android 10 & above Devices
                path = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator));
            } else {                                                                   //For devices below Android 10
                path = Environment.getExternalStorageDirectory() + File.separator + "BUSYAPP" + File.separator;
            }
            dir = new File(path);
            // Both branches write the same file, the first after creating the folder tree.
            // Removing '/' keeps the account name from adding a path level, e.g. "A/B Traders"
            // gives "AB Traders_Ledger.pdf".
            if (!dir.exists()) {
                dir.mkdirs();
                File file = new File(dir, accnamestr.replace("/", "") + "_Ledger" + ".pdf");
                // PdfWriter has to be attached to the document before open(), so that everything
                // added afterwards is written into this file.
                PdfWriter.getInstance(document, new FileOutputStream(file));
                document.open();
                addTitlePage(document);
            } else{
                File file = new File(dir, accnamestr.replace("/", "") + "_Ledger" + ".pdf");
                PdfWriter.getInstance(document, new FileOutputStream(file));
                document.open();
                addTitlePage(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating the file or writing the header is shown as a toast with
            // the exception text, and the screen stays open.
            Toast.makeText(PdfAccLedger.this, "" + e, Toast.LENGTH_LONG).show();
        }
		// Runs once addTitlePage returns, which can be before the worker thread it starts has
		// finished the rows.
		progressdialog.dismiss();
    }

    // Adds metadata (title, subject, keywords, author, creator) to the PDF document.
    public static void addMetaData(Document document) {
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Author");
        document.addCreator("Sample Author");
    }

    /**
     * Writes the header table and the body table's two heading rows, then either finishes at once
     * when there is no ledger data or starts a worker thread that adds the entries, totals and
     * closing balance and finally dispatches the file from the UI thread. The caller must already
     * have opened the document and set the formatters and Intent fields.
     */
    @SuppressLint("SimpleDateFormat")
    public void addTitlePage(Document document) throws DocumentException {
        // Single-column borderless table: company, year label, report title, account, period and
        // the right-aligned opening balance, each on its own line.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(10f);

        // Header Page Start
        PdfPCell h1 = new PdfPCell(new Paragraph(GlobalConst.CompName, catFont));
        h1.setHorizontalAlignment(Element.ALIGN_CENTER);
        h1.setBorder(Rectangle.NO_BORDER);
        h1.setPaddingBottom(8.0f);

        PdfPCell h2 = new PdfPCell(new Paragraph(lblFy, subFont));
        h2.setHorizontalAlignment(Element.ALIGN_CENTER);
        h2.setBorder(Rectangle.NO_BORDER);
        h2.setPaddingBottom(8.0f);

        PdfPCell h3 = new PdfPCell(new Paragraph("Account Ledger ", subFont));
        h3.setHorizontalAlignment(Element.ALIGN_CENTER);
        h3.setBorder(Rectangle.NO_BORDER);
        h3.setPaddingBottom(8.0f);

        PdfPCell h4 = new PdfPCell(new Paragraph("Account Name : " + accnamestr, subFont));
        h4.setHorizontalAlignment(Element.ALIGN_CENTER);
        h4.setBorder(Rectangle.NO_BORDER);
        h4.setPaddingBottom(8.0f);

        PdfPCell h5 = new PdfPCell(new Paragraph("From " + startdatestr + " To " + endDatestr, subFont));
        h5.setHorizontalAlignment(Element.ALIGN_CENTER);
        h5.setBorder(Rectangle.NO_BORDER);
        h5.setPaddingBottom(8.0f);

        PdfPCell h6 = new PdfPCell(new Paragraph(pdfOpBal, subFont));
        h6.setHorizontalAlignment(Element.ALIGN_RIGHT);
        h6.setBorder(Rectangle.NO_BORDER);
        h6.setPaddingBottom(8.0f);

        table.addCell(h1);
        table.addCell(h2);
        table.addCell(h3);
        table.addCell(h4);
        table.addCell(h5);
        table.addCell(h6);

        document.add(table);
        // Header Page END

        // Body Page Start
        PdfPTable BodyTable = new PdfPTable(4);
        BodyTable.setWidthPercentage(100);
        BodyTable.setSpacingBefore(10f);
        BodyTable.setSpacingAfter(10f);

        PdfPCell b1 = new PdfPCell(new Paragraph("Date", catFont));
        b1.setHorizontalAlignment(Element.ALIGN_LEFT);
        b1.setBorder(Rectangle.NO_BORDER);
        b1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b1.setPaddingBottom(8.0f);

        PdfPCell b2 = new PdfPCell(new Paragraph("VchNo", subFont));
        b2.setHorizontalAlignment(Element.ALIGN_LEFT);
        b2.setBorder(Rectangle.NO_BORDER);
        b2.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b2.setPaddingBottom(8.0f);

        PdfPCell b3 = new PdfPCell(new Paragraph("Debit", redFont));
        b3.setHorizontalAlignment(Element.ALIGN_CENTER);
        b3.setBorder(Rectangle.NO_BORDER);
        b3.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b3.setPaddingBottom(8.0f);

        PdfPCell b4 = new PdfPCell(new Paragraph("Balances", subFont));
        b4.setHorizontalAlignment(Element.ALIGN_CENTER);
        b4.setBorder(Rectangle.NO_BORDER);
        b4.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b4.setPaddingBottom(8.0f);

        PdfPCell b5 = new PdfPCell(new Paragraph("VchType", subFont));
        b5.setHorizontalAlignment(Element.ALIGN_LEFT);
        b5.setBorder(Rectangle.NO_BORDER);
        b5.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b5.setPaddingBottom(8.0f);

        PdfPCell b6 = new PdfPCell(new Paragraph("Particulars", subFont));
        b6.setHorizontalAlignment(Element.ALIGN_LEFT);
        b6.setBorder(Rectangle.NO_BORDER);
        b6.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b6.setPaddingBottom(8.0f);

        PdfPCell b7 = new PdfPCell(new Paragraph("Credit", greenFont));
        b7.setHorizontalAlignment(Element.ALIGN_CENTER);
        b7.setBorder(Rectangle.NO_BORDER);
        b7.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b7.setPaddingBottom(8.0f);

        PdfPCell b8 = new PdfPCell(new Paragraph("", subFont));
        b8.setHorizontalAlignment(Element.ALIGN_LEFT);
        b8.setBorder(Rectangle.NO_BORDER);
        b8.setBackgroundColor(BaseColor.LIGHT_GRAY);
        b8.setPaddingBottom(8.0f);

        BodyTable.addCell(b1);
        BodyTable.addCell(b2);
        BodyTable.addCell(b3);
        BodyTable.addCell(b4);
        BodyTable.addCell(b5);
        BodyTable.addCell(b6);
        BodyTable.addCell(b7);
        BodyTable.addCell(b8);

        // Marks the first two rows, the eight heading cells, as a header repeated at the top of
        // every page the table spans.
        BodyTable.setHeaderRows(2);
        try {
            // Built from the same folder and file name used in onCreate, so the share and view
            // Intents point at the file being written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {                       // For Android 10 & above Devices
                outputFile = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + "/" + accnamestr.replace("/", "") + "_Ledger" + ".pdf")));
            }else {                                                             // For devices below Android 10
                outputFile = new File(Environment.getExternalStorageDirectory(), "BUSYAPP/" + accnamestr.replace("/", "") + "_Ledger" + ".pdf");
            }
            // No ledger rows: the document holds only the header tables and is closed and handed
            // on at once on this thread.
            if (pdfJSON.equalsIgnoreCase("{}")){
                // m_pdfShare "True" offers the file to any app through ACTION_SEND; any other
                // value opens it in a PDF viewer.
                if (m_pdfShare.equalsIgnoreCase("True")) {
                    document.close();
                    // FileProvider wraps the file in a content Uri under this app's provider
                    // authority, the form handed to the other app.
                    Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, U);
                    // finish() right after startActivity leaves the receiving app on top and ends
                    // this screen.
                    startActivity(share);
                    finish();
                } else {
                    // Opening the file directly
                    document.close();
                    Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Grants the viewer temporary read access to the content Uri; without this
                    // flag the viewer has no permission to open it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(U,"application/pdf");

                    startActivity(intent);
                    finish();
                }
            }else {
            // Rows are read from the "JSON" array; a missing key or malformed text throws
            // JSONException, which is caught at the end of this method, and no thread starts.
            JSONArray jsonArray = new JSONObject(pdfJSON).getJSONArray("JSON");
            // The worker thread owns the document from here: it adds each entry, the body and
            // footer tables, then posts the dispatch to the UI thread.
            Thread t = new Thread(new Runnable() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void run() {

                    // Entries are handled in array order, which matters because an entry whose I3
                    // is "1" must come before the "PDC Dated" line that merges with it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final int finalI = i;
                        // This Runnable is invoked with run() directly, so each entry is handled
                        // synchronously on the worker thread, one after another.
                        new Runnable() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void run() {
                                try {
                                    // fetching JSON Fields
                                    final JSONObject jsonChildNode = jsonArray.getJSONObject(finalI);
                                    // Date1, C3, C2, I1, I3, C4, D1, D2, D3 and L2 are read as
                                    // trimmed text and VchCode as a long; getString or getLong
                                    // throws JSONException if a key is missing, which skips the
                                    // entry.
                                    String Date1 = jsonChildNode.getString("Date1").trim();
                                    String vchNo = jsonChildNode.getString("C3").trim();
                                    String vchType = jsonChildNode.getString("C2").trim();
                                    String vchTypeNo = jsonChildNode.getString("I1").trim();
                                    String entryNo = jsonChildNode.getString("I3").trim();
                                    String particulars = jsonChildNode.getString("C4").trim();
                                    String debit = jsonChildNode.getString("D1").trim();
                                    String credit = jsonChildNode.getString("D2").trim();
                                    String balance = jsonChildNode.getString("D3").trim();
                                    String lineEntryNo = jsonChildNode.getString("L2").trim();
                                    Long VchCode = jsonChildNode.getLong("VchCode");

                                    // END
                                    if (GlobalConst.DateFormat.equals("1")) {
                                        // DD/MM/YYYY

                                        SimpleDateFormat getSdf = new SimpleDateFormat("dd-MM-yyyy");
                                        D = getSdf.parse(Date1);
                                        D2 = getSdf.parse(startdatestr);
                                        D3 = getSdf.parse(endDatestr);
                                    } else {
                                        // MM/DD/YYYY

                                        SimpleDateFormat getSdf = new SimpleDateFormat("MM-dd-yyyy");
                                        // Date1 is parsed with sdf1, printed as MM-dd-yyyy and
                                        // parsed again, which drops any time-of-day part so the
                                        // comparison with the bounds works on whole days.
                                        D = sdf1.parse(Date1);
                                        String dateStr = getSdf.format(D);
                                        D = getSdf.parse(dateStr);
                                        D2 = getSdf.parse(startdatestr);
                                        D3 = getSdf.parse(endDatestr);
                                    }

                                    // Inclusive range test: an entry dated on the start or end day
                                    // is kept; entries outside the period print nothing and add
                                    // nothing to the totals.
                                    if ((D.after(D2) || D.equals(D2)) && (D.before(D3) || D.equals(D3))) {

                                        // DATE Processing Start
                                        if (Date1.contains("-")) {
                                            Date newDate = sdf1.parse(Date1);

                                            VchDate = sdf.format(newDate);
                                        } else {
                                            VchDate = "";
                                        }
                                        // DATE Processing End

                                        if (entryNo.equals("1")) {
                                            tmpVchDate = VchDate;
                                            tmpVchNo = vchNo;
                                            tmpVchType = vchType;
                                            tmpVchTypeNo = vchTypeNo;
                                            tmpParticulars = particulars;
                                            tmpDebit = debit;
                                            tmpCredit = credit;
                                            tmpBalance = balance;
                                            tmpEntryNo = lineEntryNo;
                                        } else {
                                            // A "PDC Dated" line with I3 "0" whose L2 equals the
                                            // stashed entry's L2 is joined with that entry; it
                                            // prints only when SelectedPDC is "Y" and is otherwise
                                            // dropped, totals included. An I3 "1" entry must have
                                            // come first, since tmpEntryNo is read here.
                                            if (particulars.contains("PDC Dated") && entryNo.equals("0") && tmpEntryNo.equals(lineEntryNo)) {

                                                if (SelectedPDC.equals("Y")) {

                                                    PdfPCell cell = new PdfPCell(new Paragraph(tmpVchDate, smallBold));
                                                    cell.setPadding(5);
                                                    // The stashed date is printed with "* " in front,
                                                    // e.g. "* 05-06-2030", which marks the row as a
                                                    // merged "PDC Dated" entry.
                                                    String TmpDate = "* " + tmpVchDate;
                                                    BodyTable.addCell(TmpDate);
                                                    BodyTable.addCell(tmpVchNo);

                                                    String StrDebit = tmpDebit;
                                                    // Only the exact text "0" leaves the debit cell
                                                    // blank; any other value, e.g. "1500", is formatted
                                                    // in red, and the value is added to the total either
                                                    // way.
                                                    if (StrDebit.equalsIgnoreCase("0")) {
                                                        BodyTable.addCell("");
                                                    } else {
                                                        PdfPCell c1 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrDebit)), redFont));
                                                        c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                        BodyTable.addCell(c1);
                                                    }

                                                    TotalDebit = TotalDebit + Double.valueOf(StrDebit);

                                                    // Balance Formatting
                                                    String StrBalance = tmpBalance;
                                                    count = count + 1;
                                                    // The sign picks the suffix: a negative balance
                                                    // prints its absolute value with " Dr", a positive
                                                    // one with " Cr", and zero with none, e.g. "-2500"
                                                    // prints 2500 formatted plus " Dr".
                                                    if (Double.valueOf(StrBalance) < 0) {
                                                        PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Math.abs(Double.valueOf(StrBalance))) + " Dr", subFont));
                                                        c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                        BodyTable.addCell(c2);
                                                    } else if (Double.valueOf(StrBalance) == 0) {
                                                        PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrBalance)), subFont));
                                                        c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                        BodyTable.addCell(c2);
                                                    } else {
                                                        PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrBalance)) + " Cr", subFont));
                                                        c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                        BodyTable.addCell(c2);
                                                    }
                                                    // Balance End

                                                    PdfPCell vt1 = new PdfPCell(new Paragraph(tmpVchType));
                                                    vt1.setPadding(5);
                                                    BodyTable.addCell(vt1);

                                                    // Particulars are the stashed entry's text and this
                                                    // line's C4 text joined by ';'.
                                                    String StrPar = tmpParticulars + ";" + jsonChildNode.getString("C4").trim();
                                                    BodyTable.addCell(StrPar);

                                                    // Credit Formatting
                                                    String StrCredit = tmpCredit;
                                                    // Same rule as the debit: the exact text "0" leaves
                                                    // the cell blank, any other value is formatted in
                                                    // green and summed.
                                                    if (StrCredit.equalsIgnoreCase("0")) {
                                                        BodyTable.addCell("");
                                                    } else {
                                                        PdfPCell c4 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrCredit)), greenFont));
                                                        c4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                        BodyTable.addCell(c4);
                                                    }

                                                    TotalCredit = TotalCredit + Double.valueOf(StrCredit);
                                                    // Credit End

                                                    BodyTable.addCell("");

                                                }
                                            } else {
                                                // A normal entry prints from its own fields in the
                                                // same eight-cell order as the headings, starting
                                                // with its display date.
                                                PdfPCell cell = new PdfPCell(new Paragraph(VchDate, smallBold));
                                                cell.setPadding(5);
                                                BodyTable.addCell(cell);

                                                BodyTable.addCell(jsonChildNode.getString("C3").trim());

                                                // Debit Formatting
                                                String StrDebit = jsonChildNode.getString("D1").trim();
                                                // Only the exact text "0" leaves the cell blank; D1
                                                // must still be numeric text, since it is parsed for
                                                // the total below.
                                                if (StrDebit.equalsIgnoreCase("0")) {
                                                    BodyTable.addCell("");
                                                } else {
                                                    PdfPCell c1 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrDebit)), redFont));
                                                    c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    BodyTable.addCell(c1);
                                                }

                                                TotalDebit = TotalDebit + Double.valueOf(StrDebit);
                                                // Debit End

                                                // Balance Formatting
                                                String StrBalance = jsonChildNode.getString("D3").trim();

                                                count = count + 1;

                                                // Same sign rule as the merged branch: below zero "
                                                // Dr" on the absolute value, above zero " Cr", zero
                                                // unsuffixed.
                                                if (Double.valueOf(StrBalance) < 0) {
                                                    PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Math.abs(Double.valueOf(StrBalance))) + " Dr", subFont));
                                                    c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    BodyTable.addCell(c2);
                                                } else if (Double.valueOf(StrBalance) == 0) {
                                                    PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrBalance)), subFont));
                                                    c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    BodyTable.addCell(c2);
                                                } else {
                                                    PdfPCell c2 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrBalance)) + " Cr", subFont));
                                                    c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    BodyTable.addCell(c2);
                                                }
                                                // Balance End

                                                PdfPCell vt2 = new PdfPCell(new Paragraph(jsonChildNode.getString("C2").trim()));
                                                vt2.setPadding(5);
                                                BodyTable.addCell(vt2);

                                                BodyTable.addCell(jsonChildNode.getString("C4").trim());

                                                // Credit Formatting

                                                String StrCredit = jsonChildNode.getString("D2").trim();
                                                // The exact text "0" gives a blank credit cell;
                                                // other values are printed in green and all are
                                                // added to TotalCredit.
                                                if (StrCredit.equalsIgnoreCase("0")) {
                                                    BodyTable.addCell("");
                                                } else {
                                                    PdfPCell c4 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(StrCredit)), greenFont));
                                                    c4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                                    BodyTable.addCell(c4);
                                                }

                                                TotalCredit = TotalCredit + Double.valueOf(StrCredit);
                                                // Credit End

                                                // Last SKIP Column
                                                BodyTable.addCell("");
                                            }
                                        }
                                    } else if (D.before(D2)) {

                                    }



                                } catch (JSONException e) {
                                    // A missing field or an unparsable date only logs the stack
                                    // trace; the loop then moves on to the next entry.
                                    e.printStackTrace();
                                } catch (ParseException e) {

                                    e.printStackTrace();
                                }
                            }
                        }.run();
                        try {
                            // Pauses 100 ms after each entry, so N entries take at least N tenths
                            // of a second, e.g. 300 entries add 30 seconds before the file is
                            // handed on.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {

                        // The body table is added only after every entry has been processed; with
                        // no entry in range it holds just its two heading rows.
                        document.add(BodyTable);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // ----------- Footer Part Start
                    PdfPTable table1 = new PdfPTable(4);
                    table1.setWidthPercentage(100);
                    table1.setSpacingBefore(10f);
                    table1.setSpacingAfter(10f);

                    PdfPCell f1 = new PdfPCell(new Paragraph("", catFont));
                    f1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f1.setBorder(Rectangle.NO_BORDER);
                    f1.setPaddingBottom(8.0f);

                    PdfPCell f2 = new PdfPCell(new Paragraph("Total Debit :", catFont));
                    f2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f2.setBorder(Rectangle.NO_BORDER);
                    f2.setPaddingBottom(8.0f);

                    // The totals carry fixed suffixes, " Dr" for debits and " Cr" for credits,
                    // whatever their sign.
                    PdfPCell f3 = new PdfPCell(new Paragraph(String.valueOf(formatter.format(Double.valueOf(TotalDebit)) + " Dr"), redFont));
                    f3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f3.setBorder(Rectangle.NO_BORDER);
                    f3.setPaddingBottom(8.0f);

                    PdfPCell f4 = new PdfPCell(new Paragraph("", catFont));
                    f4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f4.setBorder(Rectangle.NO_BORDER);
                    f4.setPaddingBottom(8.0f);

                    PdfPCell f5 = new PdfPCell(new Paragraph("", catFont));
                    f5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f5.setBorder(Rectangle.NO_BORDER);
                    f5.setPaddingBottom(8.0f);

                    PdfPCell f6 = new PdfPCell(new Paragraph("Total Credit :", catFont));
                    f6.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f6.setBorder(Rectangle.NO_BORDER);
                    f6.setPaddingBottom(8.0f);

                    PdfPCell f7 = new PdfPCell(new Paragraph(String.valueOf(formatter.format(Double.valueOf(TotalCredit)) + " Cr"), greenFont));
                    f7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f7.setBorder(Rectangle.NO_BORDER);
                    f7.setPaddingBottom(8.0f);

                    PdfPCell f8 = new PdfPCell(new Paragraph("", catFont));
                    f8.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f8.setBorder(Rectangle.NO_BORDER);
                    f8.setPaddingBottom(8.0f);

                    PdfPCell f9 = new PdfPCell(new Paragraph("", catFont));
                    f9.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f9.setBorder(Rectangle.NO_BORDER);
                    f9.setPaddingBottom(8.0f);

                    PdfPCell f10 = new PdfPCell(new Paragraph("Cl. Bal. :", catFont));
                    f10.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f10.setBorder(Rectangle.NO_BORDER);
                    f10.setPaddingBottom(8.0f);

                    PdfPCell f11 = new PdfPCell(new Paragraph("", catFont));
                    f11.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f11.setBorder(Rectangle.NO_BORDER);
                    f11.setPaddingBottom(8.0f);

                    // Closing balance text as split out in onCreate, printed with whatever follows
                    // the colon in the ClBal extra.
                    PdfPCell f12 = new PdfPCell(new Paragraph(pdfClBal, subFont));
                    f12.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    f12.setBorder(Rectangle.NO_BORDER);
                    f12.setPaddingBottom(8.0f);

                    table1.addCell(f1);
                    table1.addCell(f4);
                    table1.addCell(f2);
                    table1.addCell(f3);
                    table1.addCell(f5);
                    table1.addCell(f8);
                    table1.addCell(f6);
                    table1.addCell(f7);
                    table1.addCell(f9);
                    table1.addCell(f11);
                    table1.addCell(f10);
                    table1.addCell(f12);

                    // ----------- End

                    try {
                        document.add(table1);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }


                    document.newPage();
					// Intent launches and toasts run on the UI thread; the checks below are tried
					// in order, m_pdfShare "True", then EmailShare "True", then m_pdfShare
					// "False", and when none matches nothing is started and the document stays
					// open.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Generic share: any app accepting application/pdf through
								// ACTION_SEND.
								if (m_pdfShare.equalsIgnoreCase("True")){
                                    document.close();
									// Sharing PDF File to Other Apps
									Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
									Intent share = new Intent();
									share.setAction(Intent.ACTION_SEND);
									share.setType("application/pdf");
									share.putExtra(Intent.EXTRA_STREAM, U);
									startActivity(share);
									finish();			// END
								}else if (EmailShare.equalsIgnoreCase("True")){
                            	// Email share: recipient from the Email extra, subject "Account
                            	// Ledger" plus DateRange, a fixed greeting naming the account and
                            	// company, and the PDF attached; the chooser lets the user pick
                            	// the mail app.
                            	document.close();
									String email = "Dear '" + accnamestr + "', \n \n Please find attached 'L E D G E R'." +
											" \n \n Regards, \n \n " + GlobalConst.CompName;

									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
									emailIntent.setType("application/pdf");
									emailIntent.putExtra(Intent.EXTRA_EMAIL,
											new String[]{Email});
									emailIntent.putExtra(Intent.EXTRA_SUBJECT,
											"Account Ledger " + DateRange);

									emailIntent.putExtra(Intent.EXTRA_TEXT, email);
									Environment.getExternalStorageDirectory();
									Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
									emailIntent.putExtra(Intent.EXTRA_STREAM, U);
									startActivity(Intent.createChooser(emailIntent,"Pick an Email provider"));
                            	finish();
								}else if (m_pdfShare.equalsIgnoreCase("False")){
									// The document is closed before the existence check, so the
									// file is complete before any upload or Intent reads it.
									document.close();
									if (outputFile.exists()) {

										// WhatsAppShare and SMSShare upload the file and send a
										// link, WhatsAppPDFShare sends the file itself, and with
										// none set the file opens in a viewer; only the first
										// "True" flag in this order is acted on.
										if (WhatsAppShare.equalsIgnoreCase("True")) {
											String pdfImgPth = String.valueOf(outputFile);
											// Object key is the raw account name, "_Ledger_" and
											// the launch time, e.g. account "ABC" at 140509 gives
											// "ABC_Ledger_140509.pdf", so a share from a later
											// launch creates a new object.
											final String Object_key = accnamestr + "_Ledger_" + currentTime + ".pdf";
											try {
												TransferUtility transferUtility = new TransferUtility(s3,
														getApplicationContext());
												UPLOADING_IMAGE = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "BUSYAPP" +
														File.separator + accnamestr + "_Ledger.pdf");
                                                // Uploads with a public-read ACL so the URL built by
                                                // getUrl can be fetched without credentials.
                                                TransferObserver observer = transferUtility.upload(GlobalConst.MY_BUCKET, Object_key,
														outputFile, CannedAccessControlList.PublicRead);

												observer.setTransferListener(new TransferListener() {

													@Override
													public void onError(int id, Exception e) {
														// An upload failure shows a toast with the exception
														// and closes the screen.
														Toast.makeText(PdfAccLedger.this, "Error in uploading file"+e, Toast.LENGTH_SHORT).show();
														finish();
														Log.e("Error  ", "" + e);
													}

													@Override
													public void onProgressChanged(int id, long current, long total) {

													}

													@Override
													public void onStateChanged(int id, TransferState newState) {
														// Only the COMPLETED state leads on; other state
														// changes are ignored. getUrl forms the object's URL
														// from bucket and key without a network call.
														if (newState.name().equals("COMPLETED")) {
															String imageUrl = s3.getUrl(GlobalConst.MY_BUCKET, Object_key).toExternalForm();
															// Hands the URL to uploadPDFfile, which posts it to
															// the file-upload server and builds the WhatsApp
															// message from the reply.
															uploadPDFfile(PdfAccLedger.this, imageUrl,"WhatsApp");
                                                        }
                                                    }

                                                });
                                            } catch (Exception e) {
                                                Toast.makeText(PdfAccLedger.this, "Error " + e, Toast.LENGTH_SHORT).show();
													e.printStackTrace();
												}
                                    	} else if (SMSShare.equalsIgnoreCase("True")) { //for SMS
                                        	String pdfImgPth = String.valueOf(outputFile);
                                        	final String Object_key = accnamestr + "_Ledger_" + currentTime  + ".pdf";
                                        	try {
                                            	TransferUtility transferUtility = new TransferUtility(s3,
                                                    	getApplicationContext());
												UPLOADING_IMAGE = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "BUSYAPP" +
														File.separator + accnamestr + "_Ledger.pdf");
												TransferObserver observer = transferUtility.upload(GlobalConst.MY_BUCKET, Object_key,
                                                    	outputFile, CannedAccessControlList.PublicRead);
												observer.setTransferListener(new TransferListener() {

													@Override
													public void onError(int id, Exception e) {
														// Failure here shows a toast without the exception
														// text and closes the screen.
														Toast.makeText(PdfAccLedger.this, "Error in uploading file", Toast.LENGTH_SHORT).show();
														finish();
														Log.e("Error  ", "" + e);
													}

													@Override
													public void onProgressChanged(int id, long current, long total) {

													}

													@Override
													public void onStateChanged(int id, TransferState newState) {
														if (newState.name().equals("COMPLETED")) {
															String imageUrl = s3.getUrl(GlobalConst.MY_BUCKET, Object_key).toExternalForm();
															uploadPDFfile(PdfAccLedger.this, imageUrl,"SMS");
														}
													}

                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (WhatsAppPDFShare.equalsIgnoreCase("True")) {
                                            document.close();
                                            Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                            try {

                                                Intent waIntent = new Intent(Intent.ACTION_MAIN);
                                                waIntent.setAction(Intent.ACTION_SEND);
                                                waIntent.setType("application/pdf");
                                                waIntent.putExtra(Intent.EXTRA_STREAM, U);
                                                waIntent.putExtra(Intent.EXTRA_TEXT, "Dear " + accnamestr + ",\nPlease find attached your 'Account Ledger'.\nRegards,\n" + GlobalConst.CompName);
                                                waIntent.putExtra("jid", WhatsAppMobileNo + "@s.whatsapp.net");
                                                waIntent.setPackage("com.whatsapp");
                                                // Read permission on the content Uri has to travel
                                                // with the Intent so WhatsApp can read the
                                                // attachment.
                                                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                startActivity(waIntent);
												finish();
                                            } catch (Exception e) {
                                                Toast.makeText(PdfAccLedger.this, "Error/n"
                                                        + e.toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
											// No share flag set: the PDF opens in a viewer, with
											// read access granted on the content Uri.
											Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											intent.setDataAndType(U,"application/pdf");
											startActivity(intent);
											finish();
										}
                                    }else{
                                        // Shown when the file is not on disk after the document is
                                        // closed.
                                        Toast.makeText(PdfAccLedger.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                                    }
                            	}
							} catch (Exception e) {
								// Any other failure in the dispatch, e.g. a missing flag string or
								// no app for an Intent, is shown as a toast and the screen stays
								// open.
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Error:"+e, Toast.LENGTH_LONG).show();
							}
						}
					});
                }
            });
            t.start();
        }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Posts the S3 object URL to GlobalConst.URLForFileUpload and, when the server answers "T",
     * opens a WhatsApp chat or an SMS draft carrying a greeting and the link the server returned
     * in its "uploadlink" header. ShareMsgType picks the channel, "WhatsApp" or "SMS"; any other
     * value on success only dismisses the progress dialog.
     */
    private void uploadPDFfile(final Context ctx, final String EncodedString, final String ShareMsgType) {
        String URLForAzure = GlobalConst.URLForFileUpload;
        StringRequest sr = new StringRequest(Request.Method.POST, URLForAzure, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                // Reply body "T", in any letter case, means success; any other reply just closes
                // the progress dialog with no message.
                if (resp.equalsIgnoreCase("T")) {
                    progressdialog.dismiss();
                    // UploadLink is already set here because Volley runs parseNetworkResponse
                    // before delivering onResponse; when the header is absent the message ends
                    // with the text "null".
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String msg = "Dear " + accnamestr + ",\nPlease find attached your 'Account Ledger'.\n" +
                            "Regards,\n" + GlobalConst.CompName + "\n" + UploadLink;
                    final String m = WhatsAppMobileNo;

                    if (ShareMsgType.equalsIgnoreCase("WhatsApp")) {
                        // WhatsApp message to the given mobile number
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the public WhatsApp send address for WhatsAppMobileNo with the
                        // message as its text parameter, then ends this screen.
                        intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + m + "&text=" + msg));
                        startActivity(intent);
                        finish();
                    } else if (ShareMsgType.equalsIgnoreCase("SMS")) {
                        // SMS
                        Uri smsUri = Uri.parse("sms:" + MobileNo);
                        Intent intentSms = new Intent(Intent.ACTION_VIEW, smsUri);
                        intentSms.putExtra("sms_body", msg);
                        startActivity(intentSms);
                        finish();
                    }
                } else {
                    progressdialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout after the retries: dialog closed, toast shown, screen
                // left open.
                progressdialog.dismiss();
                Toast.makeText(PdfAccLedger.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    UploadLink = response.headers.get("uploadlink");
                    return com.android.volley.Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the URL's bytes in the platform default charset; the same URL also
                // goes in the FileLink header.
                return EncodedString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers read by the server: SC fixed at "10", FileLink with the object URL, and
                // the company GUID and name from GlobalConst.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", "10");
                headers.put("FileLink", EncodedString);
                headers.put("CompGUID", GlobalConst.CompGUID);
                headers.put("CompName", GlobalConst.CompName);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/jpg;";
            }
        };
        // A new request queue is made for each call; caching is off so each share posts again, and
        // the retry policy allows 50 s per attempt with Volley's default retry count and backoff
        // multiplier.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(PdfAccLedger.this);
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(sr);
    }

    private void success_popup(String text) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_success);
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView msgTitle = (TextView) dialog.findViewById(R.id.msgTitle);

		msgTitle.setText("PDF Downloaded");
		msg.setText(text);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                dialog.dismiss();
                File pdfFile;
                // Looks for the file directly in the external storage root, using the same
                // '/'-free name built in onCreate.
                pdfFile = new File(Environment.getExternalStorageDirectory(),
                        accnamestr.replace("/","")+"_Ledger"+".pdf");
                if (pdfFile.exists()) {

                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.fromFile(pdfFile),
                            "application/pdf");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(it);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(PdfAccLedger.this,
                                "No Application available to view pdf",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(PdfAccLedger.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                }

            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Cancelable, so back or a tap outside closes the dialog without opening the file.
        dialog.setCancelable(true);
        dialog.show();
    }

    // Back press is ignored on this screen.
    @Override
    public void onBackPressed() {
    }

    /**
     * Writes iText sample content: a chapter with two sections holding paragraphs, a numbered
     * list, five blank lines and a small table, then a second chapter with one section; both
     * chapters are given the number 1.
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
     * Three-column table whose first row (Date, Test 001, blank) is the header repeated across
     * pages, followed by twelve fixed cells that fill four body rows.
     */
    private static void createTable(Section subCatPart)
            throws BadElementException {
        PdfPTable table = new PdfPTable(3);

        PdfPCell c1 = new PdfPCell(new Phrase("Date"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Test 001"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase(""));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);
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
     * Numbered, not lettered, list with a 10-point symbol indent and three items, added to the
     * given section.
     */
    private static void createList(Section subCatPart) {
        List list = new List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Appends number paragraphs each holding one space, giving that many blank lines; zero or a
     * negative count adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
