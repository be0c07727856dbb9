/*
 * Checks an offline change between imported financial years. The company's year is changed through
 * standIn, the profile logs in again, and masters of both years end up imported. The offline
 * change screen then lists both years and switches the profile to the one picked. A year running
 * April to March is labelled like "2025-26", and a calendar year like "2026"; the second test
 * covers the latter.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ProfileSteps.db;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 8: the financial year changed offline, between the years whose masters were imported. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangeFYTest {

    @Test
    public void offlineChangeOfFinancialYear() throws Exception {
        AppDriver.stubs();
        // Masters of the first year, 2026-27, are imported here.
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        // the company's previous year is opened on the PC; the profile, logged in again, takes it up
        ProfileSteps.standIn("UPDATE Company SET Val = CASE Field WHEN 'curfy' THEN '01-04-2025' ELSE '31-03-2026' END"
                + " WHERE Field IN ('curfy', 'curfyenddate')");
        ProfileSteps.profileChoice(main, R.id.radioModify);
        // Logging in again takes up the changed year, 01-04-2025 to 31-03-2026, shown as ( 2025-26
        // ).
        main = ProfileSteps.login(AppDriver.next(main));
        assertEquals("( 2025-26 )", text(main, R.id.txtFY));
        // A second import adds the 2025-26 masters, so two years are now held offline.
        main = AppDriver.importAllMasters(main);

        ProfileSteps.connection(main, R.id.rbtnoffline);
        assertEquals("( 2025-26 )", text(main, R.id.txtFY));
        AppDriver.click(main.findViewById(R.id.txtClick));
        ChangeFY change = AppDriver.next(main);
        assertEquals("2025-26", text(change, R.id.financial_year));
        AppDriver.click(change.findViewById(R.id.listsetlayout));
        ListView list = change.findViewById(R.id.listprofile);
        // Both imported years are listed by start date, newest first.
        assertEquals(List.of("01-04-2026", "01-04-2025"), ProfileSteps.rows(list));
        ProfileSteps.tapRow(list, 0);
        assertEquals("Do you want to Change F.Y. : 01-04-2026", text(AppDriver.dialog(), R.id.titlemsgimport));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));

        // Confirming reopens the main screen on the chosen year, still in Offline mode.
        main = AppDriver.next(change);
        assertEquals("( 2026-27 )", text(main, R.id.txtFY));
        assertEquals("Offline", text(main, R.id.connectiontxt));
        // db gives each row as one string, with columns joined by |. The offline login row,
        // connection type 2, now holds the new year's start and end.
        assertEquals(List.of("01-04-2026|31-03-2027"), db("SELECT _curfy, _endfy FROM _login_table WHERE _connection_type = '2'"));
    }

    @Test
    public void offlineChangeOfCalendarFinancialYear() throws Exception {
        AppDriver.stubs();
        // a company whose financial year is the calendar year: it starts and ends in the same year
        ProfileSteps.standIn("UPDATE Company SET Val = CASE Field WHEN 'curfy' THEN '01-01-2026' ELSE '31-12-2026' END"
                + " WHERE Field IN ('curfy', 'curfyenddate')");
        // The profile is created with the calendar year already in place, so its first import is
        // for 2026.
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        assertEquals("( 2026 )", text(main, R.id.txtFY));
        ProfileSteps.standIn("UPDATE Company SET Val = CASE Field WHEN 'curfy' THEN '01-01-2025' ELSE '31-12-2025' END"
                + " WHERE Field IN ('curfy', 'curfyenddate')");
        ProfileSteps.profileChoice(main, R.id.radioModify);
        main = AppDriver.importAllMasters(ProfileSteps.login(AppDriver.next(main)));
        // A year that starts and ends in the same year gets a single-year label: 01-01-2025 to
        // 31-12-2025 shows as 2025.
        assertEquals("( 2025 )", text(main, R.id.txtFY));

        ProfileSteps.connection(main, R.id.rbtnoffline);
        AppDriver.click(main.findViewById(R.id.txtClick));
        ChangeFY change = AppDriver.next(main);
        assertEquals("2025", text(change, R.id.financial_year));
        ListView list = change.findViewById(R.id.listprofile);
        // Here too, the list puts 2026 before 2025.
        assertEquals(List.of("01-01-2026", "01-01-2025"), ProfileSteps.rows(list));
        ProfileSteps.tapRow(list, 0);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));

        main = AppDriver.next(change);
        assertEquals("( 2026 )", text(main, R.id.txtFY));
        // The end date saved is the chosen year's own end, 31-12-2026.
        assertEquals(List.of("01-01-2026|31-12-2026"), db("SELECT _curfy, _endfy FROM _login_table WHERE _connection_type = '2'"));
    }
}
