/*
 * Shows the sale order menu, whose three tiles each swap a different screen into frammainlayout of
 * the hosting activity. Add and Modify first set GlobalConst.SaleOrderInput_Mode to "0" or "1",
 * which later screens read to tell a new order from an edit. Sync is refused with a full-screen
 * dialog when GlobalConst.SELECT_CONNECTION is "2", which the message treats as offline mode.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SaleOrder extends Fragment {

    Context context;
    LinearLayout llsaleorderadd,llsaleordermodify,llsaleordersync;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sale_order_layout, container, false);
        context = getActivity();
        llsaleorderadd = (LinearLayout) rootView.findViewById(R.id.addsaleorder);
        llsaleordermodify = (LinearLayout) rootView.findViewById(R.id.modifysaleorder);
        llsaleordersync = (LinearLayout) rootView.findViewById(R.id.sync_saleorder);
        // The title comes from the global company name, so GlobalConst.CompName must be set before
        // this fragment is shown.
        getActivity().setTitle(GlobalConst.CompName);

        llsaleorderadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SaleOrder_Add add_sale_order = new SaleOrder_Add();
                // Mode "0" marks a new order; SaleOrder_BillSundry only loads a stored voucher
                // when the mode is "1".
                GlobalConst.SaleOrderInput_Mode = "0";
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The transaction replaces this fragment without adding to the back stack.
                transaction.replace(R.id.frammainlayout, add_sale_order);
                transaction.commit();
            }
        });

        llsaleordermodify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SaleOrder_Modify modify_sale_order = new SaleOrder_Modify();
                GlobalConst.SaleOrderInput_Mode = "1";
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frammainlayout, modify_sale_order);
                transaction.commit();
            }
        });

        llsaleordersync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    error_popup("Syncing of vouchers is not allowed in Offline Mode");

                }
                else
                {
                    SaleOrder_Sync sync = new SaleOrder_Sync();
                    FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction1 .replace(R.id.frammainlayout, sync);
                    transaction1 .commit();
                }
            }
        });

        context = getActivity();
        return rootView;
    }

    /**
     * Builds and shows a failure dialog from dialog_failure with the fixed heading "Access Denied"
     * and the given message as its body; the OK text only dismisses it.
     */
    private void error_popup(String msg)
    {
        final Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        TextView okSort = (TextView)dialog.findViewById(R.id.okfailure);
        TextView txtHeading = (TextView)dialog.findViewById(R.id.Headingmsgfailure);
        TextView errrormsg = (TextView)dialog.findViewById(R.id.titlemsgfailure);
        txtHeading.setText("Access Denied");
        errrormsg.setText(msg);
        okSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window's current attributes are copied first so that only width and height change,
        // both set to MATCH_PARENT to fill the screen.
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being cancelable, the dialog also closes on back press, not only through OK.
        dialog.setCancelable(true);
        dialog.show();
    }


}
