/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network and passes
 * whether it is connected or connecting to the single listener held in a static field, if one is
 * set.
 */
package bipl.busy.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the listener that GlobalConst holds when the phone's network connection comes or goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so there is one listener for the whole process: whichever object set it last is
     * told, and while it is null broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network at all gives false.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
