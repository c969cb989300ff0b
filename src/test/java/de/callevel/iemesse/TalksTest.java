/*
 * Opens the talks screen as a visitor does, from the info hub once the app has loaded its lists,
 * and checks its three tabs, row details, in-place search, favourites and the cursor it keeps on
 * the settings row. Each tab re-sorts the same five talks and rebuilds the index from its own key:
 * first letter of the title, day or room.
 */
package de.callevel.iemesse;

import static de.callevel.iemesse.Lists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.SearchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The talks screen on the lists that the start screen loads from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalksTest {

    infos hub;
    vortrag screen;

    @Before
    public void openTalks() throws Exception {
        hub = StartApp.infoScreen();
        screen = StartApp.follow(hub, R.id.btn_vortrag, vortrag.class);
    }

    @Test
    public void tabsSortAndIndexByTitleDayAndRoom() {
        assertEquals(List.of("Additive Fertigung in Serie", "Digitale Zwillinge im Mittelstand", "Energieeffizienz in der Fertigung",
                "Künstliche Intelligenz in der Qualitätsprüfung", "Sensorik für Einsteiger"), column(screen, R.id.Titel));
        assertEquals(List.of("A", "D", "E", "K", "S"), index(screen));
        assertEquals(0xff999999, color(screen, R.id.btn_titel));

        screen.findViewById(R.id.btn_zeit).performClick();
        assertEquals(List.of("Mi. 30.01.", "Mi. 30.01.", "Do. 31.01.", "Do. 31.01.", "Fr. 01.02."), column(screen, R.id.Tag));
        assertEquals(List.of("Digitale Zwillinge im Mittelstand", "Künstliche Intelligenz in der Qualitätsprüfung"), column(screen, R.id.Titel).subList(0, 2));
        // Index keys are the day labels in capitals, one per day; the first talk of the second day
        // is at row 2.
        assertEquals(List.of("MI. 30.01.", "DO. 31.01.", "FR. 01.02."), index(screen));
        assertEquals(2, tapIndex(screen, "DO. 31.01."));

        screen.findViewById(R.id.btn_raum).performClick();
        assertEquals(List.of("K1", "K2", "K3", "K4", "Foyer"), column(screen, R.id.Raum));
        // Room keys, as expected here, drop the K and upper-case the rest, and the foyer sorts
        // after the numbered rooms.
        assertEquals(List.of("1", "2", "3", "4", "FOYER"), index(screen));
        assertEquals(0xff999999, color(screen, R.id.btn_raum));
        assertEquals(0xff000000, color(screen, R.id.btn_titel));
    }

    @Test
    public void rowDetailAndOwnSearch() {
        assertEquals("14:00-14:45", text(row(screen, 3), R.id.Zeit));
        tapRow(screen, 3);
        String detail = detail(row(screen, 3));
        for (String shown : new String[] {"<b>Künstliche Intelligenz in der Qualitätsprüfung</b>", "Fehler im Bild erkennen.",
                "<b>Referent</b><br>Dr. Max Braun, Karlsruhe"}) {
            assertTrue(shown, detail.contains(shown));
        }
        // A second tap on the same row closes its detail.
        tapRow(screen, 3);
        assertNull(detail(row(screen, 3)));

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("BILD", true);
        // The in-place search also matches in capitals: BILD finds the talk whose description says
        // Bild.
        assertEquals(List.of("Künstliche Intelligenz in der Qualitätsprüfung"), column(screen, R.id.Titel));
    }

    @Test
    public void starKeepsFavouritesThatBesuchLists() {
        assertEquals(R.drawable.fav_an, tapStar(screen, 0));
        assertEquals(R.drawable.fav_an, tapStar(screen, 4));
        // Same format as for exhibitors: comma-wrapped ids in tap order, 205 for position 0 and
        // 203 for position 4; unstarring 205 leaves ,203,.
        assertEquals(",205,,203,", favourites(screen, "favoriten_vortrag"));
        assertEquals(R.drawable.fav_aus, tapStar(screen, 0));
        assertEquals(",203,", favourites(screen, "favoriten_vortrag"));

        vortrag again = StartApp.follow(hub, R.id.btn_vortrag, vortrag.class);
        again.findViewById(R.id.btn_besuch).performClick();

        assertEquals(List.of("Sensorik für Einsteiger"), column(again, R.id.Titel));
        assertEquals(R.drawable.fav_an, star(again, 0));
        // Talk favourites have their own column, so the exhibitor column stays empty.
        assertEquals("", favourites(screen, "favoriten_aussteller"));
    }

    @Test
    public void starAndLeavingCloseTheSettingsCursors() {
        ActivityController<vortrag> talks = Robolectric.buildActivity(vortrag.class).setup();
        Cursor opened = talks.get().cursor;
        tapStar(talks.get(), 0);
        Cursor requeried = talks.get().cursor;

        // A star tap closes the screen's settings cursor and opens a new one, and destroying the
        // activity closes that one, so no cursor is left open.
        assertTrue(opened.isClosed());
        assertFalse(requeried.isClosed());
        talks.destroy();
        assertTrue(requeried.isClosed());
    }
}
