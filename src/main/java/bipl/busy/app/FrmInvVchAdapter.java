/*
 * Binds the voucher's item lines to rows of frm_inv_vch_data, one row per entry, showing item
 * name, quantity, amount and price as strings already formatted by FrmInvVch. The list is the
 * activity's shared static list held by reference, so the row count follows its current size.
 */
package bipl.busy.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class FrmInvVchAdapter extends RecyclerView.Adapter<FrmInvVchAdapter.MyViewHolder> {

    Context context;
    List<FrmInvVchGetterSetter> inv_vch_body_list;

    public FrmInvVchAdapter(Context context, List<FrmInvVchGetterSetter> inv_vch_body_list) {
        this.context =context;
        this.inv_vch_body_list = inv_vch_body_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frm_inv_vch_data,viewGroup,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Each field is shown exactly as stored; an empty string simply yields blank text.
        if(inv_vch_body_list.get(position).getItemname().equals("")){
            holder.ItemName.setText("");
        }else{
            holder.ItemName.setText(inv_vch_body_list.get(position).getItemname());
        }

        if(inv_vch_body_list.get(position).getQty().equals("")){
            holder.Qty.setText("");
        }else{
            holder.Qty.setText(inv_vch_body_list.get(position).getQty());
        }

        if(inv_vch_body_list.get(position).getAmt().equals("")){
            holder.Amt.setText("");
        }else{
            holder.Amt.setText(inv_vch_body_list.get(position).getAmt());
        }

        if(inv_vch_body_list.get(position).getPrice().equals("")){
            holder.Price.setText("");
        }else{
            holder.Price.setText(inv_vch_body_list.get(position).getPrice());
        }

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so rows appended after construction are counted.
        return inv_vch_body_list.size();
    }

    /**
     * Caches the four text views of one row so binding does no repeated view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Qty,ItemName,Amt,Price;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            Qty = itemView.findViewById(R.id.quantity);
            ItemName = itemView.findViewById(R.id.lblItemName);
            Amt = itemView.findViewById(R.id.amount);
            Price = itemView.findViewById(R.id.price);
        }
    }
}
