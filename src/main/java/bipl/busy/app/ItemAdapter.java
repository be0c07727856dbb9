/*
 * Turns a list of strings into rows: each row inflates customlist and shows the string at its
 * position in the itemname TextView. The list is kept by reference, so the row count and texts
 * always follow the caller's list.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ItemAdapter extends BaseAdapter{
    Context context;
    List<String> spinner_item_list;

    public ItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.spinner_item_list = items;
    }

    @Override
    public int getCount() {
        return spinner_item_list.size();
    }

    @Override
    public Object getItem(int position) {
        return spinner_item_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so a click listener must use the position, not the id, to tell
        // rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is replaced, so nothing
        // carries over from a reused row.
        view = layoutInflater.inflate(R.layout.customlist,viewGroup, false);
        TextView names = (TextView) view.findViewById(R.id.itemname);
        names.setText(spinner_item_list.get(position));
        return view;
    }
}
