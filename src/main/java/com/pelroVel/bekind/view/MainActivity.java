/*
 * Shows either a QR code screen or the preferences screen inside fragment_container, chosen by the
 * launching intent. initialize forces light mode; a "link" extra selects QrCodeFragment with that
 * link and the "qrCodeId" extra, and without it PreferencesFragment is used. setToolbarTitle runs
 * first with the matching title. That title also decides whether the search icon becomes a
 * dashboard button, which reopens HomeActivity with type "moveToDashboardScreen". onStop clears
 * the location state kept by Helper.
 */
package com.pelroVel.bekind.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class MainActivity extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void initialize() {
        // setDefaultNightMode applies to the whole app, not only to this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        String link = getIntent().getStringExtra("link");
        String qrCodeId = getIntent().getStringExtra("qrCodeId");
        Fragment fragment;
        if (link!=null) {
            setToolbarTitle(getString(R.string.scan_qr_code));
            // A missing qrCodeId becomes the text "null" through String.valueOf instead of staying
            // null.
            fragment = QrCodeFragment.Companion.newInstance(link, String.valueOf(qrCodeId));
        } else {
            setToolbarTitle(getString(R.string.preferences));
            fragment = PreferencesFragment.Companion.create();
        }
        // Passing false keeps the first fragment off the back stack, so back leaves the activity.
        replaceFragment(fragment, false);
    }

    private void navigateToDashboard() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", "moveToDashboardScreen");
        startActivity(intent);
        // finishAffinity removes this activity and the ones below it in the task.
        finishAffinity();
    }

    private void setToolbarTitle(String title) {
        ViewUtils.show(findCachedViewById(ResourceIds.backIV));
        ((TextView) findCachedViewById(ResourceIds.titleTV)).setText(title);
        ((ImageView) findCachedViewById(ResourceIds.backIV)).setOnClickListener(view -> {
            onBackPressed();
        });
        // Only the QR title goes on to set up the dashboard icon. The check compares against the
        // localized string resource, so it matches because initialize passes that same resource
        // text; the preferences title returns here and leaves imageSearch as the layout has it.
        if (!title.equals(getString(R.string.scan_qr_code))) return;
        ImageView imageSearch = (ImageView) findCachedViewById(ResourceIds.imageSearch);
        // If the lookup finds no search icon, no dashboard shortcut is set.
        if (imageSearch != null) {
            ViewUtils.show(imageSearch);
            imageSearch.setImageResource(R.drawable.ic_baseline_dashboard_24);
            imageSearch.setOnClickListener(view -> {
                navigateToDashboard();
            });
        }
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        // Null lookups are not cached and are repeated on the next call.
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack){
        Objects.requireNonNull(fragment);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if(addToBackStack){
            // Tagging the entry with the fragment's simple class name lets that entry be found or
            // popped by name.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

    @Override
    protected void onStop() {
        try{
            // Any exception from clearing is printed and swallowed, so super.onStop still runs.
            Helper.INSTANCE.clearLocationState();
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }
}
