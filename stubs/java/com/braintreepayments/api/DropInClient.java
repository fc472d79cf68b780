// Stand-in for Braintree Drop-in (a billing service, not served here): the payment sheet answers
// "cancelled" (UserCanceledException) unless a test's own call has set the next result.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class DropInClient {
    private static DropInResult nextResult;
    private DropInListener listener;

    /**
     * Both arguments are ignored here.
     */
    public DropInClient(Fragment fragment, String authorization) {
    }

    /** For tests only: the result the next sheet returns. */
    public static void setNextResult(DropInResult result) {
        nextResult = result;
    }

    public void setListener(DropInListener listener) {
        this.listener = listener;
    }

    public void launchDropIn(DropInRequest request) {
        DropInResult result = nextResult;
        nextResult = null;
        // No sheet is shown; the result is just posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (result == null) {
                listener.onDropInFailure(new UserCanceledException("User canceled DropIn."));
            } else {
                listener.onDropInSuccess(result);
            }
        });
    }
}
