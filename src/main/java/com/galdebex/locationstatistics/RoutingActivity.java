/*
 * Plans a route with several stops. getPlaces reads the origin, the destination and up to six stop
 * fields, percent-encodes them and builds a query string. getNavigationData sends that query
 * through one Volley queue. ParseJson runs from the response listener and writes each leg's
 * distance, time and start address back into the form, while storing each leg's end coordinates.
 * navigate opens a map at the coordinates stored for the pressed button, so it only has real data
 * after a search has succeeded. The distance unit comes from the "units" preference and the
 * service host from "directionsUrl".
 */
package com.galdebex.locationstatistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form has six stop rows and one destination row, and the arrays and view fields below follow
 * that fixed size.
 */
public class RoutingActivity extends AppCompatActivity {

    EditText originET, destinationET;
    EditText wayET0, wayET1, wayET2, wayET3, wayET4, wayET5, wayET6, wayET7;
    /**
     * Percent-encoded text of the stop fields, filled by getPlaces in slots 0 to 5; an empty
     * string marks a blank field.
     */
    String[] wayET = {"","","","","","","",""};
    String[] waypointsOrder = {"","","","","","","",""};

    /**
     * Row k shows the leg that ends at stop k, in the order the service returned the legs.
     */
    TextView wayDistanceTV0, wayDistanceTV1, wayDistanceTV2, wayDistanceTV3, wayDistanceTV4, wayDistanceTV5;
    TextView wayDurationTV0, wayDurationTV1, wayDurationTV2, wayDurationTV3, wayDurationTV4, wayDurationTV5;
    TextView destinationDistanceTV, destinationDurationTV;

    /**
     * Count of non-blank stop fields from the latest getPlaces call, recounted on every call.
     */
    int noOfWaypoints = 0;
    TextView jStatusTV, jSummaryTV, jDistanceTV, jDurationTV;
    String originS, destinationS, strLat, strLng;
    GoogleMap googleMap;
    Marker marker;
    int markerNumber = 0;
    String coordinates[] = new String[2];
    LatLng gLatLng;

    ImageButton navigateBtn0, navigateBtn1, navigateBtn2, navigateBtn3, navigateBtn4, navigateBtn5, navigateDestinationBtn;
    /**
     * Per-leg data from the last parsed route: slot k holds leg k, and slot 6 repeats the final
     * leg so that the destination button can use a fixed index.
     */
    String[] endLocLat = {"", "","","","","","",""};
    String[] endLocLng = {"", "","","","","","",""};
    String[] startAddress = {"", "","","","","","",""};
    String[] endAddress = {"", "","","","","","",""};
    RequestQueue queue;

    //=======================================================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing);

        //Adding the "Custom" toolbar to the routing page
        Toolbar myToolbar =  (Toolbar) findViewById(R.id.toolbar_routing);
        myToolbar.setTitleTextColor(Color.WHITE); //Set Title color of toolbar
        setSupportActionBar(myToolbar);

        //Receive the Intent that started this activity
        Intent intent = getIntent();
        //Get the latitude and longitude passed in with the Intent
        strLat = intent.getStringExtra("strLat");
        // These extras are read as strings under these keys; getStringExtra yields null for a
        // missing key.
        strLng = intent.getStringExtra("strLng");

        //Getting XML elements in Memory space
        originET = (EditText) findViewById(R.id.origin);
        destinationET = (EditText) findViewById(R.id.destination);
        // Six stop inputs are bound here, matching the slots 0 to 5 that getPlaces reads.
        wayET0 = (EditText) findViewById(R.id.way0);
        wayET1 = (EditText) findViewById(R.id.way1);
        wayET2 = (EditText) findViewById(R.id.way2);
        wayET3 = (EditText) findViewById(R.id.way3);
        wayET4 = (EditText) findViewById(R.id.way4);
        wayET5 = (EditText) findViewById(R.id.way5);

