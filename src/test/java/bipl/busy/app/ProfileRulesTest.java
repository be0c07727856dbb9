/*
 * Checks which choices the profile dialog enables before and after a party profile exists, and
 * which connection types the connection dialog allows a party. With no profile only New is
 * enabled. Once one profile is stored, Modify and Delete are enabled as well, while Switch stays
 * disabled.
 */
package bipl.busy.app;

import static bipl.busy.app.ProfileSteps.enabled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The choices the profile and connection dialogs offer: with no profile, with one, and for a party. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @Test
    public void choicesFollowStoredProfilesAndMode() throws Exception {
        AppDriver.stubs();
        Activity first = AppDriver.start();
        AppDriver.click(first.findViewById(R.id.llProfile));
        // The booleans follow the ids in the order passed to enabled: New, Modify, Switch, Delete.
        assertEquals(List.of(true, false, false, false),
                enabled(AppDriver.dialog(), R.id.radioNew, R.id.radioModify, R.id.radioSwitch, R.id.radioDelete));

        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        AppDriver.click(main.findViewById(R.id.llProfile));
        // Switch stays disabled while only one profile is stored.
        assertEquals(List.of(true, true, false, true),
                enabled(AppDriver.dialog(), R.id.radioNew, R.id.radioModify, R.id.radioSwitch, R.id.radioDelete));
        // The profile dialog is closed before the connection row is tapped.
        AppDriver.dialog().dismiss();

        AppDriver.click(main.findViewById(R.id.llConnectionType)); // a party connects over the Internet only
        assertEquals(List.of(true, false, false),
                enabled(AppDriver.dialog(), R.id.rbtninternet, R.id.rbtnlan, R.id.rbtnoffline));
        // Besides being the only enabled choice, Internet is also preselected.
        assertTrue(((RadioButton) AppDriver.dialog().findViewById(R.id.rbtninternet)).isChecked());
    }
}
