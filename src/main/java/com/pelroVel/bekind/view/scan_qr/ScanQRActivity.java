/*
 * Scans a QR code from the camera or from a gallery image, resolves it as a Firebase Dynamic Link,
 * decrypts its query part and redeems the nudges it describes through two backend calls. Control
 * runs from the barcode callback or onActivityResult to resolveDynamicLink, then
 * onDynamicLinkResolved, parseQrLink and startRedeem. Mode "2" first asks for nudges through
 * SendNudgesDialog and onStringResult, then checks the daily limit before redeeming; modes "1" and
 * "3" redeem at once. The string fields filled by parseQrLink and onStringResult are shared state
 * that redeemNudges, createCall and onSuccess read later, so they must be set before the matching
 * request is issued. The scanner is paused on each accepted hit and resumed by the dialog and
 * cancel paths.
 */
package com.pelroVel.bekind.view.scan_qr;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.DialogCallbacks;
import com.pelroVel.bekind.callbacks.StringListener;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.AesCrypto;
import com.pelroVel.bekind.utils.CustomAlertDialog;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.MessageDialog;
import com.pelroVel.bekind.utils.SecretData;
import com.pelroVel.bekind.utils.SendNudgesDialog;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.view.HomeActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import retrofit2.Call;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own listener in three roles: StringListener receives the text from SendNudgesDialog,
 * DialogCallbacks gets alert dialog results, and NetworkCall.CallBackInterface both builds each
 * request in createCall and receives its outcome in onSuccess or onError.
 */
