/*
 * Drives a map screen around the current position held in Helper. It keeps the camera and a
 * 101-metre circle pinned there, shows coin markers for cached entries within 100 metres, and
 * reacts to marker taps and drags by fetching details for a nearby entry. Marker state is shared
 * through Helper.stringCache, Helper.markerMap and Helper.lastLocation rather than held here.
 * googleMap, cameraBuilder and the lateinit networkCall must be set before the camera or network
 * paths run, and shake levels and nudge transfers are handled separately.
 */
package com.pelroVel.bekind.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import android.view.DragEvent
import android.view.View
import androidx.lifecycle.ViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.pelroVel.bekind.R
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.view.Alarm
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity
import org.json.JSONObject
import kotlin.math.sqrt

class MapViewModel : ViewModel() {
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var database: com.google.firebase.database.DatabaseReference
    lateinit var alarm: Alarm
    lateinit var networkCall: NetworkCall
    /**
     * True until the first centerCamera, which uses Helper.zoomLevel once and afterwards keeps the
     * user's own zoom.
     */
    var firstLoad = true
    var cameraBuilder: CameraPosition.Builder? = null
    var googleMap: GoogleMap? = null
    private var circle: Circle? = null
    var selectedLocation: LatLng? = null
    /**
     * Despite its name, this value is passed to animateCamera as the animation duration, so camera
     * moves last 50 ms.
     */
    private var cameraPadding = 50
    var nudgeAmount = "1"
    var scaleX = 1f
    var scaleY = 1f
    var shakeLevel = 0f
    var lastMagnitude = 0f
    var previousMagnitude = 0f
    var sensorManager: SensorManager? = null


    /**
     * Reconciles markers with the cache around the current position. An existing marker within 100
     * m is kept, a cached entry without a marker gets one if it is under 100 m, and entries
     * without an l array are skipped. Everything else reaches removeMarker, which acts only on
     * keys that already have a marker. The finally resets the permission flag even when an
     * exception stops the loop, and auto refresh is switched back on afterwards.
     */
    private fun updateNearbyMarkers(context: Context) {
        Helper.setAutoRefresh(false)
        try {
            Helper.setPermissionGranted(true)
            for (entry in Helper.stringCache) {
                if (Helper.markerMap.keys.contains(entry.key)) {
                    val markerEntry = Helper.markerMap[entry.key]
                    val haversineDistance = Helper.distanceInMeters(
                        Helper.latitude,
                        Helper.longitude,
                        markerEntry?.position?.latitude!!,
                        markerEntry.position?.longitude!!
                    )
                    // Existing markers are compared on the raw double, so one at exactly 100.0 m
                    // is kept.
                    if (haversineDistance <= 100) continue
                } else {
                    // A malformed value or a coordinate that is not a Double throws here, and the
                    // catch ends the whole pass, leaving later entries unprocessed.
                    val json = JSONObject(entry.value)
                    if (json.has("l")) {
                        val l = json.getJSONArray("l")
                        val conditionLat = l[0] as Double
                        val conditionLng = l[1] as Double
                        val haversineDistance = Helper.distanceInMeters(
                            Helper.latitude,
                            Helper.longitude,
                            conditionLat,
                            conditionLng
                        ).toInt()
                        val distanceText =
                            "${haversineDistance}m"
                        // The distance was truncated to an Int, so 99.8 m becomes 99 and gets a
                        // marker labelled 99m, while 100.3 m becomes 100 and does not.
                        if (haversineDistance < 100) {
                            // UserRank picks the coin icon: 0 is bronze, 1 silver and 2 gold, and
                            // a missing rank counts as 0. Any other rank passes 0 as the drawable.
                            val drawable = when (json.optInt("UserRank", 0)) {
                                0 -> R.drawable.bronze_coin
                                1 -> R.drawable.silver_coin
                                2 -> R.drawable.gold_coin
                                else -> 0
                            }
                            val marker = googleMap?.addMarker(
                                MarkerOptions().position(LatLng(conditionLat, conditionLng)).title(
                                    distanceText
                                )
                                    .icon(
                                        BitmapDescriptorFactory.fromBitmap(
                                            Helper.createMarkerBitmap(
                                                context,
                                                drawable,
                                                55,
                                                distanceText
                                            )
                                        )
                                    )
                            )
                            if (marker != null) Helper.markerMap[entry.key] = marker


                            // Live marker updates start only for the entry the user last selected,
                            // and only while Helper reports location as active.
                            if (entry.key == Helper.lastLocation && Helper.isLocationActive() && marker != null) {
                                Helper.startMarkerUpdates(marker, drawable, distanceText)

                            }

                            continue
                        }
                    } else continue
                }
                removeMarker(entry.key)
            }
        } catch (e: Exception) {
            Log.d("TAG", e.message.toString())
        } finally {
            Helper.setPermissionGranted(false)
        }
        Helper.setAutoRefresh(true)

    }


