/*
 * Shows a list screen that switches between two data sets held as delimited strings in globals:
 * entry records and branchen records. Each set is split on "##iii##" into rows and on "##ccc##"
 * into fields, filtered by str_filter and str_wert, and shown through an inner BaseAdapter that
 * also acts as the ListView's click listener, with a letter index beside it. Favorites are stored
 * as ",ID," tokens in one column of database row 1. The activity keeps that row open in cursor
 * from onCreate to onDestroy and reopens it after each write, so later reads see the change. Tab
 * buttons, category clicks and the search view only reset the four state fields and rebuild a
 * list.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class aussteller extends AppCompatActivity {
    globals _globals;
    db_iemesse _db_iemesse;
    /**
     * Cursor on database row 1, kept positioned on its first row; the favorite checks in
     * set_liste, bindView and btn_favorit_click all read it, so it must stay open and positioned.
     */
    Cursor cursor;

    SearchView search_view;

    ListView listView;
    liste_listitem _liste_listitem;
    ArrayList<listitem> liste_list;

    ListView listView_branchen;
    liste_listitem_branchen _liste_listitem_branchen;
    ArrayList<listitem_branchen> liste_list_branchen;

    /**
     * Position in liste_list whose detail pane is expanded, or -1 for none; bindView compares it
     * with each adapter position.
     */
    Integer int_detail_aussteller;
    /**
     * Filter that set_liste applies: "suche", "branchen", "besuch", or any other value (including
     * "") to keep every row.
     */
    String str_filter;
    /**
     * Term the filter compares against; for "branchen" it is a whole BrancheID taken from the
     * category list.
     */
    String str_wert;
    /**
     * Read only in onCreate to pick the starting list: "branchen" builds the category list, any
     * other value builds the entry list.
     */
    String str_table;
    /**
     * First list position for each upper-case initial, kept in list order by LinkedHashMap and
     * rebuilt by show_index on every set_liste.
     */
    Map<String, Integer> mapIndex;
    Map<String, Integer> mapIndex_branchen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _globals = globals.getInstance();

        _db_iemesse = new db_iemesse(this);
        // get_one(1) assumes the single settings row has _id 1, and moveToFirst is needed before
        // any getString on it.
        cursor = _db_iemesse.get_one(1);
        cursor.moveToFirst();

        setContentView(R.layout.aussteller_activity);


        // search view
        search_view = findViewById(R.id.search_view);
        // Submitting a query switches to a text search over the entry list; typing alone changes
        // nothing because onQueryTextChange only returns false.
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String wert) {
                search_view.clearFocus();

                // Any open detail is collapsed, since row positions change under the new filter.
                int_detail_aussteller = -1;
                str_filter = "suche";
                str_wert = wert;
                str_table = "aussteller";

                set_liste();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        // Intent extras may preset the filter, term and table; absent extras fall back to no
        // filter, an empty term and the entry list.
        int_detail_aussteller = -1;

        str_filter = "";
        if (getIntent().getStringExtra("str_filter") != null) {
            str_filter = getIntent().getStringExtra("str_filter");
        }

        str_wert = "";
        if (getIntent().getStringExtra("str_wert") != null) {
            str_wert = getIntent().getStringExtra("str_wert");
        }

        str_table = "aussteller";
        if (getIntent().getStringExtra("str_table") != null) {
            str_table = getIntent().getStringExtra("str_table");
        }

        // The starting tab is marked grey (0xff999999), the colour every handler here uses for the
        // active tab.
        if (str_table.equals("branchen")) {
            TextView btn_table = findViewById(R.id.btn_branchen);
            btn_table.setTextColor(0xff999999);

            set_liste_branchen();
        }
        else {
            TextView btn_table = findViewById(R.id.btn_unternehmen);
            btn_table.setTextColor(0xff999999);

            set_liste();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor before the helper; both were opened in onCreate.
        cursor.close();
        _db_iemesse.close();
        super.onDestroy();
    }

    /**
     * Rebuilds liste_list from the global string, binds a fresh adapter and redraws the index.
     * Each row must split into at least 18 fields, since fields 0 to 17 go to the listitem
     * constructor in order (0 ID, 2 Beschreibung, 3 Innovationen, 4 Branchen, 10 NAVFirma and so
     * on).
     */
    public void set_liste() {
        liste_list = new ArrayList<listitem>();
        String[] modules_alle = _globals.get_aussteller().split("##iii##");
        for (String module_alle : modules_alle) {
            String[] item = module_alle.split("##ccc##");

            Boolean bolGO = true;
            switch (str_filter) {
                // A row passes if field 2, 3, 4 or 10 contains the term either as typed or when
                // both are lower-cased; e.g. the term "abc" matches NAVFirma "ABC Tools" only
                // through the lower-case check.
                case "suche":
                    if (item[2].contains(str_wert) == false && item[3].contains(str_wert) == false && item[4].contains(str_wert) == false && item[10].contains(str_wert) == false &&
                            item[2].toLowerCase().contains(str_wert.toLowerCase()) == false && item[3].toLowerCase().contains(str_wert.toLowerCase()) == false && item[4].toLowerCase().contains(str_wert.toLowerCase()) == false && item[10].toLowerCase().contains(str_wert.toLowerCase()) == false) {
                        bolGO = false;
                    }
                    break;
                case "branchen":
                    // Plain substring test of the Branchen field (index 4) against the BrancheID
                    // picked in the category list.
                    if (item[4].contains(str_wert) == false) {
                        bolGO = false;
                    }
                    break;
                case "besuch":
                    // Keeps only rows whose ID appears as ",ID," in the favorites column; e.g. ID
                    // 7 passes for ",3,,7,", and the commas stop ID 3 from matching ",13,".
                    if (cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_aussteller)).contains("," + item[0] + ",") == false) {
                        bolGO = false;
                    }
                    break;
            }
            if (bolGO) {
                liste_list.add(new listitem(item[0], item[1], item[2], item[3], item[4], item[5], item[6], item[7], item[8], item[9], item[10], item[11], item[12], item[13], item[14], item[15], item[16], item[17]));
            }
        }
        // The entry list and the category list share listview_liste, so assigning a new adapter
        // replaces whichever list was shown; the adapter doubles as the item click listener.
        listView = findViewById(R.id.listview_liste);
        _liste_listitem = new liste_listitem();
        listView.setAdapter(_liste_listitem);
        listView.setOnItemClickListener(_liste_listitem);
        show_index();
    }

    /**
     * Builds the category list: field 0 becomes firstletter for the index, the visible label is
     * field 1 without its first six characters, and the whole field 1 is kept as BrancheID for
     * filtering entries on click.
     */
    public void set_liste_branchen() {
        liste_list_branchen = new ArrayList<listitem_branchen>();
        String[] modules_alle = _globals.get_branchen().split("##iii##");
        for (String module_alle : modules_alle) {
            String[] item = module_alle.split("##ccc##");

            liste_list_branchen.add(new listitem_branchen(item[0], item[1].substring(6), item[1]));
        }
        listView_branchen = findViewById(R.id.listview_liste);
        _liste_listitem_branchen = new liste_listitem_branchen();
        listView_branchen.setAdapter(_liste_listitem_branchen);
        listView_branchen.setOnItemClickListener(_liste_listitem_branchen);
        show_index_branchen();
    }

    @SuppressLint("InflateParams")
    private void show_index() {
        // Maps each upper-case first letter to the position of its first row; e.g. firstletters
        // "a", "A", "b" give A to 0 and B to 2, because later duplicates are skipped.
        mapIndex = new LinkedHashMap<String, Integer>();
        for (int x = 0; x < liste_list.size(); x++) {
            String module = liste_list.get(x).firstletter.toUpperCase();
            if (mapIndex.get(module) == null) {
                mapIndex.put(module, x);
            }
        }

        // Old letter buttons are cleared before one is added per key, so switching lists does not
        // stack two indexes.
        LinearLayout linearLayout = findViewById(R.id.listview_index);
        linearLayout.removeAllViews();

        ArrayList<String> ar_keys = new ArrayList<String>(mapIndex.keySet());
        for (String key : ar_keys) {
            // Inflated with a null parent, as the InflateParams suppression covers, so the layout
            // params come from addView.
            TextView btn_index = (TextView) getLayoutInflater().inflate(R.layout.table_index, null);
            btn_index.setText(key);
            btn_index.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    btn_index_click(v);
                }
            });
            linearLayout.addView(btn_index);
        }
    }

    public void btn_index_click(View v) {
        TextView btn_index = (TextView) v;
        // The button text is the map key; setSelection scrolls that letter's first row to the top.
        Integer int_position = mapIndex.get(btn_index.getText());
        listView.setSelection(int_position);
    }

    @SuppressLint("InflateParams")
    private void show_index_branchen() {
        mapIndex_branchen = new LinkedHashMap<String, Integer>();
        for (int x = 0; x < liste_list_branchen.size(); x++) {
            String module = liste_list_branchen.get(x).firstletter.toUpperCase();
            if (mapIndex_branchen.get(module) == null) {
                mapIndex_branchen.put(module, x);
            }
        }

        LinearLayout linearLayout = findViewById(R.id.listview_index);
        linearLayout.removeAllViews();

        ArrayList<String> ar_keys = new ArrayList<String>(mapIndex_branchen.keySet());
        for (String key : ar_keys) {
            TextView btn_index = (TextView) getLayoutInflater().inflate(R.layout.table_index, null);
            btn_index.setText(key);
            btn_index.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    btn_index_branchen_click(v);
                }
            });
            linearLayout.addView(btn_index);
        }
    }

    public void btn_index_branchen_click(View v) {
        TextView btn_index = (TextView) v;
        Integer int_position = mapIndex_branchen.get(btn_index.getText());
        listView_branchen.setSelection(int_position);
    }

    public void btn_favorit_click(View view) {
        // The tag is the row position set in bindView; it indexes liste_list, so it must come from
        // the list currently shown.
        Integer int_tag = (Integer) view.getTag();

        listitem item_detail = liste_list.get(int_tag);

        // findViewById also returns the view itself when it carries that id, so this finds the
        // image whether view is the image or a parent of it.
        ImageView ImgV = view.findViewById(R.id.btn_favorit);

        // Toggle: a present ",ID," token is removed, otherwise one is appended; e.g. ",3," plus ID
        // 7 gives ",3,,7,", and removing 3 then leaves ",7,".
        if (cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_aussteller)).contains("," + item_detail.ID + ",")) {
            ImgV.setImageResource(R.drawable.fav_aus);

            cursor.moveToFirst();
            // update overwrites every column of the row, so the other five values are copied
            // unchanged from the cursor.
            _db_iemesse.update(
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_aussteller)).replace("," + item_detail.ID + ",", ""),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_vortrag)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_login)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_appcode)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_ticketcode)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_ticketimage)),
                cursor.getInt(cursor.getColumnIndex(_db_iemesse.col_id))
            );
            // The old cursor still holds the value from before the update; reopening row 1 lets
            // later favorite checks see the new string.
            cursor.close();
            cursor = _db_iemesse.get_one(1);
            cursor.moveToFirst();
        }
        else {
            ImgV.setImageResource(R.drawable.fav_an);

            _db_iemesse.update(
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_aussteller)) + "," + item_detail.ID + ",",
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_vortrag)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_login)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_appcode)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_ticketcode)),
                cursor.getString(cursor.getColumnIndex(_db_iemesse.col_ticketimage)),
                cursor.getInt(cursor.getColumnIndex(_db_iemesse.col_id))
            );
            cursor.close();
            cursor = _db_iemesse.get_one(1);
            cursor.moveToFirst();
        }
    }

    public void btn_vortrag_click(View view) {
        startActivity(new Intent(this, vortrag.class));
    }

    public void btn_infos_click(View view) {
        startActivity(new Intent(this, infos.class));
    }

    /**
     * Tab handler: greys this tab, blackens the others, clears filter and term and shows every
     * entry.
     */
    public void btn_unternehmen_click(View view) {
        TextView btn_table = findViewById(R.id.btn_unternehmen);
        btn_table.setTextColor(0xff999999);
        btn_table = findViewById(R.id.btn_branchen);
        btn_table.setTextColor(0xff000000);
        btn_table = findViewById(R.id.btn_besuch);
        btn_table.setTextColor(0xff000000);

        int_detail_aussteller = -1;
        str_filter = "";
        str_wert = "";
        str_table = "aussteller";

        set_liste();
    }

    /**
     * Shows the unfiltered category list and greys its tab.
     */
    public void btn_branchen_click(View view) {
        TextView btn_table = findViewById(R.id.btn_unternehmen);
        btn_table.setTextColor(0xff000000);
        btn_table = findViewById(R.id.btn_branchen);
        btn_table.setTextColor(0xff999999);
        btn_table = findViewById(R.id.btn_besuch);
        btn_table.setTextColor(0xff000000);

        int_detail_aussteller = -1;
        str_filter = "branchen";
        str_wert = "";
        str_table = "branchen";

        set_liste_branchen();
    }

    /**
     * Shows only entries listed in the favorites column, through the "besuch" case of set_liste.
     */
    public void btn_besuch_click(View view) {
        TextView btn_table = findViewById(R.id.btn_unternehmen);
        btn_table.setTextColor(0xff000000);
        btn_table = findViewById(R.id.btn_branchen);
        btn_table.setTextColor(0xff000000);
        btn_table = findViewById(R.id.btn_besuch);
        btn_table.setTextColor(0xff999999);

        int_detail_aussteller = -1;
        str_filter = "besuch";
        str_wert = "";
        str_table = "aussteller";

        set_liste();
    }

    public void btn_aussteller_click(View view) {
    }


    /**
     * Angepasste Liste für Branchen
     */
    class liste_listitem_branchen extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;

        private liste_listitem_branchen() {
            super();
            // Takes the inflater from the outer activity; the adapter reads the outer
            // liste_list_branchen field on each call rather than holding its own copy.
            mInflater = (LayoutInflater) aussteller.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return liste_list_branchen.size();
        }

        @Override
        public listitem_branchen getItem(int position) {
            return liste_list_branchen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so bindView
            // always starts from a fresh layout.
            final LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.table_cell_branchen, parent, false);
            bindView(itemLayout, position);

            return itemLayout;
        }

        private void bindView(LinearLayout itemLayout, int position) {
            final listitem_branchen item = getItem(position);

            itemLayout.setId((int) getItemId(position));

            // Backgroundcolor
            if (position == 0 || position % 2 == 0) {
                itemLayout.setBackgroundColor(0xffcccccc);
            }
            else {
                itemLayout.setBackgroundColor(0xffbbbbbb);
            }

            TextView Branchen = itemLayout.findViewById(R.id.Branchen);
            Branchen.setText(item.Branche);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listitem_branchen item_detail = liste_list_branchen.get(position);

            TextView btn_table = findViewById(R.id.btn_unternehmen);
            btn_table.setTextColor(0xff999999);
            btn_table = findViewById(R.id.btn_branchen);
            btn_table.setTextColor(0xff000000);
            btn_table = findViewById(R.id.btn_besuch);
            btn_table.setTextColor(0xff000000);

            int_detail_aussteller = -1;
            str_filter = "branchen";
            str_wert = item_detail.BrancheID;
            str_table = "aussteller";

            set_liste();
        }
    }

    /**
     * One category row: index letter, visible label and the full field used as filter value.
     */
    class listitem_branchen {
        String firstletter;
        String Branche;
        String BrancheID;

        listitem_branchen(String firstletter, String Branche, String BrancheID) {
            this.firstletter = firstletter;
            this.Branche = Branche;
            this.BrancheID = BrancheID;
        }
    }

    /**
     * Angepasste Liste für Aussteller
     */
    class liste_listitem extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;

        private liste_listitem() {
            super();
            mInflater = (LayoutInflater) aussteller.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return liste_list.size();
        }

        @Override
        public listitem getItem(int position) {
            return liste_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // As in the category adapter, each call inflates a fresh row, so the favorite icon and
            // detail pane are always set from scratch.
            final LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.table_cell_aussteller, parent, false);
            bindView(itemLayout, position);

            return itemLayout;
        }

        private void bindView(LinearLayout itemLayout, int position) {
            final listitem item = getItem(position);

            itemLayout.setId((int) getItemId(position));

            // Backgroundcolor
            if (position == 0 || position % 2 == 0) {
                itemLayout.setBackgroundColor(0xffcccccc);
            }
            else {
                itemLayout.setBackgroundColor(0xffbbbbbb);
            }

            TextView NAVFirma = itemLayout.findViewById(R.id.NAVFirma);
            NAVFirma.setText(item.NAVFirma);

            TextView HalleStand = itemLayout.findViewById(R.id.HalleStand);
            HalleStand.setText(item.Halle + "-" + item.Stand);

            ImageView btn_favorit = itemLayout.findViewById(R.id.btn_favorit);
            // Read back by btn_favorit_click to find this row in liste_list.
            btn_favorit.setTag(position);

            // The icon shows whether ",ID," is in the favorites column of the current cursor.
            if (cursor.getString(cursor.getColumnIndex(_db_iemesse.col_favoriten_aussteller)).contains("," + item.ID + ",")) {
                btn_favorit.setImageResource(R.drawable.fav_an);
            }
            else {
                btn_favorit.setImageResource(R.drawable.fav_aus);
            }

            WebView Detail = itemLayout.findViewById(R.id.Detail);
            // Hidden by default, and filled and shown only for the one expanded row.
            Detail.setVisibility(View.INVISIBLE);

            if (position == int_detail_aussteller) {
                Detail.setVisibility(View.VISIBLE);
                Detail.setBackgroundColor(Color.TRANSPARENT);
                // HTML is assembled from the item's fields; the logo image URL ends in wvibIDU
                // plus ".gif".
                String str_detail = "<b>" + item.NAVFirma + "</b><br>";
                str_detail += "<img style='background:#FFFFFF;float:left;margin-top:5px;margin-right:10px;margin-bottom:5px;' src='https://www.expo-portal.example/images/member_logos_2019/" + item.wvibIDU + ".gif' width='100' height='100'>";
                str_detail += item.NAVStrasse + "<br>";
                str_detail += item.NAVPLZ + " " + item.NAVOrt + "<br>";
                str_detail += "Tel:" + item.NAVTelefon + "<br>";
                str_detail += "Fax:" + item.NAVFax + "<br>";
                String str_internet = item.NAVInternet.replace("http://", "").replace("https://", "");
                str_detail += "<a style='color:#000000;' href='https://" + str_internet + "'>" + str_internet + "</a><br>";
                str_detail += "<a style='color:#000000;' href='mailto:" + item.NAVEMail + "'>" + item.NAVEMail + "</a><br>";
                str_detail += "<br>";
                str_detail += "<b>Produkte und Dienstleistungen</b><br>";
                str_detail += item.Beschreibung + "<br><br>";
                // The Innovationen heading appears only when that field is non-empty.
                if (item.Innovationen.equals("") == false) {
                    str_detail += "<b>Innovationen</b><br>";
                    str_detail += item.Innovationen + "<br><br>";
                }
                // No base URL or history URL is given; the HTML string is loaded as UTF-8 text.
                Detail.loadDataWithBaseURL(null, str_detail, "text/html", "utf-8", null);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == int_detail_aussteller) {
                int_detail_aussteller = -1;
            }
            else {
                int_detail_aussteller = position;
            }

            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.refreshDrawableState();
        }
    }

    /**
     * One entry with 18 string fields, filled in the order set_liste takes them from the split
     * row.
     */
    class listitem {
        String ID;
        String Anfangsbuchstabe;
        String Beschreibung;
        String Innovationen;
        String Branchen;
        String Flaeche;
        String wvibIDU;
        String Halle;
        String Stand;

        String firstletter;
        String NAVFirma;
        String NAVStrasse;
        String NAVPLZ;
        String NAVOrt;
        String NAVTelefon;
        String NAVFax;
        String NAVInternet;
        String NAVEMail;

        listitem(String ID, String Anfangsbuchstabe, String Beschreibung, String Innovationen, String Branchen, String Flaeche, String wvibIDU, String Halle, String Stand, String firstletter, String NAVFirma, String NAVStrasse, String NAVPLZ, String NAVOrt, String NAVTelefon, String NAVFax, String NAVInternet, String NAVEMail) {
            this.ID = ID;
            this.Anfangsbuchstabe = Anfangsbuchstabe;
            this.Beschreibung = Beschreibung;
            this.Innovationen = Innovationen;
            this.Branchen = Branchen;
            this.Flaeche = Flaeche;
            this.wvibIDU = wvibIDU;
            this.Halle = Halle;
            this.Stand = Stand;

            this.firstletter = firstletter;
            this.NAVFirma = NAVFirma;
            this.NAVStrasse = NAVStrasse;
            this.NAVPLZ = NAVPLZ;
            this.NAVOrt = NAVOrt;
            this.NAVTelefon = NAVTelefon;
            this.NAVFax = NAVFax;
            this.NAVInternet = NAVInternet;
            this.NAVEMail = NAVEMail;
        }
    }
}
