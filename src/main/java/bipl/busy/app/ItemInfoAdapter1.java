/*
 * Shows the sale-order items as a read-only summary list, formatting price and amount with the
 * formatter from CommonFunctions and quantity with three decimals. The only row action is delete,
 * which at once drops the row from GlobalConst.item_list and refreshes the list. It asks for no
 * confirmation and changes no voucher total. deletevoucherjson removes a stored sale order from
 * the local database for the current GlobalConst.BDEPID, BusyId and CurFY.
 */
package bipl.busy.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class ItemInfoAdapter1 extends RecyclerView.Adapter<ItemInfoAdapter1.MyViewHolder> {

    Context context;
    List<ItemInfoGetterSetter> item_list;
    private View view;
    /**
     * Default only; onBindViewHolder swaps in cf.setDecimalFormatter() before formatting.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    DecimalFormat formatterthree = new DecimalFormat("#,##,##,###.000");
    CommonFunctions cf = new CommonFunctions();
    DBhelper dbHandler;
    int rowIndex;

    public ItemInfoAdapter1(Context context, List<ItemInfoGetterSetter> item_list) {
        this.context = context;
        this.item_list = item_list;
    }

    /**
     * Each row is inflated from saleordersummaryadapter without attaching it to the parent, since
     * RecyclerView attaches it itself.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saleordersummaryadapter,
                viewGroup, false);

        return new ItemInfoAdapter1.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        formatter = cf.setDecimalFormatter();

        String itemname = item_list.get(i).getItemname();
        String unit = item_list.get(i).getUnit();
        String quantity = item_list.get(i).getQuantity();
        item_list.get(i).getNetprice();
        String amt = item_list.get(i).getAmt();

        // Stored strings are parsed with Double.valueOf, so a null or non-numeric price, amount or
        // quantity throws during binding. For example, quantity "3" shows as "3.000".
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

        // Delete uses the position captured at bind time, calls notifyDataSetChanged to rebind
        // every row, and disables this holder's row layout.
        myViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.item_list.remove(i);
                notifyDataSetChanged();
                myViewHolder.layoutfull.setEnabled(false);

            }
        });
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemname, quantity, unit, netprices, amount,price,imgDelete,imgModify;
        LinearLayout layoutfull;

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

        }
    }

    /**
     * Same database delete as in ItemInfoAdapter: a new DBhelper is opened, the sale order for
     * voucherCode in the current GlobalConst.BDEPID, BusyId and CurFY is deleted, and the helper
     * is closed.
     */
    public void deletevoucherjson(Long voucherCode) {
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        dbHandler.delete_sale_order_data(voucherCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dbHandler.close();
    }
}
