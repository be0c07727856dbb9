/*
 * RecyclerView adapter that shows each StockStatusGetterSetter in the given list as a row of item
 * name, quantity and unit, and paints the quantity red when it contains a minus sign.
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

import java.util.List;

class StockStatusAdapter extends RecyclerView.Adapter<StockStatusAdapter.MyViewHolder> {

    /**
     * Held by reference; the row count follows this list's size at each call.
     */
    List<StockStatusGetterSetter> ss_list;
    Context context;

    public StockStatusAdapter(Context context, List<StockStatusGetterSetter> ss_list) {
        this.context = context;
        this.ss_list = ss_list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent without attaching, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.stock_status_data, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
// Both branches set the text, so recycled rows never show a previous row's value; the getters must
// not return null, since equals is called on them.
if(ss_list.get(i).getItemName().equals("")){
    myViewHolder.itemname.setText("");
}else {
    myViewHolder.itemname.setText(ss_list.get(i).getItemName());

}        if(ss_list.get(i).getQty().equals("")){
    myViewHolder.qty.setText("");

}
else {
    myViewHolder.qty.setText(ss_list.get(i).getQty());
}
            if(ss_list.get(i).getUnit().equals("")){
        myViewHolder.unit.setText("");
    }
    else{
                myViewHolder.unit.setText(ss_list.get(i).getUnit());
            }

        // Any "-" in the quantity text, such as "-12.5", turns it red; all others are reset to
        // gray because recycled views keep their last color.
        if(ss_list.get(i).getQty().contains("-"))
        {
            myViewHolder.qty.setTextColor(Color.RED);
        } else {
            myViewHolder.qty.setTextColor(Color.GRAY);
        }

    }

    @Override
    public int getItemCount() {
        return ss_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView itemname,qty,unit;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            itemname = (TextView) itemView.findViewById(R.id.itemname);
            qty = (TextView) itemView.findViewById(R.id.quantity);
            unit = (TextView) itemView.findViewById(R.id.unit);


        }
    }
}
