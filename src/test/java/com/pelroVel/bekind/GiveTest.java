/*
 * Drives the purchase, gift, NGO search and history screens through ActivityScenario, then checks
 * what the screens show and the balance the server reports. Each test signs a user in with
 * Flow.signIn and launches a screen, either directly or through the home drawer. It then steers
 * the screen with the small helpers type, click, list and row, which all act on the activity
 * through onActivity. Favourites, transfers, holds and some purchases are set up straight on the
 * server with Flow.post, so only the screen under test is driven through the UI. The asserted
 * balances rest on a new user starting at 100 DonorDollars.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.braintreepayments.api.DropInClient;
import com.braintreepayments.api.DropInPaymentMethod;
import com.braintreepayments.api.DropInResult;
import com.braintreepayments.api.PaymentMethodNonce;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.AesCrypto;
import com.pelroVel.bekind.utils.SecretData;
import com.pelroVel.bekind.view.BuyNudgesActivity;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.RedeemNudgesActivity;
import com.pelroVel.bekind.view.TransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Buying DonorDollars, giving them to an NGO, finding NGOs, and the histories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiveTest {
    /**
     * Application context, used to resolve the string resources that the screens show in toasts
     * and dialogs.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Reads the available DonorDollars from the user detail that SettingsTest.detail returns, so
     * checks see the balance the server holds after a flow.
     */
    private static int balance(UserDetailModel user) {
        return SettingsTest.detail(user).get("availableNudgesCount").getAsInt();
    }

    /**
     * Sets the text on the activity's thread; the view with that id must be an EditText or the
     * cast fails.
     */
    private static void type(ActivityScenario<? extends Activity> scenario, int id, String text) {
        scenario.onActivity(a -> ((EditText) a.findViewById(id)).setText(text));
    }

    private static void click(ActivityScenario<? extends Activity> scenario, int id) {
        scenario.onActivity(a -> a.findViewById(id).performClick());
    }

    /**
     * Waits until the list has an adapter with at least one item, then idles briefly so rows are
     * laid out before callers look up view holders; a list that stays empty never satisfies the
     * wait.
     */
    private static RecyclerView list(ActivityScenario<? extends Activity> scenario, int id) {
        RecyclerView list = Flow.view(scenario, id);
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Flow.idle(100);
        return list;
    }

    /** Clicks a view in the row of the list whose title reads so. */
    private static void row(RecyclerView list, String title, int id) {
        // Walks every adapter position and scrolls to each one first, because
        // findViewHolderForAdapterPosition returns null for rows that are not bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Flow.idle(50);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Compares the row's title text; on a match, an id of 0 clicks the whole row (as when
            // picking a favourite), and any other id clicks that child view, such as a delete
            // icon, checkbox or radio button.
            if (title.contentEquals(((TextView) item.findViewById(R.id.titleTv)).getText())) {
                (id == 0 ? item : item.findViewById(id)).performClick();
                return;
            }
        }
        // No row matched, so the test fails and names the title it looked for.
        throw new AssertionError("no row " + title);
    }

    private static ActivityScenario<RedeemNudgesActivity> redeem(String type) {
        return ActivityScenario.launch(new Intent(ApplicationProvider.getApplicationContext(), RedeemNudgesActivity.class)
                .putExtra("fragment_type", type));
    }

    /** The gift screen, opened from the drawer as the app opens it. */
    private static ActivityScenario<RedeemNudgesActivity> give() {
        // QrTest.drawer opens home on that drawer item; the intent home starts is awaited and then
        // launched here, because Robolectric records started activities rather than running them.
        return ActivityScenario.launch(Flow.awaitStarted(QrTest.drawer(R.id.nav_gift_thanks), RedeemNudgesActivity.class));
    }

    private static void favourite(UserDetailModel user, String ngoId, String name) {
        // Adds one favourite NGO for the user straight on the server, so the gift screen has a
        // known favourite without going through search.
        Flow.post("/api/AuthApi/AddFavoriteNgoList", "[{\"userId\":\"" + user.getUserId() + "\",\"ngoName\":\"" + name
                + "\",\"ngoId\":\"" + ngoId + "\"}]");
    }

    /**
     * Opens the buy screen, types the amount and taps Buy; the scenario is returned so callers can
     * read the screen afterwards.
     */
    private static ActivityScenario<BuyNudgesActivity> buy(String amount, DropInResult paid) {
        // The payment outcome must be queued before Buy is tapped, because that tap is what asks
        // DropInClient for a result.
        DropInClient.setNextResult(paid);
        ActivityScenario<BuyNudgesActivity> scenario = ActivityScenario.launch(BuyNudgesActivity.class);
        type(scenario, ResourceIds.etNudgeAmount, amount);
        click(scenario, ResourceIds.tvBuy);
        return scenario;
    }

    @Test
    public void buyDonorDollarsAndInvoice() {
        UserDetailModel kim = Flow.signIn("Kim");
        ActivityScenario<BuyNudgesActivity> scenario =
                buy("40", new DropInResult(new PaymentMethodNonce("nonce-visa"), DropInPaymentMethod.VISA));
        // Buying 40 with a Visa nonce shows the count in the dialog and the amount as $40.00; 100
        // + 40 gives the asserted balance of 140.
        assertEquals("Number of DonorDollars = 40", Flow.dialogText(R.id.number_nudges));
        assertEquals("Amount = $40.00", ((TextView) Flow.view(scenario, ResourceIds.tvAmount)).getText().toString());
        assertEquals(140, balance(kim));
    }

    @Test
    public void buyRules() {
        UserDetailModel kim = Flow.signIn("Kim");
        DropInResult paid = new DropInResult(new PaymentMethodNonce("nonce-visa"), DropInPaymentMethod.VISA);
        // An empty amount and an over-long amount both get the check_thanks toast, while 10 and
        // 251 fall outside the 20 to 250 range and each get their own message.
        buy("", paid);
        assertEquals(app.getString(R.string.check_thanks), ShadowToast.getTextOfLatestToast());
        buy("99999999999", paid);
        assertEquals(app.getString(R.string.check_thanks), ShadowToast.getTextOfLatestToast());
        buy("10", paid);
        assertEquals("Minimum is 20", ShadowToast.getTextOfLatestToast());
        buy("251", paid);
        assertEquals("Maximum is 250", ShadowToast.getTextOfLatestToast());
        // With donation switched on but no donation amount typed, Buy stops with the
        // enter_donation_amount toast.
        ActivityScenario<BuyNudgesActivity> donating = ActivityScenario.launch(BuyNudgesActivity.class);
        type(donating, ResourceIds.etNudgeAmount, "30");
        click(donating, ResourceIds.imEnableDonation);
        click(donating, ResourceIds.tvBuy);
        assertEquals(app.getString(R.string.enter_donation_amount), ShadowToast.getTextOfLatestToast());
        // The AMEX refusal comes only after the payment result returns, so its toast is awaited
        // rather than read at once.
        buy("30", new DropInResult(new PaymentMethodNonce("nonce-amex"), DropInPaymentMethod.AMEX));
        Flow.await(() -> "AMEX Not Supported".equals(ShadowToast.getTextOfLatestToast()));
        DropInClient.setNextResult(null);
        // A null Drop-in result buys nothing; since none of the attempts in this test succeeds,
        // the balance stays at the starting 100.
        buy("30", null);
        Flow.idle(1000);
        assertEquals(100, balance(kim));
    }

    @Test
    public void giveToFavouriteNgo() {
        UserDetailModel lee = Flow.signIn("Lee");
        // Lee favourites an NGO and later sends Kim 5 DonorDollars; the suggestions list credits
        // Lee, so Lee's favourite reaches Kim as a suggestion.
        favourite(lee, "ngo-7-ca", "Oakland Food Bank");
        UserDetailModel kim = Flow.signIn("Kim");
        favourite(kim, "ngo-2-ny", "Albany Animal Rescue");
        // Kim's balance becomes 100 + 5 = 105 before the gift.
        Flow.post("/api/AuthApi/TransferNudges", "{\"senderUserId\":\"" + lee.getUserId() + "\",\"receiverUseId\":\""
                + kim.getUserId() + "\",\"numberOfNudges\":\"5\"}");
        ActivityScenario<RedeemNudgesActivity> scenario = give();
        assertTrue(((TextView) Flow.view(scenario, R.id.tvAvailableThanks)).getText().toString().startsWith("Available DonorDollars: "));
        type(scenario, R.id.etNudgeCount, "25");
        click(scenario, R.id.tvSelectNgo);
        RecyclerView suggested = list(scenario, ResourceIds.suggestedRecycler);
        assertEquals(app.getString(R.string.suggested_by) + " Lee",
                ((TextView) suggested.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUserName)).getText());
        // Deleting a suggestion needs the positive button of the confirm dialog; the list is then
        // awaited empty, and the final server query confirms the deletion.
        row(suggested, "Oakland Food Bank", R.id.imageDelete);
        Flow.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.await(() -> suggested.getAdapter().getItemCount() == 0);
        // Tapping the favourite row as a whole starts a new gift screen that carries the chosen
        // NGO and the typed count; that screen is launched next.
        row(list(scenario, ResourceIds.favoritesRecycler), "Albany Animal Rescue", 0);

        ActivityScenario<RedeemNudgesActivity> chosen = ActivityScenario.launch(Flow.awaitStarted(scenario, RedeemNudgesActivity.class));
        assertEquals("Albany Animal Rescue", ((TextView) Flow.view(chosen, R.id.tvNgoName)).getText().toString());
        click(chosen, R.id.tvDonate);
        Flow.awaitDialog(ResourceIds.confirmButton).findViewById(ResourceIds.confirmButton).performClick();
        assertEquals("You gave 25 DonorDollars to Albany Animal Rescue", Flow.dialogText(ResourceIds.messageText));
        // 105 - 25 = 80 after the gift of 25.
        assertEquals(80, balance(kim));
        assertTrue(Flow.post("/api/AuthApi/GetSuggestedNgoList?userId=" + kim.getUserId(), "")
                .getAsJsonArray("data").isEmpty());
    }

    @Test
    public void giveRules() {
        Flow.signIn("Kim");
        ActivityScenario<RedeemNudgesActivity> scenario = give();
        type(scenario, R.id.etNudgeCount, "5");
        click(scenario, R.id.tvSelectNgo);
        // A count of 5 is below the minimum, so both choosing an NGO and donating show min_thanks;
        // with 25 the count passes, and donating fails only because no NGO is chosen yet.
        assertEquals(app.getString(R.string.min_thanks), Flow.dialogText(ResourceIds.messageText));
        click(scenario, R.id.tvDonate);
        assertEquals(app.getString(R.string.min_thanks), Flow.dialogText(ResourceIds.messageText));
        type(scenario, R.id.etNudgeCount, "25");
        click(scenario, R.id.tvDonate);
        assertEquals(app.getString(R.string.choose_ngo), Flow.dialogText(ResourceIds.messageText));
    }

    @Test
    public void searchNgosWithFiltersAndPaging() {
        Flow.signIn("Kim");
        ActivityScenario<RedeemNudgesActivity> scenario = give();
        type(scenario, R.id.etNudgeCount, "30");
        click(scenario, R.id.tvSelectNgo);
        // The search screen appears only after the select tap is handled, so its button is awaited
        // before it is clicked.
        Flow.await(() -> Flow.view(scenario, ResourceIds.searchButton) != null);
        click(scenario, ResourceIds.searchButton);
        RecyclerView results = list(scenario, R.id.recyclerView);
        // The first page holds 22 NGOs; after Flow.scrollToEndAfterFailedPage the list must still
        // grow to 25, so paging appends the rest.
        assertEquals(22, results.getAdapter().getItemCount());
        Flow.scrollToEndAfterFailedPage(scenario, results);
        Flow.await(() -> results.getAdapter().getItemCount() == 25);

        // The country, state and organization type filters together narrow the results to a single
        // NGO.
        click(scenario, ResourceIds.countryTV);
        SettingsTest.choose("United Kingdom");
        click(scenario, ResourceIds.stateTV);
        SettingsTest.choose("Aberdeen City");
        click(scenario, ResourceIds.organizationTypeTV);
        SettingsTest.choose("Food &amp; Nutrition");
        click(scenario, ResourceIds.searchTv);
        Flow.await(() -> results.getAdapter().getItemCount() == 1);
        Flow.idle(100);
        // Tapping the radio button twice must leave it checked, as the rebind after
        // notifyDataSetChanged shows, so a second tap does not clear the choice.
        row(results, "Aberdeen Food Bank", R.id.selectedRb);
        row(results, "Aberdeen Food Bank", R.id.selectedRb);
        scenario.onActivity(a -> results.getAdapter().notifyDataSetChanged());
        Flow.idle(100);
        assertTrue(((android.widget.RadioButton) results.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.selectedRb)).isChecked());
        // Confirming the choice opens the gift screen with the NGO name and the count of 30 typed
        // earlier.
        click(scenario, ResourceIds.organizationsButton);
        ActivityScenario<RedeemNudgesActivity> chosen = ActivityScenario.launch(Flow.awaitStarted(scenario, RedeemNudgesActivity.class));
        assertEquals("Aberdeen Food Bank", ((TextView) Flow.view(chosen, R.id.tvNgoName)).getText().toString());
        assertEquals("30", ((TextView) Flow.view(chosen, R.id.etNudgeCount)).getText().toString());
    }

    @Test
    public void searchNgosAndSaveFavourites() {
        UserDetailModel kim = Flow.signIn("Kim");
        // Opens the search fragment directly through the fragment_type extra, with no gift amount.
        ActivityScenario<RedeemNudgesActivity> scenario = redeem("search_organisation_fragment");
        RecyclerView results = list(scenario, R.id.recyclerView);
        type(scenario, ResourceIds.searchField, "shelter");
        Flow.await(() -> results.getAdapter().getItemCount() == 5);
        Flow.idle(100);
        // The query leaves five shelters; ticking a fourth one is refused with the more-than-three
        // toast, so the save stores three.
        for (String name : Arrays.asList("Austin Night Shelter", "Forfar Night Shelter", "Albany Night Shelter", "Oakland Night Shelter")) {
            row(results, name, R.id.checkbox);
        }
        assertEquals(app.getString(R.string.more_three_ngo_error_message), ShadowToast.getTextOfLatestToast());
        click(scenario, ResourceIds.actionButton);
        assertEquals(app.getString(R.string.msg_save), Flow.dialogText(ResourceIds.messageText));
        assertEquals(3, Flow.post("/api/AuthApi/GetFavoriteNgoList?userId=" + kim.getUserId(), "")
                .getAsJsonArray("data").size());
        // Unticking Forfar and ticking Oakland swaps one favourite; the save is awaited on the
        // server, and the count stays at 3.
        row(results, "Forfar Night Shelter", R.id.checkbox);
        row(results, "Oakland Night Shelter", R.id.checkbox);
        click(scenario, ResourceIds.actionButton);
        Flow.await(() -> Flow.post("/api/AuthApi/GetFavoriteNgoList?userId=" + kim.getUserId(), "").toString()
                .contains("Oakland Night Shelter"));
        assertEquals(3, Flow.post("/api/AuthApi/GetFavoriteNgoList?userId=" + kim.getUserId(), "")
                .getAsJsonArray("data").size());
    }

    @Test
    public void transferHistoryWithRefundsAndHolds() {
        UserDetailModel lee = Flow.signIn("Lee");
        UserDetailModel kim = Flow.signIn("Kim");
        // Kim sends Lee 3, then holds 7 with the normal hold time and 4 with a zero hold time.
        Flow.post("/api/AuthApi/TransferNudges", "{\"senderUserId\":\"" + kim.getUserId() + "\",\"receiverUseId\":\""
                + lee.getUserId() + "\",\"numberOfNudges\":\"3\"}");
        hold(kim, 7);
        // A zero hold time lets the second hold lapse at once; the finally block puts back a
        // one-day hold time even if the hold call throws.
        Flow.server().codes.holdTime = Duration.ZERO;
        try {
            hold(kim, 4);
        } finally {
            Flow.server().codes.holdTime = Duration.ofDays(1);
        }
        ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class);
        click(home, R.id.transaction);
        RecyclerView rows = list(home, ResourceIds.recyclerView);
        // The first transfer row names Lee, who received the 3.
        assertEquals("Lee", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ResourceIds.titleTv)).getText().toString());
        Flow.assertRefreshStopsOffline(Flow.view(home, ResourceIds.swipeRefresh));
        // The same RecyclerView is reused for each tab, so the adapter class is checked along with
        // the count: one refunded hold and one live hold.
        click(home, ResourceIds.tvRefund);
        Flow.await(() -> rows.getAdapter() instanceof com.pelroVel.bekind.view.adapter.RefundHistoryAdapter
                && rows.getAdapter().getItemCount() == 1);
        click(home, ResourceIds.llHold);
        Flow.await(() -> rows.getAdapter() instanceof com.pelroVel.bekind.view.adapter.HoldNudgesAdapter
                && rows.getAdapter().getItemCount() == 1);
        // 100 - 3 - 7 = 90, so the lapsed hold of 4 no longer counts against the balance.
        assertEquals(90, balance(kim));
    }

    private static void hold(UserDetailModel user, int count) {
        // Builds the encrypted QR payload that the hold endpoint reads, using the app's own key
        // and vector; System.nanoTime gives each hold a distinct qrCodeId.
        String payload = AesCrypto.INSTANCE.encrypt(SecretData.INSTANCE.getKey(), SecretData.INSTANCE.getVector(),
                "qrCodeId=" + System.nanoTime() + "&SenderUserId=" + user.getUserId() + "&numberOfNudges=" + count);
        // Line breaks are removed from the encrypted text so it fits inside one JSON string.
        Flow.post("/api/AuthApi/HoldNudges", "{\"qrCodeId\":\"" + payload.replace("\n", "") + "\"}");
    }

    @Test
    public void boughtAndGivenHistoryAsPdf() throws IOException {
        UserDetailModel kim = Flow.signIn("Kim");
        // One purchase and one gift are made on the server, so the bought tab and the given tab
        // each have exactly one row.
        Flow.post("/api/AuthApi/BuyNudges", "{\"userId\":\"" + kim.getUserId()
                + "\",\"numberOfNudge\":50,\"amount\":50,\"paymentMethodNonce\":\"nonce\",\"transactionFee\":0,"
                + "\"totalPayAmount\":50,\"donationAmount\":0}");
        Flow.post("/api/AuthApi/SaveRedeemedTransaction", "{\"userId\":\"" + kim.getUserId()
                + "\",\"numberOfNudge\":20,\"ngoId\":\"ngo-3-tx\",\"ngoName\":\"Austin Reading Club\"}");
        // Storage permissions let the screen write the PDF to Downloads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen reads its display size, which Robolectric gives only to activities with their own context.
        System.setProperty("robolectric.createActivityContexts", "true");
        ActivityScenario<TransactionActivity> scenario;
        try {
            scenario = ActivityScenario.launch(TransactionActivity.class);
        } finally {
            // The property is cleared right after launch so that later activities in the run get
            // the default context.
            System.clearProperty("robolectric.createActivityContexts");
        }
        RecyclerView rows = list(scenario, ResourceIds.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        click(scenario, ResourceIds.redeemNudgesTV);
        // After switching to the given tab, the wait holds until the first row is bound again and
        // its status view is shown.
        Flow.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.amountTv).isShown());
        View given = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(given.findViewById(ResourceIds.donateTv).isShown());
        assertEquals("Number of DonorDollars: 20", ((TextView) given.findViewById(ResourceIds.donateTv)).getText().toString());
        assertEquals("Status: Approved", ((TextView) given.findViewById(ResourceIds.amountTv)).getText().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads folder is created first so that listFiles returns an array rather than
        // null.
        downloads.mkdirs();
        click(scenario, ResourceIds.downloadIV);
        // Exactly one file ending in .pdf must appear, and its first four bytes must be the PDF
        // signature.
        File[] pdfs = downloads.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertEquals("%PDF", new String(Files.readAllBytes(pdfs[0].toPath()), 0, 4));
        assertEquals("PDF file generated successfully.", ShadowToast.getTextOfLatestToast());
    }
}
