/*
 * Shows the signed-in user's two transaction histories, bought and redeemed, in one RecyclerView,
 * and can export the visible screen to a PDF in Downloads. Tapping a tab restyles both tabs,
 * clears that tab's list and asks NetworkCall to fetch it. NetworkCall calls back createCall to
 * build the request with the user id, then onSuccess or onError, which parse the JSON "data" array
 * into the list and pass it to showHistory. The buy tab is loaded on start. Saving checks storage
 * permissions first; when they are missing it requests them and saves once both are granted.
 */
package com.pelroVel.bekind.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.model.NudgesTransactionModel;
import com.pelroVel.bekind.model.RedeemTransactionHistoryModel;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.view.adapter.TransactionHistoryAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class TransactionActivity extends AppCompatActivity implements NetworkCall.CallBackInterface {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int permissionRequestCode = 200;

    /**
     * Rows for the buy tab, filled by onSuccess and cleared on each reload, so repeated taps do
     * not duplicate entries.
     */
    private ArrayList<NudgesTransactionModel> buyNudgesList;
    private ArrayList<RedeemTransactionHistoryModel> redeemNudgesList;

    /**
     * Holds views found by getCachedView, keyed by resource id, for the activity's lifetime.
     */
    public Map<Integer, View> viewCache;

    public TransactionActivity() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    protected void onStop() {

        // Any exception from clearing the state is swallowed so that super.onStop still runs.
        try {

            Helper.INSTANCE.clearLocationState();

        } catch (Exception e) {

        }

        super.onStop();
    }

    private NetworkCall networkCall;

    private void initViews() {

        buyNudgesList = new ArrayList<>();
        redeemNudgesList = new ArrayList<>();
        // Must be created before the performClick below, because that click immediately starts a
        // network call through this object.
        networkCall = new NetworkCall(this, this);
        ((TextView) getCachedView(ResourceIds.titleTV)).setText(getString(R.string.transaction));

        getCachedView(ResourceIds.downloadIV).setOnClickListener(this::onSaveClicked);
        getCachedView(ResourceIds.buyNudgesTV).setOnClickListener(this::onBuyNudgesClicked);
        // Simulates a tap so the buy tab is styled and its history fetched as soon as the screen
        // opens.
        getCachedView(ResourceIds.buyNudgesTV).performClick();
        getCachedView(ResourceIds.redeemNudgesTV).setOnClickListener(this::onRedeemClicked);
        ViewUtils.show(getCachedView(ResourceIds.backIV));
        getCachedView(ResourceIds.backIV).setOnClickListener(this::onBackClicked);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) getCachedView(ResourceIds.recyclerView)).setLayoutManager(manager);
        ((SwipeRefreshLayout) getCachedView(ResourceIds.swipeRefreshLayout)).setEnabled(false);
    }


    /**
     * True only when both write and read external storage are granted; one missing permission is
     * enough to trigger a request.
     */
    private boolean hasStoragePermission() {
        int writePermission =
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission =
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void loadBuyNudgesHistory() {
        // Cleared before fetching because onSuccess appends to this list rather than replacing it.
        buyNudgesList.clear();
        ((TextView) getCachedView(ResourceIds.buyNudgesTV)).setBackgroundColor(ContextCompat.getColor(this, R.color.blackExtraOff));
        ((TextView) getCachedView(ResourceIds.buyNudgesTV)).setTextColor(ContextCompat.getColor(this, R.color.colorBlack));

        // The coloured underline marks the active tab; the other tab's line is set to the inactive
        // colour.
        getCachedView(ResourceIds.buyNudgesLine).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        getCachedView(ResourceIds.redeemNudgesLine).setBackgroundColor(ContextCompat.getColor(this, R.color.blackExtraOff));
        ((TextView) getCachedView(ResourceIds.redeemNudgesTV)).setTextColor(ContextCompat.getColor(this, R.color.colorLightBlack));
        ((TextView) getCachedView(ResourceIds.redeemNudgesTV)).setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));

        Helper.INSTANCE.setBaseAppState(false);
        // The result arrives later in onSuccess or onError, matched by this URL.
        networkCall.callApi("https://api.service.example/api/AuthApi/GetTransactionHistory", true);
    }

    private void loadRedeemHistory() {
        // Cleared for the same reason as the buy list: responses are appended to it.
        redeemNudgesList.clear();

        ((TextView) getCachedView(ResourceIds.buyNudgesTV)).setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        ((TextView) getCachedView(ResourceIds.redeemNudgesTV)).setTextColor(ContextCompat.getColor(this, R.color.colorBlack));

        ((TextView) getCachedView(ResourceIds.buyNudgesTV)).setTextColor(ContextCompat.getColor(this, R.color.colorLightBlack));

        getCachedView(ResourceIds.buyNudgesLine).setBackgroundColor(ContextCompat.getColor(this, R.color.blackExtraOff));
        getCachedView(ResourceIds.redeemNudgesLine).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));


        ((TextView) getCachedView(ResourceIds.redeemNudgesTV)).setBackgroundColor(ContextCompat.getColor(this, R.color.blackExtraOff));

        networkCall.callApi("https://api.service.example/api/AuthApi/GetRedeemTransactionHistory", true);
    }

    /**
     * Draws the on-screen view, with the rows it shows, into a display-size bitmap, which is then
     * scaled to fill a single PDF page.
     */
    private void saveScreenAsPdf() {
        // The activity's content root is drawn, not the whole window, so the status bar is not
        // included.
        View contentView = findViewById(android.R.id.content);
        DisplayMetrics display = new DisplayMetrics();
        // API 30 and later take the display's real metrics from the activity; older versions use
        // the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display currentDisplay = getDisplay();
            if (currentDisplay != null) {
                currentDisplay.getRealMetrics(display);
            }
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(display);
        }
        int displayWidth = display.widthPixels;
        int displayHeight = display.heightPixels;

        // The bitmap is display-sized, so the content view draws at its on-screen scale.
        Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        contentView.draw(c);
        // Matches the 595x842 page size below, so drawing the bitmap at 0,0 covers the whole page.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, 595, 842, true);

        //generate PDF
        PdfDocument pdf = new PdfDocument();
        PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        page.getCanvas().drawBitmap(scaledBitmap, 0f, 0f, null);
        pdf.finishPage(page);


        // A millisecond timestamp name keeps each export distinct from earlier ones.
        String fileName = System.currentTimeMillis() + ".pdf";
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, fileName);
        // try-with-resources closes the stream whether or not writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);

            Toast.makeText(this, "PDF file generated successfully.", Toast.LENGTH_SHORT).show();
            Log.d("TransactionActivity", "success");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TransactionActivity", "" + e.getMessage() + "//" + e);
        }
        // Closing the document after the try runs on both the success and failure paths.
        pdf.close();

    }


    /**
     * Saves at once when permissions are already held; otherwise saving waits for
     * onRequestPermissionsResult.
     */
    private void onSaveClicked(View v) {
        if (hasStoragePermission()) {
            saveScreenAsPdf();
        } else {
            requestStoragePermission();
        }
    }

    private void onBuyNudgesClicked(View v) {
        loadBuyNudgesHistory();
    }

    private void onRedeemClicked(View v) {
        loadRedeemHistory();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, permissionRequestCode
        );
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // An empty grantResults array, which happens when the request is interrupted, leads to no
        // action.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length != 0) {
                // Indices 0 and 1 follow the order write, read used in requestStoragePermission.
                boolean writeExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeExternalStorage && readExternalStorage) {
                    saveScreenAsPdf();
                } else {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showHistory(ArrayList<Object> list, boolean isBuy) {

        // An empty list hides the RecyclerView and shows a no-data toast instead of an empty list.
        if (list.size() < 1) {
            ViewUtils.hide(getCachedView(ResourceIds.recyclerView));
            Helper.INSTANCE.showErrorToast(this, getString(R.string.no_data_found));
        } else {
            ViewUtils.show(getCachedView(ResourceIds.recyclerView));
            ((RecyclerView) getCachedView(ResourceIds.recyclerView)).setAdapter(new TransactionHistoryAdapter(list, isBuy));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(JSONObject body, String url) throws JSONException {
        Gson gson = new Gson();
        // The callback is routed by which endpoint the URL contains.
        if (url.contains("https://api.service.example/api/AuthApi/GetTransactionHistory")) {
            if (body != null) {
                JSONArray data = body.optJSONArray("data");
                // A missing "data" array ends the loop at once, leaving the list empty, so
                // showHistory shows the no-data message.
                for (int i = 0; data != null && i < data.length(); i++) {
                    NudgesTransactionModel notification = gson.fromJson(data.get(i).toString(), NudgesTransactionModel.class);
                    buyNudgesList.add(notification);
                }
                showHistory((ArrayList) buyNudgesList, true);
            } else {
                // Passing the same URL makes onError take its non-redeem branch, which hides the
                // list.
                onError(null, url);
            }
        } else if (url.contains("https://api.service.example/api/AuthApi/GetRedeemTransactionHistory")) {
            if (body != null) {
                JSONArray data = body.optJSONArray("data");

                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        RedeemTransactionHistoryModel notification = gson.fromJson(data.get(i).toString(), RedeemTransactionHistoryModel.class);
                        redeemNudgesList.add(notification);
                    }
                }

                showHistory((ArrayList) redeemNudgesList, false);
            } else {
                RedeemTransactionHistoryModel list = new RedeemTransactionHistoryModel(100.0, "", "hello", 4, "", "", 1, "");
                redeemNudgesList.add(list);

                showHistory((ArrayList) redeemNudgesList, false);

            }
        }

    }

    @Override
    public Call<String> createCall(String url, APIInterface api) {
        // Both endpoints are requested as a GET with the user id appended as a query parameter,
        // for example "?userId=42".
        if (url.contains("https://api.service.example/api/AuthApi/GetTransactionHistory")) {
            // A null api yields a null call.
            if (api == null) {
                return null;
            }
            return api.getData(
                    url + "?userId=" + UserSession.Companion.getInstance().getUserDetail()
                            .getUserId()
            );
        } else if (url.contains("https://api.service.example/api/AuthApi/GetRedeemTransactionHistory")) {
            if (api == null) {
                return null;
            }
            return api.getData(
                    url + "?userId=" + UserSession.Companion.getInstance().getUserDetail()
                            .getUserId()
            );
        }
        // Any URL matching neither endpoint yields no call.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(String message, String url) {
        if (url.contains("https://api.service.example/api/AuthApi/GetRedeemTransactionHistory")) {
            RedeemTransactionHistoryModel list = new RedeemTransactionHistoryModel(100.0, "", "hello", 4, "", "", 1, "");
            redeemNudgesList.add(list);


            showHistory((ArrayList) redeemNudgesList, false);
        } else {
            // Every URL other than the redeem endpoint, including the buy history, ends up here.
            ViewUtils.hide(getCachedView(ResourceIds.recyclerView));
            Helper.INSTANCE.showErrorToast(this, getString(R.string.no_data_found));
        }
    }

    // Looks up a view by id, caching the result.
    public View getCachedView(int id) {
        // Only non-null lookups are cached, so an id missing from the layout is searched for again
        // on each call.
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every getCachedView lookup searches it.
        setContentView(R.layout.activity_transaction);

        initViews();

    }
}
