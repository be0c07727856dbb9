/*
 * Lists the receipt vouchers stored locally for the current GlobalConst.BDEPID, BusyId and CurFY,
 * and lets the user open one for editing, open a PDF view of it, or delete one or all of them
 * after a yes/no dialog. fetchvchlist rebuilds modifyarray in place from the database. The adapter
 * holds that same list, so after a deletion the rows refresh by fetching again and calling
 * notifyDataSetChanged. Row actions hand the chosen voucher to the next screen through GlobalConst
 * fields rather than arguments. The view fields must be bound before the first fetch, because
 * fetchvchlist enables or hides them.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ReceiptVoucher_modify extends Fragment
{
    Context context;
    /**
     * Scratch fields that fetchvchlist overwrites for each row; only the values copied into each
     * row's map survive.
     */
    String VchDate,vchcode,amt,amtinWords,Partyname,ShortNarr,ModeOfReceipt,trantype;
    /**
     * Both initial formats are replaced in onCreateView by the ones from CommonFunctions, which
     * are the ones the rows actually use.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    RecyclerView recyclerView;
    CardView cardView;
    ModifyAdpter modifyAdpter;
    /**
     * Shared by reference with ModifyAdpter. fetchvchlist must keep clearing and refilling this
     * same instance, because assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    HashMap<String, String> modifymap;
    ArrayList<HashMap<String, String>> datarray = new ArrayList<HashMap<String, String>>();
    LinearLayout deleteall,llnodata;
    DBhelper dBhelper;

    /**
     * Parses the dates as stored. sdf then formats the parsed dates for display.
     */
    SimpleDateFormat sdf1;
    CommonFunctions cf = new CommonFunctions();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.receipt_voucher_modify,container,false);
        context = getActivity();
        dBhelper = new DBhelper(getActivity());
        GlobalConst.flagclass = "Receipt";
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewday);
        llnodata = (LinearLayout)view.findViewById(R.id.nodata);
        cardView = (CardView)view.findViewById(R.id.card);
        getActivity().setTitle(GlobalConst.CompName);
        deleteall = (LinearLayout)view.findViewById(R.id.deleteall);

        // Set before fetchvchlist, which uses sdf1, sdf and formatter on every row.
        sdf = cf.setDateFormatter();
        sdf1= cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // Called only after deleteall, cardView and llnodata are looked up, because fetchvchlist
        // touches all three.
        fetchvchlist(context);
        // fetchvchlist already hides the card when there are no rows; this branch also makes the
        // card visible when rows exist.
        if(modifyarray.isEmpty())
        {
            cardView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        }
        else
        {
            cardView.setVisibility(View.VISIBLE);
            llnodata.setVisibility(View.GONE);
        }

        deleteall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteallpopup();
            }
        });

        // Built after the fetch and given the same list, so it starts with the fetched rows.
        modifyAdpter = new ModifyAdpter(context,modifyarray);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(modifyAdpter);

        // Both handlers are empty. Row taps are handled by the listeners set in onBindViewHolder.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getActivity(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position)
            {

            }
        }));
        return view;
    }

    /**
     * Clears the list and reads each voucher row again. Each date is converted from the sdf1
     * pattern to the sdf pattern; a date that fails to parse is kept as stored and only its stack
     * trace is printed. Each amount is passed through formatter. With zero rows, delete-all is
     * disabled and the no-data view replaces the card.
     */
    private void fetchvchlist(Context context)
    {
        // Replaces the helper field with a new instance on every fetch.
        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        modifyarray.clear();

        Cursor res = dBhelper.fetch_transactioniondetail(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        if(res.getCount() > 0)
        {
            if (res.moveToFirst())
            {
                do
                {
                    // Runs once per row, so a list with at least one row leaves delete-all enabled
                    // even if an earlier fetch found none.
                    deleteall.setEnabled(true);
                    VchDate = res.getString(res.getColumnIndex("_date"));
                    vchcode = res.getString(res.getColumnIndex("_tmpVchCode"));
                    trantype = res.getString(res.getColumnIndex("_trantype"));
                    amt = res.getString(res.getColumnIndex("_totalamt"));
                    // Reads the same total column but keeps it unformatted. The PDF action later
                    // copies it to GlobalConst.ReceiptAmountforWords.
                    amtinWords=res.getString(res.getColumnIndex("_totalamt"));
                    ModeOfReceipt =res.getString(res.getColumnIndex("_receiptmode"));
                    Partyname = res.getString(res.getColumnIndex("_partyname"));
                    ShortNarr = res.getString(res.getColumnIndex("_shortnarr"));
                    try
                    {
                        // If parsing fails, VchDate keeps the stored text and the row is still
                        // added.
                        Date date = sdf1.parse(VchDate);
                        VchDate = sdf.format(date);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    Double dbamt1 = Double.valueOf(amt);
                    amt = formatter.format(dbamt1);
                    modifymap = new HashMap<String, String>();
                    modifymap.put("vchdate",VchDate);
                    modifymap.put("vchcode",vchcode);
                    modifymap.put("trantype",trantype);
                    modifymap.put("receiptmode",ModeOfReceipt);
                    modifymap.put("amt", amt);
                    modifymap.put("amtInWords",amtinWords);
                    modifymap.put("partyname",Partyname);
                    modifymap.put("shortnarr",ShortNarr);
                    modifyarray.add(modifymap);
                } while (res.moveToNext());
            }
        }
        else
        {
            deleteall.setEnabled(false);
            cardView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        }
        res.close();

        dBhelper.close();
    }

    /**
     * Deletes one voucher by its code within the current scope. The whole list is then fetched
     * again rather than just one item removed, so every position is recomputed before the adapter
     * is notified.
     */
    private void deletevoucherjson(Long Vchcode)
    {
        dBhelper.openToWrite();
        dBhelper.deletevoucherdata(Vchcode,GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();

        fetchvchlist(context);
        modifyAdpter.notifyDataSetChanged();

    }

    /**
     * Deletes every voucher in the current scope. The following fetch finds zero rows, which
     * disables delete-all and shows the no-data view.
     */
    private void deleteallvoucherjson()
    {
        dBhelper.openToWrite();
        dBhelper.deleteallvoucherdata(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();

        fetchvchlist(context);
        modifyAdpter.notifyDataSetChanged();

    }

    public void onBackPressed()
    {
        Intent intent = new Intent(context,ReceiptVoucher.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Asks before deleting one voucher. Yes closes the dialog, deletes the voucher and then shows
     * the success popup; No, Back or a tap outside leaves the data untouched.
     */
    private void question_popup(final Long vchcode)
    {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView No = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView Yes = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView txt = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView title = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        txt.setText("Delete Receipt Voucher !!");
        title.setText("Do you want to delete receipt voucher ?");

        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();

            }
        });
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
                // The deletion and the list refresh finish before the success popup opens over the
                // updated list.
                deletevoucherjson(vchcode);
                success_popup("Voucher has successfully been deleted.");

            }
        });

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lWindowParams);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Same flow as question_popup, but Yes removes every voucher through deleteallvoucherjson.
     */
    private void deleteallpopup()
    {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView No = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView Yes = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView txt = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView title = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        txt.setText("Delete All Receipt Voucher !!");
        title.setText("Do you want to delete all receipt voucher ?");

        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();

            }
        });
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
                deleteallvoucherjson();
                success_popup("Voucher has successfully been deleted.");

            }
        });

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lWindowParams);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * The title is fixed and the given text goes into the msg view; msg1 keeps whatever the layout
     * holds.
     */
    private void success_popup(String text)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView txt = (TextView) dialog.findViewById(R.id.msg);
        TextView txt1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView title = (TextView) dialog.findViewById(R.id.msgTitle);

        title.setText("Receipt Voucher !!");
        txt.setText(text);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lWindowParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A non-static inner class, so its row listeners can call question_popup, getActivity and
     * startActivity on the enclosing fragment.
     */
    public class ModifyAdpter extends RecyclerView.Adapter<ModifyAdpter.MyViewHolder>
    {
        ArrayList<HashMap<String, String>> modifyarray;
        Context context;
        public ModifyAdpter(Context context, ArrayList<HashMap<String, String>> modifyarray)
        {
            this.context = context;
            this.modifyarray = modifyarray;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView datevch, particulars, nettamt, shortnarration, partyname;
            LinearLayout  delete,fullayout;
            Button modifybtn,deletebtn;
            LinearLayout modifylayoutview,llOnEnterRow;
            ImageView btnPDF;

            public MyViewHolder(View view)
            {
                super(view);

                datevch = (TextView) view.findViewById(R.id.date);
                particulars = (TextView) view.findViewById(R.id.txtparticulars);
                nettamt = (TextView) view.findViewById(R.id.txtnettamt);
                shortnarration = (TextView) view.findViewById(R.id.shortnarration);
                partyname = (TextView) view.findViewById(R.id.txtpartyname);
                delete = (LinearLayout) view.findViewById(R.id.deleteparty);
                fullayout =(LinearLayout)view.findViewById(R.id.fullayout);
                modifybtn = (Button)view.findViewById(R.id.modifybtn);
                deletebtn = (Button)view.findViewById(R.id.deletebtn);
                modifylayoutview = (LinearLayout)view.findViewById(R.id.modifylayoutview);
                llOnEnterRow =(LinearLayout)view.findViewById(R.id.llOnEnterRow);
                btnPDF = (ImageView)view.findViewById(R.id.btnPDF);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modifyadapterrow, parent,
                            false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // These values are read when the row is bound. vchcode goes through Long.valueOf, so
            // every stored code must be numeric text.
            final String vchdate = modifyarray.get(position).get("vchdate");
            final Long vouchercode = Long.valueOf(modifyarray.get(position).get("vchcode"));
            final String tran_type = modifyarray.get(position).get("trantype");
            final String amt1 = modifyarray.get(position).get("amt");
            final String receiptmode = modifyarray.get(position).get("receiptmode");
            final String partyname = modifyarray.get(position).get("partyname");
            final String shortnarration = modifyarray.get(position).get("shortnarr");

            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the code captured when this row was bound.
                    question_popup(vouchercode);
                }
            });

            holder.llOnEnterRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the list again at click time for this position. VoucherCode and
                    // Input_Mode "1" are set before ReceiptVoucher_Add opens; ReceiptVoucher opens
                    // the same screen with "0" for a new voucher.
                    GlobalConst.VoucherCode = Long.valueOf(modifyarray.get(position).get("vchcode"));
                    GlobalConst.Input_Mode= "1";

                    ReceiptVoucher_Add rc_modify = new ReceiptVoucher_Add();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frammainlayout, rc_modify);
                    ft.commit();
                }
            });

            holder.btnPDF.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // The voucher details reach PdfReceipt through GlobalConst fields, which are
                    // all set before startActivity. item_list is cleared so the PDF screen starts
                    // with an empty list.
                    Intent intent = new Intent(context, PdfReceipt.class);
                    GlobalConst.ReceiptVoucherPartyName = modifyarray.get(position).get("partyname");
                    GlobalConst.ReceiptVoucherDate = modifyarray.get(position).get("vchdate");
                    GlobalConst.ReceiptMode = modifyarray.get(position).get("receiptmode");
                    GlobalConst.ReceiptVoucherNarration = modifyarray.get(position).get("shortnarr");
                    // amt is the display-formatted total. String.valueOf turns a missing value
                    // into the text "null".
                    GlobalConst.ReceiptAmount = String.valueOf(modifyarray.get(position).get("amt"));
                    GlobalConst.ReceiptAmountforWords = modifyarray.get(position).get("amtInWords");
                    GlobalConst.item_list.clear();
                    startActivity(intent);
                }
            });

            holder.datevch.setText(vchdate);
            // The particulars column shows the receipt mode.
            holder.particulars.setText(receiptmode);
            holder.nettamt.setText(amt1);
            holder.shortnarration.setText(shortnarration);
            holder.partyname.setText(partyname);

        }

        @Override
        public int getItemCount() {
            // The count always follows the shared list, so refetching changes it in place.
            return modifyarray.size();
        }
    }
}
