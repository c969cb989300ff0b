package de.callevel.iemesse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens of the info section, which need no downloaded lists. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    static Class<?> clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : shadowOf(started).getIntentClass();
    }

    @Test
    public void infoHubOpensEveryScreenAndGreysItsOwnButton() {
        infos hub = Robolectric.buildActivity(infos.class).setup().get();

        assertEquals(0xff999999, ((TextView) hub.findViewById(R.id.btn_infos)).getCurrentTextColor());
        assertNull(clickAndGetStarted(hub, R.id.btn_infos));
        assertEquals(aussteller.class, clickAndGetStarted(hub, R.id.btn_aussteller));
        assertEquals(vortrag.class, clickAndGetStarted(hub, R.id.btn_vortrag));
        assertEquals(oeffnungszeiten.class, clickAndGetStarted(hub, R.id.btn_oeffnungszeiten));
        assertEquals(tickets.class, clickAndGetStarted(hub, R.id.btn_tickets));
        assertEquals(anfahrt.class, clickAndGetStarted(hub, R.id.btn_anfahrt));
        assertEquals(hallenplan.class, clickAndGetStarted(hub, R.id.btn_hallenplan));
        assertEquals(wvib.class, clickAndGetStarted(hub, R.id.btn_wvib));

        ((SearchView) hub.findViewById(R.id.search_view)).setQuery("Pumpen", true);
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals("suche", search.getStringExtra("str_filter"));
        assertEquals("Pumpen", search.getStringExtra("str_wert"));
    }

    @Test
    public void openingHoursListTheThreeFairDays() {
        oeffnungszeiten screen = Robolectric.buildActivity(oeffnungszeiten.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_liste);

        assertEquals(3, list.getAdapter().getCount());
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("Fr.", ((TextView) last.findViewById(R.id.Tag)).getText().toString());
        assertTrue(((TextView) last.findViewById(R.id.Name)).getText().toString().contains("9:00-17:00 Uhr"));
    }

    private static void assertMapPage(Activity screen, String url) {
        WebView web = (WebView) screen.findViewById(R.id.webView);
        View spinner = screen.findViewById(R.id.web_loading);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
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
    public void organiserPageShowsThePictureFromTheAssets() throws Exception {
        wvib screen = Robolectric.buildActivity(wvib.class).setup().get();
        String html = shadowOf((WebView) screen.findViewById(R.id.Detail)).getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("<img src='file:///android_asset/wvib.jpg'"));
        Bitmap picture = BitmapFactory.decodeStream(screen.getAssets().open("wvib.jpg"));
        assertTrue(picture.getWidth() > 0);
    }
}
