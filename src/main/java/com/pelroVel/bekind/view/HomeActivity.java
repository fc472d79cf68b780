/*
 * Hosts the main screen: a fragment container switched by a bottom navigation bar and a drawer
 * menu, plus the flow that turns an encrypted QR link into a nudge redemption request. On create,
 * initialize either sends a user without session details to onboarding, or wires the views, shows
 * the dashboard fragment, reacts to the intent's type extra and, after a delay, hands the
 * qr_code_link extra to QrLinkDecryptor. The decrypted query fills the mode, count, code and user
 * id fields. redeemNudges then encrypts those fields into qrCodeValue before NetworkCall asks
 * createCall for the request and reports back through onSuccess or onError. onStart starts the
 * location service and registers a broadcast receiver that refreshes the map fragment, and onStop
 * undoes both.
 */
package com.pelroVel.bekind.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.ActionListener;
import com.pelroVel.bekind.callbacks.StringListener;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.AesCrypto;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.MessageDialog;
import com.pelroVel.bekind.utils.SecretData;
import com.pelroVel.bekind.utils.SendNudgesDialog;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.utils.geoFencing.GetLocationService;
import com.pelroVel.bekind.view.chat.ChatUsersFragment;
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity;

import kotlin.Unit;
import kotlin.text.StringsKt;

import retrofit2.Call;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Serves as the drawer item listener, the NetworkCall callback, and the StringListener handed to
 * SendNudgesDialog, whose result arrives in onStringResult.
 */
public final class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        NetworkCall.CallBackInterface, StringListener {
    /**
     * Single static holder whose only job is register, which sets resumeListener.
     */
    public static final Companion companion = new Companion();

    /**
     * Static, so it outlives any one activity instance; each Companion.register call replaces the
     * previous listener, and onResume invokes whatever is set on every resume.
     */
    private static ActionListener resumeListener;

    private NavigationView navView;
    private DrawerLayout drawerLayout;
    private BottomNavigationView bottomNav;
    /**
     * Set by showHomeWithPending and cleared on the next onBackPressed.
     */
    private boolean returnToHome;
    private BroadcastReceiver broadcastReceiver;
    public Fragment currentFragment;
    private Intent locationServiceIntent;
    /**
     * Backing map for findCachedViewById, keyed by view resource id; only views that were actually
     * found are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * QR redemption state shared by handleQrLink, onStringResult, redeemNudges, createCall and
     * onSuccess. Each new link overwrites only the fields its mode sets, so values from an earlier
     * link stay where the new one leaves a field untouched.
     */
    private String receiverId = "";
    private String senderId = "";
    private String numberOfNudges = "";
    private String qrCodeId = "";
    private String nudgesFeedback = "";
    private String qrCodeValue = "";
    private String qrQueryParams = "";
    /**
     * Sent as userLimit in the redeem parameters; only a mode 1 link changes it, so a mode 2
     * redemption sends 0 unless an earlier mode 1 link set another value.
     */
    private String userLimit = "0";
    private String sendNudgeMode = "";
    /**
     * Created in initialize; every callApi below depends on initialize having reached that line.
     */
    private NetworkCall networkCall;
    private boolean showConfirmation;

    /**
     * Maps a bottom bar item to a fragment, and skips the replacement when a fragment of that type
     * is already current. The dashboard item opens HomeMapFragment and the home item opens
     * DashboardFragment. These swaps are not put on the back stack, so back from any of them
     * leaves the stack below untouched. Returning true lets the bar mark the tapped item as
     * selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener itemSelectedListener = item -> {
        Fragment fragment = null;
        // The container is made visible on every tap, even when no fragment is replaced.
        FrameLayout container = (FrameLayout) findCachedViewById(ResourceIds.fragment_container);
        ViewUtils.show(container);
        switch (item.getItemId()) {
            case R.id.dashboard:
                if (!(getCurrentFragment() instanceof HomeMapFragment)) {
                    fragment = new HomeMapFragment();
                }
                break;
            case R.id.home:
                if (!(getCurrentFragment() instanceof DashboardFragment)) {
                    fragment = DashboardFragment.Companion.create();
                }
                break;
            case R.id.profile:
                if (!(getCurrentFragment() instanceof ProfileFragment)) {
                    fragment = ProfileFragment.Companion.create();
                }
                break;
            case R.id.setting:
                if (!(getCurrentFragment() instanceof PreferencesFragment)) {
                    fragment = PreferencesFragment.Companion.create();
                }
                break;
            case R.id.transaction:
                if (!(getCurrentFragment() instanceof TransactionHistoryFragment)) {
                    fragment = new TransactionHistoryFragment();
                }
                break;
        }

        if (fragment != null) {
            setCurrentFragment(fragment);
            showFragment(fragment, false);
        }
        return true;
    };

    /**
     * Keeps the intent in locationServiceIntent so stopLocationService can stop the same service;
     * started as a foreground service from onStart.
     */
    private final void startLocationService() {
        Intent serviceIntent = new Intent(this, GetLocationService.class);
        locationServiceIntent = serviceIntent;
        serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
        ContextCompat.startForegroundService(this, locationServiceIntent);
    }

