/*
 * Feeds a RecyclerView with account ledger rows: each AccLedgerGetterSetter in the supplied list
 * becomes one inflated acc_ledger_data row, and onBindViewHolder fills its seven TextViews. The
 * list is held by reference, not copied, so changes the caller makes to it show up once the
 * RecyclerView is told of them. Row text is shown as given, with two exceptions. An amount of
 * exactly ".00" is blanked, and a particulars text containing "PDC Dated" sets most of the row in
 * bold. Holders are recycled, so each bind must set every view it might have changed for an
 * earlier row.
 */
package bipl.busy.app;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class AccLedgerAdapter extends RecyclerView.Adapter<AccLedgerAdapter.MyViewHolder> {

    Context context;
    /**
     * Row data, one entry per adapter position. Every string field must be non-null, because
     * onBindViewHolder calls equals and contains on them.
     */
    List<AccLedgerGetterSetter> accLedger_list;

    public AccLedgerAdapter(Context context, List<AccLedgerGetterSetter> accLedger_list) {
        this.context = context;
        this.accLedger_list = accLedger_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so the RecyclerView adds the row itself, while passing parent
        // still lets the layout's params resolve against it.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_ledger_data,parent,false);

        MyViewHolder vh= new MyViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Whether the value is empty or not, the view gets set on every bind, so a recycled holder
        // never keeps an older row's text.
        if(accLedger_list.get(position).getVchDate().equals("")){
            holder.date.setText("");
        }else {
            holder.date.setText(accLedger_list.get(position).getVchDate());
        }

        if(accLedger_list.get(position).getVchNo().equals("")) {
            holder.vchno.setText("");
        }else{
            holder.vchno.setText(accLedger_list.get(position).getVchNo());
        }

        if(accLedger_list.get(position).getVchType().equals("")) {
            holder.vchtype.setText("");
        }else{
            holder.vchtype.setText(accLedger_list.get(position).getVchType());
        }

        // Recycled rows may still be bold from an earlier PDC entry
        holder.particulars.setTypeface(Typeface.DEFAULT);
        holder.date.setTypeface(Typeface.DEFAULT);
        holder.vchtype.setTypeface(Typeface.DEFAULT);
        holder.debit.setTypeface(Typeface.DEFAULT);
        holder.credit.setTypeface(Typeface.DEFAULT);
        holder.Balance.setTypeface(Typeface.DEFAULT);

        // Only the "PDC Dated" case switches to bold; the voucher number view is never touched
        // here and keeps the layout's typeface.
        if(accLedger_list.get(position).getParticulars().equals("")) {
            holder.particulars.setText("");
        }
        else if(accLedger_list.get(position).getParticulars().contains("PDC Dated")){

            holder.particulars.setText(accLedger_list.get(position).getParticulars());
            holder.particulars.setTypeface(Typeface.DEFAULT_BOLD);
            holder.date.setTypeface(Typeface.DEFAULT_BOLD);
            holder.vchtype.setTypeface(Typeface.DEFAULT_BOLD);
            holder.debit.setTypeface(Typeface.DEFAULT_BOLD);
            holder.credit.setTypeface(Typeface.DEFAULT_BOLD);
            holder.Balance.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else{
            holder.particulars.setText(accLedger_list.get(position).getParticulars());
        }

        // Zero amounts arrive as the exact text ".00" and show as blank, e.g. ".00" gives an empty
        // debit cell while "1500.00" or "0.00" is shown unchanged, since the test is exact string
        // equality.
        if(accLedger_list.get(position).getDebit().equals(".00")) {
            holder.debit.setText("");
        }else {
            holder.debit.setText(accLedger_list.get(position).getDebit());
        }

        if(accLedger_list.get(position).getCredit().equals(".00")){
            holder.credit.setText("");
        }else {
            holder.credit.setText(accLedger_list.get(position).getCredit());
        }

        // Balance has no ".00" rule: only an empty string is blanked, so a zero balance prints as
        // received.
        if(accLedger_list.get(position).getBalance().equals("")) {
            holder.Balance.setText("");
        }else {
            holder.Balance.setText(accLedger_list.get(position).getBalance());
        }


    }

    @Override
    public int getItemCount() {

        // The row count follows the list's current size on each call.
        return accLedger_list.size();
    }

    /**
     * Caches the seven TextViews once per inflated row, so binds avoid repeated findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView date,vchno,vchtype,particulars,debit,credit,Balance;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            vchno = (TextView) itemView.findViewById(R.id.vchno);
            vchtype = (TextView) itemView.findViewById(R.id.vchtype);
            particulars = (TextView) itemView.findViewById(R.id.particulars);
            debit = (TextView) itemView.findViewById(R.id.debit);
            credit = (TextView) itemView.findViewById(R.id.credit);
            Balance = (TextView) itemView.findViewById(R.id.balance);
        }
    }
}
