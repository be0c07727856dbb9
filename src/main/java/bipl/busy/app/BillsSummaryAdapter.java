/*
 * Binds a list of BillsSummaryGetterSetter rows to a RecyclerView, inflating bills_summary_data
 * for each row and filling its six TextViews with the row's strings. The list is held by reference
 * from the constructor, so the item count and the bound values always follow its current contents.
 */
package bipl.busy.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

class BillsSummaryAdapter  extends  RecyclerView.Adapter<BillsSummaryAdapter.MyViewHolder> {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    Context context;
    String RepDate;
    List<BillsSummaryGetterSetter> billsum_list;
    public BillsSummaryAdapter(Context context, List<BillsSummaryGetterSetter> billsum_list, String RepDate) {
        this.context = context;
        this.billsum_list = billsum_list;
        this.RepDate = RepDate;
    }

    @NonNull
    @Override
    public BillsSummaryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bills_summary_data, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Receivable and payable amounts whose text is exactly ".00" are shown blank, so a zero amount
     * written another way still appears. The other fields are written as stored, with an empty
     * string giving an empty view.
     */
    @Override
    public void onBindViewHolder(@NonNull BillsSummaryAdapter.MyViewHolder holder, final int position)
    {

        if(billsum_list.get(position).getAccountName().equals("")){
            holder.accname.setText("");
        }else {
            holder.accname.setText(billsum_list.get(position).getAccountName());
        }

        if(billsum_list.get(position).getBillsRec().equals(".00")){
            holder.billsRec.setText("");
        }else {
            holder.billsRec.setText(billsum_list.get(position).getBillsRec());
        }

        if(billsum_list.get(position).getBillsPay().equals(".00")){
            holder.billsPay.setText("");
        }else {
            holder.billsPay.setText(billsum_list.get(position).getBillsPay());
        }

        if(billsum_list.get(position).getNetBillsAmt().equals("")){
            holder.netBillsAmt.setText("");
        }else {
            holder.netBillsAmt.setText(billsum_list.get(position).getNetBillsAmt());
        }

        if(billsum_list.get(position).getOnAccount().equals("")){
            holder.onAccount.setText("");
        }else {
            holder.onAccount.setText(billsum_list.get(position).getOnAccount());
        }

        if(billsum_list.get(position).getLedgerBal().equals("")){
            holder.ledgerBal.setText("");
        }else {
            holder.ledgerBal.setText(billsum_list.get(position).getLedgerBal());
        }

    }


    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a caller that changes the list must
        // notify the adapter for the view to match.
        return billsum_list.size();
    }
    /**
     * Looks up the six row views once when the row is inflated, so each rebind of a recycled row
     * only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView accname,billsRec,billsPay,netBillsAmt,onAccount,ledgerBal;

        public MyViewHolder(@NonNull View itemView){
            super(itemView);
            accname = (TextView) itemView.findViewById(R.id.accname);
            billsRec = (TextView) itemView.findViewById(R.id.billsrec);
            billsPay = (TextView) itemView.findViewById(R.id.billspay);
            netBillsAmt = (TextView) itemView.findViewById(R.id.netbillsamt);
            onAccount = (TextView) itemView.findViewById(R.id.onacc);
            ledgerBal = (TextView) itemView.findViewById(R.id.ledgerbal);
        }
    }
}