        jStatusTV = (TextView) findViewById(R.id.jStatus);  //Set jason status value on textView
        jSummaryTV = (TextView) findViewById(R.id.jSummary);  //Set jason summary value on textView
        jDistanceTV = (TextView) findViewById(R.id.jDistance);  //Set jason distance value on textView
        jDurationTV = (TextView) findViewById(R.id.jDuration);  //Set jason duration value on textView

        // Distance and time views for rows 0 to 5, which ParseJson fills one leg at a time.
        wayDistanceTV0 = (TextView) findViewById(R.id.wayDistanceTV0);
        wayDistanceTV1 = (TextView) findViewById(R.id.wayDistanceTV1);
        wayDistanceTV2 = (TextView) findViewById(R.id.wayDistanceTV2);
        wayDistanceTV3 = (TextView) findViewById(R.id.wayDistanceTV3);
        wayDistanceTV4 = (TextView) findViewById(R.id.wayDistanceTV4);
        wayDistanceTV5 = (TextView) findViewById(R.id.wayDistanceTV5);

        wayDurationTV0 = (TextView) findViewById(R.id.wayDurationTV0);
        wayDurationTV1 = (TextView) findViewById(R.id.wayDurationTV1);
        wayDurationTV2 = (TextView) findViewById(R.id.wayDurationTV2);
        wayDurationTV3 = (TextView) findViewById(R.id.wayDurationTV3);
        wayDurationTV4 = (TextView) findViewById(R.id.wayDurationTV4);
        wayDurationTV5 = (TextView) findViewById(R.id.wayDurationTV5);

        // Destination row, filled from the final leg of the route.
        destinationDistanceTV = (TextView) findViewById(R.id.destinationDistance);
        destinationDurationTV = (TextView) findViewById(R.id.destinationDuration);

