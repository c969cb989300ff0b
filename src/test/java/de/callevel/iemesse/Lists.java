package de.callevel.iemesse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads and taps the list screens' rows, index and stars as a person would. */
class Lists {

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listview_liste);
    }

    static View row(Activity screen, int position) {
        ListView list = list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(Activity screen, int position) {
        list(screen).performItemClick(row(screen, position), position, position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of one view in every row. */
    static List<String> column(Activity screen, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            texts.add(text(row(screen, i), id));
        }
        return texts;
    }

    static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    static int color(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /** The detail page of a row, or null while its detail is closed. */
    static String detail(View row) {
        WebView detail = (WebView) row.findViewById(R.id.Detail);
        return detail.getVisibility() == View.VISIBLE ? shadowOf(detail).getLastLoadDataWithBaseURL().data : null;
    }

    static List<String> index(Activity screen) {
        ViewGroup index = (ViewGroup) screen.findViewById(R.id.listview_index);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < index.getChildCount(); i++) {
            keys.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        return keys;
    }

    /** Taps an index button and returns the row the list moves to. */
    static int tapIndex(Activity screen, String key) {
        ViewGroup index = (ViewGroup) screen.findViewById(R.id.listview_index);
        index.getChildAt(index(screen).indexOf(key)).performClick();
        return list(screen).getSelectedItemPosition();
    }

    /** Taps the star of a row and returns the drawable it then shows. */
    static int tapStar(Activity screen, int position) {
        ImageView star = (ImageView) row(screen, position).findViewById(R.id.btn_favorit);
        star.performClick();
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    static int star(Activity screen, int position) {
        ImageView star = (ImageView) row(screen, position).findViewById(R.id.btn_favorit);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** A favourites column of settings row 1. */
    static String favourites(Activity screen, String column) {
        Cursor row = new db_iemesse(screen).get_one(1);
        row.moveToFirst();
        return row.getString(row.getColumnIndex(column));
    }
}
