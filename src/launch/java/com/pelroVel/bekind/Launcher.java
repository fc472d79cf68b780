/*
 * Tours the app under Robolectric and saves a PNG of each screen. main runs the nested Tour
 * through JUnitCore, and Tour.run drives the screens. It lets each activity settle, pictures it
 * with snap, and follows the next app activity it started, calling act to play the user when it
 * started none. The tour ends at the first screen that leads nowhere, and count numbers the
 * pictures in visit order.
 */
package com.pelroVel.bekind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;

import com.pelroVel.bekind.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.StubServer;

/**
 * Starts the app: the backend stand-in on loopback and the launcher activity under Robolectric.
 * It follows the screens a new user reaches (signing in with a demo account on the way) and saves
 * a picture of each under target/screens.
 */
public final class Launcher {
    public static void main(String[] args) {
        // JUnitCore runs Tour so that RobolectricTestRunner and its annotations provide the
        // Android environment the activities need.
        Result result = JUnitCore.runClasses(Tour.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes decor.draw in snap render real pixels, and the qualifiers pin the
     * screen to 360 by 640 dp at xhdpi, so every picture keeps one size.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Tour {
        /**
         * Incremented before use, so the first picture is named like 1-SplashActivity.png and the
         * file names sort in visit order.
         */
        private int count;

        @Test
        public void run() throws Exception {
            StubServer server = StubServer.start();
            ActivityScenario<? extends Activity> screen = ActivityScenario.launch(SplashActivity.class);
            while (screen != null) {
                Intent next = null;
                // Up to 100 rounds of 100 ms on the main looper's clock give a screen about 10 s
                // of simulated time to move on by itself; the real 10 ms sleep lets other threads
                // post back to the looper.
                for (int i = 0; i < 100 && next == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                    Intent[] started = new Intent[1];
                    // getNextStartedActivity hands out each recorded intent only once, so an
                    // intent that ours drops is gone and the next round checks the following one.
                    screen.onActivity(activity -> started[0] = shadowOf(activity).getNextStartedActivity());
                    next = ours(started[0]);
                }
                snap(screen);
                if (next == null) {
                    next = act(screen, server);
                }
                screen = next == null ? null : ActivityScenario.launch(next);
            }
        }

        /** What a user does on a screen that waits for them: start, then sign in. */
        private Intent act(ActivityScenario<? extends Activity> screen, StubServer server) throws Exception {
            Intent[] started = new Intent[1];
            // A screen with textGetStarted is handled by clicking that view, and whatever it
            // started is returned without the ours filter.
            screen.onActivity(activity -> {
                View start = activity.findViewById(R.id.textGetStarted);
                if (start != null) {
                    start.performClick();
                    started[0] = shadowOf(activity).getNextStartedActivity();
                }
            });
            if (started[0] != null) {
                return started[0];
            }
            View[] root = new View[1];
            screen.onActivity(activity -> root[0] = activity.findViewById(R.id.fragment_container));
            TextView email = find(root[0], "E-mail");
            // With no e-mail field, or with a mail already recorded for the demo address, this
            // returns null and ends the tour, so a sign-in form seen a second time is not filled
            // again.
            if (email == null || server.accounts.lastMail("demo@mail.example") != null) {
                return null;
            }
            server.createAccount("Demo User", "demo@mail.example", "Passw0rd!");
            email.setText("demo@mail.example");
            find(root[0], "Send me a code").performClick();
            for (int i = 0; i < 100 && server.accounts.lastMail("demo@mail.example") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // The extra second of looper time lets queued main-thread work run before the code
            // field is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            find(root[0], "Code from the e-mail").setText(server.accounts.lastMail("demo@mail.example"));
            find(root[0], "Password").setText("Passw0rd!");
            find(root[0], "Sign in").performClick();
            // Returns null, which ends the tour, when no app activity starts within the 100 rounds
            // after Sign in.
            for (int i = 0; i < 100 && started[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                screen.onActivity(activity -> started[0] = ours(shadowOf(activity).getNextStartedActivity()));
            }
            return started[0];
        }

        /** Only the app's own screens are followed (not, say, the permission prompt). */
        private static Intent ours(Intent intent) {
            // An implicit intent has no component, so it is dropped just like a null one.
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().startsWith("com.pelroVel.") ? intent : null;
        }

        private static TextView find(View root, String text) {
            // The search is depth-first and pre-order, and the first TextView whose text or hint
            // equals the string wins, so an earlier view with the same label shadows a later
            // field; String.valueOf turns a null hint into "null".
            if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                    || text.contentEquals(String.valueOf(((TextView) root).getHint())))) {
                return (TextView) root;
            }
            if (root instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                    TextView found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void snap(ActivityScenario<? extends Activity> screen) {
            screen.onActivity(activity -> {
                View decor = activity.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size, and a failed write is rethrown
                // and fails the run.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File file = new File("target/screens", (++count) + "-" + activity.getClass().getSimpleName() + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("screen: " + file);
            });
        }
    }
}
