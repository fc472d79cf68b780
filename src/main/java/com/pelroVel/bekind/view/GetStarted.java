/*
 * Screen that SplashActivity opens when no session token is stored, and which also reads any
 * dynamic link in its launching intent. initialize asks Firebase Dynamic Links for link data; when
 * some arrives it keeps the link in a shared reference, then opens HomeActivity with that link if
 * the session holds a non-empty "Token", or asks for location permissions if not. The start button
 * later reads the same reference and passes it on to OnBoardingActivity. A link that resolves
 * before the tap is forwarded; one that resolves after it is not.
 */
package com.pelroVel.bekind.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;
import com.google.firebase.ktx.Firebase;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.utils.UserSession;


import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class GetStarted extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void initialize() {
        // The AtomicReference lets both lambdas, the link listener and the button listener, share
        // one mutable slot; it stays null until a link arrives.
        AtomicReference<Object> linkDataAfterClick = new AtomicReference<>();

        FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE)
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // The data is null when the intent carried no dynamic link; then nothing
                    // happens here and the user must tap start.
                    if (pendingDynamicLinkData!=null){
                        linkDataAfterClick.set(pendingDynamicLinkData.getLink());
                        UserSession session = UserSession.Companion.getInstance();
                        // A missing session counts as an empty token, so it takes the permission
                        // branch.
                        if ((session == null ? "" : session.getString("Token")).length() > 0) {
                            // If the reference is still null, String.valueOf turns it into the
                            // text "null", which openHome filters out.
                            openHome(String.valueOf(linkDataAfterClick.get()));
                        } else {
                            requestLocationPermissions();
                        }
                    }

                });

        Button startBtn = ((Button) findCachedViewById(ResourceIds.startBtn));
        // If the lookup finds no button, no click handler is set.
        if (startBtn!=null){
            startBtn.setOnClickListener(view -> {
                openOnBoarding(String.valueOf(linkDataAfterClick.get()));
            });
        }
    }

    /**
     * This method and openOnBoarding both put the link under "qr_code_link" and clear the task
     * with finishAffinity; they differ only in the target activity.
     */
    private void openHome(String qrCodeLink) {
        Intent intent = new Intent(this, HomeActivity.class);
        if (qrCodeLink!=null && !qrCodeLink.equals("null")){
            intent.putExtra("qr_code_link", qrCodeLink);
        }
        startActivity(intent);
        finishAffinity();
    }

    private void openOnBoarding(String qrCodeLink) {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        // String.valueOf turns a null link into the text "null", so that text is excluded as
        // well as a real null.
        if (qrCodeLink!=null && !qrCodeLink.equals("null")){
            intent.putExtra("qr_code_link", qrCodeLink);
        }
        startActivity(intent);
        finishAffinity();
    }

    private void requestLocationPermissions() {
        // The user's answer comes back through the permission-results callback, tagged with
        // request code 321.
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 321);
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        // Missing views are not cached, so a null lookup is repeated on the next call.
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize looks up startBtn.
        setContentView(R.layout.activity_get_started);
        initialize();
    }
}
