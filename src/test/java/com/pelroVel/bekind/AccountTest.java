/*
 * Drives the onboarding screens end to end under Robolectric against a StubServer. Fields are
 * found through Flow by their visible text or hint, and answers are read from the dialogs the
 * screens raise. Each test creates its own account with an address made unique by System.nanoTime.
 * sendCode and signIn fill the sign-in form, click and return the dialog text; Flow.dialogText
 * also dismisses that dialog, so the next step starts with none open. The last test checks
 * RegistrationModel validation directly, without any screen.
 */
package com.pelroVel.bekind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.pelroVel.bekind.model.RegistrationModel;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.view.BuyNudgesActivity;
import com.pelroVel.bekind.view.HomeActivity;
import com.pelroVel.bekind.view.OnBoardingActivity;
import com.pelroVel.bekind.view.ResetPasswordFragment;
import com.pelroVel.bekind.view.SignUpFragment;
import com.pelroVel.bekind.view.WelcomeActivity;
import com.pelroVel.bekind.view.scan_qr.ScanQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;

/** Sign in, register, reset a forgotten password; and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Flow.server
     * call; a start failure surfaces as IllegalStateException.
     */
    private final StubServer server = Flow.server();
    private final Context context = ApplicationProvider.getApplicationContext();

    private static String newEmail(String name) {
        return name + "." + System.nanoTime() + "@mail.example";
    }

    /** Fills the sign-in screen, asks for the code and returns the dialog that answered. */
    private String sendCode(View root, String email) {
        Flow.byText(root, "E-mail").setText(email);
        Flow.byText(root, "Send me a code").performClick();
        return Flow.dialogText(ResourceIds.messageText);
    }

    /**
     * Used only where a refusal is expected. The successful path waits for HomeActivity instead of
     * a dialog.
     */
    private String signIn(View root, String code, String password) {
        Flow.byText(root, "Code from the e-mail").setText(code);
        Flow.byText(root, "Password").setText(password);
        Flow.byText(root, "Sign in").performClick();
        return Flow.dialogText(ResourceIds.messageText);
    }

    @Test
    public void signInWithMailedCodeAndPassword() {
        String email = newEmail("ann");
        server.createAccount("Ann", email, "Passw0rd!");
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(OnBoardingActivity.class)) {
            View root = Flow.view(scenario, R.id.fragment_container);
            assertEquals("We sent a code to " + email, sendCode(root, email));
            EditText password = root.findViewById(R.id.pwdET);
            // Clicking the eye toggle must switch the field to plain text, and a second click must
            // switch it back to a password input type.
            root.findViewById(R.id.togglePwdIV).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
            root.findViewById(R.id.togglePwdIV).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
            // lastMail gives the latest code mailed to this address, so the form gets the real
            // code.
            Flow.byText(root, "Code from the e-mail").setText(server.accounts.lastMail(email));
            password.setText("Passw0rd!");
            Flow.byText(root, "Sign in").performClick();
            Flow.awaitStarted(scenario, HomeActivity.class);
            // Once HomeActivity has started, the session must hold the user detail, a Token equal
            // to the detail's token, 100 nudges and the password. The device token saved with the
            // user must equal the one FirebaseMessaging reports.
            UserSession session = UserSession.Companion.getInstance();
            assertEquals(email, session.getUserDetail().getEmail());
            assertEquals(session.getUserDetail().getToken(), session.getString("Token"));
            assertEquals(100, session.getIntValue("user_nudges"));
            assertEquals("Passw0rd!", session.getString("password"));
            assertEquals(com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult(),
                    SettingsTest.detail(session.getUserDetail()).get("deviceToken").getAsString());
        }
    }

    @Test
    public void signInRefusals() {
        String email = newEmail("bea");
        server.createAccount("Bea", email, "Passw0rd!");
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(OnBoardingActivity.class)) {
            View root = Flow.view(scenario, R.id.fragment_container);
            // The refusals are checked in turn on the same screen: empty e-mail, malformed e-mail,
            // wrong code, wrong password and unknown address.
            Flow.byText(root, "Send me a code").performClick();
            assertEquals(context.getString(R.string.enter_email_add), Flow.dialogText(ResourceIds.messageText));
            Flow.byText(root, "E-mail").setText("not-an-address");
            Flow.byText(root, "Send me a code").performClick();
            assertEquals(context.getString(R.string.valid_email), Flow.dialogText(ResourceIds.messageText));
            sendCode(root, email);
            String code = server.accounts.lastMail(email);
            // Picks a code that surely differs from the mailed one: if the mail holds 111111 the
            // test sends 222222, otherwise 111111.
            assertEquals(context.getString(R.string.otp_not_match), signIn(root, code.equals("111111") ? "222222" : "111111", "Passw0rd!"));
            assertEquals("Wrong password", signIn(root, code, "Wrong0ne!"));
            // The answer to this sendCode is not checked. The refusal is expected at sign-in,
            // using whatever code lastMail holds for the address now in the field.
            sendCode(root, newEmail("nobody"));
            assertEquals("No account uses this e-mail", signIn(root, server.accounts.lastMail(
                    Flow.byText(root, "E-mail").getText().toString()), "Passw0rd!"));

            // With the clipboard holding Copied1!, the assertion expects that setting abCopied1!
            // leaves only ab, so text equal to the clipboard contents must not reach the field.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", "Copied1!"));
            EditText password = root.findViewById(R.id.pwdET);
            password.setText("abCopied1!");
            assertEquals("ab", password.getText().toString());
        }
    }

    @Test
    public void registerThenWelcome() {
        String email = newEmail("cal");
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(OnBoardingActivity.class)) {
            View root = Flow.view(scenario, R.id.fragment_container);
            Flow.byText(root, "New here? Create an account").performClick();
            // Running the looper lets the fragment transaction finish before the container is
            // checked for SignUpFragment.
            Flow.idle(100);
            scenario.onActivity(activity -> assertTrue(activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container) instanceof SignUpFragment));
            Flow.byText(root, "Full name").setText("Cal Doe");
            Flow.byText(root, "E-mail").setText(email);
            Flow.byText(root, "Password").setText("Passw0rd!");
            Flow.byText(root, "Confirm password").setText("Passw0rd!");
            // This first Sign up is made without ticking the terms checkbox and must be refused.
            // The second, after ticking it, must open WelcomeActivity with a session holding the
            // full name and 100 nudges.
            Flow.byText(root, "Sign up").performClick();
            assertEquals(context.getString(R.string.please_accept_term_nd_conditions), Flow.dialogText(ResourceIds.messageText));
            root.findViewById(R.id.signUpCheckBox).performClick();
            Flow.byText(root, "Sign up").performClick();
            Flow.awaitStarted(scenario, WelcomeActivity.class);
            assertEquals("Cal Doe", UserSession.Companion.getInstance().getUserDetail().getFullName());
            assertEquals(100, UserSession.Companion.getInstance().getIntValue("user_nudges"));
        }
        // A second launch checks each of WelcomeActivity's three buttons by the activity it starts
        // next.
        try (ActivityScenario<WelcomeActivity> scenario = ActivityScenario.launch(WelcomeActivity.class)) {
            scenario.onActivity(activity -> {
                activity.findViewById(R.id.buyNudgesBtn).performClick();
                assertEquals(BuyNudgesActivity.class.getName(), Flow.nextActivity(activity).getComponent().getClassName());
                // Camera and storage permissions are granted first, so the scan button is expected
                // to start ScanQRActivity as its next activity.
                shadowOf((Application) context).grantPermissions(android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                activity.findViewById(R.id.scanQrBtn).performClick();
                assertEquals(ScanQRActivity.class.getName(), Flow.nextActivity(activity).getComponent().getClassName());
                activity.findViewById(R.id.homeBtn).performClick();
                assertEquals(HomeActivity.class.getName(), Flow.nextActivity(activity).getComponent().getClassName());
            });
        }
    }

    @Test
    public void forgotThenResetPassword() {
        String email = newEmail("dee");
        server.createAccount("Dee", email, "Passw0rd!");
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(OnBoardingActivity.class)) {
            View root = Flow.view(scenario, R.id.fragment_container);
            Flow.byText(root, "Forgot password?").performClick();
            Flow.idle(100);
            ((EditText) root.findViewById(R.id.etEmail)).setText(email);
            root.findViewById(R.id.btnSubmit).performClick();
            assertEquals("A reset code was sent to " + email, Flow.dialogText(ResourceIds.messageText));
            // A one-element array lets the lambda pass the fragment out of onActivity, since Java
            // lambdas capture only effectively final locals.
            Fragment[] shown = new Fragment[1];
            scenario.onActivity(activity -> shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            assertTrue(shown[0] instanceof ResetPasswordFragment);
            Flow.idle(100);

            // Same trick as in signInRefusals: 000000 unless the mailed code is 000000, in which
            // case 999999, so the code is always wrong.
            Flow.byText(root, "Code from the e-mail").setText("000000".equals(server.accounts.lastMail(email)) ? "999999" : "000000");
            ((EditText) root.findViewById(R.id.password)).setText("N3wSecret!");
            ((EditText) root.findViewById(R.id.confirmPassword)).setText("N3wSecret?");
            // Mismatched passwords must be refused first. Then matching passwords with the wrong
            // code must bring the server's invalid-code message.
            Flow.byText(root, "Reset password").performClick();
            assertEquals(context.getString(R.string.pwd_confirm_pwd_do_not_match), Flow.dialogText(ResourceIds.messageText));
            ((EditText) root.findViewById(R.id.confirmPassword)).setText("N3wSecret!");
            Flow.idle(1000);
            Flow.byText(root, "Reset password").performClick();
            assertEquals("The code is not valid", Flow.dialogText(ResourceIds.messageText));

            Flow.byText(root, "Code from the e-mail").setText(server.accounts.lastMail(email));
            Flow.idle(1000);
            Flow.byText(root, "Reset password").performClick();
            // A successful reset shows a dialog with an OK button. Pressing it must start
            // OnBoardingActivity with FLAG_ACTIVITY_CLEAR_TASK set.
            Flow.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResourceIds.okButton) != null);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResourceIds.okButton).performClick();
            Intent next = Flow.awaitStarted(scenario, OnBoardingActivity.class);
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        // After the screens close, a direct login with the new password must answer statusCode
        // 200, so the server really stored it.
        assertEquals(200, Flow.post("/api/AuthApi/Login",
                "{\"emailAddress\":\"" + email + "\",\"password\":\"N3wSecret!\"}").get("statusCode").getAsInt());
    }

    @Test
    public void registrationRules() {
        RegistrationModel model = new RegistrationModel();
        model.setPassword("Abc12!");
        assertTrue(model.isPasswordValid());
        model.setPassword("abc12!");
        assertFalse(model.isPasswordValid());
        model.setEmail("a@b.co");
        assertTrue(model.isEmailValid());
        model.setZipCode("12345");
        assertFalse(model.isZipCodeValid());
        model.setFullName("123");
        assertFalse(model.isFullNameValid());
    }
}
