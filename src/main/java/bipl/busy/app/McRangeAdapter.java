/*
 * Adapts a list of strings for a list or spinner, showing each string in its own row inflated from
 * the customlist layout.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class McRangeAdapter extends BaseAdapter {
    Context context;
    List<String> Spinner_mcrange_list;

    public McRangeAdapter(Context context, List<String>Spinner_mcrange_list) {
        this.context = context;
        this.Spinner_mcrange_list = Spinner_mcrange_list;


    }

    @Override
    public int getCount() {
        return Spinner_mcrange_list.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the string, so callers must read the text from the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call and the passed-in convertView is never reused.
        convertView = inflter.inflate(R.layout.customlist,parent,false);
        TextView names = (TextView) convertView.findViewById(R.id.itemname);
        names.setText(Spinner_mcrange_list.get(position));
        return convertView;
    }
}
