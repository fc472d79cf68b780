// Stand-in for Braintree Drop-in (a billing service, not served here): the sheet's outcome.
package com.braintreepayments.api;

public interface DropInListener {
    void onDropInSuccess(DropInResult result);

    void onDropInFailure(Exception error);
}
