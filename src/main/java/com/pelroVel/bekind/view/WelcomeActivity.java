/*
 * Landing screen with four buttons: two open HomeActivity and close the whole task stack, one
 * opens BuyNudgesActivity, and one opens QR scanning. A QR link passed in the starting intent is
 * read once and forwarded to HomeActivity. Scanning starts only when storage permissions are
 * reported as held, and a permission result with request code 123 repeats that check.
 */
package com.pelroVel.bekind.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WelcomeActivity extends AppCompatActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();


    private void initViews() {
        // Read once here and captured by both home lambdas; it may be null when the extra is
        // absent.
        String qrLink = getIntent().getStringExtra("qr_code_link");
        getCachedView(ResourceIds.homeIV).setOnClickListener(v -> onQrClicked(v, qrLink));
        getCachedView(ResourceIds.homeBtn).setOnClickListener(v -> onHomeClicked(v, qrLink));
        getCachedView(ResourceIds.buyNudgesBtn).setOnClickListener(this::onBuyClicked);
        getCachedView(ResourceIds.scanQrBtn).setOnClickListener(this::onScanClicked);
    }

    private void openBuyNudges() {
        startActivity(new Intent(this, BuyNudgesActivity.class));
    }

    private void openHome(String qrLink) {
        Intent intent = new Intent(this, HomeActivity.class);
        // A "qr_code_link" extra is added only when a link is present.
        intent.putExtra("type", "");
        if (qrLink != null) {
            intent.putExtra("qr_code_link", qrLink);
        }
        startActivity(intent);
        // Finishes this activity and the ones below it in the task, so back does not return here.
        finishAffinity();
    }

    private void onQrClicked(View v, String qrLink) {
        openHome(qrLink);
    }

    private void onHomeClicked(View v, String qrLink) {
        openHome(qrLink);
    }

    private void onBuyClicked(View v) {
        openBuyNudges();
    }

    private void onScanClicked(View v) {
        openScanQr();
    }

    private void openScanQr() {
        // Without the permissions nothing starts here.
        if (Helper.INSTANCE.hasStoragePermissions(this)) {
            startActivity(new Intent(this, ScanQRActivity.class));
        }
    }

    // Looks up a view by id, caching the result.
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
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
        setContentView(R.layout.activity_welcome);
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Re-runs openScanQr, which checks the permissions again, so scanning starts only if they
        // are now held.
        if (requestCode == 123) {
            openScanQr();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
