/*
 * Shows a list of strings in a RecyclerView, one per row, by inflating search_adapter_row and
 * putting the string at each position into that row's only text view. arrayList is kept by
 * reference, so a caller that changes it must notify the adapter before the view shows the change.
 */
package bipl.busy.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class Search_Adpter extends RecyclerView.Adapter<Search_Adpter.MyViewHolder> {

    Context context;
    ArrayList<String> arrayList;

    public Search_Adpter(Context context, ArrayList<String> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public Search_Adpter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_adapter_row, parent, false);
        return new Search_Adpter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView airport_name_textView;


        public MyViewHolder(View view) {
            super(view);

            airport_name_textView = (TextView) view.findViewById(R.id.airport_name_textView);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String ItemName = arrayList.get(position);

        holder.airport_name_textView.setText(ItemName);

    }

    @Override
    public int getItemCount() {
        // Uses the list's current size, so the positions passed to onBindViewHolder index within
        // arrayList.
        return arrayList.size();
    }
}
