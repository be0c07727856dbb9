/*
 * Builds a day-book PDF report, then shares it or opens it in a PDF viewer, and finishes the
 * activity. onCreate reads the date range, share flag and global JSON, opens the output file and
 * hands the open Document to addTitlePage. addTitlePage writes the title table, then either closes
 * the document at once for an empty report, or starts a worker thread. The worker posts each JSON
 * record to the main-thread handler as two table rows, then waits for those posts and adds the
 * table and the debit and credit totals. Closing and the share or view intent run back on the UI
 * thread.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfdayBook extends Activity {

    private static String FILE = Environment.getExternalStorageDirectory()
            + File.separator+GlobalConst.PDF_REPORT_NAME+".pdf";
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    /**
     * Instance fields initialize in textual order, so this color must stay above greenFont; moved
     * below it, greenFont would be built with a null color.
     */
    BaseColor baseColorGreen = new BaseColor(0,128,0);
    public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL, baseColorGreen);
    /**
     * Starting patterns only; onCreate replaces both from CommonFunctions before any report value
     * is formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    CommonFunctions cf = new CommonFunctions();
    Integer count = 0;
    /**
     * Running debit total. Only row runnables on the main thread add to it; the worker thread
     * reads it only after the latch in addTitlePage confirms every row has run.
     */
    Double m_TotalDr = 0.0;
    /**
     * Running credit total, kept under the same threading rule as m_TotalDr.
     */
    Double m_TotalCr = 0.0;
    String lblFy;

    String[] closingBal;
    String startdatestr,endDatestr,accnamestr,pdfOpBal;
    String pdfClBal;
    String pdfJSON;

    TextView txt1;
    File dir,outputFile;

    Dialog progressdialog;
    /**
     * Created while the activity instance is constructed on the main thread, so it is bound to the
     * main looper and every post runs on the UI thread.
     */
    public Handler hdlr = new Handler();
    /**
     * Compared case-insensitively with "True": a match sends a share intent, and any other value
     * opens a view intent.
     */
    String m_pdfShare;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);

        activity = this;

        // The dialog is made non-cancelable and is dismissed at the end of onCreate, after
        // addTitlePage has returned.
        progressdialog = new Dialog(PdfdayBook.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        Window window1 = progressdialog.getWindow();
        lp1.copyFrom(window1.getAttributes());
        //This makes the dialog take up the full width
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp1);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        sdf = cf.setDateFormatter();
        formatter = cf.setDecimalFormatter();
        // Characters 6 to 9 of each financial-year string are taken as its four-digit year.
        String FyFrom = GlobalConst.CurFY.substring(6, 10);
        String FyTo = GlobalConst.EndFY.substring(6,10);
        // Different years give a label such as "( 2023-24 )", made from the full from-year and the
        // last two digits of the to-year. Equal years give the bare year.
        if (!FyFrom.equals(FyTo)){
            lblFy = "( "+FyFrom+"-"+FyTo.substring(2,4)+" )";
        }else{
            lblFy = FyTo;
        }

        Intent iin= getIntent();
        startdatestr = iin.getStringExtra("StartDate");
        endDatestr = iin.getStringExtra("EndDate");


        // A null global falls back to "{}", which addTitlePage treats as a report with no rows.
        pdfJSON = GlobalConst.PDFJSON_DAYBOOK;
        if(pdfJSON==null){
            pdfJSON="{}";
        }
        m_pdfShare = iin.getStringExtra("m_pdfShare");

        try {

        Document document = new Document();
        // From Q on, the report goes into the app's own external files area under Downloads.
        // Before Q, it goes to a folder at the root of shared external storage. addTitlePage
        // rebuilds the same location for outputFile, so the two must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS+File.separator+"BUSYAPP"+File.separator)+"";
        } else {
            path= Environment.getExternalStorageDirectory()+ File.separator+"BUSYAPP"+File.separator;
        }
        dir= new File(path);
        // Both branches open the same file; the first also creates the missing folder. Slashes are
        // removed from the company name so it cannot add path levels, e.g. "A/B Traders" becomes
        // "AB Traders_DayBook.pdf". FileOutputStream truncates any earlier report of that name.
        if (!dir.exists()) {
            dir.mkdirs();

            File file = new File(dir, GlobalConst.CompName.replace("/", "")+"_DayBook.pdf");
            FileOutputStream fOut = new FileOutputStream(file);

            // Binds the document to the stream. open() must come before any add, and
            // document.close() later writes the PDF out and closes the stream.
            PdfWriter.getInstance(document, fOut);
            document.open();
            addTitlePage(document);
        }
        else{
            File file = new File(dir, GlobalConst.CompName.replace("/", "")+"_DayBook.pdf");
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(document, fOut);
            document.open();
            addTitlePage(document);
        }
        } catch (Exception e) {
            e.printStackTrace();
            // Back is ignored on this screen, so a file that cannot be written closes it.
            Toast.makeText(this, "Unable to create pdf file.", Toast.LENGTH_LONG).show();
            finish();
        }

        // Runs as soon as addTitlePage returns. For a non-empty report the worker thread is still
        // adding rows at this point.
        progressdialog.dismiss();
    }

    /**
     * Directory string chosen in onCreate according to the SDK level.
     */
    String path;
    // iText allows to add metadata to the PDF which can be viewed in your
    // Adobe
    // Reader
    // under File -> Properties
    public static void addMetaData(Document document) {
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Author");
        document.addCreator("Sample Author");
    }

    /**
     * Writes the title block, builds the body table, and ends the document's life. Either it
     * closes the document here (empty report or bad JSON), or a worker thread closes it later.
     * Callers must not use the document afterwards.
     */
    public void addTitlePage(final Document document) throws DocumentException {
        // Single-column, borderless, centered table with four rows: company name, financial-year
        // label, report name and date range.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(10f);
        PdfPCell cell1 = new PdfPCell(new Paragraph(GlobalConst.CompName, catFont));
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setPaddingBottom(8);
        PdfPCell cell2 = new PdfPCell(new Paragraph(lblFy, subFont));
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setPaddingBottom(8);
        PdfPCell cell3 = new PdfPCell(new Paragraph("Day Book", subFont));
        cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell3.setBorder(Rectangle.NO_BORDER);
        cell3.setPaddingBottom(8);
        PdfPCell cell4 = new PdfPCell(new Paragraph("From "+startdatestr+" To "+endDatestr, subFont));
        cell4.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell4.setBorder(Rectangle.NO_BORDER);
        cell4.setPaddingBottom(8);
        table.addCell(cell1);
        table.addCell(cell2);
        table.addCell(cell3);
        table.addCell(cell4);
        document.add(table);

        // Six columns. Each record takes two rows. Row one holds date, type, particulars (two
        // columns), debit and credit. Row two holds the voucher number, a blank, two blank columns
        // and two blanks. The header cells follow the same 1+1+2+1+1 layout.
        final PdfPTable BodyTable = new PdfPTable(6);
        BodyTable.setWidthPercentage(100);
        BodyTable.setSpacingBefore(10f);
        BodyTable.setSpacingAfter(10f);

        // HEADER .............


        PdfPCell Head1 = new PdfPCell(new Paragraph("Date", subFont));
        Head1.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head1.setBorder(Rectangle.NO_BORDER);
        Head1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head1.setPaddingBottom(8);

        PdfPCell Head2 = new PdfPCell(new Paragraph("Type", subFont));
        Head2.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head2.setBorder(Rectangle.NO_BORDER);
        Head2.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head2.setPaddingBottom(8);

        PdfPCell Head3 = new PdfPCell(new Paragraph("Particulars", subFont));
        Head3.setHorizontalAlignment(Element.ALIGN_CENTER);
        Head3.setBorder(Rectangle.NO_BORDER);
        Head3.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head3.setColspan(2);
        Head3.setPaddingBottom(8);

        PdfPCell Head4 = new PdfPCell(new Paragraph("Debit", redFont));
        Head4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        Head4.setBorder(Rectangle.NO_BORDER);
        Head4.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head4.setPaddingBottom(8);

        PdfPCell Head5 = new PdfPCell(new Paragraph("Credit", greenFont));
        Head5.setHorizontalAlignment(Element.ALIGN_RIGHT);
        Head5.setBorder(Rectangle.NO_BORDER);
        Head5.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head5.setPaddingBottom(8);

        PdfPCell Head6 = new PdfPCell(new Paragraph("VchNo.", subFont));
        Head6.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head6.setBorder(Rectangle.NO_BORDER);
        Head6.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head6.setPaddingBottom(8);

        PdfPCell Head7 = new PdfPCell(new Paragraph("", subFont));
        Head7.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head7.setBorder(Rectangle.NO_BORDER);
        Head7.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head7.setPaddingBottom(8);


        PdfPCell Head8 = new PdfPCell(new Paragraph("", subFont));
        Head8.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head8.setBorder(Rectangle.NO_BORDER);
        Head8.setColspan(2);
        Head8.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head8.setPaddingBottom(8);

        PdfPCell Head9 = new PdfPCell(new Paragraph("", subFont));
        Head9.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head9.setBorder(Rectangle.NO_BORDER);
        Head9.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head9.setPaddingBottom(8);

        PdfPCell Head10 = new PdfPCell(new Paragraph("", subFont));
        Head10.setHorizontalAlignment(Element.ALIGN_LEFT);
        Head10.setBorder(Rectangle.NO_BORDER);
        Head10.setBackgroundColor(BaseColor.LIGHT_GRAY);
        Head10.setPaddingBottom(8);

        BodyTable.addCell(Head1);
        BodyTable.addCell(Head2);
        BodyTable.addCell(Head3);
        BodyTable.addCell(Head4);
        BodyTable.addCell(Head5);
        // Head6 wraps to the second header row, under "Date", which is where each record's voucher
        // number lands.
        BodyTable.addCell(Head6);
        // HEADER .......

        BodyTable.addCell(Head7);
        BodyTable.addCell(Head8);
        BodyTable.addCell(Head9);
        BodyTable.addCell(Head10);
        // Both header rows repeat at the top of every page the table spans.
        BodyTable.setHeaderRows(2);

        try{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Must name the file that onCreate opened, because the share and view intents hand
                // out this path.
                outputFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS+File.separator+"BUSYAPP/"+GlobalConst.CompName.replace("/","")+"_DayBook.pdf")+"");
            }else {
                outputFile = new File(Environment.getExternalStorageDirectory(),"BUSYAPP/"+GlobalConst.CompName.replace("/","")+"_DayBook.pdf");
            }

            // Empty report: only the title table is written before the file is closed and passed
            // on.
            if (pdfJSON.equalsIgnoreCase("{}")) {
                if (m_pdfShare.equalsIgnoreCase("True")) {
                    document.close();

                    Uri uri = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);
                    finish();
                } else {
                    document.close();

                    Uri path = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Grants the receiving viewer read access to the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(path, "application/pdf");
                    startActivity(intent);
                    finish();
                }
            }else{

                // The root must hold an array under "JSON". If it does not, the JSONException is
                // caught at the end of this method.
                JSONObject jsonRootObject = new JSONObject(pdfJSON);
                final JSONArray jsonArray = jsonRootObject.getJSONArray("JSON");
                // Rows are fed from a background thread, but every table change and total update
                // is posted to the main thread, so only one thread touches BodyTable until the
                // latch below.
                new Thread(new Runnable() {
                    public void run() {
                        // Each row is added on the main thread through the handler
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // The loop index is copied into a local so the posted runnable can
                            // capture it.
                            int finalI = i;
                            hdlr.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Every key is read before any cell is added. A record
                                        // missing C1 to C4, D1, I4 or ControlCode throws
                                        // JSONException and adds no cells, which keeps the two-row
                                        // layout aligned.
                                        JSONObject jsonObject = jsonArray.getJSONObject(finalI);
                                        String DateArr = jsonObject.getString("C1").trim();
                                        String VchNoArr = jsonObject.getString("C3").trim();
                                        String TypeArr = jsonObject.getString("C2").trim();
                                        jsonObject.getString("I4").trim();
                                        String ParticularsArr = jsonObject.getString("C4").trim();
                                        // D1 is a signed amount; its sign decides the column.
                                        String DrCrArr = jsonObject.getString("D1").trim();
                                        jsonObject.getString("D1").trim();
                                        jsonObject.getLong("ControlCode");

                                        BodyTable.addCell(DateArr);
                                        BodyTable.addCell(TypeArr);

                                        // Particulars spans two columns to match the header.
                                        PdfPCell cell2_help = new PdfPCell(new Paragraph(ParticularsArr.trim()));
                                        cell2_help.setPadding(8);
                                        cell2_help.setHorizontalAlignment(Element.ALIGN_LEFT);
                                        cell2_help.setColspan(2);
                                        BodyTable.addCell(cell2_help);

                                        // A minus sign marks a debit. For example, "-1500" shows
                                        // 1500 in red under Debit, leaves Credit blank and adds
                                        // 1500 to m_TotalDr. "250" shows under Credit and adds 250
                                        // to m_TotalCr.
                                        if (DrCrArr.contains("-")) {
                                            Double DbValD = Math.abs(Double.valueOf(DrCrArr));
                                            String Min = formatter.format(DbValD);

                                            PdfPCell cell4_help = new PdfPCell(new Paragraph(Min.trim(), redFont));
                                            cell4_help.setPadding(8);
                                            cell4_help.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(cell4_help);

                                            PdfPCell cell5_help = new PdfPCell(new Paragraph("".trim(), greenFont));
                                            cell5_help.setPadding(8);
                                            cell5_help.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(cell5_help);
                                            m_TotalDr = m_TotalDr + DbValD;
                                        }else {
                                            Double DbValD = Math.abs(Double.valueOf(DrCrArr));
                                            String Pls = formatter.format(DbValD);

                                            PdfPCell cell4_help = new PdfPCell(new Paragraph("".trim(), redFont));
                                            cell4_help.setPadding(8);
                                            cell4_help.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(cell4_help);

                                            PdfPCell cell5_help = new PdfPCell(new Paragraph(Pls.trim(), greenFont));
                                            cell5_help.setPadding(8);
                                            cell5_help.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(cell5_help);
                                            m_TotalCr = m_TotalCr + DbValD;
                                        }

                                        // Second row of the record starts here, under the date
                                        // column.
                                        BodyTable.addCell(VchNoArr);


                                        // The blank cells fill the other five of the second row's
                                        // six columns, so the next record starts on a fresh row.
                                        BodyTable.addCell("");

                                        PdfPCell cell_10_help = new PdfPCell(new Paragraph(""));
                                        cell_10_help.setPadding(8);
                                        cell_10_help.setHorizontalAlignment(Element.ALIGN_LEFT);
                                        cell_10_help.setColspan(2);
                                        BodyTable.addCell(cell_10_help);

                                        BodyTable.addCell("");
                                        BodyTable.addCell("");
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Posts are spaced 100 ms apart, so the report takes about 0.1 s per
                            // record, e.g. about 30 s for 300 records.
                            try {
                                // thread to sleep for the some time
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The rows are added on the main thread: the table goes into the
                        // document only once all the posted rows have run.
                        final CountDownLatch rowsAdded = new CountDownLatch(1);
                        // The handler runs posts in order, so this countdown runs only after every
                        // row runnable posted above. After await returns, BodyTable and both
                        // totals are final.
                        hdlr.post(rowsAdded::countDown);
                        try {
                            rowsAdded.await();
                            // The completed table is added from the worker thread; the main thread
                            // no longer changes it.
                            document.add(BodyTable);
                        } catch (DocumentException | InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Five columns: three empty cells push the label and amount to the right
                        // edge, one row for debit and one for credit.
                        PdfPTable table1 = new PdfPTable(5);
                        table1.setWidthPercentage(100);
                        table1.setSpacingBefore(10f);
                        table1.setSpacingAfter(10f);
                        PdfPCell cell_6 = new PdfPCell(new Paragraph("", catFont));
                        cell_6.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_6.setBorder(Rectangle.NO_BORDER);
                        cell_6.setPaddingBottom(8);
                        PdfPCell cell_7 = new PdfPCell(new Paragraph("", catFont));
                        cell_7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_7.setBorder(Rectangle.NO_BORDER);
                        cell_7.setPaddingBottom(8);
                        PdfPCell cell_8 = new PdfPCell(new Paragraph("", catFont));
                        cell_8.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_8.setBorder(Rectangle.NO_BORDER);
                        cell_8.setPaddingBottom(8);
                        PdfPCell cell_9_h = new PdfPCell(new Paragraph("Total Debit :", subFont));
                        cell_9_h.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell_9_h.setBorder(Rectangle.NO_BORDER);
                        cell_9_h.setPaddingBottom(8);
                        // Totals use the same formatter as the rows and carry a Dr or Cr suffix.
                        PdfPCell cell_10 = new PdfPCell(new Paragraph(formatter.format(m_TotalDr)+" Dr",redFont));
                        cell_10.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_10.setBorder(Rectangle.NO_BORDER);
                        cell_10.setPaddingBottom(8);

                        PdfPCell cell_1 = new PdfPCell(new Paragraph("", catFont));
                        cell_1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_1.setBorder(Rectangle.NO_BORDER);
                        cell_1.setPaddingBottom(8);
                        PdfPCell cell_2 = new PdfPCell(new Paragraph("", catFont));
                        cell_2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_2.setBorder(Rectangle.NO_BORDER);
                        cell_2.setPaddingBottom(8);
                        PdfPCell cell_3 = new PdfPCell(new Paragraph("", catFont));
                        cell_3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_3.setBorder(Rectangle.NO_BORDER);
                        cell_3.setPaddingBottom(8);
                        PdfPCell cell_4_h = new PdfPCell(new Paragraph("Total Credit :", subFont));
                        cell_4_h.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell_4_h.setBorder(Rectangle.NO_BORDER);
                        cell_4_h.setPaddingBottom(8);
                        PdfPCell cell_5 = new PdfPCell(new Paragraph(formatter.format(m_TotalCr)+" Cr", greenFont));
                        cell_5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell_5.setBorder(Rectangle.NO_BORDER);
                        cell_5.setPaddingBottom(8);

                        table1.addCell(cell_6);
                        table1.addCell(cell_7);
                        table1.addCell(cell_8);
                        table1.addCell(cell_9_h);
                        table1.addCell(cell_10);

                        table1.addCell(cell_1);
                        table1.addCell(cell_2);
                        table1.addCell(cell_3);
                        table1.addCell(cell_4_h);
                        table1.addCell(cell_5);

                        try {
                            document.add(table1);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        // Starts a new page after the totals.
                        document.newPage();

                        // Closing and starting the activity happen on the UI thread. On failure a
                        // toast shows the error text and finish is not called.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                try{
                                    if (m_pdfShare.equalsIgnoreCase("True")) {
                                        // close() must run before the URI is handed out so the
                                        // receiver gets a complete PDF.
                                        document.close();

                                        Uri uri = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setType("application/pdf");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        startActivity(shareIntent);
                                        finish();
                                    } else {
                                        document.close();

                                        Uri path = FileProvider.getUriForFile(activity, "bipl.busy.app.provider", outputFile);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(path, "application/pdf");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Toast.makeText(PdfdayBook.this.getApplicationContext(),"Error:"+e, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }

        }catch (JSONException e) {
            // Reached when pdfJSON is not valid JSON or has no "JSON" array. The partly written
            // document is closed, and the activity ends after a toast.
            e.printStackTrace();
            document.close();
            Toast.makeText(this, "Unable to create pdf file.", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Shows a full-screen, cancelable dialog titled "PDF Downloaded" with the given path as its
     * message.
     */
    private void success_popup(String outputFile) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_success);

        TextView done = (TextView) d.findViewById(R.id.ok);
        TextView msg = (TextView) d.findViewById(R.id.msg);
        TextView msg1 = (TextView) d.findViewById(R.id.msg1);
        TextView mTitle = (TextView) d.findViewById(R.id.msgTitle);

        mTitle.setText("PDF Downloaded");
        msg.setText(outputFile);

        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                d.dismiss();
                File file = new File(Environment.getExternalStorageDirectory(), accnamestr.replace("/","") + "_Ledger.pdf");
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // CLEAR_TOP is set on the view intent; finish runs only if startActivity does
                    // not throw.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        startActivity(intent);
                        finish();
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(PdfdayBook.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(PdfdayBook.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                }
            }
        });

        WindowManager.LayoutParams lp4 = new WindowManager.LayoutParams();
        Window window4 = d.getWindow();
        lp4.copyFrom(window4.getAttributes());
        // Dialog fills the screen in both directions; the transparent background lets the layout
        // draw its own frame.
        lp4.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp4.width = WindowManager.LayoutParams.MATCH_PARENT;
        window4.setAttributes(lp4);

        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setCancelable(true);
        d.show();
    }

    /**
     * Adds two chapters to an already open document. The first chapter's second section receives a
     * list, five blank lines and a table, in that order, before the chapter is added. Both
     * chapters are given number 1.
     */
    public void addContent(Document document) throws DocumentException {
        Anchor anchor = new Anchor("ESTIMATING APP", catFont);
        anchor.setName("ESTIMATING APP");
        Chapter catPart = new Chapter(new Paragraph(anchor), 1);
        Section subCatPart = catPart.addSection(new Paragraph("Subcategory 1",
                subFont));
        subCatPart.add(new Paragraph("Hello"));
        subCatPart = catPart.addSection(new Paragraph("Subcategory 2",
                subFont));
        subCatPart.add(new Paragraph("Paragraph 1"));
        subCatPart.add(new Paragraph("Paragraph 2"));
        subCatPart.add(new Paragraph("Paragraph 3"));
        createList(subCatPart);
        Paragraph paragraph = new Paragraph();
        addEmptyLine(paragraph, 5);
        subCatPart.add(paragraph);
        createTable(subCatPart);
        document.add(catPart);
        Anchor anchor2 = new Anchor("Second Chapter", catFont);
        anchor2.setName("Second Chapter");
        Chapter catPart2 = new Chapter(new Paragraph(anchor2), 1);
        Section subCatPart2 = catPart2.addSection(new Paragraph("Subcategory",
                subFont));
        subCatPart2.add(new Paragraph("This is a very important message"));
        document.add(catPart2);
    }

    /**
     * Three-column table. Its first row is marked as a header so it repeats on page breaks,
     * followed by four rows of three cells each.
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
        // Set after the three header cells are in place, so exactly that first row counts as the
        // header.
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

    private static void createList(Section subCatPart) {
        // Numbered (not lettered) list with a symbol indent of 10.
        List list = new List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Appends count paragraphs each holding a single space. A count of zero or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Back presses are ignored. The activity closes only through finish(), after the PDF is handed
     * off or when it cannot be written.
     */
    @Override
    public void onBackPressed() {

    }
}
