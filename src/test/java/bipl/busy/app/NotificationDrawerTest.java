package bipl.busy.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the drawer's header of MainActivity: the portal's name (SC 21) and the profile picture of the SC 46 link. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDrawerTest {

    @Test
    public void drawerShowsThePortalNameAndProfilePicture() throws Exception {
        AppDriver.stubs();
        MainActivity opened = NotificationSteps.bell(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        TextView name = opened.findViewById(R.id.navtxtOrgName);
        ImageView picture = opened.findViewById(R.id.nav_profile_image);

        AppDriver.waitUntil("SC 21", () -> name.getText().length() > 0);
        assertEquals("Name : Ravi Sharma", name.getText().toString());
        assertEquals("BDEP ID : " + AppDriver.PORTAL_ID,
                ((TextView) opened.findViewById(R.id.txtNavUserName)).getText().toString());
        // the stand-in's picture for 51001 is a circle of 2E7D32
        AppDriver.waitUntil("the picture", () -> near(centre(picture), 0x2E7D32));
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Equal within the 16-bit colour (RGB 565) that Glide decodes pictures to. */
    private static boolean near(int pixel, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
