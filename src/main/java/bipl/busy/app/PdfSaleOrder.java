/*
 * Builds a sales-order PDF for the party named in GlobalConst.SaleOrderPartyName and opens it in a
 * PDF viewer, all from onCreate. onCreate blanks out missing GlobalConst strings, opens an iText
 * Document on "<party>_SaleOrder.pdf" in a BUSYAPP folder, then hands that open document to
 * fetchPartyDetails. fetchPartyDetails reads the party's master row from the local database into
 * the party fields and tax-ID strings, then calls addTitlePage. addTitlePage lays out the header,
 * party block, one row per GlobalConst.item_list entry and a totals row, closes the document and
 * launches the viewer. The document must already be open when fetchPartyDetails runs, and the
 * serial counter and quantity and amount totals are fields that keep adding up for as long as the
 * activity lives.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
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

/**
 * Activity that does no interactive work of its own: onCreate builds the PDF and opens the viewer
 * before the first frame is drawn, and addTitlePage finishes the activity once the viewer has been
 * launched.
 */
public class PdfSaleOrder extends Activity {

    Activity activity;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Static fonts shared by every instance; catFont is used for the blank cells of the totals row
     * and for the chapter anchors in addContent.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.COURIER, 15,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);

    /**
     * iText border bitmasks set in addTitlePage before any cell uses them; until then they hold 0,
     * which iText treats as no border.
     */
    private int Border,Border1,Border2;

    /**
     * Socket timeout in milliseconds for the Volley request in addMetaData.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;
    String accnamestr;
    String startdatestr;
    DBhelper dbHandler;
    Dialog progressdialog;
    String tmpParticulars, tmpDebit, tmpCredit, tmpBalance, tmpVchType, tmpVchNo, tmpEntryNo, tmpVchTypeNo, tmpVchDate;
    BaseColor baseColorGreen = new BaseColor(0, 128, 0);
    public Font greenFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL, baseColorGreen);
    /**
     * The initial pattern only applies until onCreate swaps in CommonFunctions' formatter; with
     * it, 1234567.5 prints as "1,234,567.50", because DecimalFormat groups by the last interval
     * (three digits), and 0.5 prints as ".50", because the pattern has no required integer digit.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    CommonFunctions cf = new CommonFunctions();
    TextView txt1;
    /**
     * Running serial number and totals for the item table; addTitlePage adds to them without
     * resetting, so a second call on the same instance continues numbering and summing from the
     * earlier values.
     */
    Integer count = 0;
    Double TotalQty = 0.0, TotalAmt = 0.0;
    /**
     * Request code that onActivityResult checks before re-testing the storage permissions.
     */
    private static final int REQUEST_APP_SETTINGS = 1;

    /**
     * Storage permissions checked at runtime on Marshmallow and later before the PDF folder is
     * written.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    File dir;
    public Handler hdlr = new Handler();
    /**
     * Party details shown in the PDF; fetchPartyDetails overwrites them from the database row and
     * addMetaData from the server reply, and the defaults remain only if neither runs.
     */
    String path, m_pdfShare, gst = "", ad1 = "", a2 = "", a3 = "", a4 = "", email = "", mob = "", ptin = "0", ppan = "0", pcountry = "India", ptaxtypeprint = "", companyTaxTypePrint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress dialog is shown full width without a title and cannot be cancelled; it is
        // dismissed at the end of this same method once generation has succeeded or failed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_creation_layout);
        activity = this;
        context = getApplicationContext();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        dbHandler = new DBhelper(context);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The date and decimal formatters come from CommonFunctions, so amounts follow the
        // app-wide format rather than the field initialisers.
        sdf = cf.setDateFormatter();
        formatter = cf.setDecimalFormatter();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        // Runtime permissions exist only above Lollipop MR1 (API 22); when one is missing a
        // settings dialog is shown, but PDF generation below still goes ahead in this same call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(requiredPermissions)) {
                checkPermission();
            }
        }
        // Missing company strings become "" so that the concatenations in addTitlePage print
        // nothing instead of the text "null".
        if (GlobalConst.TelNo == null) {
            GlobalConst.TelNo = "";
        }
        if (GlobalConst.EmailId == null) {
            GlobalConst.EmailId = "";
        }
        if (GlobalConst.GSTIN == null) {
            GlobalConst.GSTIN = "";
        }
        if (GlobalConst.PAN == null) {
            GlobalConst.PAN = "";
        }
        if (GlobalConst.TIN == null) {
            GlobalConst.TIN = "";
        }
        if (GlobalConst.TaxTypeCaption == null) {
            GlobalConst.TaxTypeCaption = "";
        }
        // Strips every "null" substring from the caption and the address; the loop repeats because
        // a removal can join pieces into a new one, e.g. "nunullll" becomes "null" after one pass
        // and "" after the second. Address gets no null check first, so it must be non-null here.
        String str = "null";
        if (GlobalConst.TaxTypeCaption.contains(str)) {
            while (GlobalConst.TaxTypeCaption.contains(str)) {
                GlobalConst.TaxTypeCaption = GlobalConst.TaxTypeCaption.replace(str, "");
            }
        }
        if (GlobalConst.Address.contains(str)) {
            while (GlobalConst.Address.contains(str)) {
                GlobalConst.Address = GlobalConst.Address.replace(str, "");
            }
        }

        FileOutputStream fos = null;
        try {
            // A Document built without arguments uses iText's default A4 page with 36-point
            // margins.
            Document document = new Document();
            // On Android 10 and later the file goes in the app-specific external Downloads/BUSYAPP
            // directory; on older versions it goes in BUSYAPP at the root of shared external
            // storage, which needs the storage permissions above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = String.valueOf(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator));
            } else {
                path = Environment.getExternalStorageDirectory() + File.separator + "BUSYAPP" + File.separator;
            }
            dir = new File(path);
            // Both branches write the same file and differ only in creating the folder first.
            if (!dir.exists()) {
                dir.mkdirs();
                // "/" is removed from the party name so it cannot add a directory level, e.g. "A/B
                // Traders" gives "AB Traders_SaleOrder.pdf"; an existing file of that name is
                // truncated and overwritten.
                File file = new File(dir, GlobalConst.SaleOrderPartyName.replace("/", "") + "_SaleOrder.pdf");
                // The writer must be attached before open(); from here on fetchPartyDetails and
                // addTitlePage do all the writing and close the document.
                PdfWriter.getInstance(document, fos = new FileOutputStream(file));
                document.open();
                fetchPartyDetails(document);
            } else {
                File file = new File(dir, GlobalConst.SaleOrderPartyName.replace("/", "") + "_SaleOrder.pdf");
                PdfWriter.getInstance(document, fos = new FileOutputStream(file));
                document.open();
                fetchPartyDetails(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error : " + e, Toast.LENGTH_LONG).show();
        } finally {
            // Errors while closing the stream are ignored; if the party was not found, the
            // document itself was never closed, so only the stream is closed here.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        progressdialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to BusyMainActivity and finishes this activity; the event is still passed
        // to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, BusyMainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    ////////////////////////////////////PERMISSION CALLING/////////////////////////////////////////////////
    private void checkPermission() {
        // Explains the storage permission; ALLOW opens this app's system settings page and DENY
        // only closes the activity, and both finish this activity, so the PDF opened from onCreate
        // is not shown again when the user comes back.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_checkpermission);
        TextView tv_title = (TextView) dialog.findViewById(R.id.headingtext);
        TextView sentence = (TextView) dialog.findViewById(R.id.txtdelete);
        tv_title.setText("Permission Required!");
        tv_title.setTextColor(getResources().getColor(R.color.red));
        sentence.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");
        final TextView yes = (TextView) dialog.findViewById(R.id.ok);
        final TextView no = (TextView) dialog.findViewById(R.id.cancle);
        ImageView overlapimg = (ImageView) dialog.findViewById(R.id.overlapImage);
        yes.setText("ALLOW");
        no.setText("DENY");
        overlapimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The "package:" URI points the application-details settings screen at this app;
                // NEW_TASK is set because the start goes through the application context rather
                // than the activity.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Being cancelable, the dialog can be dismissed with back or an outside tap without
        // finishing the activity.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Returns false at the first permission not granted; below Marshmallow the version check
     * short-circuits, so every permission counts as granted, and an empty list also returns true.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request code is handled; any other result goes straight to the
        // superclass.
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
     * Loads the party's master row through dbHandler, which must be opened for reading first,
     * using the party name, company code and financial year from GlobalConst. It then fills the
     * party fields and both tax-ID suffixes, and builds the page from that data.
     */
    public void fetchPartyDetails(Document document) throws DocumentException {
        dbHandler.openToRead();
        Cursor crsr = null;
        try {
            String CompCode;
            CompCode = GlobalConst.BDEPID;
            crsr = dbHandler.fetch_masters_data_from_mastername(GlobalConst.SaleOrderPartyName, "2", CompCode, GlobalConst.CurFY);
            crsr.getCount();
            // With no matching row only a toast appears: addTitlePage is not called, so the
            // document is neither filled nor closed and no viewer opens.
            if (crsr.getCount() > 0) {
                // When several rows match, the last one supplies the details.
                if (crsr.moveToLast()) {
                    gst = crsr.getString(crsr.getColumnIndex("_GSTIN"));
                    email = crsr.getString(crsr.getColumnIndex("_Email"));
                    mob = crsr.getString(crsr.getColumnIndex("_Mobile"));
                    ad1 = crsr.getString(crsr.getColumnIndex("_Add1"));
                    a2 = crsr.getString(crsr.getColumnIndex("_Add2"));
                    a3 = crsr.getString(crsr.getColumnIndex("_Add3"));
                    a4 = crsr.getString(crsr.getColumnIndex("_Add4"));
                    ppan = crsr.getString(crsr.getColumnIndex("_ppan"));
                    ptin = crsr.getString(crsr.getColumnIndex("_ptin"));
                    pcountry = crsr.getString(crsr.getColumnIndex("_pcountry"));

                    //// country wise tax type check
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
                    // The company suffix follows the same rule using GlobalConst.GSTIN or
                    // GlobalConst.TIN; addTitlePage prints it after TaxTypeCaption in the header.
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


                    // The whole PDF is written inside this try, so the database stays open until
                    // the document is closed and the viewer has been started.
                    addTitlePage(document);
                }
            } else {
                Toast.makeText(context, "Party details not found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A database failure or a column missing from the cursor ends up here as a toast, and
            // the document stays unfinished.
            e.printStackTrace();
            Toast.makeText(context, "Error : " + e, Toast.LENGTH_LONG).show();
        } finally {
            // The cursor and the database are closed on every path, including after a successful
            // build.
            if (crsr != null) {
                crsr.close();
            }
            dbHandler.close();
        }


    }

    /**
     * POSTs to the server at GlobalConst.IPAddress and PortNo, with credentials and the party name
     * in headers, to fetch the party's contact details. Each element of the reply's "JSON" array
     * overwrites the party fields and calls addTitlePage. The reply is handled on a later
     * callback, after this method has already returned.
     */
    public void addMetaData(Document document) {
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest StringRequest2 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as refused access.
                if (!response.equalsIgnoreCase("")) {
                    try {
                        // Removing the braces detects a bare "{}" reply: it reduces to "", so
                        // parsing is skipped; the JSON itself is parsed from the unmodified
                        // response.
                        String responsemsg = response.replace("{", "");
                        responsemsg = responsemsg.replace("}", "");
                        if (!responsemsg.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("JSON");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                // Only the contact and address fields are refreshed; ppan, ptin
                                // and the tax suffixes keep their values from fetchPartyDetails.
                                gst = jsonObject.getString("GSTNo");
                                mob = jsonObject.getString("Mobile");
                                email = jsonObject.getString("Email");
                                ad1 = jsonObject.getString("Address1");
                                a2 = jsonObject.getString("Address2");
                                a3 = jsonObject.getString("Address3");
                                a4 = jsonObject.getString("Address4");
                                addTitlePage(document);
                            }
                        }
                    } catch (JSONException e) {
                        // JSON and document errors are only logged, so the user sees no message in
                        // those cases.
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(PdfSaleOrder.this, "Access Denied", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts are reported with the VolleyError text.
                Toast.makeText(PdfSaleOrder.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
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
        // A new queue is created for each call, caching is disabled, and the retry policy uses the
        // 2000 ms timeout with Volley's default retry count and backoff multiplier.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest2.setShouldCache(false);
        StringRequest2.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(StringRequest2);

        // The document properties are set straight away, before the server reply arrives.
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Jordan Sample");
        document.addCreator("Jordan Sample");
    }

    /**
     * Writes the whole order into the open document, closes it and opens the viewer, then finishes
     * the activity. Any exception, including the item-loop rethrow, is caught at the bottom and
     * shown as a toast, so callers only see a DocumentException if the handler itself fails.
     */
    public void addTitlePage(Document document) throws DocumentException {
        try {
            // Style flags are OR'd, so the title is both bold and underlined.
            Font font=new Font(Font.FontFamily.TIMES_ROMAN,17,Font.BOLD | Font.UNDERLINE, BaseColor.BLACK);
            // Masks combine TOP=1, BOTTOM=2, LEFT=4 and RIGHT=8: 12 gives left and right sides, 13
            // adds the top and 14 adds the bottom, so stacked cells form one framed box.
            Border = 12;
            Border1 = 13;
            Border2 = 14;
            //////////////////////////////////
            PdfPTable tbCode = new PdfPTable(1);
            // A single empty cell with border 1 (top only) draws a rule across the top of the
            // page.
            tbCode.setWidthPercentage(100);
            PdfPCell CodeCell1 = new PdfPCell(new Paragraph("", subFont));
            CodeCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            CodeCell1.setBorder(1);
            tbCode.addCell(CodeCell1);
            document.add(tbCode);

            // Company header: one column of cells with left and right borders, so they read as a
            // single framed block; the ITPAN row is added only for Nepal.
            PdfPTable tb0 = new PdfPTable(1);
            tb0.setWidthPercentage(100);
            // Caption plus suffix, e.g. "GSTIN" and ":27ABC" print as "GSTIN:27ABC"; with neither
            // GST nor VAT only the caption appears.
            PdfPCell CodeCell = new PdfPCell(new Paragraph(GlobalConst.TaxTypeCaption + companyTaxTypePrint, subFont));
            CodeCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            CodeCell.setBorder(Border);
            CodeCell.setPaddingBottom(8);

            PdfPCell CodeCell2 = new PdfPCell(new Paragraph("ITPAN :" + GlobalConst.PAN, subFont));
            CodeCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            CodeCell2.setBorder(Border);
            CodeCell2.setPaddingBottom(8);

            PdfPCell CodeCell3 = new PdfPCell(new Paragraph("SALES ORDER", font));
            CodeCell3.setHorizontalAlignment(Element.ALIGN_CENTER);
            CodeCell3.setBorder(Border);
            CodeCell3.setPaddingBottom(8);

            PdfPCell CodeCell4 = new PdfPCell(new Paragraph(GlobalConst.CompName, subFont));
            CodeCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
            CodeCell4.setBorder(Border);
            CodeCell4.setPaddingBottom(8);

            PdfPCell CodeCell5 = new PdfPCell(new Paragraph(GlobalConst.Address, subFont));
            CodeCell5.setHorizontalAlignment(Element.ALIGN_CENTER);
            CodeCell5.setBorder(Border);
            CodeCell5.setPaddingBottom(8);

            PdfPCell CodeCell6 = new PdfPCell(new Paragraph("Tel : " + GlobalConst.TelNo + "  Email : " + GlobalConst.EmailId, subFont));
            CodeCell6.setHorizontalAlignment(Element.ALIGN_CENTER);
            CodeCell6.setBorder(Border);
            CodeCell6.setPaddingBottom(8);

            tb0.addCell(CodeCell);
            if (GlobalConst.Country.equals("Nepal")) {
                tb0.addCell(CodeCell2);
            }
            tb0.addCell(CodeCell3);
            tb0.addCell(CodeCell4);
            tb0.addCell(CodeCell5);
            tb0.addCell(CodeCell6);
            document.add(tb0);

            // Two-column party block filled left to right in add order: Name|Dated, Address|Tax
            // ID, blank|Mobile, PAN or blank|Email. The Nepal/else choice always adds one cell, so
            // the count stays at eight and the last row is complete; iText does not render an
            // incomplete final row.
            PdfPTable CIN = new PdfPTable(2);
            CIN.setWidthPercentage(100);
            PdfPCell CINCell = new PdfPCell(new Paragraph("Name : " + GlobalConst.SaleOrderPartyName, smallBold));
            CINCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            CINCell.setBorder(Border1);
            CINCell.setPadding(5);

            PdfPCell Code2Cell = new PdfPCell(new Paragraph("Dated : " + GlobalConst.SaleOrderVoucherDate, smallBold));
            Code2Cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell.setBorder(Border1);
            Code2Cell.setPadding(5);

            // Address parts are joined by commas even when empty, e.g. "12 Main St,,,".
            PdfPCell Code2Cell1 = new PdfPCell(new Paragraph("Address : " + ad1 + "," + a2 + "," + a3 + "," + a4, smallBold));
            Code2Cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell1.setBorder(Border);
            Code2Cell1.setPadding(5);

            PdfPCell Code2Cell2 = new PdfPCell(new Paragraph(GlobalConst.TaxTypeCaption + ptaxtypeprint, smallBold));
            Code2Cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell2.setBorder(Border);
            Code2Cell2.setPadding(5);

            PdfPCell Code2Cell3 = new PdfPCell(new Paragraph("", smallBold));
            Code2Cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell3.setBorder(Border);
            Code2Cell3.setPadding(5);

            PdfPCell Code2Cell4 = new PdfPCell(new Paragraph("Mobile : " + mob, smallBold));
            Code2Cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell4.setBorder(Border);
            Code2Cell4.setPadding(5);

            PdfPCell Code2Cell9 = new PdfPCell(new Paragraph("IT PAN : " + ppan, smallBold));
            Code2Cell9.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell9.setBorder(Border);
            Code2Cell9.setPadding(5);

            PdfPCell Code2Cell10 = new PdfPCell(new Paragraph("", smallBold));
            Code2Cell10.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell10.setBorder(Border);
            Code2Cell10.setPadding(5);

            PdfPCell Code2Cell5 = new PdfPCell(new Paragraph("Email : " + email, smallBold));
            Code2Cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
            Code2Cell5.setBorder(Border);
            Code2Cell5.setPadding(5);

            CIN.addCell(CINCell);
            CIN.addCell(Code2Cell);
            CIN.addCell(Code2Cell1);
            CIN.addCell(Code2Cell2);
            CIN.addCell(Code2Cell3);
            CIN.addCell(Code2Cell4);
            if (GlobalConst.Country.equals("Nepal")) {
                CIN.addCell(Code2Cell9);
            } else {
                CIN.addCell(Code2Cell10);
            }
            CIN.addCell(Code2Cell5);
            document.add(CIN);

            PdfPTable CIN1 = new PdfPTable(1);
            CIN1.setWidthPercentage(100);
            // The narration cell keeps iText's default full border, so it sits in a closed box
            // below the party block.
            PdfPCell CINCell1 = new PdfPCell(new Paragraph(GlobalConst.SaleOrderVoucherNar, smallBold));
            CINCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            CINCell1.setPaddingBottom(8);
            CIN1.addCell(CINCell1);
            document.add(CIN1);

            PdfPTable tb1 = new PdfPTable(1);
            tb1.setWidthPercentage(100);
            PdfPCell cell1 = new PdfPCell(new Paragraph("We are pleased to receive the order for the following items :", smallBold));
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setBorder(Border1);
            cell1.setPaddingBottom(8);
            tb1.addCell(cell1);
            document.add(tb1);

            // Nine columns: SNo 1 + Description 2 + HSN 1 + Qty 1 + Unit 1 + Price 1 + Amount 2 =
            // 9, so the header fills exactly one row, and each item row uses the same spans to
            // line up with it.
            PdfPTable table = new PdfPTable(9);
            table.setWidthPercentage(100);
            PdfPCell SNo = new PdfPCell(new Paragraph("SNo", smallBold));
            SNo.setHorizontalAlignment(Element.ALIGN_LEFT);
            SNo.setPaddingBottom(8);

            PdfPCell item = new PdfPCell(new Paragraph("Description of Goods", smallBold));
            item.setHorizontalAlignment(Element.ALIGN_LEFT);
            item.setColspan(2);
            item.setPaddingBottom(8);

            PdfPCell HSN = new PdfPCell(new Paragraph("HSN Code", smallBold));
            HSN.setHorizontalAlignment(Element.ALIGN_CENTER);
            HSN.setPaddingBottom(8);

            PdfPCell Qty = new PdfPCell(new Paragraph("Qty", smallBold));
            Qty.setHorizontalAlignment(Element.ALIGN_RIGHT);
            Qty.setPaddingBottom(8);

            PdfPCell Unit = new PdfPCell(new Paragraph("Unit", smallBold));
            Unit.setHorizontalAlignment(Element.ALIGN_LEFT);
            Unit.setPaddingBottom(8);

            PdfPCell Price = new PdfPCell(new Paragraph("Price", smallBold));
            Price.setHorizontalAlignment(Element.ALIGN_RIGHT);
            Price.setPaddingBottom(8);

            PdfPCell Amt = new PdfPCell(new Paragraph("Amount(" + GlobalConst.CurSymbol + ")", smallBold));
            Amt.setHorizontalAlignment(Element.ALIGN_RIGHT);
            Amt.setColspan(2);
            Amt.setPaddingBottom(8);
            table.addCell(SNo);
            table.addCell(item);
            table.addCell(HSN);
            table.addCell(Qty);
            table.addCell(Unit);
            table.addCell(Price);
            table.addCell(Amt);

            /*******************************one row per ordered item********************************/
            int i;
            try {
                // One row per item; an empty list gives a header with no rows and totals of zero.
                for (i = 0; i < GlobalConst.item_list.size(); i++) {
                    // The serial comes from the count field, not the loop index, so it carries on
                    // from any earlier call.
                    count = count + 1;
                    PdfPCell SNocell = new PdfPCell(new Paragraph(String.valueOf(count), smallBold));
                    SNocell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    SNocell.setPaddingBottom(8);
                    table.addCell(SNocell);

                    PdfPCell itemcell = new PdfPCell(new Paragraph(GlobalConst.item_list.get(i).getItemname(), smallBold));
                    itemcell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    itemcell.setColspan(2);
                    table.addCell(itemcell);

                    PdfPCell HSN1cell = new PdfPCell(new Paragraph(GlobalConst.item_list.get(i).getHSNCode(), smallBold));
                    HSN1cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table.addCell(HSN1cell);

                    // Quantity, price and amount are strings parsed with Double.valueOf; a null or
                    // non-numeric value throws, and the handler below rethrows it.
                    PdfPCell Qty1cell = new PdfPCell(new Paragraph(String.valueOf(formatter.format(Double.valueOf(GlobalConst.item_list.get(i).getQuantity()))), smallBold));
                    Qty1cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(Qty1cell);
                    // Example: quantities "2" and "3.5" give TotalQty 5.5 for the totals row.
                    TotalQty = TotalQty + Double.valueOf(GlobalConst.item_list.get(i).getQuantity());

                    PdfPCell Unit1cell = new PdfPCell(new Paragraph(GlobalConst.item_list.get(i).getUnit(), smallBold));
                    Unit1cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table.addCell(Unit1cell);

                    PdfPCell Price1cell = new PdfPCell(new Paragraph(String.valueOf(formatter.format(Double.valueOf(GlobalConst.item_list.get(i).getPrice()))), smallBold));
                    Price1cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(Price1cell);

                    PdfPCell Amt1cell = new PdfPCell(new Paragraph(String.valueOf(formatter.format(Double.valueOf(GlobalConst.item_list.get(i).getAmt()))), smallBold));
                    Amt1cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    Amt1cell.setColspan(2);
                    table.addCell(Amt1cell);
                    // The total sums each item's stated amount rather than recomputing price times
                    // quantity, e.g. amounts "100" and "250.5" give 350.5.
                    TotalAmt = TotalAmt + Double.valueOf(GlobalConst.item_list.get(i).getAmt());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing sends the failure to the outer catch, which skips the rest of the
                // page, leaves the document unclosed and opens no viewer.
                throw e;
            }
            try {
                // A failure to add the item table is only logged and the remaining sections are
                // still written.
                document.add(table);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            /*******************************totals row********************************/
            PdfPTable tb3 = new PdfPTable(9);
            // Totals row on the same nine-column grid: blank 1 + blank 2 + "Total:" 1 + quantity 1
            // + "Units" 1 + blank 1 + amount 2, so the quantity sits under Qty and the amount
            // under Amount.
            tb3.setWidthPercentage(100);
            PdfPCell retailcell = new PdfPCell(new Paragraph("", catFont));
            retailcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            retailcell.setBorder(Rectangle.NO_BORDER);
            retailcell.setPaddingBottom(8);

            PdfPCell titlecell = new PdfPCell(new Paragraph("", catFont));
            titlecell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            titlecell.setBorder(Rectangle.NO_BORDER);
            titlecell.setColspan(2);
            titlecell.setPaddingBottom(8);

            PdfPCell titecell = new PdfPCell(new Paragraph("Total:", smallBold));
            titecell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            titecell.setBorder(Rectangle.NO_BORDER);
            titecell.setPaddingBottom(8);

            PdfPCell tcell = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(TotalQty)), smallBold));
            tcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tcell.setBorder(Rectangle.NO_BORDER);
            tcell.setPaddingBottom(8);

            PdfPCell itetcell = new PdfPCell(new Paragraph("Units", smallBold));
            itetcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            itetcell.setBorder(Rectangle.NO_BORDER);
            itetcell.setPaddingBottom(8);

            PdfPCell valcell = new PdfPCell(new Paragraph("", subFont));
            valcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            valcell.setBorder(Rectangle.NO_BORDER);
            valcell.setPaddingBottom(8);

            PdfPCell cr = new PdfPCell(new Paragraph(formatter.format(Double.valueOf(TotalAmt)), smallBold));
            cr.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cr.setColspan(2);
            // Mask 14 (bottom, left, right) frames only the total amount; the other total cells
            // have no border.
            cr.setBorder(Border2);

            tb3.addCell(retailcell);
            tb3.addCell(titlecell);
            tb3.addCell(titecell);
            tb3.addCell(tcell);
            tb3.addCell(itetcell);
            tb3.addCell(valcell);
            tb3.addCell(cr);
            try {
                document.add(tb3);
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            /****Last line for item details********/
            PdfPTable tb2 = new PdfPTable(1);
            // Closing marker: an empty padded cell for spacing, then the centred end-of-list line
            // in red.
            tb2.setWidthPercentage(100);
            PdfPCell MsgCell2 = new PdfPCell(new Paragraph("", redFont));
            MsgCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
            MsgCell2.setBorder(Rectangle.NO_BORDER);
            MsgCell2.setPadding(8);
            tb2.addCell(MsgCell2);

            PdfPCell MsgCell = new PdfPCell(new Paragraph(" ------------------- End Of Items List -------------------", redFont));
            MsgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            MsgCell.setBorder(Rectangle.NO_BORDER);
            MsgCell.setPadding(8);
            tb2.addCell(MsgCell);
            document.add(tb2);

            // close() finalises the PDF on disk; nothing can be added to the document after this
            // point.
            document.newPage();
            document.close();
            File file;
            // The path is rebuilt here and must match the folder and name onCreate used, or the
            // viewer is handed a different file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(String.valueOf(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP" + File.separator + GlobalConst.SaleOrderPartyName.replace("/", "") + "_SaleOrder.pdf")));
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "BUSYAPP" + File.separator + GlobalConst.SaleOrderPartyName.replace("/", "") + "_SaleOrder.pdf");
            }
            // FileProvider needs an authority matching the provider declared for the app, here the
            // package of BusyMainActivity plus ".provider"; the read grant lets the viewer open
            // the content URI.
            Uri myPdfUri = FileProvider.getUriForFile(activity, BusyMainActivity.class.getPackage().getName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(myPdfUri, "application/pdf");
            // With no PDF viewer installed this throws ActivityNotFoundException, which the catch
            // below shows as a toast, and finish is skipped.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Any failure in building or opening the page leaves the activity on screen with the
            // exception text in a toast.
            e.printStackTrace();
            Toast.makeText(context, "Errorr : " + e, Toast.LENGTH_LONG).show();
        }
    }

    ////////////////////////////////////////////////Success popup for the downloaded PDF/////////////////////////////////////////////////////////
    private void success_popup(String result) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        final TextView yes = (TextView) dialog.findViewById(R.id.ok);
        TextView sentence1 = (TextView) dialog.findViewById(R.id.msg);
        TextView sentence = (TextView) dialog.findViewById(R.id.msg1);
        TextView headtext = (TextView) dialog.findViewById(R.id.msgTitle);
        headtext.setText("PDF Downloaded");
        sentence1.setText(result);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Slashes are removed from the account name, as for the sales-order file, so the
                // name stays a single path segment.
                File file = new File(Environment.getExternalStorageDirectory(), accnamestr.replace("/", "") + "_Ledger.pdf");
                if (file.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // CLEAR_TOP replaces the flags; finish runs only if a viewer accepted the
                    // intent.
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(target);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        // Handles devices with no app registered for application/pdf.
                        Toast.makeText(PdfSaleOrder.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The file is checked before the viewer is launched, so a missing file gives a
                    // toast instead of an error in the viewer.
                    Toast.makeText(PdfSaleOrder.this, "File doesn't exists.", Toast.LENGTH_LONG).show();
                }
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Adds two chapters of fixed text to the given document: the first holds two sections with
     * paragraphs, a numbered list, five blank lines and a three-column table. Both chapters are
     * given number 1, so their headings carry the same number.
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
     * Three-column table with one header row, repeated on each new page because of
     * setHeaderRows(1), followed by twelve string cells that form four complete body rows.
     */
    private static void createTable(Section subCatPart)
            throws BadElementException {
        PdfPTable table = new PdfPTable(3);

        PdfPCell c1 = new PdfPCell(new Phrase("Date"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        PdfPCell cell2 = new PdfPCell(new Phrase("Test 001"));
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell2);

        PdfPCell cell3 = new PdfPCell(new Phrase(""));
        cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell3);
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
        // Numbered list, not lettered, with a symbol indent of 10 points.
        List list = new List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Appends `number` paragraphs containing a single space; zero or a negative count adds
     * nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
