package de.callevel.iemesse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity under Robolectric, follows it until the start screen
 * hands over, and prints what a person would see. Run by the README's start command with the
 * stand-in up; the tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Lets the main thread run what the background tasks hand it until done holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app and waits until the start screen has loaded the lists and finished. */
    static iemesse start() throws InterruptedException {
        iemesse start = Robolectric.buildActivity(iemesse.class).setup().get();
        waitFor(start::isFinishing);
        return start;
    }

    /** Starts the app and opens the screen that the start screen hands over to. */
    static infos infoScreen() throws InterruptedException {
        return Robolectric.buildActivity(infos.class, shadowOf(start()).getNextStartedActivity()).setup().get();
    }

    /** Clicks a button of a screen and opens the screen that it starts, with the intent it gives. */
    static <T extends Activity> T follow(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static int records(String list) {
        return list == null || list.isEmpty() ? 0 : list.split("##iii##").length;
    }

    @Test
    public void run() throws InterruptedException {
        iemesse start = start();
        Intent next = shadowOf(start).getNextStartedActivity();
        globals lists = globals.getInstance();
        System.out.println("Bildschirm: " + (next == null ? "Start (lädt noch)" : next.getComponent().getClassName()));
        System.out.println("Aussteller: " + records(lists.get_aussteller()) + ", Branchen: "
                + records(lists.get_branchen()) + ", Vorträge: " + records(lists.get_vortrag()));
    }
}
