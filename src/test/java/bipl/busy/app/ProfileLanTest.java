/*
 * Creates a new profile over the LAN. The New choice opens Configurenew, where the LAN option is
 * picked and the portal id entered. The local IP button opens a dialog whose rows come from the
 * Stubs server. Tapping the first row must split its address into the four octet boxes and the
 * port box. Login with the company user then returns to the main screen, which shows LAN, and
 * stores a row with connection type 1.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.awaitDialog;
import static bipl.busy.app.ProfileSteps.db;
import static bipl.busy.app.ProfileSteps.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.Stubs;

/** Job 2: a new profile over the LAN, its address picked from the PC's local IP list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLanTest {

    @Test
    public void newLanProfileFromLocalIpList() throws Exception {
        AppDriver.stubs();
        Activity main = AppDriver.start();
        ProfileSteps.profileChoice(main, R.id.radioNew);
        Configurenew configure = AppDriver.next(main);
        AppDriver.click(configure.findViewById(R.id.rbtnlan));
        type(configure, R.id.txtbdepid, AppDriver.PORTAL_ID);

        AppDriver.click(configure.findViewById(R.id.btnLocalIp));
        // null as the previous dialog: any showing dialog that holds the IP list counts.
        Dialog ips = awaitDialog(null, R.id.lstLocalIps);
        assertEquals("Computer Name : ACCOUNTS-PC", text(ips, R.id.lblCompName));
        ListView list = ips.findViewById(R.id.lstLocalIps);
        // The adapter builds row 0 directly, so its texts can be read without the list being laid
        // out.
        View row = list.getAdapter().getView(0, null, list);
        String port = String.valueOf(Stubs.accountingPort());
        assertEquals(Stubs.IP + " " + port, text(row, R.id.txt1) + " " + text(row, R.id.txt2));
        ProfileSteps.tapRow(list, 0);
        // The dot is escaped because split takes a regular expression, where a bare dot matches
        // any character; an address of four parts yields four elements.
        String[] ip = Stubs.IP.split("\\.");
        assertEquals(List.of(ip[0], ip[1], ip[2], ip[3], port), List.of(text(configure, R.id.lannoone),
                text(configure, R.id.lannotwo), text(configure, R.id.lannothree), text(configure, R.id.lannofour),
                text(configure, R.id.lannofive)));

        type(configure, R.id.txtusername, AppDriver.USER);
        type(configure, R.id.txtpwd, AppDriver.PASSWORD);
        // login presses Login, waits for the success dialog, taps OK and returns the main screen.
        BusyMainActivity shown = ProfileSteps.login(configure);
        assertEquals("51001", text(shown, R.id.profile_id_txt));
        assertEquals("Anand Wholesale Co.", text(shown, R.id.txtCompName));
        assertEquals("LAN", text(shown, R.id.connectiontxt));
        // Connection type 1 is what the LAN choice stores; the Internet profile in ProfileTest
        // stores 0.
        assertEquals(List.of("51001|1|" + Stubs.IP + "|" + port),
                db("SELECT _bdepid, _connection_type, _ipaddress, _portno FROM _login_table"));
    }
}
