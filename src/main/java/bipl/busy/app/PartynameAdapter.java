/*
 * Adapts a list of strings to a list or spinner and shows each entry in the itemname text view of
 * the customlist row layout.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PartynameAdapter extends BaseAdapter {
    List<String> spinner_item_list;
    Context context;

    public PartynameAdapter(Context context, List<String> spinner_item_list){
        this.context=context;
        this.spinner_item_list=spinner_item_list;

    }
    @Override
    public int getCount() {
        // The row count follows the current size of the caller's list, which is kept by reference
        // rather than copied.
        return spinner_item_list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the recycled convertView passed in is never
        // reused.
        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView=layoutInflater.inflate(R.layout.customlist,parent,false);
        TextView textView=(TextView)convertView.findViewById(R.id.itemname);
        textView.setText(spinner_item_list.get(position));
        return convertView;
    }
}
