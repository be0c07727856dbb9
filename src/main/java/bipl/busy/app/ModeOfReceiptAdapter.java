/*
 * Feeds a list of strings to a list or spinner; each row is a customlist layout whose itemname
 * text shows one string.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ModeOfReceiptAdapter extends BaseAdapter{
    Context context;
    List<String> spinner_item_list;

    public ModeOfReceiptAdapter(Context context, List<String>spinner_item_list) {
        this.context = context;
        this.spinner_item_list = spinner_item_list;
    }

    @Override
    public int getCount() {
        return spinner_item_list.size();

    }

    @Override
    public Object getItem(int position) {
        // Gives back the position number rather than the list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are all 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row each time, ignoring any recycled convertView.
        convertView = inflter.inflate(R.layout.customlist,parent,false);
        TextView names = (TextView) convertView.findViewById(R.id.itemname);
        names.setText(spinner_item_list.get(position));
        return convertView;
    }
}
