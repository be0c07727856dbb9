/*
 * Shows a RecyclerView of bill references, one billreceivable_data row per
 * BillReceivableGetterSetter. The pending amount turns red when the bill's due date has been
 * reached by the as-on date passed in. Text fields go straight to their views, with amounts of
 * exactly ".00" blanked. Both dates are parsed on every bind with one shared dd-MM-yyyy formatter,
 * so the as-on date and each due date must follow that pattern.
 */
package bipl.busy.app;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class BillReceivableAdapter extends RecyclerView.Adapter<BillReceivableAdapter.MyViewHolder> {

    Context context;
    List<BillReceivableGetterSetter> billsrec_list;
    /**
     * The pattern must match both AsOnDate and each row's due date: day-month-year with dashes.
     * SimpleDateFormat parses leniently by default, so an out-of-range day may roll over rather
     * than fail.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Reference date for the overdue check, fixed for the adapter's lifetime.
     */
    String AsOnDate;

    public BillReceivableAdapter(Context context, List<BillReceivableGetterSetter> billsrec_list, String AsOnDate) {
        this.context = context;
        this.billsrec_list = billsrec_list;
        this.AsOnDate = AsOnDate;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.billreceivable_data,parent,false);

        MyViewHolder vh= new MyViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Each text view is set on every bind, so a recycled holder carries no text from an
        // earlier row.
        if (billsrec_list.get(position).getVchType().equals("")){
            holder.vchtype.setText("");
        }else{
            holder.vchtype.setText(billsrec_list.get(position).getVchType());
        }

        if (billsrec_list.get(position).getVchDate().equals("")){
            holder.date.setText("");
        }else{
            holder.date.setText(billsrec_list.get(position).getVchDate());
        }

        if (billsrec_list.get(position).getRefNo().equals("")){
            holder.refno.setText("");
        }else{
            holder.refno.setText(billsrec_list.get(position).getRefNo());
        }

        if (billsrec_list.get(position).getDueDate().equals("")){
            holder.duedate.setText("");
        }else{
            holder.duedate.setText(billsrec_list.get(position).getDueDate());
        }

        // Exact text ".00" means zero and is blanked. The pending amount's colour is still set
        // below even when its text is blank.
        if (billsrec_list.get(position).getRefAmt().equals(".00")){
            holder.refamt.setText("");
        }else{
            holder.refamt.setText(billsrec_list.get(position).getRefAmt());
        }

        if (billsrec_list.get(position).getPendingAmt().equals(".00")){
            holder.pendamt.setText("");
        }else{
            holder.pendamt.setText(billsrec_list.get(position).getPendingAmt());
        }

        // An empty or badly formatted date prints a stack trace and shows the amount as not
        // overdue.
        try {
            Date d1 = sdf.parse(AsOnDate);
            Date d2 = sdf.parse(billsrec_list.get(position).getDueDate());

            // Due on or before the as-on date: overdue
            if (d1.equals(d2) || d1.after(d2))
            {
                // Example: a due date equal to AsOnDate passes the equals test and turns red,
                // while a due date one day later leaves d1 before d2 and stays gray.
                holder.pendamt.setTextColor(Color.RED);
            }
            else
            {
                // Colour is set on both branches and on a parse failure, so a recycled holder that
                // was red gets reset.
                holder.pendamt.setTextColor(Color.DKGRAY);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            holder.pendamt.setTextColor(Color.DKGRAY);
        }

    }

    @Override
    public int getItemCount() {
        return billsrec_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView date,refno,vchtype,duedate,refamt,pendamt;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            refno = (TextView) itemView.findViewById(R.id.refno);
            vchtype = (TextView) itemView.findViewById(R.id.vchtype);
            duedate = (TextView) itemView.findViewById(R.id.duedate);
            refamt = (TextView) itemView.findViewById(R.id.refamt);
            pendamt = (TextView) itemView.findViewById(R.id.pendamt);
        }
    }

}