    private fun fetchAnotherUserDetail() {
        // Sends the request only when Helper.lastLocation names an entry; checkProximity sets that
        // key just before it calls here.
        if (Helper.lastLocation.isNotEmpty()) {
            networkCall.callApi(
                "https://api.app.example/api/AuthApi/GetAnotherUserDetail",
                true
            )
        }
    }

    // Checks the distance to each marker and fetches that user's details when the selected point is close to it
    private fun checkProximity() {
        // JSON parsing sits outside the try, so a malformed cache value propagates out and stops
        // the scan. A missing marker, a missing l array or a null selectedLocation throws inside
        // the try and only skips that entry.
        for (entry in Helper.stringCache) {
            val json = JSONObject(entry.value)
            try {
                val l = json.getJSONArray("l")
                if (l.length() > 0) {
                    val markerEntry = Helper.markerMap[entry.key]
                    val haversineDistance = Helper.distanceInMiles(
                        selectedLocation?.latitude!!,
                        selectedLocation?.longitude!!,
                        markerEntry?.position?.latitude!!,
                        markerEntry.position?.longitude!!
                    )
                    Log.d("MapViewModel", "///$haversineDistance")
                    // close to the marker but not on it, or exactly on it
                    if (selectedLocation != null && (haversineDistance < 0.005 && haversineDistance > 0.001
                                || haversineDistance == 0.0)
                    ) {
                        Helper.lastLocation = entry.key
                        fetchAnotherUserDetail()
                    }

                }
            } catch (e: Exception) {
                Log.d("TAG", e.message.toString())
            }
        }
    }

    private fun centerCamera(map: GoogleMap) {
        val level = map.cameraPosition.zoom
        // Keep the current zoom after the first load, use the default zoom on the first load
        if (firstLoad.not()) {
            moveCamera(LatLng(Helper.latitude, Helper.longitude), level)
        } else {
            moveCamera(LatLng(Helper.latitude, Helper.longitude), Helper.zoomLevel)
            firstLoad = false
        }
        // The circle and camera bounds are redrawn on every centering, so they follow the latest
        // Helper position.
        drawRadiusCircle()
    }


    /**
     * Only keys that already have a marker are touched, and the cache string, the map marker and
     * the markerMap entry are removed together. Removing the selected entry also stops marker
     * updates and posts true to booleanLiveData, whose value setter must run on the main thread.
     */
    private fun removeMarker(key: String?) {
        if (Helper.markerMap.containsKey(key)) {
            if (Helper.stringCache.containsKey(key)) {
                Helper.stringCache.remove(key)
            }

            val it = Helper.markerMap[key]!!
            it.remove()
            Helper.markerMap.remove(key)
            if (Helper.lastLocation == key) {
                Helper.stopUpdates()
                Helper.booleanLiveData.value = true
            }
        }
    }

    // changing value when user clicks on the marker
    fun onMarkerSelected(marker: Marker) {
        selectedLocation = LatLng(marker.position.latitude, marker.position.longitude)
        checkProximity()
    }

    /**
     * Does nothing while cameraBuilder is null. Otherwise it reuses the same builder, so any field
     * not set here keeps its value from earlier moves; the bearing comes from
     * Helper.selectedIndex.
     */
    fun moveCamera(location: LatLng, zoomLevel: Float) {
        cameraBuilder?.bearing(Helper.selectedIndex.toFloat())
        cameraBuilder?.zoom(zoomLevel)
        cameraBuilder?.target(location)
        val cameraPos = cameraBuilder?.build()
        val cameraPosUpdate = cameraPos?.let { CameraUpdateFactory.newCameraPosition(it) }
        cameraPosUpdate?.let {
            googleMap?.animateCamera(it, cameraPadding, null)
        }
    }

