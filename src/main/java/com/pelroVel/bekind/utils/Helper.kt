/*
 * Gathers app-wide helpers in one Kotlin object whose fields hold shared mutable state for the
 * session: last coordinates, picker selections, a string cache, map markers and favorites. The
 * location helpers read the fused provider's last fix into latitude and longitude, and
 * moveCameraToLocation falls back on those stored values when no fix arrives. A pulsing marker
 * runs by calling startMarkerUpdates, which stores the marker, icon resource and distance text and
 * posts updateRunnable; that runnable redraws the icon through createMarkerBitmap every 700 ms
 * until stopUpdates removes it. The other members build fixed picker lists and a Retrofit
 * APIService, post delayed callbacks on the main looper, compute haversine distances, decode
 * barcodes from a picked image, and provide small UI utilities.
 */
package com.pelroVel.bekind.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.FavoriteNGOModel
import com.pelroVel.bekind.model.NGOTypeModel
import com.pelroVel.bekind.model.StateModel
import com.pelroVel.bekind.network.APIService

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object Helper {

    /**
     * Stays false until setPermissionGranted changes it. It is read only through
     * isPermissionGranted, and nothing here derives it from the system's real permission state.
     */
    private var permissionGranted = false
    /**
     * Set by setLocationActive and forced back to false by clearLocationState.
     */
    private var locationActive = false
    /**
     * Starts true, so isAutoRefresh reports true until setAutoRefresh(false) is called.
     */
    private var autoRefresh = true

    @Keep
    const val initializationVector = "8119745113154120"

    /**
     * Created with no initial value, so an observer gets no callback until something sets a value
     * on it.
     */
    val booleanLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Both coordinates start at 0.0. updateLocation and moveCameraToLocation overwrite them. If
     * neither has run yet, the camera fallback centres on (0, 0).
     */
    var latitude = 0.0
    var longitude = 0.0

    val defaultRadius = 15
    var defaultLimit = 120
    /**
     * The single camera zoom used by moveCameraToLocation, both when a fix arrives and when it
     * falls back to the stored coordinates.
     */
    val zoomLevel = 18f
    var sessionId = ""
    var userName = ""

    var selectedState = ""
    var selectedOrg = ""
    var redeemAmount = ""

    /**
     * clearLocationState resets this to an empty string.
     */
    var lastLocation = ""

    var selectedIndex = 0

    /**
     * A plain HashMap shared by every caller of Helper. Nothing in this object adds or evicts
     * entries, so whatever is put in stays for the life of the process.
     */
    val stringCache = HashMap<String, String>()

    /**
     * Maps string keys to live map markers. The entries keep those Marker objects reachable until
     * they are removed.
     */
    val markerMap = HashMap<String, Marker>()

    /**
     * Bound to the main looper whatever thread first loads Helper, so the runAfter* callbacks
     * always run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The fields from here down to distanceText are the shared state read by updateRunnable.
     * startMarkerUpdates and setMarkerDistance write to them.
     */
    private var currentIcon: BitmapDescriptor? = null
    private var iconResId: Int = 0
    /**
     * Starts at 55, so the first tick of updateRunnable draws at 80, and the size then alternates
     * 55 and 80 on every tick.
     */
    private var iconSize: Int = 55
    private var currentMarker: Marker? = null
    private var distanceText: String = ""
    // Handler on the current thread's looper
    private val backgroundHandler = Handler(Looper.myLooper()!!)
    /**
     * Each run flips the size and rebuilds the icon from iconResId and distanceText. It then
     * applies the icon to currentMarker and reposts itself 700 ms later. Example: posted at 0 ms
     * it draws 80, at 700 ms 55, at 1400 ms 80. It runs until stopUpdates removes it.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            iconSize = if (iconSize == 55) { 80 } else { 55 }
            // The !! throws if the application context has not been set yet, and that stops the
            // loop.
            val context =
                BaseApplication.getAppContext()!!


            // The bitmap is built even when currentMarker is null, so iconResId must already name
            // a bitmap drawable before the first run.
            currentIcon  =
                BitmapDescriptorFactory.fromBitmap(
                    createMarkerBitmap(
                        context,
                        iconResId,
                        iconSize, distanceText
                    )
                )
            // Any exception from setIcon is logged and swallowed, so the repost below still
            // happens and the pulse keeps going.
            try {
                currentMarker?.setIcon(currentIcon)
            } catch (er : Exception) {
                Log.d("TAG", "error")

            }
            // Reposting on backgroundHandler keeps the loop on the same looper that
            // startMarkerUpdates posted to.
            backgroundHandler.postDelayed(this, 700)
        }
    }
    /**
     * A shared list owned by this object. Every screen that reads or changes favorites sees the
     * same instance.
     */
    val favorites = ArrayList<FavoriteNGOModel>()

    /**
     * Class to animate marker movement smoothly
     */
    class MarkerAnimator(
        private val startTime: Long,
        private val interpolator: LinearInterpolator,
        private val duration: Long,
        private val toPosition: LatLng,
        private val fromPosition: LatLng,
        private val marker: Marker,
        private val handler: Handler
    ) : Runnable {
        // Works out the fraction of the duration elapsed, passes it through the interpolator and
        // blends the two positions by weight. Example: a 500 ms duration with 250 ms elapsed gives
        // t = 0.5, which puts the marker at the midpoint of both coordinates.
        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - startTime
            val t = interpolator.getInterpolation(elapsed.toFloat() / duration)

            // Latitude and longitude are blended independently as plain numbers, with no wrap
            // handling at ±180 degrees of longitude.
            val lng = t * toPosition.longitude + (1 - t) * fromPosition.longitude
            val lat = t * toPosition.latitude + (1 - t) * fromPosition.latitude

            marker.position = LatLng(lat, lng)

            // Frames are reposted about every 16 ms until t reaches 1. A 500 ms move is therefore
            // about 31 frames.
            if (t < 1.0) {
                handler.postDelayed(this, 16) // Create a smooth animation loop
            }
        }
    }
    /**
     * Method to update the selected marker's position smoothly
     */
    fun animateMarker(marker: Marker, toPosition: LatLng, fromPosition: LatLng) {
        // The handler uses the calling thread's looper, so this must be called on a looper thread
        // such as the main thread, or the !! throws.
        val handler = Handler(Looper.myLooper()!!)
        val startTime = SystemClock.uptimeMillis()
        val duration: Long = 500 // Duration of the animation in milliseconds
        val interpolator = LinearInterpolator()
        // startTime is taken just before the first post, so the first frame has about 0 ms elapsed
        // and starts at fromPosition.
        handler.post(MarkerAnimator(startTime, interpolator, duration, toPosition, fromPosition, marker, handler))
    }

    /**
     * A null fix leaves the stored coordinates unchanged and asks the user to turn on GPS.
     */
    private fun updateLocation(context: Context, location: Location?) {
        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
        } else {
            showGpsDialog(context)

        }
    }

    /**
     * Store the last known location, or ask to enable GPS if there is none
     */
    @SuppressLint("MissingPermission")
    fun fetchLastLocation(context: Context) {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // If neither fine nor coarse location is granted, this returns silently without asking for
        // permission, and the coordinates stay as they were.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Only the success path has a listener. A failed lookup leaves the coordinates as they
        // are, with no dialog.
        fusedLocationClient.lastLocation.addOnSuccessListener { location -> updateLocation(context, location) }
    }

    /**
     * Move the map camera to the last known location
     */
    @SuppressLint("MissingPermission")
    fun moveToLastLocation(context: Context, map: GoogleMap, fusedLocationClient: FusedLocationProviderClient) {
        // The first gate is PermissionManager's result for the three location permissions. The
        // inner check then tests fine or coarse directly before calling the location client.
        if (hasLocationPermissions(context)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // The camera moves only when the last-location task succeeds. A null fix still moves
            // the camera, to the stored coordinates.
            fusedLocationClient.lastLocation.addOnSuccessListener { location -> moveCameraToLocation(map, location) }
        }
    }

    /**
     * A real fix updates the shared coordinates and then centres on them. With no fix, it centres
     * on whatever was stored last, which is (0, 0) if nothing was ever stored.
     */
    @SuppressLint("MissingPermission")
    private fun moveCameraToLocation(map: GoogleMap, location: Location?) {
       if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ),
                    zoomLevel.toFloat()
                )
            )
        } else {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latitude, longitude),
                    zoomLevel.toFloat()
                )
            )
        }
    }
    /**
     * Setup share intent to share a text
     * @param description: Actual message
     * @param requestCode: Request code
     */
    fun shareBitmap(activity: Activity, bitmap: Bitmap?, description: String = "", requestCode: Int = 0) {
        // Only text is shared: the description goes in EXTRA_TEXT under a fixed subject, with MIME
        // type text/plain.
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, description)
            putExtra(Intent.EXTRA_SUBJECT, "Acme barcode")
            type = "text/plain"
        }

        // Wrapping the intent in a chooser makes the system ask for a target every time. The
        // result returns to the activity under requestCode, which defaults to 0.
        activity.startActivityForResult(Intent.createChooser(intent, "Share Via"), requestCode)
    }

    private fun runAction(action: () -> Unit) {
        action()
    }

    /**
     * Get the current time as a UTC timestamp string
     */
    @SuppressLint("SimpleDateFormat")
    fun getUtcTimestamp(): String {
        // The calendar's time zone does not change the Date instant it returns. The UTC zone set
        // on the formatter below is what makes the output UTC.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        val date = calendar.time
        // The output has no zone suffix and no milliseconds, so readers must assume UTC.
        // formatDate parses this exact pattern.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(date)
    }

    /**
     * Convert given UTC date to normal
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDate(date: String): String {
        // Input must match yyyy-MM-dd'T'HH:mm:ss and is read as UTC. Text that does not match
        // makes parse throw ParseException.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = dateFormat.parse(date)
        // Output uses the device's default zone and a 12-hour clock with an AM/PM marker. Example:
        // hour 14 UTC shows as 03 PM on a device at UTC+1.
        val dateFormat1 = SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa")
        dateFormat1.timeZone = TimeZone.getDefault()

        return dateFormat1.format(date!!)

    }

    /**
     * Get ngo types
     */
    fun getNgoTypes() : ArrayList<NGOTypeModel> {
        // Entry 0 is "All" with an empty id. Ids are strings listed in text order, so "10" comes
        // before "2". Names keep the HTML entity &amp; literally and read that way unless rendered
        // as HTML.
        return ArrayList<NGOTypeModel>().apply {
            // Unlike the StateModel calls further down, the empty value is the first argument here
            // and the label is the second. Each call returns a new list, so callers may change it
            // freely.
            add(NGOTypeModel("", "All"))
            add(NGOTypeModel("10", "International"))
            add(NGOTypeModel("11", "Civil Rights &amp; Social Action"))
            add(NGOTypeModel("12", "Mental Health"))
            add(NGOTypeModel("13", "Military &amp; Veterans"))
            add(NGOTypeModel("14", "Arts &amp; Culture"))
            add(NGOTypeModel("16", "Medical Research"))
            add(NGOTypeModel("17", "Employment"))
            add(NGOTypeModel("18", "Housing &amp; Shelter"))
            add(NGOTypeModel("19", "Sports &amp; Recreation"))
            add(NGOTypeModel("2", "Animals"))
            add(NGOTypeModel("21", "Youth Development"))
            add(NGOTypeModel("22", "Human Services"))
            add(NGOTypeModel("28", "Cancer"))
            add(NGOTypeModel("29", "HIV/AIDS"))
            add(NGOTypeModel("3", "Education"))
            add(NGOTypeModel("30", "Alzheimer's Disease"))
            add(NGOTypeModel("31", "Autism"))
            add(NGOTypeModel("4", "Environment"))
            add(NGOTypeModel("48", "LGBTQIA"))
            add(NGOTypeModel("49", "Humanitarian Assistance"))
            add(NGOTypeModel("5", "Health Care"))
            add(NGOTypeModel("52", "Women and Girls"))
            add(NGOTypeModel("6", "Diseases &amp; Disorders"))
            add(NGOTypeModel("7", "Food &amp; Nutrition"))
            add(NGOTypeModel("8", "Crime &amp; Justice"))
            add(NGOTypeModel("9", "Disaster Relief"))

        }
    }

    /**
     * Set window status bar color.
     *
     * @param context : Activity
     * @param colorId  : Color Resource.
     */
    fun setStatusBarColor(context: Activity, @ColorRes colorId: Int) {
        val window: Window = context.window
        // This flag must be set for statusBarColor to take effect. Without it, the window does not
        // draw its own status-bar background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(context, colorId)
    }

    fun generateRandomString(length: Int): String {
        // 65 symbols: ten digits, 26 lowercase letters, 26 uppercase letters and the three
        // characters _ - . so every output is URL-safe.
        val chars = "0123456789qwertyuiopasdfghjklzxcvbnmABCDEFGHIJKLMNOPQRSTUVWXYZ_-."
        val random = Random()
        val builder = StringBuilder(length)
        // Each position is picked independently and uniformly. A length of 0 returns an empty
        // string, and a negative length makes the StringBuilder constructor throw.
        for (index in 0 until length) {
            builder.append(chars[random.nextInt(chars.length)])
        }
        return builder.toString()
    }

    /**
     * Show error message, falling back to a generic one
     */
    fun showErrorToast(context: Context, msg: String) {
        // Covers both an empty message and the literal text "null", as produced when a null value
        // is turned into a string. Either case shows the generic something_went_wrong text.
        val message = if (msg.isEmpty() || msg == "null") {
            context.getString(R.string.something_went_wrong)
        } else msg
        // Despite the method's name, the message is shown through CustomAlertDialog, not a Toast.
        CustomAlertDialog(context, 0).showMessage(message)
    }

    /**
     * Set span
     */
    fun spannable(str: String, endPos: Int, color: Int) : Spannable {
        val spannable: Spannable = SpannableString(str)
        // The colour covers characters 0 up to endPos, excluding endPos. An endPos beyond
        // str.length makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            endPos,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Vibrate device
     */
    fun vibrateDevice(context: Context) {
        // The cast is nullable, so a device without a vibrator service just skips both calls.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and up use a one-shot effect at default amplitude. Older versions use the
            // deprecated duration overload. Both vibrate for 500 ms.
            vibrator?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(500)
        }
    }

    fun getStates() : ArrayList<StateModel> {
        return ArrayList<StateModel>().apply {
            // "All" with an empty code always comes first. The rest follow in name order, each
            // with a three-letter code.
            add(StateModel("All", ""))
            add(StateModel("Aberdeen City", "ABE"))
            add(StateModel("Aberdeenshire", "ABD"))
            add(StateModel("Angus", "ANS"))
            add(StateModel("Antrim and Newtownabbey", "ANN"))
            add(StateModel("Ards and North Down", "AND"))
            add(StateModel("Argyll and Bute", "AGB"))
            add(StateModel("Armagh, Banbridge and Craigavon", "ABC"))
            add(StateModel("Barking and Dagenham", "BDG"))
            add(StateModel("Barnet", "BNE"))
            add(StateModel("Barnsley", "BNS"))
            add(StateModel("Bath and North East Somerset", "BAS"))
            add(StateModel("Bedford", "BDF"))
            add(StateModel("Belfast", "BFS"))
            add(StateModel("Bexley", "BEX"))
            add(StateModel("Birmingham", "BIR"))
            add(StateModel("Blackburn with Darwen", "BBD"))
            add(StateModel("Blackpool", "BPL"))
            add(StateModel("Blaenau Gwent", "BGW"))
            add(StateModel("Bolton", "BOL"))
            add(StateModel("Bournemouth", "BMH"))
            add(StateModel("Bracknell Forest", "BRC"))
            add(StateModel("Bradford", "BRD"))
            add(StateModel("Brent", "BEN"))
            add(StateModel("Bridgend", "BGE"))
            add(StateModel("Brighton and Hove", "BNH"))
            add(StateModel("Bristol, City of", "BST"))
            add(StateModel("Bromley", "BRY"))
            add(StateModel("Buckinghamshire", "BKM"))
            add(StateModel("Bury", "BUR"))
            add(StateModel("Caerphilly", "CAY"))
            add(StateModel("Calderdale", "CLD"))
            add(StateModel("Cambridgeshire", "CAM"))
            add(StateModel("Camden", "CMD"))
            add(StateModel("Cardiff", "CRF"))
            add(StateModel("Carmarthenshire", "CMN"))
            add(StateModel("Causeway Coast and Glens", "CCG"))
            add(StateModel("Central Bedfordshire", "CBF"))
            add(StateModel("Ceredigion", "CGN"))
            add(StateModel("Cheshire East", "CHE"))
            add(StateModel("Cheshire West and Chester", "CHW"))
            add(StateModel("Clackmannanshire", "CLK"))
            add(StateModel("Conwy", "CWY"))
            add(StateModel("Cornwall", "CON"))
            add(StateModel("Coventry", "COV"))
            add(StateModel("Croydon", "CRY"))
            add(StateModel("Cumbria", "CMA"))
            add(StateModel("Darlington", "DAL"))
            add(StateModel("Denbighshire", "DEN"))
            add(StateModel("Derby", "DER"))
            add(StateModel("Derbyshire", "DBY"))
            add(StateModel("Derry and Strabane", "DRS"))
            add(StateModel("Devon", "DEV"))
            add(StateModel("Doncaster", "DNC"))
            add(StateModel("Dorset", "DOR"))
            add(StateModel("Dudley", "DUD"))
            add(StateModel("Dumfries and Galloway", "DGY"))
            add(StateModel("Dundee City", "DND"))
            add(StateModel("Durham County", "DUR"))
            add(StateModel("Ealing", "EAL"))
            add(StateModel("East Ayrshire", "EAY"))
            add(StateModel("East Dunbartonshire", "EDU"))
            add(StateModel("East Lothian", "ELN"))
            add(StateModel("East Renfrewshire", "ERW"))
            add(StateModel("East Riding of Yorkshire", "ERY"))
            add(StateModel("East Sussex", "ESX"))
            add(StateModel("Edinburgh, City of", "EDH"))
            add(StateModel("Eilean Siar", "ELS"))
            add(StateModel("Enfield", "ENF"))
            add(StateModel("Essex", "ESS"))
            add(StateModel("Falkirk", "FAL"))
            add(StateModel("Fermanagh and Omagh", "FMO"))
            add(StateModel("Fife", "FIF"))
            add(StateModel("Flintshire", "FLN"))
            add(StateModel("Gateshead", "GAT"))
            add(StateModel("Glasgow City", "GLG"))
            add(StateModel("Gloucestershire", "GLS"))
            add(StateModel("Greenwich", "GRE"))
            add(StateModel("Gwynedd", "GWN"))
            add(StateModel("Hackney", "HCK"))
            add(StateModel("Halton", "HAL"))
            add(StateModel("Hammersmith and Fulham", "HMF"))
            add(StateModel("Hampshire", "HAM"))
            add(StateModel("Haringey", "HRY"))
            add(StateModel("Harrow", "HRW"))
            add(StateModel("Hartlepool", "HPL"))
            add(StateModel("Havering", "HAV"))
            add(StateModel("Herefordshire", "HEF"))
            add(StateModel("Hertfordshire", "HRT"))
            add(StateModel("Highland", "HLD"))
            add(StateModel("Hillingdon", "HIL"))
            add(StateModel("Hounslow", "HNS"))
            add(StateModel("Inverclyde", "IVC"))
            add(StateModel("Isle of Anglesey", "AGY"))
            add(StateModel("Isle of Wight", "IOW"))
            add(StateModel("Isles of Scilly", "IOS"))
            add(StateModel("Islington", "ISL"))
            add(StateModel("Kensington and Chelsea", "KEC"))
            add(StateModel("Kent", "KEN"))
            add(StateModel("Kingston upon Hull", "KHL"))
            add(StateModel("Kingston upon Thames", "KTT"))
            add(StateModel("Kirklees", "KIR"))
            add(StateModel("Knowsley", "KWL"))
            add(StateModel("Lambeth", "LBH"))
            add(StateModel("Lancashire", "LAN"))
            add(StateModel("Leeds", "LDS"))
            add(StateModel("Leicester", "LCE"))
            add(StateModel("Leicestershire", "LEC"))
            add(StateModel("Lewisham", "LEW"))
            add(StateModel("Lincolnshire", "LIN"))
            add(StateModel("Lisburn and Castlereagh", "LBC"))
            add(StateModel("Liverpool", "LIV"))
            add(StateModel("London, City of", "LND"))
            add(StateModel("Luton", "LUT"))
            add(StateModel("Manchester", "MAN"))
            add(StateModel("Medway", "MDW"))
            add(StateModel("Merthyr Tydfil", "MTY"))
            add(StateModel("Merton", "MRT"))
            add(StateModel("Mid and East Antrim", "MEA"))
            add(StateModel("Mid Ulster", "MUL"))
            add(StateModel("Middlesbrough", "MDB"))
            add(StateModel("Midlothian", "MLN"))
            add(StateModel("Milton Keynes", "MIK"))
            add(StateModel("Monmouthshire", "MON"))
            add(StateModel("Moray", "MRY"))
            add(StateModel("Neath Port Talbot", "NTL"))
            add(StateModel("Newcastle upon Tyne", "NET"))
            add(StateModel("Newham", "NWM"))
            add(StateModel("Newport", "NWP"))
            add(StateModel("Newry, Mourne and Down", "NMD"))
            add(StateModel("Norfolk", "NFK"))
            add(StateModel("North Ayrshire", "NAY"))
            add(StateModel("North East Lincolnshire", "NEL"))
            add(StateModel("North Lanarkshire", "NLK"))
            add(StateModel("North Lincolnshire", "NLN"))
            add(StateModel("North Somerset", "NSM"))
            add(StateModel("North Tyneside", "NTY"))
            add(StateModel("North Yorkshire", "NYK"))
            add(StateModel("Northamptonshire", "NTH"))
            add(StateModel("Northumberland", "NBL"))
            add(StateModel("Nottingham", "NGM"))
            add(StateModel("Nottinghamshire", "NTT"))
            add(StateModel("Oldham", "OLD"))
            add(StateModel("Orkney Islands", "ORK"))
            add(StateModel("Oxfordshire", "OXF"))
            add(StateModel("Pembrokeshire", "PEM"))
            add(StateModel("Perth and Kinross", "PKN"))
            add(StateModel("Peterborough", "PTE"))
            add(StateModel("Plymouth", "PLY"))
            add(StateModel("Poole", "POL"))
            add(StateModel("Portsmouth", "POR"))
            add(StateModel("Powys", "POW"))
            add(StateModel("Reading", "RDG"))
            add(StateModel("Redbridge", "RDB"))
            add(StateModel("Redcar and Cleveland", "RCC"))
            add(StateModel("Renfrewshire", "RFW"))
            add(StateModel("Rhondda, Cynon, Taff", "RCT"))
            add(StateModel("Richmond upon Thames", "RIC"))
            add(StateModel("Rochdale", "RCH"))
            add(StateModel("Rotherham", "ROT"))
            add(StateModel("Rutland", "RUT"))
            add(StateModel("St. Helens", "SHN"))
            add(StateModel("Salford", "SLF"))
            add(StateModel("Sandwell", "SAW"))
            add(StateModel("Scottish Borders, The", "SCB"))
            add(StateModel("Sefton", "SFT"))
            add(StateModel("Sheffield", "SHF"))
            add(StateModel("Shetland Islands", "ZET"))
            add(StateModel("Shropshire", "SHR"))
            add(StateModel("Slough", "SLG"))
            add(StateModel("Solihull", "SOL"))
            add(StateModel("Somerset", "SOM"))
            add(StateModel("South Ayrshire", "SAY"))
            add(StateModel("South Gloucestershire", "SGC"))
            add(StateModel("South Lanarkshire", "SLK"))
            add(StateModel("South Tyneside", "STY"))
            add(StateModel("Southampton", "STH"))
            add(StateModel("Southend-on-Sea", "SOS"))
            add(StateModel("Southwark", "SWK"))
            add(StateModel("Staffordshire", "STS"))
            add(StateModel("Stirling", "STG"))
            add(StateModel("Stockport", "SKP"))
            add(StateModel("Stockton-on-Tees", "STT"))
            add(StateModel("Stoke-on-Trent", "STE"))
            add(StateModel("Suffolk", "SFK"))
            add(StateModel("Sunderland", "SND"))
            add(StateModel("Surrey", "SRY"))
            add(StateModel("Sutton", "STN"))
            add(StateModel("Swansea", "SWA"))
            add(StateModel("Swindon", "SWD"))
            add(StateModel("Tameside", "TAM"))
            add(StateModel("Telford and Wrekin", "TFW"))
            add(StateModel("Thurrock", "THR"))
            add(StateModel("Torbay", "TOB"))
            add(StateModel("Torfaen", "TOF"))
            add(StateModel("Tower Hamlets", "TWH"))
            add(StateModel("Trafford", "TRF"))
            add(StateModel("Vale of Glamorgan, The", "VGL"))
            add(StateModel("Wakefield", "WKF"))
            add(StateModel("Walsall", "WLL"))
            add(StateModel("Waltham Forest", "WFT"))
            add(StateModel("Wandsworth", "WND"))
            add(StateModel("Warrington", "WRT"))
            add(StateModel("Warwickshire", "WAR"))
            add(StateModel("West Berkshire", "WBK"))
            add(StateModel("West Dunbartonshire", "WDU"))
            add(StateModel("West Lothian", "WLN"))
            add(StateModel("West Sussex", "WSX"))
            add(StateModel("Westminster", "WSM"))
            add(StateModel("Wigan", "WGN"))
            add(StateModel("Wiltshire", "WIL"))
            add(StateModel("Windsor and Maidenhead", "WNM"))
            add(StateModel("Wirral", "WRL"))
            add(StateModel("Wokingham", "WOK"))
            add(StateModel("Wolverhampton", "WLV"))
            add(StateModel("Worcestershire", "WOR"))
            add(StateModel("Wrexham", "WRX"))
            add(StateModel("York", "YOR"))
        }
    }

    fun getUsStates() : ArrayList<StateModel> {
        return ArrayList<StateModel>().apply {
            // "All" with an empty code comes first. The order is not strictly by name: Micronesia
            // follows District of Columbia, and the three armed-forces codes come last.
            add(StateModel("All", ""))
            add(StateModel("Alabama", "AL"))
            add(StateModel("Alaska", "AK"))
            add(StateModel("American Samoa", "AS"))
            add(StateModel("Arizona", "AZ"))
            add(StateModel("Arkansas", "AR"))
            add(StateModel("California", "CA"))
            add(StateModel("Colorado", "CO"))
            add(StateModel("Connecticut", "CT"))
            add(StateModel("Delaware", "DE"))
            add(StateModel("District of Columbia", "DC"))
            add(StateModel("Micronesia", "FM"))
            add(StateModel("Florida", "FL"))
            add(StateModel("Georgia", "GA"))
            add(StateModel("Guam", "GU"))
            add(StateModel("Hawaii", "HI"))
            add(StateModel("Idaho", "ID"))
            add(StateModel("Illinois", "IL"))
            add(StateModel("Indiana", "IN"))
            add(StateModel("Iowa", "IA"))
            add(StateModel("Kansas", "KS"))
            add(StateModel("Kentucky", "KY"))
            add(StateModel("Louisiana", "LA"))
            add(StateModel("Maine", "ME"))
            add(StateModel("Marshall Islands", "MH"))
            add(StateModel("Maryland", "MD"))
            add(StateModel("Massachusetts", "MA"))
            add(StateModel("Michigan", "MI"))
            add(StateModel("Minnesota", "MN"))
            add(StateModel("Mississippi", "MS"))
            add(StateModel("Missouri", "MO"))
            add(StateModel("Montana", "MT"))
            add(StateModel("Nebraska", "NE"))
            add(StateModel("Nevada", "NV"))
            add(StateModel("New Hampshire", "NH"))
            add(StateModel("New Jersey", "NJ"))
            add(StateModel("New Mexico", "NM"))
            add(StateModel("New York", "NY"))
            add(StateModel("North Carolina", "NC"))
            add(StateModel("North Dakota", "ND"))
            add(StateModel("Northern Mariana Islands", "MP"))
            add(StateModel("Ohio", "OH"))
            add(StateModel("Oklahoma", "OK"))
            add(StateModel("Oregon", "OR"))
            add(StateModel("Palau", "PW"))
            add(StateModel("Pennsylvania", "PA"))
            add(StateModel("Puerto Rico", "PR"))
            add(StateModel("Rhode Island", "RI"))
            add(StateModel("South Carolina", "SC"))
            add(StateModel("South Dakota", "SD"))
            add(StateModel("Tennessee", "TN"))
            add(StateModel("Texas", "TX"))
            add(StateModel("Utah", "UT"))
            add(StateModel("Vermont", "VT"))
            add(StateModel("Virgin Islands", "VI"))
            add(StateModel("Virginia", "VA"))
            add(StateModel("Washington", "WA"))
            add(StateModel("West Virginia", "WV"))
            add(StateModel("Wisconsin", "WI"))
            add(StateModel("Wyoming", "WY"))
            add(StateModel("Armed Forces Americas", "AA"))
            add(StateModel("Armed Forces Europe, Canada, Africa and Middle East", "AE"))
            add(StateModel("Armed Forces Pacific", "AP"))

        }
    }



    fun createApiService(): APIService {
        // Each call builds a new client and Retrofit instance. Connect and read timeouts are 10
        // minutes each, and the logger records full request and response bodies.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.MINUTES)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .readTimeout(10, TimeUnit.MINUTES)
            .addInterceptor { it.proceed(it.request().newBuilder().url(BaseApplication.toServer(it.request().url.toString())).build()) }
            .build()

        // Converter order matters: the scalars converter is tried first for String and primitive
        // bodies, and Gson handles every other type.
        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://api.example/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(BaseApplication.getAppContext()!!))
            .build()

        return retrofit.create(APIService::class.java)
    }

    /**
     * Check for the text validity
     */
    fun isValidText(text: String?) : Boolean {
        // Returns false for null, for an empty string and for "null" in any case. Whitespace-only
        // text such as " " still counts as valid.
        return text != null && !TextUtils.isEmpty(text) && !text.equals("", true) && !text.equals("null", true)
    }

    /**
     * Delayed action
     */
   fun runAfterShortDelay(action: () -> Unit) {
        // Runs the action on the main thread after 100 ms. No token is returned, so the post
        // cannot be cancelled, and the action stays referenced until it runs.
        mainHandler.postDelayed({
            runAction(action)
        }, 100)
    }

    fun runAfterMediumDelay(action: () -> Unit) {
        // The same as the short delay but waits 1500 ms.
        mainHandler.postDelayed({
            invokeActionMedium(action)
        }, 1500)
    }

    fun runAfterLongDelay(action: () -> Unit) {
        // The same as the short delay but waits 2500 ms.
        mainHandler.postDelayed({
            invokeActionLong(action)
        }, 2500)
    }

    private fun invokeActionLong(action: () -> Unit) {
        action()
    }

    private fun invokeActionMedium(action: () -> Unit) {
        action()
    }

    /**
     * Method to set permission
     */
    fun setPermissionGranted(value: Boolean) {
        // Only records the flag for isPermissionGranted. No system permission is requested or
        // checked here.
        permissionGranted = value
    }

    /**
     * Check storage permissions
     * @param activity Activity
     */
    fun hasStoragePermissions(activity: Context): Boolean {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        // The result is whatever PermissionManager.requestPermissions returns for request code
        // 123.
        val permissions = ArrayList<PermissionManager.Permission>()
        permissions.add(PermissionManager.Permission.PERMISSION_READ_EXTERNAL_STORAGE)
        permissions.add(PermissionManager.Permission.PERMISSION_WRITE_EXTERNAL_STORAGE)
        permissions.add(PermissionManager.Permission.PERMISSION_CAMERA)
        return PermissionManager.requestPermissions(activity as Activity, permissions, 123)
    }

    /**
     * Method to check permission
     */
    fun isPermissionGranted(): Boolean {
        return permissionGranted
    }

    /**
     * Method to check auto refresh state
     */
    fun isAutoRefresh(): Boolean {
        return autoRefresh
    }

    /**
     * Method to set auto refresh state
     */
    fun setAutoRefresh(value: Boolean) {
        autoRefresh = value
    }

    /**
     * Check map location permissions
     * @param activity Activity
     */
    fun hasLocationPermissions(activity: Context): Boolean {
        // The same pattern as hasStoragePermissions, covering coarse, fine and background location
        // under request code 321.
        val permissions = ArrayList<PermissionManager.Permission>()
        permissions.add(PermissionManager.Permission.PERMISSION_ACCESS_COARSE_LOCATION)
        permissions.add(PermissionManager.Permission.PERMISSION_ACCESS_FINE_LOCATION)
        permissions.add(PermissionManager.Permission.PERMISSION_BACKGROUND_LOCATION)
        return PermissionManager.requestPermissions(activity as Activity, permissions, 321)
    }

    fun isFineLocationGranted(context: Context): Boolean {
        // Checks only fine location. A coarse-only grant returns false.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Method to set the application state
     */
    fun setBaseAppState(value: Boolean) {
        // Sets the application state first and then clears its state data, in that order, so the
        // two always change together.
        BaseApplication.setAppState(value)
        BaseApplication.setStateData(null)
    }

    /**
     * Method to check location status
     */
    fun isLocationActive(): Boolean {
       return locationActive
    }

    /**
     * Method to set location active state
     */
    fun setLocationActive(value: Boolean) {
        locationActive = value
    }

    /**
     * Debounce clicks
     */
    fun debounceClick(view: View) {
        // A second call while the view is disabled returns early, so the 900 ms window is not
        // extended by repeated taps.
        if (!view.isClickable) return

        view.isClickable = false

        // The view is re-enabled 900 ms later through its own message queue.
        view.postDelayed({ enableClick(view) }, 900)
    }

    private fun enableClick(view: View) {
        view.isClickable = true
    }

    private fun showGpsDialog(context: Context) {
        // alert is declared before the builder so the positive-button lambda can capture it. It is
        // assigned at create(), before any button can be pressed.
        var alert : AlertDialog? = null
        val builder = AlertDialog.Builder(context)

        // setCancelable(false) means back and outside taps do nothing, so the dialog closes only
        // through Yes or No.
        builder.setMessage(context.getString(R.string.gps_enable))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.yes)) { di: DialogInterface?,
                                                            i: Int ->
                openLocationSettings(context, alert, di, i)
            }
            .setNegativeButton(context.getString(R.string.no)) { di: DialogInterface, i: Int ->
                cancelDialog(di, i)
            }

        alert = builder.create()
        alert?.show()

    }

    private fun openLocationSettings(context: Context, alert: AlertDialog?, di: DialogInterface?, which: Int) {
        // Opens the system location settings screen, then dismisses the dialog.
        context.startActivity(
            Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            )
        )

        alert?.dismiss()
    }

    private fun cancelDialog(di: DialogInterface, which: Int) {
        // The No button only cancels the dialog. The location stays unknown until another fetch
        // succeeds.
        di.cancel()
    }

    /**
     * Method to calculate distance in miles between two co-ordinates
     * @param lat1: Latitude 1
     * @param lon1: Longitude 1
     * @param lat2: Latitude 2
     * @param lon2: Longitude 2
     * @return distance: distance in miles
     */
    fun distanceInMiles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Haversine formula with the Earth's radius in miles. Example: one degree of latitude
        // apart at the same longitude gives c ≈ 0.017453 rad, which times 3958.75 is about 69.09
        // miles.
        val deltaLat = Math.toRadians(lat2 - lat1) // difference of latitude
        val deltaLon = Math.toRadians(lon2 - lon1) // difference of longitude

        val a = sin(deltaLat / 2).pow(2.0) + sin(deltaLon / 2).pow(2.0) * cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
        // atan2 of sqrt(a) and sqrt(1 − a) gives the central angle in radians. For identical
        // points a = 0, so the distance is 0.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val r = (3958.75) // radius of Earth in miles
        return c * r

    }


    /**
     * Open link in web browser
     * @param link: Given link
     */
    fun openLink(view: View, link: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        browserIntent.data = link.toUri()
        view.context.startActivity(browserIntent)
    }

    /**
     * Method to calculate distance in meters between two co-ordinates
     * @param lat1: Lat1
     * @param lon1: Lon1
     * @param lat2: Lat2
     * @param lon2: Lon2
     */
    fun distanceInMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // The radius is in kilometres, so R * c is kilometres, and the final multiply by 1000
        // turns it into metres. Example: one degree of latitude gives 6371 × 0.017453 ≈ 111.19 km,
        // about 111195 m.
        val R = 6371 // Radius of the earth

        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = sin(latDistance / 2).pow(2.0) + sin(lonDistance / 2).pow(2.0) * cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c * 1000 // convert to meters
    }


        /**
         * After every edit, if the field now contains the current clipboard text, the field is cut
         * back to whatever came before the first occurrence. This applies whether the text was
         * pasted or typed.
         */
        class ClipboardPasteWatcher(private val editText: EditText) : TextWatcher {
            @Override
            override fun afterTextChanged(p0: Editable?) {
                // The clipboard is read again on every change, so what is stripped follows
                // whatever the clipboard holds at that moment.
                val clipboard =
                    editText.context?.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager?

                if (clipboard != null && clipboard.text?.isEmpty() == false) {
                    // Example: with "abc" on the clipboard, "12abc34" becomes "12" with the cursor
                    // at the end. An empty clipboard text is skipped, since an empty string would
                    // match any input.
                    if (p0.toString().contains(clipboard.text.toString())) {
                        val text = p0.toString().split(clipboard.text.toString())
                        // setText fires afterTextChanged again. The new text is the part before
                        // the first match, so it cannot contain the clipboard text, and the second
                        // pass changes nothing.
                        editText.setText(text[0])
                        editText.setSelection(text[0].length)
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }

    /**
     * Creates a clipboard listener on the edit text
     * @param editText : target edit text to add the hook to
     */
    fun createPasteWatcher(editText: EditText) : TextWatcher {
        // Returns a new watcher without attaching it. The caller must pass it to
        // addTextChangedListener.
        return ClipboardPasteWatcher(editText)
    }

    /**
     * Create a marker icon with the distance text drawn on it
     * @param context Context
     * @param resId Drawable resource of the icon
     * @param iconSize Width and height of the icon
     * @param distance Text to draw
     * @return icon bitmap
     */
    fun createMarkerBitmap(context: Context, resId: Int, iconSize: Int, distance: String): Bitmap {
        // Load the original bitmap
        val originalBitmap = (ContextCompat.getDrawable(context, resId) as BitmapDrawable).bitmap

        // Scale the bitmap to the desired icon size
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, iconSize, iconSize, true)

        // Draw directly on the scaled icon bitmap
        val canvas = Canvas(scaledBitmap)

        // Set up the text paint
        val textPaint = Paint()
        // Text is 20 px and white, drawn with a default Paint. The drawable for resId must be a
        // BitmapDrawable, or the cast above throws ClassCastException.
        textPaint.textSize = 20f
        textPaint.color = Color.WHITE

        // Calculate the vertical offset for the text
        val offsetY = if (iconSize == 80) 45f else 35f

        // Draw the text on the icon bitmap
        val offsetX = if (iconSize == 80) 15f else 5f
        // The coordinates are the left edge and the baseline. Size 80 draws at (15, 45), and any
        // other size, such as 55, at (5, 35).
        canvas.drawText(distance, offsetX, offsetY, textPaint)

        return scaledBitmap
    }


    /**
     * Play audio
     */
    fun playSound(context: Context, resId: Int) {
        // MediaPlayer.create returns null when the resource cannot be prepared, in which case
        // start throws a NullPointerException.
        val sound = MediaPlayer.create(context, resId)
        sound.start()
    }

    /**
     * Returns null when the intent has no Uri (after a toast), when the file is no image or when no
     * barcode is found. The image is stretched to 498 x 498 without filtering, whatever its aspect
     * ratio.
     */
    fun decodeQrCode(data: Intent, activity: Activity): Result? {
        // With no Uri, a generic toast is shown and the method falls through to return null.
        if (data.data != null) {
            // Open input stream for image (Uri selected from gallery)
            val inputStream = activity.contentResolver
                ?.openInputStream(data.data!!)

            // use closes the stream even if decoding fails. A null stream or undecodable data
            // gives a null bitmap and returns null.
            var bitmap = inputStream.use { BitmapFactory.decodeStream(it) } ?: return null

            // Scale the image
            bitmap = Bitmap.createScaledBitmap(
                bitmap, 498,
                498, false
            )

            // Create a Luminance Source from the captured bitmap
            val pixels = IntArray(bitmap.width * bitmap.height)
            // One ARGB int per pixel, 498 × 498 = 248004 values, read row by row with stride equal
            // to the width.
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))

            val reader = MultiFormatReader()
            // TRY_HARDER trades speed for accuracy, and every barcode format is allowed.
            // PURE_BARCODE tells the reader the image holds only the barcode, which suits a
            // cropped picture better than a wider photo.
            val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
            hints[DecodeHintType.TRY_HARDER] = true
            val formats = EnumSet.allOf(BarcodeFormat::class.java)
            hints[DecodeHintType.POSSIBLE_FORMATS] = formats
            hints[DecodeHintType.PURE_BARCODE] = true
            try {
                Log.d("lkflkkgkggg", "try///")
                // Only NotFoundException is caught here. The decoded Result carries the text and
                // format of the first barcode the reader finds.
                return reader.decode(binaryBitmap, hints)
            } catch (e: NotFoundException) {
                // A missing barcode is logged and falls through to return null.
                Log.d("lkflkkgkggg", "catch///" + e.message)
            }
        } else
            Toast.makeText(
                activity, activity.getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()

        return null
    }

    /**
     * Launch web search
     * @param context Context
     * @param query Search term
     */
    fun webSearch(context: Context, query: String) {
        // The query is passed as SearchManager.QUERY. If no app handles web search, startActivity
        // throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_WEB_SEARCH)
        intent.putExtra(SearchManager.QUERY, query)
        context.startActivity(intent)
    }

    /**
     * Convert bitmap to base64
     * @param bitmap: Image
     * @return base64 string
     */
    fun encodeBitmapToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // JPEG at quality 40 keeps the string small but drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream)
        val byteArray = stream.toByteArray()
        // Base64.DEFAULT inserts line breaks into the output, so the receiver must accept wrapped
        // Base64.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Mark the user as logged out in the live locations database and reset the location state
     */
    fun clearLocationState() {
        // Both values come from the current session. If either is null, the database write is
        // skipped, but the local reset below still runs.
        val userRank = UserSession.getInstance()?.userDetail?.rank
        val userId = UserSession.getInstance()?.userDetail?.userId

        if (userRank != null && userId != null) {
            val reference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://live-db.example/Live_Database/Locations")

            val data = HashMap<String, Any?>()
            // updateChildren merges these three keys under the user's node and leaves other
            // children alone. DateTime is filled by the server's clock, not the device's. The
            // write is not awaited.
            data["DateTime"] = ServerValue.TIMESTAMP
            data["isLogOut"] = true
            data["UserRank"] = userRank
            reference.child(userId).updateChildren(data)
        }

        // The local state is cleared whether or not a write was made, so the app treats location
        // as inactive right away.
        locationActive = false
        lastLocation = ""
    }
    
    /**
     * Changes the target marker and text for the next tick of a running updateRunnable without
     * restarting it. iconResId is left as it was.
     */
    fun setMarkerDistance(distance: String, marker: Marker) {
        currentMarker = marker
        distanceText = distance
    }

    /**
     * The fields are stored first so the first run already sees them. stopUpdates before posting
     * ensures only one loop is queued, because a second copy would double the redraw rate.
     */
    fun startMarkerUpdates(marker: Marker, resId: Int, distanceM: String) {
        currentMarker = marker
        iconResId = resId
        distanceText = distanceM
        stopUpdates()
        backgroundHandler.post(updateRunnable)
    }

    // Method to stop updating marker every 700ms
    fun stopUpdates() {
        // Removes any pending post of updateRunnable. currentMarker stays set, and the marker
        // keeps whichever icon size it last received.
        backgroundHandler.removeCallbacks(updateRunnable)
    }

    /**
     * Remove clipboard paste support from edit text
     */
    class EmptyActionModeCallback : ActionMode.Callback {
        /**
         * Returning false for an item click leaves the menu with no handled actions.
         */
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            return false
        }

        /**
         * Returning false from onCreateActionMode aborts the action mode, so the cut, copy and
         * paste bar never appears for a view using this callback.
         */
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Empty functions
        }

        /**
         * Never reached while creation is refused, and it reports no changes.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }
    }

    /**
     * Returns a new callback for each call. The caller sets it on the view, for example as its
     * selection action-mode callback.
     */
    fun getActionModeCallback(): ActionMode.Callback {
        return EmptyActionModeCallback()
    }

    fun buildSentMessage(nudges: String): String {
        // The count is inserted as given, with no singular form: "1" still produces the plural
        // wording.
        return "You sent $nudges DonorDollars."
    }

    fun buildReceivedMessage(nudges: String): String {
        // Mirrors buildSentMessage with the received wording. The count is passed as a string and
        // is not checked or formatted.
        return "You received $nudges DonorDollars."
    }
}
