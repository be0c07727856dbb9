/*
 * Binds the voucher's bill-sundry lines (name, percentage, amount) from the activity's shared
 * footer list to rows of frm_inv_vch_data_footer, one row per entry. Values arrive already
 * formatted; the only change made here is blanking a zero percentage.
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

class FrmInvVchAdapterFooter extends RecyclerView.Adapter<FrmInvVchAdapterFooter.MyViewHolder> {

    Context context;
    List<FrmInvVchGetterSetterFooter> inv_vch_footer_list;

    public FrmInvVchAdapterFooter(Context context, List<FrmInvVchGetterSetterFooter> inv_vch_footer_list) {
        this.context =context;
        this.inv_vch_footer_list = inv_vch_footer_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frm_inv_vch_data_footer,viewGroup,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if(inv_vch_footer_list.get(position).getBSName().equals("")){
            holder.BSName.setText("");
        }else{
            holder.BSName.setText(inv_vch_footer_list.get(position).getBSName());
        }

        // The percentage arrives formatted to three decimals, so zero becomes ".000"; that exact
        // string is shown blank, e.g. 0 gives ".000" and an empty cell, while 5 gives "5.000".
        if(inv_vch_footer_list.get(position).getPercentValue().equals(".000")){
            holder.PercentVal.setText("");
        }else{
            holder.PercentVal.setText(inv_vch_footer_list.get(position).getPercentValue());
        }

        if(inv_vch_footer_list.get(position).getAmount().equals("")){
            holder.Amt.setText("");
        }else{
            holder.Amt.setText(inv_vch_footer_list.get(position).getAmount());
        }

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared footer list.
        return inv_vch_footer_list.size();
    }

    /**
     * Caches the three text views of one footer row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView BSName,PercentVal,Amt;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            BSName = itemView.findViewById(R.id.txtBSname);
            PercentVal = itemView.findViewById(R.id.txtatrate);
            Amt = itemView.findViewById(R.id.txtamount);
        }
    }
}
