/*
 * Builds a company profile and reopens it through the Modify choice. Configurenew must come up
 * prefilled with the stored portal id, user and password. Switching it to party and logging in
 * with the party's credentials must overwrite that same row, so the table still holds one row, now
 * with _busysmode 1 and the same portal id.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.db;
import static bipl.busy.app.ProfileSteps.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 4: the current profile modified: Configurenew prefilled from the stored row, saved back over it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileModifyTest {

    @Test
    public void modifyTurnsCompanyProfileIntoPartyProfile() throws Exception {
        AppDriver.stubs();
        // The boolean picks a party profile (true) or a company profile (false), as the party
        // tests show.
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        ProfileSteps.profileChoice(main, R.id.radioModify);
        Configurenew configure = AppDriver.next(main);
        assertEquals(" Modify Current Profile ", text(configure, R.id.txtheading));
        assertEquals(List.of("51001", "owner", "owner123"), List.of(text(configure, R.id.txtbdepid),
                text(configure, R.id.txtusername), text(configure, R.id.txtpwd)));

        // The party option is chosen before the credentials are replaced.
        AppDriver.click(configure.findViewById(R.id.rdparty));
        type(configure, R.id.txtusername, AppDriver.PARTY_USER);
        type(configure, R.id.txtpwd, AppDriver.PARTY_PASSWORD);
        main = ProfileSteps.login(configure);
        assertEquals("51001", text(main, R.id.profile_id_txt));
        assertEquals("Party mode", text(main, R.id.modetxtchanges));
        // One row only: Modify replaced the stored profile instead of adding one; _busysmode 1
        // marks party mode and connection type stays 0.
        assertEquals(List.of("51001|sharma|sharma123|1|0"),
                db("SELECT _bdepid, _busyuser, _busypwd, _busysmode, _connection_type FROM _login_table"));
    }
}
