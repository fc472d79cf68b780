/*
 * Runs as a foreground service that keeps the signed-in user's position published to a realtime
 * database and tracks other nearby users as map markers. onStartCommand creates the location
 * client, database reference and GeoFire once, then restarts a coroutine loop that, every interval
 * ms, writes the user's coordinates, timestamp, logout flag and rank, and replaces the geo query
 * around Helper.latitude/longitude. Fused location callbacks update those shared Helper
 * coordinates and send a local refresh broadcast. Geo query events attach per-user value listeners
 * that cache entry JSON in Helper.stringCache, and they move or remove markers held in
 * Helper.markerMap.
 */
package com.pelroVel.bekind.utils.geoFencing

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.Looper

import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pelroVel.bekind.R
import com.pelroVel.bekind.utils.BaseApplication
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.view.HomeActivity

import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import com.firebase.geofire.GeoQuery
import com.firebase.geofire.GeoQueryEventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.json.JSONObject

class GetLocationService : Service() {

    /**
     * Created once in onStartCommand over databaseReference; used both to write this user's
     * position and to build each new query.
     */
    private var geoFire: GeoFire? = null
    /**
     * Replaced on every publish tick, after its listeners are removed.
     */
    private var geoQuery: GeoQuery? = null
    private var databaseReference: com.google.firebase.database.DatabaseReference? = null
    private var fusedLocationClient: com.google.android.gms.location.FusedLocationProviderClient? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Delay in ms between publish ticks, starting at 2000; the location callback raises it to
     * 10000. The location request reads it only when first built, so later changes affect only the
     * loop delay.
     */
    private var interval: Long = 2000
    /**
     * onDestroy cancels this, which relies on onStartCommand having run first.
     */
    private lateinit var repeatJob: Job

    /**
     * Attached to each new geoQuery; events for the signed-in user's own key are ignored.
     */
    private val queryListener = object : GeoQueryEventListener {
        // Acts only on keys that already have a marker. Distance from Helper.latitude/longitude is
        // truncated to whole meters (42.7 becomes "42m"), a coin drawable is picked from the
        // cached UserRank, and the marker is animated toward the new point.
        override fun onKeyMoved(key: String?, location: GeoLocation) {
            try {
                if (key.toString() != UserSession.getInstance()?.userDetail?.userId) {
                    if (Helper.markerMap.containsKey(key)) {
                        var count = 0
                        // A key with no cached entry gives the text "null", which the JSON parser
                        // rejects, so the empty catch ends the call.
                        val json = JSONObject(Helper.stringCache[key].toString())

                        val distance =
                            Helper.distanceInMeters(
                                Helper.latitude,
                                Helper.longitude,
                                location.latitude,
                                location.longitude
                            ).toInt()

                        val dist = "${distance}m"
                        // Ranks other than 0, 1 or 2 leave count at 0, which is then passed to
                        // createMarkerBitmap.
                        when (json.optInt("UserRank")) {
                            0 -> count = R.drawable.bronze_coin
                            1 -> count = R.drawable.silver_coin
                            2 -> count = R.drawable.gold_coin
                        }
                        val marker = Helper.markerMap[key] as com.google.android.gms.maps.model.Marker?
                        marker?.let {

                            // The marker matching Helper.lastLocation only gets its distance label
                            // updated while location is active; other markers get a rebuilt icon.
                            if (Helper.isLocationActive() && Helper.lastLocation == key) {
                                Helper.setMarkerDistance(dist, it)
                            } else {
                                marker.setIcon(
                                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(
                                        Helper.createMarkerBitmap(
                                            this@GetLocationService,
                                            count,
                                            55,
                                            dist
                                        )
                                    )
                                )
                            }

                            Helper.animateMarker(
                                it,
                                LatLng(location.latitude, location.longitude),
                                marker.position
                            )
                        }


                    }
                }
            } catch (e: Exception) {
            }
        }

        // For an uncached key, attaches a lasting value listener on that user's node; that
        // listener, not this callback, decides whether the user is cached and shown.
        override fun onKeyEntered(key: String?, location: GeoLocation) {
            try {
                if (key.toString() != UserSession.getInstance()?.userDetail?.userId ) {
                    if (!Helper.stringCache.containsKey(key)) databaseReference?.child(key.toString())
                        ?.addValueEventListener(createEntryListener(key.toString()))
                }
            } catch (e: Exception) {
            }
        }

        // removeMarker also drops the cached JSON for the key.
        override fun onKeyExited(key: String?) {
            try {
                removeMarker(key.toString())
            } catch (e: Exception) {
            }
        }

        override fun onGeoQueryReady() {
            println("All initial data has been loaded and events have been fired!");
        }

        override fun onGeoQueryError(error: DatabaseError) {
            System.err.println("There was an error with this query: $error")
        }
    }

