/*
 * Checks start-up routing under Robolectric. With no stored token, the splash screen must route to
 * GetStarted. GetStarted's start button must lead to OnBoardingActivity, which shows the
 * LoginFragment.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;

import com.pelroVel.bekind.view.GetStarted;
import com.pelroVel.bekind.view.LoginFragment;
import com.pelroVel.bekind.view.OnBoardingActivity;
import com.pelroVel.bekind.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's routing and the get-started screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void splashWithoutTokenGoesToGetStarted() {
        try (ActivityScenario<SplashActivity> scenario = ActivityScenario.launch(SplashActivity.class)) {
            Intent[] next = new Intent[1];
            // The splash screen may route after a delay, so the next started intent is polled
            // inside Flow.await, and each check reads it on the main thread through onActivity.
            Flow.await(() -> {
                scenario.onActivity(activity -> next[0] = Flow.nextActivity(activity));
                return next[0] != null;
            });
            assertEquals(GetStarted.class.getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void startButtonOpensSignIn() {
        try (ActivityScenario<GetStarted> scenario = ActivityScenario.launch(GetStarted.class)) {
            scenario.onActivity(activity -> {
                activity.findViewById(R.id.textGetStarted).performClick();
                assertEquals(OnBoardingActivity.class.getName(),
                        Flow.nextActivity(activity).getComponent().getClassName());
            });
        }
        // OnBoardingActivity is launched on its own, because nextActivity only reports the intent.
        // Flow.idle(100) gives the fragment transaction time to commit before the container is
        // read.
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(OnBoardingActivity.class)) {
            Flow.idle(100);
            scenario.onActivity(activity -> {
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                assertTrue(shown instanceof LoginFragment);
            });
        }
    }
}
