/*
 * Checks where splash and home send a signed-in or signed-out user, and that the bottom bar,
 * drawer, type extras and dashboard tiles open the right fragment or activity. shown is the common
 * probe: it waits for loading dialogs to close, then reads the fragment in fragment_container, so
 * every check sees the screen after its requests are answered. Activities that home starts are
 * only recorded, so Flow.awaitStarted checks their intents. Tables pairing an id or extra with the
 * expected class drive most of the loops.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.geoFencing.GetLocationService;
import com.pelroVel.bekind.view.BuyNudgesActivity;
import com.pelroVel.bekind.view.DashboardFragment;
import com.pelroVel.bekind.view.FriendsFragment;
import com.pelroVel.bekind.view.HelpCenterFragment;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.HomeMapFragment;
import com.pelroVel.bekind.view.OnBoardingActivity;
import com.pelroVel.bekind.view.PreferencesFragment;
import com.pelroVel.bekind.view.ProfileFragment;
import com.pelroVel.bekind.view.QrNudgesFragment;
import com.pelroVel.bekind.view.RedeemNudgesActivity;
import com.pelroVel.bekind.view.ReferFriendFragment;
import com.pelroVel.bekind.view.SplashActivity;
import com.pelroVel.bekind.view.TransactionActivity;
import com.pelroVel.bekind.view.TransactionHistoryFragment;
import com.pelroVel.bekind.view.chat.ChatUsersFragment;
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up routing of a signed-in user, the home shell, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** The screen shown, once its requests have been answered. */
    static Fragment shown(ActivityScenario<? extends androidx.fragment.app.FragmentActivity> scenario) {
        // The short idle lets the fragment transaction and its first requests begin before the
        // wait checks for a LoadingDialog still showing.
        Flow.idle(200);
        Flow.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof com.pelroVel.bekind.utils.LoadingDialog && dialog.isShowing()));
        // A one-element array carries the fragment out of the lambda, which cannot assign a local
        // variable.
        Fragment[] fragment = new Fragment[1];
        scenario.onActivity(a -> fragment[0] = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        return fragment[0];
    }

    private static Intent splash(String key, String value) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class);
        // With a null key no extra is added, which the first routing case relies on.
        if (key != null) {
            intent.putExtra(key, value);
        }
        return intent;
    }

    @Test
    public void signedInStartRoutesHome() {
        Flow.signIn("Fay");
        // Each case is extra key, extra value and expected type extra on HomeActivity: no extra
        // gives no type, pendingIntentData chat gives chat, and openScreen friend gives friend.
        String[][] cases = {{null, null, null}, {"pendingIntentData", "chat", "chat"}, {"openScreen", "friend", "friend"}};
        for (String[] c : cases) {
            try (ActivityScenario<SplashActivity> scenario = ActivityScenario.launch(splash(c[0], c[1]))) {
                Intent home = Flow.awaitStarted(scenario, HomeActivity.class);
                assertEquals(c[2], home.getStringExtra("type"));
            }
        }
    }

    @Test
    public void homeWithoutUserGoesToSignIn() {
        // Clearing the session leaves no user, so home must send the user to onboarding with
        // CLEAR_TASK, leaving no way back to home.
        UserSession.Companion.getInstance().clear();
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            Intent next = Flow.awaitStarted(scenario, OnBoardingActivity.class);
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void bottomBarDrawerAndTypeRoutes() {
        Flow.signIn("Gus");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            assertTrue(shown(scenario) instanceof DashboardFragment);
            // Launching home starts the location service; once the scenario closes at the end of
            // the try block, the same service is reported stopped.
            assertEquals(GetLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // The bottom bar is clicked in table order and ends on home, which returns to the
            // dashboard.
            Object[][] bar = {{R.id.dashboard, HomeMapFragment.class}, {R.id.profile, ProfileFragment.class},
                    {R.id.setting, PreferencesFragment.class}, {R.id.transaction, TransactionHistoryFragment.class},
                    {R.id.home, DashboardFragment.class}};
            for (Object[] item : bar) {
                scenario.onActivity(a -> a.findViewById((Integer) item[0]).performClick());
                assertEquals(item[1], shown(scenario).getClass());
            }
            Object[][] drawer = {{R.id.nav_chat, ChatUsersFragment.class}, {R.id.nav_friends, FriendsFragment.class},
                    {R.id.nav_help_center, HelpCenterFragment.class}, {R.id.nav_refer_friend, ReferFriendFragment.class},
                    {R.id.nav_send_nudges, QrNudgesFragment.class}, {R.id.nav_buy_thanks, BuyNudgesActivity.class},
                    {R.id.nav_gift_thanks, RedeemNudgesActivity.class}, {R.id.nav_request_nudges, RedeemNudgesActivity.class},
                    {R.id.nav_scan_qr_code, ScanQRActivity.class}};
            for (Object[] item : drawer) {
                scenario.onActivity(a -> a.onNavigationItemSelected(
                        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem((Integer) item[0])));
                // Drawer items that map to a fragment are checked in the container; the other
                // items must start their activity.
                if (Fragment.class.isAssignableFrom((Class<?>) item[1])) {
                    assertEquals(item[1], shown(scenario).getClass());
                } else {
                    Flow.awaitStarted(scenario, (Class<?>) item[1]);
                }
            }
        }
        assertEquals(GetLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The type extra picks the first fragment: friend, chat, or moveToDashboardScreen for the
        // map.
        String[][] types = {{"friend", FriendsFragment.class.getName()}, {"chat", ChatUsersFragment.class.getName()},
                {"moveToDashboardScreen", HomeMapFragment.class.getName()}};
        for (String[] type : types) {
            Intent intent = new Intent(app, HomeActivity.class).putExtra("type", type[0]);
            try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(intent)) {
                Flow.idle(300);
                assertEquals(type[1], shown(scenario).getClass().getName());
            }
        }
    }

    @Test
    public void backAndRestartKeepTabsAndMarkerRefresh() {
        Flow.signIn("Ivy");
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            scenario.onActivity(a -> a.findViewById(R.id.dashboard).performClick());
            assertTrue(shown(scenario) instanceof HomeMapFragment);
            scenario.onActivity(a -> a.onNavigationItemSelected(
                    ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat)));
            assertTrue(shown(scenario) instanceof ChatUsersFragment);
            // Back from the chat drawer item returns to the map tab that was shown before it.
            scenario.onActivity(HomeActivity::onBackPressed);
            assertTrue(shown(scenario) instanceof HomeMapFragment);
            scenario.onActivity(a -> {
                // setupNavigationDrawer is called again before back and a home click, and the
                // sequence must still end on the dashboard.
                a.setupNavigationDrawer();
                a.onBackPressed();
                a.findViewById(R.id.home).performClick();
            });
            assertTrue(shown(scenario) instanceof DashboardFragment);

            // Stopping and resuming the activity must leave exactly one receiver for the marker
            // action, so resuming does not register a second one.
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED);
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED);
            assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                    .filter(r -> r.getIntentFilter().hasAction("com.bekind.marker")).count());
        }
    }

    @Test
    public void dashboardShowsBalanceRankAndShortcuts() {
        Flow.signIn("Hal");
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            // A new user's balance reads 100, shown with the name and the bronze level.
            Flow.await(() -> "100".equals(String.valueOf(((android.widget.TextView) Flow.view(scenario, ResourceIds.tvNudgesCount)).getText())));
            assertEquals("Hal", ((android.widget.TextView) Flow.view(scenario, ResourceIds.tvFullName)).getText().toString());
            assertEquals(app.getString(R.string.bronze_member),
                    ((android.widget.TextView) Flow.view(scenario, ResourceIds.tvMemberLevel)).getText().toString());
            // Each row is tile id, expected activity and expected fragment_type extra; null means
            // no extra is sent.
            Object[][] tiles = {{ResourceIds.rlTransactions, TransactionActivity.class, null},
                    {ResourceIds.rlBuyNudges, BuyNudgesActivity.class, null},
                    {ResourceIds.rlRedeemNudges, RedeemNudgesActivity.class, "redeem_nudges_fragment"},
                    {ResourceIds.rlRequestNudges, RedeemNudgesActivity.class, "request_nudges_fragment"}};
            for (Object[] tile : tiles) {
                View view = Flow.view(scenario, (Integer) tile[0]);
                view.performClick();
                Intent next = Flow.awaitStarted(scenario, (Class<?>) tile[1]);
                assertEquals(tile[2], next.getStringExtra("fragment_type"));
            }
            // The pending tile stays inside home and shows QrNudgesFragment.
            Flow.view(scenario, ResourceIds.rlPending).performClick();
            assertTrue(shown(scenario) instanceof QrNudgesFragment);
        }
    }
}
