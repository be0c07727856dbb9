package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
