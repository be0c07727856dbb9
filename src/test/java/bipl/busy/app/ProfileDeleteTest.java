/*
 * Creates two profiles, imports masters only for the first, and deletes that first one through the
 * delete screen. It then checks that the main screen falls back to the other profile and that the
 * login and master rows of the deleted profile are gone.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: deleting a profile takes its login rows and masters; the main screen shows the profile left. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDeleteTest {

    @Test
    public void deleteRemovesProfileAndItsMasters() throws Exception {
        AppDriver.stubs();
        AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        // A second profile, 51002, with no masters imported.
        BusyMainActivity main = AppDriver.newProfile("51002", false, AppDriver.USER, AppDriver.PASSWORD);
        // The first profile, 51001, holds masters before the delete, so the empty table below
        // shows that they went with it.
        assertTrue(Integer.parseInt(db("SELECT COUNT(*) FROM _masterstable WHERE _bdepid = '51001'").get(0)) > 0);

        ProfileSteps.profileChoice(main, R.id.radioDelete);
        Deleteprofile deleting = AppDriver.next(main);
        AppDriver.click(deleting.findViewById(R.id.listsetlayout));
        ListView list = deleting.findViewById(R.id.listprofile);
        // Profiles are listed by id, so the first row is 51001.
        assertEquals(List.of("51001", "51002"), ProfileSteps.rows(list));
        ProfileSteps.tapRow(list, 0);
        assertEquals("Do you want to delete profile : 51001", text(AppDriver.dialog(), R.id.titlemsgimport));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        assertEquals("Profile Deleted Successfully.", text(AppDriver.dialog(), R.id.msg));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        main = AppDriver.next(deleting);
        assertEquals("51002", text(main, R.id.profile_id_txt));
        assertEquals(List.of("51002"), db("SELECT _bdepid FROM _login_table"));
        // Profile 51002 never imported masters, so no master rows remain once those of 51001 are
        // removed.
        assertEquals(List.of("0"), db("SELECT COUNT(*) FROM _masterstable"));
    }
}
