/*
 * Covers sending and receiving DonorDollars through QR codes and share links, plus the
 * refer-a-friend page and the rules a code must pass. groupCode runs the send-to-group screen
 * until MainActivity shows the code, decodes it with ZXing through decode and saves it as a PNG;
 * scan hands that image to ScanQRActivity through a faked gallery result. Balances are read back
 * from the server with SettingsTest.detail, and dialog and activity changes are awaited through
 * Flow helpers because the screens answer asynchronously. Signing in as another user between steps
 * switches the session, which is how one account creates a code and another redeems it.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.GetStarted;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.MainActivity;
import com.pelroVel.bekind.view.RedeemNudgesActivity;
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.StubServer;

/** DonorDollars by QR code and link, and referring a friend; the rules of codes. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Waits for a bitmap drawable because the QR image is set after the view appears, then reads
     * its ARGB pixels and decodes them with the pure-barcode hint, which expects a clean,
     * unrotated code filling the image.
     */
    static String decode(ImageView view) {
        Flow.await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            // Any decode failure, such as no code found, becomes an AssertionError so the calling
            // test fails.
            throw new AssertionError(e);
        }
    }

    /** The text a screen hands to the share chooser. */
    static String shared(Activity activity) {
        Intent chooser = Flow.nextActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the shared text is read from
        // that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static ActivityScenario<HomeActivity> drawer(int item) {
        ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class);
        scenario.onActivity(a -> a.onNavigationItemSelected(
                ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(item)));
        // A short idle lets the fragment transaction for the chosen item run before callers look
        // up its views.
        Flow.idle(200);
        return scenario;
    }

    private static int balance(UserDetailModel user) {
        return SettingsTest.detail(user).get("availableNudgesCount").getAsInt();
    }

    /**
     * Fills the per-person amount and head count, then presses send; returns the scenario so
     * drawer and send can be chained.
     */
    private static ActivityScenario<HomeActivity> send(ActivityScenario<HomeActivity> scenario, int each, int people) {
        scenario.onActivity(a -> {
            ((EditText) a.findViewById(ResourceIds.etNumberOfThanks)).setText(String.valueOf(each));
            ((EditText) a.findViewById(ResourceIds.etNumberOfPeople)).setText(String.valueOf(people));
            a.findViewById(ResourceIds.btnSend).performClick();
        });
        return scenario;
    }

    /** A group QR code as far as the code itself: returns its short link and a PNG of it. */
    private Object[] groupCode(int each, int people) {
        ActivityScenario<HomeActivity> home = send(drawer(R.id.nav_send_nudges), each, people);
        android.app.Dialog deduction = Flow.awaitDialog(ResourceIds.textTotalDeducted);
        // The dialog must show the product of amount and people, for example 5 × 3 = 15.
        assertEquals("Total Deducted DonorDollars : " + each * people,
                ((android.widget.TextView) deduction.findViewById(ResourceIds.textTotalDeducted)).getText().toString());
        deduction.findViewById(ResourceIds.textSubmit).performClick();
        // Submitting starts MainActivity; the intent is captured so the code screen can be
        // launched here with the same extras.
        Intent next = Flow.awaitStarted(home, MainActivity.class);
        // Waits until HomeActivity has no fragments left before opening the next screen.
        Flow.await(() -> {
            boolean[] removed = new boolean[1];
            home.onActivity(a -> removed[0] = a.getSupportFragmentManager().getFragments().isEmpty());
            return removed[0];
        });
        ActivityScenario<MainActivity> main = ActivityScenario.launch(next);
        ImageView image = Flow.view(main, R.id.viewQrCode);
        String link = decode(image);
        // The nanoTime in the file name keeps every saved code separate within one cache
        // directory.
        File png = new File(app.getCacheDir(), "code" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Index 0 is the decoded link and index 1 a file Uri of the PNG, used by tests that scan
        // the image back in.
        return new Object[]{link, Uri.fromFile(png)};
    }

    /** Scanning from the gallery: picks the image, and returns the scanner once it has answered. */
    private ActivityScenario<ScanQRActivity> scan(Uri image) {
        ActivityScenario<ScanQRActivity> scenario = ActivityScenario.launch(ScanQRActivity.class);
        scenario.onActivity(a -> {
            a.findViewById(ResourceIds.galleryButton).performClick();
            Intent pick = Flow.nextActivity(a);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the gallery pick with the given Uri as if the user had chosen that image.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        });
        return scenario;
    }

    @Test
    public void sendToGroupByQrCode() {
        UserDetailModel kim = Flow.signIn("Kim");
        String link = (String) groupCode(5, 3)[0];
        assertTrue(link.startsWith("https://links.app.example/"));
        // The sender is charged the whole group total at creation: 100 − 5 × 3 = 85.
        assertEquals(85, balance(kim));
        // Creating the code also stores the device latitude held in Helper on the sender's server
        // record.
        assertEquals(String.valueOf(Helper.INSTANCE.getLatitude()), SettingsTest.detail(kim).get("latitude").getAsString());
    }

    @Test
    public void scanGroupCodeFromGallery() {
        UserDetailModel kim = Flow.signIn("Kim");
        Uri image = (Uri) groupCode(4, 2)[1];
        UserDetailModel lee = Flow.signIn("Lee");
        ActivityScenario<ScanQRActivity> scenario = scan(image);
        assertEquals("You received 4 DonorDollars.", Flow.dialogText(ResourceIds.messageText));
        Flow.awaitStarted(scenario, HomeActivity.class);
        // One scan pays one share of the group: Lee gains 4 to reach 104, while Kim already paid 4
        // × 2 = 8 and stands at 92.
        assertEquals(104, balance(lee));
        assertEquals(92, balance(kim));
    }

    /** A DonorDollars request as far as the QR code of the requester's short link. */
    private ActivityScenario<RedeemNudgesActivity> request() {
        // The fragment_type extra picks the request screen inside RedeemNudgesActivity.
        return ActivityScenario.launch(
                new Intent(app, RedeemNudgesActivity.class).putExtra("fragment_type", "request_nudges_fragment"));
    }

    @Test
    public void requestByQrCodeAndBrowserLink() throws IOException {
        Flow.signIn("Lee");
        ActivityScenario<RedeemNudgesActivity> scenario = request();
        String link = decode(Flow.view(scenario, R.id.viewQrCode));
        scenario.onActivity(a -> a.findViewById(R.id.btnQrCode).performClick());
        String[] text = new String[1];
        // peekNextStartedActivity leaves the intent queued, so shared, which consumes it, runs
        // only once the chooser has actually started.
        Flow.await(() -> {
            scenario.onActivity(a -> {
                Intent next = shadowOf(a).peekNextStartedActivity();
                text[0] = next == null ? null : shared(a);
            });
            return text[0] != null;
        });
        // The short link is taken as the text after the last newline of the shared message.
        String shortLink = text[0].substring(text[0].lastIndexOf('\n') + 1);
        assertTrue(shortLink.startsWith(StubServer.ADDRESS + "/s/"));
        HttpURLConnection page = (HttpURLConnection) new URL(shortLink).openConnection();
        // Fetching the short link must return a page that contains the same link the QR code
        // holds.
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(link));
    }

    @Test
    public void openRequestLinkFromOutside() {
        UserDetailModel lee = Flow.signIn("Lee");
        String link = decode(Flow.view(request(), R.id.viewQrCode));
        UserDetailModel kim = Flow.signIn("Kim");
        // Kim opens Lee's request link from outside the app; GetStarted must hand it to
        // HomeActivity, which then asks for an amount.
        ActivityScenario<GetStarted> outside = ActivityScenario.launch(
                new Intent(app, GetStarted.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)));
        ActivityScenario<HomeActivity> home = ActivityScenario.launch(Flow.awaitStarted(outside, HomeActivity.class));
        android.app.Dialog dialog = Flow.awaitDialog(ResourceIds.editThanks);
        ((EditText) dialog.findViewById(ResourceIds.editThanks)).setText("4");
        ((EditText) dialog.findViewById(ResourceIds.editNote)).setText("For the coffee");
        dialog.findViewById(ResourceIds.buttonSubmit).performClick();
        assertEquals("You sent 4 DonorDollars to Lee", Flow.dialogText(ResourceIds.messageText));
        // Kim pays the 4 entered: Lee 100 + 4 = 104 and Kim 100 − 4 = 96.
        assertEquals(104, balance(lee));
        assertEquals(96, balance(kim));
        home.close();
    }

    @Test
    public void referFriend() {
        Flow.signIn("Kim");
        ActivityScenario<HomeActivity> home = drawer(R.id.nav_refer_friend);
        assertEquals("https://www.sample-host.example/", decode(Flow.view(home, R.id.ivQrCode)));
        home.onActivity(a -> {
            a.findViewById(R.id.btnShare).performClick();
            assertTrue(shared(a).endsWith("https://sample-host.example"));
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void codeRules() throws IOException {
        Flow.signIn("Kim");
        // 15 each to 9 people is 135, above the daily limit, so the limit error is shown and no
        // code is made.
        send(drawer(R.id.nav_send_nudges), 15, 9);
        assertEquals(app.getString(R.string.more_daily_limit_error), Flow.dialogText(ResourceIds.messageText));

        File notImage = new File(app.getCacheDir(), "notes.txt");
        Files.write(notImage.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        // A file that holds text rather than an image leaves the scanner open and resumed instead
        // of failing or closing.
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, scan(Uri.fromFile(notImage)).getState());

        Uri image = (Uri) groupCode(3, 2)[1];
        // Kim still owns this code, so scanning her own code is refused as invalid.
        scan(image);
        assertEquals(app.getString(R.string.invalid_qr_code), Flow.dialogText(ResourceIds.messageText));
        Flow.signIn("Lee");
        scan(image);
        assertEquals("You received 3 DonorDollars.", Flow.dialogText(ResourceIds.messageText));
        // A second scan by Lee is refused because the code was already used.
        scan(image);
        assertEquals("This code was already used", Flow.dialogText(ResourceIds.messageText));

        // A qr_code_link extra whose payload is not a valid code is rejected with a toast instead
        // of a dialog.
        ActivityScenario.launch(new Intent(app, HomeActivity.class)
                .putExtra("qr_code_link", "https://links.app.example/nudges?bm90IGEgY29kZQ%3D%3D"));
        Flow.await(() -> app.getString(R.string.invalid_qr_code).equals(ShadowToast.getTextOfLatestToast()));
    }

}
