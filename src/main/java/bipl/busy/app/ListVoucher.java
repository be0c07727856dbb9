/*
 * Lists saved vouchers from the local database inside a fragment and opens one for editing when it
 * is tapped. onCreateView first loads rows through fetchvchlist into modifyarray as maps keyed
 * vchdate, amt, partyname and vchcode. It then shows either the card holding the RecyclerView or
 * the no-data layout, and binds ModifyAdpter to the same list. A tap stores that row's vchcode in
 * GlobalConst.VoucherCode and replaces the frammainlayout container with ReceiptVoucher_Add.
 */
package bipl.busy.app;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ListVoucher extends Fragment {

    Context context;
    DBhelper dBhelper;
    LinearLayout llnodata;
    RecyclerView recyclerView;
    HashMap<String, String> modifymap;
    /**
     * Created once with the fragment and only appended to by fetchvchlist; the adapter is given
     * this same list object.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<HashMap<String, String>>();
    CardView cardView;
    String vchdate,amt,vchcode,Partyname;
    ModifyAdpter adapter;
    ModifyListInfoGettersetter modifyListInfoGettersetter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receipt_voucher_modify,container,
                false);

        context = getActivity();
        dBhelper = new DBhelper(getActivity());

        context = getActivity();

        recyclerView =(RecyclerView)view.findViewById(R.id.recyclerviewday);
        llnodata = (LinearLayout)view.findViewById(R.id.nodata);
        cardView = (CardView)view.findViewById(R.id.card);

        // Must run before the emptiness check below, which decides between the list card and the
        // no-data view.
        fetchvchlist(context);

        if (modifyarray.isEmpty()){
            cardView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        }
        else {
            cardView.setVisibility(View.VISIBLE);
            llnodata.setVisibility(View.GONE);

        }

        adapter = new ModifyAdpter(context,modifyarray);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayout.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Touch handling reuses SaleOrder_BillSundry's RecyclerTouchListener; only single taps do
        // anything, and long presses are ignored.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getActivity(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Toast.makeText(context,"djskfs"+position,Toast.LENGTH_SHORT).show();
                // Long.valueOf throws NumberFormatException if the row's vchcode is null or not
                // numeric.
                GlobalConst.VoucherCode = Long.valueOf(modifyarray.get(position).get("vchcode"));

                ReceiptVoucher_Add fragmenttwo = new ReceiptVoucher_Add();
                // The replace call removes whatever fragment sits in frammainlayout, and because
                // addToBackStack is not used, the back button does not return here.
                FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frammainlayout, fragmenttwo);
                fragmentTransaction.commit();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return view;
    }

    /**
     * Queries the transactions for the current GlobalConst.BDEPID, BusyId and CurFY and appends
     * one map per cursor row. Any exception is shown as a toast, and the list keeps whatever rows
     * were added before it.
     */
    private void fetchvchlist(Context context) {

        dBhelper.openToRead();
        try {
            Cursor cursor = dBhelper.fetch_transactioniondetail(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
            // The count check guards the do-while, which would otherwise read a row from an empty
            // cursor; moveToFirst positions the cursor on the first row.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {

                    vchdate =  cursor.getString(cursor.getColumnIndex("_date"));
                    amt =  cursor.getString(cursor.getColumnIndex("_totalamt"));
                    Partyname =  cursor.getString(cursor.getColumnIndex("_partyname"));
                    vchcode =  cursor.getString(cursor.getColumnIndex("_tmpVchCode"));

                    // A new map per row is required, because reusing one map would make every list
                    // entry point to the last row's values.
                    modifymap = new HashMap<>();
                    modifymap.put("vchdate", vchdate);
                    modifymap.put("amt", amt);
                    modifymap.put("partyname", Partyname);
                    modifymap.put("vchcode", vchcode);

                    modifyarray.add(modifymap);

                } while (cursor.moveToNext());
                cursor.close();
            }
            dBhelper.close();
        } catch (Exception e) {
            Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * RecyclerView adapter over the fetched maps. It reads the same keys that fetchvchlist writes,
     * so renaming a key means changing both places.
     */
    public class ModifyAdpter extends RecyclerView.Adapter<ModifyAdpter.MyViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> modifyarray;

        public ModifyAdpter(Context context, ArrayList<HashMap<String, String>> modifyarray) {
            this.context = context;
            this.modifyarray = modifyarray;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modifyadapterrow,
                    viewGroup, false);

            return new ModifyAdpter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

            // The date, amount and party name are shown; the amount goes into the view held as
            // trantyp, which is the vchtyp id in the row layout.
            String vchdatestr = modifyarray.get(i).get("vchdate");
            String amtstr = modifyarray.get(i).get("amt");
            String partystr = modifyarray.get(i).get("partyname");
            String vchstr = modifyarray.get(i).get("vchcode");


            myViewHolder.datevch.setText(vchdatestr);
            myViewHolder.trantyp.setText(amtstr);
            myViewHolder.partyname.setText(partystr);

        }

        @Override
        public int getItemCount() {
            return modifyarray.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView datevch, trantyp, partyname;
            ImageView imageView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                datevch = itemView.findViewById(R.id.date);
                partyname = itemView.findViewById(R.id.partyname);
                trantyp = itemView.findViewById(R.id.vchtyp);
                imageView = itemView.findViewById(R.id.editparty);

            }
        }
    }

}
