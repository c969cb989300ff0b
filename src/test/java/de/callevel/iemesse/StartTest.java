/*
 * Starts the launcher activity against the local fair server and checks what it leaves: the three
 * lists in the globals singleton, a settings row with empty favourites, and a hand-over to the
 * info hub after which it finishes. The offline test covers the other branch, where a dialog asks
 * for the connection and the database stays empty.
 */
package de.callevel.iemesse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start screen against the stand-in for the fair's servers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheListsAndOpensTheInfoScreen() throws Exception {
        // The singleton outlives a test, so the lists are cleared first; otherwise lists left by
        // an earlier test would pass without this start loading anything.
        globals lists = globals.getInstance();
        lists.set_aussteller(null);
        lists.set_branchen(null);
        lists.set_vortrag(null);

        iemesse start = StartApp.start();

        assertTrue(start.isFinishing());
        assertEquals(infos.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        Cursor row = new db_iemesse(start).get_one(1);
        assertTrue(row.moveToFirst());
        assertEquals("", row.getString(row.getColumnIndex("favoriten_aussteller")));

        // Lists are records joined by ##iii##, with fields joined by ##ccc##: the fourth exhibitor
        // has 18 fields, the name at index 10 and the e-mail last, at 17.
        String[] exhibitors = lists.get_aussteller().split("##iii##");
        assertEquals(5, exhibitors.length);
        String[] fields = exhibitors[3].split("##ccc##");
        assertEquals(18, fields.length);
        assertEquals("Müller Feinwerk GmbH", fields[10]);
        assertEquals("info@mueller-feinwerk.example", fields[17]);
        assertTrue(lists.get_aussteller().contains("Berg & Sohn Sensorik KG"));
        assertEquals("A##ccc##000012Antriebstechnik", lists.get_branchen().split("##iii##")[0]);
        String[] talks = lists.get_vortrag().split("##iii##");
        assertEquals(5, talks.length);
        assertEquals("Künstliche Intelligenz in der Qualitätsprüfung", talks[3].split("##ccc##")[9]);
        // Talk records can carry more fields than exhibitor records; the last talk has 21.
        assertEquals(21, talks[4].split("##ccc##").length);
    }

    @Test
    public void offlineStartAsksForTheConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(iemesse.class).setup();

        assertEquals("Bitte überprüfen Sie Ihre Internet-Verbindung.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a connection no settings row is written and nothing is loaded.
        assertEquals(0, new db_iemesse(RuntimeEnvironment.getApplication()).count());
    }
}
