/*
 * Checks the help centre from ticket creation through to its chat, the error paths of both help
 * screens, and where the landing page's buttons lead. Screens are reached from the home drawer or
 * launched directly. Each activity that gets started is picked up with Flow.awaitStarted and then
 * launched, and requests go to the server after Flow.signIn. fill sets both ticket fields and
 * submits in a single pass on the activity's thread.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.help_center.ChatHelpCenterActivity;
import com.pelroVel.bekind.view.help_center.CreateTicketActivity;
import com.pelroVel.bekind.view.landing_page.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The help centre and the landing page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Application context for string resources and for the package manager query.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private static void fill(ActivityScenario<CreateTicketActivity> scenario, String subject, String message) {
        scenario.onActivity(a -> {
            ((TextView) a.findViewById(ResourceIds.subjectTV)).setText(subject);
            ((EditText) a.findViewById(ResourceIds.ticketMessageET)).setText(message);
            a.findViewById(ResourceIds.submitB).performClick();
        });
    }

    @Test
    public void ticketAndItsConversation() {
        Flow.signIn("Kim");
        ActivityScenario<HomeActivity> home = QrTest.drawer(R.id.nav_help_center);
        home.onActivity(a -> a.findViewById(R.id.btn_home_see_all).performClick());
        ActivityScenario<CreateTicketActivity> create = ActivityScenario.launch(Flow.awaitStarted(home, CreateTicketActivity.class));
        create.onActivity(a -> ((EditText) a.findViewById(ResourceIds.ticketMessageET)).setText("My gift did not arrive"));
        // The counter counts characters against a 300 limit: "My gift did not arrive" is 22
        // characters, spaces included.
        assertEquals("22/300", ((TextView) Flow.view(create, ResourceIds.wordCountTV)).getText().toString());
        fill(create, "Lost DonorDollars", "My gift did not arrive");
        Flow.await(() -> "Your ticket was created".equals(ShadowToast.getTextOfLatestToast()));
        create.close();

        // Pausing and then resuming home after the ticket screen closes lets it load the list
        // again, which must now hold the new ticket with the open status.
        home.moveToState(Lifecycle.State.STARTED);
        home.moveToState(Lifecycle.State.RESUMED);
        RecyclerView tickets = Flow.view(home, R.id.rv_tickets);
        Flow.await(() -> tickets.getAdapter() != null && tickets.getAdapter().getItemCount() == 1);
        Flow.idle(100);
        assertEquals(app.getString(R.string.open), ((TextView) tickets.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.textStatus)).getText().toString());
        // Opening the ticket shows its one message; sending another adds a second message and
        // clears the input.
        home.onActivity(a -> tickets.findViewHolderForAdapterPosition(0).itemView.performClick());
        ActivityScenario<ChatHelpCenterActivity> chat = ActivityScenario.launch(Flow.awaitStarted(home, ChatHelpCenterActivity.class));
        RecyclerView messages = Flow.view(chat, ResourceIds.chatRV);
        Flow.await(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        Flow.assertRefreshStopsOffline(Flow.view(chat, ResourceIds.refreshLayout));
        chat.onActivity(a -> {
            ((EditText) a.findViewById(ResourceIds.messageET)).setText("Any news?");
            a.findViewById(ResourceIds.sendIV).performClick();
        });
        Flow.await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("", ((EditText) Flow.view(chat, ResourceIds.messageET)).getText().toString());
    }

    @Test
    public void helpCentreErrorPaths() {
        Flow.signIn("Kim");
        ActivityScenario<CreateTicketActivity> create = ActivityScenario.launch(CreateTicketActivity.class);
        // An empty subject and a message of only spaces both fail with all_fields_required.
        fill(create, "", "Hello");
        assertEquals(app.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        fill(create, "Subject", "   ");
        assertEquals(app.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());

        // An unknown ticket id must leave the chat list absent or empty after a second of idling.
        ActivityScenario<ChatHelpCenterActivity> chat = ActivityScenario.launch(
                new Intent(app, ChatHelpCenterActivity.class).putExtra("ticketId", 9999));
        Flow.idle(1000);
        RecyclerView messages = Flow.view(chat, ResourceIds.chatRV);
        assertTrue(messages.getAdapter() == null || messages.getAdapter().getItemCount() == 0);
    }

    @Test
    public void landingPageButtons() {
        ActivityScenario<LandingActivity> landing = ActivityScenario.launch(LandingActivity.class);
        landing.onActivity(a -> {
            a.findViewById(ResourceIds.imageScanner).performClick();
            // The scanner and website buttons start view intents for their links; the home button
            // starts HomeActivity and finishes the landing screen.
            assertEquals("https://www.charity-portal.example/scanner", Flow.nextActivity(a).getDataString());
            a.findViewById(ResourceIds.textWebsite).performClick();
            assertEquals("https://www.charity-portal.example/", Flow.nextActivity(a).getDataString());
            a.findViewById(ResourceIds.imageHome).performClick();
            assertEquals(HomeActivity.class.getName(), Flow.nextActivity(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        });
        // The landing activity must be exported, so it can be started from outside the app.
        assertTrue(app.getPackageManager().queryIntentActivities(new Intent().setClassName(app, LandingActivity.class.getName()), 0)
                .stream().anyMatch(info -> info.activityInfo.exported));
    }
}
