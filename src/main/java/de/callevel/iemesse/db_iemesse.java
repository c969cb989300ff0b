/*
 * Manages one SQLite table with an autoincrement _id and six text columns that the activity reads
 * as a single settings row. get_all and get_one return cursors on a connection they leave open, so
 * the caller must close the cursor and later the helper. count, add and update close the
 * connection they open. Raising db_version or calling leeren drops and recreates the table, which
 * loses all rows.
 */
package de.callevel.iemesse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_iemesse extends SQLiteOpenHelper {
    /**
     * Column names used both in the SQL here and by callers resolving cursor columns through
     * getColumnIndex.
     */
    final String col_id = "_id";
    final String col_favoriten_aussteller = "favoriten_aussteller";
    final String col_favoriten_vortrag = "favoriten_vortrag";
    final String col_login = "login";
    final String col_appcode = "appcode";
    final String col_ticketcode = "ticketcode";
    final String col_ticketimage = "ticketimage";

    static final String db_name = "db_iemesse";  // Datenbankname
    static final String table = "iemesse";  // Tabellenname
    static final int db_version = 33;  // Versionsnr

    public db_iemesse(Context context) {
        super(context, db_name, null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String create = "CREATE TABLE " + table + " ("
                + col_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + col_favoriten_aussteller + " TEXT, "
                + col_favoriten_vortrag + " TEXT, "
                + col_login + " TEXT, "
                + col_appcode + " TEXT, "
                + col_ticketcode + " TEXT, "
                + col_ticketimage + " TEXT "
                + ");";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version increase the table is dropped and rebuilt, so stored favorites are lost,
        // not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    /**
     * Drops and recreates the table, leaving no row with _id 1 until add inserts one.
     */
    public void leeren() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    int count() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Es wird nur die Anzahl der gefundenen Datensätze zurückgegeben
        int int_count;
        // Only the row count is used; the cursor and the database are both closed before
        // returning.
        Cursor cursor = db.rawQuery("Select * from " + table, null);
        int_count = cursor.getCount();
        cursor.close();

        db.close();

        return int_count;
    }

    Cursor get_all() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The database stays open because the returned cursor reads from it; the caller closes the
        // cursor.
        return db.rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
    }

    Cursor get_one(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id is placed directly in the SQL; since _id is the primary key the cursor holds
        // zero or one row.
        return db.rawQuery("SELECT * FROM " + table + " WHERE _id=" + id, null);
    }

    void add(String col_value_favoriten_aussteller, String col_value_favoriten_vortrag, String col_value_login, String col_value_appcode, String col_value_ticketcode, String col_value_ticketimage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(col_favoriten_aussteller, col_value_favoriten_aussteller);
        values.put(col_favoriten_vortrag, col_value_favoriten_vortrag);
        values.put(col_login, col_value_login);
        values.put(col_appcode, col_value_appcode);
        values.put(col_ticketcode, col_value_ticketcode);
        values.put(col_ticketimage, col_value_ticketimage);

        db.insert(table, col_value_favoriten_aussteller, values);
        db.close();
    }

    void update(String col_value_favoriten_aussteller, String col_value_favoriten_vortrag, String col_value_login, String col_value_appcode, String col_value_ticketcode, String col_value_ticketimage, int col_value_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put(col_favoriten_aussteller, col_value_favoriten_aussteller);
        args.put(col_favoriten_vortrag, col_value_favoriten_vortrag);
        args.put(col_login, col_value_login);
        args.put(col_appcode, col_value_appcode);
        args.put(col_ticketcode, col_value_ticketcode);
        args.put(col_ticketimage, col_value_ticketimage);

        // Matches the row by _id through a bound argument and overwrites all six text columns, so
        // callers pass current values for the columns they keep; no row changes if the id is
        // absent.
        db.update(table, args, col_id + "=?", new String[]{String.valueOf(col_value_id)});
        db.close();
    }
}
