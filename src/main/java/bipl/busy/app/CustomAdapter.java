/*
 * RecyclerView adapter that shows one editable amount field for each RecyclerModel and writes
 * every edit straight back to that model. The list is kept in a static field, so each new adapter
 * replaces it for every holder, and other code can read the edited values through
 * CustomAdapter.editModelArrayList. Each view holder adds a single TextWatcher when it is created,
 * and binding only sets the field's text.
 */
package bipl.busy.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    public static ArrayList<RecyclerModel> editModelArrayList;

    public CustomAdapter(Context ctx, ArrayList<RecyclerModel> editModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.editModelArrayList = editModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.all_pending_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Setting the text also fires the holder's watcher, which stores the same value back into
        // the model at this position.
        holder.editText.setText(editModelArrayList.get(position).getEditTextValue());
        Log.d("print","yes");
    }


    @Override
    public int getItemCount() {

        return editModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        protected EditText editText;

        public MyViewHolder(View itemView) {

            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.amount);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The model is looked up by current adapter position at each keystroke,
                    // because holders are reused across rows. NO_POSITION appears while a holder
                    // is not bound to any row, and the guard skips the write then.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        editModelArrayList.get(adapterPosition).setEditTextValue(editText.getText().toString());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
