/*
 * Fetches gas stations around a coordinate pair from the starting intent and shows them as plain
 * text in one TextView. onCreate builds the URL from the "gasUrl" preference and queues a single
 * Volley GET. On success, ParseJson turns the reply into a three-line block per station; on
 * failure, the view shows a fixed error message. onDestroy stops the queue that onCreate created.
 */
package com.galdebex.locationstatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStationsActivity extends Activity {

    final private static int HTTP_STATUS_OK = 200;
    private static byte[] buff = new byte[1024];
    private static final String logTag = "LastGASLocation";
    String url = "http://api.mygasfeed.com/stations/radius/";
    String strLat, strLng;
    RequestQueue queue;

    /**
     * Checked exception type with two constructors: one takes only a message, the other a message
     * and a cause.
     */
    public static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;

        public ApiException(String msg) {
            super(msg);
        }

        public ApiException(String msg, Throwable thr) {
            super(msg, thr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_stations);
        final TextView mTextView = (TextView) findViewById(R.id.jasonoutput);

        Intent intent = getIntent();
        strLat = intent.getStringExtra("strLat");
        strLng = intent.getStringExtra("strLng");

// Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(this);
        // This local url shadows the field of the same name and is the one sent; it places the
        // intent's latitude and longitude between the preference base and the fixed tail.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("gasUrl", "http://api.mygasfeed.com") + "/stations/radius/" + strLat + "/" + strLng + "/10/pre/distance/YOUR_API_KEY.json";

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley calls this on the main thread, so the TextView can be set
                        // directly.
                        String rettext = ParseJson(response);
                        mTextView.setText(rettext);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mTextView.setText("That didn't work!");
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    private String ParseJson(String jsonResponse) {
        // Starts empty, so a reply without a "stations" array, or one whose root is not valid
        // JSON, yields an empty string.
        String strFormatted = "";
        String address, city, reg_price, mid_price, pre_price, station, reg_date;

        try {
            JSONObject jsonRootObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonRootObject.optJSONArray("stations");

            // Each station adds three lines: number, name and update time; address with city; then
            // regular, medium and premium prices prefixed with "$". A reply without stations adds none.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Retrive  data from Json
                station = jsonObject.optString("station");
                reg_date = jsonObject.optString("reg_date");
                address = jsonObject.optString("address");
                city = jsonObject.optString("city");
                reg_price = jsonObject.optString("reg_price");
                mid_price = jsonObject.optString("mid_price");
                pre_price = jsonObject.optString("pre_price");

                // Append the formatted station entry
                strFormatted = strFormatted + "Station: " + (i + 1) + "   " + station + "   Updated: " + reg_date + "\n" +
                        "Address: " + address + ", " + city + "\n" +
                        "Regular: $" + reg_price + "  Medium: $" + mid_price + "  Premium: $" + pre_price + "\n" ;

            }
        } catch (JSONException e) {
            // On a JSONException the text built from earlier stations is still returned, e.g. two
            // full blocks if reading the third station fails.
            e.printStackTrace();
        }
        return strFormatted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

}
