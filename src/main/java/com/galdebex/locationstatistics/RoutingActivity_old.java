package com.galdebex.locationstatistics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

/**
 * Same layout as RoutingActivity, but it sends only an origin and a destination, with no waypoints
 * and no unit preference.
 */
public class RoutingActivity_old extends AppCompatActivity {

    EditText originET, destinationET;
    TextView jasonDataTV, jStatusTV, jSummaryTV, jDistanceTV, jDurationTV;
    String originS, destinationS, strLat, strLng;
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        strLat = intent.getStringExtra("strLat");
        strLng = intent.getStringExtra("strLng");

        // The extras are read before the layout is set; the two steps do not depend on each other.
        setContentView(R.layout.activity_routing);

        originET = (EditText) findViewById(R.id.origin);
        destinationET = (EditText) findViewById(R.id.destination);
        //Getting elements in Memory space
        jStatusTV = (TextView) findViewById(R.id.jStatus);  //Set jason status value on textView
        jSummaryTV = (TextView) findViewById(R.id.jSummary);  //Set jason summary value on textView
        jDistanceTV = (TextView) findViewById(R.id.jDistance);  //Set jason distance value on textView
        jDurationTV = (TextView) findViewById(R.id.jDuration);  //Set jason duration value on textView
        jasonDataTV = (TextView) findViewById(R.id.jasonData);  //Set jason routes value on textView
        queue = Volley.newRequestQueue(this);
    }

    public void getPlaces(View view){

        originS = originET.getText().toString();
        destinationS = destinationET.getText().toString();

        // Input is not trimmed, so leading and trailing spaces are also sent as %20. Every reserved
        // character is percent-encoded.
        String originNoSpace = Uri.encode(originS);
        String destinationNoSpace = Uri.encode(destinationS);

        getNavigationData(strLat, strLng, originNoSpace, destinationNoSpace);
    }

    private String getNavigationData(String strLat, String strLng, String strOrg, String strDes){
        String url =PreferenceManager.getDefaultSharedPreferences(this).getString("directionsUrl", "https://maps.googleapis.com") + "/maps/api/directions/json?origin=" + strOrg + "&destination=" + strDes;
        Log.v("Marlo", "Url: " + url);

        // Holder array so the listener can store the reply. The method returns before the reply
        // arrives, so the result is null.
        final String[] NavigationData = {null};
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        NavigationData[0] = response;
                        ParseJson(NavigationData[0]);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                jStatusTV.setText("Error");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return NavigationData[0];
    }//End of method getNavigationData

    private String ParseJson(String jsonResponse){
        String strData = "";
        String distanceText;
        try {
            JSONObject jsonRootObject= new JSONObject(jsonResponse);
            String jStatus = jsonRootObject.optString("status");
            String jGeocodedWaypoints = jsonRootObject.optString("geocoded_waypoints");

            if (jStatus.equals("OK")){

                jStatusTV.setText("OK");
                String jRoutes = jsonRootObject.optString("routes");
                jasonDataTV.setText(jRoutes);

                //Get the instance of JSONArray that contains multiple objects
                JSONArray geocodedWaypointsArray = jsonRootObject.optJSONArray("geocoded_waypoints");
                int counter = geocodedWaypointsArray.length();
                Log.v("Marlo", "RoutingActivity: " + counter);

                //Get the instance of JSONArray that contains multiple objects
                JSONArray jsonArrayRoutes = jsonRootObject.optJSONArray("routes");

                int counterRoutes = jsonArrayRoutes.length();
                Log.v("Marlo", "RoutingActivity: " + counterRoutes);


                //Get all the routes one by one
                for (int j = 0; j < counterRoutes; j++ ){

                    JSONObject jsonOneRoute = jsonArrayRoutes.getJSONObject(j);
                    String jSummary = jsonOneRoute.optString("summary");         //jSummaryTV
                    jSummaryTV.setText(jSummary);

                    //Get array of all the legs
                    JSONArray jsonArrayLegs = jsonOneRoute.optJSONArray("legs");
                    int counterLegs = jsonArrayLegs.length();

                    //Get all the legs one by one
                    for (int k = 0; k < counterLegs; k++){

                        JSONObject jsonOneLeg = jsonArrayLegs.getJSONObject(k);
                        String jDistance = jsonOneLeg.optString("distance");
                        try {
                            JSONObject jsonDistance = new JSONObject(jDistance);
                            distanceText = jsonDistance.optString("text");
                            // Shows the service's own formatted text, so units follow the service
                            // rather than the app's preference.
                            jDistanceTV.setText(distanceText);

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //Get the distance of multiple destination (Duration)
                        String jDuration = jsonOneLeg.optString("duration");
                        try {

                            JSONObject jsonDuration = new JSONObject(jDuration);
                            String durationText = jsonDuration.optString("text");
                            jDurationTV.setText(durationText);

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }else {
                jStatusTV.setText("Error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jStatusTV.setText("Error");
        }
        return strData;
    }//End of method ParseJson

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
}