        // One queue serves every search and is stopped when the screen is destroyed.
        queue = Volley.newRequestQueue(this);
    }//End of method onCreate

    //=======================================================================================================================================
    //Get user selected origin and final destination along with way points
    public void getPlaces(View view){

        // Built as stop|stop|...; it stays empty when no stop field has text.
        String wayPoints = "";

        originS = originET.getText().toString().trim();
        destinationS = destinationET.getText().toString().trim();

        // The text is trimmed first, so a field holding only spaces counts as empty and no query
        // is sent.
        if (originS.isEmpty() || destinationS.isEmpty()) {
            Toast.makeText(this, "You must enter origin and final destination", Toast.LENGTH_SHORT).show();
        } else {
            // Each place is percent-encoded, so characters such as '&', '#' and '+' reach the service.
            originS= Uri.encode(originS);
            destinationS= Uri.encode(destinationS);

            // Uri.encode also escapes '|', so a stop name cannot break the separator added below.
            wayET[0] = Uri.encode(wayET0.getText().toString().trim());
            wayET[1] = Uri.encode(wayET1.getText().toString().trim());
            wayET[2] = Uri.encode(wayET2.getText().toString().trim());
            wayET[3] = Uri.encode(wayET3.getText().toString().trim());
            wayET[4] = Uri.encode(wayET4.getText().toString().trim());
            wayET[5] = Uri.encode(wayET5.getText().toString().trim());

            noOfWaypoints = 0; //Reset value to zero

            // Blank fields encode to the empty string and are skipped, so the stops keep their
            // field order with no gaps; for example, filled fields 0 and 3 give "a|d|".
            for (int i=0; i<6; i++){
                if (!wayET[i].equals("")){
                    wayPoints = wayPoints + wayET[i] + "|";
                    noOfWaypoints ++;
                }
            }

            // Drops the trailing separator, so "a|d|" becomes "a|d"; the guard avoids calling
            // substring(0, -1) on an empty string, which would throw.
            if(noOfWaypoints != 0) {
                int length = wayPoints.length();
                wayPoints = wayPoints.substring(0, length - 1);
            }

            // Only the query part is built here; getNavigationData adds the host and path in front
            // of it.
            String partialUrl = "origin=" + originS + "&destination=" + destinationS;
            if (!wayPoints.equals("")) {
                // optimize:true lets the directions service reorder the stops, which is why
                // ParseJson rewrites the stop fields from the returned legs instead of keeping the
                // order the user typed.
                partialUrl += "&waypoints=optimize:true|" + wayPoints;
            }

            Log.v("Marlo", "waypoints: " + wayPoints);

            // Returns at once; the results arrive later through ParseJson.
            getNavigationData(partialUrl);

        }//End of if contingency
    }//End of method getPlaces

    //=======================================================================================================================================
    //Get JSON string
    private String getNavigationData(String partialUrl){
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("directionsUrl", "https://maps.googleapis.com") + "/maps/api/directions/json?" + partialUrl;

        // A one-element array lets the anonymous listener write into a captured final variable.
        final String[] NavigationData = {null};
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        NavigationData[0] = response;
                        // Volley delivers responses on the main thread, so ParseJson can update
                        // the views directly.
                        ParseJson(NavigationData[0]);
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures leave the rest of the screen as it was.
            public void onErrorResponse(VolleyError error) {
                jStatusTV.setText("Unable to get route.");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        // This runs straight after queuing, before any response, so it returns the array's initial
        // null; getPlaces ignores the returned value.
        return NavigationData[0];
    }//End of method getNavigationData

    //=======================================================================================================================================
    private String ParseJson(String jsonResponse){
        // Returned unchanged; the work of this method is the view updates.
        String strData = "";

        String distanceText;
        String durationText;
        String start_address;
        String end_address = "";

        int distanceValue;
        // In meters, summed over all legs of every route in the array and converted once after the
        // loop.
        int totalDistanceMeters = 0;

        int durationValue;
        int totalDurationSeconds = 0;

        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        //get value for unit as true or false (km/h = true   miles/h = false)
        boolean unit = getPrefs.getBoolean("units", false);

        try {
            JSONObject jsonRootObject= new JSONObject(jsonResponse);

            String jStatus = jsonRootObject.optString("status");
            String jGeocodedWaypoints = jsonRootObject.optString("geocoded_waypoints");

            // Any status other than OK, such as no result for a misspelt place, goes to the else
            // branch, which leaves the other views from the previous search as they were.
            if (jStatus.equals("OK")){
                jStatusTV.setText("Found best route.");

                String jRoutes = jsonRootObject.optString("routes");

                //Get the instance of JSONArray that contains multiple objects
                JSONArray geocodedWaypointsArray = jsonRootObject.optJSONArray("geocoded_waypoints");
                int counter = geocodedWaypointsArray.length();
                // The count is only logged.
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

                    // Position of the final leg, which fills the destination row instead of a stop
                    // row; with n stops there are n+1 legs, so index equals n.
                    int index = counterLegs - 1;

                    // The stop fields are cleared and refilled from the returned legs, since the
                    // service may have reordered the stops.
                    wayET0.setText("");
                    wayET1.setText("");
                    wayET2.setText("");
                    wayET3.setText("");
                    wayET4.setText("");
                    wayET5.setText("");

                    // Legs and times of an earlier, longer route are cleared too.
                    wayDistanceTV0.setText("");
                    wayDistanceTV1.setText("");
                    wayDistanceTV2.setText("");
                    wayDistanceTV3.setText("");
                    wayDistanceTV4.setText("");
                    wayDistanceTV5.setText("");
                    wayDurationTV0.setText("");
                    wayDurationTV1.setText("");
                    wayDurationTV2.setText("");
                    wayDurationTV3.setText("");
                    wayDurationTV4.setText("");
                    wayDurationTV5.setText("");

                    // The buttons are hidden here and shown again only for rows that get a leg
                    // below.
                    navigateBtn0 = (ImageButton) findViewById(R.id.navigate0);
                    navigateBtn1 = (ImageButton) findViewById(R.id.navigate1);
                    navigateBtn2 = (ImageButton) findViewById(R.id.navigate2);
                    navigateBtn3 = (ImageButton) findViewById(R.id.navigate3);
                    navigateBtn4 = (ImageButton) findViewById(R.id.navigate4);
                    navigateBtn5 = (ImageButton) findViewById(R.id.navigate5);
                    navigateDestinationBtn = (ImageButton) findViewById(R.id.navigateDestination);
                    navigateBtn0.setVisibility(View.INVISIBLE);
                    navigateBtn1.setVisibility(View.INVISIBLE);
                    navigateBtn2.setVisibility(View.INVISIBLE);
                    navigateBtn3.setVisibility(View.INVISIBLE);
                    navigateBtn4.setVisibility(View.INVISIBLE);
                    navigateBtn5.setVisibility(View.INVISIBLE);

                    // Clearing these stops navigate from using coordinates or addresses left over
                    // from a longer earlier route.
                    endLocLat[0] = "";
                    endLocLat[1] = "";
                    endLocLat[2] = "";
                    endLocLat[3] = "";
                    endLocLat[4] = "";
                    endLocLat[5] = "";
                    endLocLat[6] = "";

                    endLocLng[0] = "";
                    endLocLng[1] = "";
                    endLocLng[2] = "";
                    endLocLng[3] = "";
                    endLocLng[4] = "";
                    endLocLng[5] = "";
                    endLocLng[6] = "";

                    startAddress[0] = "";
                    startAddress[1] = "";
                    startAddress[2] = "";
                    startAddress[3] = "";
                    startAddress[4] = "";
                    startAddress[5] = "";
                    startAddress[6] = "";

                    endAddress[0] = "";
                    endAddress[1] = "";
                    endAddress[2] = "";
                    endAddress[3] = "";
                    endAddress[4] = "";
                    endAddress[5] = "";
                    endAddress[6] = "";

                    //Get all the legs one by one
                    for (int k = 0; k < counterLegs; k++){

                        JSONObject jsonOneLeg = jsonArrayLegs.getJSONObject(k);
                        start_address = jsonOneLeg.optString("start_address");
                        // Slot k stays in range because six stop fields give at most seven legs,
                        // so k runs from 0 to 6.
                        startAddress[k] = start_address;

                        endAddress[k] = jsonOneLeg.optString("end_address");

                        //Get the distance of multiple destination
                        String jDistance = jsonOneLeg.optString("distance");
                        try {

                            JSONObject jsonDistance = new JSONObject(jDistance);
                            distanceText = jsonDistance.optString("text");
                            // The value field holds meters; parseInt turns the text from optString
                            // into the integer that the totals add up.
                            distanceValue = Integer.parseInt(jsonDistance.optString("value"));
                            totalDistanceMeters = totalDistanceMeters + distanceValue;

                        }catch (JSONException e) {
                            distanceText = "";
                            distanceValue = 0;
                            e.printStackTrace();
                        }


                        //Get the distance of multiple destination (Duration)
                        String jDuration = jsonOneLeg.optString("duration");
                        try {

                            JSONObject jsonDuration = new JSONObject(jDuration);
                            durationText = jsonDuration.optString("text");
                            // Seconds, the same way as the distance; a bad duration object gives 0
                            // s below.
                            durationValue = Integer.parseInt(jsonDuration.optString("value"));
                            totalDurationSeconds = totalDurationSeconds + durationValue;

                        }catch (JSONException e) {
                            durationText = "";
                            durationValue = 0;
                            e.printStackTrace();
                        }

                        //get the lat and Lng of the end address
                        String endLoc = jsonOneLeg.optString("end_location");
                        try{
                            // The coordinates are kept as strings and later pasted into the map
                            // query by navigate.
                            JSONObject jsonEndLocation = new JSONObject(endLoc);
                            endLocLat[k] = jsonEndLocation.optString("lat");
                            endLocLng[k] = jsonEndLocation.optString("lng");

                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                        if (k == 0){
                            // The first leg's start is the origin address as the service resolved
                            // it, and it replaces what the user typed.
                            originET.setText(startAddress[k]);
                        }

                        //Determine conversion meters VAR  = km or miles
                        int distanceKm = (int) Math.ceil(distanceValue / 1000.0);
                        String distanceVAR = "";
                        if (unit) {
                            distanceVAR = String.valueOf(distanceKm) + "km";
                        } else {
                            int distanceMiles = (int) Math.ceil(distanceValue * 0.000621371);
                            distanceVAR = String.valueOf(distanceMiles + " miles");
                        }

                        //determine duration hours and minutes

                        float duration = (float) durationValue % 3600;
                        // Seconds past the last full hour, turned into minutes; for example, 5,000
                        // s gives 5,000 % 3600 = 1,400, and 1,400 / 60 = 23.33.
                        float temp1 = duration / 60;
                        float temp2 = temp1 % 60;

                        // Minutes are rounded up first, so 3,590 s gives 1h 0m rather than 0h 60m.
                        int durationHours = (int) Math.ceil(durationValue / 60.0) / 60;
                        // For 5,000 s, ceil(83.3) = 84 and 84 / 60 = 1 hour, and ceil(23.3) = 24
                        // minutes; the % 60 turns a minute count rounded up to 60 into 0, which
                        // fits the hour being rounded up.
                        int durationMinutes = (int) Math.ceil(temp2) % 60;

                        // The last leg fills the destination row and copies its address and
                        // coordinates into slot 6, the slot that navigate uses for the destination
                        // button.
                        if(k == index){

                            destinationET.setText(endAddress[k]);
                            endAddress[6] = endAddress[k];
                            endLocLat[6] = endLocLat[k];
                            endLocLng[6] = endLocLng[k];
                            waypointsOrder[k+1] = end_address;

                            destinationDistanceTV.setText(distanceVAR);
                            destinationDurationTV.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                        }

                        // Counting stops from 0, leg k ends at stop k, so its distance and time go
                        // in row k; its start is stop k-1, so its start address goes into stop
                        // field k-1. For example, with two stops leg 1 writes its start into
                        // wayET0 and fills row 1, and leg 2 fills the destination row.
                        switch (k) {
                            case 0:
                                // The k != index guard keeps the final leg out of the stop rows;
                                // with no stops, leg 0 is the only leg and only the destination
                                // row is filled.
                                if(k != index) {
                                    wayDistanceTV0.setText(distanceVAR);
                                    wayDurationTV0.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn0.setVisibility(View.VISIBLE);
                                }
                                break;

                            case 1:
                                wayET0.setText(startAddress[k]);

                                if(k != index) {
                                    wayDistanceTV1.setText(distanceVAR);
                                    wayDurationTV1.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn1.setVisibility(View.VISIBLE);
                                }
                                break;

                            case 2:
                                wayET1.setText(startAddress[k]);

                                if(k != index) {
                                    wayDistanceTV2.setText(distanceVAR);
                                    wayDurationTV2.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn2.setVisibility(View.VISIBLE);
                                }
                                break;

                            case 3:
                                wayET2.setText(startAddress[k]);

                                if(k != index) {
                                    wayDistanceTV3.setText(distanceVAR);
                                    wayDurationTV3.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn3.setVisibility(View.VISIBLE);
                                }

                                break;

                            case 4:
                                wayET3.setText(startAddress[k]);

                                if(k != index) {
                                    wayDistanceTV4.setText(distanceVAR);
                                    wayDurationTV4.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn4.setVisibility(View.VISIBLE);
                                }

                                break;

                            case 5:
                                wayET4.setText(startAddress[k]);

                                if(k != index) {
                                    wayDistanceTV5.setText(distanceVAR);
                                    wayDurationTV5.setText(String.valueOf(durationHours) + "h " + String.valueOf(durationMinutes) + "m");
                                    navigateBtn5.setVisibility(View.VISIBLE);
                                }

                                break;

                            case 6:
                                // Reached only with six stops, where leg 6 is the final leg, so
                                // only its start address is written here.
                                wayET5.setText(startAddress[k]);
                                break;
                            default:
                                break;
                        }

                        // Set again on each leg, so any route with at least one leg shows the
                        // destination button.
                        navigateDestinationBtn.setVisibility(View.VISIBLE);

                        Log.v("Marlo", "Start Address: " + k + " " + startAddress[k] + "   " + counterLegs);
                        Log.v("Marlo", "End Address: " + k + " " + endAddress[k]);

                    }
                }

                // The per-leg rounding is applied to the sums; for example, 7,230 s gives
                // ceil(120.5) = 121 and 121 / 60 = 2 hours, and 30 s left over gives ceil(0.5) = 1
                // minute.
                int totalDurationHours = (int) Math.ceil(totalDurationSeconds / 60.0) / 60;
                float temp1 = totalDurationSeconds % 3600;
                float temp2 = temp1 / 60;
                temp2 = temp2 % 60;
                int totalDurationMinutes = (int) Math.ceil(temp2) % 60;

                if (unit) {
                    // The total is converted from the summed meters, not from the rounded legs, so
                    // it can be smaller than the sum of the row values.
                    int totalDistanceKm = (int) Math.ceil(totalDistanceMeters / 1000.0);
                    jDistanceTV.setText(totalDistanceKm + " km");
                } else {
                    int totalDistanceMiles = (int) Math.ceil(totalDistanceMeters * 0.000621371);
                    jDistanceTV.setText(totalDistanceMiles + " miles");
                }


                // Under an hour only minutes are shown; for example, 1,400 s gives 0 hours and "24
                // minutes".
                if (totalDurationHours == 0){
                    jDurationTV.setText(totalDurationMinutes + " minutes");
                } else {
                    jDurationTV.setText(totalDurationHours + " hour(s) & " + totalDurationMinutes + " minute(s)");
                }

            } else {
                jStatusTV.setText("Unable to get route. Please check spelling.");
            }


        } catch (JSONException e) {
            // A body that is not JSON, or an entry that is not an object, ends up here; views
            // already filled before the failure keep their new values.
            e.printStackTrace();
            jStatusTV.setText("Unable to get route.");
        }

        return strData;
    }//End of method ParseJson

    //=======================================================================================================================================
    public void navigate(View view){

        // A view with no matching id falls back to slot 0.
        int waypoint = 0;
        switch (view.getId()){
            case R.id.navigate0:
                waypoint = 0;
                break;
            case R.id.navigate1:
                waypoint = 1;
                break;

            case R.id.navigate2:
                waypoint = 2;
                break;

            case R.id.navigate3:
                waypoint = 3;
                break;

            case R.id.navigate4:
                waypoint = 4;
                break;

            case R.id.navigate5:
                waypoint = 5;
                break;

            case R.id.navigateDestination:
                // Slot 6 holds the copy of the final leg made in ParseJson.
                waypoint = 6;
                break;

            default:
                break;
        }


        // based on Lat & Lng
        Toast.makeText(getApplicationContext(), "Navigate to " + endAddress[waypoint], Toast.LENGTH_LONG).show();
        if (endLocLat != null) {
            // A '+' in a query reads as a space, so q carries the latitude and longitude separated
            // by a space.
            Uri uri = Uri.parse("https://maps.google.com/maps?q=" + endLocLat[waypoint] + "+" + endLocLng[waypoint]);
            // ACTION_VIEW on an https link lets the system choose a maps app or a browser to open
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Unable to determine where to navigate !!!", Toast.LENGTH_LONG).show();
        }
    }
    //=======================================================================================================================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting are not processed after the
        // screen is gone.
        queue.stop();
    }

}//End of class RoutingActivity
