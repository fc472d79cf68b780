/*
 * Shows the message thread of one support ticket and lets the user post replies to it. initViews
 * reads the ticket id from the launching intent and asks NetworkCall to load the thread; the
 * activity supplies NetworkCall's callbacks, with createCall building the Retrofit call for a URL
 * and onSuccess or onError handling the result. A successful load refills the shared message list
 * and attaches a fresh adapter. A successful send clears the input and reloads the thread. The
 * send path shares messageText between the click listener and createCall, so the text posted is
 * the one captured at the last tap.
 */
package com.pelroVel.bekind.view.help_center;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.view.help_center.response.SupportMessageVM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatHelpCenterActivity extends AppCompatActivity implements NetworkCall.CallBackInterface {

    private Integer ticketId = -1;
    private NetworkCall networkCall;
    private final ArrayList<SupportMessageVM> supportMessages = new ArrayList<>();
    /**
     * Text captured by the send button; createCall reads it when building the save request body.
     */
    private String messageText = "";
    private ImageView backIV;
    private TextView titleTV;
    private ImageView sendIV;
    private SwipeRefreshLayout refreshLayout;
    private EditText messageET;
    private RecyclerView chatRV;

    private void initViews() {
        backIV = findViewById(ResourceIds.backIV);
        titleTV = findViewById(ResourceIds.titleTV);
        sendIV = findViewById(ResourceIds.sendIV);
        refreshLayout = findViewById(ResourceIds.refreshLayout);
        messageET = findViewById(ResourceIds.messageET);
        chatRV = findViewById(ResourceIds.chatRV);

        // With no launching intent ticketId becomes null, and a missing extra gives -1; either
        // value still reaches createCall, as the text "null" or "-1".
        ticketId = getIntent() == null ? null : getIntent().getIntExtra("ticketId", -1);

        networkCall = new NetworkCall(this, this);
        // The thread is loaded as soon as the screen is built, before the user can interact.
        networkCall.callApi("https://api.support.example/api/AuthApi/GetSupportTicketChatDetails", true);

        ViewUtils.show(backIV);
        titleTV.setText(getString(R.string.chat));

        backIV.setOnClickListener(
                view -> finish()
        );

        sendIV.setOnClickListener(view -> {
            messageText = messageET.getText().toString();
            // Only an empty field is skipped; the text is not trimmed, so whitespace-only input is
            // still sent.
            if (messageText.length() > 0) {
                networkCall.callApi("https://api.support.example/api/AuthApi/SaveSupportTicketChatDetails", true);
            }
        });

        // Pull-to-refresh reloads the same thread; onSuccess or onError turns the spinner off
        // again.
        refreshLayout.setOnRefreshListener(() ->
                networkCall.callApi("https://api.support.example/api/AuthApi/GetSupportTicketChatDetails", false));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_help_center);
        initViews();
    }

    @Override
    protected void onStop() {
        // Failures in clearing are swallowed so super.onStop always runs.
        try {
            Helper.INSTANCE.clearLocationState();
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {
        // Any URL other than the load URL is treated as a completed send.
        if ("https://api.support.example/api/AuthApi/GetSupportTicketChatDetails".equals(url)) {
            // Clearing first makes each load replace the list rather than append to it.
            supportMessages.clear();
            Gson gson = new Gson();
            if (response != null) {
                // getJSONObject throws JSONException when "data" is missing, while a missing
                // "supportMessageVMs" array just gives zero messages.
                JSONObject data = response.getJSONObject("data");
                JSONArray messages = data.optJSONArray("supportMessageVMs");
                int len = messages == null ? 0 : messages.length();
                for (int i = 0; i < len; i++) {
                    SupportMessageVM ticketVM = gson.fromJson(messages.get(i).toString(), SupportMessageVM.class);
                    supportMessages.add(ticketVM);
                }
                // The adapter holds this same list, so clearing it on the next load also empties
                // the current adapter.
                chatRV.setAdapter(new SupportMessageAdapter(supportMessages));
                // Move to the latest message
                chatRV.scrollToPosition(supportMessages.size() - 1);
            } else {
                onError(null, url);
            }
        } else {
            messageET.setText("");
            // After a send the input is cleared and the thread reloaded so the new message
            // appears.
            networkCall.callApi("https://api.support.example/api/AuthApi/GetSupportTicketChatDetails", true);
        }
        // Stops the refresh indicator after either branch. onError stops it too.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String errorMessage, String url) {
        refreshLayout.setRefreshing(false);
        // String.valueOf turns a null message, as passed from onSuccess, into the text "null".
        Helper.INSTANCE.showErrorToast(this, String.valueOf(errorMessage));
    }

    @Override
    public retrofit2.Call<String> createCall(String url, APIInterface apiService) {
        if ("https://api.support.example/api/AuthApi/GetSupportTicketChatDetails".equals(url)) {
            // For ticket 42 the request is the load URL followed by "?supportTicketId=42".
            return apiService == null ? null : apiService.getData(url + "?supportTicketId=" + ticketId);
        } else {
            // The save request is a JSON body with the ticket id, the session user's id and the
            // captured text.
            JsonObject params = new JsonObject();
            params.addProperty("supportTicketId", ticketId);
            params.addProperty("fromUserID", UserSession.Companion.getInstance().getUserDetail().getUserId());
            params.addProperty("message", messageText);
            return apiService == null ? null : apiService.postRawData(url, params);
        }
    }
}
