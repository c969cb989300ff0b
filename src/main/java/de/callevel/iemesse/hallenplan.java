/*
 * Shows a web page full-screen in a WebView, with a looping loading animation that is visible only
 * while a page loads. A search box sends the typed text to the aussteller screen, and a row of
 * buttons opens the app's other screens on top of this one. When there is no network it shows a
 * notice but still goes on loading. Row 1 of db_iemesse is read through a cursor that stays open
 * until onDestroy closes it, and the database with it.
 */
package de.callevel.iemesse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

public class hallenplan extends AppCompatActivity {

    AnimationDrawable animation;
    globals _globals;
    db_iemesse _db_iemesse;
    ImageView animation_imageView;
    /**
     * Opened in onCreate and closed in onDestroy, so it lives as long as the activity.
     */
    Cursor cursor;
    SearchView search_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _globals = globals.getInstance();
        _db_iemesse = new db_iemesse(this);
        cursor = _db_iemesse.get_one(1);
        // moveToFirst returns false if the query found nothing; the result is not checked here.
        cursor.moveToFirst();
        setContentView(R.layout.hallenplan_activity);
        // Views are looked up only after setContentView; before it, findViewById returns null.
        search_view = findViewById(R.id.search_view);

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus lets the soft keyboard close before the next screen starts.
                search_view.clearFocus();
                Intent intent = new Intent(hallenplan.this, aussteller.class);
                intent.putExtra("str_filter", "suche");
                intent.putExtra("str_wert", query);
                startActivity(intent);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        TextView hallenplan = findViewById(R.id.btn_hallenplan);
        // Greys this screen's own button to mark it as current; its click handler below does
        // nothing.
        hallenplan.setTextColor(0xff999999);

        /* Internet-Verbindung prüfen */
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Offline, or not even connecting: shows a notice only, unlike the start screen, and the
        // web page load further down still runs.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage("Bitte überprüfen Sie Ihre Internet-Verbindung.");
            // The listener is empty, so OK just dismisses the dialog.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.show();
            // The message view exists only once show() has built the dialog, so it is centred
            // afterwards.
            TextView textmessage = alert.findViewById(android.R.id.message);
            textmessage.setGravity(Gravity.CENTER);
        }

        // Eight frames of 200 ms give a 1.6 s cycle, repeated because one-shot is off.
        animation = new AnimationDrawable();
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading01, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading02, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading03, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading04, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading05, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading06, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading07, null), 200);
        animation.addFrame(ResourcesCompat.getDrawable(getResources(), R.drawable.loading08, null), 200);
        animation.setOneShot(false);

        animation_imageView = findViewById(R.id.web_loading);
        // Starts hidden; the WebViewClient below shows it only between page start and page finish.
        animation_imageView.setVisibility(View.INVISIBLE);
        animation_imageView.setImageDrawable(animation);
        // Posted so that start() runs after the view is attached; starting an AnimationDrawable
        // directly in onCreate may not animate.
        animation_imageView.post(new Starter());

        WebView webView = findViewById(R.id.webView);

        // The animation runs the whole time and only its visibility follows loading. With a client
        // set, links followed inside the page also load in this view and toggle it too.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                animation_imageView.setVisibility(View.VISIBLE);
            }
            public void onPageFinished(WebView view, String url) {
                animation_imageView.setVisibility(View.INVISIBLE);
            }
        });

        // Overview mode and wide viewport fit the full page width on screen at first; the zoom
        // settings let the user pinch in.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.expo-guide.example/app/hallenplan.php");
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database it came from.
        cursor.close();
        _db_iemesse.close();
        super.onDestroy();
    }

    private class Starter implements Runnable {
        public void run() {
            animation.start();
        }
    }

    public void btn_aussteller_click(View view) {
        // An empty filter opens the full aussteller list, unlike the search submit above, which
        // passes "suche" and a value.
        Intent intent = new Intent(this, aussteller.class);
        intent.putExtra("str_filter", "");
        startActivity(intent);
    }

    /**
     * Each button starts its screen on top of this one without finishing it, so Back returns here.
     */
    public void btn_vortrag_click(View view) { startActivity(new Intent(this, vortrag.class)); }

    public void btn_infos_click(View view) { startActivity(new Intent(this, infos.class)); }

    public void btn_oeffnungszeiten_click(View view) {
        startActivity(new Intent(this, oeffnungszeiten.class));
    }

    public void btn_tickets_click(View view) {
        startActivity(new Intent(this, tickets.class));
    }

    public void btn_anfahrt_click(View view) {
        startActivity(new Intent(this, anfahrt.class));
    }

    public void btn_wvib_click(View view) {
        startActivity(new Intent(this, wvib.class));
    }

    /**
     * This is the current screen, so its own button does nothing.
     */
    public void btn_hallenplan_click(View view) {
    }

}
