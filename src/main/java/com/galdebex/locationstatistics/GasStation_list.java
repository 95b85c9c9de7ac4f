/*
 * Shows gas stations near a coordinate pair passed in the starting intent. onCreate sends one
 * Volley GET whose address comes from the "gasUrl" preference. On success, the callback parses the
 * JSON into GasStationDataModel rows in gsListArray and binds a GasStationCustomAdapter to the
 * list; on failure, it hides the loading layout and shows a toast. Tapping a row calls back into
 * onItemClick through the adapter, which opens a maps link for that station. The queue is kept in
 * a field so onDestroy can stop it.
 */
package com.galdebex.locationstatistics;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStation_list extends AppCompatActivity {

    /**
     * Set to this activity and handed to the adapter, which casts it back to GasStation_list to
     * call onItemClick; it is also the context for the error toast.
     */
    public GasStation_list gsList = null;
    public String gasUrlResponse;
    /**
     * Rows are only ever appended, never removed, so a position in this list matches the adapter
     * row and the index that onItemClick receives.
     */
    public ArrayList<GasStationDataModel> gsListArray = new ArrayList<>();
    ListView list;
    GasStationCustomAdapter adapter;
    String strLat, strLng;
    LinearLayout loadinglayout;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasstation_list);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_gas);
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);

        Intent intent = getIntent();
        strLat = intent.getStringExtra("strLat");
        strLng = intent.getStringExtra("strLng");
        // The request runs asynchronously, and Volley delivers its callbacks on the main thread
        // only after onCreate returns, so gsList and loadinglayout, assigned below, are already
        // set when the callbacks use them.
        getGasstationData(strLat, strLng);

        gsList = this;

        loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
    }

    /*************  STATIC Data to Listview *****************/
    public void setListData() {
        for (int i = 0; i < 5; i++) {
            final GasStationDataModel gsdm = new GasStationDataModel();

            /******* Firstly take data in model object ******/
            gsdm.setStation_id("Station ID: " + i);
            gsdm.setStation("Station: " + i);
            gsdm.setLat("Latitude: " + i);

            /******** Take Model Object in ArrayList **********/
            gsListArray.add(gsdm);
        }
    }

    /*****************  This function used by adapter ****************/
    public void onItemClick(int mPosition) {
        GasStationDataModel tempValues = gsListArray.get(mPosition);
        // Builds a maps query of the form q=<lat>+<lng> from the stored strings, e.g.
        // q=40.1+-75.2, and lets whichever app handles the link open it.
        Uri uri = Uri.parse("https://maps.google.com/maps?q=" + tempValues.getLat() + "+" + tempValues.getLng());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void getGasstationData(String strLat, String strLng) {
        queue = Volley.newRequestQueue(this);
        // The base address is the "gasUrl" preference, falling back to the default shown; the
        // caller's latitude and longitude are inserted as path segments after "/stations/radius/".
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("gasUrl", "http://api.mygasfeed.com") + "/stations/radius/" + strLat + "/" + strLng + "/5/pre/distance/YOUR_API_KEY.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        gasUrlResponse = response;
                        ParseJson(gasUrlResponse);
                        Resources res = getResources();
                        list = (ListView) findViewById(R.id.listView1);
                        // Built only after parsing, so the adapter sees every parsed row; if the
                        // list is empty, the adapter shows a single "No Data" row with no click
                        // listener.
                        adapter = new GasStationCustomAdapter(gsList, gsListArray, res);
                        list.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {
            // No adapter is set; the loading layout gives way to a message.
            public void onErrorResponse(VolleyError error) {
                loadinglayout.setVisibility(View.GONE);
                Toast.makeText(gsList, "Unable to get gas stations.", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(stringRequest);

    }

    /***** Method for Parsing  JSON data ****/
    private void ParseJson(String jsonResponse) {

        try {
            JSONObject jsonRootObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonRootObject.optJSONArray("stations");

            // optString turns absent fields into empty strings. A reply without stations lists none.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String station = jsonObject.optString("station");
                String lat = jsonObject.optString("lat");
                String lng = jsonObject.optString("lng");
                String address = jsonObject.optString("address");
                String city = jsonObject.optString("city");
                String country = jsonObject.optString("country");
                String reg_price = jsonObject.optString("reg_price");
                String mid_price = jsonObject.optString("mid_price");
                String pre_price = jsonObject.optString("pre_price");
                String diesel_price = jsonObject.optString("diesel_price");
                String reg_date = jsonObject.optString("reg_date");
                String distance = jsonObject.optString("distance");


                final GasStationDataModel gsdm = new GasStationDataModel();
                /******* Firstly take data in model object ********/
                gsdm.setStation_id(Integer.toString(i + 1));
                gsdm.setStation(station);
                gsdm.setLat(lat);
                gsdm.setLng(lng);
                // The displayed address joins street and city, e.g. "12 Elm St, Springfield"; city
                // is also stored on its own.
                gsdm.setAddress(address + ", " + city);
                gsdm.setCity(city);
                gsdm.setCountry(country);
                gsdm.setReg_price(reg_price);
                gsdm.setMid_price(mid_price);
                gsdm.setPre_price(pre_price);
                gsdm.setDiesel_price(diesel_price);
                gsdm.setReg_date(reg_date);
                gsdm.setDistance(distance);
                gsListArray.add(gsdm);


            }
            // Hidden after a full parse, and on a JSONException with the rows read so far.
            loadinglayout.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            loadinglayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue was created in onCreate through getGasstationData, so it is set here; stopping it
        // halts the queue's dispatch threads.
        queue.stop();
    }
}
