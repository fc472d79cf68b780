/*
 * Host activity for several screens, chosen by the "fragment_type" extra: redeem nudges,
 * notifications, request nudges or organisation search. It reuses the activity_buy_nudges layout,
 * and its back icon calls onBackPressed. restartWithRedeemNudges relaunches this same activity on
 * the redeem screen and closes the current one. onStop clears Helper's location state and sets its
 * base app state to false.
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
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class RedeemNudgesActivity extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void initialize(){
        String fragmentType = getIntent().getStringExtra("fragment_type");
        // A null or empty type skips the switch and leaves fragment_container empty.
        if (fragmentType!=null && (fragmentType.length()>0)) {
            Fragment fragment;
            switch(fragmentType){
                case "redeem_nudges_fragment":
                    fragment = RedeemNudgesFragment.Companion.create();
                    // Each case passes false, so the chosen screen is the bottom of this activity
                    // and back leaves it.
                    replaceFragment(fragment, false);
                    break;
                case "notification_fragment":
                    // The notifications screen is created with an empty string argument.
                    fragment = NotificationsFragment.Companion.newInstance("");
                    replaceFragment(fragment, false);
                    break;
                case "request_nudges_fragment":
                    fragment = RequestNudgesFragment.Companion.newInstance();
                    replaceFragment(fragment, false);
                    break;
                case "search_organisation_fragment":
                    fragment = OrganizationSearchFragment.Factory.create(true, null);
                    replaceFragment(fragment, false);
                    break;
                // An unknown value also leaves the container empty; only the back icon gets set
                // up.
                default:
                    break;
            }
        }

        ((ImageView) findCachedViewById(ResourceIds.backIV)).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        // Null lookups are not stored, so a missing id is searched again on each call.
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
            // The entry is tagged with the fragment's simple class name for later lookup by name.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    public void setToolbarTitle(String title) {
        // ViewUtils receives whatever the lookup returns, including null for a missing view.
        ViewUtils.hide(findCachedViewById(ResourceIds.imageSearch));
        ViewUtils.show(findCachedViewById(ResourceIds.backIV));
        ((TextView) findCachedViewById(ResourceIds.titleTV)).setText(title);
    }

    /**
     * finish, not finishAffinity, closes only this instance, so activities below it stay in the
     * task and the new copy opens on top.
     */
    public void restartWithRedeemNudges() {
        Intent intent = new Intent(this, RedeemNudgesActivity.class);
        intent.putExtra("fragment_type", "redeem_nudges_fragment");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_nudges);
        initialize();
    }

    @Override
    protected void onStop() {
        try{
            // Exceptions are ignored so the steps after this one still run.
            Helper.INSTANCE.clearLocationState();
        } catch (Exception e){}
        // Runs after the guarded call, whether or not that call threw.
        Helper.INSTANCE.setBaseAppState(false);
        super.onStop();
    }
}
