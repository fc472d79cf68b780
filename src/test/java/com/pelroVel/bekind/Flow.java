/*
 * Gives the tests one way to reach the StubServer, to advance the main looper until a condition
 * holds, and to find views by id or by visible text. await is the base of the other waits:
 * awaitDialog, dialogText and awaitStarted poll the latest dialog or the queue of started
 * activities while the looper runs. offline removes the active network for the length of an
 * action; scrollToEndAfterFailedPage and assertRefreshStopsOffline use it to drive list paging and
 * pull to refresh into their error paths. signIn and use put an account into UserSession so tests
 * can start past onboarding.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.Application;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.UserSession;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/** Test helpers: the backend stand-in, waiting on the app's main looper, and screen lookups. */
final class Flow {
    private Flow() {
    }

    /**
     * Any start failure becomes an IllegalStateException, so callers, field initializers included,
     * need no throws clause.
     */
    static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its delayed posts) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Fails after 15 seconds of wall time. Each round runs 50 ms of looper time and sleeps 5
        // ms so work on other threads can finish and post back to the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The newest dialog, once one holding this view shows. */
    static Dialog awaitDialog(int id) {
        // All three checks are needed because a dismissed dialog stays the latest one; isShowing
        // rules out dialogs already answered.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the newest dialog on screen, once one shows it. */
    static String dialogText(int id) {
        Dialog dialog = awaitDialog(id);
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        // Dismissing means the next awaitDialog waits for a new dialog instead of returning this
        // one again.
        dialog.dismiss();
        return text;
    }

    /** Waits until the screen starts the given activity and returns that intent. */
    static Intent awaitStarted(ActivityScenario<? extends Activity> scenario, Class<?> target) {
        Intent[] found = new Intent[1];
        Application app = ApplicationProvider.getApplicationContext();
        await(() -> {
            Intent next;
            // Drains the queue of started activities until one matches target. Skipped intents are
            // consumed and are gone for later calls.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component, such as implicit ones, never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first text view under root whose text or hint reads so. */
    static <T extends TextView> T byText(View root, String text) {
        // contentEquals compares against CharSequence text. String.valueOf turns a null hint into
        // the string null, so only a search for null could match it.
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(((TextView) root).getHint())))) {
            return (T) root;
        }
        // Searches depth-first in child order, so the first match in layout order wins; returns
        // null when nothing matches.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T view(ActivityScenario<? extends Activity> scenario, int id) {
        View[] found = new View[1];
        // onActivity runs on the main thread, and the array carries the view out of the lambda.
        scenario.onActivity(activity -> found[0] = activity.findViewById(id));
        return (T) found[0];
    }

    /** Sends a JSON request to the backend stand-in, as another device would, and returns the reply. */
    static com.google.gson.JsonObject post(String path, String json) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL(StubServer.ADDRESS + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Replies with status 400 or above come from the error stream, so the JSON body is
            // parsed either way.
            java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the action with no network, as the app sees it, then restores the network. */
    static void offline(Runnable action) {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                ApplicationProvider.getApplicationContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is saved and put back in finally, so a failing action still leaves
        // the network as it was.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            action.run();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** Scrolls to the list's end with no network (the next page fails), then back up and to the end again. */
    static void scrollToEndAfterFailedPage(ActivityScenario<? extends Activity> scenario, androidx.recyclerview.widget.RecyclerView list) {
        // A very large scroll offset reaches the end of the list while the network is off. The
        // app's error dialog is then read and dismissed.
        offline(() -> scenario.onActivity(a -> list.scrollBy(0, 100000)));
        org.junit.Assert.assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.internet_error_message),
                dialogText(ResourceIds.messageText));
        scenario.onActivity(a -> {
            // The network is back here, because offline restored it when its action returned.
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
        });
    }

    /** Pulls to refresh with no network, as a pull calls the listener, and checks that the spinner stops. */
    static void assertRefreshStopsOffline(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        try {
            // The refresh listener is read by reflection from the mListener field; a missing field
            // fails the test as an AssertionError.
            java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is set first, so the assertion below shows that the app's listener turned
            // it off.
            layout.setRefreshing(true);
            offline(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout))::onRefresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        org.junit.Assert.assertFalse("the spinner stops", layout.isRefreshing());
    }

    /** A fresh account on the server, signed in on this device as the sign-in screen leaves it. */
    static UserDetailModel signIn(String name) {
        server();
        String email = name.toLowerCase() + "." + System.nanoTime() + "@mail.example";
        // createAccount returns the new account as JSON, which Gson reads into UserDetailModel.
        String json = server().createAccount(name, email, "Passw0rd!");
        UserDetailModel user = new Gson().fromJson(json, UserDetailModel.class);
        use(user);
        return user;
    }

    /** Signs this device in as an account that exists on the server. */
    static void use(UserDetailModel user) {
        UserSession session = UserSession.Companion.getInstance();
        // Writes the same values AccountTest reads after a real sign-in: the user detail,
        // user_nudges, Token and password.
        session.saveUserDetail(user);
        session.setIntValue("user_nudges", user.getAvailableNudgesCount());
        session.putString("Token", user.getToken());
        session.putString("password", "Passw0rd!");
    }
}
