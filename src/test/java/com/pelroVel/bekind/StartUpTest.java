package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;

import com.pelroVel.bekind.view.GetStarted;
import com.pelroVel.bekind.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void splashWithoutTokenGoesToGetStarted() {
        try (ActivityScenario<SplashActivity> scenario = ActivityScenario.launch(SplashActivity.class)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            scenario.onActivity(activity -> {
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(GetStarted.class.getName(), next.getComponent().getClassName());
            });
        }
    }
}
