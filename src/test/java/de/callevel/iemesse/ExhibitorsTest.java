/*
 * Drives the exhibitor screen under Robolectric the way a visitor reaches it: each test starts the
 * app, waits for the start screen to load the lists and hand over to the info hub, then taps the
 * hub's exhibitor button. The Lists helpers build each row view afresh from the adapter, so every
 * check sees the current state. Favourites set on one screen are read back by a second screen
 * opened from the same hub.
 */
package de.callevel.iemesse;

import static de.callevel.iemesse.Lists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SearchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exhibitor screen on the lists that the start screen loads from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    infos hub;
    aussteller screen;

    @Before
    public void openExhibitors() throws Exception {
        // infoScreen returns only after the start screen finishes, so the lists exist; the hub is
        // kept for a second screen or a search.
        hub = StartApp.infoScreen();
        // Opening through the button keeps the hub's intent, whose empty str_filter asks for every
        // exhibitor.
        screen = StartApp.follow(hub, R.id.btn_aussteller, aussteller.class);
    }

    @Test
    public void listShowsEveryExhibitorWithIndexAndDetail() {
        assertEquals(List.of("Antriebe Nord GmbH", "Bauer Elektronik AG", "Berg & Sohn Sensorik KG", "Müller Feinwerk GmbH", "Zeller Zahnradbau"), column(screen, R.id.NAVFirma));
        assertEquals(List.of("1-A12", "2-B03", "2-B11", "3-C07", "3-C15"), column(screen, R.id.HalleStand));
        assertEquals(0xffcccccc, background(row(screen, 0)));
        assertEquals(0xffbbbbbb, background(row(screen, 1)));
        assertEquals(0xff999999, color(screen, R.id.btn_unternehmen));

        // One key per distinct first letter, so the two B names share one key; tapping M selects
        // row 3, the first M name.
        assertEquals(List.of("A", "B", "M", "Z"), index(screen));
        assertEquals(3, tapIndex(screen, "M"));

        tapRow(screen, 3);
        String detail = detail(row(screen, 3));
        for (String shown : new String[] {"<b>Müller Feinwerk GmbH</b>", "Werkstraße 9<br>78532 Tuttlingen", "Tel:07461 400-0",
                "Fax:07461 400-9", "href='https://www.mueller-feinwerk.example'", "mailto:info@mueller-feinwerk.example",
                "Präzisionsteile aus Metall", "<b>Innovationen</b><br>Gedruckte Bauteile"}) {
            assertTrue(shown, detail.contains(shown));
        }
        assertNull(detail(row(screen, 0)));

        // Another row's detail replaces it; one without innovations has no such heading.
        tapRow(screen, 1);
        // At most one detail is open: tapping row 1 closes row 3's, and tapping row 1 again closes
        // its own.
        assertNull(detail(row(screen, 3)));
        assertFalse(detail(row(screen, 1)).contains("Innovationen"));
        tapRow(screen, 1);
        assertNull(detail(row(screen, 1)));
    }

    @Test
    public void withoutExtrasEveryExhibitorIsShown() {
        aussteller plain = Robolectric.buildActivity(aussteller.class).setup().get();

        assertEquals(column(screen, R.id.NAVFirma), column(plain, R.id.NAVFirma));
    }

    @Test
    public void sectorsListTheirNamesAndFilterTheExhibitors() {
        screen.findViewById(R.id.btn_branchen).performClick();

        assertEquals(List.of("Antriebstechnik", "Elektronik", "Metallbearbeitung"), column(screen, R.id.Branchen));
        assertEquals(List.of("A", "E", "M"), index(screen));
        assertEquals(1, tapIndex(screen, "E"));
        assertEquals(0xff999999, color(screen, R.id.btn_branchen));

        tapRow(screen, 1);

        // Tapping a sector filters the exhibitors to it and returns to the company tab, so the
        // grey marker moves back to the companies button.
        assertEquals(List.of("Bauer Elektronik AG", "Berg & Sohn Sensorik KG"), column(screen, R.id.NAVFirma));
        assertEquals(0xff999999, color(screen, R.id.btn_unternehmen));
        assertEquals(0xff000000, color(screen, R.id.btn_branchen));
    }

    @Test
    public void starKeepsFavouritesThatBesuchLists() {
        assertEquals(R.drawable.fav_an, tapStar(screen, 2));
        assertEquals(R.drawable.fav_an, tapStar(screen, 4));
        // Favourites are ids each wrapped in commas and appended in tap order, here 103 for
        // position 2 and 105 for position 4; unstarring 103 removes its wrapped form and leaves
        // ,105,.
        assertEquals(",103,,105,", favourites(screen, "favoriten_aussteller"));
        assertEquals(R.drawable.fav_aus, tapStar(screen, 2));
        assertEquals(",105,", favourites(screen, "favoriten_aussteller"));
        assertEquals(R.drawable.fav_aus, star(screen, 2));

        aussteller again = StartApp.follow(hub, R.id.btn_aussteller, aussteller.class);
        // The new screen reads the stars back from the settings row, and the visit tab lists only
        // starred exhibitors.
        again.findViewById(R.id.btn_besuch).performClick();

        assertEquals(List.of("Zeller Zahnradbau"), column(again, R.id.NAVFirma));
        assertEquals(R.drawable.fav_an, star(again, 0));
        assertEquals(0xff999999, color(again, R.id.btn_besuch));
    }

    @Test
    public void searchFromAnotherScreenIgnoresCase() {
        ((SearchView) hub.findViewById(R.id.search_view)).setQuery("pumpen", true);
        // The hub's submit started the exhibitor screen with filter suche and the query as
        // str_wert; the screen is built from that very intent.
        aussteller found = Robolectric.buildActivity(aussteller.class, shadowOf(hub).getNextStartedActivity()).setup().get();

        assertEquals(List.of("Berg & Sohn Sensorik KG"), column(found, R.id.NAVFirma));

        ((SearchView) found.findViewById(R.id.search_view)).setQuery("FEINWERK", true);
        assertEquals(List.of("Müller Feinwerk GmbH"), column(found, R.id.NAVFirma));

        ((SearchView) found.findViewById(R.id.search_view)).setQuery("Quantencomputer", true);
        assertEquals(0, list(found).getAdapter().getCount());
        assertEquals(List.of(), index(found));
    }
}
