package de.callevel.iemesse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Hub of the info section, opened by the start screen and every Infos button. Its search box hands
 * the query to the exhibitor list, and its buttons open the other screens.
 */
public class infos extends AppCompatActivity {

	SearchView search_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.infos_activity);

		search_view = findViewById(R.id.search_view);
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search_view.clearFocus();
				Intent intent = new Intent(infos.this, aussteller.class);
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

		TextView btn_Infos = findViewById(R.id.btn_infos);
		// Grey (#999999) marks this screen's button as the active one.
		btn_Infos.setTextColor(Color.parseColor("#999999"));
	}

	public void btn_aussteller_click(View v) {
		Intent i = new Intent(this, aussteller.class);
		i.putExtra("str_filter", "");
		startActivity(i);
	}

	public void btn_vortrag_click(View v) {
		startActivity(new Intent(this, vortrag.class));
	}

	/**
	 * Does nothing: this screen is already shown.
	 */
	public void btn_infos_click(View v) {
	}

	public void btn_oeffnungszeiten_click(View v) {
		startActivity(new Intent(this, oeffnungszeiten.class));
	}

	public void btn_tickets_click(View v) {
		startActivity(new Intent(this, tickets.class));
	}

	public void btn_anfahrt_click(View v) {
		startActivity(new Intent(this, anfahrt.class));
	}

	public void btn_hallenplan_click(View v) {
		startActivity(new Intent(this, hallenplan.class));
	}

	public void btn_wvib_click(View v) {
		startActivity(new Intent(this, wvib.class));
	}
}
