/*
 * Drives the home map end to end under Robolectric: openMap signs in as Kim, fakes a GPS fix,
 * launches HomeActivity and starts the location service so the map page begins listening. publish
 * writes other users into the shared Locations node with GeoFire and sets their freshness and
 * log-out flags, and pick then turns a marker's map position into a screen tap. The nearby map
 * keeps its markers in Helper.INSTANCE's marker map and string cache, which the tests poll through
 * Flow.await because database callbacks arrive asynchronously. The compass service intent is
 * captured during openMap and stored in compassIntent for the first test to build later.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.MapSensorListener;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.geoFencing.GetLocationService;
import com.pelroVel.bekind.view.DashboardFragment;
import com.pelroVel.bekind.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.Map;

/** The map of nearby users, picking one, sending; and the rules of who shows on it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Fixed device position; openMap reports it to the location manager and publish offsets other
     * users from it.
     */
    private static final double LAT = 51.5007;
    private static final double LNG = -0.1246;
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by openMap's polling loop and read later to build the compass service with the exact
     * intent the app asked for.
     */
    private Intent compassIntent;
    private final DatabaseReference locations =
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://live-db.example/Live_Database/Locations");

    /** Another device's service publishing its user at a place. */
    private void publish(UserDetailModel user, double metresNorth, long ageMillis, boolean loggedOut) {
        // Dividing by 111320 converts metres north into degrees of latitude, so 20 metres becomes
        // about 0.00018 degrees added to LAT; longitude is unchanged.
        new GeoFire(locations).setLocation(user.getUserId(), new GeoLocation(LAT + metresNorth / 111320, LNG));
        Map<String, Object> entry = new HashMap<>();
        // An age of 0 stores the server's own timestamp; any other age back-dates the entry by
        // that many milliseconds, which is how onlyNearFreshSignedInUsersShow makes a stale user.
        entry.put("DateTime", ageMillis == 0 ? ServerValue.TIMESTAMP : System.currentTimeMillis() - ageMillis);
        entry.put("isLogOut", loggedOut);
        // updateChildren merges these fields next to the GeoFire keys written above instead of
        // replacing the node, so the location written on the line above is kept.
        entry.put("UserRank", 1);
        locations.child(user.getUserId()).updateChildren(entry);
    }

    private UserDetailModel other(String name) {
        // The nanoTime suffix gives every call a new e-mail address, so repeated names such as
        // "Lee" across tests still create distinct accounts.
        return new Gson().fromJson(Flow.server().createAccount(name, name + System.nanoTime() + "@mail.example", "Passw0rd!"),
                UserDetailModel.class);
    }

    /**
     * Signs in, places the device, opens the map and starts the location service as the app does; returns once the
     * map listens for refreshes and asks for the compass service.
     */
    private ActivityScenario<HomeActivity> openMap() {
        Flow.signIn("Kim");
        // Location, camera and storage permissions are granted up front so the activity never
        // stops at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        // Both wall-clock and elapsed-realtime stamps are set so the fix counts as current
        // wherever its age is judged.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(here);
        ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class);
        // Blocks until the app has copied the simulated fix into Helper, which must happen before
        // the service is started.
        Flow.await(() -> Helper.INSTANCE.getLatitude() == LAT);
        // getNextStartedService returns the intent HomeActivity used to start GetLocationService;
        // building the service from it runs create and a first startCommand.
        org.robolectric.android.controller.ServiceController<GetLocationService> service =
                Robolectric.buildService(GetLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            // repeatJob is private, so reflection reads the coroutine job of the first start to
            // check that a restart cancels it rather than running two publish loops.
            java.lang.reflect.Field job = GetLocationService.class.getDeclaredField("repeatJob");
            job.setAccessible(true);
            kotlinx.coroutines.Job first = (kotlinx.coroutines.Job) job.get(service.get());
            service.startCommand(0, 2);
            assertTrue("a second start stops the first publish loop", first.isCancelled());
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so the test fails instead of needing a
            // checked exception in the signature.
            throw new AssertionError(e);
        }
        // A second fix after the restart gives the surviving loop a location to publish.
        shadowOf(manager).simulateLocation(here);
        scenario.onActivity(a -> a.findViewById(R.id.dashboard).performClick());
        // Each getNextStartedService call consumes one queued intent, so the loop keeps the
        // compass intent once it has been seen and otherwise leaves the earlier value in place.
        Flow.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            compassIntent = next != null && next.getComponent().getClassName().equals(MapSensorListener.class.getName())
                    ? next : compassIntent;
            return compassIntent != null;
        });
        return scenario;
    }

    private static GoogleMap map(ActivityScenario<HomeActivity> scenario) {
        // One-element array because the lambda and the async map callback cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        scenario.onActivity(a -> {
            // The map fragment is a child of whatever fragment sits in fragment_container, so it
            // is looked up through that fragment's child manager.
            Fragment maps = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        });
        // getMapAsync answers later; the wait returns only after the callback has stored the map.
        Flow.await(() -> map[0] != null);
        return map[0];
    }

    /**
     * Places the user near and taps their marker, as one picks a receiver; returns the map. Each test places its user
     * elsewhere: the database stand-in keeps earlier tests' users, and a tap on two at one spot fetches both.
     */
    private GoogleMap pick(ActivityScenario<HomeActivity> scenario, UserDetailModel user, double metresNorth) {
        publish(user, metresNorth, 0, false);
        // The marker appears only after the app's location query picks up the published entry, so
        // the test waits for its key before using it.
        Flow.await(() -> Helper.INSTANCE.getMarkerMap().containsKey(user.getUserId()));
        GoogleMap map = map(scenario);
        Marker marker = Helper.INSTANCE.getMarkerMap().get(user.getUserId());
        // The projection turns the marker's coordinates into pixel coordinates on the map view,
        // which is where the synthetic touch is sent.
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        scenario.onActivity(a -> {
            android.view.View view = ((SupportMapFragment) a.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container).getChildFragmentManager().findFragmentById(R.id.map)).getView();
            // Only an ACTION_UP at the marker's pixel is dispatched, with zero timestamps and meta
            // state, as the tap on the marker.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
        });
        TextView name = Flow.view(scenario, ResourceIds.userNameTv);
        // The receiver panel is filled asynchronously; matching the picked user's full name
        // confirms that this marker, and not another one, was selected.
        Flow.await(() -> user.getFullName().contentEquals(name.getText()));
        return map;
    }

    @Test
    public void pickNearbyUserAndSendNudges() {
        UserDetailModel lee = other("Lee");
        ActivityScenario<HomeActivity> scenario = openMap();
        GoogleMap map = pick(scenario, lee, 20);
        // Two increments and one decrement leave a count of 2, which the next assertion checks.
        Flow.view(scenario, ResourceIds.plusIv).performClick();
        Flow.view(scenario, ResourceIds.plusIv).performClick();
        Flow.view(scenario, ResourceIds.minusIv).performClick();
        assertEquals("2", ((TextView) Flow.view(scenario, ResourceIds.nudgeCountTv)).getText().toString());
        Flow.view(scenario, ResourceIds.sendNudgesIv).performClick();
        android.app.Dialog confirm = Flow.awaitDialog(ResourceIds.confirmButton);
        assertTrue(((TextView) confirm.findViewById(ResourceIds.messageText)).getText().toString().endsWith("send 2 DonorDollars to Lee"));
        confirm.findViewById(ResourceIds.confirmButton).performClick();
        assertEquals("You sent 2 DonorDollars to Lee", Flow.dialogText(ResourceIds.messageText));
        // The balances imply each new account holds 100, so Lee ends at 100 + 2 = 102 and Kim at
        // 100 − 2 = 98.
        assertEquals(102, SettingsTest.detail(lee).get("availableNudgesCount").getAsInt());
        assertEquals(98, SettingsTest.detail(com.pelroVel.bekind.utils.UserSession.Companion.getInstance().getUserDetail())
                .get("availableNudgesCount").getAsInt());

        // Built from the captured intent so the service sees the same extras the activity sent,
        // and started only after the fake sensors below exist.
        org.robolectric.android.controller.ServiceController<MapSensorListener> compass =
                Robolectric.buildService(MapSensorListener.class, compassIntent).create();
        SensorManager sensors = (SensorManager) compass.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors must be registered before startCommand, otherwise the service has nothing
        // to subscribe to.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        compass.startCommand(0, 1);
        // Waits until some listener is registered for the magnetic sensor, which means the service
        // has finished subscribing.
        Flow.await(() -> shadowOf(sensors).getListeners().stream().anyMatch(l -> shadowOf(sensors).hasListener(l, magnetic)));
        // The same accelerometer and magnetic pair is sent sixty times; the assertions below only
        // need the resulting heading to move the camera off north.
        for (int i = 0; i < 60; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0.5f, 0.5f, 9.5f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetic).setValues(new float[]{20f, -15f, -40f}).build());
        }
        float bearing = map.getCameraPosition().bearing;
        assertNotEquals(0f, bearing, 0.01f);
        // The app's stored selected index is expected to equal the whole-degree part of the camera
        // bearing.
        assertEquals(Helper.INSTANCE.getSelectedIndex(), (int) bearing);
        scenario.close();
    }

    @Test
    public void shakeAsksToSendOnlyWithThePreferenceAndDrawerShowsDashboard() {
        // The accelerometer is added before the activity opens so the shake listener registered
        // during openMap can find it.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityScenario<HomeActivity> scenario = openMap();
        // The receiver is placed 40 metres north, not at the 20 metres used by the other test, so
        // a tap never lands on two markers at once.
        pick(scenario, other("Lee"), 40);
        // The current latest dialog is kept so that a new dialog after the shake can be detected
        // by comparing references.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 30f}).build());
        Flow.idle(200);
        // With the shake preference off, a strong jolt along z leaves the latest dialog unchanged.
        assertEquals(before, ShadowDialog.getLatestDialog());
        UserDetailModel me = UserSession.Companion.getInstance().getUserDetail();
        me.setShakePhoneGesture(true);
        // The preference is saved in the session, where the shake handler reads it, before the
        // next jolt is sent.
        UserSession.Companion.getInstance().saveUserDetail(me);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 30f, 0f}).build());
        Flow.awaitDialog(ResourceIds.confirmButton);

        // Selecting the home drawer item directly checks that it brings back the dashboard.
        scenario.onActivity(a -> a.onNavigationItemSelected(
                ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home)));
        assertTrue(HomeTest.shown(scenario) instanceof DashboardFragment);
        scenario.close();
    }

    @Test
    public void onlyNearFreshSignedInUsersShow() {
        UserDetailModel near = other("Near");
        UserDetailModel far = other("Far");
        UserDetailModel stale = other("Stale");
        UserDetailModel away = other("Away");
        ActivityScenario<HomeActivity> scenario = openMap();
        // Only near passes every filter: far is 300 m away, stale is three minutes old and away is
        // logged out, all three at the same 30 m otherwise.
        publish(near, 30, 0, false);
        publish(far, 300, 0, false);
        publish(stale, 30, 180000, false);
        publish(away, 30, 0, true);
        Flow.await(() -> Helper.INSTANCE.getMarkerMap().containsKey(near.getUserId()));
        // After near's marker appears, a further idle gives the other three entries time to be
        // processed before the cache is checked.
        Flow.idle(500);
        assertFalse(Helper.INSTANCE.getStringCache().containsKey(far.getUserId()));
        assertFalse(Helper.INSTANCE.getStringCache().containsKey(stale.getUserId()));
        assertFalse(Helper.INSTANCE.getStringCache().containsKey(away.getUserId()));

        // Re-publishing near as logged out must remove its existing marker, leaving the map with
        // none.
        publish(near, 30, 0, true);
        Flow.await(() -> !Helper.INSTANCE.getMarkerMap().containsKey(near.getUserId()));
        assertTrue(Helper.INSTANCE.getMarkerMap().isEmpty());
        scenario.close();
    }
}
