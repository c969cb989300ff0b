/*
 * Checks the ticket screen against the local fair server. A known app code is stored in the
 * settings row with its ticket code and image URL, and the image is saved in the app's files, from
 * which a later screen shows it. An unknown code gets a refusal dialog, a blank one is refused at
 * once, and the admission-ticket button opens the shop through a view intent.
 */
package de.callevel.iemesse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tickets screen: app code check against the stand-in, the saved ticket and the shop. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    tickets screen;

    @Before
    public void openTickets() throws Exception {
        // The app is started first so the settings row the screen writes to exists.
        StartApp.start();
        screen = Robolectric.buildActivity(tickets.class).setup().get();
    }

    private void signIn(String code) {
        ((EditText) screen.findViewById(R.id.appcode)).setText(code);
        screen.findViewById(R.id.btn_anmelden).performClick();
    }

    private static String shownTicket(tickets screen) {
        return shadowOf((WebView) screen.findViewById(R.id.Detail)).getLastLoadDataWithBaseURL().data;
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void knownCodeStoresShowsAndSavesTheTicket() throws Exception {
        File png = new File(screen.getFilesDir(), "T000815.png");
        // The server sends the ticket.png from the stubs folder, so waiting for an equal length
        // rather than for the file to exist avoids reading a half-written copy.
        long served = new File("stubs/ticket.png").length();

        signIn("IE2019-4711");
        // waitFor polls for up to 10 seconds, running main-thread work between checks.
        StartApp.waitFor(() -> png.length() == served);

        Cursor row = new db_iemesse(screen).get_one(1);
        row.moveToFirst();
        assertEquals("success", row.getString(row.getColumnIndex("login")));
        assertEquals("IE2019-4711", row.getString(row.getColumnIndex("appcode")));
        assertEquals("T000815", row.getString(row.getColumnIndex("ticketcode")));
        assertEquals("https://www.fair.example/app/ticket/T000815.png", row.getString(row.getColumnIndex("ticketimage")));
        // Right after sign-in the ticket comes from the server URL; a screen opened later shows
        // the saved file.
        assertTrue(shownTicket(screen).contains("<img src='https://www.fair.example/app/ticket/T000815.png'"));
        assertEquals(served, png.length());

        tickets again = Robolectric.buildActivity(tickets.class).setup().get();
        assertTrue(shownTicket(again).contains("<img src='file://" + again.getFilesDir() + "/T000815.png'"));
        assertTrue(shownTicket(again).contains("T000815</div>"));
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        signIn("IE2019-9999");
        // The refusal follows the network call, so the test waits for the dialog.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("App-Code nicht gültig.", dialogMessage());
        Cursor row = new db_iemesse(screen).get_one(1);
        row.moveToFirst();
        assertEquals("", row.getString(row.getColumnIndex("login")));
    }

    @Test
    public void emptyCodeAsksForTheAppCode() {
        // Spaces alone count as no code, and the dialog appears without any waiting.
        signIn("   ");

        assertEquals("Bitte geben Sie den App-Code ein.", dialogMessage());
        assertEquals(0xff999999, ((TextView) screen.findViewById(R.id.btn_tickets)).getCurrentTextColor());
    }

    @Test
    public void admissionTicketOpensTheShop() {
        screen.findViewById(R.id.btn_eintrittskarte).performClick();

        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertNotNull(shop);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://www.fair.example/tickets/?2503008061", shop.getDataString());
    }
}
