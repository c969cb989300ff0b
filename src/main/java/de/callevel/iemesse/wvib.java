/*
 * Shows a fixed information page about the organiser in a WebView, with buttons that open the
 * app's other screens. Submitting the search box does not search on this screen; instead it opens
 * aussteller with str_filter "suche" and the query as str_wert. onCreate opens the database helper
 * and a cursor from get_one(1), and onDestroy closes both.
 */
package de.callevel.iemesse;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

public class wvib extends AppCompatActivity {

	globals _globals;
	db_iemesse _db_iemesse;

	Cursor cursor;

	SearchView search_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_globals = globals.getInstance();
		_db_iemesse = new db_iemesse(this);
		cursor = _db_iemesse.get_one(1);
		cursor.moveToFirst();

		setContentView(R.layout.wvib_activity);

		search_view = findViewById(R.id.search_view);
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search_view.clearFocus();
				// The query travels as extras, so aussteller runs the search itself. Returning
				// false leaves the SearchView's default submit handling in place.
				Intent intent = new Intent(wvib.this, aussteller.class);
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

		TextView btn_Wvib = findViewById(R.id.btn_wvib);
		// Grey marks this screen's own tab in the menu.
		btn_Wvib.setTextColor(Color.parseColor("#999999"));

		WebView Detail = findViewById(R.id.Detail);
		String html = "<div style='font-size:20px;'><div><b>Der Veranstalter:<br>die Schwarzwald AG ...</b></div><div><p><img src='file:///android_asset/wvib.jpg' width='303px' /><br><br>versammelt mittelständische, familiengeprägte, exportstarke Industrieunternehmen – im Schwarzwald und weit darüber hinaus.<br>Aufgeschlossene Unternehmer und Führungskräfte, die sich für ihr Unternehmen, ihre Kunden, ihre Mitarbeiter, die Umwelt und für unsere Gesellschaft engagieren, tauschen sich aus zu einem Ziel: Unternehmen und Menschen wettbewerbsfähiger zu machen. Es geht um: Werte, Familie, Eigentum, Strategie, Führung, technologische Perspektiven der Industrie, neue (globale) Marktzugänge und neue Geschäftsmodelle.<br><br>Im Beispielverband – gegründet 1946 von Unternehmern für Unternehmer – erwirtschaften über 1.000 produzierende Unternehmen mit 234.000 Beschäftigten rund 49 Mrd. Euro Umsatz. Die Schwarzwald AG beschäftigt weitere 35.000 Mitarbeiter im Ausland. In jährlich über 1.000 Veranstaltungen wachsen rund 700 Unternehmens-Chefs und ca. 5.000 Führungskräfte im permanenten Erfahrungsaustausch, in Seminaren und Beratungen zu einer lernenden Gemeinschaft zusammen.</p><p>Über 50 hauptamtliche Mitarbeiter engagieren sich in 14 Landkreisen und auf dem Beispielverband-Campus für \"Wissen und Wärme\" (Zitat von Ehrenpräsident Max Mustermann) in der Schwarzwald AG.</p><p>Beispielverband e.V.<br />Musterstraße 1<br />12345 Musterstadt</p><p>Tel. <a style='text-decoration:none;color:#000000;' href='tel:+49 000 0000 -0'>+49 000 0000 -0</a><br />Fax <a style='text-decoration:none;color:#000000;' href='tel:+49 000 0000 -1'>+49 000 0000 -1</a></p><p>E-Mail: <a style='text-decoration:none;color:#000000;' href='mailto:info@beispielverband.example'>info@beispielverband.example</a></p><p>Internet: <a style='text-decoration:none;color:#000000;' href='https://www.beispielverband.example'>www.beispielverband.example</a></p></div></div>";
		// With a null base URL the string is rendered as HTML data, decoded as UTF-8.
		Detail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before its helper, the reverse of the order in which onCreate
		// opened them.
		cursor.close();
		_db_iemesse.close();
		super.onDestroy();
	}

	public void btn_aussteller_click(View v) {
		Intent i = new Intent(this, aussteller.class);
		// Passes an empty str_filter, unlike the search path, which passes "suche" along with the
		// query.
		i.putExtra("str_filter", "");
		startActivity(i);
	}

	/**
	 * These buttons each start their screen with no extras.
	 */
	public void btn_vortrag_click(View v) {
		Intent i = new Intent(this, vortrag.class);
		startActivity(i);
	}

	public void btn_infos_click(View v) {
		Intent i = new Intent(this, infos.class);
		startActivity(i);
	}

	public void btn_oeffnungszeiten_click(View v) {
		Intent i = new Intent(this, oeffnungszeiten.class);
		startActivity(i);
	}

	public void btn_tickets_click(View v) {
		Intent i = new Intent(this, tickets.class);
		startActivity(i);
	}

	public void btn_anfahrt_click(View v) {
		Intent i = new Intent(this, anfahrt.class);
		startActivity(i);
	}

	public void btn_hallenplan_click(View v) {
		Intent i = new Intent(this, hallenplan.class);
		startActivity(i);
	}

	/**
	 * Left empty, so pressing this screen's own tab does nothing.
	 */
	public void btn_wvib_click(View v) {

	}
}
