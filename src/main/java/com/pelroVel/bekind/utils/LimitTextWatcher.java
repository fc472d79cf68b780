/*
 * Text watcher that shows a toast when the typed number exceeds a limit, without changing or
 * rejecting the text; NudgeLimitDialog attaches it to its nudge field.
 */
package com.pelroVel.bekind.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.pelroVel.bekind.R;

final class LimitTextWatcher implements TextWatcher {
    final Integer limit;
    final Context context;
    LimitTextWatcher(Integer limit, Context context){
        this.limit = limit;
        this.context = context;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable charSequence) {
        final boolean valid = charSequence != null && charSequence.length() > 0;
        if (valid) {
            // A null limit counts as 0, so any positive entry warns, and text that is not a valid
            // integer makes parseInt throw.
            if (Integer.parseInt(charSequence.toString()) > (limit == null ? 0 : limit)) {
                Toast.makeText(context, context == null ? null : context.getString(R.string.check_thanks), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
