/*
 * Opens the help screen from the main screen's support button, then taps its four entries in turn
 * and records the intent each one starts. The help document and the two videos must go out as VIEW
 * intents to their web addresses, and the support entry must go out as a CALL intent to a tel:
 * number.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 10: help and support: the help PDF, the two videos and a call on the support number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHelpTest {

    @Test
    public void helpAndSupportOpensDocumentVideosAndCall() throws Exception {
        AppDriver.stubs();
        Activity main = AppDriver.start();
        AppDriver.click(main.findViewById(R.id.Support_button));
        MainActivity help = AppDriver.next(main);
        assertEquals("BusyApp ( Rel. 5.0 )", help.getTitle().toString());

        List<String> opened = new ArrayList<>();
        // The order of ids matters, because the collected strings are compared with the expected
        // list position by position.
        for (int id : new int[]{R.id.llHelpDoc, R.id.llHindiVideo, R.id.llEngVideo, R.id.supportnum}) {
            AppDriver.click(help.findViewById(id));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // the intent started by its own click.
            Intent intent = shadowOf(help).getNextStartedActivity();
            opened.add(intent.getAction() + " " + intent.getData());
        }
        // Each entry is the intent's action, a space, then its data URI.
        assertEquals(List.of(
                "android.intent.action.VIEW http://download.example/mobileapp/Help-MobileApp.pdf",
                "android.intent.action.VIEW https://www.youtube.com/watch?v=0Cim_7oivxU&feature=youtu.be",
                "android.intent.action.VIEW https://www.youtube.com/watch?v=0dYEKBa9JCM&feature=youtu.be",
                "android.intent.action.CALL tel:0000000000"), opened);
    }
}