    /**
     * Loop on Dispatchers.Default: publish, then wait interval. Cancelling the job ends it, since
     * both isActive and delay observe cancellation.
     */
    private fun startRepeatJob(): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                publishUserLocation()
                delay(interval)
            }
        }
    }

    /**
     * An entry is kept only when it has DateTime, l and isLogOut, is not logged out, was stamped
     * within the last 120000 ms and lies under 100 m away. A kept entry is cached and a refresh
     * broadcast is sent; otherwise the marker is removed.
     */
    class EntryValueListener(private val markerId: String, private val service: GetLocationService) :
        ValueEventListener {
        override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) {
            try {
                snapshot.value?.let {
                    if (markerId != UserSession.getInstance()?.userDetail?.userId) {
                        val json = JSONObject(it.toString())
                        if (json.has("DateTime") && json.has("l") && json.has("isLogOut")) {

                            // Example: a DateTime of 1,000,000 gives a cut-off of 1,120,000, so at
                            // 1,130,000 the entry is stale and goes to removeMarker.
                            val time = json.optLong("DateTime") + 120000
                            val isLogOut = json.optBoolean("isLogOut")

                            if (System.currentTimeMillis() < time && !isLogOut) {

                                // "l" holds the GeoFire coordinates as [lat, lng].
                                val array = json.getJSONArray("l")
                                val lat = array.get(0) as Double
                                val lng = array.get(1) as Double

                                val distance =
                                    Helper.distanceInMeters(
                                        Helper.latitude,
                                        Helper.longitude,
                                        lat,
                                        lng
                                    ).toInt()

                                if (distance < 100) {

                                    // When Helper.isPermissionGranted() returns true, the entry is
                                    // neither cached nor broadcast.
                                    if (com.pelroVel.bekind.utils.Helper.isPermissionGranted())
                                        return

                                    Helper.stringCache[markerId] = json.toString()
                                    service.sendRefreshBroadcast()
                                    return
                                }
                            }
                            // Reached for stale, logged-out or distant entries; entries lacking
                            // any of the three fields are left as they are.
                            service.removeMarker(markerId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {
            System.out.print(databaseError.message)
        }
    }


    /**
     * Fixes with accuracy under 30 m become the shared position in Helper and trigger a refresh;
     * less accurate fixes are ignored.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation!!.also { location ->
                if (location.accuracy < 30) {
                    interval = 10000
                    Helper.latitude = location.latitude
                    Helper.longitude = location.longitude
                    sendRefreshBroadcast()
                }
            }
        }
    }

    /**
     * Runs on each tick and does nothing until UserSession has both rank and userId.
     */
    private fun publishUserLocation() {

        val rank = UserSession.getInstance()?.userDetail?.rank
        val userId = UserSession.getInstance()?.userDetail?.userId


        if (rank == null || userId == null) return
        geoFire?.setLocation(userId, GeoLocation(Helper.latitude, Helper.longitude))


        // These fields are merged into the same node GeoFire writes, so other clients'
        // EntryValueListener can check freshness and logout.
        val map: HashMap<String, Any> = HashMap<String, Any>()
        // The database server fills this in at write time, so DateTime holds server time.
        map["DateTime"] = com.google.firebase.database.ServerValue.TIMESTAMP
        map["isLogOut"] = false
        map["UserRank"] = rank

        databaseReference?.child(userId)?.updateChildren(map)


        // Removing the old listeners first means only the newest query delivers events. GeoFire
        // radii are in kilometers, so 0.1 is 100 m, matching the distance < 100 check in
        // EntryValueListener.
        geoQuery?.removeAllListeners()
        geoQuery =
            geoFire?.queryAtLocation(GeoLocation(Helper.latitude, Helper.longitude), 0.1)
        registerGeoQueryListener()
    }

    private fun createEntryListener(id: String): ValueEventListener = EntryValueListener(id, this)

    override fun onBind(intent: Intent): IBinder? {
        TODO("Return the communication channel to the service.")
    }

    /**
     * Stops the publish loop, location updates and query events.
     */
    override fun onDestroy() {
        repeatJob.cancel()
        stopSelf()
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        geoQuery?.removeAllListeners()
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; this one is silent and low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                "ForegroundServiceChannel",
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_LOW
            )
            serviceChannel.setSound(null,null)
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (fusedLocationClient == null)
            fusedLocationClient =
                com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(BaseApplication.getAppContext()!!)
        if (databaseReference == null)
            databaseReference =
                com.google.firebase.database.FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://example-app.firebaseio.example/Live_Database/Locations")
        if (geoFire == null) geoFire = GeoFire(databaseReference)

        // Cancelling any running loop before starting another keeps repeated start commands from
        // running parallel publish loops.
        if (::repeatJob.isInitialized) repeatJob.cancel()
        repeatJob = startRepeatJob()

        requestLocationUpdates()
        startForegroundNotification(intent)

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun requestLocationUpdates() {
        if (locationRequest == null){
            // Built once, with interval as it stands at that moment.
            locationRequest = LocationRequest.create().apply {
                setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                setInterval(interval)
                setFastestInterval(interval)
            }
        }

        // Updates are requested when either fine or coarse permission is granted.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // No location permission: updates are not requested
        } else {
            // onStartCommand runs on the main thread, so the main looper delivers the callbacks.
            fusedLocationClient!!.requestLocationUpdates(
                locationRequest!!,
                locationCallback,
                Looper.myLooper()!!
            )
        }
    }

    private fun registerGeoQueryListener() {
        geoQuery?.addGeoQueryEventListener(queryListener)
    }


    /**
     * Local broadcast for in-app receivers registered for "intent_location_action".
     */
    private fun sendRefreshBroadcast() {
        Intent("intent_location_action").let {
            it.putExtra("is_refresh", true)
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }


    /**
     * Removes the marker from the map and from both Helper caches. If it is the marker in
     * Helper.lastLocation, Helper.stopUpdates is called and booleanLiveData is set to true.
     * setValue needs the main thread, where Firebase and GeoFire callbacks arrive by default.
     */
    private fun removeMarker(key: String) {
        if (key != UserSession.getInstance()?.userDetail?.userId ) {
            if (Helper.markerMap.containsKey(key)) {
                val marker = Helper.markerMap[key] as com.google.android.gms.maps.model.Marker
                marker.remove()
                Helper.markerMap.remove(key)
                if (Helper.stringCache.containsKey(key))
                    Helper.stringCache.remove(key)

                if (Helper.lastLocation == key) {
                    Helper.stopUpdates()
                    Helper.booleanLiveData.setValue(true)
                }
            }
        }
    }

    /**
     * The notification opens HomeActivity and shows the optional "inputExtra" text; the service
     * then runs in the foreground with notification id 1.
     */
    private fun startForegroundNotification(intent: Intent?) {

        val notificationIntent = Intent(this, HomeActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )

        val input = intent?.getStringExtra("inputExtra")
        // The channel must exist before a notification using its id is posted.
        createNotificationChannel()
        val notification =
            androidx.core.app.NotificationCompat.Builder(this, "ForegroundServiceChannel")
                .setContentTitle("Location services running")
                .setContentText(input)
                .setSound(null)
                .setContentIntent(pendingIntent).build()

        startForeground(1, notification)

    }


}
