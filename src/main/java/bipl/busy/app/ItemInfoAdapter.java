/*
 * Binds each sale-order item row (name, quantity, unit, price, amount) into a RecyclerView and
 * wires per-row modify and delete actions that work on SaleOrder_Add's static fields. Modify
 * copies a row's values into the SaleOrder_Add editor fields and takes its amount out of the
 * approximate voucher total. When the editor already holds an item name, it first asks for
 * confirmation through question_popup1. Delete stores the row's amount in amt1; on confirmation,
 * question_popup removes the row from GlobalConst.item_list, subtracts amt1 from the total,
 * refreshes the list and clears the editor. GlobalConst.SaleOrderInput_Mode decides how the total
 * changes: "0" adjusts Approxvchamt directly, while any other value recomputes it from the
 * FinalAmt string and writes the result back.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class ItemInfoAdapter extends  RecyclerView.Adapter<ItemInfoAdapter.MyViewHolder> {

    Context context;
    List<ItemInfoGetterSetter> item_list;
    private View view;
    /**
     * Two-decimal pattern; onBindViewHolder replaces it with cf.setDecimalFormatter() before every
     * use, so this initial value is only a default.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Quantities always go through this three-decimal pattern, e.g. 2.5 becomes "2.500" and 1234.5
     * becomes "1,234.500". DecimalFormat takes its grouping size from the last group, so the
     * pattern groups in threes.
     */
    DecimalFormat formatterthree = new DecimalFormat("#,##,##,###.000");
    CommonFunctions cf = new CommonFunctions();
    DBhelper dbHandler;
    /**
     * Amount of the row whose delete icon was tapped last. It is captured before the confirmation
     * dialog so that question_popup can subtract it after the row is gone from the list.
     */
    String amt1;
    int rowIndex;

    public ItemInfoAdapter(Context context, List<ItemInfoGetterSetter> item_list) {
        this.context = context;
        this.item_list = item_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycleritemadapter,
                viewGroup, false);

        return new ItemInfoAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Refetched on each bind, so price and amount follow whatever format CommonFunctions
        // currently supplies.
        formatter = cf.setDecimalFormatter();

        String itemname = item_list.get(i).getItemname();
        final String unit = item_list.get(i).getUnit();
        String quantity = item_list.get(i).getQuantity();
        item_list.get(i).getNetprice();
        String amt = item_list.get(i).getAmt();

        // Price, amount and quantity are stored as strings and parsed here; a null or non-numeric
        // value makes Double.valueOf throw while binding.
        Double price = Double.valueOf(item_list.get(i).getPrice());
        String form_price = formatter.format(price);

        Double amount = Double.valueOf(amt);
        String form_amount = formatter.format(amount);

        Double quant = Double.valueOf(quantity);
        String form_quantity = formatterthree.format(quant);

        myViewHolder.itemname.setText(itemname);
        myViewHolder.quantity.setText(form_quantity);
        myViewHolder.unit.setText(unit);
        myViewHolder.amount.setText(form_amount);
        myViewHolder.price.setText(form_price);

        myViewHolder.layoutfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Modify: when the editor's item name is empty the row is loaded at once; otherwise the
        // user is asked whether to override the item already being entered.
        myViewHolder.imgModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SaleOrder_Add.txtitemname.getText().toString().equalsIgnoreCase("")) {

                    // GlobalConst.pos records which row is being edited; the delete path resets it
                    // to -1.
                    GlobalConst.pos = i;
                    SaleOrder_Add.arrayListunit.clear();
                    SaleOrder_Add.txtitemname.setText(GlobalConst.item_list.get(i).getItemname());
                    String unit = GlobalConst.item_list.get(i).getUnit();
                    SaleOrder_Add.edtunit.setVisibility(View.GONE);
                    SaleOrder_Add.edtUnitName.setVisibility(View.VISIBLE);
                    SaleOrder_Add.edtUnitName.setText(unit);
                    // The editor gets the list price, not the bound display price, plus the row's
                    // discount, quantity and amount.
                    SaleOrder_Add.edtprice.setText(GlobalConst.item_list.get(i).getListprice());
                    SaleOrder_Add.edtdiscount.setText(GlobalConst.item_list.get(i).getDiscount());
                    String quantity = GlobalConst.item_list.get(i).getQuantity();
                    SaleOrder_Add.edtqty.setText(quantity);
                    SaleOrder_Add.txtamt.setText(GlobalConst.item_list.get(i).getAmt());

                    // The row's amount is read back from txtamt and subtracted from the total.
                    // Example in the non-"0" mode: FinalAmt "1500.0" and amount "500" give
                    // Approxvchamt 1000.0 and FinalAmt "1000.0". In mode "0" only Approxvchamt
                    // drops by 500, and FinalAmt is left untouched.
                    if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")) {
                        SaleOrder_Add.Approxvchamt = SaleOrder_Add.Approxvchamt - Double.valueOf(SaleOrder_Add.txtamt.getText().toString());
                    } else {
                        SaleOrder_Add.Approxvchamt = Double.valueOf(SaleOrder_Add.FinalAmt) - Double.valueOf(SaleOrder_Add.txtamt.getText().toString());
                        SaleOrder_Add.FinalAmt = String.valueOf(SaleOrder_Add.Approxvchamt);
                    }

                }else {

                    question_popup1(i);

                }
            }
        });
        // The amount is read from the tapped row now, before the dialog opens, because
        // question_popup removes the row before it adjusts the total.
        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amt1 = GlobalConst.item_list.get(i).getAmt();
                question_popup(i);

            }
        });


    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemname, quantity, unit, netprices, amount,price,imgDelete,imgModify;
        LinearLayout layoutfull,llrecyclerPrcAmt;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            itemname = itemView.findViewById(R.id.item);
            quantity = itemView.findViewById(R.id.unit);
            unit = itemView.findViewById(R.id.quantity);
            netprices = itemView.findViewById(R.id.netprice);
            amount = itemView.findViewById(R.id.amount);
            layoutfull = itemView.findViewById(R.id.layoutfull);
            price = itemView.findViewById(R.id.price);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgModify = itemView.findViewById(R.id.imgModify);
            llrecyclerPrcAmt = itemView.findViewById(R.id.llrecyclerPrcAmt);

            // The price/amount section is shown only for sale order type "1"; for other types it
            // keeps the visibility set in the layout.
            if(GlobalConst.SALEORDER_TYPE.equals("1")){
                llrecyclerPrcAmt.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Opens a fresh DBhelper, deletes the sale order stored under voucherCode within the current
     * GlobalConst.BDEPID, BusyId and CurFY scope, then closes the connection.
     */
    public void deletevoucherjson(Long voucherCode) {
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        dbHandler.delete_sale_order_data(voucherCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dbHandler.close();
    }

    /**
     * Full-screen confirmation dialog for deleting the row at position; "No" or cancelling
     * dismisses it without touching the list or the totals.
     */
    private void question_popup(final int position) {
        final Dialog dialogexit = new Dialog(context);
        // The title feature must be requested before setContentView, or the window throws.
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView yesButton, noButton, headingImport, titleImport;
        noButton = dialogexit.findViewById(R.id.notxt);
        yesButton = dialogexit.findViewById(R.id.yestxt);
        headingImport = dialogexit.findViewById(R.id.Headingmsgfailure);
        titleImport = dialogexit.findViewById(R.id.titlemsgimport);

        headingImport.setText("Delete Item Row !!");
        titleImport.setText("Do you want to delete selected item row ?");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();

                // The row is removed first; the total below uses amt1, so it no longer needs the
                // removed item.
                GlobalConst.item_list.remove(position);

                if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")) {

                    SaleOrder_Add.Approxvchamt = SaleOrder_Add.Approxvchamt - Double.valueOf(amt1);
                    // The label shows the total rounded to a whole number, e.g. 999.6 shows as
                    // 1000.
                    SaleOrder_Add.txtApproxVchAmt.setText("Approx Vch Amt : " + GlobalConst.CurSymbol + Math.round(SaleOrder_Add.Approxvchamt));
                }else{

                    SaleOrder_Add.Approxvchamt = Double.valueOf(SaleOrder_Add.FinalAmt) - Double.valueOf(amt1);
                    SaleOrder_Add.FinalAmt = String.valueOf(SaleOrder_Add.Approxvchamt);
                    SaleOrder_Add.txtApproxVchAmt.setText("Approx Vch Amt : " + GlobalConst.CurSymbol + Math.round(SaleOrder_Add.Approxvchamt));

                }



                // After the list is refreshed, the edit position and editor fields are cleared and
                // focus returns to the item name, so the next entry starts empty.
                notifyDataSetChanged();
                GlobalConst.pos = -1;
                SaleOrder_Add.txtitemname.setText("");
                SaleOrder_Add.edtqty.setText("");
                SaleOrder_Add.edtprice.setText("");
                SaleOrder_Add.txtamt.setText("");
                SaleOrder_Add.txtitemname.requestFocus();
            }
        });

        // Copies the dialog window's current attributes, stretches them to fill the screen and
        // clears the window background so only the inflated layout's own drawing shows.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialogexit.getWindow().setBackgroundDrawable(d);
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Same dialog as question_popup, but "Yes" replaces the item currently in the editor with the
     * row at position and makes the same total adjustment as the direct modify path.
     */
    private void question_popup1(final int position) {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView yesButton, noButton, headingImport, titleImport;
        noButton = dialogexit.findViewById(R.id.notxt);
        yesButton = dialogexit.findViewById(R.id.yestxt);
        headingImport = dialogexit.findViewById(R.id.Headingmsgfailure);
        titleImport = dialogexit.findViewById(R.id.titlemsgimport);

        headingImport.setText("Override Item !!");
        titleImport.setText("Do you want to override item?");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();

                GlobalConst.pos = position;
                SaleOrder_Add.arrayListunit.clear();
                SaleOrder_Add.txtitemname.setText(GlobalConst.item_list.get(position).getItemname());
                String unit = GlobalConst.item_list.get(position).getUnit();
                SaleOrder_Add.edtunit.setVisibility(View.GONE);
                SaleOrder_Add.edtUnitName.setVisibility(View.VISIBLE);
                SaleOrder_Add.edtUnitName.setText(unit);
                SaleOrder_Add.edtprice.setText(GlobalConst.item_list.get(position).getListprice());
                SaleOrder_Add.edtdiscount.setText(GlobalConst.item_list.get(position).getDiscount());
                String quantity = GlobalConst.item_list.get(position).getQuantity();
                SaleOrder_Add.edtqty.setText(quantity);
                SaleOrder_Add.txtamt.setText(GlobalConst.item_list.get(position).getAmt());

                if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")) {
                    SaleOrder_Add.Approxvchamt = SaleOrder_Add.Approxvchamt - Double.valueOf(SaleOrder_Add.txtamt.getText().toString());
                } else {
                    SaleOrder_Add.Approxvchamt = Double.valueOf(SaleOrder_Add.FinalAmt) - Double.valueOf(SaleOrder_Add.txtamt.getText().toString());
                    SaleOrder_Add.FinalAmt = String.valueOf(SaleOrder_Add.Approxvchamt);
                }

            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialogexit.getWindow().setBackgroundDrawable(d);
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

}
