/*
 * Shows a fixed three-row list of day labels and date/time text, plus a search box and a row of
 * navigation buttons that start other screens. onCreate opens db_iemesse with a cursor on record
 * 1, builds the view, then calls set_liste, which fills liste_list and attaches the inner adapter.
 * The adapter reads liste_list on every call, so the list must exist before the adapter is set.
 * The cursor and database opened in onCreate are closed in onDestroy.
 */
package de.callevel.iemesse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

public class oeffnungszeiten extends AppCompatActivity {
	/**
	 * The annotation sits on the _globals field declaration that follows, not on the class.
	 */
	@SuppressWarnings("deprecation")

	globals _globals;
	/**
	 * Opened in onCreate and closed in onDestroy, after the cursor that was read from it.
	 */
	db_iemesse _db_iemesse;

	/**
	 * Cursor from get_one(1), moved to its first row in onCreate and closed in onDestroy.
	 */
	Cursor cursor;

	ListView listView;
	liste_listitem _liste_listitem; 
	/**
	 * Backing data for liste_listitem; getCount and getItem read this field directly on every
	 * call.
	 */
	ArrayList<listitem> liste_list;

	SearchView search_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    _globals = globals.getInstance();

	    _db_iemesse = new db_iemesse(this);

	    cursor = _db_iemesse.get_one(1);
	    cursor.moveToFirst();

		setContentView(R.layout.oeffnungszeiten_activity);
		search_view = findViewById(R.id.search_view);
		// onQueryTextChange returns false, so typing does nothing here; only a submitted query
		// leaves this screen.
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				search_view.clearFocus();
				Intent intent_layout = new Intent(oeffnungszeiten.this, aussteller.class);
				// aussteller receives the query as str_wert, with str_filter set to "suche".
				intent_layout.putExtra("str_filter", "suche");
				intent_layout.putExtra("str_wert", arg0);
				startActivity(intent_layout);
				// Returning false lets the SearchView also run its default submit handling.
				return false;
			}

		});

		TextView tv_btn_oeffnungszeiten = findViewById(R.id.btn_oeffnungszeiten);
		// This screen's own button is drawn opaque grey (alpha FF, RGB 999999), and its click
		// handler below is empty.
		tv_btn_oeffnungszeiten.setTextColor(0xFF999999);

		// Must come after setContentView, because set_liste looks up listview_liste in the
		// inflated layout.
		set_liste();	    
	    
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		_db_iemesse.close();
		super.onDestroy();
	}

	public void set_liste() {
		// A new list is built on each call, so calling it again replaces the rows rather than
		// adding to them.
		liste_list = new ArrayList<listitem>();
		liste_list.add(new listitem("Mi.", "30. Jan. 2019   9:00-18:00 Uhr"));
		liste_list.add(new listitem("Do.", "31. Jan. 2019   9:00-18:00 Uhr"));
		liste_list.add(new listitem("Fr.", "  1.  Feb. 2019  9:00-17:00 Uhr"));

		listView = findViewById(R.id.listview_liste);
		_liste_listitem = new liste_listitem();
		listView.setAdapter(_liste_listitem);
		// The adapter is also the click listener, but its onItemClick is empty, so tapping a row
		// has no effect.
		listView.setOnItemClickListener(_liste_listitem);
	}
	
	/*-----------------------Navigation ---------------------*/
	public void btn_aussteller_click(View v) {
		// An empty str_filter is passed, unlike the "suche" filter the search box sends.
		Intent intent = new Intent(this, aussteller.class);
	    intent.putExtra("str_filter", "");
	    startActivity(intent);		
	}

	public void btn_vortrag_click(View v) {
		startActivity(new Intent(this, vortrag.class));
	}

	public void btn_oeffnungszeiten_click(View v) { 
	}
	
	public void btn_infos_click(View v) {
		startActivity(new Intent(this, infos.class));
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
	/*-----------------------Liste ---------------------*/
	class liste_listitem extends BaseAdapter implements AdapterView.OnItemClickListener { 
	    /**
	     * Taken from the activity's system service, so the adapter can only be built inside a live
	     * activity.
	     */
	    private final LayoutInflater mInflater;

	    private liste_listitem() { 
	        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() { 
	    	                      // Number of items. 
	        return liste_list.size(); 
	    } 

	    @Override
	    public listitem getItem(int i) { 
	                              // The item located in the list at the 
	        return liste_list.get(i); // corresponding position (by value of i). 
	    } 

	    @Override
	    public long getItemId(int i) { 
	                              // The positions itself. 
	        return i; 
	    } 

	    @SuppressLint("ViewHolder")
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) { 
			LinearLayout llLayout; 
			// The recycled view argument is ignored and a new row is inflated on every call; the
			// @SuppressLint above silences the lint check for this. Passing the parent with
			// attachToRoot false applies its layout params without adding the row to it.
			llLayout = (LinearLayout)mInflater.inflate(R.layout.table_cell_oeffnungszeiten, viewGroup, false);
			bindView(llLayout, i); 
			return llLayout; 
	    } 

	    private void bindView(LinearLayout llLayout, int i) { 
	    	listitem CurrentListitem = getItem(i);      
	    	// The row's view id is its position, so the third row (i = 2) gets id 2.
	    	llLayout.setId((int) getItemId(i)); 

			llLayout.setBackgroundColor(Color.WHITE);

	        TextView Tag = llLayout.findViewById(R.id.Tag); 
	        Tag.setText(CurrentListitem.Tag); 

	        TextView Name = llLayout.findViewById(R.id.Name); 
	        Name.setText(CurrentListitem.Name); 

	    } 

	    @Override
    	public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) { 
	    } 
	} 

	/**
	 * Plain holder for one row: Tag fills R.id.Tag and Name fills R.id.Name in bindView.
	 */
	class listitem {
		String Tag;
		String Name;

	    listitem(String Tag, String Name) { 
	        this.Tag = Tag;	
	        this.Name = Name;
	    } 
	}	
	
}
