/*
 * Feeds a RecyclerView from a list of TaxInfoGetterSetter objects, one row per item, each inflated
 * from recycleritaxadapter. MyViewHolder looks up the three text views once for each created row,
 * and onBindViewHolder copies the item's three strings into them on every bind.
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

public class TaxInfoAdapter extends RecyclerView.Adapter<TaxInfoAdapter.MyViewHolder>{
    Context context;
    /**
     * Used as passed in, not copied; getItemCount returns its current size.
     */
    List<TaxInfoGetterSetter> tax_list;

    public TaxInfoAdapter(Context context, List<TaxInfoGetterSetter> tax_list) {
        this.context = context;
        this.tax_list = tax_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritaxadapter,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.billsundary.setText(tax_list.get(position).getStrbilsundary());
        holder.atherate.setText(tax_list.get(position).getStratherateof());
        holder.amount.setText(tax_list.get(position).getStramount());


    }

    @Override
    public int getItemCount() {
        return tax_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView billsundary,atherate,amount;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            billsundary=itemView.findViewById(R.id.bilsund);
            atherate=itemView.findViewById(R.id.atherate);
            amount=itemView.findViewById(R.id.amt);


        }
    }
}
