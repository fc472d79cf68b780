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

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Landing screen with three tap targets. The scanner image and the website text open links through
 * Helper.openLink, and the home image moves on to HomeActivity.
 */
public final class LandingActivity extends AppCompatActivity {

    /**
     * Cache keyed by view id. Only found views are stored, so an id that is missing from the
     * layout is looked up again on every call.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * Must run after setContentView. Before that, findCachedView returns null and the
     * cast-then-setOnClickListener throws NullPointerException.
     */
    private final void initListeners() {
        // The anonymous listeners pass this reference to the static handlers below.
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

    private static final void onScannerClicked(LandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Helper helper = Helper.INSTANCE;
        ImageView imageScanner = (ImageView) this$0.findCachedView(ResourceIds.imageScanner);
        // Throws NullPointerException if imageScanner is absent from activity_landing.
        Intrinsics.checkNotNullExpressionValue(imageScanner, "imageScanner");
        helper.openLink(imageScanner, "https://www.charity-portal.example/scanner");
    }

    private static final void onHomeClicked(LandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openHome();
    }

    private static final void onWebsiteClicked(LandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Helper helper = Helper.INSTANCE;
        TextView textWebsite = (TextView) this$0.findCachedView(ResourceIds.textWebsite);
        Intrinsics.checkNotNullExpressionValue(textWebsite, "textWebsite");
        helper.openLink(textWebsite, "https://www.charity-portal.example/");
    }

    /**
     * Finishing after startActivity removes this screen from the back stack, so Back from
     * HomeActivity does not return here.
     */
    private final void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    // Looks a view up by id once and keeps it for later calls
    public View findCachedView(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View viewFindViewById = map.get(Integer.valueOf(i));
        if (viewFindViewById == null) {
            viewFindViewById = findViewById(i);
            // A miss is not cached, so a later call retries findViewById.
            if (viewFindViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), viewFindViewById);
        }
        return viewFindViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_landing);
        // Listeners are wired only once the layout is set, because initListeners looks views up by
        // id.
        initListeners();
    }
}
