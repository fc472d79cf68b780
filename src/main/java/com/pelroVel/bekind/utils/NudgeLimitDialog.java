/*
 * Non-cancelable dialog for entering a nudge count, checked against the user's available nudges in
 * UserSession and the single-transaction and daily limits of the user detail. A LimitTextWatcher
 * warns while the user types, and the submit text runs the full checks. Only a count that passes
 * every check reaches the StringListener, as its digit string, after which the dialog closes.
 * Cancel closes the dialog without calling the listener.
 */
package com.pelroVel.bekind.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.StringListener;

import java.util.Objects;

public final class NudgeLimitDialog extends Dialog {
    public NudgeLimitDialog(Context context, StringListener onSendNudgesSubmitBtn) {
        super(Objects.requireNonNull(context), android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.layout_send_nudges);
        super.setCancelable(false);

        NudgeLimitDialog dialog = this;
        findViewById(ResourceIds.textCancel).setOnClickListener(view ->
                dialog.dismiss());

        // The limits are read once here, so later session changes do not affect a dialog that is
        // already open.
        final int transactionLimit = UserSession.Companion.getInstance().getUserDetail().getSingleTransactionLimit();
        final int dailyLimit = UserSession.Companion.getInstance().getUserDetail().getDailyLimit();
        UserSession session = UserSession.Companion.getInstance();
        Integer userNudges = session == null ? null : session.getIntValue("user_nudges");
        // Caps the digit count at that of the available nudges; for example, 250 allows three
        // digits, and 999 can still be typed but is refused on submit.
        if (userNudges != null) {
            ((EditText) findViewById(ResourceIds.editNudges)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(userNudges.toString().length())});
        }
        ((EditText) findViewById(ResourceIds.editNudges)).addTextChangedListener(new LimitTextWatcher(userNudges, context));

        ((TextView) findViewById(ResourceIds.textSubmit)).setOnClickListener(view -> {
            String nudges = ((EditText) findViewById(ResourceIds.editNudges)).getText().toString().trim();
            // Holds whether the field is empty.
            final boolean valid = nudges.length() == 0;
            String message;
            if (valid) {
                message = context.getString(R.string.enter_thanks);
            } else {
                int n = Integer.parseInt(nudges);
                if (n != 0) {
                    // The checks run in order: available nudges, then the single limit, then the
                    // daily limit. With 50 nudges, a single limit of 20 and a daily limit of 30,
                    // entering 25 gives the single-limit error and entering 15 is sent.
                    if (n > (userNudges == null ? 0 : userNudges)) {
                        message = context.getString(R.string.check_thanks);
                    } else if (transactionLimit < n) {
                        message = context.getString(R.string.more_single_limit_error);
                    } else if (dailyLimit >= n) {
                        onSendNudgesSubmitBtn.onStringResult(nudges);
                        dialog.dismiss();
                        return;
                    } else
                        message = context.getString(R.string.more_daily_limit_error);
                } else {
                    message = context.getString(R.string.valid_thanks);
                }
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
