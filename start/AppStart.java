package com.galdebex.locationstatistics;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.WebServices;

/**
 * The app's start (not a test): under Robolectric, the host, it starts the stand-in web services
 * and points the settings at them, grants location as an install does for target SDK 22, launches
 * the manifest's launcher activity, sends it the GPS fixes given in -Dfixes (a file, or
 * "lat,lng,speed,bearing,altitude;..."; default start/fixes.csv) and prints what the main screen
 * shows after each (the host's geocoder answers with the nearest place the stand-ins
 * know); then it saves a picture of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Geocoding.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServices services = Host.services();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Address lookups run as soon as they are started, so each fix's address is on screen by
        // the time the looper idle ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Host.launch();
        System.out.println("Started " + activity.getComponentName().getClassName() + "; web services at " + services.baseUrl());
        show(activity, "start");

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        int n = 0;
        for (String fix : fixes()) {
            // Field order is latitude, longitude, speed, bearing, altitude; a line with fewer than
            // five fields or a non-number ends the run with an exception.
            String[] f = fix.split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(f[0].trim()));
            location.setLongitude(Double.parseDouble(f[1].trim()));
            // Android takes speed in metres per second, bearing in degrees and altitude in metres,
            // so "40.22,-74.76,12.5,90,30" is 12.5 m/s heading east at 30 m.
            location.setSpeed(Float.parseFloat(f[2].trim()));
            location.setBearing(Float.parseFloat(f[3].trim()));
            location.setAltitude(Double.parseDouble(f[4].trim()));
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(location);
            // The location listener and the UI updates it posts run here, before show reads the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, "fix " + (++n) + " (" + fix.trim() + ")");
        }

        // The decor view is drawn at its laid-out size; a zero width or height would make
        // createBitmap throw.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: " + png);
        services.stop();
    }

    private static List<String> fixes() throws Exception {
        // The property may name a file or hold the fixes inline; the default is the file path.
        String given = System.getProperty("fixes", "start/fixes.csv");
        List<String> lines = new ArrayList<>();
        // An existing file gives one fix per line; otherwise ";" splits the text, so
        // "1,2,0,0,0;3,4,0,0,0" gives two fixes.
        for (String line : new File(given).isFile() ? Files.readAllLines(new File(given).toPath()) : List.of(given.split(";"))) {
            // Blank lines and lines starting with "#" are skipped; the "#" test uses the untrimmed
            // line, so an indented "#" line is kept.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Prints one labelled block per moment: position, speed, direction and altitude text, address,
     * the three buttons' labels and the latest toast, which may still be from an earlier step.
     */
    private static void show(MainActivity activity, String when) {
        System.out.println("== " + when);
        System.out.println("   Latitude:  " + text(activity, R.id.myLatitude) + "   Longitude: " + text(activity, R.id.myLongitude));
        System.out.println("   Speed: " + text(activity, R.id.mySpeed) + "   Direction: " + text(activity, R.id.myDirection)
                + "   " + text(activity, R.id.myAltitude));
        System.out.println("   Address: " + text(activity, R.id.myAddress));
        System.out.println("   Buttons: [" + text(activity, R.id.fab) + "] [" + text(activity, R.id.autotext) + "] ["
                + text(activity, R.id.maprecenter) + "]   Last message: " + ShadowToast.getTextOfLatestToast());
    }
}
