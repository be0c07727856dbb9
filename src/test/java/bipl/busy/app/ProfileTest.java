/*
 * Creates a company profile by portal id over the Internet. It checks the success dialog, the main
 * screen's labels, the rows written to _login_table and _tblMobileUserRights, and the profile
 * picture loaded through Glide. A second test presses Login with a blank id, an unknown id and a
 * wrong password in turn; each is refused with its own message, and nothing is stored.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.awaitDialog;
import static bipl.busy.app.ProfileSteps.db;
import static bipl.busy.app.ProfileSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 1: a new profile by portal id for a company user, over the Internet; and the refusals of its login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void newCompanyProfileByPortalIdShowsProfileAndPicture() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);

        assertEquals("Company Name : Anand Wholesale Co.", text(AppDriver.dialog(), R.id.msg1));
        assertEquals("51001", text(main, R.id.profile_id_txt));
        assertEquals("Anand Wholesale Co.", text(main, R.id.txtCompName));
        assertEquals("( 2026-27 )", text(main, R.id.txtFY));
        assertEquals("Company Mode", text(main, R.id.modetxtchanges));
        assertEquals("Internet", text(main, R.id.connectiontxt));
        // _busysmode 0 is company mode and _connection_type 0 is Internet; _imglink keeps the
        // picture's address as the server sent it.
        assertEquals(List.of("51001|owner|0|0|bdep.example/images/51001.png|1"),
                db("SELECT _bdepid, _busyuser, _busysmode, _connection_type, _imglink, _bdepmode FROM _login_table"));
        assertEquals(List.of("51001|owner|01-04-2026|Y|Y"), db("SELECT * FROM _tblMobileUserRights"));

        ImageView picture = main.findViewById(R.id.profileimage);
        // Glide loads the picture asynchronously, so the drawable is read only once it is a
        // GlideDrawable.
        AppDriver.waitUntil("the profile picture", () -> picture.getDrawable() instanceof GlideDrawable);
        // Masking with 0xF8FCF8 keeps the top 5, 6 and 5 bits of red, green and blue, which are
        // the bits RGB_565 holds, so the low bits lost in decoding do not fail the comparison.
        assertEquals(0x2E7D32 & 0xF8FCF8, ProfileSteps.centreColour(picture.getDrawable()) & 0xF8FCF8); // decoded as RGB_565
        AppDriver.screenshot(main, "profile-new");
    }

    @Test
    public void loginRefusesBlankIdUnknownIdAndWrongPassword() throws Exception {
        AppDriver.stubs();
        Activity main = AppDriver.start();
        ProfileSteps.profileChoice(main, R.id.radioNew);
        Configurenew configure = AppDriver.next(main);

        AppDriver.click(configure.findViewById(R.id.buttonlogin));
        // A blank id is refused on the phone with a toast, before any dialog.
        assertEquals("Sorry! User ID cannot be blank.", ShadowToast.getTextOfLatestToast());

        type(configure, R.id.txtbdepid, "99999");
        AppDriver.click(configure.findViewById(R.id.buttonlogin));
        // null as the previous dialog, since no dialog has been shown yet.
        assertEquals("Invalid portal ID 99999.", text(awaitDialog(null, R.id.titlemsgfailure), R.id.titlemsgfailure));

        type(configure, R.id.txtbdepid, AppDriver.PORTAL_ID);
        type(configure, R.id.txtusername, AppDriver.USER);
        type(configure, R.id.txtpwd, "wrong");
        AppDriver.click(configure.findViewById(R.id.buttonlogin));
        // Passing the unknown-id dialog makes awaitDialog wait for the next failure instead of
        // rereading that one.
        assertEquals("Invalid user name or password.",
                text(awaitDialog(AppDriver.dialog(), R.id.titlemsgfailure), R.id.titlemsgfailure));
        // No refused attempt leaves a profile row.
        assertTrue(db("SELECT * FROM _login_table").isEmpty());
    }
}
