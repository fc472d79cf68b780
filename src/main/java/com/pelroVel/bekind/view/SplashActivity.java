/*
 * Launch screen that first asks Play Core for update info and only then routes the user. onCreate
 * calls checkForAppUpdate. initialize runs when no flexible update is offered, when the info
 * lookup fails, when the update flow cannot be started, or when the update screen returns through
 * onActivityResult with code 221. initialize routes by intent extras: "chat" or "friend" in
 * "pendingIntentData" or "openScreen" opens HomeActivity with that type at once. Anything else
 * waits two seconds and then opens HomeActivity if a session token exists, or GetStarted if it
 * does not. Both routes end with finishAffinity.
 */
package com.pelroVel.bekind.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.utils.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends AppCompatActivity {
    /**
     * Created on each update check and kept in a field, so the success listener can start the flow
     * and the install listener can be registered.
     */
    private AppUpdateManager appUpdateManager;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Called from each way the update check can end rather than from onCreate, so routing waits
     * for that check.
     */
    private void initialize() {
        routeFromIntent();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = null;
        if (appUpdateManager!=null) appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        if (appUpdateInfoTask!=null) {
            // Captures the outer instance for the listener, because startUpdateFlowForResult needs
            // an Activity to deliver its result to.
            SplashActivity activity = this;
            Task<AppUpdateInfo> task = appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                Log.d("SplashActivity", appUpdateInfo.updateAvailability()+"///"+appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
                // The update flow starts only when an update is available and FLEXIBLE is allowed. Its result comes back
                // to onActivityResult with request code 221.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ) {
                    try {
                        if (appUpdateManager!=null) appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 221);
                    } catch (IntentSender.SendIntentException e) {
                        // If the update screen cannot be launched, routing goes ahead as if no
                        // update existed.
                        initialize();
                    }
                } else {
                    Log.d("SplashActivity", "else");
                    initialize();
                }
            });
            // A failed update-info lookup also routes on without updating.
            if (task!=null) task.addOnFailureListener(it -> {
                Log.d("SplashActivity", "fail");
                initialize();
            });
        }
        // The listener is registered on every check, but its body does nothing with the install
        // states.
        if (appUpdateManager!=null) appUpdateManager.registerListener(installStateListener);
    }

    private void routeFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // bundle.get returns an Object, so it is compared with Objects.equals, which also
            // handles null. For example, openScreen "friend" with no pendingIntentData fails the
            // chat test and passes the friend test, which opens home with "friend".
            Object openScreen = bundle.get("openScreen");
            String dataFromService = getIntent().getStringExtra("pendingIntentData");
            // checks if should open chat screen
            if (Objects.equals(dataFromService, "chat") || Objects.equals(openScreen ,"chat")){
                openHomeWithType("chat");
            }
            else if (Objects.equals(dataFromService, "friend") || Objects.equals(openScreen ,"friend")){
                openHomeWithType("friend");
            } else {
                // Extras with no recognised value fall through to the normal timed routing.
                scheduleDelayedNavigation();
            }
        } else {
            scheduleDelayedNavigation();
        }
    }

    private final InstallStateUpdatedListener installStateListener = state -> {
        // Install state changes are not handled
    };


    /**
     * HomeActivity receives the screen name under the "type" extra.
     */
    private void openHomeWithType(String type) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        finishAffinity();
    }

    private void scheduleDelayedNavigation() {
        SplashActivity activity = this;
        // Posting to the main looper runs the navigation on the UI thread 2000 ms later.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            Intent intent;
            // The same non-empty "Token" test that GetStarted uses decides between home and the
            // get-started screen.
            if (UserSession.Companion.getInstance().getString("Token").length() > 0) {
                intent = new Intent(activity, HomeActivity.class);
            } else {
                intent = new Intent(activity, GetStarted.class);
            }
            activity.startActivity(intent);
            activity.finishAffinity();
        },2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routing continues whatever the result code; the code only logs whether it was RESULT_OK.
        if (requestCode == 221) {
            Log.d("SplashActivity", resultCode != RESULT_OK ? "not ok" : "ok");
            initialize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Routing does not start here; it waits until the update check ends in one of its paths.
        checkForAppUpdate();
    }
}
