/*
 * Covers party profiles in three tests. The first creates a party profile and checks that the main
 * screen shows the party page instead of the online page, even after Internet is chosen again. The
 * second changes the party's password through ChangePassword: a wrong current password and a
 * mismatched confirmation are refused before a correct attempt updates both the phone's
 * _login_table and the server's PartyLogin table. The third checks that the change touches only
 * the party's row when a second, company profile is also stored.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.awaitDialog;
import static bipl.busy.app.ProfileSteps.connection;
import static bipl.busy.app.ProfileSteps.db;
import static bipl.busy.app.ProfileSteps.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 3: a new party profile; job 9: the party's change of password. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePartyTest {

    @Test
    public void newPartyProfileShowsPartyPage() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);

        assertEquals("Company Name : Anand Wholesale Co.", text(AppDriver.dialog(), R.id.msg1));
        // GlobalConst.PartyNames is a static field that the party login fills with the party's
        // name.
        assertEquals("Sharma Traders", GlobalConst.PartyNames);
        assertEquals("51001", text(main, R.id.profile_id_txt));
        assertEquals("Party mode", text(main, R.id.modetxtchanges));
        assertEquals(View.VISIBLE, main.findViewById(R.id.PartyModePage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.OnlineModePage).getVisibility());
        // _busysmode 1 marks the party and connection type 0 is Internet.
        assertEquals(List.of("51001|sharma|sharma123|1|0"),
                db("SELECT _bdepid, _busyuser, _busypwd, _busysmode, _connection_type FROM _login_table"));

        connection(main, R.id.rbtninternet); // chosen again: still the party's page, not the company's
        assertEquals(View.VISIBLE, main.findViewById(R.id.PartyModePage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.OnlineModePage).getVisibility());
    }

    @Test
    public void partyChangesPassword() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        AppDriver.click(main.findViewById(R.id.btnChangePwd));
        ChangePassword change = AppDriver.next(main);
        // The screen names the portal id and the user whose password is changed, along with the
        // financial year.
        assertEquals("BDEPID : 51001 ,  User : sharma", text(change, R.id.txtuser));
        assertEquals("( 2026 - 27 )", text(change, R.id.lblFY));

        // A wrong current password is tried first and must be refused in a failure dialog.
        type(change, R.id.txtCurPwd, "guess");
        type(change, R.id.txtNewPwd, "sharma456");
        type(change, R.id.txtRecheck, "sharma456");
        AppDriver.click(change.findViewById(R.id.btnChangePwd));
        // awaitDialog is given the dialog showing before the click, so it waits for a new one
        // instead of rereading the old one.
        assertEquals("Current password is not correct.",
                text(awaitDialog(AppDriver.dialog(), R.id.titlemsgfailure), R.id.titlemsgfailure));

        type(change, R.id.txtCurPwd, AppDriver.PARTY_PASSWORD);
        // Only the confirmation is retyped; the new-password box still holds its earlier value, so
        // the mismatch alone causes the refusal.
        type(change, R.id.txtRecheck, "sharma465"); // mistyped
        AppDriver.click(change.findViewById(R.id.btnChangePwd));
        assertEquals("New password is not valid.",
                text(awaitDialog(AppDriver.dialog(), R.id.titlemsgfailure), R.id.titlemsgfailure));

        type(change, R.id.txtRecheck, "sharma456");
        AppDriver.click(change.findViewById(R.id.btnChangePwd));
        // Success comes in a dialog with a msg view instead of titlemsgfailure.
        assertEquals("Password has been changed successfully.", text(awaitDialog(AppDriver.dialog(), R.id.msg), R.id.msg));
        assertEquals(List.of("sharma456"), db("SELECT _busypwd FROM _login_table"));
        // The server's PartyLogin row is read directly to show the new password reached it as
        // well.
        assertEquals("sharma456", ProfileSteps.standIn("SELECT Pwd FROM PartyLogin WHERE UserName = 'sharma'"));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        // the old password no longer logs in
        main = AppDriver.next(change);
        ProfileSteps.profileChoice(main, R.id.radioModify);
        Configurenew configure = AppDriver.next(main);
        // Modify shows the stored password, so the phone's row already holds the new one.
        assertEquals("sharma456", text(configure, R.id.txtpwd));
        type(configure, R.id.txtpwd, AppDriver.PARTY_PASSWORD);
        // Login is pressed directly instead of through ProfileSteps.login, because no success
        // dialog may follow.
        AppDriver.click(configure.findViewById(R.id.buttonlogin));
        assertEquals("Invalid party user name or password.",
                text(awaitDialog(AppDriver.dialog(), R.id.titlemsgfailure), R.id.titlemsgfailure));
    }

    @Test
    public void changeOfPasswordKeepsOtherProfiles() throws Exception {
        AppDriver.stubs();
        // A company profile under a second portal id is stored first, so the table has two rows
        // when the password changes.
        AppDriver.newProfile("51002", false, AppDriver.USER, AppDriver.PASSWORD);
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        AppDriver.click(main.findViewById(R.id.btnChangePwd));
        ChangePassword change = AppDriver.next(main);
        type(change, R.id.txtCurPwd, AppDriver.PARTY_PASSWORD);
        type(change, R.id.txtNewPwd, "sharma456");
        type(change, R.id.txtRecheck, "sharma456");
        AppDriver.click(change.findViewById(R.id.btnChangePwd));
        AppDriver.click(awaitDialog(AppDriver.dialog(), R.id.msg).findViewById(R.id.ok));

        main = AppDriver.next(change);
        assertEquals("51001", text(main, R.id.profile_id_txt));
        assertEquals("Party mode", text(main, R.id.modetxtchanges));
        // The rows are ordered by _bdepid, so the expected order does not rest on insertion order;
        // only the 51001 row has a new password.
        assertEquals(List.of("51001|sharma|sharma456|1", "51002|owner|owner123|0"),
                db("SELECT _bdepid, _busyuser, _busypwd, _busysmode FROM _login_table ORDER BY _bdepid"));
    }
}
