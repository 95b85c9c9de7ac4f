package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class RoutingActivityTest {
    /**
     * Kept so tearDown can stop the services that setUp started.
     */
    WebServices services;
    RoutingActivity activity;

    @Before
    public void setUp() throws Exception {
        services = Host.services();
        activity = Robolectric.buildActivity(RoutingActivity.class,
                new Intent().putExtra("strLat", "39.9526").putExtra("strLng", "-75.1652")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes every one of the six stop fields, blanking the unused ones, so stops from an earlier
     * call never stay in the form.
     */
    private void route(String origin, String destination, String... stops) throws Exception {
        ((EditText) activity.findViewById(R.id.origin)).setText(origin);
        ((EditText) activity.findViewById(R.id.destination)).setText(destination);
        int[] ways = {R.id.way0, R.id.way1, R.id.way2, R.id.way3, R.id.way4, R.id.way5};
        for (int i = 0; i < ways.length; i++) {
            ((EditText) activity.findViewById(ways[i])).setText(i < stops.length ? stops[i] : "");
        }
        // Called directly with no view, in place of a button click.
        activity.getPlaces(null);
    }

    @Test
    public void legsComeBackInTheOptimizedOrderWithTotals() throws Exception {
        route("Philadelphia", "New York", "Princeton", "Newark", "Trenton");
        // An empty status means the request has not finished yet.
        Host.waitFor(() -> !text(R.id.jStatus).isEmpty());

        assertEquals("Found best route.", text(R.id.jStatus));
        assertEquals("Philadelphia, PA, USA", text(R.id.origin));
        // Stops given as Princeton, Newark, Trenton come back as Trenton, Princeton, Newark, with
        // full place names written into the fields.
        assertEquals("Trenton, NJ, USA", text(R.id.way0));
        assertEquals("Princeton, NJ, USA", text(R.id.way1));
        assertEquals("Newark, NJ, USA", text(R.id.way2));
        assertEquals("New York, NY, USA", text(R.id.destination));
        // Leg 0 is origin to the first stop after reordering, Philadelphia to Trenton.
        assertEquals("29 miles", text(R.id.wayDistanceTV0));
        assertEquals("0h 38m", text(R.id.wayDurationTV0));
        assertEquals("85 miles", text(R.id.jDistance));
        assertEquals("1 hour(s) & 54 minute(s)", text(R.id.jDuration));
        // With three stops, the navigate button of the fourth stop field stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.navigate3).getVisibility());

        activity.findViewById(R.id.navigate0).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // navigate0 opens the first stop's coordinates, Trenton's.
        assertEquals("https://maps.google.com/maps?q=40.2206+-74.7597", maps.getDataString());

        // A shorter route leaves no leg of the longer one behind.
        route("Philadelphia", "New York", "Trenton");
        // The status is still filled from the first route, so the wait keys on the stop field
        // changing instead.
        Host.waitFor(() -> text(R.id.way0).equals("Trenton, NJ, USA"));
        // Leg fields that the longer route filled are cleared when the new route has fewer legs.
        assertEquals("", text(R.id.wayDistanceTV1));
        assertEquals("", text(R.id.wayDurationTV2));
        // With one stop, the second stop's navigate button is hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.navigate1).getVisibility());
    }

    @Test
    public void metricTotalsInKilometres() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("units", true).commit();
        route("Philadelphia", "New York", "Trenton");
        Host.waitFor(() -> !text(R.id.jStatus).isEmpty());

        // The leg text has no space before "km", while the total at jDistance does.
        assertEquals("46km", text(R.id.wayDistanceTV0));
        assertEquals("130 km", text(R.id.jDistance));
    }

    @Test
    public void emptyOriginIsRefusedAndUnknownPlaceShowsTheStatus() throws Exception {
        route("", "New York");
        // An empty origin is refused at once with a toast, so no wait is needed.
        assertEquals("You must enter origin and final destination", ShadowToast.getTextOfLatestToast());

        route("Atlantis", "New York");
        Host.waitFor(() -> !text(R.id.jStatus).isEmpty());
        assertEquals("Unable to get route. Please check spelling.", text(R.id.jStatus));
    }

    @Test
    public void theOldFormShowsTheRouteFound() throws Exception {
        final RoutingActivity_old old = Robolectric.buildActivity(RoutingActivity_old.class,
                new Intent().putExtra("strLat", "39.9526").putExtra("strLng", "-75.1652")).setup().get();
        ((EditText) old.findViewById(R.id.origin)).setText("Philadelphia");
        ((EditText) old.findViewById(R.id.destination)).setText("New York");
        old.getPlaces(null);
        final TextView status = (TextView) old.findViewById(R.id.jStatus);
        Host.waitFor(() -> status.length() > 0);
        // The old form shows the raw status word and a distance with one decimal place.
        assertEquals("OK", status.getText().toString());
        assertEquals("129.6 km", ((TextView) old.findViewById(R.id.jDistance)).getText().toString());
    }
}
