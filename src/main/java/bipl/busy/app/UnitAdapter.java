/*
 * Adapts a list of strings for an adapter view; each row is a customlist view whose itemname text
 * is the string at that position.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class UnitAdapter extends BaseAdapter {
    Context context;
    List<String> Spinner_unit_list;
    public UnitAdapter(Context context, List<String> spinner_unit_list) {
        this.context = context;
        Spinner_unit_list=spinner_unit_list;
    }

    @Override
    public int getCount() {
        return Spinner_unit_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the string, so callers that need the text must read it
        // from the list at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh row is inflated on every call, and the passed convertView is not reused.
                convertView = inflter.inflate(R.layout.customlist, parent,false);

                TextView id_name = (TextView) convertView.findViewById(R.id.itemname);
                id_name.setText(Spinner_unit_list.get(position));


        return convertView;
    }
}
