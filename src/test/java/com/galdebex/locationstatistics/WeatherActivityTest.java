package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    static final String WHERE = "?lat=39.9526&lon=-75.1652";
    /**
     * Kept so tearDown can stop the services, and so a test can stop them early to make requests
     * fail.
     */
    WebServices services;

    @Before
    public void setUp() throws Exception {
        services = Host.services();
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
    }

    /**
     * Reads the whole response as UTF-8 and parses it as one JSON object.
     */
    private JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(services.baseUrl() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Intent philadelphia() {
        return new Intent().putExtra("strLat", "39.9526").putExtra("strLng", "-75.1652");
    }

    /** The app's rule: Kelvin less 273, truncated, and in Fahrenheit times 1.8 plus 32. */
    private static int degrees(double kelvin, boolean celsius) {
        // For 300.15 K: Celsius is (int) 27.15 = 27; Fahrenheit is (int) (27.15 × 1.8) = (int)
        // 48.87 = 48, plus 32 = 80. The cast truncates toward zero, so 272.5 K gives 0, not -1.
        return celsius ? (int) (kelvin - 273) : (int) ((kelvin - 273) * 1.8) + 32;
    }

    private void showsTheForecast(boolean celsius) throws Exception {
        // "temp" true selects Celsius and false selects Fahrenheit.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("temp", celsius).commit();
        final WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, philadelphia()).setup().get();
        final LinearLayout daily = (LinearLayout) activity.findViewById(R.id.dailylist);
        final TextView now = (TextView) activity.findViewById(R.id.currentTemp);
        final TextView lastStep = (TextView) activity.findViewById(R.id.i);
        // Waits for the daily rows, the current temperature and the ninth step field, so all three
        // responses have been shown.
        Host.waitFor(() -> daily.getChildCount() > 0 && now.length() > 0 && lastStep.length() > 0);

        JSONObject current = get("/data/2.5/weather" + WHERE);
        assertEquals("Philadelphia, USA", ((TextView) activity.findViewById(R.id.city)).getText().toString());
        // The current temperature is padded with a space on each side around the degree sign.
        assertEquals(" " + degrees(current.getJSONObject("main").getDouble("temp"), celsius) + "° ", now.getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.sunrise)).getText().toString().isEmpty());

        JSONObject steps = get("/data/2.5/forecast" + WHERE);
        int[] temps = {R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f, R.id.g, R.id.h, R.id.i};
        // The first nine entries of the step list fill the fields a to i in order.
        for (int j = 0; j < 9; j++) {
            double kelvin = steps.getJSONArray("list").getJSONObject(j).getJSONObject("main").getDouble("temp");
            assertEquals("" + degrees(kelvin, celsius), ((TextView) activity.findViewById(temps[j])).getText().toString());
        }

        JSONObject days = get("/data/2.5/forecast/daily" + WHERE + "&cnt=16");
        double todayMin = days.getJSONArray("list").getJSONObject(0).getJSONObject("temp").getDouble("min");
        // Day 0 of the daily list gives today's minimum.
        assertEquals(degrees(todayMin, celsius) + "°", ((TextView) activity.findViewById(R.id.minTemp)).getText().toString());
        // Days 1 to 14 each add a row, its description row, two spacers and a divider.
        assertEquals(14 * 5, daily.getChildCount());
        // The loading layout is gone once the forecast is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());
    }

    @Test
    public void showsTheForecastInFahrenheit() throws Exception {
        showsTheForecast(false);
    }

    @Test
    public void showsTheForecastInCelsius() throws Exception {
        showsTheForecast(true);
    }

    /**
     * Counts live Volley network and cache dispatcher threads across the whole JVM, not only this
     * screen's.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)).count();
    }

    @Test
    public void closingTheScreenStopsItsRequestThreads() throws Exception {
        // Threads left by earlier tests are counted first, so only this screen's threads must go.
        final long before = requestThreads();
        ActivityController<WeatherActivity> screen = Robolectric.buildActivity(WeatherActivity.class, philadelphia()).setup();
        screen.destroy();
        // Waits until the count falls back to at most the earlier number after destroy.
        Host.waitFor(() -> requestThreads() <= before);
    }

    @Test
    public void aFailedForecastEndsTheLoading() throws Exception {
        // With the services stopped before the screen starts, every request fails.
        services.stop();
        final WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, philadelphia()).setup().get();
        Host.waitFor(() -> activity.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        assertEquals("Unable to get the weather.", ShadowToast.getTextOfLatestToast());
    }
}
