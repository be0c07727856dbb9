package bipl.busy.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Stubs;

/**
 * Drives the app as a user would, from its start, against the stand-ins of stubs/.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-ins once and gives every test their seeded data. */
    public static void stubs() throws Exception {
        Stubs.start();
        Stubs.reset();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, on which Volley delivers its answers, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** The launcher screen, with the permissions a user grants, then its timed hand-off: returns the next screen. */
    public static Activity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        forgetFileProviderRoots();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        screenshot(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /**
     * The support FileProvider keeps the folders of its paths in a static cache, while Robolectric gives each
     * test its own storage folders: forget the last test's, as a fresh app process would.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // a permission request, say
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the activity has started another one (after a server's answer, say), then brings that one up;
     * on a time-out tells the last toast and failure dialog.
     */
    public static <T extends Activity> T nextStarted(Activity from) throws InterruptedException {
        try {
            waitUntil("a screen started by " + from.getClass().getSimpleName(),
                    () -> shadowOf(from).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + ShadowToast.getTextOfLatestToast()
                    + "; last dialog: " + dialogText(R.id.titlemsgfailure));
        }
        return next(from);
    }

    /** The seeded portal id, company user and party login of the stand-ins. */
    public static final String PORTAL_ID = "51001", USER = "owner", PASSWORD = "owner123",
            PARTY_USER = "sharma", PARTY_PASSWORD = "sharma123";

    /**
     * From the start, sets up a profile over the Internet as a user would: the profile row, "New",
     * portal id, user name and password, login, then the success dialog's OK. Returns the main screen.
     */
    public static BusyMainActivity newProfile(boolean party, String user, String password) throws Exception {
        return newProfile(PORTAL_ID, party, user, password);
    }

    /** As newProfile above, for the given portal id. */
    public static BusyMainActivity newProfile(String portalId, boolean party, String user, String password) throws Exception {
        Activity main = start();
        click(main.findViewById(R.id.llProfile));
        click(dialog().findViewById(R.id.radioNew));
        Configurenew configure = next(main);
        if (party) {
            click(configure.findViewById(R.id.rdparty));
        }
        ((TextView) configure.findViewById(R.id.txtbdepid)).setText(portalId);
        ((TextView) configure.findViewById(R.id.txtusername)).setText(user);
        ((TextView) configure.findViewById(R.id.txtpwd)).setText(password);
        click(configure.findViewById(R.id.buttonlogin));
        waitUntil("the success dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.msg1) != null);
        click(dialog().findViewById(R.id.ok));
        return portalChecked(next(configure));
    }

    /**
     * From the main screen, imports all masters as a user would: Import Masters, All, Continue, Yes, then
     * the success dialog's OK. Returns the main screen it goes back to, once its portal check is answered.
     */
    public static BusyMainActivity importAllMasters(BusyMainActivity main) throws Exception {
        click(main.findViewById(R.id.Importmasters_button));
        click(dialog().findViewById(R.id.radioAllMasters));
        click(dialog().findViewById(R.id.btnContinue));
        click(dialog().findViewById(R.id.yestxt));
        ImportMasters importing = next(main);
        waitUntil("the import's success dialog", () -> dialog() != null && dialog().isShowing()
                && ((TextView) dialog().findViewById(R.id.msg1)).getText().toString().startsWith("Total Masters"));
        click(dialog().findViewById(R.id.ok));
        return portalChecked(next(importing));
    }

    /**
     * The main screen once it has asked the portal for the accounting PC's address (an Internet profile keeps
     * "0" and asks on every resume), as a user who reads the screen first would find it.
     */
    public static BusyMainActivity portalChecked(BusyMainActivity main) throws InterruptedException {
        waitUntil("the main screen's portal check", () -> !"0".equals(GlobalConst.IPAddress));
        return main;
    }

    /** The main screen's Reports button (the company user's or the party's): the Reports screen. */
    public static MainActivity reports(BusyMainActivity main) throws InterruptedException {
        click(main.findViewById(main.findViewById(R.id.PartyModePage).getVisibility() == View.VISIBLE
                ? R.id.btnReport : R.id.Report_button));
        return nextStarted(main);
    }

    public static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to a click on " + view);
        }
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of the dialog on top, "" while it has none such. */
    public static String dialogText(int id) {
        TextView view = dialog() == null ? null : (TextView) dialog().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The text a TextView of the screen, dialog or view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Writes what the activity's window shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
