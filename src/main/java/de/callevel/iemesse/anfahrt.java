/*
 * Shows the directions screen: a web view loads a fixed map page while a looping loading animation
 * is visible. onCreate also opens a database cursor on record 1, wires the search box to open the
 * aussteller screen with the query, and warns in a dialog when no network is available. The cursor
 * and database opened in onCreate are closed in onDestroy. The btn_*_click handlers start the
 * other screens of the app.
 */
package de.callevel.iemesse;

import android.annotation.SuppressLint;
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

public class anfahrt extends AppCompatActivity {

	globals _globals;
	db_iemesse _db_iemesse;
	Cursor cursor;

	AnimationDrawable animation;
	ImageView animation_imageView;
	SearchView search_view;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Global variables
		_globals = globals.getInstance();

		// Database
		_db_iemesse = new db_iemesse(this);
		// The cursor stays open for the activity's lifetime and is released in onDestroy;
		// moveToFirst returns false and leaves no current row if the query found nothing.
		cursor = _db_iemesse.get_one(1);
		cursor.moveToFirst();

		// Layout
		setContentView(R.layout.anfahrt_activity);

		// Searchview
		search_view = findViewById(R.id.search_view);
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override public boolean onQueryTextChange(String newText) { return false; }
			// Opens aussteller with str_filter "suche" and the typed text in str_wert; returning
			// false leaves the submit unconsumed, so the SearchView's own handling may still run.
			@Override public boolean onQueryTextSubmit(String query)
			{
				search_view.clearFocus();
				Intent _intent = new Intent(anfahrt.this, aussteller.class);
				_intent.putExtra("str_filter", "suche");
				_intent.putExtra("str_wert", query);
				startActivity(_intent);
				return false;
			}
		});

		// Button
		TextView btn_anfahrt = findViewById(R.id.btn_anfahrt);
		// Grey text marks the button of the current screen, whose click handler does nothing.
		btn_anfahrt.setTextColor(0xFF999999);

		// Internet-Verbindung überprüfen
		ConnectivityManager connmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activenetwork = connmgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active; a connection still being
		// set up counts as connected.
		boolean isconnected = activenetwork != null &&	activenetwork.isConnectedOrConnecting();

		if( isconnected == false )
		{
			// Alert-Dialog erstellen, Nachricht zentriert
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(null);
			builder.setMessage("Bitte \u00fcberpr\u00fcfen Sie Ihre Internet-Verbindung.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {}
			});

			// The message TextView exists only after show() has built the dialog, so it is centred
			// afterwards.
			TextView message = builder.show().findViewById(android.R.id.message);
			message.setGravity(Gravity.CENTER);
		}

		// load and setup animation
		animation = new AnimationDrawable();
		// Eight frames of 200 ms each give a 1.6 s cycle, which repeats because setOneShot is
		// false.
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
		// Hidden at first; the WebViewClient shows it only between page start and page finish.
		animation_imageView.setVisibility(View.INVISIBLE);
		animation_imageView.setImageDrawable(animation);
		// Posting defers start() until the view's message queue runs, after onCreate returns and
		// the view is attached.
		animation_imageView.post(new Starter());

		final WebView webview = findViewById(R.id.webView);

		// WebViewClient implementation to react on Webview page changing
		// not needed if only loading a site from outside with startActivity(a intent with an externel browser)

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				animation_imageView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				animation_imageView.setVisibility(View.INVISIBLE);
			}
		});

		// Together with the wide viewport, the page uses its own viewport width and is zoomed out
		// to fit the screen.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);// Enable JavaScript here on WebView

		// A WebChromeClient lets the page use browser UI features such as JavaScript dialogs.
		webview.setWebChromeClient(new WebChromeClient());

		webview.loadUrl("https://www.google.de/maps/place/Messe+Freiburg+-+Freiburg+Wirtschaft+Touristik+%26+Messe+GmbH+%26+Co.+KG/@48.0156821,7.8381228,17z/data=!3m1!4b1!4m5!3m4!1s0x47911b839d9118c3:0xcec73899ba9ed52a!8m2!3d48.0156785!4d7.8403115\n");
	}

	@Override
	protected void onDestroy()
	{
		// The cursor is closed before the database that produced it, then the superclass finishes
		// teardown.
		cursor.close();
		_db_iemesse.close();
		super.onDestroy();
	}

	/**
	 * Runnable posted to the image view so the animation starts once the view can run it.
	 */
	private class Starter implements Runnable
	{
		@Override public void run() {	animation.start(); }
	}

	/**
	 * An empty str_filter opens the exhibitor list without the search filter used by the search
	 * box.
	 */
	public void btn_aussteller_click(View view)
	{
		Intent _intent = new Intent(this, aussteller.class);
		_intent.putExtra("str_filter", "");
		startActivity(_intent);
	}

	public void btn_vortrag_click(View view)
	{
		Intent _intent = new Intent(this, vortrag.class);
		startActivity(_intent);
	}

	public void btn_infos_click(View view)
	{
		Intent _intent = new Intent(this, infos.class);
		startActivity(_intent);
	}

	public void btn_oeffnungszeiten_click(View view)
	{
		Intent _intent = new Intent(this, oeffnungszeiten.class);
		startActivity(_intent);
	}

	public void btn_tickets_click(View view)
	{
		Intent _intent = new Intent(this, tickets.class);
		startActivity(_intent);
	}

	public void btn_hallenplan_click(View view)
	{
		Intent _intent = new Intent(this, hallenplan.class);
		startActivity(_intent);
	}

	public void btn_wvib_click(View view)
	{
		Intent _intent = new Intent(this, wvib.class);
		startActivity(_intent);
	}

	/**
	 * Already on the directions screen, so the button does nothing.
	 */
	public void btn_anfahrt_click(View view)
	{
		// keine Aktion
	}

}
