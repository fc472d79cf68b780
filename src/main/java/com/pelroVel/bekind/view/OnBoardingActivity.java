/*
 * Hosts the sign-in flow, starting with LoginFragment in fragment_container. initialize stores the
 * "qr_code_link" extra, which getQrCodeLink hands out, forces light mode, calls
 * Helper.hasLocationPermissions and asks Firebase Messaging for the device token, saving it in the
 * session under "firebase_token". The public replaceFragment can push later screens with or
 * without a back stack entry. A back press while LoginFragment is showing finishes the activity.
 */
package com.pelroVel.bekind.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class OnBoardingActivity extends AppCompatActivity {

    /**
     * Null when the activity is launched without a link, for example from GetStarted before any
     * dynamic link arrived.
     */
    private String qrCodeLink;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public String getQrCodeLink() {
        return qrCodeLink;
    }

    private void initialize() {
        qrCodeLink = getIntent().getStringExtra("qr_code_link");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Helper
                .INSTANCE
                .hasLocationPermissions(this);
        // The messaging token arrives asynchronously and is saved only when the task succeeded.
        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(task -> {
                    if(!task.isSuccessful()){
                        return;
                    }
                    // If there is no session, the token is dropped.
                    UserSession session = UserSession.Companion.getInstance();
                    if (session != null) {
                        session.putString("firebase_token", task.getResult());
                    }
                });
        // The first screen goes in without a back stack entry.
        replaceFragment(LoginFragment.Companion.newInstance(), false);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack){
        Objects.requireNonNull(fragment);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if(addToBackStack){
            // The entry is tagged with the fragment's simple class name so it can be looked up by
            // that name.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; this class adds no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        initialize();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // When LoginFragment is the visible fragment the user is on the first screen, so back
        // closes the activity instead of popping; any other fragment gets normal back handling,
        // which pops the stack when an entry exists.
        if (fragment instanceof LoginFragment){
            finish();
        } else{
            super.onBackPressed();
        }
    }

}
