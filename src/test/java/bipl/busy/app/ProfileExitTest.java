/*
 * Drives the main screen's logout button through its confirmation dialog twice. Answering No must
 * close the dialog and leave the activity running. Answering Yes must call System.exit. A
 * temporary SecurityManager turns that exit into a SecurityException that carries the status, so
 * the test JVM keeps running and the test can check the status before the earlier manager is put
 * back.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** Job 11: Exit asks first; No stays, Yes ends the application (System.exit, refused here to keep the test JVM). */
@RunWith(RobolectricTestRunner.class)
public class ProfileExitTest {

    @Test
    public void exitAsksThenEndsApplication() throws Exception {
        AppDriver.stubs();
        Activity main = AppDriver.start();
        AppDriver.click(main.findViewById(R.id.btnLogout));
        Dialog ask = AppDriver.dialog();
        assertEquals("Exit Application", text(ask, R.id.Headingmsgfailure));
        assertEquals("Do you want to close this application ?", text(ask, R.id.titlemsgimport));
        // No is tried first: the dialog must close and the main activity must not be finishing.
        AppDriver.click(ask.findViewById(R.id.notxt));
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        AppDriver.click(main.findViewById(R.id.btnLogout));
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, so only the call to System.exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppDriver.dialog().findViewById(R.id.yestxt).performClick();
            fail("Yes did not end the application");
        } catch (SecurityException e) {
            // The message holds the status given to System.exit, here 1.
            assertEquals("exit 1", e.getMessage());
        } finally {
            // Restored in finally, so later tests run under the earlier manager even if something
            // else is thrown.
            System.setSecurityManager(before);
        }
        // Yes also leaves its dialog dismissed.
        assertFalse(AppDriver.dialog().isShowing());
    }
}
