/*
 * Shows the lecture list as a sortable, filterable ListView, with a column of jump buttons beside
 * it. Lecture records arrive as one delimited string from the globals singleton. set_liste parses
 * them, keeps those that pass the current filter, sorts them with COMPARATOR, attaches a fresh
 * liste_listitem adapter and then calls show_index to build the jump buttons. The fields
 * str_filter and str_wert are set by the search box and the tab buttons, and they steer filtering,
 * sorting and indexing alike. Favorites live in one database row read through cursor:
 * btn_favorit_click rewrites and reloads that row, and the adapter reads it to draw each star.
 */
package de.callevel.iemesse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class vortrag extends AppCompatActivity {

	globals _globals;
	db_iemesse _db_iemesse;

	/**
	 * Points at the row returned by get_one(1), whose favoriten_vortrag column is a comma-wrapped
	 * id list such as ",7,,12,". Every read uses getString without moving the cursor, so it must
	 * stay on its first row.
	 */
	Cursor cursor;

	SearchView search_view;
	ListView listView;
	ArrayList<listitem> liste_list;
	liste_listitem _liste_listitem;
	/**
	 * str_filter selects the mode: "" for title order, "suche" for search, or "zeit", "raum" or
	 * "besuch". str_wert holds the search text used by "suche".
	 */
	String str_detail, str_filter, str_wert, str_table;
	/**
	 * Adapter position of the row whose detail WebView is open, or -1 when none is open.
	 */
	Integer int_detail_vortrag;
	/**
	 * Maps each index label to the first list position that carries it. show_index rebuilds it
	 * after every set_liste.
	 */
	Map<String, Integer> mapIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_globals = globals.getInstance();
		_db_iemesse = new db_iemesse(this);
		// Before moveToFirst the cursor sits before the first row, and the column reads below
		// would fail.
		cursor = _db_iemesse.get_one(1);
		cursor.moveToFirst();

		setContentView(R.layout.vortrag_activity);

		search_view = findViewById(R.id.search_view);
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search_view.clearFocus();
				// A new search closes any open detail and switches to search mode before the list
				// is rebuilt.
				int_detail_vortrag = -1;
				str_filter = "suche";
				str_wert = query;
				str_table = "vortrag";
				set_liste();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		TextView btn_titel = findViewById(R.id.btn_titel);
		// Grey text marks the active tab. Title order is the starting mode, which matches the
		// empty str_filter set below.
		btn_titel.setTextColor(Color.parseColor("#999999"));

		int_detail_vortrag = -1;
		str_filter = "";
		str_wert = "";

		set_liste();
	}

	@Override
	protected void onDestroy() {
		// Releases the cursor before closing the helper that produced it.
		cursor.close();
		_db_iemesse.close();
		super.onDestroy();
	}

	/**
	 * Rebuilds liste_list from scratch out of the globals string, so it can be called again after
	 * any change of str_filter or str_wert.
	 */
	public void set_liste() {
		liste_list = new ArrayList<listitem>();
		// Records are separated by ##iii## and fields by ##ccc##. Positions 0 to 20 are read
		// below, so each record needs at least 21 fields or an ArrayIndexOutOfBoundsException is
		// thrown.
		String Data[] = _globals.get_vortrag().split("##iii##");
		listitem listitem;
		for (String Entries : Data) {
			String Entry[] = Entries.split("##ccc##");
			boolean anzeigen = true;

			// Modes without a case here ("", "zeit" and "raum") keep every record.
			switch (str_filter) {
				case "suche":
					anzeigen = false;
					// Search checks positions 2, 3, 4 and 10, which the constructor stores as Tag,
					// TagAlsZahl, Zeit and Kurzbeschreibung. The second test lowercases both
					// sides, so the query "abc" also matches "ABC".
					if (Entry[2].contains(str_wert)
							|| Entry[3].contains(str_wert)
							|| Entry[4].contains(str_wert)
							|| Entry[10].contains(str_wert))
						anzeigen = true;
					if (Entry[2].toLowerCase().contains(str_wert.toLowerCase())
							|| Entry[3].toLowerCase().contains(str_wert.toLowerCase())
							|| Entry[4].toLowerCase().contains(str_wert.toLowerCase())
							|| Entry[10].toLowerCase().contains(str_wert.toLowerCase()))
						anzeigen = true;
					break;

				case "besuch":
					anzeigen = false;
					// Ids are matched with commas on both sides, so id 7 is not found inside
					// ",17,".
					if (cursor.getString(cursor.getColumnIndex("favoriten_vortrag")).contains("," + Entry[0] + ","))
						anzeigen = true;
					break;
			}

			if (anzeigen) {
				listitem = new listitem(Entry[0], Entry[1], Entry[2], Entry[3], Entry[4], Entry[5], Entry[6], Entry[7], Entry[8], Entry[9], Entry[10], Entry[11], Entry[12], Entry[13], Entry[14], Entry[15], Entry[16], Entry[17], Entry[18], Entry[19], Entry[20]);
				liste_list.add(listitem);
			}
		}

		// The comparator reads str_filter at compare time, so the mode must be set before this
		// sort runs.
		Collections.sort(liste_list, COMPARATOR);
		listView = findViewById(R.id.listview_liste);
		// Each rebuild creates a new adapter instance, which serves as both the list adapter and
		// the item click handler.
		_liste_listitem = new liste_listitem();
		listView.setAdapter(_liste_listitem);
		listView.setOnItemClickListener(_liste_listitem);

		show_index();
	}

	private void show_index() {
		// LinkedHashMap keeps insertion order, so the index labels appear in list order. Only the
		// first position of each key is stored: titles Alpha, Anna and Beta sorted by title give
		// {A=0, B=2}.
		mapIndex = new LinkedHashMap<String, Integer>();
		switch (str_filter) {
			// zeit indexes by Tag and raum by Raum. Every other mode indexes by firstletter.
			case "zeit":
				for (int i = 0; i < liste_list.size(); i++) {
					String key = liste_list.get(i).Tag.toUpperCase();
					if (mapIndex.get(key) == null)
						mapIndex.put(key, i);
				}
				break;

			case "raum":
				for (int i = 0; i < liste_list.size(); i++) {
					String key = liste_list.get(i).Raum.toUpperCase();
					if (mapIndex.get(key) == null)
						mapIndex.put(key, i);
				}
				break;

			default:
				for (int i = 0; i < liste_list.size(); i++) {
					String key = liste_list.get(i).firstletter.toUpperCase();
					if (mapIndex.get(key) == null)
						mapIndex.put(key, i);
				}
				break;
		}

		LinearLayout index_layout = findViewById(R.id.listview_index);
		// Old buttons are removed first; otherwise each rebuild would append another full set.
		index_layout.removeAllViews();
		ArrayList<String> indexList = new ArrayList<String>(mapIndex.keySet());
		for (String index : indexList) {
			TextView Letter = (TextView) getLayoutInflater().inflate(R.layout.table_index, null);
			Letter.setText(index);
			Letter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn_index_click(v);
				}
			});
			index_layout.addView(Letter);
		}
	}

	public void btn_index_click(View v) {
		TextView Button = (TextView) v;
		// The button label is the map key, so this gives the first row of that group, and
		// setSelection scrolls to it.
		Integer i = mapIndex.get(Button.getText());
		listView.setSelection(i);
	}

	public void btn_favorit_click(View v) {
		// The view's tag holds the row position that bindView stored, which indexes the current
		// liste_list.
		listitem listitem = liste_list.get((Integer) v.getTag());
		ImageView Button = v.findViewById(R.id.btn_favorit);

		// Removing deletes the ",id," substring. Adding appends one, so ",7," plus id 9 becomes
		// ",7,,9,". Both branches write every other column back unchanged from the cursor.
		if (cursor.getString(cursor.getColumnIndex("favoriten_vortrag")).contains("," + listitem.ID + ",")) {
			Button.setImageResource(R.drawable.fav_aus);
			cursor.moveToFirst();
			_db_iemesse.update(cursor.getString(cursor.getColumnIndex("favoriten_aussteller")),
					cursor.getString(cursor.getColumnIndex("favoriten_vortrag")).replace("," + listitem.ID + ",", ""),
					cursor.getString(cursor.getColumnIndex("login")),
					cursor.getString(cursor.getColumnIndex("appcode")),
					cursor.getString(cursor.getColumnIndex("ticketcode")),
					cursor.getString(cursor.getColumnIndex("ticketimage")), cursor.getInt(cursor.getColumnIndex("_id")));
			// The cursor is closed and requeried so that later favorite checks see the value just
			// written.
			cursor.close();
			cursor = _db_iemesse.get_one(1);
			cursor.moveToFirst();
		} else {
			// Only this star changes at once; other rows redraw their stars from the reloaded
			// cursor when they are bound again.
			Button.setImageResource(R.drawable.fav_an);
			_db_iemesse.update(cursor.getString(cursor.getColumnIndex("favoriten_aussteller")),
					cursor.getString(cursor.getColumnIndex("favoriten_vortrag")) + "," + listitem.ID + ",",
					cursor.getString(cursor.getColumnIndex("login")),
					cursor.getString(cursor.getColumnIndex("appcode")),
					cursor.getString(cursor.getColumnIndex("ticketcode")),
					cursor.getString(cursor.getColumnIndex("ticketimage")), cursor.getInt(cursor.getColumnIndex("_id")));
			cursor.close();
			cursor = _db_iemesse.get_one(1);
			cursor.moveToFirst();
		}
	}

	public void btn_aussteller_click(View v) {
		Intent i = new Intent(this, aussteller.class);
		i.putExtra("str_filter", "");
		startActivity(i);
	}

	/**
	 * Left empty, so pressing the lecture tab on this screen does nothing.
	 */
	public void btn_vortrag_click(View v) {

	}

	public void btn_infos_click(View v) {
		Intent i = new Intent(this, infos.class);
		startActivity(i);
	}

	public void btn_titel_click(View v) {
		// Each tab handler greys its own label, turns the other three black, closes any open
		// detail and sets the mode before calling set_liste.
		TextView Button = findViewById(R.id.btn_titel);
		Button.setTextColor(Color.parseColor("#999999"));
		Button = findViewById(R.id.btn_zeit);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_raum);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_besuch);
		Button.setTextColor(Color.parseColor("#000000"));
		int_detail_vortrag = -1;
		str_filter = "";
		str_wert = "";
		Collections.sort(liste_list, COMPARATOR);
		set_liste();
	}

	/**
	 * Same pattern as btn_titel_click, but switches to time mode.
	 */
	public void btn_zeit_click(View v) {
		TextView Button = findViewById(R.id.btn_titel);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_zeit);
		Button.setTextColor(Color.parseColor("#999999"));
		Button = findViewById(R.id.btn_raum);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_besuch);
		Button.setTextColor(Color.parseColor("#000000"));
		int_detail_vortrag = -1;
		str_filter = "zeit";
		str_wert = "";
		set_liste();
	}

	/**
	 * Same pattern, but switches to room mode, which sorts and indexes by Raum.
	 */
	public void btn_raum_click(View v) {
		TextView Button = findViewById(R.id.btn_titel);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_zeit);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_raum);
		Button.setTextColor(Color.parseColor("#999999"));
		Button = findViewById(R.id.btn_besuch);
		Button.setTextColor(Color.parseColor("#000000"));
		int_detail_vortrag = -1;
		str_filter = "raum";
		str_wert = "";
		set_liste();
	}

	/**
	 * Same pattern, but switches to favorites mode, which keeps only ids found in
	 * favoriten_vortrag.
	 */
	public void btn_besuch_click(View v) {
		TextView Button = findViewById(R.id.btn_titel);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_zeit);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_raum);
		Button.setTextColor(Color.parseColor("#000000"));
		Button = findViewById(R.id.btn_besuch);
		Button.setTextColor(Color.parseColor("#999999"));
		int_detail_vortrag = -1;
		str_filter = "besuch";
		str_wert = "";
		set_liste();
	}

	/**
	 * Ordering depends on str_filter. zeit compares TagAlsZahl as integers, so "3" against "1"
	 * gives 2 and day 3 sorts after day 1; non-numeric text makes parseInt throw
	 * NumberFormatException. raum compares rooms ignoring case, and every other mode compares
	 * titles ignoring case.
	 */
	private Comparator<listitem> COMPARATOR = new Comparator<listitem>() {
		@Override
		public int compare(listitem o1, listitem o2) {
			int Rueckgabe = 0;
			switch (str_filter) {
				case "zeit":
					Rueckgabe = Integer.parseInt(o1.TagAlsZahl) - Integer.parseInt(o2.TagAlsZahl);
					break;

				case "raum":
					Rueckgabe = o1.Raum.compareToIgnoreCase(o2.Raum);
					break;

				default:
					Rueckgabe = o1.Titel.compareToIgnoreCase(o2.Titel);
					break;
			}
			return Rueckgabe;
		}
	};

	/**
	 * Holds one lecture record. The constructor arguments follow positions 0 to 20 of a parsed
	 * record.
	 */
	class listitem {
		String ID, Vortragszeitpunkt, Tag, TagAlsZahl, Zeit, TagZeit;
		String Vortragsraum, Raum;
		String Titel, Kurzbeschreibung, Referent_Titel, Referent_Vorname, Referent_Name, Referent_Funktion, Referent_Ort;
		String NAV_Referent_Titel, NAV_Referent_Vorname, NAV_Referent_Name, NAV_Referent_Funktion, NAV_Referent_Ort;
		String firstletter;

		listitem(String id, String vortragszeitpunkt, String tag, String tagAlsZahl, String zeit, String tagZeit, String vortragsraum, String raum, String firstletter, String titel, String kurzbeschreibung, String referent_Titel, String referent_Vorname, String referent_Name, String referent_Funktion, String referent_Ort, String NAV_Referent_Titel, String NAV_Referent_Vorname, String NAV_Referent_Name, String NAV_Referent_Funktion, String NAV_Referent_Ort) {
			this.ID = id;
			this.Vortragszeitpunkt = vortragszeitpunkt;
			this.Tag = tag;
			this.TagAlsZahl = tagAlsZahl;
			this.Zeit = zeit;
			this.TagZeit = tagZeit;
			this.Vortragsraum = vortragsraum;
			this.Raum = raum;
			this.firstletter = firstletter;
			this.Titel = titel;
			this.Kurzbeschreibung = kurzbeschreibung;
			this.Referent_Titel = referent_Titel;
			this.Referent_Vorname = referent_Vorname;
			this.Referent_Name = referent_Name;
			this.Referent_Funktion = referent_Funktion;
			this.Referent_Ort = referent_Ort;
			this.NAV_Referent_Titel = NAV_Referent_Titel;
			this.NAV_Referent_Vorname = NAV_Referent_Vorname;
			this.NAV_Referent_Name = NAV_Referent_Name;
			this.NAV_Referent_Funktion = NAV_Referent_Funktion;
			this.NAV_Referent_Ort = NAV_Referent_Ort;
		}
	}

	/**
	 * Supplies rows from liste_list and, on a row tap, opens or closes that row's detail view.
	 */
	class liste_listitem extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final LayoutInflater mInflater;

		private liste_listitem() {
			mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return liste_list.size();
		}

		@Override
		public listitem getItem(int i) {
			return liste_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, which is why the
			// ViewHolder lint warning is suppressed.
			final LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.table_cell_vortrag, parent, false);
			bindView(layout, position);
			return layout;
		}

		private void bindView(LinearLayout layout, int position) {
			listitem listitem = getItem(position);
			layout.setId((int) getItemId(position));
			// Even positions get light grey and odd positions a darker grey, giving striped rows.
			if (position == 0 || position % 2 == 0) {
				layout.setBackgroundColor(Color.LTGRAY);
			} else {
				layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
			}

			TextView Text = layout.findViewById(R.id.Titel);
			Text.setText(listitem.Titel);
			Text = layout.findViewById(R.id.Tag);
			Text.setText(listitem.Tag);
			Text = layout.findViewById(R.id.Zeit);
			Text.setText(listitem.Zeit);
			Text = layout.findViewById(R.id.Raum);
			String Value = listitem.Raum;
			// Room values 1 to 4 are shown as K1 to K4. Any other value is shown as stored.
			if (Value.equals("1")) Value = "K1";
			if (Value.equals("2")) Value = "K2";
			if (Value.equals("3")) Value = "K3";
			if (Value.equals("4")) Value = "K4";
			Text.setText(Value);

			ImageView Button = layout.findViewById(R.id.btn_favorit);
			// btn_favorit_click reads this position tag to find the item.
			Button.setTag(position);
			if (cursor.getString(cursor.getColumnIndex("favoriten_vortrag")).contains("," + listitem.ID + ",")) {
				Button.setImageResource(R.drawable.fav_an);
			} else {
				Button.setImageResource(R.drawable.fav_aus);
			}

			WebView Detail = layout.findViewById(R.id.Detail);
			// The detail view is hidden by default and filled only for the row that matches
			// int_detail_vortrag.
			Detail.setVisibility(View.INVISIBLE);
			if (position == int_detail_vortrag) {
				Detail.setVisibility(View.VISIBLE);
				Detail.setBackgroundColor(Color.TRANSPARENT);
				str_detail = "<b>" + listitem.Titel + "</b><br><br>";
				str_detail += listitem.Kurzbeschreibung + "<br><br>";
				str_detail += "<b>Referent</b><br>";
				str_detail += listitem.Referent_Titel + " " + listitem.Referent_Vorname + " " + listitem.Referent_Name + ", " + listitem.Referent_Ort;
				Detail.loadDataWithBaseURL(null, str_detail, "text/html", "utf-8", null);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
			// Only one position is stored. Tapping the open row closes it, and tapping another row
			// opens that one and closes the previous one.
			if (i == int_detail_vortrag) {
				int_detail_vortrag = -1;
			} else {
				int_detail_vortrag = i;
			}
			BaseAdapter Adapter = (BaseAdapter) listView.getAdapter();
			// notifyDataSetChanged makes the list call getView again, so each row's detail
			// visibility follows the new position.
			Adapter.notifyDataSetChanged();
			listView.refreshDrawableState();
		}
	}
}
