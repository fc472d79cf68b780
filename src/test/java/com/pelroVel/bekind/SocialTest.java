/*
 * Drives the app's friends screens, chat screen and push-message service under Robolectric,
 * against a backend whose state the tests reach through Flow.server(). Each test signs one user in
 * with Flow.signIn and creates the other side with account. Where that other user needs a device,
 * hub opens its own SignalR HubConnection and queues what it receives for next to take. Tests
 * switch users with Flow.use, so work done as the first user is finished and its scenario closed
 * before the second user's screens are launched. Friend lists are read only after rows has seen a
 * visible, non-empty adapter with a bound first row.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.network.MyFirebaseMessagingService;
import com.pelroVel.bekind.view.GetStarted;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.SplashActivity;
import com.pelroVel.bekind.view.chat.ChatActivity;
import com.pelroVel.bekind.view.chat.ReceivedMessage;
import com.pelroVel.bekind.view.chat.SendMessageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/** Friends, chat, DonorDollars sent in a chat, push notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SocialTest {
    /**
     * Application context used to resolve the expected string resources and to reach system
     * services such as the NotificationManager.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Registers a new account on the server and parses the returned JSON into a UserDetailModel.
     * System.nanoTime() in the email gives every call a distinct address even when the name
     * repeats, as with the twenty "Friend" accounts in friendRules.
     */
    private static UserDetailModel account(String name) {
        return new Gson().fromJson(Flow.server().createAccount(name, name.toLowerCase() + System.nanoTime() + "@mail.example",
                "Passw0rd!"), UserDetailModel.class);
    }

    private static ActivityScenario<HomeActivity> friends() {
        return QrTest.drawer(R.id.nav_friends);
    }

    /**
     * Clicks the tab view, then calls Flow.idle(300) before returning, so callers look at the list
     * only after the tab has had time to react.
     */
    private static void tab(ActivityScenario<HomeActivity> scenario, int tab) {
        scenario.onActivity(a -> a.findViewById(tab).performClick());
        Flow.idle(300);
    }

    /** The rows a friends list shows, once it shows some. */
    private static RecyclerView rows(ActivityScenario<HomeActivity> scenario, int list) {
        RecyclerView rows = Flow.view(scenario, list);
        // A row can be used only once its holder exists, so the wait covers visibility, an
        // adapter, at least one item and a bound holder at position 0. Callers can then index from
        // 0 without a null holder.
        Flow.await(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter() != null
                && rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        return rows;
    }

    /** A view of a row, which must be on screen. */
    private static View row(RecyclerView rows, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // this line would then throw a NullPointerException. Callers therefore ask only for rows
        // they have waited on, as chatListAndLiveMessages does for position 1.
        View view = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // isShown needs the view and every ancestor to be visible, so a button hidden inside its
        // row fails here instead of being clicked.
        assertTrue(view.isShown());
        return view;
    }

    /** Another user's device, connected to the chat hub. */
    private static HubConnection hub(UserDetailModel user, BlockingQueue<ReceivedMessage> inbox) {
        // The connection is tied to the user through the userid query parameter, so anything it
        // sends or receives belongs to that user.
        HubConnection connection = HubConnectionBuilder.create(StubServer.ADDRESS + "/chathub?userid=" + user.getUserId()).build();
        // Every ReceiveMessage call from the hub is deserialized into a ReceivedMessage and
        // appended, so messages wait in arrival order until next removes them.
        connection.on("ReceiveMessage", inbox::add, ReceivedMessage.class);
        // Waits up to 15 seconds for the connection to start, because callers send through it
        // straight after.
        connection.start().blockingAwait(15, TimeUnit.SECONDS);
        return connection;
    }

    private static ReceivedMessage next(BlockingQueue<ReceivedMessage> inbox) throws InterruptedException {
        // The one-element array lets the lambda keep what poll returned. poll does not block and
        // gives null on an empty queue, so Flow.await keeps repeating it until a message has been
        // taken off the queue.
        ReceivedMessage[] message = new ReceivedMessage[1];
        Flow.await(() -> (message[0] = inbox.poll()) != null);
        return message[0];
    }

    /**
     * Opens ChatActivity directly with the receiver's id and name as extras.
     * askAcceptChatAndUnfriend checks the same receiverUserId extra on the intent that the friends
     * list starts.
     */
    private static ActivityScenario<ChatActivity> chat(UserDetailModel with) {
        return ActivityScenario.launch(new Intent(ApplicationProvider.getApplicationContext(), ChatActivity.class)
                .putExtra("receiverUserId", with.getUserId()).putExtra("receiverUserName", with.getFullName()));
    }

    /**
     * Kim finds Lee by email and sends a request, then Lee accepts it, opens a chat with Kim and
     * unfriends. Both halves are in one test because the second half depends on the request the
     * first half left on the server.
     */
    @Test
    public void askAcceptChatAndUnfriend() {
        UserDetailModel kim = Flow.signIn("Kim");
        UserDetailModel lee = account("Lee");
        ActivityScenario<HomeActivity> home = friends();
        // A new account has no friends, so the friends tab first shows the no-data dialog.
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
        tab(home, R.id.tv_find_friend);
        HomeTest.shown(home);
        // The query is set but not submitted (second argument false); the search list is expected
        // to fill from the text alone.
        home.onActivity(a -> ((SearchView) a.findViewById(R.id.search)).setQuery(lee.getEmail(), false));
        RecyclerView found = rows(home, R.id.my_recycler_view);
        HomeTest.shown(home);
        assertEquals(1, found.getAdapter().getItemCount());
        // In the search results, the same button sends the request and afterwards shows the
        // request-sent text.
        row(found, 0, ResourceIds.unFriendBtn).performClick();
        assertEquals(app.getString(R.string.req_sent), ((TextView) row(found, 0, ResourceIds.unFriendBtn)).getText());
        // Kim's request tab lists the outgoing request in my_recycler_view, while Lee's incoming
        // requests below appear in my_recycler_view2.
        tab(home, R.id.tv_request);
        assertEquals("Lee", ((TextView) row(rows(home, R.id.my_recycler_view), 0, ResourceIds.titleTv)).getText());
        // Kim's scenario is closed before switching to Lee, so only Lee's HomeActivity is live for
        // the second half.
        home.close();

        Flow.use(lee);
        ActivityScenario<HomeActivity> other = friends();
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
        tab(other, R.id.tv_request);
        RecyclerView received = rows(other, R.id.my_recycler_view2);
        assertEquals("Kim", ((TextView) row(received, 0, ResourceIds.titleTv)).getText());
        row(received, 0, ResourceIds.imageAcceptRequest).performClick();
        // Accepting removes Lee's only incoming request, so the list is empty again and the
        // no-data dialog returns.
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
        tab(other, R.id.tv_friend);
        RecyclerView friends = rows(other, R.id.my_recycler_view);
        row(friends, 0, ResourceIds.chatIv).performClick();
        // The intent that the friends row started is only inspected here, not launched.
        Intent chat = Flow.awaitStarted(other, ChatActivity.class);
        assertEquals(kim.getUserId(), chat.getStringExtra("receiverUserId"));
        // Unfriending Kim leaves Lee with no friends, so the no-data dialog shows once more.
        row(friends, 0, ResourceIds.unFriendBtn).performClick();
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
    }

    /**
     * Covers paging a list of 20 friends, searching for one's own email, and cancelling an
     * incoming request reached from the search results.
     */
    @Test
    public void friendRules() {
        UserDetailModel kim = Flow.signIn("Kim");
        UserDetailModel lee = account("Lee");
        // Each new account sends Kim a request, and that request is then answered through
        // AcceptOrRejectFriendReq with requestStatus 2. The 20 friends counted below show that
        // this makes each of them Kim's friend without going through the UI.
        for (int i = 0; i < 20; i++) {
            UserDetailModel friend = account("Friend");
            Flow.post("/api/Friend/SendFriendRequest", "{\"fromUserID\":\"" + friend.getUserId() + "\",\"toUserIDs\":[\""
                    + kim.getUserId() + "\"]}");
            Flow.post("/api/Friend/AcceptOrRejectFriendReq", "{\"fromUserID\":\"" + friend.getUserId() + "\",\"toUserID\":\""
                    + kim.getUserId() + "\",\"requestStatus\":2}");
        }
        // Lee's request is left pending, so the later search for Lee finds it as a received
        // request.
        Flow.post("/api/Friend/SendFriendRequest", "{\"fromUserID\":\"" + lee.getUserId() + "\",\"toUserIDs\":[\""
                + kim.getUserId() + "\"]}");
        ActivityScenario<HomeActivity> home = friends();
        RecyclerView list = rows(home, R.id.my_recycler_view);
        // The first page holds 19 of the 20 friends, so the 20th must come in through
        // Flow.scrollToEndAfterFailedPage.
        assertEquals(19, list.getAdapter().getItemCount());
        Flow.scrollToEndAfterFailedPage(home, list);
        Flow.await(() -> list.getAdapter().getItemCount() == 20);
        // A further scroll must not load anything: once the pagination progress view is hidden,
        // the count is still 20, which is every friend Kim has.
        home.onActivity(a -> list.scrollBy(0, 100000));
        View more = Flow.view(home, R.id.progressPagination);
        Flow.await(() -> more.getVisibility() != View.VISIBLE);
        assertEquals(20, list.getAdapter().getItemCount());

        tab(home, R.id.tv_find_friend);
        home.onActivity(a -> ((SearchView) a.findViewById(R.id.search)).setQuery(kim.getEmail(), false));
        // A search for Kim's own email must find nothing.
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
        home.onActivity(a -> ((SearchView) a.findViewById(R.id.search)).setQuery(lee.getEmail(), false));
        RecyclerView found = rows(home, R.id.my_recycler_view);
        // Lee's pending request shows as request-received on the result's button. The button is
        // clicked before moving on to the requests tab.
        assertEquals(app.getString(R.string.request_received), ((TextView) row(found, 0, ResourceIds.unFriendBtn)).getText());
        row(found, 0, ResourceIds.unFriendBtn).performClick();
        tab(home, R.id.tv_request);
        RecyclerView received = rows(home, R.id.my_recycler_view2);
        // Cancelling Lee's incoming request empties the list, so the no-data dialog appears.
        row(received, 0, ResourceIds.imageCancelRequest).performClick();
        assertEquals(app.getString(R.string.no_data_found), Flow.dialogText(ResourceIds.messageText));
    }

    /**
     * Lee's device sends a message before Kim opens any chat screen. The test then checks the chat
     * list, the open chat, and a stop and resume of the chat screen against live hub messages.
     */
    @Test
    public void chatListAndLiveMessages() throws InterruptedException {
        UserDetailModel kim = Flow.signIn("Kim");
        UserDetailModel lee = account("Lee");
        BlockingQueue<ReceivedMessage> leeInbox = new LinkedBlockingQueue<>();
        HubConnection leeDevice = hub(lee, leeInbox);
        // Kim has no chat screen open yet, so this first message can reach Kim only through the
        // chat list and history. Flow.idle(500) gives it time to land first.
        leeDevice.send("SendOneToOneMessage", new SendMessageRequest(lee.getUserId(), kim.getUserId(), "Hi Kim"));
        Flow.idle(500);

        ActivityScenario<HomeActivity> home = QrTest.drawer(R.id.nav_chat);
        RecyclerView users = rows(home, ResourceIds.chatRecyclerView);
        // The chat list row shows the last message text in the view with id dateTv.
        assertEquals("Hi Kim", ((TextView) row(users, 0, R.id.dateTv)).getText());
        home.onActivity(a -> users.findViewHolderForAdapterPosition(0).itemView.performClick());
        // The intent that the chat list started is launched as its own scenario, which first shows
        // the one earlier message.
        ActivityScenario<ChatActivity> chat = ActivityScenario.launch(Flow.awaitStarted(home, ChatActivity.class));
        RecyclerView messages = Flow.view(chat, ResourceIds.chatRV);
        Flow.await(() -> messages.getAdapter().getItemCount() == 1);

        // The second message is sent only after the server reports Kim connected, so it arrives
        // live and becomes item 2.
        Flow.await(() -> Flow.server().chat.connected(kim.getUserId()));
        leeDevice.send("SendOneToOneMessage", new SendMessageRequest(lee.getUserId(), kim.getUserId(), "Are you there?"));
        Flow.await(() -> messages.getAdapter().getItemCount() == 2);
        Flow.await(() -> messages.findViewHolderForAdapterPosition(1) != null && "Are you there?".contentEquals(
                ((TextView) row(messages, 1, R.id.textMessageReceive)).getText()));
        // Sending from the input goes through the hub to Lee, so Lee's inbox receives "Yes" and
        // Kim's list grows to 3 items.
        chat.onActivity(a -> {
            ((EditText) a.findViewById(ResourceIds.messageET)).setText("Yes");
            a.findViewById(ResourceIds.sendIV).performClick();
        });
        assertEquals("Yes", next(leeInbox).getTextMessage());
        assertEquals(3, messages.getAdapter().getItemCount());

        // Moving the chat back to CREATED must drop Kim's hub connection, and RESUMED must reopen
        // it. The message sent after reconnecting becomes the 4th item.
        chat.moveToState(Lifecycle.State.CREATED);
        Flow.await(() -> !Flow.server().chat.connected(kim.getUserId()));
        chat.moveToState(Lifecycle.State.RESUMED);
        Flow.await(() -> Flow.server().chat.connected(kim.getUserId()));
        leeDevice.send("SendOneToOneMessage", new SendMessageRequest(lee.getUserId(), kim.getUserId(), "Back?"));
        Flow.await(() -> messages.getAdapter().getItemCount() == 4);
        // Stops Lee's connection so that it does not outlive the test.
        leeDevice.stop();
    }

    /**
     * With the server's hub marked down, four send taps, each followed by Flow.idle(3000), must
     * end with the connectivity error toast.
     */
    @Test
    public void reconnectWhenHubIsDown() {
        Flow.signIn("Kim");
        UserDetailModel lee = account("Lee");
        Flow.server().chat.hubUp = false;
        try {
            ActivityScenario<ChatActivity> chat = chat(lee);
            for (int attempt = 0; attempt < 4; attempt++) {
                Flow.idle(100);
                chat.onActivity(a -> a.findViewById(ResourceIds.sendIV).performClick());
                Flow.idle(3000);
            }
            assertEquals(app.getString(R.string.signalR_connectivity_error_message), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so a failed assertion does not leave hubUp false for whatever
            // uses Flow.server() next.
            Flow.server().chat.hubUp = true;
        }
    }

    /**
     * Kim sends 5 DonorDollars inside a chat, and Lee then opens the link that arrives in the
     * message.
     */
    @Test
    public void sendDonorDollarsAsChatLink() throws InterruptedException {
        UserDetailModel kim = Flow.signIn("Kim");
        UserDetailModel lee = account("Lee");
        BlockingQueue<ReceivedMessage> leeInbox = new LinkedBlockingQueue<>();
        HubConnection leeDevice = hub(lee, leeInbox);
        ActivityScenario<ChatActivity> chat = chat(lee);
        // The nudge button asks for the amount once the chat is connected to the hub.
        Flow.await(() -> Flow.server().chat.connected(kim.getUserId()));
        Thread.sleep(300);
        chat.onActivity(a -> a.findViewById(ResourceIds.nudgeTV).performClick());
        Dialog dialog = Flow.awaitDialog(ResourceIds.editNudges);
        ((EditText) dialog.findViewById(ResourceIds.editNudges)).setText("5");
        // Submitting the amount 5 makes Lee's device receive a text message that ends with the
        // link.
        dialog.findViewById(ResourceIds.textSubmit).performClick();
        String text = next(leeInbox).getTextMessage();
        // Takes everything from the last occurrence of the link prefix to the end of the text.
        // This is the value that the tapped message must open later.
        String link = text.substring(text.lastIndexOf("https://links.app.example/"));
        // Kim's side is shut down before Flow.use(lee), so the same message is read next as Lee
        // inside the app.
        leeDevice.stop();
        chat.close();

        Flow.use(lee);
        ActivityScenario<ChatActivity> leeChat = chat(kim);
        RecyclerView messages = Flow.view(leeChat, ResourceIds.chatRV);
        Flow.await(() -> messages.getAdapter().getItemCount() == 1 && messages.findViewHolderForAdapterPosition(0) != null);
        Intent[] open = new Intent[1];
        leeChat.onActivity(a -> {
            // Tapping the received bubble starts an activity. Flow.nextActivity reads that intent
            // on the main thread inside onActivity.
            row(messages, 0, R.id.llReceiver).performClick();
            open[0] = Flow.nextActivity(a);
        });
        assertEquals(link, open[0].getDataString());
        // Resolving the intent through the package manager shows that GetStarted handles the link.
        // The intent is then launched there to replay the link from outside the app.
        ActivityInfo intake = app.getPackageManager().resolveActivity(open[0], 0).activityInfo;
        assertEquals(GetStarted.class.getName(), intake.name);
        ActivityScenario<GetStarted> outside = ActivityScenario.launch(new Intent(open[0]).setClassName(app, intake.name));
        ActivityScenario.launch(Flow.awaitStarted(outside, HomeActivity.class));
        assertEquals("You received 5 DonorDollars from Kim", Flow.dialogText(ResourceIds.messageText));
        // Balances before the transfer can be derived as 100 each: Lee 100 + 5 = 105 and Kim 100 −
        // 5 = 95.
        assertEquals(105, SettingsTest.detail(lee).get("availableNudgesCount").getAsInt());
        assertEquals(95, SettingsTest.detail(kim).get("availableNudgesCount").getAsInt());
    }

    @Test
    public void pushNotificationOpensTheApp() {
        // Gives ShadowMediaPlayer media info with a duration of 1000 ms for the app's raw tada
        // resource URI, so a player pointed at that sound can be prepared in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.tada),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The gcm.notification.* extras are the keys that Firebase messaging reads for the title
        // and body. openScreen is an extra the app itself reads.
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "DonorDollars Received!")
                .putExtra("gcm.notification.body", "Lee sent you 5 DonorDollars")
                .putExtra("openScreen", "chat");
        // Creates the service and hands it the push intent; the checks below expect exactly one
        // notification from it.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("1", notification.getChannelId());
        assertEquals("DonorDollars Received!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lee sent you 5 DonorDollars", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent must open SplashActivity and pass openScreen's value on as
        // pendingIntentData.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("chat", tap.getStringExtra("pendingIntentData"));
    }
}
