package com.galdebex.locationstatistics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.WebServices;

/** What the tests share: the launch, the web service stand-ins, lists, and waiting for work on other threads. */
public final class Host {
    private Host() {
    }

    /**
     * The device's geocoder as the host plays it (with @Config(shadows = Host.Geocoding.class)):
     * a point's address is that of the nearest place in the stand-ins' gazetteer.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static WebServices places;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, places.nearest(latitude, longitude).address);
            return Collections.singletonList(address);
        }
    }

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    static ActivityController<? extends Activity> launcher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static MainActivity launch() throws Exception {
        return (MainActivity) launcher().get();
    }

    /** Starts the stand-in web services and points the app's settings at them. */
    static WebServices services() throws Exception {
        WebServices services = WebServices.start();
        Geocoding.places = services;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gasUrl", services.baseUrl()).putString("weatherUrl", services.baseUrl())
                .putString("directionsUrl", services.baseUrl()).commit();
        return services;
    }

    /** The text of a view in a list's row. */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Long-presses a list's row and presses a button of the dialog that the app opens. */
    static void longPress(ListView list, int position, int button) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
