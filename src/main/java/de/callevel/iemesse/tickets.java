/*
 * Lets the user enter an app code, posts it to a web service, saves the reply in record 1 of
 * db_iemesse and shows the ticket image in a WebView. onCreate shows a stored ticket when
 * ticketimage is non-empty, preferring a local PNG in the files directory over the stored image
 * URL. A tap on the login button runs DownloadWebPageTask. Its onPostExecute updates the record,
 * reopens the shared cursor, starts DownloadWebPageTaskPNG and shows the remote image. The PNG
 * task reads that same cursor field on a background thread, so the cursor must be reopened before
 * the task starts.
 */
package de.callevel.iemesse;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class tickets extends AppCompatActivity {
	@SuppressWarnings("deprecation")

	globals _globals;
	db_iemesse _db_iemesse;

	/**
	 * Set on the UI thread just before DownloadWebPageTask starts, then read by both its
	 * background and result methods.
	 */
	String str_appcode;

	/**
	 * Shared by onCreate, both tasks and onPostExecute; it is replaced after each successful
	 * update.
	 */
	Cursor cursor;

	EditText appcode;
	TextView btn_anmelden;
	SearchView search_view;
	WebView Detail;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    _globals = globals.getInstance();

	    _db_iemesse = new db_iemesse(this);

	    cursor = _db_iemesse.get_one(1);
	    cursor.moveToFirst();

		setContentView(R.layout.tickets_activity);									   		  		
		search_view = findViewById(R.id.search_view);
		search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				search_view.clearFocus();
				Intent intent_layout = new Intent(tickets.this, aussteller.class);
				intent_layout.putExtra("str_filter", "suche");
				intent_layout.putExtra("str_wert", arg0);
				startActivity(intent_layout);
				return false;
			}

		});

	    appcode = findViewById(R.id.appcode);
	    // The field is made focusable only on touch; returning false lets the normal touch
	    // handling (cursor placement, keyboard) continue.
	    appcode.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	v.setFocusable(true);
	        	v.setFocusableInTouchMode(true);
	            return false;
	        }
	    });	    
		
	    btn_anmelden = findViewById(R.id.btn_anmelden);
	    
	    TextView btn_tickets = findViewById(R.id.btn_tickets);
	    btn_tickets.setTextColor(0xFF999999);

	    Detail = findViewById(R.id.Detail);

	    // A ticket is shown only if a ticket image URL is already stored; otherwise the WebView
	    // stays empty.
	    if(cursor.getString(cursor.getColumnIndex("ticketimage")).length() != 0) {  
			File fl = ticket_png(cursor.getString(cursor.getColumnIndex("ticketcode")));
			// ticket_png returns null for a code whose file would fall outside the files
			// directory, so the local file is used only when that check passes and the download
			// has already created it.
			if(fl != null && fl.exists()) {
				Detail.loadDataWithBaseURL(null, "<div style='font-size:20px;text-align:center;'>Ihr Ticket zur ie 2019<br><img src='file://"+getFilesDir()+"/"+cursor.getString(cursor.getColumnIndex("ticketcode")) +".png' width='230' height='230' /><br>"+cursor.getString(cursor.getColumnIndex("ticketcode")) +"</div>", "text/html", "utf-8", null);
			} else {			
				Detail.loadDataWithBaseURL(null, "<div style='font-size:20px;text-align:center;'>Ihr Ticket zur ie 2019<br><img src='"+cursor.getString(cursor.getColumnIndex("ticketimage")) +"' width='230' height='230' /><br>"+cursor.getString(cursor.getColumnIndex("ticketcode")) +"</div>", "text/html", "utf-8", null);
			}
	    }

	}
	
	/*-----------------------Navigation ---------------------*/

	public void btn_aussteller_click(View v) {
		Intent intent = new Intent(this, aussteller.class);
	    intent.putExtra("str_filter", "");
	    startActivity(intent);		
	}

	public void btn_vortrag_click(View v) {
		startActivity(new Intent(this, vortrag.class));
	}

	public void btn_infos_click(View v) {
		startActivity(new Intent(this, infos.class));
	}	

	public void btn_oeffnungszeiten_click(View v) {
		startActivity(new Intent(this, oeffnungszeiten.class));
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
	
	/*-----------------------Tickets ---------------------*/

	public void btn_anmelden_click(View v) {
		// Whitespace-only input counts as empty; the message view is looked up after show()
		// because the dialog's content exists only once it is shown.
		if (appcode.getText().toString().trim().length() <= 0) { 
			AlertDialog.Builder builder = new AlertDialog.Builder(tickets.this);
			builder.setTitle(null); 
			builder.setMessage("Bitte geben Sie den App-Code ein.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) { 
				} 
			}); 
	    	AlertDialog dialog = builder.show();        		
	    	TextView messageText = dialog.findViewById(android.R.id.message);
	    	messageText.setGravity(Gravity.CENTER);		
		} else {
			// The untrimmed text is stored and sent, so surrounding spaces reach the server.
			str_appcode = appcode.getText().toString();
			// doInBackground never reads its argument, so the empty string is only a placeholder.
			new DownloadWebPageTask().execute("");		         		
		}
	}
	
	public void btn_eintrittskarte_click(View v) {
		Intent shopbrowser = new Intent(Intent.ACTION_VIEW);
		// Opens the shop page in whatever app handles ACTION_VIEW for https links.
		shopbrowser.setData(Uri.parse("https://www.fair.example/tickets/?2503008061"));
		startActivity(shopbrowser);
	}

	public void btn_tickets_click(View v) {
	}

	/**
	 * Both paths are canonicalized, and the file must lie strictly inside the files directory.
	 * "ABC" gives files/ABC.png, but "../x" resolves outside it and returns null. An IOException
	 * also yields null.
	 */
	private File ticket_png(String ticketcode) {
		try {
			File base = getFilesDir().getCanonicalFile();
			File fl = new File(base, ticketcode + ".png").getCanonicalFile();
			if (!fl.getPath().startsWith(base.getPath() + File.separator)) {
				return null;
			}
			return fl;
		} catch (IOException e) {
			return null;
		}
	}
	
	/*-----------------------Webabfrage ---------------------*/

	private class DownloadWebPageTask extends AsyncTask<String, Integer, String> {
		@Override
  		protected String doInBackground(String... urls) {
			BufferedReader reader = null;
			String data;
			// Builds a form body; an app code of "A B" becomes "appcode=A+B".
			try {
				// parameter 
				data = URLEncoder.encode("appcode", "UTF-8") + "=" + URLEncoder.encode(str_appcode, "UTF-8");  
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				data = null;
			}
			try {
				URL url = new URL("https://www.fair.example/app/appcode.php");
				// send parameter
				URLConnection conn = url.openConnection();
				// On an HTTP connection, enabling output turns the request into a POST that
				// carries the body written below.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				// get answer
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			  
				return sb.toString();
			} catch (Exception e) {
  			} finally {
				// reader is still null if the failure came before the response, and the resulting
				// exception is swallowed here.
				try { reader.close(); } catch (Exception ex) {}
			}
			// Any failure yields null, which onPostExecute reports as a connection problem.
			return null;
	    }

		@Override
		protected void onPostExecute(String result) {
			String[] lines;
			// The reply is split on ten '#' characters. For example "A##########B" gives
			// ["A","B"], while a reply without the separator gives one element and counts as
			// invalid.
			lines = result == null ? new String[0] : result.split("##########");
			// Both parts must be non-empty. Otherwise a null result (network failure) shows the
			// connection message and any other reply shows the invalid-code message.
			if (lines.length > 1 && lines[0].length() != 0 && lines[1].length() != 0) {
				cursor.moveToFirst();
        		// The row's current favorites are kept, and "success", the app code and the two
        		// reply parts are written to the row with this _id.
        		_db_iemesse.update(cursor.getString(cursor.getColumnIndex("favoriten_aussteller")), cursor.getString(cursor.getColumnIndex("favoriten_vortrag")), "success", str_appcode, lines[1], lines[0], cursor.getInt(cursor.getColumnIndex("_id")));
				// The old cursor no longer reflects the update, so it is closed and record 1 is
				// queried again before the PNG task reads it.
				cursor.close();
				cursor = _db_iemesse.get_one(1);
				cursor.moveToFirst();		    		
				new DownloadWebPageTaskPNG().execute("");	
				// Until the PNG is saved, the ticket is shown from the remote URL; the local copy
				// is used from the next onCreate on.
				Detail.loadDataWithBaseURL(null, "<div style='font-size:20px;text-align:center;'>Ihr Ticket zur ie 2019<br><img src='"+cursor.getString(cursor.getColumnIndex("ticketimage")) +"' width='230' height='230' /><br>"+cursor.getString(cursor.getColumnIndex("ticketcode")) +"</div>", "text/html", "utf-8", null);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(tickets.this);
				builder.setTitle(null); 
				builder.setMessage(result == null ? "Bitte \u00fcberpr\u00fcfen Sie Ihre Internet-Verbindung." : "App-Code nicht g\u00fcltig.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					} 
				}); 
		    	AlertDialog dialog = builder.show();        		
		    	TextView messageText = dialog.findViewById(android.R.id.message);
		    	messageText.setGravity(Gravity.CENTER);
			}		    		
		}
    }
	private class DownloadWebPageTaskPNG extends AsyncTask<String, Integer, String> {
		@Override
  		protected String doInBackground(String... urls) {
			File fl_png = null;
			InputStream is = null;
			OutputStream os = null;
			try {	
				// This runs on a background thread while reading the activity's shared cursor.
				String imageUrl = cursor.getString(cursor.getColumnIndex("ticketimage"));
				fl_png = ticket_png(cursor.getString(cursor.getColumnIndex("ticketcode")));
				// A rejected ticket code skips the download; the result string is ignored either
				// way.
				if (fl_png == null) {
					return "";
				}
				is = new URL(imageUrl).openStream();
				os = new FileOutputStream(fl_png);

				// The image is copied in 2048-byte chunks, writing only the bytes each read
				// returned.
				byte[] b = new byte[2048];
				int length;

				while ((length = is.read(b)) != -1) {
				    os.write(b, 0, length);
				}

				is.close();
				os.close();			   
			   
				return "";				
			} catch (IOException e) {			
				// A partly written file would be shown as the ticket, so onCreate falls back to
				// the stored URL instead.
				if (os != null) {
					fl_png.delete();
				}
			} finally {
				// Either stream may still be null or already closed; those exceptions are ignored.
				try { is.close(); } catch (Exception ex) {}
				try { os.close(); } catch (Exception ex) {}
			}
			return "";		
	    }

		/**
		 * Empty, so a finished or failed download changes nothing on screen.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
    }
		
}
