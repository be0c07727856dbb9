/*
 * Builds a pending-bills PDF report for one account from a JSON string held in GlobalConst, then
 * hands the finished file to a viewer, share sheet, email app, WhatsApp or SMS. onCreate reads the
 * intent extras, picks the JSON and opens an iText Document on a file named from the account and
 * report name, then calls addTitlePage. addTitlePage writes the header tables at once and moves
 * row building to a background thread. That thread fills a shared four-column table from the JSON
 * records, keeps the two amount totals in fields, adds a totals table, and posts back to the UI
 * thread, which closes the document and picks the delivery path from the share flags. For
 * link-based WhatsApp and SMS sharing, the file is first uploaded to S3, uploadPDFfile posts its
 * URL to a server, and the link the server returns in a response header goes into the message.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Security;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work starts from onCreate. Every delivery path that succeeds calls finish(), so the activity
 * lives only until the PDF has been handed to another app or the upload flow has ended.
 */
public class PdfBillsRecPay extends Activity {

    private static String FILE = Environment.getExternalStorageDirectory()
            + File.separator + GlobalConst.PDF_REPORT_NAME + ".pdf";
    /**
     * The static fonts are shared by all instances. catFont sets the company name and the blank
     * cells of the totals table.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    /**
     * RGB 0,128,0. greenFont uses this color and appears only on one empty header cell of the
     * bills table.
     */
    BaseColor baseColorGreen = new BaseColor(0,128,0);
    public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, baseColorGreen);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    /**
     * Sets the voucher type and voucher date cells of each data row, which are smaller than the
     * subFont amount cells.
     */
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    String WhatsAppMobileNo;
    String MobileNo;
    /**
     * Each share flag is read from the intent in onCreate and later compared with "True" using
     * equalsIgnoreCase on the UI thread. A null extra would throw there, inside the catch that
     * shows an error toast.
     */
    String SMSShare,WhatsAppShare,WhatsAppPDFShare;
    String EmailShare = "";
    String Email = "";
    String lblFy;
    /**
     * accnamestr is used in the file name, the PDF header and the share messages. endDatestr is
     * the "as on" date in the header and in the email subject.
     */
    String accnamestr,startdatestr,endDatestr;
    /**
     * Compared with "True" and "False". Any other value skips both the share-sheet branch and the
     * WhatsApp/SMS/view branch.
     */
    String m_pdfShare;
    String pdfreportName;
    /**
     * JSON text whose "JSON" key holds the array of bill records. The literal "{}" means there are
     * no rows, and addTitlePage then closes the document after only the header.
     */
    String pdfJSON;
    File UPLOADING_IMAGE;
    /**
     * One client serves both the upload in TransferUtility and the getUrl call that builds the
     * link once the upload completes.
     */
    AmazonS3 s3;
    /**
     * Suffix in "_HHmmss" form, added to the S3 object key together with a random UUID.
     */
    String currentTime;
    /**
     * This initial pattern is replaced in onCreate by the formatter from CommonFunctions, so that
     * one formats every amount and total.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Parses record dates as they arrive from the web service. sdf then reformats them for
     * display.
     */
    SimpleDateFormat sdf1;
    Integer count = 0;
    Activity activity;
    /**
     * Running totals, written only by the background row loop and read after the loop ends. They
     * start at zero, so an empty array prints zero totals.
     */
    Double m_TotalRefAmt = 0.0;
    Double m_TotalPendAmt = 0.0;
    /**
     * Socket timeout in milliseconds for the upload-link POST request.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 5000;
    CommonFunctions cf = new CommonFunctions();
    Dialog progressdialog;
    /**
     * UploadLink is filled from the "uploadlink" response header in parseNetworkResponse.
     * TextOnLink is the report wording used in the email and WhatsApp texts.
     */
    String UploadLink,TextOnLink;
    TextView txt1;
    /**
     * Shared per-record scratch values. Each record overwrites both before its cells are added,
     * and they are set to empty strings when the record has no dated voucher.
     */
    String VchDate,DueDate;
    public Handler hdlr = new Handler();

    //Folder Creation on Busy App
    File dir;
    String path;
    /**
     * The file the share and view intents point at. It is built with the same name scheme as the
     * file the PdfWriter writes in onCreate, so both name the same PDF.
     */
    File outputFile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);

        activity = this;
        // Full-width, transparent, non-cancelable progress dialog. It is dismissed at the end of
        // onCreate, once addTitlePage returns, while the background row thread may still be
        // running.
        progressdialog = new Dialog(PdfBillsRecPay.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The access and secret keys come from GlobalConst constants. The client is created per
        // activity instance.
        BasicAWSCredentials credentials = new BasicAWSCredentials(
                GlobalConst.ACCESS_KEY, GlobalConst.SECRET_KEY);
        s3 = new AmazonS3Client(credentials);
        // Sets the JVM DNS cache lifetime for successful lookups to 60 seconds, so S3 host
        // addresses are looked up again after that time.
        Security.setProperty("networkaddress.cache.ttl", "60");
        // The region and the explicit endpoint both point to ap-south-1, so the bucket in
        // GlobalConst.MY_BUCKET is expected there.
        s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3.setEndpoint("https://s3-ap-south-1.amazonaws.com/");

        //Time suffix for the uploaded file name
        currentTime = new SimpleDateFormat("_HHmmss", Locale.getDefault())
                .format(Calendar.getInstance().getTime());

        // These shared formatters from CommonFunctions replace the field defaults. sdf is the
        // display format and sdf1 the web-service format.
        sdf=cf.setDateFormatter();
        sdf1=cf.setDateFormatterForWebService();
        formatter=cf.setDecimalFormatter();

        //Financial Year
        String l_datefrom = GlobalConst.CurFY.substring(6, 10);
        String l_dateto = GlobalConst.EndFY.substring(6, 10);
        // Characters 6 to 9 of CurFY and EndFY are compared. When they differ, the label is "( " +
        // from + "-" + last two of to + " )". For fields "AAAA" and "BBCC" that gives "( AAAA-CC
        // )". When they are equal, the label is just the to value.
        if (!l_datefrom.equals(l_dateto))
            lblFy ="( "+l_datefrom + "-" + l_dateto.substring(2, 4)+" )";
        else
            lblFy =l_dateto;

        // StartDate and MobileNo are read here. EndDate and AccountName are read again below with
        // the same result.
        Intent intent = getIntent();
        startdatestr = intent.getStringExtra("StartDate");
        endDatestr = intent.getStringExtra("EndDate");
        accnamestr = intent.getStringExtra("AccountName");
        SMSShare = intent.getStringExtra("SMSShare");
        WhatsAppShare = intent.getStringExtra("WhatsAppShare");
        WhatsAppPDFShare = intent.getStringExtra("WhatsAppPDFShare");
        WhatsAppMobileNo = intent.getStringExtra("WhatsAppMobileNo");
        MobileNo = intent.getStringExtra("MobileNo");
        EmailShare = intent.getStringExtra("EmailShare");
        Email = intent.getStringExtra("Email");

        //Dates
        endDatestr = intent.getStringExtra("EndDate");
        accnamestr = intent.getStringExtra("AccountName");
        pdfreportName = intent.getStringExtra("ReportName");
        // BusyMode swaps the sources. With "0", Payable uses PDF_BILL_PAY and Receivable uses
        // PDF_BILL_REC. With "1", Payable uses PDF_BILL_REC and Receivable uses PDF_BILL_PAY.
        if(pdfreportName.equalsIgnoreCase("Bills Payable") && GlobalConst.BusyMode.equalsIgnoreCase("0")){
            pdfJSON=GlobalConst.PDF_BILL_PAY;
            TextOnLink="P E N D I N G  B I L L S";
        } else if(pdfreportName.equalsIgnoreCase("Bills Receivable") && GlobalConst.BusyMode.equalsIgnoreCase("0")){
            pdfJSON=GlobalConst.PDF_BILL_REC;
            TextOnLink="P E N D I N G  B I L L S";
        } else if (pdfreportName.equalsIgnoreCase("Bills Payable") && GlobalConst.BusyMode.equalsIgnoreCase("1")){
            pdfJSON=GlobalConst.PDF_BILL_REC;
            TextOnLink="P E N D I N G  B I L L S";
        } else if (pdfreportName.equalsIgnoreCase("Bills Receivable") && GlobalConst.BusyMode.equalsIgnoreCase("1")){
            pdfJSON=GlobalConst.PDF_BILL_PAY;
            TextOnLink="P E N D I N G  B I L L S";
        }
        // Covers a report name that matches no branch and a GlobalConst value that is null. Both
        // lead to the header-only "{}" path in addTitlePage.
        if(pdfJSON==null)
            pdfJSON= "{}";
        m_pdfShare = intent.getStringExtra("m_pdfShare");

        // Any exception from creating the folder, opening the stream or adding the header ends
        // with a toast and finish().
        try {
            Document document = new Document();
            // file path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q on, the folder is app-specific external storage under
                // Downloads/BUSYAPP. On older versions it is BUSYAPP at the root of external
                // storage.
                path = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS+ File.separator+"BUSYAPP"+File.separator));
            }else{
                path = Environment.getExternalStorageDirectory()+File.separator+"BUSYAPP" + File.separator;
            }
            dir = new File(path);

            // Both branches create the same file and call addTitlePage. They differ only in that
            // mkdirs runs first when the folder is missing.
            if (!dir.exists()) {
                dir.mkdirs();
                //Create PDF document
                File file1 = new File(dir,accnamestr.replace("/", "")+"_"+pdfreportName+".pdf");
                // The account name has "/" removed because it would act as a path separator in the
                // file name. The PdfWriter must be bound before document.open(), and open must
                // come before addTitlePage adds any element.
                PdfWriter.getInstance(document, new FileOutputStream(file1));
                document.open();
                addTitlePage(document);
            }else{
                //Create PDF document
                File file1 = new File(dir,accnamestr.replace("/", "")+"_"+pdfreportName+".pdf");
                PdfWriter.getInstance(document, new FileOutputStream(file1));

                document.open();
                addTitlePage(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PdfBillsRecPay.this, "Unable to create PDF file", Toast.LENGTH_LONG).show();
            finish();
        }
        progressdialog.dismiss();
    }

    //Success Dialog Code
    private void success_popup(String msgs) {
        // Shows a full-screen success dialog with the given message. Its OK button opens the
        // report PDF found by name at the root of external storage, then finishes the activity.
        final Dialog dialog = new Dialog(PdfBillsRecPay.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView closeDialogButt = dialog.findViewById(R.id.ok);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView msg1 = dialog.findViewById(R.id.msg1);
        TextView msgTitle = dialog.findViewById(R.id.msgTitle);

        msgTitle.setText("PDF Downloaded");
        msg.setText(msgs);

        // if button is clicked, close the dialog and open the PDF
        closeDialogButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The file name follows the same account-plus-report scheme as the written PDF,
                // with "/" stripped from the account name.
                File file = new File(Environment.getExternalStorageDirectory(),accnamestr.replace("/", "")+"_"+pdfreportName+".pdf");
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(PdfBillsRecPay.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(PdfBillsRecPay.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                }
            }
        });

        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        Window window=dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.height= WindowManager.LayoutParams.MATCH_PARENT;
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Writes the centered header block and the bills table header into the already opened
     * document. With data it starts the background row thread and returns at once. With "{}" it
     * closes the document and opens it right away. It throws DocumentException only from the
     * header add; later add failures are caught on the thread.
     */
    public void addTitlePage(final Document document) throws DocumentException {
        // One column, so each of the five cells below becomes its own centered, borderless line:
        // company, financial year, report name, account, and status date.
        PdfPTable HeaderTable = new PdfPTable(1);
        HeaderTable.setWidthPercentage(100);
        HeaderTable.setSpacingBefore(10f);
        HeaderTable.setSpacingAfter(10f);

        //Company Name
        Paragraph para = new Paragraph(GlobalConst.CompName, catFont);
        PdfPCell cell1 = new PdfPCell(para);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBorder(0);
        cell1.setPaddingBottom(8.0f);

        //Financial Year
        Paragraph para1 = new Paragraph( lblFy, subFont);
        PdfPCell cell2 = new PdfPCell(para1);
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell2.setBorder(0);
        cell2.setPaddingBottom(8.0f);

        //Report Name
        Paragraph para2 = new Paragraph( pdfreportName, subFont);
        PdfPCell cell3 = new PdfPCell(para2);
        cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell3.setBorder(0);
        cell3.setPaddingBottom(8.0f);

        //Account Name
        Paragraph para3 = new Paragraph( "Account Name : "+accnamestr, subFont);
        PdfPCell cell4 = new PdfPCell(para3);
        cell4.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell4.setBorder(0);
        cell4.setPaddingBottom(8.0f);

        //Date
        Paragraph para4 = new Paragraph( "Bills Status As On : "+endDatestr, subFont);
        PdfPCell cell5 = new PdfPCell(para4);
        cell5.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell5.setBorder(0);
        cell5.setPaddingBottom(8.0f);

        HeaderTable.addCell(cell1);
        HeaderTable.addCell(cell2);
        HeaderTable.addCell(cell3);
        HeaderTable.addCell(cell4);
        HeaderTable.addCell(cell5);
        document.add(HeaderTable);

        //Inner Table of Bills
        PdfPTable BodyTable = new PdfPTable(4);
        // Four columns. Each logical bill takes two table rows, and the header below follows the
        // same two-row layout.
        BodyTable.setWidthPercentage(100);
        BodyTable.setSpacingBefore(10f);
        BodyTable.setSpacingAfter(10f);

        //Voucher Type
        Paragraph parttc = new Paragraph( "VchType", subFont);
        PdfPCell cellpartic = new PdfPCell(parttc);
        cellpartic.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellpartic.setBorder(0);
        cellpartic.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellpartic.setPaddingBottom(8.0f);

        //Ref No
        Paragraph solar_kwp = new Paragraph( "Ref. No", subFont);
        PdfPCell cellsolar = new PdfPCell(solar_kwp);
        cellsolar.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellsolar.setBorder(0);
        cellsolar.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellsolar.setPaddingBottom(8.0f);

        Paragraph dispatch_doc = new Paragraph( "Ref. Amt.", subFont);
        PdfPCell cellDispatch = new PdfPCell(dispatch_doc);
        cellDispatch.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDispatch.setBorder(0);
        cellDispatch.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellDispatch.setPaddingBottom(8.0f);

        Paragraph payment_mode = new Paragraph( "Pending Amt.", subFont);
        PdfPCell cellpaymode = new PdfPCell(payment_mode);
        cellpaymode.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellpaymode.setBorder(0);
        cellpaymode.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellpaymode.setPaddingBottom(8.0f);

        //Voucher Date Column
        Paragraph refNo = new Paragraph( "VchDate", subFont);
        PdfPCell cellrefNo = new PdfPCell(refNo);
        cellrefNo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellrefNo.setBorder(0);
        cellrefNo.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellrefNo.setPaddingBottom(8.0f);

        //Due Date Column
        Paragraph refdate = new Paragraph( "Due Date", subFont);
        PdfPCell cellrefdate = new PdfPCell(refdate);
        cellrefdate.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellrefdate.setBorder(0);
        cellrefdate.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellrefdate.setPaddingBottom(8.0f);

        //Blank Column
        Paragraph vchdate = new Paragraph( "", greenFont);
        PdfPCell cellvch = new PdfPCell(vchdate);
        cellvch.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellvch.setBorder(0);
        cellvch.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellvch.setPaddingBottom(8.0f);

        //Blank Column
        Paragraph off_date = new Paragraph( "", subFont);
        PdfPCell cellDate = new PdfPCell(off_date);
        cellDate.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDate.setBorder(0);
        cellDate.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellDate.setPaddingBottom(8.0f);

        // Cells fill left to right, four per row. Row one is VchType, Ref. No, Ref. Amt., Pending
        // Amt. Row two is VchDate, Due Date and two blanks, matching the eight cells added per
        // record.
        BodyTable.addCell(cellpartic);
        BodyTable.addCell(cellsolar);
        BodyTable.addCell(cellDispatch);
        BodyTable.addCell(cellpaymode);
        BodyTable.addCell(cellrefNo);
        BodyTable.addCell(cellrefdate);
        BodyTable.addCell(cellvch);
        BodyTable.addCell(cellDate);
        // Marks both header rows as the table header, so iText repeats the two-row heading on
        // every page the table spans.
        BodyTable.setHeaderRows(2);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Must name the same file the PdfWriter writes, because the share and view intents
                // below point to outputFile.
                outputFile = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS+ File.separator+"BUSYAPP/"+accnamestr.replace("/", "")+"_"+pdfreportName+".pdf")));
            }else{
                outputFile = new File(Environment.getExternalStorageDirectory(),"BUSYAPP/"+accnamestr.replace("/", "")+"_"+pdfreportName+".pdf");
            }

            // Exact text match, ignoring case. Any other string, including an array with no
            // records, goes through the JSON branch.
            if(pdfJSON.equalsIgnoreCase("{}")){
                if(m_pdfShare.equalsIgnoreCase("True")){
                    // The document is closed before the URI is handed out, so the receiving app
                    // sees a complete PDF.
                    document.close();
                    // getUriForFile maps the file to a content URI through the provider registered
                    // under this authority. It throws IllegalArgumentException if the file is not
                    // under a path that provider shares.
                    Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, U);
                    startActivity(shareIntent);
                    finish();
                }else {
                    document.close();
                    Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The read grant lets the viewer open the content URI, which it could not read
                    // otherwise.
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(U, "application/pdf");
                    startActivity(i);
                    finish();
                }
            }else{
                JSONObject jObject;
                // A missing "JSON" key or malformed text throws JSONException, caught at the end
                // of this method. No row thread starts and the activity stays open.
                jObject = new JSONObject(pdfJSON);
                final JSONArray jsonArray = jObject.getJSONArray("JSON");

                // Row building runs off the UI thread. The document, BodyTable and the total
                // fields are touched only by this thread until runOnUiThread hands the document
                // back for closing.
                new Thread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final int finalI = i;
                            // Calling run() directly executes this block on the same background
                            // thread, one record after another, so cells go in record order.
                            new Runnable() {
                                public void run() {
                                    try {
                                        JSONObject finalObject = jsonArray.getJSONObject(finalI);
                                        // Each record needs the string keys Date1, C1, I1, Date2,
                                        // D1 and D2. A missing key throws JSONException before any
                                        // cell is added, so the whole record is dropped and the
                                        // four-column grid stays aligned.
                                        String Date1=finalObject.getString("Date1").trim();
                                        String C1=finalObject.getString("C1").trim();
                                        String I1=finalObject.getString("I1").trim();
                                        // CommonFunctions turns the I1 code into the voucher type
                                        // text shown in the first column.
                                        String VchType=cf.selectVchType(I1);

                                        String Date2=finalObject.getString("Date2").trim();
                                        String D1=finalObject.getString("D1").trim();
                                        String D2=finalObject.getString("D2").trim();
                                        // A Date1 without "-" counts as having no voucher date,
                                        // and both date cells stay blank. A parse failure on
                                        // either date also happens before any cell is added.
                                        if( Date1.contains("-")) {
                                            Date dtVchDate = sdf1.parse(Date1);
                                            Date dtDueDate = sdf1.parse(Date2);
                                            VchDate = sdf.format(dtVchDate);
                                            DueDate =sdf.format(dtDueDate);
                                        }else{
                                            VchDate="";
                                            DueDate="";
                                        }
                                        //Voucher Type value
                                        Paragraph VchType1 = new Paragraph(VchType,smallBold);
                                        PdfPCell cellVchType = new PdfPCell(VchType1);
                                        cellVchType.setPadding(5);
                                        BodyTable.addCell(cellVchType);

                                        //Ref No value
                                        BodyTable.addCell(C1);

                                        // D1 and D2 must parse as numbers. For example, D1 "1500"
                                        // and D2 "500" print through the shared formatter and add
                                        // 1500 to m_TotalRefAmt and 500 to m_TotalPendAmt.
                                        Double doubleW=Double.valueOf(D1);
                                        String d1String = formatter.format(Double.valueOf(doubleW));
                                        //Ref Amount value
                                        Paragraph pref_amt = new Paragraph( d1String, subFont);
                                        PdfPCell cellWeek = new PdfPCell(pref_amt);
                                        cellWeek.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                        BodyTable.addCell(cellWeek);
                                        // Totals are summed from the parsed doubles, not from the
                                        // formatted strings.
                                        m_TotalRefAmt = m_TotalRefAmt + doubleW;

                                        Double doubleqty=Double.valueOf(D2);
                                        String Paypend1 = formatter.format(Double.valueOf(doubleqty));
                                        Paragraph qty = new Paragraph( Paypend1, subFont);
                                        PdfPCell cellqty = new PdfPCell(qty);
                                        cellqty.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                        BodyTable.addCell(cellqty);
                                        m_TotalPendAmt = m_TotalPendAmt + doubleqty;

                                        //Voucher Date value
                                        Paragraph type = new Paragraph( VchDate, smallBold);
                                        // Second table row of the record: voucher date, due date,
                                        // then two empty cells so the record fills exactly eight
                                        // cells.
                                        PdfPCell celltype = new PdfPCell(type);
                                        celltype.setPadding(5);
                                        BodyTable.addCell(celltype);

                                        //Due Date value
                                        BodyTable.addCell(DueDate);

                                        //Blank values
                                        BodyTable.addCell("");

                                        // Without these two blanks the next record would start
                                        // mid-row and shift every later column.
                                        BodyTable.addCell("");

                                    } catch (JSONException | ParseException e) {
                                        // Only the logged stack trace records a skipped record.
                                        // The loop goes on with the next index.
                                        e.printStackTrace();
                                    }

                                }
                            }.run();
                            try {
                                // Adds a pause of about 100 ms per record, so 50 records add about
                                // 5 seconds before the totals are written.
                                Thread.sleep(100);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        try {
                            // The table is added to the document only after every record, so a
                            // failure here drops all rows. The totals are still added after it.
                            document.add(BodyTable);
                        } catch (DocumentException e2) {
                            e2.printStackTrace();
                        }

                        // Totals table with four columns to line up with the bills table. Two
                        // empty cells come first, so the reference and pending totals fall under
                        // the Ref. Amt. and Pending Amt. columns.
                        PdfPTable BodyTablePaymode = new PdfPTable(4);
                        BodyTablePaymode.setWidthPercentage(100);
                        BodyTablePaymode.setSpacingBefore(10f);
                        BodyTablePaymode.setSpacingAfter(10f);

                        //Total Ref Amount
                        Paragraph m_TotalRefAmt1 = new Paragraph(String.valueOf(formatter.format(Double.valueOf(m_TotalRefAmt))), subFont);
                        PdfPCell celltotamt = new PdfPCell(m_TotalRefAmt1);
                        celltotamt.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        celltotamt.setBorder(0);
                        celltotamt.setPaddingBottom(8.0f);

                        //Total Pending Amount
                        Paragraph m_TotalRpt1 = new Paragraph( String.valueOf(formatter.format(Double.valueOf(m_TotalPendAmt))), subFont);
                        PdfPCell cellRpt = new PdfPCell(m_TotalRpt1);
                        cellRpt.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cellRpt.setBorder(0);
                        cellRpt.setPaddingBottom(8.0f);

                        //Blank cell
                        Paragraph account2 = new Paragraph( "", PdfBillsRecPay.catFont);
                        PdfPCell cellaccname2 = new PdfPCell(account2);
                        cellaccname2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cellaccname2.setBorder(0);
                        cellaccname2.setPaddingBottom(8.0f);
                        BodyTablePaymode.addCell(cellaccname2);

                        //Blank cell
                        Paragraph account3 = new Paragraph( "", PdfBillsRecPay.catFont);
                        PdfPCell cellaccname3 = new PdfPCell(account3);
                        cellaccname3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cellaccname3.setBorder(0);
                        cellaccname3.setPaddingBottom(8.0f);
                        BodyTablePaymode.addCell(cellaccname3);

                        BodyTablePaymode.addCell(celltotamt);
                        BodyTablePaymode.addCell(cellRpt);

                        try {
                            document.add(BodyTablePaymode);
                        } catch (DocumentException e2) {
                            e2.printStackTrace();
                        }

                        // Ends the current page after the totals. Nothing is added after this
                        // before close.
                        document.newPage();

                        // Closing, FileProvider and starting activities all run on the UI thread,
                        // after all content has been added above.
                        runOnUiThread(new Runnable(){
                            public void run() {
                                try {
                                    // Checked in order: share sheet, then email, then, only when
                                    // m_pdfShare is "False", WhatsApp link, SMS link, WhatsApp
                                    // file, and finally the plain viewer. The first match wins.
                                    if (m_pdfShare.equalsIgnoreCase("True")){
                                        document.close();
                                        Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setType("application/pdf");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, U);
                                        startActivity(shareIntent);
                                        finish();
                                    } else if (EmailShare.equalsIgnoreCase("True")){
                                        document.close();
                                        // Email body naming the account, the report wording and
                                        // the company. The recipient is the single address from
                                        // the Email extra.
                                        String osVerStr = "Dear '" + accnamestr + "', " + "\n \n Please find attached '"+ TextOnLink+ "'. \n \n Regards, \n \n " + GlobalConst.CompName;
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("application/pdf");
                                        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, pdfreportName+ "(Status As On : "+endDatestr+")");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, osVerStr);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile));
                                        startActivity(Intent.createChooser(shareIntent, "Pick an Email provider"));
                                        finish();
                                    } else if (m_pdfShare.equalsIgnoreCase("False")) {
                                        document.close();
                                        if(outputFile.exists()) {
                                            if (WhatsAppShare.equalsIgnoreCase("True")) {
                                                final String l_PDFfile = String.valueOf(outputFile);

                                                // The time suffix and random UUID make each key
                                                // unique, so a new upload of the same report never
                                                // replaces an earlier object.
                                                final String Object_key = accnamestr + "_" + pdfreportName + currentTime + "_" + UUID.randomUUID().toString() + ".pdf";
                                                try {
                                                    TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());
                                                    UPLOADING_IMAGE = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "BUSYAPP" + File.separator + accnamestr+"_"+pdfreportName+".pdf");
                                                    // PublicRead lets anyone with the URL fetch the
                                                    // object, which the recipient of the shared link
                                                    // relies on. The transfer runs in the background and
                                                    // reports through the listener below.
                                                    TransferObserver observer = transferUtility.upload(GlobalConst.MY_BUCKET, Object_key, outputFile, CannedAccessControlList.PublicRead);
                                                    observer.setTransferListener(new TransferListener() {
                                                        @Override
                                                        public void onStateChanged(int id, TransferState state) {
                                                            // Only the COMPLETED state acts. Other states such
                                                            // as in-progress or paused are ignored.
                                                            if (state.name().equals("COMPLETED")) {
                                                                // Builds the object URL from bucket and key. This
                                                                // URL, not the file, is what uploadPDFfile sends to
                                                                // the server.
                                                                String l_CurrentFileUrl = s3.getUrl(GlobalConst.MY_BUCKET, Object_key).toExternalForm();
                                                                uploadPDFfile(PdfBillsRecPay.this, l_CurrentFileUrl, "WhatsApp");
                                                            }
                                                        }

                                                        @Override
                                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                                        }

                                                        @Override
                                                        public void onError(int id, Exception ex) {
                                                            // A failed upload shows a toast and finishes the
                                                            // activity, so no link message is sent.
                                                            Toast.makeText(PdfBillsRecPay.this, "Error in uploading file", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                            Log.e("Error  ", "" + ex);
                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }else if(SMSShare.equalsIgnoreCase("True")) {
                                                final String l_PDFfile = String.valueOf(outputFile);

                                                final String Object_key = accnamestr + "_" +pdfreportName + currentTime + "_" + UUID.randomUUID().toString() + ".pdf";
                                                try {
                                                    TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());
                                                    UPLOADING_IMAGE = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "BUSYAPP" + File.separator + accnamestr+"_"+pdfreportName+".pdf");
                                                    TransferObserver observer = transferUtility.upload(GlobalConst.MY_BUCKET, Object_key, outputFile, CannedAccessControlList.PublicRead);
                                                    observer.setTransferListener(new TransferListener() {
                                                        @Override
                                                        public void onStateChanged(int id, TransferState state) {
                                                            if (state.name().equals("COMPLETED")) {
                                                                String l_CurrentFileUrl = s3.getUrl(GlobalConst.MY_BUCKET, Object_key).toExternalForm();
                                                                uploadPDFfile(PdfBillsRecPay.this, l_CurrentFileUrl, "SMS");
                                                            }
                                                        }

                                                        @Override
                                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                                        }

                                                        @Override
                                                        public void onError(int id, Exception ex) {
                                                            Toast.makeText(PdfBillsRecPay.this, "Error in uploading file", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                            Log.e("Error  ", "" + ex);
                                                        }
                                                    });
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }else if (WhatsAppPDFShare.equalsIgnoreCase("True")) {
                                                document.close();
                                                Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                                try {
                                                    // Sends the PDF straight to the WhatsApp package. If
                                                    // that app is missing, startActivity throws and the
                                                    // toast is shown instead of finishing.
                                                    Intent j = new Intent("android.intent.action.MAIN");
                                                    j.setAction(Intent.ACTION_SEND);
                                                    j.setType("application/pdf");
                                                    j.putExtra(Intent.EXTRA_STREAM, U);
                                                    j.putExtra(Intent.EXTRA_TEXT, "Dear '" + accnamestr + "', " + "\n \n Please find attached '"+ TextOnLink+ "'. \n \n Regards, \n \n " + GlobalConst.CompName);
                                                    // The jid extra carries the target number in
                                                    // WhatsApp's user-id form, so the chat for that
                                                    // number is chosen.
                                                    j.putExtra("jid", WhatsAppMobileNo + "@s.whatsapp.net");
                                                    j.setPackage("com.whatsapp");
                                                    j.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    startActivity(j);
                                                    finish();

                                                } catch (Exception e) {
                                                    Toast.makeText(PdfBillsRecPay.this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            }else{
                                                // Default when no WhatsApp, SMS or WhatsApp-PDF flag
                                                // is "True": open the PDF in a viewer with a read
                                                // grant.
                                                Uri U = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                i.setDataAndType(U, "application/pdf");

                                                startActivity(i);
                                                finish();
                                            }
                                        }else{
                                            // Reached when close did not produce the file at
                                            // outputFile. The activity stays open.
                                            Toast.makeText(PdfBillsRecPay.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }catch (Exception e){
                                    // Any exception in the delivery code, including a null flag or
                                    // a missing viewer, is shown as a toast and leaves the
                                    // activity open.
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),"Error:"+e,Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (JSONException jError) {
            // Only parsing of pdfJSON reaches this catch. It is logged and nothing else happens.
            jError.printStackTrace();
        }
    }

    /**
     * POSTs the S3 URL to GlobalConst.URLForFileUpload. On reply "T" it composes a message with
     * the server-returned link and opens WhatsApp or the SMS app for the stored numbers.
     * ShareMsgType must be "WhatsApp" or "SMS", otherwise nothing is opened.
     */
    private void uploadPDFfile(final Context context, final String EncodedString, final String ShareMsgType) {
        String url = GlobalConst.URLForFileUpload;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply other than "T" only dismisses the dialog, and the activity stays open
                // with no message sent.
                if (response.equalsIgnoreCase("T")) {
                    progressdialog.dismiss();
                    // UploadLink is the header value captured in parseNetworkResponse. If the
                    // header is missing, the message ends with the text "null".
                    String msg = "Dear " + accnamestr+ ",\nPlease find attached details of 'Pending Bills'. Regards, " + GlobalConst.CompName + "\n" + UploadLink;
                    String mobile = WhatsAppMobileNo;
                    if (ShareMsgType.equalsIgnoreCase("WhatsApp")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Uri.encode percent-encodes the message, so spaces and newlines survive
                        // in the text query parameter. The phone number goes in as received.
                        intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + mobile + "&text=" + Uri.encode(msg)));
                        startActivity(intent);
                        finish();
                    } else if (ShareMsgType.equalsIgnoreCase("SMS")) {
                        // The sms: scheme with MobileNo fills the recipient, and the sms_body
                        // extra prefills the text in the messaging app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + MobileNo));
                        intent.putExtra("sms_body", msg);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    progressdialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called after the retry policy is used up, for example after timeouts or a
                // connection failure.
                progressdialog.dismiss();
                Toast.makeText(PdfBillsRecPay.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes the body with the charset from the response headers.
                    // HttpHeaderParser falls back to a default when none is given.
                    String strResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Runs on the network thread before onResponse is delivered on the main
                    // thread, so UploadLink is already set when the message is composed.
                    UploadLink = response.headers.get("uploadlink");
                    return Response.success(strResponse, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the URL string itself, in the platform default encoding. The same
                // URL is also sent in the FileLink header.
                return EncodedString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Fixed headers identify the request kind and the company. CompGUID and CompName
                // come from GlobalConst.
                headers.put("SC", "10");
                headers.put("FileLink",EncodedString);
                headers.put("CompGUID", GlobalConst.CompGUID);
                headers.put("CompName", GlobalConst.CompName);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // The declared content type is sent as is, even though the body is the plain URL
                // text.
                return "application/jpg;";
            }
        };
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //Disable Volley Cache
        stringRequest.setShouldCache(false);
        // Each attempt waits up to MY_SOCKET_TIMEOUT_MS (5000 ms). Retry count and backoff
        // multiplier use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
