/*
 * Hosts one fragment in the activity_buy_nudges layout and sets up the toolbar back icon. onCreate
 * sets the layout and then calls initialize, which reads an optional "user" extra, shows the
 * fragment and decides what the back icon does. With a user present, the icon opens HomeActivity
 * and clears the task; without one, it acts as an ordinary back press.
 */
package com.pelroVel.bekind.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class BuyNudgesActivity extends AppCompatActivity {
    /**
     * Set from the "user" extra, and only whether it is null matters: it switches between home and
     * back behaviour.
     */
    private String user;
    /**
     * Maps resource ids to views found by findCachedViewById, so each id is searched only once; it
     * fills only after setContentView has run.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void initialize() {
        // A null intent leaves user null, which gives back-press behaviour.
        user = getIntent() == null ? null : getIntent().getStringExtra("user");
        replaceFragment(BuyNudgesFragment.Companion.newInstance());
        // With a user, the back icon becomes a home icon, and a press goes home instead of going
        // back.
        if (this.user != null) {
            ((ImageView) findCachedViewById(ResourceIds.backIV)).setImageResource(R.drawable.ic_baseline_home_24);
        }
        ((ImageView) findCachedViewById(ResourceIds.backIV)).setOnClickListener(view -> {
            if (user != null) {
                navigateToHome();
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    private void navigateToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finishAffinity closes this activity and the ones below it in the task, so back from home
        // does not return here.
        finishAffinity();
    }

    private void replaceFragment(Fragment fragment){
        Objects.requireNonNull(fragment);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment);
        // No back stack entry is added, so a back press does not undo this replacement.
        transaction.commit();
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        // On a cache miss the view is looked up with findViewById; a null result is not stored, so
        // an id that is absent from the layout is searched again on every call.
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    /**
     * Shows the back icon and sets the title; both casts expect the ids to resolve to an ImageView
     * and a TextView in the current layout.
     */
    public void setToolbarTitle(String title) {
        ((ImageView) findCachedViewById(ResourceIds.backIV)).setVisibility(View.VISIBLE);
        ((TextView) findCachedViewById(ResourceIds.titleTV)).setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because the view lookups there search it.
        setContentView(R.layout.activity_buy_nudges);
        initialize();
    }
}
