/*
 * Checks that every screen's navigation buttons open the right screens while its own button starts
 * nothing and stays grey, then checks the info-section screens one by one. SCREENS and BUTTONS are
 * parallel: the button at index i must open the screen at index i, which the navigation loop
 * relies on. Map pages are checked for the page they load and for a loading spinner driven by
 * their WebViewClient, online and with the network removed.
 */
package de.callevel.iemesse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The navigation of every screen, and the screens of the info section. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Each screen, and for each button id the screen that it opens. */
    static final List<Class<? extends Activity>> SCREENS = List.of(infos.class, aussteller.class, vortrag.class,
            oeffnungszeiten.class, tickets.class, anfahrt.class, hallenplan.class, wvib.class);
    /**
     * Keep the same order as SCREENS; a button added at another index would be compared with the
     * wrong screen.
     */
    static final int[] BUTTONS = {R.id.btn_infos, R.id.btn_aussteller, R.id.btn_vortrag, R.id.btn_oeffnungszeiten,
            R.id.btn_tickets, R.id.btn_anfahrt, R.id.btn_hallenplan, R.id.btn_wvib};

    @Test
    public void everyScreenOpensTheOthersAndGreysItsOwnButton() throws Exception {
        // The app is started first so the lists are loaded before any screen is built.
        StartApp.infoScreen();
        for (Class<? extends Activity> screen : SCREENS) {
            // An empty str_filter is what the hub's exhibitor button passes, so the exhibitor
            // screen opens on its full list.
            Activity shown = Robolectric.buildActivity(screen, new Intent().putExtra("str_filter", "")).setup().get();
            for (int i = 0; i < BUTTONS.length; i++) {
                TextView button = (TextView) shown.findViewById(BUTTONS[i]);
                if (button == null) {
                    continue;  // the list screens have Aussteller, Vorträge and Infos only
                }
                button.performClick();
                // getNextStartedActivity removes the intent from the shadow's queue, so each click
                // is checked only against what it started, and null means nothing started.
                Intent started = shadowOf(shown).getNextStartedActivity();
                if (SCREENS.get(i) == screen) {
                    assertNull(screen.getName(), started);
                    assertEquals(screen.getName(), 0xff999999, button.getCurrentTextColor());
                } else {
                    assertEquals(screen.getName(), SCREENS.get(i).getName(), started.getComponent().getClassName());
                }
            }
            // The exhibitor and talk screens search in place; the others hand the query on.
            if (screen != aussteller.class && screen != vortrag.class) {
                ((SearchView) shown.findViewById(R.id.search_view)).setQuery("Pumpen", true);
                // Outside the two list screens a submitted query opens the exhibitor screen with
                // filter suche and the query as str_wert, the same as in infos.
                Intent search = shadowOf(shown).getNextStartedActivity();
                assertEquals(aussteller.class.getName(), search.getComponent().getClassName());
                assertEquals("suche", search.getStringExtra("str_filter"));
                assertEquals("Pumpen", search.getStringExtra("str_wert"));
            }
        }
    }

    @Test
    public void openingHoursListTheThreeFairDays() {
        oeffnungszeiten screen = Robolectric.buildActivity(oeffnungszeiten.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_liste);

        assertEquals(3, list.getAdapter().getCount());
        // The adapter builds a fresh view for the last of the three days, from which the day label
        // and hours are read.
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("Fr.", ((TextView) last.findViewById(R.id.Tag)).getText().toString());
        assertTrue(((TextView) last.findViewById(R.id.Name)).getText().toString().contains("9:00-17:00 Uhr"));
    }

    private static void assertMapPage(Activity screen, String url) {
        WebView web = (WebView) screen.findViewById(R.id.webView);
        View spinner = screen.findViewById(R.id.web_loading);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // The client's callbacks are called by hand, so the spinner is shown on page start and
        // hidden on page finish without any page actually loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void directionsLoadTheMapWithSpinner() {
        anfahrt screen = Robolectric.buildActivity(anfahrt.class).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith("https://www.google.de/maps/place/Messe+Freiburg"));
        assertMapPage(screen, url);
    }

    @Test
    public void hallPlanLoadsThePlanWithSpinner() {
        hallenplan screen = Robolectric.buildActivity(hallenplan.class).setup().get();
        assertMapPage(screen, "https://www.expo-guide.example/app/hallenplan.php");
    }

    @Test
    public void offlineMapPagesNoticeAndStillLoad() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screens are offline for the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (Class<? extends Activity> screen : List.of(anfahrt.class, hallenplan.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Bitte überprüfen Sie Ihre Internet-Verbindung.", notice.getText().toString());
            // Offline, the screen only adds a notice dialog; it still asks the WebView for an
            // https page.
            assertTrue(shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
        }
    }

    @Test
    public void organiserPageShowsThePictureFromTheAssets() throws Exception {
        wvib screen = Robolectric.buildActivity(wvib.class).setup().get();
        // The page is passed as HTML data with a base URL, its picture pointing into the app's
        // assets, so the test also opens that asset and checks that it decodes to a bitmap.
        String html = shadowOf((WebView) screen.findViewById(R.id.Detail)).getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("<img src='file:///android_asset/wvib.jpg'"));
        Bitmap picture = BitmapFactory.decodeStream(screen.getAssets().open("wvib.jpg"));
        assertTrue(picture.getWidth() > 0);
    }
}
