/*
 * Feeds a list of comma-separated entries to a list view, showing the part before the first comma
 * in txt1 and the next part in txt2.
 */
package bipl.busy.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ListLocalIps extends BaseAdapter{

    Context context;
    List<String> listItems;
    String LocalIPStrToSplit[];

    public ListLocalIps(Context context, List<String> listItems)
    {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    /**
     * Both item lookups return the position and also set GlobalConst.IPAddress as a side effect:
     * getItem stores the whole entry, while getItemId stores only the text before the first comma.
     */
    @Override
    public Object getItem(int position)
    {
        GlobalConst.IPAddress=listItems.get(position);
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        GlobalConst.IPAddress=listItems.get(position).split(",")[0];
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.customlistforlocalip,parent, false);
        TextView txt1 = (TextView)convertView.findViewById(R.id.txt1);
        TextView txt2 = (TextView)convertView.findViewById(R.id.txt2);

        // Each entry must contain a comma; with none, split yields a single part and parts[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = listItems.get(position).split(",");
        txt1.setText(parts[0]);
        txt2.setText(parts[1]);

        return  convertView;
    }

}
