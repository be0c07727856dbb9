/*
 * Switches one profile's connection through LAN, Internet and Offline from the main screen's
 * connection dialog. LAN has no setting at first, so choosing it leads to the configuration form.
 * The form is filled with the stub server's address and port and the profile's login before the
 * main screen returns.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.connection;
import static bipl.busy.app.ProfileSteps.db;
import static bipl.busy.app.ProfileSteps.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.Stubs;

/** Job 7: the connection type changed from the main screen: LAN (set up on first choice), Internet, Offline. */
@RunWith(RobolectricTestRunner.class)
public class ProfileConnectionTest {

    @Test
    public void connectionChangesBetweenInternetLanAndOffline() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);

        connection(main, R.id.rbtnlan); // no LAN setting yet: the profile form asks for one
        assertEquals("Please provide valid configuration", ShadowToast.getTextOfLatestToast());
        Configurenew configure = AppDriver.next(main);
        AppDriver.click(configure.findViewById(R.id.rbtnlan));
        // Stubs.IP is dotted, so its four parts go into the four address boxes in order, and the
        // port goes into the fifth box.
        String[] ip = Stubs.IP.split("\\.");
        int[] boxes = {R.id.lannoone, R.id.lannotwo, R.id.lannothree, R.id.lannofour};
        for (int i = 0; i < 4; i++) {
            type(configure, boxes[i], ip[i]);
        }
        type(configure, R.id.lannofive, String.valueOf(Stubs.accountingPort()));
        type(configure, R.id.txtbdepid, AppDriver.PORTAL_ID);
        type(configure, R.id.txtusername, AppDriver.USER);
        type(configure, R.id.txtpwd, AppDriver.PASSWORD);
        main = ProfileSteps.login(configure);
        assertEquals("LAN", text(main, R.id.connectiontxt));

        connection(main, R.id.rbtninternet);
        assertEquals("Internet", text(main, R.id.connectiontxt));
        // Internet shows the online page; switching to Offline below swaps it for the offline
        // page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.OnlineModePage).getVisibility());

        connection(main, R.id.rbtnoffline);
        assertEquals("Offline", text(main, R.id.connectiontxt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.OfflineModePage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.OnlineModePage).getVisibility());
        // The login table holds one row for each connection type the profile has used: types 0, 1
        // and 2.
        assertEquals(List.of("0", "1", "2"), db("SELECT _connection_type FROM _login_table ORDER BY 1"));

        // offline, the financial year link answers from the phone's own data
        AppDriver.click(main.findViewById(R.id.txtClick));
        // In Offline mode, the financial year link answers with a toast saying that only one year
        // is held.
        assertEquals("Only one financial year imported in Offline Mode.", ShadowToast.getTextOfLatestToast());
    }
}
