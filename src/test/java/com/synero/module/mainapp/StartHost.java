/*
 * Runs as one JUnit test under Robolectric so the whole app can be driven from the command line.
 * The backend is started first and stopped in the finally block, so it shuts down even when
 * launching or drawing throws. In between, the launcher is built, the privacy dialog is dismissed
 * when it has an agree button, and the main tab screen is awaited. Any activity the app asked to
 * start after that is then built by hand. Whichever screen ends on top is printed and drawn.
 */
package com.synero.module.mainapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.synero.module.AppRun;
import com.synero.module.framework.R;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.stub.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test of the suite): starts the backend stand-in with the data file given as
 * -Ddata=..., launches the launcher, accepts the privacy dialog, reaches the main screen, opens -Droute=... if
 * given (through the launcher's url extra), prints the texts of the visible screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
    @Test
    public void start() throws Exception {
        // Without a -Ddata property the bundled example file is served; the returned handle is
        // what the finally block stops.
        Backend backend = Backend.start(new File(System.getProperty("data", "stubs/server/example.json")));
        try {
            AppRun.onWifi();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // The default empty route leaves the intent without the url extra, so the launcher
            // takes its plain start path.
            String route = System.getProperty("route", "");
            if (!route.isEmpty()) {
                intent.putExtra("url", route);
            }
            Robolectric.buildActivity(SplashActivity.class, intent).setup();
            // Both the dialog and its agree button are checked, so a run with no prompt, or with
            // some other dialog on top, goes on without clicking.
            Dialog policy = AppRun.latestDialog();
            if (policy != null && policy.findViewById(R.id.btn_right) != null) {
                policy.findViewById(R.id.btn_right).performClick();
            }
            Activity top = AppRun.next(MainTabActivity.class);
            // Robolectric records activities started through the application instead of launching
            // them; the next recorded intent is taken as the route's target, and a null or
            // componentless one keeps the main screen on top.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null && opened.getComponent() != null) {
                // The class named in the intent is built with that same intent so its extras reach
                // the activity; asSubclass throws if the class is not an Activity.
                top = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
                AppRun.settle();
            }
            System.out.println("== " + top.getClass().getName() + " ==");
            System.out.print(AppRun.texts(top));
            View root = top.getWindow().getDecorView();
            // A decor view that was never laid out reports 0 by 0 and createBitmap rejects zero
            // sizes, so each side is clamped to at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            backend.stop();
        }
    }
}
