/*
 * Binds day book entries to a RecyclerView, inflating one daybook_data row per DayBookGetterSetter
 * in datebook_list. onCreateViewHolder builds a MyViewHolder that looks up the six text views
 * once, and onBindViewHolder copies the entry's date, voucher number, type, particulars, debit and
 * credit into them. The item count is the size of datebook_list.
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

import java.util.List;

//custom adapter class for DayBook Screen....
class DayBookAdapter extends RecyclerView.Adapter<DayBookAdapter.MyViewHolder> {

    Context context;
    List<DayBookGetterSetter> datebook_list;
    List<Long> vchcode;
    List<String> vchtype;
    /**
     * llrow is one field shared by the whole adapter; each new holder overwrites it, so it points
     * at the most recently created row.
     */
    LinearLayout llrow;

    public DayBookAdapter(Context context, List<DayBookGetterSetter> datebook_list, List<Long> vchcode, List<String> vchtype) {
        this.context = context;
        this.datebook_list = datebook_list;
        this.vchcode = vchcode;
        this.vchtype = vchtype;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daybook_data, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder,  int position) {
        // Every field is set on each bind, even to "", so a recycled row never keeps text from an
        // earlier entry. A getter returning null would throw on equals.
        if (datebook_list.get(position).getVchdate().equals("")) {
            holder.date.setText("");
        } else {
            holder.date.setText(datebook_list.get(position).getVchdate());
        }
        if (datebook_list.get(position).getVchno().equals("")) {
            holder.vchno.setText("");
        } else {
            holder.vchno.setText(datebook_list.get(position).getVchno());
        }
        if (datebook_list.get(position).getVchtype().equals("")) {
            holder.vchtype.setText("");
        } else {
            holder.vchtype.setText(datebook_list.get(position).getVchtype());
        }
        if (datebook_list.get(position).getParticulars().equals("")) {
            holder.particulars.setText("");
        } else {
            holder.particulars.setText(datebook_list.get(position).getParticulars());
        }
        if (datebook_list.get(position).getDebit().equals("")) {
            holder.debit.setText("");
        } else {
            holder.debit.setText(datebook_list.get(position).getDebit());
        }
        if (datebook_list.get(position).getCredit().equals("")) {
            holder.credit.setText("");
        } else {
            holder.credit.setText(datebook_list.get(position).getCredit());
        }
    }

    @Override
    public int getItemCount() {
        return datebook_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holding these views lets each bind skip findViewById.
         */
        TextView date, vchno, vchtype, particulars, debit, credit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llrow = (LinearLayout) itemView.findViewById(R.id.llrow);
            date = (TextView) itemView.findViewById(R.id.date);
            vchno = (TextView) itemView.findViewById(R.id.vchno);
            vchtype = (TextView) itemView.findViewById(R.id.vchtype);
            particulars = (TextView) itemView.findViewById(R.id.particulars);
            debit = (TextView) itemView.findViewById(R.id.debit);
            credit = (TextView) itemView.findViewById(R.id.credit);
        }
    }
}
