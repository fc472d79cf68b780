/*
 * Non-cancelable dialog for sending thanks with an optional note, showing the session's notify
 * email when one is stored. Submit parses the amount and checks it against the user's
 * single-transaction and daily limits from UserSession. On success it passes the amount and note
 * to the StringListener, joined by the literal "split_text". The close image instead passes
 * "cancel" through the same listener, so the receiver must tell the two apart.
 */
package com.pelroVel.bekind.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.StringListener;
import com.pelroVel.bekind.model.UserDetailModel;

import java.util.Objects;

public final class SendNudgesDialog extends Dialog {
    public SendNudgesDialog(Context context, StringListener onSendNudgesSubmitBtn) {
        super(Objects.requireNonNull(context), android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.send_nudges_dialog_layout);
        super.setCancelable(false);
        UserSession session = UserSession.Companion.getInstance();
        CharSequence notifyEmail = session == null ? null : session.getString("notify_email");

        // An absent or empty email hides the notice, so no blank address is shown.
        if (notifyEmail == null || notifyEmail.length() == 0) {
            TextView textNotify = findViewById(ResourceIds.textNotify);
            ViewUtils.hide(textNotify);
        } else {
            TextView textNotify = findViewById(ResourceIds.textNotify);
            ViewUtils.show(textNotify);
            TextView notifiedEmail = findViewById(ResourceIds.textNotifyEmail);
            notifiedEmail.setText(notifyEmail);
        }
        SendNudgesDialog dialog = this;
        findViewById(ResourceIds.imageCancel).setOnClickListener(view -> {
            // Unlike a submit, this sends the fixed word "cancel" before closing.
            onSendNudgesSubmitBtn.onStringResult("cancel");
            dialog.dismiss();
        });

        Button submitButton = findViewById(ResourceIds.buttonSubmit);
        submitButton.setOnClickListener(v -> {
            String nudges = ((EditText) findViewById(ResourceIds.editThanks)).getText().toString().trim();
            boolean valid = nudges.length() > 0;
            String message;
            if (valid) {
                String reasonCode = ((EditText) findViewById(ResourceIds.editNote)).getText().toString().trim();
                // The limits are read at each submit, unlike in NudgeLimitDialog, and a missing
                // session or user detail throws here.
                UserDetailModel sessionDetail = Objects.requireNonNull(UserSession.Companion.getInstance()).getUserDetail();
                int transactionLimit = Objects.requireNonNull(sessionDetail).getSingleTransactionLimit();
                int userDailyLimit = Objects.requireNonNull(sessionDetail).getDailyLimit();
                // The limit checks come before the zero check, so a zero or negative amount within
                // the limits ends at valid_thanks; non-numeric text makes parseInt throw.
                if (Integer.parseInt(nudges) > transactionLimit) {
                    message = context.getString(R.string.more_single_limit_error);
                } else if (Integer.parseInt(nudges) > userDailyLimit) {
                    message = context.getString(R.string.more_daily_limit_error);
                }
                else if (Integer.parseInt(nudges) > 0) {
                    // An amount of 10 with the note Birthday gives "10split_textBirthday", and an
                    // empty note leaves "10split_text".
                    onSendNudgesSubmitBtn.onStringResult(nudges +"split_text"+reasonCode);
                    dialog.dismiss();
                    return;
                } else {
                    message = context.getString(R.string.valid_thanks);
                }
            } else {
                message = context.getString(R.string.enter_thanks);
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
    }

    public final void showDialog() {
        this.show();
    }
}
