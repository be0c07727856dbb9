/*
 * Builds a bills-summary PDF for one account in the BUSYAPP folder of external storage, then hands
 * it to another app through either a send intent or a view intent. onCreate shows a progress
 * dialog that the user can't dismiss. It reads the report date, account name, report name and
 * share flag from the launching intent, takes the row data as JSON text from GlobalConst, opens
 * the document and calls addTitlePage. addTitlePage writes a centered header block. When there are
 * rows, a worker thread posts each record to the UI thread through hdlr, waits for those posts to
 * drain, adds the table, and then closes and hands off the file on the UI thread. The file path is
 * rebuilt in several places, so each rebuilt path has to match the file opened in onCreate.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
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
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Successful paths finish this activity after starting another app. Failures leave it open,
 * usually with a toast.
 */
public class PdfBillsSummary extends Activity {


	private static String FILE = Environment.getExternalStorageDirectory()+File.separator+GlobalConst.PDF_REPORT_NAME+".pdf";
	/**
	 * catFont is used only for the company name. subFont is used for headings and amount cells,
	 * greenFont and redFont mark bills receivable and payable, and smallBold is used for the
	 * account name in each record.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,Font.BOLD);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.NORMAL, BaseColor.RED);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD);
	BaseColor baseColorGreen = new BaseColor(0, 128, 0);
	public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.NORMAL, baseColorGreen);

    TextView txt1;
    String endDatestr,startdatestr,accnamestr,pdfreportName,pdfJSON;
    String path,lblFy;
    File dir;
    String m_pdfShare;
    Dialog progressdialog;
    /**
     * This default pattern is replaced in onCreate by the formatter from CommonFunctions before
     * any amount is formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");

    SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
    Integer  count=0;
    Double m_TotalRefAmt=0.00,m_TotalPendAmt=0.00;

    /**
     * Supplies the date and number formats that onCreate installs over the field defaults.
     */
    CommonFunctions cf = new CommonFunctions();
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted to it
     * runs on the UI thread, in the order it was posted.
     */
    public Handler hdlr = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_creation_layout);

        // The dialog is shown before any file work starts. It is dismissed on a failure, right
        // after an empty report is handed off, or by the worker's final UI-thread step.
        progressdialog = new Dialog(PdfBillsSummary.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window pdswindow = progressdialog.getWindow();
        lp.copyFrom(pdswindow.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdswindow.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With cancel turned off, the back key can't close the dialog while rows are still being
        // added.
        progressdialog.setCancelable(false);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        sdf = cf.setDateFormatter();
        formatter = cf.setDecimalFormatter();

        // substring(6, 10) takes characters 6 to 9, the four-digit year of a text laid out as
        // dd-MM-yyyy. Both globals must be at least ten characters long, or this throws before the
        // try below.
        String CurFY =GlobalConst.CurFY.substring(6, 10);
        String EndFY =GlobalConst.EndFY.substring(6, 10);

        // When the financial year spans two calendar years, the label shows the start year and the
        // last two digits of the end year; a start year AAAA and end year BBCC give "( AAAA-CC )".
        // Otherwise the label is just the single year.
        if(!CurFY.equals(EndFY))
        {
            lblFy ="( "+CurFY+"-"+EndFY.substring(2, 4)+" )";
        }
        else
        {
            lblFy = EndFY;
        }

        Intent data = getIntent();
        endDatestr = data.getStringExtra("ReportDate");
        accnamestr = data.getStringExtra("AccountName");
        pdfreportName = data.getStringExtra("ReportName");
        // The row data comes from a global rather than the intent, so it must be set before this
        // activity starts.
        pdfJSON = GlobalConst.PDF_BILLS_SUMMARY_JSON;

        // Null is treated as "{}", which sends addTitlePage down the header-only path.
        if(pdfJSON == null)
        {
            pdfJSON ="{}";
        }

        // addTitlePage calls equalsIgnoreCase on this extra, so the launching intent must supply
        // it. Only "True", in any letter case, chooses sharing; any other value opens a viewer.
        m_pdfShare = data.getStringExtra("m_pdfShare");
        Document document=null;

		try {
            document = new Document();
            path = Environment.getExternalStorageDirectory()+File.separator+"BUSYAPP"+File.separator;
            dir  = new File(path);
            // Both branches open the same file; the only difference is that the folder is created
            // first when it is missing.
            if(!dir.exists()){
                dir.mkdirs();
                // Slashes are removed from the account name so it can't add path segments; account
                // "A/B" with report "R" gives BUSYAPP/AB_R.pdf. FileOutputStream overwrites any
                // earlier file with that name.
                File saveFile = new File(dir, accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf");
                PdfWriter.getInstance(document, new FileOutputStream(saveFile));

                // Open to write
                document.open();

                // In the row case, addTitlePage returns while the worker thread is still filling
                // the table, so the document is still open when onCreate ends.
                addTitlePage(document);
            }
            else{
                File saveFile = new File(dir, accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf");
                PdfWriter.getInstance(document, new FileOutputStream(saveFile));

                // Open to write
                document.open();

                addTitlePage(document);
            }
		} catch (Exception e) {
			// This catches failures from creating the file, from PdfWriter, from the header
			// DocumentException and from runtime errors such as a missing AccountName extra. The
			// activity stays open with the toast.
			e.printStackTrace();
			progressdialog.dismiss();
			Toast.makeText(this, "Unable to create pdf file.", Toast.LENGTH_LONG).show();
		}
	// This runs as soon as onCreate returns from addTitlePage. When there are rows, the worker
	// thread is still adding them at this point, so the dialog stays until it hands off the file.
	if(pdfJSON.equalsIgnoreCase("{}")) progressdialog.dismiss();
	}



	/**
	 * Writes the header table straight away. If pdfJSON is exactly "{}", it closes the document
	 * and hands it off before returning. Otherwise it builds a two-rows-per-record table that a
	 * worker thread fills through hdlr, and only that thread adds the table to the document and
	 * closes it. The document must already be open, and lblFy, accnamestr, pdfreportName and
	 * endDatestr must already be set by onCreate.
	 */
	public void addTitlePage(Document document)
			throws DocumentException {
        // A single full-width column, so each of the five cells below takes its own centered line.
        PdfPTable Headertable = new PdfPTable(1);
        Headertable.setWidthPercentage(100);
        Headertable.setSpacingBefore(10f);
        Headertable.setSpacingAfter(10f);

        PdfPCell headercompNameCell = new PdfPCell(new Paragraph(GlobalConst.CompName,catFont));
        headercompNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headercompNameCell.setBorder(Rectangle.NO_BORDER);
        headercompNameCell.setPaddingBottom(8);
        PdfPCell headerfinyrCell = new PdfPCell(new Paragraph(lblFy, subFont));
        headerfinyrCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerfinyrCell.setBorder(Rectangle.NO_BORDER);
        headerfinyrCell.setPaddingBottom(8);
        PdfPCell headerTitleCell = new PdfPCell(new Paragraph(pdfreportName, subFont));
        headerTitleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerTitleCell.setBorder(Rectangle.NO_BORDER);
        headerTitleCell.setPaddingBottom(8);
        PdfPCell headackNameCell = new PdfPCell(new Paragraph("Account Name : "+ accnamestr, subFont));
        headackNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headackNameCell.setBorder(Rectangle.NO_BORDER);
        headackNameCell.setPaddingBottom(8);
        PdfPCell headerfondateCell = new PdfPCell(new Paragraph("Bills Status As On : "+ endDatestr, subFont));
        headerfondateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerfondateCell.setBorder(Rectangle.NO_BORDER);
        headerfondateCell.setPaddingBottom(8);

        Headertable.addCell(headercompNameCell);
        Headertable.addCell(headerfinyrCell);
        Headertable.addCell(headerTitleCell);
        Headertable.addCell(headackNameCell);
        Headertable.addCell(headerfondateCell);
        document.add(Headertable);

        // Four columns. Each record, and the heading, takes two rows of four cells each, so cells
        // must always be added in groups of eight.
        PdfPTable BodyTable = new PdfPTable(4);
        BodyTable.setWidthPercentage(100);
        BodyTable.setSpacingBefore(10f);
        BodyTable.setSpacingAfter(10f);

        // Heading cells 1 to 4 fill the first row (name, receivable, net bills, ledger balance).
        // Cells 5 to 8 fill the second row (blank, payable, on-account, blank), which lines up
        // with the two rows written per record.
        PdfPCell rptheaderCell1 = new PdfPCell(new Paragraph("Account Name", subFont));
        rptheaderCell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell1.setBorder(Rectangle.NO_BORDER);
        rptheaderCell1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell1.setPaddingBottom(8);
        PdfPCell rptheaderCell2 = new PdfPCell(new Paragraph("Bills Rec.", greenFont));
        rptheaderCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell2.setBorder(Rectangle.NO_BORDER);
        rptheaderCell2.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell2.setPaddingBottom(8);
        PdfPCell rptheaderCell3 = new PdfPCell(new Paragraph("Net Bills Amt.", subFont));
        rptheaderCell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell3.setBorder(Rectangle.NO_BORDER);
        rptheaderCell3.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell3.setPaddingBottom(8);
        PdfPCell rptheaderCell4 = new PdfPCell(new Paragraph("Ledger Bal.", subFont));
        rptheaderCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell4.setBorder(Rectangle.NO_BORDER);
        rptheaderCell4.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell4.setPaddingBottom(8);
        PdfPCell rptheaderCell5 = new PdfPCell(new Paragraph("", subFont));
        rptheaderCell5.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell5.setBorder(Rectangle.NO_BORDER);
        rptheaderCell5.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell5.setPaddingBottom(8);
        PdfPCell rptheaderCell6 = new PdfPCell(new Paragraph("Bills Pay.", redFont));
        rptheaderCell6.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell6.setBorder(Rectangle.NO_BORDER);
        rptheaderCell6.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell6.setPaddingBottom(8);
        PdfPCell rptheaderCell7 = new PdfPCell(new Paragraph("On Account", subFont));
        rptheaderCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell7.setBorder(Rectangle.NO_BORDER);
        rptheaderCell7.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell7.setPaddingBottom(8);
        PdfPCell rptheaderCell8 = new PdfPCell(new Paragraph("", subFont));
        rptheaderCell8.setHorizontalAlignment(Element.ALIGN_CENTER);
        rptheaderCell8.setBorder(Rectangle.NO_BORDER);
        rptheaderCell8.setBackgroundColor(BaseColor.LIGHT_GRAY);
        rptheaderCell8.setPaddingBottom(8);
        BodyTable.addCell(rptheaderCell1);
        BodyTable.addCell(rptheaderCell2);
        BodyTable.addCell(rptheaderCell3);
        BodyTable.addCell(rptheaderCell4);
        BodyTable.addCell(rptheaderCell5);
        BodyTable.addCell(rptheaderCell6);
        BodyTable.addCell(rptheaderCell7);
        BodyTable.addCell(rptheaderCell8);
        // Both heading rows repeat at the top of every page the table runs onto.
        BodyTable.setHeaderRows(2);


        try{

            // Only the exact text "{}" takes this branch, and the body table is never added, so
            // the PDF holds just the header block. An object whose JSON array is empty goes down
            // the threaded path with no row messages.
            if(pdfJSON.equalsIgnoreCase("{}"))
            {
                if(m_pdfShare.equalsIgnoreCase("True"))
                {
                    document.close();
                    // This must rebuild the same name that onCreate used for the FileOutputStream,
                    // or the intent points at a different file.
                    Uri path = Uri.fromFile(new File (Environment.getExternalStorageDirectory(),"BUSYAPP/"+ accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf"));
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);

                    sharingIntent.setType("application/pdf");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
                    // The send intent goes straight to startActivity without a chooser. The
                    // activity finishes once the intent has been started.
                    startActivity(sharingIntent);
                    finish();

                }
                else
                {
                    document.close();
                    File file = new File (Environment.getExternalStorageDirectory(),"BUSYAPP/"+ accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf");
                    // The file can't be missing here unless it was removed after onCreate created
                    // it.
                    if(file.exists()){

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file),"application/pdf");
                        // Launched with FLAG_ACTIVITY_CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            // finish runs only after the viewer starts. If no app handles PDFs,
                            // the toast is shown and this activity stays open.
                            startActivity(intent);
                            finish();
                        } catch(ActivityNotFoundException e) {
                            Toast.makeText(this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                JSONObject mainObj = new JSONObject(pdfJSON);
                // getJSONArray throws JSONException when the "JSON" key is missing or isn't an
                // array. The outer catch then dismisses the dialog and no table is written.
                final JSONArray jsonArray = mainObj.getJSONArray("JSON");

                // Rows are posted to the UI thread one by one; afterwards the table is written and the PDF is shared or opened.
                Thread th = new Thread(new Runnable() {

                    public void run() {
                        // The worker only posts and sleeps. All table cells are built on the UI
                        // thread, one message per record.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            // Copied into a final local because the anonymous Runnable can't
                            // capture the changing loop variable.
                            final int finalI = i;
                            hdlr.post(new Runnable(){
                                public void run() {
                                    try {

                                        // A missing key or a non-object element throws
                                        // JSONException here. That record is then skipped and
                                        // later records are unaffected.
                                        JSONObject item = jsonArray.getJSONObject(finalI);
                                        String m_AcName = item.getString("C1").trim();
                                        String m_Bills_Rec = item.getString("D1").trim();
                                        String m_Bills_Pay = item.getString("D2").trim();
                                        String m_NetBill = item.getString("D3").trim();
                                        String m_OnAcBal = item.getString("D4").trim();
                                        String m_BillBal = item.getString("D5").trim();
                                        // A record with a non-numeric amount is skipped whole, before any of its cells are added.
                                        Double.valueOf(m_Bills_Rec); Double.valueOf(m_Bills_Pay); Double.valueOf(m_NetBill); Double.valueOf(m_OnAcBal); Double.valueOf(m_BillBal);

                                        // First row of the record: account name, receivable
                                        // amount, net bills and bill balance, in that order.
                                        PdfPCell bodyCell2_1 = new PdfPCell(new Paragraph(m_AcName, smallBold));
                                        bodyCell2_1.setPadding(5f);
                                        BodyTable.addCell(bodyCell2_1);

                                        PdfPCell bodyCell2_2 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_Bills_Rec)),greenFont));
                                        bodyCell2_2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                        BodyTable.addCell(bodyCell2_2);

                                        // The sign picks the suffix. A net bill of -250 prints the
                                        // formatted 250 followed by " Dr", 0 prints the formatted
                                        // zero with no suffix, and 75 prints the formatted 75
                                        // followed by " Cr". A negative zero compares equal to 0,
                                        // so it takes the no-suffix branch.
                                        if(Double.valueOf(m_NetBill) < 0)
                                        {
                                            PdfPCell bodyCell2_3 = new PdfPCell(new Paragraph(formatter.format(Math.abs(Double.valueOf(m_NetBill)))+" Dr",subFont));
                                            bodyCell2_3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_3);

                                        }
                                        else if(Double.valueOf(m_NetBill) == 0)
                                        {
                                            PdfPCell bodyCell2_3 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_NetBill)),subFont));
                                            bodyCell2_3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_3);
                                        }
                                        else
                                        {
                                            PdfPCell bodyCell2_3 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_NetBill))+" Cr",subFont));
                                            bodyCell2_3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_3);
                                        }

                                        // D5 is shown in the fourth column, under the "Ledger
                                        // Bal." heading, with the same Dr, zero and Cr rule as the
                                        // net bill.
                                        if(Double.valueOf(m_BillBal) < 0)
                                        {
                                            PdfPCell bodyCell2_4 = new PdfPCell(new Paragraph(formatter.format(Math.abs(Double.valueOf(m_BillBal)))+" Dr",subFont));
                                            bodyCell2_4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_4);

                                        }
                                        else if(Double.valueOf(m_BillBal) == 0)
                                        {
                                            PdfPCell bodyCell2_4 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_BillBal)),subFont));
                                            bodyCell2_4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_4);
                                        }
                                        else{
                                            PdfPCell bodyCell2_4 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_BillBal))+" Cr",subFont));
                                            bodyCell2_4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_4);
                                        }

                                        // Blank first cell of the record's second row, lining up
                                        // with the blank heading cell above it.
                                        BodyTable.addCell("");

                                        // The payable amount sits in column two of the second row,
                                        // under "Bills Pay.", and has no Dr or Cr suffix.
                                        PdfPCell bodyCell2_6 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_Bills_Pay)),redFont));
                                        bodyCell2_6.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                        BodyTable.addCell(bodyCell2_6);

                                        // D4, under "On Account", uses the same sign rule: abs
                                        // value plus " Dr" when negative, plain text at zero, "
                                        // Cr" when positive.
                                        if(Double.valueOf(m_OnAcBal) < 0)
                                        {
                                            PdfPCell bodyCell2_7 = new PdfPCell(new Paragraph(formatter.format(Math.abs(Double.valueOf(m_OnAcBal)))+" Dr",subFont));
                                            bodyCell2_7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_7);

                                        }
                                        else if(Double.valueOf(m_OnAcBal) == 0)
                                        {
                                            PdfPCell bodyCell2_7 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_OnAcBal)),subFont));
                                            bodyCell2_7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_7);

                                        }
                                        else
                                        {
                                            PdfPCell bodyCell2_7 = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(m_OnAcBal))+" Cr",subFont));
                                            bodyCell2_7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                            BodyTable.addCell(bodyCell2_7);
                                        }


                                        // Closing blank cell that keeps every record at exactly
                                        // eight cells, so the next record starts in column one.
                                        BodyTable.addCell("");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            try {
                                // The pause is taken once per record, so 50 records spend about
                                // five seconds posting before the table can be written.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The Handler runs posted messages in order, so this marker runs only
                        // after every row message posted before it. The countDown and await pair
                        // also makes the UI thread's cell additions visible to this thread.
                        final CountDownLatch rowsDone = new CountDownLatch(1);
                        hdlr.post(new Runnable() {
                            public void run() {
                                rowsDone.countDown();
                            }
                        });
                        try {
                            // Blocks the worker, not the UI thread, until the marker has run.
                            rowsDone.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // This adds the table from the worker thread after all rows are in. On
                            // a DocumentException the trace is printed and the file is still
                            // closed and handed off, just without the table.
                            document.add(BodyTable);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        // Runs on the worker after the table has been added.
                        document.newPage();
                        // Closing the document, dismissing the dialog and starting activities all
                        // happen on the UI thread, after the table has been added.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed before the hand-off, so the dialog is gone even if the
                                // viewer can't be started.
                                progressdialog.dismiss();

                                try{
                                    // Same choice as the empty-report branch: send when the flag
                                    // is True, otherwise open a viewer if the file exists.
                                    if(m_pdfShare.equalsIgnoreCase("True"))
                                    {
                                        document.close();
                                        Uri path = Uri.fromFile(new File (Environment.getExternalStorageDirectory(),"BUSYAPP/"+ accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf"));
                                        Intent sharingIntent = new Intent();
                                        sharingIntent.setAction(Intent.ACTION_SEND);

                                        sharingIntent.setType("application/pdf");
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
                                        startActivity(sharingIntent);
                                        finish();


                                    }
                                    else
                                    {
                                        document.close();
                                        File file = new File (Environment.getExternalStorageDirectory(),"BUSYAPP/"+ accnamestr.replace("/", "")+"_"+ pdfreportName +".pdf");
                                        if(file.exists()){

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(file),"application/pdf");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            try {
                                                startActivity(intent);
                                                // As in the empty case, finish runs only after the
                                                // viewer has started.
                                                finish();
                                            } catch(ActivityNotFoundException e) {
                                                Toast.makeText(PdfBillsSummary.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(PdfBillsSummary.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                // addTitlePage returns as soon as the thread starts. The dialog from onCreate
                // stays up until the thread's final UI step dismisses it.
                th.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Dismissed here because no worker will run to close it. onCreate skips its own
            // dismiss because pdfJSON isn't "{}".
            progressdialog.dismiss();
        }

    }

}
