/*
 * Stores two company profiles under different portal ids, then opens Switchprofile from the Switch
 * choice and lists them. Tapping the first row must ask for confirmation and report the switch.
 * The main screen then comes back showing that profile's id, company and mode.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 5: switching between two stored profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSwitchTest {

    @Test
    public void switchShowsChosenProfile() throws Exception {
        AppDriver.stubs();
        AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // The overload that takes an id stores a second profile, and the assertion shows the
        // newest one becomes current.
        BusyMainActivity main = AppDriver.newProfile("51002", false, AppDriver.USER, AppDriver.PASSWORD);
        assertEquals("51002", text(main, R.id.profile_id_txt));
        Thread.sleep(1100); // the profile rows are ordered by a time stamp in seconds: a user takes longer than that

        ProfileSteps.profileChoice(main, R.id.radioSwitch);
        Switchprofile switching = AppDriver.next(main);
        // The layout is tapped before the profile list is read.
        AppDriver.click(switching.findViewById(R.id.listsetlayout));
        ListView list = switching.findViewById(R.id.listprofile);
        // Rows follow their stored time stamps, so the first-created profile is row 0.
        assertEquals(List.of("51001", "51002"), ProfileSteps.rows(list));
        ProfileSteps.tapRow(list, 0);
        // The confirmation names the chosen row's portal id.
        assertEquals("Do you want to switch profile to : 51001", text(AppDriver.dialog(), R.id.titlemsgimport));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        assertEquals("Profile Successfully Switched to : 51001", text(AppDriver.dialog(), R.id.msg));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        // OK on the success dialog leads back to the main screen, now for the chosen profile.
        main = AppDriver.next(switching);
        assertEquals("51001", text(main, R.id.profile_id_txt));
        assertEquals("Anand Wholesale Co.", text(main, R.id.txtCompName));
        assertEquals("Company Mode", text(main, R.id.modetxtchanges));
    }
}
