/*
 * Start screen: it shows a looping loading animation while it checks the network. When offline, a
 * dialog appears whose OK ends the process. When online, it makes sure the db_iemesse table has at
 * least one row. It then downloads three texts one after another: each AsyncTask result is
 * decoded, stored in the globals singleton, and used to start the next download, and after the
 * third it opens infos and finishes. The field getWhat tells the shared callback which step has
 * completed, so the downloads must stay strictly sequential.
 */
package de.callevel.iemesse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class iemesse extends AppCompatActivity {

    AnimationDrawable animation;
    db_iemesse _db_iemesse;
    Cursor cursor;
    /**
     * Names the download in flight. Each get_ method sets it before starting its task, and
     * onPostExecute switches on it, so only one task may run at a time.
     */
    String getWhat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iemesse_activity);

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

        ImageView animation_imageView = findViewById(R.id.start_loading);
        animation_imageView.setImageDrawable(animation);
        // Deferred with post so the frames start only once the image view is attached.
        animation_imageView.post(new Starter());

        /* Internet-Verbindung prüfen */
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // fill sqlite
            _db_iemesse = new db_iemesse(this);
            // An empty table gets one row of six empty strings, so it is never empty for the
            // get_one(1) reads here and in other screens.
            if (_db_iemesse.count() == 0) {
                _db_iemesse.add("", "", "", "", "", "");
            }
            cursor = _db_iemesse.get_one(1);
            cursor.moveToFirst();
            cursor.close();
            _db_iemesse.close();

            // First of three chained downloads; the rest are started from onPostExecute.
            get_aussteller();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage("Bitte überprüfen Sie Ihre Internet-Verbindung.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Ends the whole process rather than only closing the dialog, because without
                    // a network the download chain never starts.
                    System.exit(0);
                }
            });
            AlertDialog alert = builder.show();
            TextView textmessage = alert.findViewById(android.R.id.message);
            textmessage.setGravity(Gravity.CENTER);
        }
    }

    private class Starter implements Runnable {
        public void run() {
            animation.start();
        }
    }

    private class DownloadWebPageTask extends AsyncTask<String, Integer, String> {

        /**
         * Turns the raw server text into display text. Tag removal comes first, and its order
         * matters: "##ccc##</iii>\n" can only match after closing tags have become ##ccc##. For
         * example, "<iii>\n<ccc>Name</ccc>\n" becomes "##iii##Name##ccc##", and cutting the first
         * 7 characters, the length of "##iii##", leaves "Name##ccc##". Placeholders are then
         * replaced with their characters.
         */
        private String getdata(String data) {
            data = data.replace("<ccc>", "").replace("</ccc>\n", "##ccc##").replace("##ccc##</iii>\n", "").replace("<iii>\n", "##iii##");
            // Input of 7 or fewer characters, such as the empty result of a failed download, is
            // left whole; substring(7) would throw below length 7.
            if (data.length() > 7) {
                data = data.substring(7, data.length());
            }
            data = data.replace("&amp;", "&");
            data = data.replace("#ae#", "\u00E4");
            data = data.replace("#oe#", "\u00F6");
            data = data.replace("#ue#", "\u00FC");
            data = data.replace("#Ae#", "\u00C4");
            data = data.replace("#Oe#", "\u00D6");
            data = data.replace("#Ue#", "\u00DC");
            data = data.replace("#ss#", "\u00DF");
            // Both #lt#/#gt# and #klals#/#grals# produce < and >.
            data = data.replace("#lt#", "<");
            data = data.replace("#gt#", ">");
            data = data.replace("#aacute#", "\u00E1");
            data = data.replace("#eacute#", "\u00E9");
            data = data.replace("#Aacute#", "\u00C1");
            data = data.replace("#Eacute#", "\u00C9");
            data = data.replace("#grals#", ">");
            data = data.replace("#klals#", "<");
            data = data.replace("#paragraf#", "\u00A7");
            // The euro placeholder becomes the letters EUR, not a currency sign.
            data = data.replace("#euro#", "EUR");
            data = data.replace("#reg#", "\u00AE");
            // The typographic quotes „ and “ and the U+FFFD replacement character are deleted
            // outright, not replaced.
            data = data.replace("\u201E", "");
            data = data.replace("\u201C", "");
            data = data.replace("\uFFFD", "");
            return data;
        }

        // Do the long-running work in here
        protected String doInBackground(String... urls) {
            // Stays empty if no URL succeeds. With several URLs, each success overwrites it, so
            // only the last body is kept.
            String output = "";
            for (String url : urls) {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(url).openConnection();
                    // A non-200 response leaves output unchanged and reports no error.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        Writer writer = new StringWriter();
                        char[] buffer = new char[2048];
                        // The body is decoded as UTF-8 and copied in 2048-character chunks until
                        // read returns -1.
                        Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                        output = writer.toString();
                        is.close();
                    }
                } catch (IOException e) {
                    // Failures are only logged. The empty output still reaches onPostExecute, so
                    // the chain continues and stores an empty text for this step.
                    e.printStackTrace();
                } finally {
                    // Disconnecting also releases the stream when the read fails midway.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
            return output;
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the download: it decodes the result, stores it under the
            // step named by getWhat and starts the next step. vortrag is last and opens infos; a
            // value matching no case stops the chain.
            globals get_instance = globals.getInstance();
            result = getdata(result);
            switch (getWhat) {
                case "aussteller":
                    get_instance.set_aussteller(result);
                    get_branchen();
                    break;
                case "branchen":
                    get_instance.set_branchen(result);
                    get_vortrag();
                    break;
                case "vortrag":
                    get_instance.set_vortrag(result);
                    load_infos();
                    break;
            }
        }
    }

    private void get_aussteller() {
        getWhat = "aussteller";
        new DownloadWebPageTask().execute("https://expo-guide.example/xml/a_aussteller.txt");
    }

    private void get_branchen() {
        getWhat = "branchen";
        new DownloadWebPageTask().execute("https://expo-guide.example/xml/a_branchen.txt");
    }

    private void get_vortrag() {
        getWhat = "vortrag";
        new DownloadWebPageTask().execute("https://expo-guide.example/xml/a_vortrag.txt");
    }

    private void load_infos() {
        Intent intent = new Intent(this, infos.class);
        startActivity(intent);
        // Finishing removes the start screen, so Back from infos does not return to it.
        this.finish();
    }
}
