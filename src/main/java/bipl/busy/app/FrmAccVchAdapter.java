/*
 * Renders voucher rows into frm_acc_vch_data item views, with one row per element of the list it
 * was given. It keeps that list object itself, so the item count always equals the list's current
 * size, and rows appended to the list show up when the adapter next binds.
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

class FrmAccVchAdapter extends RecyclerView.Adapter<FrmAccVchAdapter.MyViewHolder> {
    /**
     * A reference to the caller's list, not a copy.
     */
    List<FrmAccVchGettrerSetter> acc_vch_list;
    Context context;

    public FrmAccVchAdapter(Context context, List<FrmAccVchGettrerSetter> acc_vch_list) {
        this.context=context;
        this.acc_vch_list = acc_vch_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_acc_vch_data, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

       // Each of the four fields is written on every bind, so a recycled view never keeps text
       // from a row it showed before; a null field would throw at equals.
       if(acc_vch_list.get(position).getAccname().equals("")){
            holder.accname.setText("");
        }
        else{
            holder.accname.setText(acc_vch_list.get(position).getAccname());
        }

        if(acc_vch_list.get(position).getDebit().equals("")){
            holder.debit.setText("");
        }
        else{
            holder.debit.setText(acc_vch_list.get(position).getDebit());
        }

        if(acc_vch_list.get(position).getCredit().equals("")){
            holder.credit.setText("");
        }
        else{
            holder.credit.setText(acc_vch_list.get(position).getCredit());
        }

        if(acc_vch_list.get(position).getShortnarration().equals("")){
            holder.shortnarration.setText("");
        }
        else{

            holder.shortnarration.setText(acc_vch_list.get(position).getShortnarration());
        }

    }

    @Override
    public int getItemCount() {
        return acc_vch_list.size();
    }

    /**
     * Looks up the four TextViews once per inflated item view, so binding only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView accname,debit,credit,shortnarration;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);

            accname =itemView.findViewById(R.id.account);
            debit =itemView.findViewById(R.id.debit);
            credit =itemView.findViewById(R.id.credit);
            shortnarration =itemView.findViewById(R.id.shortnarration);

        }
    }
}