    /**
     * Does nothing until startLocationService has stored an intent.
     */
    private final void stopLocationService() {
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
        }
    }

    /**
     * Only ProfileFragment and QrNudgesFragment get results forwarded, and only while one of them
     * is in the container; other fragments receive nothing from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof ProfileFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof QrNudgesFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final Fragment getCurrentFragment() {
        return currentFragment;
    }

    public final void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    /**
     * Static bridge that lets QrLinkDecryptor reach the private handleQrLink.
     */
    public static final void onQrLinkDecrypted(HomeActivity activity, String link) {
        activity.handleQrLink(link);
    }

    /**
     * Clears Helper's marker map and string cache and creates networkCall first. Without stored
     * user details it opens onboarding in a fresh task and finishes, skipping all view setup, so
     * drawerLayout, navView and bottomNav stay null in that case.
     */
    private final void initialize() {
        Helper helper = Helper.INSTANCE;
        helper.getMarkerMap().clear();
        helper.getStringCache().clear();
        networkCall = new NetworkCall(this, this);
        UserSession instance = UserSession.Companion.getInstance();
        if ((instance == null ? null : instance.getUserDetail()) == null) {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            FirebaseAnalytics.getInstance(this);
            // Forces light mode for the app regardless of the system setting.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            navView = (NavigationView) findViewById(R.id.nav_view);
            bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);
            bottomNav.setOnNavigationItemSelectedListener(itemSelectedListener);
            // The last location is fetched only when Helper.hasStoragePermissions returns true.
            if (helper.hasStoragePermissions(this)) {
                helper.fetchLastLocation(this);
            }
            ((ImageView) findCachedViewById(ResourceIds.backIV)).setOnClickListener(view -> onBackPressed());
            // The first fragment is shown without a back stack entry, so pressing back from it
            // leaves the activity.
            setCurrentFragment(DashboardFragment.Companion.create());
            showFragment(getCurrentFragment(), false);
            // Runs after the dashboard is committed, so a friend or chat fragment goes on top of
            // it with a back stack entry, and back returns to the dashboard.
            handleIntentType();
            // The QR link extra is handled after Helper's medium delay, and processQrLinkExtra
            // adds a further short delay before decryption.
            helper.runAfterMediumDelay(() -> {
                processQrLinkExtra();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Dispatches on the type extra in the string-switch form: the hash code narrows the case and
     * equals confirms it. friend and chat push their fragment and later hide the bottom bar.
     * moveToDashboardScreen taps the dashboard item after a short delay, which goes through
     * itemSelectedListener to HomeMapFragment. Missing or unknown values do nothing.
     */
    private final void handleIntentType() {
        String stringExtra = getIntent() == null ? null : getIntent().getStringExtra("type");
        if (stringExtra != null) {
            int hashCode = stringExtra.hashCode();
            if (hashCode == -1266283874) {
                if (stringExtra.equals("friend")) {
                    showFragment(FriendsFragment.Companion.newInstance(), true);
                    // currentFragment is still the dashboard fragment here, so onResume would show
                    // the bar; the hide is deferred through Helper's long delay.
                    Helper.INSTANCE.runAfterLongDelay(() -> {
                        BottomNavigationView view = (BottomNavigationView) findCachedViewById(ResourceIds.bottom_navigation);
                        ViewUtils.hide(view);
                        return Unit.INSTANCE;
                    });
                }
            } else if (hashCode == -1114973100) {
                if (stringExtra.equals("moveToDashboardScreen")) {
                    Helper.INSTANCE.runAfterShortDelay(() -> {
                        // performClick on the item's view triggers itemSelectedListener just as a
                        // tap would.
                        bottomNav.findViewById(R.id.dashboard).performClick();
                        return Unit.INSTANCE;
                    });
                }
            } else if (hashCode == 3052376 && stringExtra.equals("chat")) {
                showFragment(ChatUsersFragment.Companion.create(), true);
                Helper.INSTANCE.runAfterLongDelay(() -> {
                    BottomNavigationView view = (BottomNavigationView) findCachedViewById(ResourceIds.bottom_navigation);
                    ViewUtils.hide(view);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Fills the QR fields from the decrypted query string. Mode 2 takes the receiver from the link
     * and uses the current user as sender; mode 1 does the reverse and also reads userLimit. For
     * example, sendNudgeMode=1&numberOfNudges=5&qrCodeId=9&userLimit=3&senderUserId=A, read by
     * user B, yields qrQueryParams qrCodeId=9&senderUserId=A&receiverUserId=B and then
     * sendNudgesByMode. An empty query, or equal sender and receiver ids (including both still
     * empty), ends in the invalid code toast.
     */
    private final void handleQrLink(String query) {
        Log.d("HomeActivity", "decr////" + query);
        if (query.length() > 0) {
            // The decrypted payload is a query string; parse it through a dummy link
            Uri parse = Uri.parse("https://links.example/nudges?" + query);
            String modeParameter = parse == null ? null : parse.getQueryParameter("sendNudgeMode");
            sendNudgeMode = modeParameter == null ? "" : modeParameter;
            String nudgesParameter = parse == null ? null : parse.getQueryParameter("numberOfNudges");
            numberOfNudges = nudgesParameter == null ? "" : nudgesParameter;
            String qrCodeParameter = parse == null ? null : parse.getQueryParameter("qrCodeId");
            qrCodeId = qrCodeParameter == null ? "" : qrCodeParameter;
            if ("2".equals(sendNudgeMode)) {
                String receiverParameter = parse == null ? null : parse.getQueryParameter("receiverUserId");
                receiverId = receiverParameter == null ? "" : receiverParameter;
                senderId = UserSession.Companion.getInstance().getUserDetail().getUserId();
            } else if ("1".equals(sendNudgeMode)) {
                String limitParameter = parse == null ? null : parse.getQueryParameter("userLimit");
                userLimit = limitParameter == null ? "" : limitParameter;
                receiverId = UserSession.Companion.getInstance().getUserDetail().getUserId();
                String senderParameter = parse == null ? null : parse.getQueryParameter("senderUserId");
                senderId = senderParameter == null ? "" : senderParameter;
            }
            // Mode, count, limit and feedback are appended later by redeemNudges, not here.
            qrQueryParams = "qrCodeId=" + qrCodeId + "&senderUserId=" + senderId + "&receiverUserId=" + receiverId;
            if (!Objects.equals(senderId, receiverId)) {
                sendNudgesByMode();
                return;
            }
        }
        Toast.makeText(this, getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
    }

    /**
     * cancel ends the flow with no request. Otherwise the text is split on split_text:
     * 5split_textThanks gives 5 nudges and feedback Thanks. Without the separator, the whole text
     * becomes the count and nudgesFeedback keeps its previous value, which is empty the first
     * time.
     */
    @Override
    public void onStringResult(String result) {
        if (!"cancel".equals(result)) {
            List<String> parts = StringsKt.split(result, new String[]{"split_text"}, false, 0);
            numberOfNudges = parts.get(0);

            if (parts.size() > 1) {
                nudgesFeedback = parts.get(1);
            }
            redeemNudges(nudgesFeedback);
        }
    }

    /**
     * Builds the full query string, for example
     * qrCodeId=9&senderUserId=A&receiverUserId=B&numberOfNudges=5&userLimit=3&sendNudgeMode=1&nudgesFeedback=.
     * It encrypts that string with SecretData's key and vector and strips newlines into
     * qrCodeValue, which createCall sends as QRCodeId. If encryption returns null, an empty value
     * is still sent.
     */
    private final void redeemNudges(String feedback) {
        String params = qrQueryParams + "&numberOfNudges=" + numberOfNudges + "&userLimit=" + userLimit
                + "&sendNudgeMode=" + sendNudgeMode + "&nudgesFeedback=" + feedback;
        SecretData data = SecretData.INSTANCE;
        String encrypted = AesCrypto.INSTANCE.encrypt(data.getKey(), data.getVector(), params);
        String value = "";
        if (encrypted != null) {
            value = encrypted.replace("\n", "");
        }
        qrCodeValue = value;
        networkCall.callApi("https://api.example/api/AuthApi/RedeemNudgesUsingQRCode", true);
    }

    /**
     * A null extra does nothing. Otherwise the text after the first nudges? marker is taken, and
     * any percent-encoded equals sign is restored, so abc%3D%3D becomes abc==. The text is then
     * decrypted after a short delay. A link without the marker gets the invalid link toast.
     */
    private final void processQrLinkExtra() {
        String link = getIntent() == null ? null : getIntent().getStringExtra("qr_code_link");
        Log.d("HomeActivity", String.valueOf(link));
        if (link != null) {
            List<String> parts = StringsKt.split(link, new String[]{"nudges?"}, false, 0);
            if (parts.size() > 1) {
                String query = parts.get(1);
                String encrypted = query.contains("%3D") ? query.replace("%3D", "=") : query;
                Helper.INSTANCE.runAfterShortDelay(new QrLinkDecryptor(encrypted, this));
            } else {
                Toast.makeText(this, getString(R.string.invalid_qr_link), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Mode 2 opens SendNudgesDialog and waits for onStringResult; mode 1 redeems at once with
     * empty feedback. Any other non-empty mode returns silently, and an empty mode shows the
     * invalid code toast.
     */
    private final void sendNudgesByMode() {
        if (sendNudgeMode.length() > 0) {
            if ("2".equals(sendNudgeMode)) {
                new SendNudgesDialog(this, this).showDialog();
                return;
            } else if ("1".equals(sendNudgeMode)) {
                redeemNudges("");
                return;
            } else {
                return;
            }
        }
        Toast.makeText(this, getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
    }

    private final void openBuyNudges() {
        startActivity(new Intent(this, BuyNudgesActivity.class));
    }

    /**
     * Clears Helper's user name, state and organisation selections before opening. The
     * fragment_type extra is the only difference from openRequestNudges.
     */
    private final void openRedeemNudges() {
        Helper helper = Helper.INSTANCE;
        helper.setUserName("");
        helper.setSelectedState("");
        helper.setSelectedOrg("");
        Intent intent = new Intent(this, RedeemNudgesActivity.class);
        intent.putExtra("fragment_type", "redeem_nudges_fragment");
        startActivity(intent);
    }

    private final void openRequestNudges() {
        Intent intent = new Intent(this, RedeemNudgesActivity.class);
        intent.putExtra("fragment_type", "request_nudges_fragment");
        startActivity(intent);
    }

    /**
     * Registers a new receiver on every onStart and keeps it in broadcastReceiver so onStop can
     * unregister it. Each broadcast calls refreshDashboard, which acts only while the map fragment
     * is showing.
     */
    private final void registerLocationReceiver() {
        registerReceiver(broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HomeActivity.this.refreshDashboard();
            }
        }, new IntentFilter("com.bekind.marker"));
    }

    /**
     * Replaces whatever is in the container; when asked, it records a back stack entry named after
     * the fragment's simple class name. commit is asynchronous, so findFragmentById can still
     * return the previous fragment right after this call.
     */
    private final void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * This is the only place the drawer item listener is set, so drawer selections are not handled
     * until it has run once.
     */
    public final void setupNavigationDrawer() {
        navView.getMenu().getItem(0).setChecked(true);
        drawerLayout.openDrawer(GravityCompat.START);
        navView.setNavigationItemSelectedListener(this);
    }

    /**
     * Shows the toolbar with the title and hides the back arrow, then adjusts both by the fragment
     * now in the container. The map and dashboard fragments hide the toolbar entirely, and the
     * listed secondary fragments get the back arrow.
     */
    public final void setToolbarTitle(String title) {
        Helper.INSTANCE.setStatusBarColor(this, android.R.color.transparent);
        ((TextView) findCachedViewById(ResourceIds.titleTV)).setText(title);
        ViewUtils.show(findCachedViewById(ResourceIds.toolbar));
        ViewUtils.hide(findCachedViewById(ResourceIds.backIV));

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeMapFragment || (fragment instanceof DashboardFragment)) {
            ViewUtils.hide(findCachedViewById(ResourceIds.toolbar));
        } else {
            if ((fragment instanceof QrNudgesFragment) || (fragment instanceof FriendsFragment) || (fragment instanceof ReferFriendFragment) || (fragment instanceof ChatUsersFragment) || (fragment instanceof HelpCenterFragment)) {
                ViewUtils.show(findCachedViewById(ResourceIds.backIV));
            }
        }
    }

    /**
     * Dispatches on the call URL; URLs not handled here are ignored. For UserLocation the response
     * is only logged. For TransferNudges, the message is shown and transferIV is disabled. For
     * RedeemNudgesUsingQRCode, the counterpart id is saved as the suggested NGO id: the receiver
     * in mode 2, the sender in mode 1, which also posts UserLocation and uses dialog type 1. A
     * congratulation dialog follows, then a delayed tap on the dashboard item. A null body for the
     * last two calls reaches onError with a null message.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, String callUrl) {
        int dialogType = 0;
        if ("https://api.example/api/AuthApi/UserLocation".equals(callUrl)) {
            if (jsonObject != null) {
                Log.d("sendNudgesLocation", "" + jsonObject);
            }
        } else {
            if ("https://api.example/api/AuthApi/TransferNudges".equals(callUrl)) {
                if (jsonObject != null) {
                    Helper.INSTANCE.showErrorToast(this, jsonObject.optString("message"));
                    ImageView view = (ImageView) findCachedViewById(ResourceIds.transferIV);
                    if (view == null) {
                        return;
                    }
                    view.setEnabled(false);
                    return;
                }
            } else {
                if (!"https://api.example/api/AuthApi/RedeemNudgesUsingQRCode".equals(callUrl)) {
                    return;
                }
                if (jsonObject != null) {
                    String mode = sendNudgeMode;
                    if ("2".equals(mode)) {
                        UserSession session = UserSession.Companion.getInstance();
                        if (session != null) {
                            session.putString("save_suggested_ngo_id", receiverId);
                        }
                    } else if ("1".equals(mode)) {
                        UserSession session = UserSession.Companion.getInstance();
                        if (session != null) {
                            session.putString("save_suggested_ngo_id", senderId);
                        }
                        networkCall.callApi("https://api.example/api/AuthApi/UserLocation", false);
                        dialogType = 1;
                    }
                    MessageDialog dialog = new MessageDialog(this, dialogType);
                    dialog.show(getString(R.string.congratulation), jsonObject.optString("message"));
                    Helper.INSTANCE.runAfterLongDelay(() -> {
                        bottomNav.findViewById(R.id.dashboard).performClick();
                        return Unit.INSTANCE;
                    });
                    return;
                }
            }
            onError(null, callUrl);
        }
    }

    /**
     * Returns null for any other URL or when apiInterface is null. The redeem body carries only
     * the encrypted qrCodeValue. The UserLocation body parses numberOfNudges with
     * Integer.parseInt, which throws NumberFormatException for empty or non-numeric text, such as
     * a link without a numeric numberOfNudges.
     */
    @Override
    public Call<String> createCall(String s, APIInterface apiInterface) {
        Call<String> apiCall = null;
        JsonObject requestParams = new JsonObject();
        if ("https://api.example/api/AuthApi/RedeemNudgesUsingQRCode".equals(s)) {
            requestParams.addProperty("QRCodeId", qrCodeValue);
            if (apiInterface != null) {
                apiCall = apiInterface.postRawData(s, requestParams);
            }
        } else {
            if ("https://api.example/api/AuthApi/UserLocation".equals(s)) {
                Helper helper = Helper.INSTANCE;
                requestParams.addProperty("senderId", "");
                requestParams.addProperty("receiverId", UserSession.Companion.getInstance().getUserDetail().getUserId());
                requestParams.addProperty("senderLatitude", "");
                requestParams.addProperty("senderLongitude", "");
                requestParams.addProperty("receiverLatitude", String.valueOf(helper.getLatitude()));
                requestParams.addProperty("receiverLongitude", String.valueOf(helper.getLongitude()));
                requestParams.addProperty("qrCodeId", qrCodeId);
                requestParams.addProperty("numberOfDonorDollars", Integer.parseInt(numberOfNudges));
                if (apiInterface != null) {
                    apiCall = apiInterface.postRawData(s, requestParams);
                }
            }
        }
        return apiCall;
    }

    public final void refreshDashboard() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeMapFragment) {
            ((HomeMapFragment) fragment).refreshData(this);
        }
    }

    /**
     * The layout must be set before initialize looks up views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        initialize();
    }

    /**
     * String.valueOf turns a null message into the text null before it is shown.
     */
    @Override
    public void onError(String message, String callUrl) {
        Helper.INSTANCE.showErrorToast(this, String.valueOf(message));
    }

    /**
     * Both branches store the container's fragment; returnToHome is only cleared. The bottom bar
     * is always shown again. An open drawer is closed and consumes the press. Otherwise the
     * default handling pops the back stack or finishes, and the current fragment is read again
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        if (returnToHome) {
            setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            returnToHome = false;
        } else {
            setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
        ViewUtils.show(findCachedViewById(ResourceIds.bottom_navigation));
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
        setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /**
     * Permission results are forwarded only to the map or profile fragment while one of them is in
     * the container.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeMapFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (fragment instanceof ProfileFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        if (showConfirmation) {
            showConfirmation = false;
            Helper.INSTANCE.playSound(this, R.raw.send_nudges_confirmation);
        }
        super.onRestart();
    }

    /**
     * Uses the currentFragment field rather than the container lookup to decide whether the
     * secondary fragments keep the bottom bar hidden.
     */
    @Override
    protected void onResume() {
        if ((getCurrentFragment() instanceof HelpCenterFragment) || (getCurrentFragment() instanceof ChatUsersFragment) || (getCurrentFragment() instanceof RequestNudgesFragment) || (getCurrentFragment() instanceof QrNudgesFragment) || (getCurrentFragment() instanceof FriendsFragment) || (getCurrentFragment() instanceof ReferFriendFragment)) {
            ViewUtils.hide(findCachedViewById(ResourceIds.bottom_navigation));
        } else {
            ViewUtils.show(findCachedViewById(ResourceIds.bottom_navigation));
        }
        showConfirmation = false;
        ActionListener actionListener = resumeListener;
        if (actionListener != null) {
            actionListener.onAction();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Paired with onStop, so the service and the receiver are set up again each time the
        // activity becomes visible.
        startLocationService();
        registerLocationReceiver();
        super.onStart();
    }

    /**
     * Any exception from clearing location state or unregistering, such as the
     * IllegalArgumentException unregisterReceiver throws for an unknown receiver, is printed and
     * swallowed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopLocationService();
        try {
            Helper.INSTANCE.clearLocationState();
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Hides the bottom bar first; items that start another activity leave the fragment unchanged.
     * Unlike the bottom bar, fragment swaps here go on the back stack. nav_home always creates a
     * new dashboard and shows the bar again, and nav_send_nudges always creates a new
     * QrNudgesFragment even when one is current. The scanner opens only when
     * Helper.hasStoragePermissions returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ViewUtils.hide(findCachedViewById(ResourceIds.bottom_navigation));
        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_buy_thanks:
                openBuyNudges();
                break;
            case R.id.nav_chat:
                if (!(getCurrentFragment() instanceof ChatUsersFragment)) {
                    fragment = ChatUsersFragment.Companion.create();
                }
                break;
            case R.id.nav_friends:
                if (!(getCurrentFragment() instanceof FriendsFragment)) {
                    fragment = FriendsFragment.Companion.newInstance();
                }
                break;
            case R.id.nav_gift_thanks:
                openRedeemNudges();
                break;
            case R.id.nav_help_center:
                if (!(getCurrentFragment() instanceof HelpCenterFragment)) {
                    fragment = HelpCenterFragment.Companion.create();
                }
                break;
            case R.id.nav_home:
                fragment = DashboardFragment.Companion.create();
                ViewUtils.show(findCachedViewById(ResourceIds.bottom_navigation));
                break;
            case R.id.nav_refer_friend:
                if (!(getCurrentFragment() instanceof ReferFriendFragment)) {
                    fragment = ReferFriendFragment.Companion.create();
                }
                break;
            case R.id.nav_request_nudges:
                openRequestNudges();
                break;
            case R.id.nav_scan_qr_code:
                if (Helper.INSTANCE.hasStoragePermissions(this)) {
                    startActivity(new Intent(this, ScanQRActivity.class));
                }
                break;
            case R.id.nav_send_nudges:
                fragment = QrNudgesFragment.Companion.newInstance("");
                break;
        }

        if (fragment != null) {
            setCurrentFragment(fragment);
            showFragment(fragment, true);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Lookups that find no view return null and are not cached, so they are repeated on the next
     * call.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(id, findViewById);
            view = findViewById;
        }
        return view;
    }

    /**
     * Pushes a new QrNudgesFragment with a back stack entry and hides the bar; the flag is cleared
     * on the next back press.
     */
    public final void showHomeWithPending() {
        returnToHome = true;
        ViewUtils.hide(findCachedViewById(ResourceIds.bottom_navigation));
        setCurrentFragment(QrNudgesFragment.Companion.newInstance(""));
        showFragment(getCurrentFragment(), true);
    }

    /**
     * The private constructor leaves the static companion field as the only instance.
     */
    public static final class Companion {
        private Companion() { }

        public final void register(ActionListener listener) {
            HomeActivity.resumeListener = listener;
        }

    }
}