    fun onMapDrag(dragEvent: DragEvent) {
        // Store the touch coordinates of the drag action
        val touchX = dragEvent.x
        val touchY = dragEvent.y

        // Convert the touch point to a map coordinate (LatLng)
        val mapCoordinate = googleMap?.projection?.fromScreenLocation(Point(touchX.toInt(), touchY.toInt()))
        selectedLocation = mapCoordinate
        checkProximity()
    }

    fun drawRadiusCircle() {

        // remove the previous circle before drawing a new one
        circle?.remove()
        circle = googleMap?.addCircle(
            CircleOptions()
                .center(LatLng(Helper.latitude, Helper.longitude))
                .strokeColor(Color.parseColor("#F6CC5E"))
                .strokeWidth(3f)
                .fillColor(Color.parseColor("#99FDF7E6"))
                .radius(101.0) // In meters
        )

        // A bounds box of a single point locks the camera target to the current position, so the
        // user cannot pan away from it.
        val latLngBounds = LatLngBounds(
            LatLng(Helper.latitude, Helper.longitude), LatLng(Helper.latitude, Helper.longitude)
        )
        googleMap?.setLatLngBoundsForCameraTarget(latLngBounds)

    }

    fun openScanQr(activity: Activity) {
        activity.startActivity(Intent(activity, ScanQRActivity::class.java))


    }

    /**
     * The camera and circle are placed before the markers are reconciled. Without a map only the
     * marker pass runs, and its addMarker calls return null, so no marker is stored.
     */
    fun onMapReady(context: Context) {
        googleMap?.let {
            centerCamera(it)
        }
        updateNearbyMarkers(context)

    }

    fun startDrag(view: View) {
        // Enlarges the dragged view by 0.3 over the stored scale, so 1 becomes 1.3, before the
        // drag starts. The view itself is passed as local state, which listeners can read through
        // DragEvent.getLocalState.
        view.scaleX = (scaleX + 0.3).toFloat()
        view.scaleY = (scaleY + 0.3).toFloat()
        val dragShadowBuilder = View.DragShadowBuilder(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(null, dragShadowBuilder, view, 0)
        } else {
            view.startDrag(null, dragShadowBuilder, view, 0)
        }
    }

    fun updateShakeLevel(event: SensorEvent) {
        // Only the first three sensor values are read. On the first event previousMagnitude is 0,
        // so the delta equals the full magnitude.
        val (x, y, z) = event.values
        previousMagnitude = lastMagnitude
        lastMagnitude = sqrt(x * x + y * y + z * z)
        // Each event keeps 90% of the old level: a level of 2 with a delta of 0.5 becomes 2.3.
        // With steady readings the level shrinks by 10% per event, and a falling magnitude lowers
        // it further.
        val deltaMagnitude = lastMagnitude - previousMagnitude

        // Decay the previous shake level and add the latest change
        shakeLevel = shakeLevel * 0.9f + deltaMagnitude
    }

    fun onNudgeClicked(context: Context) {
        // Both !! lookups require a UserSession instance with userDetail set, and nudgeAmount must
        // hold an integer or toInt throws.
        val singleLimit = UserSession.getInstance()!!.userDetail!!.singleTransactionLimit
        val amount = nudgeAmount.toInt()
        val totalNudges = UserSession.getInstance()?.getIntValue("user_nudges")
        // The balance check comes first. Sending 5 with 3 nudges gives check_thanks, and 10 nudges
        // with a limit of 4 gives more_single_limit_error. With 10 nudges and a limit of 5 the
        // transfer request goes out and no toast is shown; a missing nudge count counts as
        // insufficient.
        val toast =
            if (totalNudges != null && totalNudges >= amount)
                if (singleLimit >= amount) {
                    networkCall.callApi("https://api.app.example/api/AuthApi/TransferNudges", true)
                    return
                } else context.getString(R.string.more_single_limit_error)
            else context.getString(R.string.check_thanks)
        Helper.showErrorToast(context, toast)


    }
}
