package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the splash screen, its timed hand-off, then the main screen with no profile yet.
 * The README's start command runs this test; the screens it shows land in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToMainScreenWithoutProfile() throws Exception {
        AppDriver.stubs();
        Activity main = AppDriver.start();
        assertEquals(BusyMainActivity.class, main.getClass());
        assertEquals("Click to add profile", ((TextView) main.findViewById(R.id.profile_id_txt)).getText().toString());
        assertTrue(AppDriver.screenshot(main, "2-main").length() > 0);
    }

    @Test
    public void withoutStorageAccessBackKeepsThePermissionDialogAndDenyGoesOn() throws Exception {
        AppDriver.stubs();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get(); // no permission granted
        Dialog permission = AppDriver.dialog();
        assertEquals("Permission Required!", AppDriver.text(permission, R.id.headingtext));
        permission.onBackPressed();
        AppDriver.idle();
        assertTrue("Back closed the permission dialog", permission.isShowing());
        assertEquals("DENY", AppDriver.text(permission, R.id.cancle));
        AppDriver.click(permission.findViewById(R.id.cancle));
        assertEquals(BusyMainActivity.class, AppDriver.next(splash).getClass());
    }
}
