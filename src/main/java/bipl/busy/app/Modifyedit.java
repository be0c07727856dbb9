/*
 * Fragment that only inflates the receipt_voucher layout and wires no listeners or data.
 */
package bipl.busy.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Modifyedit extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the view.
        return inflater.inflate( R.layout.receipt_voucher,container,false);

    }
}
