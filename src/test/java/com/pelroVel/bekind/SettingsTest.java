/*
 * Checks the settings page, the notifications list and the profile page against what the server
 * stores. detail fetches a user's server record, and the tests poll it with Flow.await because
 * saves happen asynchronously. Changing the single-transaction limit goes through a password
 * dialog (answerPassword) and then a popup menu picked by choose, which uses find to locate the
 * ListView inside it. The profile test drives gallery pick, crop, camera orientation, name edits
 * while the save is still in flight, and finally logging out.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.NotificationsFragment;
import com.pelroVel.bekind.view.RedeemNudgesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Preferences and the notifications list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    static JsonObject detail(UserDetailModel user) {
        // Builds the JSON body by string concatenation, so the user id must contain no quote
        // characters; returns only the "data" object of the reply.
        return Flow.post("/api/AuthApi/GetUserDetail", "{\"userId\":\"" + user.getUserId() + "\"}").getAsJsonObject("data");
    }

    /** Picks an entry of the menu that is open. */
    static void choose(String entry) {
        // Uses the latest popup the application has shown, so callers must open the menu first.
        PopupWindow popup = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getLatestPopupWindow();
        ListView list = find(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by the string form of their adapter items, so "10" matches an
            // item whose text is 10.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // performItemClick needs a row view, which is made on demand from the adapter
                // because the popup list may not be laid out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reaching here means no entry matched, which fails the test rather than silently picking
        // nothing.
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Depth-first search for the first ListView in a view tree; returns null when the tree has
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // For a plain view that is not a group, the loop condition is false at once and null is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void answerPassword(String password) {
        // Waits for the dialog that has the password field, types the answer and confirms.
        android.app.Dialog dialog = Flow.awaitDialog(ResourceIds.pwdET);
        ((EditText) dialog.findViewById(ResourceIds.pwdET)).setText(password);
        dialog.findViewById(ResourceIds.confirmButton).performClick();
    }

    @Test
    public void preferencesChangeLimitsGesturesEmailAndFavourites() {
        UserDetailModel user = Flow.signIn("Ida");
        // Two favourites are added on the server before the screen opens, so the list is expected
        // to show both.
        Flow.post("/api/AuthApi/AddFavoriteNgoList", "[{\"userId\":\"" + user.getUserId() + "\",\"ngoId\":\"n1\",\"ngoName\":\"Food Bank\"},"
                + "{\"userId\":\"" + user.getUserId() + "\",\"ngoId\":\"n2\",\"ngoName\":\"Animal Rescue\"}]");
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            scenario.onActivity(a -> a.findViewById(R.id.setting).performClick());
            EditText single = Flow.view(scenario, R.id.singleLimitTv);
            RecyclerView favourites = Flow.view(scenario, R.id.favoriteRCView);
            // Waiting for the single limit to show 15 and the adapter to exist means the settings
            // load has finished; the daily and people limits are checked right after.
            Flow.await(() -> "15".equals(single.getText().toString()) && favourites.getAdapter() != null);
            assertEquals("120", ((EditText) Flow.view(scenario, R.id.dailyLimitTv)).getText().toString());
            assertEquals("5", ((EditText) Flow.view(scenario, R.id.etPeopleLimit)).getText().toString());
            assertEquals(2, favourites.getAdapter().getItemCount());

            single.performClick();
            // Pressing the single limit first asks for verification; a wrong password answers with
            // a mismatch message and the limit stays locked.
            assertEquals(app.getString(R.string.need_verification), ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.messageText)).getText().toString());
            answerPassword("Wrong0ne!");
            assertEquals(app.getString(R.string.password_not_match), Flow.dialogText(ResourceIds.messageText));
            single.performClick();
            answerPassword("Passw0rd!");
            choose("10");
            // After the correct password, picking 10 from the menu must reach the server record.
            Flow.await(() -> detail(user).get("singleTransactionLimit").getAsInt() == 10);

            Flow.view(scenario, R.id.shakePhoneSwitch).performClick();
            Flow.await(() -> detail(user).get("shakePhoneGesture").getAsBoolean());
            ((EditText) Flow.view(scenario, R.id.emailEt)).setText("notify@mail.example");
            Flow.view(scenario, R.id.saveTv).performClick();
            Flow.await(() -> "notify@mail.example".equals(detail(user).get("userEmail").getAsString()));
            HomeTest.shown(scenario);
            ((EditText) Flow.view(scenario, R.id.etPeopleLimit)).setText("");
            Flow.view(scenario, R.id.shakePhoneSwitch).performClick();
            Flow.await(() -> !detail(user).get("shakePhoneGesture").getAsBoolean());
            HomeTest.shown(scenario);

            ((EditText) Flow.view(scenario, R.id.dailyLimitTv)).setText("");
            single.performClick();
            assertEquals(app.getString(R.string.daily_limit_error), ShadowToast.getTextOfLatestToast());

            favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.imageDelete).performClick();
            // Deleting a favourite asks for confirmation; the positive button must remove it on
            // the server and from the list.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Flow.await(() -> Flow.post("/api/AuthApi/GetFavoriteNgoList?userId=" + user.getUserId(), "").getAsJsonArray("data").size() == 1);
            assertEquals(1, favourites.getAdapter().getItemCount());

            Flow.view(scenario, R.id.notificationTv).performClick();
            Intent notifications = Flow.awaitStarted(scenario, RedeemNudgesActivity.class);
            assertEquals("notification_fragment", notifications.getStringExtra("fragment_type"));
            try (ActivityScenario<RedeemNudgesActivity> list = ActivityScenario.launch(notifications)) {
                assertTrue(HomeTest.shown(list) instanceof NotificationsFragment);
                RecyclerView rows = Flow.view(list, R.id.recyclerView);
                // The notifications list is expected to hold five items, and a non-zero child
                // count shows rows were actually laid out.
                assertEquals(5, rows.getAdapter().getItemCount());
                assertNotEquals(0, rows.getChildCount());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditsNameAndPhotoThenLogsOut() throws Exception {
        UserDetailModel user = Flow.signIn("Jo");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File picture = new java.io.File(app.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A blank 40 × 30 PNG in the cache stands for the photo picked from the gallery.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ActivityScenario<HomeActivity> scenario = ActivityScenario.launch(HomeActivity.class)) {
            scenario.onActivity(a -> a.findViewById(R.id.profile).performClick());
            EditText name = Flow.view(scenario, R.id.fullNameEDT);
            Flow.await(() -> "Jo".equals(name.getText().toString()));
            assertEquals(user.getEmail(), ((EditText) Flow.view(scenario, R.id.emailET)).getText().toString());
            TextView edit = Flow.view(scenario, R.id.emailCTV);
            edit.performClick();
            // The edit control's label switches to the save text once the page is in edit mode.
            Flow.await(() -> app.getString(R.string.save).contentEquals(edit.getText()));

            Flow.view(scenario, R.id.imageView).performClick();
            Flow.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The negative button of the photo source dialog leads to the gallery pick checked
            // next.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            scenario.onActivity(a -> {
                Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
                // After the pick, the app starts CropImage; that activity is built from the same
                // intent and its result is handed back as if the user confirmed the crop.
                Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
                com.pelroVel.bekind.utils.imagePicker.CropImage cropper = org.robolectric.Robolectric
                        .buildActivity(com.pelroVel.bekind.utils.imagePicker.CropImage.class, crop).setup().get();
                shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            });
            // A JPEG tagged with a 90-degree rotation is written in the app's external files
            // directory under profile/p.png, the location the camera branch of the picker reads.
            java.io.File camera = new java.io.File(app.getExternalFilesDir(""), "profile/p.png");
            camera.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(camera)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            android.media.ExifInterface exif = new android.media.ExifInterface(camera.getAbsolutePath());
            exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
            scenario.onActivity(a -> {
                // Request code 2 with no data intent is the camera result; the next crop intent
                // must carry the 90 degrees read from the file's EXIF.
                new com.pelroVel.bekind.utils.imagePicker.ImagePickerHelper(a, path -> { })
                        .handleActivityResult(2, android.app.Activity.RESULT_OK, null);
                assertEquals(90, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("orientation_in_degrees", -1));
            });
            name.setText("Jo Brand");
            // Idling lets the typed name settle before save is pressed.
            Flow.idle(1000);
            edit.performClick();
            Flow.await(() -> app.getString(R.string.edit).contentEquals(edit.getText()));
            JsonObject saved = detail(user);
            assertEquals("Jo Brand", saved.get("fullName").getAsString());
            // The photo chosen earlier must now be stored on the server as an uploaded file path
            // on the local file host.
            assertTrue(saved.get("uploadedFilePath").getAsString().startsWith("http://localhost:18080/files/"));
            assertEquals("Jo Brand", com.pelroVel.bekind.utils.UserSession.Companion.getInstance().getUserDetail().getFullName());

            edit.performClick();
            Flow.await(() -> app.getString(R.string.save).contentEquals(edit.getText()));
            name.setText("Jo Bee");
            Flow.idle(1000);
            // The activity is captured so that views can be clicked outside onActivity while the
            // save is still pending.
            HomeActivity[] home = new HomeActivity[1];
            scenario.onActivity(a -> home[0] = a);
            edit.performClick();
            // Runs main-looper tasks one at a time, at most 100, until the loading dialog is
            // showing, so that the page is left mid-save.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof com.pelroVel.bekind.utils.LoadingDialog
                    && ShadowDialog.getLatestDialog().isShowing()); i++) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            // Leaving the profile while the save runs must still let the new name reach the
            // server.
            home[0].findViewById(R.id.home).performClick();
            home[0].getSupportFragmentManager().executePendingTransactions();
            Flow.await(() -> "Jo Bee".equals(detail(user).get("fullName").getAsString()));
            HomeTest.shown(scenario);
            // Opening the profile and leaving it again straight away must not break the home
            // screen.
            scenario.onActivity(a -> {
                a.findViewById(R.id.profile).performClick();
                a.getSupportFragmentManager().executePendingTransactions();
                a.findViewById(R.id.home).performClick();
                a.getSupportFragmentManager().executePendingTransactions();
            });
            HomeTest.shown(scenario);
            scenario.onActivity(a -> a.findViewById(R.id.profile).performClick());

            // The log-out entry is found by its visible text inside the fragment container.
            Flow.byText(Flow.view(scenario, R.id.fragment_container), "Log out").performClick();
            Flow.awaitDialog(ResourceIds.confirmButton).findViewById(ResourceIds.confirmButton).performClick();
            Flow.awaitStarted(scenario, com.pelroVel.bekind.view.OnBoardingActivity.class);
            // Logging out leads to onboarding, clears the saved user detail and leaves an empty
            // token string.
            assertEquals(null, com.pelroVel.bekind.utils.UserSession.Companion.getInstance().getUserDetail());
            assertEquals("", com.pelroVel.bekind.utils.UserSession.Companion.getInstance().getString("Token"));
        }
    }
}