public final class ScanQRActivity
    extends AppCompatActivity
    implements StringListener, DialogCallbacks, NetworkCall.CallBackInterface {
    /**
     * Tracks the torch state locally, since onTorchClicked toggles this flag rather than asking
     * the scanner.
     */
    private boolean torchOn;
    /**
     * Created in setupViews during onCreate; every request of this screen goes through it.
     */
    private NetworkCall networkCall;
    /**
     * The redemption fields below start empty, with userLimit as "0", and resetState restores
     * those values; parseQrLink fills them from the decrypted link, while redeemNudges and
     * createCall read them.
     */
    private String receiverUserId = "";
    private String senderUserId = "";
    private String numberOfNudges = "";
    /**
     * Feedback typed in SendNudgesDialog, taken from the part after the separator in
     * onStringResult.
     */
    private String splitText = "";
    /**
     * Encrypted redeem query, built by redeemNudges just before the request and sent by createCall
     * as the QRCodeId property.
     */
    private String encryptedPayload = "";
    /**
     * Partial query holding qrCodeId, senderUserId and receiverUserId, which redeemNudges extends
     * with the remaining values.
     */
    private String qrParams = "";
    private String userLimit = "0";
    private String sendNudgeMode = "";
    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only mode "2" goes through this check; its success in onSuccess leads straight to
     * redeemNudges.
     */
    private final void checkDailyLimit() {
        this.networkCall.callApi("https://api.nudgeapp.example/api/AuthApi/CheckDailyLimit", true);
    }

    /**
     * Called after a failed request so that a later scan starts from the defaults instead of the
     * values of the failed attempt.
     */
    private final void resetState() {
        this.numberOfNudges = "";
        this.splitText = "";
        this.encryptedPayload = "";
        this.qrParams = "";
        this.userLimit = "0";
        this.sendNudgeMode = "";
        this.senderUserId = "";
        this.receiverUserId = "";
    }

    /**
     * Reads the decrypted query by appending it to a fixed base URL so Uri can parse the
     * parameters. Mode "2" means the current user sends: the receiver comes from the link and the
     * sender is the logged-in user. Modes "1" and "3" reverse the roles and also read userLimit.
     * Example: "sendNudgeMode=2&numberOfNudges=5&qrCodeId=q7&receiverUserId=u9" with logged-in id
     * u1 gives qrParams "qrCodeId=q7&senderUserId=u1&receiverUserId=u9" and starts redemption.
     */
    private final void parseQrLink(String decryptedQID) {
        // An empty decrypted text falls through to the invalid-code message.
        if (decryptedQID.length() > 0) {
            Uri linkUri = Uri.parse("https://links.nudgeapp.example/nudges?" + decryptedQID);
            String mode = linkUri == null ? null : linkUri.getQueryParameter("sendNudgeMode");
            this.sendNudgeMode = mode == null ? "" : mode;

            String nudges = linkUri == null ? null : linkUri.getQueryParameter("numberOfNudges");
            this.numberOfNudges = nudges == null ? "" : nudges;

            String qrCodeId = linkUri == null ? null : linkUri.getQueryParameter("qrCodeId");
            if (qrCodeId == null) {
                qrCodeId = "";
            }

            if (Objects.equals(this.sendNudgeMode, "2")) {
                String receiver = linkUri == null ? null : linkUri.getQueryParameter("receiverUserId");
                this.receiverUserId = receiver == null ? "" : receiver;

                // requireNonNull throws if there is no session or no user detail, because the
                // sender id must come from the logged-in account.
                UserDetailModel userDetail = Objects.requireNonNull(Objects.requireNonNull(UserSession.Companion.getInstance()).getUserDetail());
                this.senderUserId = userDetail.getUserId();
            } else if (Objects.equals(this.sendNudgeMode, "3") ||
                Objects.equals(this.sendNudgeMode, "1")) {
                // A missing userLimit becomes "" here, not the "0" default.
                String limit = linkUri == null ? null : linkUri.getQueryParameter("userLimit");
                this.userLimit = limit == null ? "" : limit;

                UserDetailModel userDetail = Objects.requireNonNull(Objects.requireNonNull(UserSession.Companion.getInstance()).getUserDetail());
                this.receiverUserId = userDetail.getUserId();
                String sender = linkUri == null ? null : linkUri.getQueryParameter("senderUserId");
                this.senderUserId = sender == null ? "" : sender;
            }

            this.qrParams =
                "qrCodeId=" + qrCodeId + "&senderUserId=" + this.senderUserId + "&receiverUserId=" +
                    this.receiverUserId;

            // A user cannot redeem nudges with himself
            if (!Objects.equals(this.senderUserId, this.receiverUserId)) {
                startRedeem();
                return;
            }
        }

        // Reached on empty input or when both ids match. With an unknown or missing mode neither
        // id is assigned, so on a fresh activity both are still "" and the code is rejected here.
        String string = getString(R.string.invalid_qr_code);
        showMessage(string);
    }

    /**
     * finishAffinity closes this activity and those below it in the task, which leaves
     * HomeActivity, opened with the dashboard extra, as the remaining screen.
     */
    private final void openDashboard() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", "moveToDashboardScreen");
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Example: the qrParams above with numberOfNudges "5", userLimit "0", mode "2" and feedback
     * "Thanks" give "...&numberOfNudges=5&userLimit=0&sendNudgeMode=2&nudgesFeedback=Thanks",
     * which is then encrypted with the shared key and vector.
     */
    private final void redeemNudges(String nudgesFeedback) {
        String str =
            this.qrParams + "&numberOfNudges=" + this.numberOfNudges + "&userLimit=" +
                this.userLimit + "&sendNudgeMode=" + this.sendNudgeMode +
                "&nudgesFeedback=" + nudgesFeedback;

        String encryptData = AesCrypto.INSTANCE.encrypt(SecretData.INSTANCE.getKey(),
            SecretData.INSTANCE.getVector(), str);
        // Line breaks are removed so the encrypted value is a single line; a null result becomes
        // an empty payload.
        this.encryptedPayload =
            encryptData == null ? "" : encryptData.replace("\n", "");
        // createCall reads encryptedPayload when it builds this request, so the field must be set
        // first.
        this.networkCall.callApi("https://api.nudgeapp.example/api/AuthApi/RedeemNudgesUsingQRCode", true);
    }

    /**
     * Toggles the torch, tinting the button white when it is off and with the accent colour when
     * it is on.
     */
    private static final void onTorchClicked(ScanQRActivity scanQRActivity, View view) {
        if (scanQRActivity.torchOn) {
            scanQRActivity.torchOn = false;

            ImageView imageView = (ImageView) scanQRActivity.findCachedView(ResourceIds.torchButton);

            imageView.setColorFilter(ContextCompat.getColor(scanQRActivity, R.color.colorWhite),
                PorterDuff.Mode.MULTIPLY);

            CompoundBarcodeView barcodeView = (CompoundBarcodeView) scanQRActivity.findCachedView(ResourceIds.barcodeScanner);
            if (barcodeView == null) {
                return;
            }
            barcodeView.setTorchOff();
            return;
        }
        scanQRActivity.torchOn = true;

        ImageView imageView = (ImageView) scanQRActivity.findCachedView(ResourceIds.torchButton);
        if (imageView != null) {
            imageView.setColorFilter(ContextCompat.getColor(scanQRActivity, R.color.colorAccent),
                PorterDuff.Mode.MULTIPLY);
        }

        CompoundBarcodeView barcodeView = (CompoundBarcodeView) scanQRActivity.findCachedView(ResourceIds.barcodeScanner);
        if (barcodeView == null) {
            return;
        }
        barcodeView.setTorchOn();
    }

    private static final void onGalleryClicked(ScanQRActivity scanQRActivity, View view) {
        scanQRActivity.openGallery();
    }

    private static final void onBackClicked(ScanQRActivity scanQRActivity, View view) {
        scanQRActivity.onBackPressed();
    }

    /**
     * Passes this activity as the dialog's callback target; the 3 is passed through unchanged.
     */
    private final void showMessage(String message) {
        new CustomAlertDialog(this, 3, this).showMessage(message);
    }

    /**
     * The picked image comes back in onActivityResult, which decodes it as a QR code.
     */
    private final void openGallery() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        startActivityForResult(intent, 87);
    }

    /**
     * Vibrates for every non-empty mode before acting. Mode "2" waits for the user's input in
     * SendNudgesDialog, which arrives in onStringResult; modes "1" and "3" redeem at once with
     * empty feedback. Any other non-empty mode matches no branch here.
     */
    private final void startRedeem() {
        if (this.sendNudgeMode.length() > 0) {
            prepareHelper();
            if (Objects.equals(this.sendNudgeMode, "2")) {
                new SendNudgesDialog(this, this).showDialog();
            } else if (Objects.equals(this.sendNudgeMode, "3") ||
                Objects.equals(this.sendNudgeMode, "1")) {
                redeemNudges("");
            }
        } else {
            String string = getString(R.string.invalid_qr_code);
            showMessage(string);
        }
    }

    /**
     * Shows the progress bar until Firebase answers. Success and failure both go to
     * onDynamicLinkResolved, with null standing for failure. The listeners are bound to this
     * activity, so they are dropped when it stops.
     */
    private final void resolveDynamicLink(String completeQRLink) {
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.progressBar);
        if (progressBar != null) {
            ViewUtils.show(progressBar);
        }

        Uri parse = Uri.parse(completeQRLink);
        FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE).getDynamicLink(parse)
            .addOnSuccessListener(this, linkData -> onDynamicLinkResolved(this, linkData))
            .addOnFailureListener(this, e -> onDynamicLinkResolved(this, null));
    }

    /**
     * Takes the text after the first "nudges?" in the resolved deep link, up to any second one,
     * and decrypts it. Example: a link ending in "nudges?abc%3D%3D" yields "abc==" for decryption.
     * Null data, a missing link, no separator or an empty remainder all show the invalid-code
     * message.
     */
    private static final void onDynamicLinkResolved(ScanQRActivity scanQRActivity, PendingDynamicLinkData linkData) {
        String str;
        ProgressBar progressBar = (ProgressBar) scanQRActivity.findCachedView(ResourceIds.progressBar);
        if (progressBar != null) {
            ViewUtils.hide(progressBar);
        }

        if ((linkData == null ? null : linkData.getLink()) != null) {
            List<String> splitQR =
                StringsKt.split(String.valueOf(linkData.getLink()), new String[]{"nudges?"}, false, 0);

            if (splitQR.size() > 1) {
                String qrIdLink = splitQR.get(1);

                if (qrIdLink.length() > 0) {
                    // Restore URL-encoded '=' characters before decrypting
                    if (qrIdLink.contains("%3D")) {
                        str = qrIdLink.replace("%3D", "=");
                    } else {
                        str = qrIdLink;
                    }

                    scanQRActivity.parseQrLink(AesCrypto.INSTANCE.decrypt(SecretData.INSTANCE.getKey(), SecretData.INSTANCE.getVector(), str));
                    return;
                }
            }
        }
        String string = scanQRActivity.getString(R.string.invalid_qr_code);
        scanQRActivity.showMessage(string);
    }

    /**
     * Gives haptic feedback once a scanned code is accepted for redemption.
     */
    private final void prepareHelper() {
        Helper.INSTANCE.vibrateDevice(this);
    }

    /**
     * Handles both endpoints of this screen. A redeem success picks the message and dialog kind
     * from sendNudgeMode, stores the other party's id under "save_suggested_ngo_id" for modes "1"
     * and "2", and moves to the dashboard after a delay. A null response is routed to onError. A
     * daily-limit success ignores the body and goes on to redeem with the saved feedback.
     */
    @Override
    public void onSuccess(JSONObject response, String endpoint) {
        if ("https://api.nudgeapp.example/api/AuthApi/RedeemNudgesUsingQRCode".equals(endpoint)) {
            boolean z = false;
            String str = "";
            if (response != null) {
                String mode = this.sendNudgeMode;
                // Switching on hashCode and then checking equals matches the literals "1", "2" and
                // "3", whose hash codes are 49, 50 and 51; any other mode leaves the message empty
                // and z false.
                switch (mode.hashCode()) {
                    case 49:
                        if (mode.equals("1")) {
                            str = Helper.INSTANCE.buildReceivedMessage(this.numberOfNudges);
                            z = true;
                            UserSession sessionLocal3 = UserSession.Companion.getInstance();
                            if (sessionLocal3 != null) {
                                sessionLocal3.putString("save_suggested_ngo_id", this.senderUserId);
                                break;
                            }
                        }

                        break;
                    case 50:
                        if (mode.equals("2")) {
                            str = Helper.INSTANCE.buildSentMessage(this.numberOfNudges);
                            UserSession sessionLocal2 = UserSession.Companion.getInstance();
                            if (sessionLocal2 != null) {
                                sessionLocal2.putString("save_suggested_ngo_id", this.receiverUserId);
                            }
                            z = false;
                            break;
                        }

                        break;
                    case 51:
                        if (mode.equals("3")) {
                            str = Helper.INSTANCE.buildReceivedMessage(this.numberOfNudges);
                            z = true;
                            break;
                        }

                        break;
                }

                // z selects 1 for the receiving modes and 0 for sending.
                MessageDialog messageDialog = new MessageDialog(this, z ? 1 : 0);
                String string = getString(R.string.congratulation);
                messageDialog.show(string, str);

                // The dialog stays visible for the delay before openDashboard clears the task.
                Helper.INSTANCE.runAfterLongDelay(new Function0() {
                    @Override
                    public Object invoke() {
                        openDashboard();
                        return Unit.INSTANCE;
                    }
                });
                return;
            }

            // A null body counts as a failure, so the message is shown and the state is reset.
            onError(null, endpoint);
            return;
        }
        // Responses from any other endpoint are ignored.
        String url = "https://api.nudgeapp.example/api/AuthApi/CheckDailyLimit";
        if (url.equals(endpoint)) {
            redeemNudges(this.splitText);
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by id in the inflated layout.
     * Creates the network helper, starts the camera preview and wires up the buttons.
     */
    private final void setupViews() {
        this.networkCall = new NetworkCall(this, this);

        CompoundBarcodeView barcodeView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
        if (barcodeView != null) {
            barcodeView.setStatusText("");
        }

        if (barcodeView != null) {
            barcodeView.resume();
        }

        ImageView imageView = (ImageView) findCachedView(ResourceIds.torchButton);
        if (imageView != null) {
            imageView.setOnClickListener(view -> onTorchClicked(this, view));
        }

        ((ImageView) findCachedView(ResourceIds.galleryButton)).setOnClickListener(view -> onGalleryClicked(this, view));
        ((ImageView) findCachedView(ResourceIds.backButton)).setOnClickListener(view -> onBackClicked(this, view));
        if (barcodeView != null) {
            // decodeContinuous keeps reporting results, so the scanner is paused on each accepted
            // hit to stop repeats while the link is processed.
            barcodeView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    if ((result == null ? null : result.getText()) != null) {
                        if (result.getText().length() > 0) {
                            CompoundBarcodeView scannerView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
                            if (scannerView != null) {
                                scannerView.pause();
                            }

                            // Text that already contains "nudges?" is treated as an old link: the
                            // scanner resumes and only a toast is shown.
                            if (result.getText().contains("nudges?")) {
                                if (scannerView != null) {
                                    scannerView.resume();
                                }

                                Toast.makeText(ScanQRActivity.this, "Old link...", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            resolveDynamicLink(result.getText());
                            return;
                        }
                    }

                    // Null or empty text shows the invalid-code message without pausing the
                    // scanner.
                    String string = getString(R.string.invalid_qr_code);
                    showMessage(string);
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
    }

    /**
     * Looks up a view once and caches it by id. A missing view is not cached, so later calls retry
     * findViewById, and callers must handle null.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = (View) map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = findViewById(i);
            if (view2 == null) {
                return null;
            }
            map.put(Integer.valueOf(i), view2);
            return view2;
        }
        return view;
    }

    @Override
    public void onDialogCancelled() {
        // Delegates to the interface's default behaviour.
        DialogCallbacks.super.onDialogCancelled();
    }

    /**
     * Builds the body for each endpoint. The redeem call sends only the encrypted payload as
     * QRCodeId; the limit call sends the nudge count, the logged-in user id and the local date.
     * Returns null when no API interface is given or when the endpoint is unknown.
     */
    @Override
    public Call<String> createCall(String endpoint, APIInterface apiInterface) {
        JsonObject requestParams = new JsonObject();

        String url = "https://api.nudgeapp.example/api/AuthApi/RedeemNudgesUsingQRCode";
        if (url.equals(endpoint)) {
            requestParams.addProperty("QRCodeId", this.encryptedPayload);

            Call<String> objectWrapper = apiInterface != null ? apiInterface.postRawData(endpoint, requestParams) : null;

            return objectWrapper;
        } else if ("https://api.nudgeapp.example/api/AuthApi/CheckDailyLimit".equals(endpoint)) {
            UserSession sessionLocal = UserSession.Companion.getInstance();
            String userId = null;
            if (sessionLocal != null) {
                UserDetailModel userDetail = sessionLocal.getUserDetail();
                if (userDetail != null) {
                    userId = userDetail.getUserId();
                }
            }

            requestParams.addProperty("numberOfNudges", this.numberOfNudges);
            requestParams.addProperty("senderUserId", userId);
            requestParams.addProperty("LocalDate", ViewUtils.getLocalDate());
            Call<String> call = null;
            if (apiInterface != null) {
                call = apiInterface.postRawData(endpoint, requestParams);
            }

            return call;
        }
        return null;
    }

    /**
     * Resumes scanning after an alert dialog is confirmed, such as the invalid-code or error
     * message.
     */
    @Override
    public void onDialogConfirmed() {
        CompoundBarcodeView barcodeView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    /**
     * Shows the message and clears all redemption fields so the next scan starts from the
     * defaults.
     */
    @Override
    public void onError(String message, String endpoint) {
        showMessage(String.valueOf(message));
        resetState();
    }

    /**
     * Decodes the picked image with the same checks as the camera callback. A null intent is
     * ignored, and the request and result codes are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            Result result = Helper.INSTANCE.decodeQrCode(intent, this);

            if ((result == null ? null : result.getText()) != null) {
                boolean z = false;
                if (result.getText().length() > 0) {
                    z = true;
                }

                if (z) {
                    CompoundBarcodeView barcodeView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
                    if (barcodeView != null) {
                        barcodeView.pause();
                    }

                    if (result.getText().contains("nudges?")) {
                        if (barcodeView != null) {
                            barcodeView.resume();
                        }

                        Toast.makeText(this, "Old link...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String text = result.getText();
                    resolveDynamicLink(text);
                    return;
                }
            }

            String string = getString(R.string.invalid_qr_code);
            showMessage(string);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_qr_code);
        setupViews();
    }

    /**
     * Errors from clearing location state are swallowed, so the torch is still switched off and
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            Helper.INSTANCE.clearLocationState();
        } catch (Exception e) {
        }

        CompoundBarcodeView barcodeView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
        if (barcodeView != null) {
            barcodeView.setTorchOff();
        }
        super.onDestroy();
    }

    /**
     * Receives input from SendNudgesDialog: "cancel" resumes scanning, and any other text is split
     * on "split_text" into the nudge count and the feedback. Example: "5split_textThanks" gives
     * numberOfNudges "5" and splitText "Thanks". Without the separator only the count is set and
     * splitText keeps its previous value.
     */
    @Override
    public void onStringResult(String message) {
        if (Objects.equals(message, "cancel")) {
            CompoundBarcodeView barcodeView = (CompoundBarcodeView) findCachedView(ResourceIds.barcodeScanner);
            if (barcodeView != null) {
                barcodeView.resume();
            }
        } else {
            List<String> stringsList =
                StringsKt.split(message, new String[]{"split_text"}, false, 0);

            this.numberOfNudges = stringsList.get(0);
            if (stringsList.size() > 1) {
                this.splitText = stringsList.get(1);
            }
            // The daily-limit check must succeed before the redeem request is sent; see onSuccess.
            checkDailyLimit();
        }
    }
}
