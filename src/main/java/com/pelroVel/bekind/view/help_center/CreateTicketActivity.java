/*
 * Lets the user open a new support ticket with a subject and a message. The submit button checks
 * that both fields are non-empty after trimming and asks NetworkCall to post to the save-ticket
 * URL; createCall then reads the fields again and builds the JSON body with the session user's id
 * and email. On success the server's message is shown in a toast and the form cleared for another
 * ticket; on error a fixed error text is shown. A text watcher keeps a character counter next to
 * the message field.
 */
package com.pelroVel.bekind.view.help_center;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateTicketActivity extends AppCompatActivity implements NetworkCall.CallBackInterface {

    private NetworkCall networkCall;
    private TextView titleTV;
    private ImageView backIV;
    private Button submitB;
    private EditText ticketMessageET;
    private TextInputEditText subjectTV;
    private TextView wordCountTV;

    private void initViews() {
        titleTV = findViewById(ResourceIds.titleTV);
        backIV = findViewById(ResourceIds.backIV);
        submitB = findViewById(ResourceIds.submitB);
        ticketMessageET = findViewById(ResourceIds.ticketMessageET);
        subjectTV = findViewById(ResourceIds.subjectTV);
        wordCountTV = findViewById(ResourceIds.wordCountTV);

        networkCall = new NetworkCall(this, this);

        titleTV.setText(getString(R.string.create_a_center));
        ViewUtils.show(backIV);

        backIV.setOnClickListener(
                view -> finish()
        );

        submitB.setOnClickListener(view -> {
            String subjectText = String.valueOf(subjectTV.getText()).trim();
            String messageText = ticketMessageET.getText().toString().trim();
            // Both fields must be non-empty once trimmed. The values actually sent are read from
            // the fields again in createCall and trimmed.
            if (subjectText.length() > 0 && messageText.length() > 0) {
                networkCall.callApi("https://api.support.example/api/AuthApi/SaveSupportTicket", true);
            } else {
                Toast.makeText(CreateTicketActivity.this, getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
            }
        });

        // Only afterTextChanged does any work; the other two callbacks are required by
        // TextWatcher.
        ticketMessageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters, not words: twelve typed characters show "12/300".
                // The 300 is only displayed; this code does not limit input length.
                wordCountTV.setText((s == null ? null : Integer.valueOf(s.length())) + "/300");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ticket);
        initViews();
    }

    @Override
    protected void onStop() {
        try {
            // Failures in clearing are swallowed so super.onStop always runs.
            Helper.INSTANCE.clearLocationState();
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {
        // A null response changes nothing: no toast, and the form keeps its text.
        if (response != null) {
            // getString throws JSONException when "message" is absent, leaving onSuccess before
            // the fields are cleared.
            Toast.makeText(CreateTicketActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
            ticketMessageET.setText("");
            subjectTV.setText("");
            // Focus returns to the subject so the user can start the next ticket.
            subjectTV.requestFocus();
        }
    }

    @Override
    public void onError(String errorMessage, String url) {
        // The error text from NetworkCall is ignored; the same fixed message is always shown.
        Toast.makeText(CreateTicketActivity.this, getString(R.string.exception_api_error_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public retrofit2.Call<String> createCall(String url, APIInterface apiService) {
        JsonObject params = new JsonObject();
        // Kotlin's trim removes every character Kotlin counts as whitespace, which can differ from
        // the String.trim used by the submit check.
        String messageText = StringsKt.trim(ticketMessageET.getText().toString()).toString();
        String subjectText = StringsKt.trim(String.valueOf(subjectTV.getText())).toString();
        // The ticket is filed under the session user's id and email, not under anything typed on
        // this screen.
        UserSession userSession = UserSession.Companion.getInstance();
        params.addProperty("userId", userSession.getUserDetail().getUserId());
        params.addProperty("email", userSession.getUserDetail().getEmail());
        params.addProperty("message", messageText);
        params.addProperty("subject", subjectText);
        return apiService == null ? null : apiService.postRawData(url, params);
    }
}
