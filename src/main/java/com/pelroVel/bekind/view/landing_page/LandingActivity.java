/*
 * Landing screen that inflates activity_landing and wires three taps. The scanner image and the
 * website text each open a fixed web link through Helper.openLink, and the home image starts
 * HomeActivity and finishes this activity. Views are fetched through findCachedView, which
 * memoizes findViewById per id, so initListeners must run after setContentView, when the layout is
 * inflated.
 */
package com.pelroVel.bekind.view.landing_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.HomeActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LandingActivity extends AppCompatActivity {

    /**
     * Maps view ids to found views; filled lazily by findCachedView and never cleared, so entries
     * live as long as the activity.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private final void initListeners() {
        // Each lookup result is cast and used directly, so an id missing from the layout gives
        // null here and setOnClickListener throws NullPointerException.
        final LandingActivity landingActivity = this;
        ((ImageView) findCachedView(ResourceIds.imageScanner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LandingActivity.onScannerClicked(landingActivity, view);
            }
        });
        ((ImageView) findCachedView(ResourceIds.imageHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LandingActivity.onHomeClicked(landingActivity, view);
            }
        });
        ((TextView) findCachedView(ResourceIds.textWebsite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LandingActivity.onWebsiteClicked(landingActivity, view);
            }
        });
    }

    private static final void onScannerClicked(LandingActivity activity, View view) {
        Helper helper = Helper.INSTANCE;
        ImageView imageScanner = (ImageView) activity.findCachedView(ResourceIds.imageScanner);
        helper.openLink(imageScanner, "https://www.charity-portal.example/scanner");
    }

    private static final void onHomeClicked(LandingActivity activity, View view) {
        activity.openHome();
    }

    private static final void onWebsiteClicked(LandingActivity activity, View view) {
        Helper helper = Helper.INSTANCE;
        TextView textWebsite = (TextView) activity.findCachedView(ResourceIds.textWebsite);
        helper.openLink(textWebsite, "https://www.charity-portal.example/");
    }

    private final void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // finish removes the landing screen, so Back from HomeActivity does not return here.
        this.finish();
    }

    // Looks a view up by id once and keeps it for later calls
    public View findCachedView(int id) {
        // A null result is not stored, so a missing id is searched again on each call.
        Map<Integer, View> map = this.viewCache;
        View viewFindViewById = map.get(id);
        if (viewFindViewById == null) {
            viewFindViewById = findViewById(id);
            if (viewFindViewById == null) {
                return null;
            }
            map.put(id, viewFindViewById);
        }
        return viewFindViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_landing);
        // Must follow setContentView, since initListeners looks up views in that layout.
        initListeners();
    }
}
