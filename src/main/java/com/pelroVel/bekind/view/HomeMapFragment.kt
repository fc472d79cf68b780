/*
 * Drives the home map screen, where the user picks another user on a Google map and sends them
 * DonorDollars. onCreateView binds a new MapViewModel, onViewCreated runs setupMap to wire the
 * map, sensors and reset handling, and each resume attaches click handlers, a local location
 * receiver and a background service after a delay, which onPause detaches again. NetworkCall asks
 * createCall for request bodies and reports back through onSuccess or onError. A user-detail
 * response fills the user panel, and a transfer response shows a message and resets the map. State
 * is shared through Helper statics such as latitude, longitude, lastLocation and markerMap.
 */
package com.pelroVel.bekind.view

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.R
import com.pelroVel.bekind.binding.MainBinding
import com.pelroVel.bekind.callbacks.FloatListener
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.ConfirmAlertDialog
import com.pelroVel.bekind.utils.CircleImageView
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.MapSensorListener
import com.pelroVel.bekind.utils.MessageDialog
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.viewmodel.MapViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import retrofit2.Call
import org.json.JSONObject
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class HomeMapFragment : Fragment(),
    OnMapReadyCallback,
    NetworkCall.CallBackInterface,
    FloatListener,
    DialogCallbacks {

    /**
     * Assigned in onCreateView, so any use before the view is created throws.
     */
    private lateinit var viewModel: MapViewModel
    /**
     * Stays null until the delayed block in startLocationService runs, which lets
     * stopLocationService skip stopping a service that was never started.
     */
    private var serviceIntent: Intent? = null

    /**
     * Reloads the map through viewModel.onMapReady for any non-null local broadcast, but only
     * while this fragment is the HomeActivity's current fragment. It is registered in
     * registerLocationReceiver and removed in onPause.
     */
    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && activity is HomeActivity &&
                (activity as HomeActivity).currentFragment is HomeMapFragment
            ) {
                viewModel.onMapReady(requireContext())
            }
        }
    }

    /**
     * Installed on the map container in setupMap, so drops of the location marker reach
     * viewModel.onMapDrag.
     */
    private val dragListener = View.OnDragListener { v, event ->
        onDrag(v, event)
    }

    /**
     * Accelerometer listener registered in initSensors at UI rate. Once the shake level passes 12
     * and send is enabled, send is disabled first, so later events from the same shake cannot open
     * more dialogs. If the user's shakePhoneGesture is on, a confirm dialog is shown. Otherwise
     * send is enabled again. The !! throws if the session, its detail or the flag is null.
     */
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            viewModel.updateShakeLevel(se)
            if (viewModel.shakeLevel > 12) {
                if (requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled) {
                    requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled =
                        false
                    if (UserSession.getInstance()?.userDetail?.shakePhoneGesture!!) {
                        confirmSendDonorDollars()
                    } else {
                        requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled =
                            true
                    }
                }
            }

        }

        // Accuracy changes are ignored.
        override fun onAccuracyChanged(sensor: Sensor?, i: Int) {
        }
    }

    /**
     * Returns the screen to its no-selection state: count "1", name "none", default avatar, plus,
     * minus and send disabled, and an empty Helper.lastLocation, which createCall sends as the
     * other user's id. It is called from setupMap, on a reset request and after a successful
     * transfer.
     */
    private fun resetMapState() {
        viewModel.selectedLocation = null
        Helper.setLocationActive(false)
        requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled = false
        requireView().findViewById<TextView>(ResourceIds.nudgeCountTv).text = "1"
        requireView().findViewById<TextView>(ResourceIds.userNameTv).text = getString(R.string.none)
        Helper.lastLocation = ""
        viewModel.nudgeAmount = "1"
        requireView().findViewById<CircleImageView>(ResourceIds.userImageIv)
            .setImageResource(R.drawable.ic_baseline_account_circle_24)
        requireView().findViewById<ImageView>(ResourceIds.plusIv).isEnabled = false
        requireView().findViewById<ImageView>(ResourceIds.minusIv).isEnabled = false
        // The map's markers and Helper.markerMap are both cleared so they start empty before
        // onMapReady redraws.
        viewModel.googleMap?.clear()
        Helper.markerMap.clear()
        viewModel.onMapReady(requireContext())
    }

    /**
     * The message uses viewModel.nudgeAmount and the displayed name. The dialog answers through
     * onDialogConfirmed or onDialogCancelled, because this fragment is passed as its
     * DialogCallbacks.
     */
    private fun confirmSendDonorDollars() {
        val name =
            view?.findViewById<TextView>(ResourceIds.userNameTv)?.text.toString()
        val msg = "${getString(R.string.sure)} send ${viewModel.nudgeAmount} DonorDollars to $name"
        ConfirmAlertDialog(requireContext(), 0, this).showMessage(msg)
    }

    // Handles dragging the location marker over the map container.
    private fun onDrag(v: View, event: DragEvent): Boolean {
        // Every handled action except DROP and ENDED falls through to the final return true.
        // Returning true for DRAG_STARTED keeps the container receiving the rest of the drag.
        // Unlisted actions return false.
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {}

            // The resting marker stays hidden while the drag shadow moves over the container.
            DragEvent.ACTION_DRAG_LOCATION ->
                requireView().findViewById<ImageView>(ResourceIds.locationMarkerIv).setVisibility(
                    View.INVISIBLE
                )

            DragEvent.ACTION_DRAG_ENTERED ->
                v.invalidate()

            DragEvent.ACTION_DRAG_EXITED -> {
                v.invalidate()
                requireView().findViewById<ImageView>(ResourceIds.locationMarkerIv).setVisibility(View.INVISIBLE)
            }

            DragEvent.ACTION_DROP -> {
                viewModel.onMapDrag(event)
                return true
            }

            // Restores the marker's visibility and the scale recorded in setupMap, whether or not
            // a drop happened.
            DragEvent.ACTION_DRAG_ENDED -> {
                val dot = requireView().findViewById<ImageView>(ResourceIds.locationMarkerIv)
                dot.invalidate()
                dot.scaleX = viewModel.scaleX
                dot.scaleY = viewModel.scaleY
                dot.setVisibility(View.VISIBLE)
                return true
            }

            else -> return false
        }
        return true
    }

    /**
     * The view model's fields are filled before resetMapState, because resetMapState calls
     * viewModel.onMapReady. The marker's scale is captured here before any drag can change it.
     */
    private fun setupMap() {
        MapSensorListener.registerOrientationCallback(this)
        // onMapReady replaces this alarm with a fresh one once the map is ready.
        viewModel.alarm = Alarm()
        viewModel.database = FirebaseDatabase.getInstance()
            .getReferenceFromUrl("https://database.app.example/Live_Database/Locations")
        viewModel.networkCall = NetworkCall(this, requireContext())
        viewModel.scaleX = requireView().findViewById<ImageView>(ResourceIds.locationMarkerIv).scaleX
        viewModel.scaleY = requireView().findViewById<ImageView>(ResourceIds.locationMarkerIv).scaleY
        viewModel.fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity as Context)
        initSensors(requireContext())
        requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv)?.isEnabled = false
        requireView().findViewById<RelativeLayout>(ResourceIds.mapContainer)?.setOnDragListener(dragListener)
        // A true value resets the map. onResetRequested then writes false back, and the observer
        // ignores that value.
        Helper.booleanLiveData.observe(viewLifecycleOwner) { reset ->
            onResetRequested(reset)
        }
        resetMapState()
        val fragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        fragment?.getMapAsync(this)
        // After a long delay the current-location card is clicked programmatically. This only
        // centres the camera if the resume-time listeners were attached by then.
        Helper.runAfterLongDelay {
            val layout = view?.findViewById<CardView>(ResourceIds.cardCurrentLocation)
            layout?.performClick()
        }
    }

    private fun onResetRequested(reset: Boolean) {
        if (reset) {
            resetMapState()
            Helper.booleanLiveData.setValue(false)
        }
    }

    /**
     * Opens QR scanning only when storage permissions are held. Otherwise it does nothing.
     */
    private fun startLocationUpdates() {
        if (Helper.hasStoragePermissions(requireContext())) {
            viewModel.openScanQr(requireActivity())
        }
    }

    /**
     * Returning true consumes the click, so the map skips its default marker behaviour, such as
     * centring and the info window.
     */
    private fun onMarkerClick(marker: com.google.android.gms.maps.model.Marker): Boolean {
        viewModel.onMarkerSelected(marker)
        return true
    }

    /**
     * Called on every resume. The receiver and service started here are undone in onPause, so each
     * pause/resume cycle registers and starts them once more; a pause before the delay runs skips them.
     */
    private fun setupClickListeners() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).setToolbarTitle("")
        }
        // The checks are repeated after the delay because the fragment may have been replaced or
        // paused in the meantime.
        Helper.runAfterMediumDelay {
            if (activity is HomeActivity &&
                (activity as HomeActivity).currentFragment is HomeMapFragment && isResumed
            ) {
                onSetupDone()
                registerLocationReceiver()
                startLocationService()
                // The camera moves to Helper's stored coordinates even while a location-permission
                // request is pending. Auto refresh is turned off during the move so onFloatChanged
                // cannot move the camera at the same time, and it is turned back on after a short
                // delay.
                view?.findViewById<CardView>(ResourceIds.cardCurrentLocation)?.setOnClickListener { view ->
                    Helper.debounceClick(requireView().findViewById<ImageView>(ResourceIds.currentLocIV))
                    if (!Helper.isFineLocationGranted(requireContext())) {
                        requestLocationPermission()
                    }
                    Helper.setAutoRefresh(false)
                    viewModel.moveCamera(LatLng(Helper.latitude, Helper.longitude), Helper.zoomLevel)
                    viewModel.drawRadiusCircle()
                    Helper.runAfterShortDelay { Helper.setAutoRefresh(true) }
                }
                view?.findViewById<CardView>(ResourceIds.cardWebLink)?.setOnClickListener { view ->
                    val card = requireView().findViewById<CardView>(ResourceIds.cardWebLink)
                    Helper.openLink(card, "https://www.app.example/")
                }
                view?.findViewById<CardView>(ResourceIds.cardScan)?.setOnClickListener { view ->
                    startLocationUpdates()
                }
                view?.findViewById<CardView>(ResourceIds.cardHelpNotice)?.setOnClickListener { view ->
                    val link: View = requireView().findViewById<ImageView>(ResourceIds.imageHelp)
                    Helper.openLink(link, "https://www.app.example/help-notice/")
                }
                view?.findViewById<ImageView>(ResourceIds.sendNudgesIv)?.setOnClickListener { view -> confirmSendDonorDollars() }
                // Send stays disabled from the start of a drag until bindUserDetails or
                // onDialogCancelled turns it back on.
                view?.findViewById<ImageView>(ResourceIds.locationMarkerIv)?.setOnLongClickListener { view ->
                    if (requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled) {
                        requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled =
                            false
                    }
                    viewModel.startDrag(view)
                    true
                }
                // Clearing the stored key right before showSuggestionTip makes the tip appear on
                // every marker click.
                view?.findViewById<ImageView>(ResourceIds.locationMarkerIv)?.setOnClickListener { view ->
                    UserSession.getInstance()?.putString("app_suggestion", "")
                    showSuggestionTip()
                }
                view?.findViewById<ImageView>(ResourceIds.menuIv)?.setOnClickListener { view ->
                    if (activity is HomeActivity) {
                        (activity as HomeActivity).setupNavigationDrawer()
                    }
                }
                view?.findViewById<CardView>(ResourceIds.cardAppTips)?.setOnClickListener { view ->
                    val link: View = requireView().findViewById<ImageView>(ResourceIds.imageHelp)
                    Helper.openLink(link, "https://app.example/help/app-tips/")
                }
                bindUserDetails(null)
            }
        }
        // When both coordinates are already known, the map reloads at once rather than waiting for
        // the delayed block.
        if (Helper.longitude != 0.0 && Helper.latitude != 0.0) {
            viewModel.onMapReady(requireContext())
        }
    }

    /**
     * The receiver uses the local broadcast manager, so it only gets broadcasts sent inside this
     * app's process.
     */
    private fun registerLocationReceiver() {
        val localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(
            locationReceiver,
            IntentFilter("intent_location_action")
        )
    }

    /**
     * This adds a second medium delay on top of the caller's, then rechecks that the fragment is
     * still current and resumed before starting MapSensorListener as a service.
     */
    private fun startLocationService() {
        Helper.runAfterMediumDelay {
            if (activity is HomeActivity &&
                (activity as HomeActivity).currentFragment is HomeMapFragment && isResumed
            ) {
                serviceIntent = Intent(requireContext(), MapSensorListener::class.java)
                requireContext().startService(serviceIntent)
            }
        }
    }

    private fun onSetupDone() {
    }

    /**
     * Requests fine and coarse location together. The result arrives in
     * onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            321
        )
    }

    /**
     * A null model leaves the panel untouched. A non-null model enables send, plus and minus,
     * shows the name, and loads the avatar with both network and memory caching off, so a changed
     * picture always shows. The transaction limit is read once here and captured by the plus
     * listener.
     */
    private fun bindUserDetails(model: UserDetailModel?) {
        if (model != null) {
            requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled = true
            requireView().findViewById<ImageView>(ResourceIds.plusIv).isEnabled = true
            requireView().findViewById<ImageView>(ResourceIds.minusIv).isEnabled = true
            requireView().findViewById<TextView>(ResourceIds.userNameTv).text = model.fullName
            Picasso.with(requireContext())
                .load(model.uploadedFilePath)
                .placeholder(R.drawable.ic_baseline_account_circle_24)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(requireView().findViewById<CircleImageView>(ResourceIds.userImageIv))
            val param = UserSession.getInstance()?.userDetail?.singleTransactionLimit
            requireView().findViewById<ImageView>(ResourceIds.plusIv)?.setOnClickListener { view ->
                incrementNudges(param, view)
            }
            requireView().findViewById<ImageView>(ResourceIds.minusIv)?.setOnClickListener { view -> decrementNudges(view) }
        }
    }

    /**
     * The count is parsed from the text view and capped at the limit. With a limit of 5, a count
     * of 4 becomes 5, and a count of 5 stays 5. A null limit throws at the !!.
     */
    private fun incrementNudges(param: Int?, view: View) {
        val field = requireView().findViewById<TextView>(ResourceIds.nudgeCountTv)
        var nudges = field.text.toString().toInt()
        if (nudges < param!!) {
            nudges++
            field.text = nudges.toString()
        }
    }

    /**
     * The count never goes below 1. A count of 2 becomes 1, and a count of 1 is left as is.
     */
    private fun decrementNudges(view: View) {
        val field = requireView().findViewById<TextView>(ResourceIds.nudgeCountTv)
        var nudges = field.text.toString().toInt()
        if (1 < nudges) {
            nudges--
            field.text = nudges.toString()
        }
    }

    /**
     * The shake level starts at zero, and both magnitude fields start at standard gravity, the
     * reading of a device at rest.
     */
    private fun initSensors(context: Context) {
        viewModel.sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        viewModel.shakeLevel = 0.00f
        viewModel.lastMagnitude = SensorManager.GRAVITY_EARTH
        viewModel.previousMagnitude = SensorManager.GRAVITY_EARTH
        viewModel.sensorManager?.registerListener(sensorListener,
            viewModel.sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        onSetupDone()
    }

    private fun stopLocationService() {
        if (serviceIntent != null) {
            requireContext().stopService(serviceIntent)
        }
    }

    /**
     * Applies an orientation value from onFloatChanged. A non-zero f becomes the bearing and the
     * zoom is kept. Zero resets the zoom to Helper.zoomLevel instead. The target is always
     * Helper's coordinates. Helper.selectedIndex gets f truncated, so 87.6 gives 87, and this
     * happens even when no map exists yet.
     */
    private fun moveCamera(f: Float) {
        var builder: CameraPosition.Builder? = null
        val pos = viewModel.googleMap?.cameraPosition
        if (pos != null) {
            builder = CameraPosition.builder(pos)
        }
        if (builder != null) {
            builder.target(LatLng(Helper.latitude, Helper.longitude))
            if (f != 0f) {
                builder.bearing(f)
            } else {
                builder.zoom(Helper.zoomLevel)
            }
            viewModel.googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()))
        }
        Helper.selectedIndex = f.toInt()
    }

    // Shows the one-time hint about moving the location marker.
    private fun showSuggestionTip() {
        // The prompt shows only when "app_suggestion" is missing or empty. Its state listener then
        // stores a non-empty value.
        if (UserSession.getInstance()?.getString("app_suggestion").isNullOrEmpty()) {
            val name = UserSession.getInstance()?.userDetail?.fullName
            MaterialTapTargetPrompt.Builder(requireActivity())
                .setTarget(R.id.locMarkerIv)
                .setPrimaryText("Hi $name,")
                .setBackgroundColour(
                    Color.parseColor("#99000000")
                )
                .setFocalColour(
                    Color.parseColor("#F6CC5E")
                )
                .setSecondaryText(getString(R.string.move_location_icon_suggestion))
                .setPromptStateChangeListener { prompt: MaterialTapTargetPrompt, i: Int -> onSuggestionChoice(prompt, i) }
                .show()
        }
    }

    /**
     * Each prompt state change overwrites the stored key with the latest state number.
     */
    private fun onSuggestionChoice(prompt: MaterialTapTargetPrompt, i: Int) {
        UserSession.getInstance()?.putString("app_suggestion", i.toString())
    }

    /**
     * Dispatches on the API name, and unknown names are ignored. The user-detail reply parses its
     * "data" field, marks the location active, redraws the map and fills the panel. The transfer
     * reply shows the returned message and resets the screen.
     */
    override fun onSuccess(obj: JSONObject?, apiName: String?) {
        val gson = Gson()
        when {
            apiName.equals("https://api.app.example/api/AuthApi/GetAnotherUserDetail") -> {
                if (obj != null) {
                    val model: UserDetailModel = gson.fromJson(
                        obj.optString("data").toString(),
                        UserDetailModel::class.java
                    )
                    Helper.setLocationActive(true)
                    viewModel.googleMap?.clear()
                    Helper.markerMap.clear()
                    viewModel.onMapReady(requireContext())
                    bindUserDetails(model)
                } else onError(obj as String?, apiName)
            }

            apiName.equals("https://api.app.example/api/AuthApi/TransferNudges") -> {
                if (obj != null) {
                    MessageDialog(requireContext(), 0)
                        .show(getString(R.string.congratulation), obj.optString("message"))
                    resetMapState()
                } else onError(obj as String?, apiName)
            }
        }
    }

    /**
     * Re-enables send and zeroes the shake level, so the same shake does not trigger the dialog
     * again right away.
     */
    override fun onDialogCancelled() {
        requireView().findViewById<ImageView>(ResourceIds.sendNudgesIv).isEnabled = true
        viewModel.shakeLevel = 0.00f
        super<DialogCallbacks>.onDialogCancelled()
    }

    /**
     * Send stays disabled here. A later transfer success re-disables it through resetMapState.
     */
    override fun onDialogConfirmed() {
        viewModel.onNudgeClicked(requireContext())
    }

    override fun onError(error: String?, errorApi: String?) {
        Helper.showErrorToast(activity as Context, error.toString())
    }


    /**
     * Builds a JSON body from the session user and Helper.lastLocation as the other user. For a
     * transfer, the count is read from the text view at call time. Unknown names give null, and a
     * missing session or detail throws at the !!.
     */
    override fun createCall(s: String?, apiInterface: APIInterface?): Call<String>? {
        val params = JsonObject()
        return when {
            s.equals("https://api.app.example/api/AuthApi/GetAnotherUserDetail") -> {
                params.addProperty("userId", UserSession.getInstance()!!.userDetail!!.userId)
                params.addProperty("otherUserId", Helper.lastLocation)
                apiInterface?.postRawData(s, params)
            }

            s.equals("https://api.app.example/api/AuthApi/TransferNudges") -> {
                params.addProperty("senderUserId", UserSession.getInstance()!!.userDetail!!.userId)
                params.addProperty("receiverUseId", Helper.lastLocation)
                params.addProperty("numberOfNudges", requireView().findViewById<TextView>(ResourceIds.nudgeCountTv).text.toString().toInt())
                apiInterface?.postRawData(s, params)
            }
            else -> null
        }
    }

    /**
     * The string cache and marker map are emptied so nothing left from an earlier view is reused
     * by setupMap.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        Helper.stringCache.clear()
        Helper.markerMap.clear()
        setupMap()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated binding is cast to MainBinding. The view model is built directly, so each
        // onCreateView gets a new instance.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.fragment_maps,
            container,
            false
        ) as MainBinding
        viewModel =
            MapViewModel()
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Stores and clears the map, moves to the last known location through the fused client, and
     * redraws. It centres the camera only when both coordinates are non-zero. Rotation stays on
     * because moveCamera sets the bearing from orientation. The alarm scheduled here is cancelled
     * in onDestroyView.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        viewModel.googleMap = googleMap
        viewModel.googleMap?.clear()
        viewModel.firstLoad = true
        viewModel.cameraBuilder = CameraPosition.Builder()
        Helper.moveToLastLocation(
            activity as Context,
            googleMap,
            viewModel.fusedLocationClient
        )
        viewModel.onMapReady(requireContext())
        if (Helper.latitude != 0.0 && Helper.longitude != 0.0) {
            viewModel.moveCamera(LatLng(Helper.latitude, Helper.longitude), Helper.zoomLevel)
        }
        viewModel.googleMap?.setOnMarkerClickListener { it -> onMarkerClick(it) }
        googleMap.uiSettings.setZoomControlsEnabled(false)
        googleMap.uiSettings.setCompassEnabled(false)
        googleMap.uiSettings.setTiltGesturesEnabled(false)
        googleMap.uiSettings.setRotateGesturesEnabled(true)
        googleMap.uiSettings.setScrollGesturesEnabled(true)
        viewModel.alarm = Alarm()
        viewModel.alarm.setAlarm(activity as Context)
    }

    /**
     * Undoes the alarm from onMapReady and the sensor listener from initSensors.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.alarm.cancelAlarm(activity as Context)
        viewModel.sensorManager?.unregisterListener(sensorListener)
    }

    /**
     * Mirrors the work started on resume by stopping the service and unregistering the receiver.
     */
    override fun onPause() {
        stopLocationService()
        val localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(locationReceiver)
        super.onPause()
    }

    /**
     * Only request code 123 triggers startLocationUpdates.
     */
    override fun onRequestPermissionsResult(requestCode: Int, arr: Array<String>, iArr: IntArray) {
        if (requestCode == 123) {
            startLocationUpdates()
        }
        super.onRequestPermissionsResult(requestCode, arr, iArr)
    }

    override fun onResume() {
        super.onResume()
        setupClickListeners()
    }

    /**
     * Orientation updates move the camera only while auto refresh is on. Any exception from the
     * move is dropped.
     */
    override fun onFloatChanged(f: Float) {
        try {
            if (Helper.isAutoRefresh()) {
                moveCamera(f)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reloads the map through the view model with the caller's context.
     */
    fun refreshData(context: Context) {
        viewModel.onMapReady(context)
    }

}
