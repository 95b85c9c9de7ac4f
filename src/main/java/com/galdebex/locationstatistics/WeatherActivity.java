/*
 * Fetches and shows the weather for a latitude and longitude passed in the launching Intent:
 * current conditions, nine short-range forecast slots, and a list of daily rows. onCreate queues
 * three GET requests on one Volley queue, each URL built from the "weatherUrl" preference plus an
 * endpoint path. Each success listener hands the raw body to its own parser, which reads the JSON,
 * converts Kelvin to the unit chosen by the shared celsius flag, and writes straight into views
 * bound in onCreate. Only the daily parser and the daily request's error listener hide the loading
 * layout, and onDestroy stops the queue.
 */
package com.galdebex.locationstatistics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends Activity
{
    /**
     * Each array has nine slots, and index j matches the j-th entry of the forecast list read in
     * ParseJson5. The time, temperature and icon views for one slot share that index, and onCreate
     * fills them from the ids a–i, at–it and pica–pici.
     */
    TextView hTime5[] = new TextView[9];
    TextView hTemp5[] = new TextView[9];
    ImageView hImage5[] = new ImageView[9];
    TextView CityName;
    TextView currentTemp;
    TextView minTemp;
    TextView maxTemp;
    TextView sunrise;
    TextView sunset;
    TextView wind;
    TextView windDir;
    TextView Humid;
    ListView WeatherdataTV;
    SharedPreferences getPrefs;
    /**
     * When true, temperatures are shown as Kelvin minus 273; when false they are shown in
     * Fahrenheit. It is read once in onCreate, so a change to the setting takes effect only the
     * next time the activity is created.
     */
    boolean celsius;
    /**
     * Each holds the last converted temperature in whichever unit celsius selects. tempF is set by
     * ParseJsonC and tempH is overwritten on each ParseJson5 iteration.
     */
    int tempF,tempH;
    /**
     * minF and maxF come from the current-weather response. minFD and maxFD are overwritten for
     * every daily entry, so after the loop they hold the last entry read.
     */
    int minF,maxF;
    int minFD, maxFD;
    /**
     * dailylist receives the rows built in ParseJson, and loadinglayout is hidden once daily
     * loading ends or fails.
     */
    LinearLayout dailylist, loadinglayout;
    /**
     * These are put into the request URLs unchanged and not encoded; a missing extra becomes the
     * text "null" in the query.
     */
    String strLat, strLng;
    /**
     * One queue per activity instance, created in onCreate and stopped in onDestroy.
     */
    RequestQueue queue;

    /**
     * Binds every view field, reads the unit preference and starts the three downloads; it must
     * finish before any parser touches the fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        Intent intent = getIntent();
        // The caller must put both coordinates in as String extras under these exact keys.
        strLat = intent.getStringExtra("strLat");
        strLng = intent.getStringExtra("strLng");
        // Requests are only queued here. Volley delivers responses on the main thread, so the
        // listeners cannot run before onCreate returns, and the views and the celsius flag
        // assigned below are set by the time any parser runs. The three requests share one queue.
        queue = Volley.newRequestQueue(this);
        // The three calls return null, so nothing is kept. The order they are queued in does not
        // fix the order in which responses arrive or parsers run.
        getWeatherData(strLat, strLng);
        getWeatherData5(strLat, strLng);
        getWeatherData16(strLat, strLng);
        CityName = (TextView) findViewById(R.id.city);
        currentTemp = (TextView) findViewById(R.id.currentTemp);
        minTemp = (TextView) findViewById(R.id.minTemp);
        maxTemp = (TextView) findViewById(R.id.maxTemp);
        sunrise = (TextView) findViewById(R.id.sunrise);
        sunset = (TextView) findViewById(R.id.sunset);
        wind = (TextView) findViewById(R.id.wind);
        windDir = (TextView) findViewById(R.id.windDir);
        Humid = (TextView) findViewById(R.id.humidity);
        hTemp5[0] = (TextView) findViewById(R.id.a);
        hTemp5[1] = (TextView) findViewById(R.id.b);
        hTemp5[2] = (TextView) findViewById(R.id.c);
        hTemp5[3] = (TextView) findViewById(R.id.d);
        hTemp5[4] = (TextView) findViewById(R.id.e);
        hTemp5[5] = (TextView) findViewById(R.id.f);
        hTemp5[6] = (TextView) findViewById(R.id.g);
        hTemp5[7] = (TextView) findViewById(R.id.h);
        hTemp5[8] = (TextView) findViewById(R.id.i);

        hTime5[0] = (TextView) findViewById(R.id.at);
        hTime5[1] = (TextView) findViewById(R.id.bt);
        hTime5[2] = (TextView) findViewById(R.id.ct);
        hTime5[3] = (TextView) findViewById(R.id.dt);
        hTime5[4] = (TextView) findViewById(R.id.et);
        hTime5[5] = (TextView) findViewById(R.id.ft);
        hTime5[6] = (TextView) findViewById(R.id.gt);
        hTime5[7] = (TextView) findViewById(R.id.ht);
        hTime5[8] = (TextView) findViewById(R.id.it);

        hImage5[0] = (ImageView) findViewById(R.id.pica);
        hImage5[1] = (ImageView) findViewById(R.id.picb);
        hImage5[2] = (ImageView) findViewById(R.id.picc);
        hImage5[3] = (ImageView) findViewById(R.id.picd);
        hImage5[4] = (ImageView) findViewById(R.id.pice);
        hImage5[5] = (ImageView) findViewById(R.id.picf);
        hImage5[6] = (ImageView) findViewById(R.id.picg);
        hImage5[7] = (ImageView) findViewById(R.id.pich);
        hImage5[8] = (ImageView) findViewById(R.id.pici);

        // This is the same default preference store the URL builders read "weatherUrl" from.
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // With no saved "temp" value the default false applies, so Fahrenheit is shown.
        celsius = getPrefs.getBoolean("temp", false);

        loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
        dailylist = (LinearLayout) findViewById(R.id.dailylist);
    }

    /**
     * Builds the current-weather URL and queues the request; the result reaches ParseJsonC later.
     * For lat "48.85" and lng "2.35" the query is "weather?lat=48.85&lon=2.35&APPID=…" after the
     * base URL. The returned jsonData is never assigned, so it is always null.
     */
    private String getWeatherData(String strLat, String strLng) {
        String jsonData = null;
        // The base URL falls back to the fixed host only when the preference is unset; a saved
        // value replaces it, and the path is appended to that value.
        String urlC = PreferenceManager.getDefaultSharedPreferences(this).getString("weatherUrl", "http://api.openweathermap.org") + "/data/2.5/weather?"+"lat="+strLat+"&lon="+strLng+"&APPID=YOUR_OPENWEATHERMAP_APPID";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlC,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseJsonC(response);
                    }
                }, new Response.ErrorListener() {
            // This listener does nothing, so a failed request leaves the current-weather views as
            // laid out and does not touch the loading layout.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return jsonData;
    }

    /**
     * Reads "name", then the nested "sys", "main" and "wind" objects, converts units, and sets the
     * current-weather views. Nested objects are taken with optString, which yields their JSON
     * text, and reparsed with new JSONObject; a missing key yields "", which makes that
     * constructor throw the JSONException caught below.
     */
    private String ParseJsonC(String jsonResponse) {
        String strFormatted = "";
        try {
            String strCity ="";
            String strTemp = "";
            JSONObject jsonRootObject = new JSONObject(jsonResponse);
            String city = jsonRootObject.optString("name");
            String sys = jsonRootObject.optString("sys");
            JSONObject jsonObjectNameSYS = new JSONObject(sys);
            String country = jsonObjectNameSYS.optString("country");
            String sunRunix = jsonObjectNameSYS.optString("sunrise");
            String sunSunix = jsonObjectNameSYS.optString("sunset");
            String main = jsonRootObject.optString("main");
            JSONObject jsonObjectName = new JSONObject(main);
            String temp = jsonObjectName.optString("temp");
            String tempMax = jsonObjectName.optString("temp_max");
            String tempMin = jsonObjectName.optString("temp_min");
            String humidity = jsonObjectName.optString("humidity");
            String windO = jsonRootObject.optString("wind");
            JSONObject jsonObjectNameWIND = new JSONObject(windO);
            String strWindSpeed = jsonObjectNameWIND.optString("speed");
            String degree = jsonObjectNameWIND.optString("deg");
            String strDir;
            // Maps the wind bearing to one of eight 45° sectors centred on the compass points.
            if (degree != "")
            {
                // The cast truncates toward zero, so 22.9 becomes 22 and falls in N, and 200.7
                // becomes 200 and falls in S (157.5 < 200 ≤ 202.5). Any bearing above 337.5 or at
                // most 22.5, including negatives, maps to N.
                int degreeInt=(int)Double.parseDouble(degree);
                if ((degreeInt > 337.5) || (degreeInt <= 22.5))
                    strDir = "N";
                else if (degreeInt > 22.5 && degreeInt <= 67.5)
                    strDir = "NE";
                else if (degreeInt > 67.5 && degreeInt <= 112.5)
                    strDir = "E";
                else if (degreeInt > 112.5 && degreeInt <= 157.5)
                    strDir = "SE";
                else if (degreeInt > 157.5 && degreeInt <= 202.5)
                    strDir = "S";
                else if (degreeInt > 202.5 && degreeInt <= 247.5)
                    strDir = "SW";
                else if (degreeInt > 247.5 && degreeInt <= 292.5)
                    strDir = "W";
                else if (degreeInt > 292.5 && degreeInt <= 337.5)
                    strDir = "NW";
                else
                    strDir = "-";
            }
            else strDir = "-";
            // The factor 2.24 turns metres per second into miles per hour; a speed of 5.0 gives
            // 11.2, which is truncated to 11.
            int windSpeed = (int)(Double.parseDouble(strWindSpeed)*2.24);
            // The response is in Kelvin and 273 is subtracted. For example, 293.6 gives 20.6,
            // which is truncated to 20 °C.
            if (celsius) {
                tempF = (int) (Double.parseDouble(temp) - 273);
                minF = (int) (Double.parseDouble(tempMin) - 273);
                maxF = (int) (Double.parseDouble(tempMax) - 273);
            }
            else {
                // The cast truncates before 32 is added. For 293.6 K: 20.6 × 1.8 = 37.08, then 37,
                // then 69 °F. For 270 K: −3 × 1.8 = −5.4, which truncates toward zero to −5,
                // giving 27.
                tempF = (int) ((Double.parseDouble(temp) - 273) * 1.8) + 32;
                minF = (int) ((Double.parseDouble(tempMin) - 273) * 1.8) + 32;
                maxF = (int) ((Double.parseDouble(tempMax) - 273) * 1.8) + 32;
            }
            strFormatted += tempF+"℉"+"\n"+"Min: "+minF+"\n"+"Max: "+maxF+"\n";
            // Sunrise and sunset are Unix seconds and are multiplied by 1000 for Date's
            // milliseconds. The long literal keeps the product from overflowing int.
            long sunRsec = Long.parseLong(sunRunix);
            Date dateSunR = new java.util.Date(sunRsec*1000L);
            // "h" gives hours 1–12, so a time at noon shows as "12:00 PM". Times are shown in the
            // device's time zone, not the forecast location's.
            SimpleDateFormat sdfR = new java.text.SimpleDateFormat("h:mm a");
            sdfR.setTimeZone(java.util.TimeZone.getDefault());
            String strSunrise = sdfR.format(dateSunR);
            long sunSsec = Long.parseLong(sunSunix);
            Date dateSunS = new java.util.Date(sunSsec*1000L);
            // A second formatter with the same pattern and time zone is used for sunset.
            SimpleDateFormat sdfS = new java.text.SimpleDateFormat("h:mm a");
            sdfS.setTimeZone(java.util.TimeZone.getDefault());
            String strSunset = sdfS.format(dateSunS);
            // The temperature is padded with spaces and carries only a degree sign, not a unit
            // letter. The city text reads like "Paris, FR".
            strTemp += " "+tempF+"°"+" ";
            strCity += city+", "+country;
            String strWind = windSpeed+" mph";
            String strHumid = "Humidity: "+humidity+"%";
            // All views are set only after every value has been parsed, so an exception anywhere
            // above leaves every current-weather view unchanged.
            currentTemp.setText(strTemp);
            CityName.setText(strCity);
            sunrise.setText(strSunrise);
            sunset.setText(strSunset);
            wind.setText(strWind);
            windDir.setText(strDir);
            Humid.setText(strHumid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strFormatted;
    }

    /**
     * Queues the multi-step forecast request with no count parameter; ParseJson5 reads only the
     * first nine list entries. It always returns null.
     */
    private String getWeatherData5(String strLat, String strLng) {
        String jsonData = null;
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("weatherUrl", "http://api.openweathermap.org") + "/data/2.5/forecast?"+"lat="+strLat+"&lon="+strLng+"&APPID=YOUR_OPENWEATHERMAP_APPID";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseJson5(response);
                    }
                }, new Response.ErrorListener() {
            // This listener is empty too, so the nine slots keep their layout contents when this
            // request fails.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return jsonData;
    }

    /**
     * Fills slot j from list entry j for j = 0..8: the hour label, the converted temperature and
     * an icon. If the list has fewer than nine entries, getJSONObject throws, the catch ends the
     * loop, slots already filled keep their new values, and later slots stay as laid out.
     */
    private String ParseJson5(String jsonResponse) {
        String strFormatted = "";
        try {
            JSONObject jsonRootObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonRootObject.optJSONArray("list");
            // The bound 9 must equal the length of the three arrays declared above; raising it
            // alone would index past them.
            for (int j = 0; j < 9; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String dt = jsonObject.optString("dt");
                String main = jsonObject.optString("main");
                JSONObject jsonROMain = new JSONObject(main);
                String strTemp = jsonROMain.optString("temp");
                // dt is in Unix seconds, so it is scaled to milliseconds; the label uses the
                // device's default time zone.
                long unixSeconds = Long.parseLong(dt);
                java.util.Date date = new java.util.Date(unixSeconds*1000L);
                // This shows only the hour in the 1–12 range with AM/PM, such as "3 PM" or "12 PM".
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("h a");
                sdf.setTimeZone(java.util.TimeZone.getDefault());
                String formattedDate = sdf.format(date);
                // Same conversion as the current temperature. For 280.4 K this gives 7 °C, or 7.4
                // × 1.8 = 13.32, then 13, then 45 °F.
                if (celsius) {
                    tempH = (int)(Double.parseDouble(strTemp)-273);
                }
                else {
                    tempH = (int) ((Double.parseDouble(strTemp) - 273) * 1.8) + 32;
                }
                // Only the first element of "weather" supplies the icon code. A trailing "d" or
                // "n" in the code picks day or night artwork where both exist.
                JSONArray jsonArrayWeather0 = jsonObject.optJSONArray("weather");
                JSONObject jsonObjectW0 = jsonArrayWeather0.getJSONObject(0);
                String idW = jsonObjectW0.optString("icon");
                // optString returns "" rather than null for a missing key, so the switch always
                // gets a string; a code not listed here leaves the slot's image as it was.
                switch (idW) {
                    case "01d":
                        hImage5[j].setImageResource(R.mipmap.clear_day);
                        break;
                    case "01n":
                        hImage5[j].setImageResource(R.mipmap.clear_night);
                        break;
                    case "02d":
                        hImage5[j].setImageResource(R.mipmap.partly_cloudy_day);
                        break;
                    case "02n":
                        hImage5[j].setImageResource(R.mipmap.partly_cloudy_night);
                        break;
                    case "03d":
                    case "03n":
                    case "04d":
                    case "04n":
                        hImage5[j].setImageResource(R.mipmap.cloudy);
                        break;
                    case "09d":
                    case "09n":
                        hImage5[j].setImageResource(R.mipmap.heavy_rain);
                        break;
                    case "10d":
                        hImage5[j].setImageResource(R.mipmap.light_rain_day);
                        break;
                    case "10n":
                        hImage5[j].setImageResource(R.mipmap.light_rain_night);
                        break;
                    case "11d":
                    case "11n":
                        hImage5[j].setImageResource(R.mipmap.thunderstorm);
                        break;
                    case "13d":
                    case "13n":
                        hImage5[j].setImageResource(R.mipmap.snow);
                        break;
                    case "50d":
                    case "50n":
                        hImage5[j].setImageResource(R.mipmap.fog);
                        break;
                }
                // Only the number is shown, with no degree sign or unit.
                hTemp5[j].setText("" + tempH);
                hTime5[j].setText(formattedDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strFormatted;
    }

    /**
     * Asks for 16 daily entries; ParseJson reads the first 15. It always returns null.
     */
    private String getWeatherData16(String strLat, String strLng) {
        String jsonData = null;
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("weatherUrl", "http://api.openweathermap.org") + "/data/2.5/forecast/daily?"+"lat="+strLat+"&lon="+strLng+"&cnt=16"+"&APPID=YOUR_OPENWEATHERMAP_APPID";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the only error listener that reports failure: it hides the loading
                // layout and shows a short Toast.
                loadinglayout.setVisibility(View.GONE);
                Toast.makeText(WeatherActivity.this, "Unable to get the weather.", Toast.LENGTH_SHORT).show();
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return jsonData;
    }

    /**
     * Entry 0 sets the header min and max views. Entries 1 to 14 each append a top row, a bottom
     * row, two spacers and a divider to dailylist, so a full response adds 14 day rows. Rows are
     * only appended, never removed.
     */
    private String ParseJson(String jsonResponse) {
        String strFormatted = "";
        try {
            JSONObject jsonRootObject = new JSONObject(jsonResponse);
            String city = jsonRootObject.optString("city");
            JSONObject jsonObjectName = new JSONObject(city);
            String cityS = jsonObjectName.optString("name");
            String country16 = jsonObjectName.optString("country");
            JSONArray jsonArray = jsonRootObject.optJSONArray("list");
            // The bound 15 is one less than the requested count. A shorter list throws at
            // getJSONObject and ends the loop in the catch.
            for (int i = 0; i < 15; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String dt = jsonObject.optString("dt");
                String pressureDaily = jsonObject.optString("pressure");
                String humidity = jsonObject.optString("humidity");
                String speedDaily = jsonObject.optString("speed");
                String degDaily = jsonObject.optString("deg");
                String clouds = jsonObject.optString("clouds");
                Double rain;
                // A missing rain key counts as 0.0, and larger amounts are capped at 10.0, so rain
                // adds at most 300 to the sum below.
                if (jsonObject.optString("rain")=="") { rain = 0.0; } else {
                    rain = Double.parseDouble(jsonObject.optString("rain"));
                    if (rain > 10.0) rain = 10.0;
                }
                String strPercentRain;
                if (rain == 0.0) {strPercentRain = "0";}
                else {
                    // The chance is (rain × 30 + clouds) / 4. With rain 2.0 and clouds 60: 60 + 60
                    // = 120, divided by 4 gives 30. With the cap, rain 10 and clouds 100 give 100.
                    // No rain gives 0 whatever the cloud cover.
                    Double percentRain = rain * 10.0 * 3.0 + Double.parseDouble(clouds);
                    strPercentRain = Double.toString(percentRain / 4.0);
                }
                // Rounds to the nearest ten. 30 gives 3.0, rounds to 3, and becomes 30. 27.5 gives
                // 2.75, rounds to 3, and becomes 30. A value of 25 rounds half up to 30.
                int percentRain = (int)(Math.round(Double.parseDouble(strPercentRain)/10.0)*10);
                // Humidity must be an integer string here. Its value decides whether the humidity
                // text is shown below.
                int humidityPercent = Integer.parseInt(humidity);
                // The nested temp object is reparsed like the other nested objects; min and max
                // supply the displayed values.
                String temp = jsonObject.optString("temp");
                JSONObject jsonROTemp = new JSONObject(temp);
                String day = jsonROTemp.optString("day");
                String min = jsonROTemp.optString("min");
                String max = jsonROTemp.optString("max");
                String night = jsonROTemp.optString("night");
                String eve = jsonROTemp.optString("eve");
                String morn = jsonROTemp.optString("morn");
                String description = null;
                String idW = null;
                JSONArray jsonArrayWeather = jsonObject.optJSONArray("weather");
                // If "weather" has several elements, the last element's description and icon are
                // kept.
                for (int j = 0; j < jsonArrayWeather.length(); j++) {
                    JSONObject jsonObjectW = jsonArrayWeather.getJSONObject(j);
                    String id = jsonObjectW.optString("id");
                    String mainW = jsonObjectW.optString("main");
                    description = jsonObjectW.optString("description");
                    idW = jsonObjectW.optString("icon");
                }
                long unixSeconds = Long.parseLong(dt);
                java.util.Date date = new java.util.Date(unixSeconds*1000L);
                // Produces labels such as "Mon 05" using the default locale and the device's time
                // zone.
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE dd");
                sdf.setTimeZone(java.util.TimeZone.getDefault());
                String formattedDate = sdf.format(date);
                // Same Kelvin conversion and truncation as the other two parsers.
                if (celsius) {
                    minFD = (int)(Double.parseDouble(min)-273);
                    maxFD = (int)(Double.parseDouble(max)-273);
                }
                else {
                    minFD = (int) ((Double.parseDouble(min) - 273) * 1.8) + 32;
                    maxFD = (int) ((Double.parseDouble(max) - 273) * 1.8) + 32;
                }
                //first row = today
                if (i == 0) {
                    minTemp.setText(minFD+"°");
                    maxTemp.setText(maxFD+"°");
                }
                else {
                    // Builds one horizontal row per day. The layout weights (16, 2, 5, 5, 2, 16,
                    // 5, 5) share out the space left after the wrapped content.
                    LinearLayout dailyrow = new LinearLayout(this);
                    TextView datesJ = new TextView(this); //date
                    datesJ.setText(formattedDate);
                    datesJ.setTextColor(Color.rgb(255, 255, 255));
                    datesJ.setTextSize(18);
                    datesJ.setTypeface(Typeface.MONOSPACE);
                    LinearLayout.LayoutParams datesJParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
                    datesJ.setLayoutParams(datesJParams);
                    TextView rainPercentTV = new TextView(this); //rainPercent %
                    rainPercentTV.setText(percentRain+"%");
                    rainPercentTV.setTextColor(Color.rgb(255, 255, 255));
                    rainPercentTV.setTextSize(18);
                    LinearLayout.LayoutParams rainpercentTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                    rainPercentTV.setLayoutParams(rainpercentTVParams);
                    TextView blankspace = new TextView(this); //blank
                    blankspace.setText(" ");
                    LinearLayout.LayoutParams blankspaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    blankspace.setLayoutParams(blankspaceParams);
                    ImageView rainpic = new ImageView(this); //drop pic
                    // dp to px
                    final float ss = getResources().getDisplayMetrics().density;
                    int px = (int)(22*ss);
                    rainpic.setLayoutParams(new LinearLayout.LayoutParams(px, px ,5));
                    rainpic.setImageResource(R.mipmap.rainpercent);
                    TextView blankspace1 = new TextView(this); //blank
                    blankspace1.setText(" ");
                    LinearLayout.LayoutParams blankspace1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    blankspace1.setLayoutParams(blankspace1Params);
                    ImageView dailypic = new ImageView(this);
                    int px1 = (int)(30*ss);
                    dailypic.setLayoutParams(new LinearLayout.LayoutParams(px1,px1,16));
                    // Uses the same icon mapping as the hourly slots; an unlisted code leaves this
                    // new ImageView with no image.
                    switch (idW) {
                        case "01d":
                            dailypic.setImageResource(R.mipmap.clear_day);
                            break;
                        case "01n":
                            dailypic.setImageResource(R.mipmap.clear_night);
                            break;
                        case "02d":
                            dailypic.setImageResource(R.mipmap.partly_cloudy_day);
                            break;
                        case "02n":
                            dailypic.setImageResource(R.mipmap.partly_cloudy_night);
                            break;
                        case "03d":
                        case "03n":
                        case "04d":
                        case "04n":
                            dailypic.setImageResource(R.mipmap.cloudy);
                            break;
                        case "09d":
                        case "09n":
                            dailypic.setImageResource(R.mipmap.heavy_rain);
                            break;
                        case "10d":
                            dailypic.setImageResource(R.mipmap.light_rain_day);
                            break;
                        case "10n":
                            dailypic.setImageResource(R.mipmap.light_rain_night);
                            break;
                        case "11d":
                        case "11n":
                            dailypic.setImageResource(R.mipmap.thunderstorm);
                            break;
                        case "13d":
                        case "13n":
                            dailypic.setImageResource(R.mipmap.snow);
                            break;
                        case "50d":
                        case "50n":
                            dailypic.setImageResource(R.mipmap.fog);
                            break;
                    }
                    // This local maxTemp and the local minTemp below hide the fields of the same
                    // names. The header views set for entry 0 are the fields, not these.
                    TextView maxTemp = new TextView(this); //maxTemp
                    maxTemp.setText(maxFD+"");
                    // The maximum is shown in red and the minimum in cyan.
                    maxTemp.setTextColor(Color.rgb(255, 0, 0));
                    maxTemp.setTextSize(18);
                    LinearLayout.LayoutParams maxTempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                    maxTemp.setLayoutParams(maxTempParams);
                    TextView minTemp = new TextView(this); //minTemp
                    minTemp.setText(minFD+"");
                    minTemp.setTextColor(Color.rgb(0, 255, 255));
                    minTemp.setTextSize(18);
                    LinearLayout.LayoutParams minTempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                    minTemp.setLayoutParams(minTempParams);
                    dailyrow.addView(datesJ);
                    dailyrow.addView(blankspace);
                    dailyrow.addView(rainpic);
                    dailyrow.addView(rainPercentTV);
                    dailyrow.addView(blankspace1);
                    dailyrow.addView(dailypic);
                    dailyrow.addView(maxTemp);
                    dailyrow.addView(minTemp);
                    LinearLayout dailyrowbottom = new LinearLayout(this);
                    TextView mainDescription = new TextView(this); //main description
                    // Capitalises the first letter, turning "light rain" into "Light rain"; this
                    // needs a description of at least one character.
                    mainDescription.setText(description.substring(0, 1).toUpperCase() + description.substring(1));
                    mainDescription.setTextColor(Color.rgb(200, 200, 200));
                    mainDescription.setTextSize(18);
                    LinearLayout.LayoutParams mainDescriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,3);
                    mainDescription.setLayoutParams(mainDescriptionParams);
                    dailyrowbottom.addView(mainDescription);
                    TextView blankspacebottom = new TextView(this); //blank space in bottom
                    blankspacebottom.setText(" ");
                    LinearLayout.LayoutParams blankspacebottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    blankspacebottom.setLayoutParams(blankspacebottomParams);
                    dailyrowbottom.addView(blankspacebottom);
                    // A humidity of 0 omits the humidity text, leaving only the description and
                    // spacer in the bottom row.
                    if (humidityPercent != 0) {
                        TextView humidityTV = new TextView(this); //humidity %
                        humidityTV.setText("Humidity: " + humidity + "%");
                        humidityTV.setTextColor(Color.rgb(255, 255, 255));
                        humidityTV.setTextSize(18);
                        LinearLayout.LayoutParams humidityTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                        humidityTV.setLayoutParams(humidityTVParams);
                        dailyrowbottom.addView(humidityTV);
                    }
                    // The small text sizes make thin gaps. The 1-size text with a red background
                    // serves as the divider line.
                    TextView blankrow = new TextView(this);
                    blankrow.setTextSize(4);
                    TextView line = new TextView(this);
                    line.setTextSize(1);
                    line.setBackgroundColor(Color.rgb(255, 0, 0));
                    TextView blankrow2 = new TextView(this);
                    blankrow2.setTextSize(2);
                    // The order of these calls sets the stacking order: top row, bottom row, gap,
                    // divider, gap.
                    dailylist.addView(dailyrow);
                    dailylist.addView(dailyrowbottom);
                    dailylist.addView(blankrow);
                    dailylist.addView(line);
                    dailylist.addView(blankrow2);
                }
            }
            // The loading layout is hidden after the daily parse, on a JSONException with the rows
            // read so far, and on a failed request.
            loadinglayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // The loading layout is hidden here too, so a bad daily body still removes it.
            loadinglayout.setVisibility(View.GONE);
        }
        return strFormatted;
    }

    /**
     * Stopping the queue halts its dispatchers, so requests not yet run are not sent once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
}
