// Stand-in for Braintree Drop-in (a billing service, not served here): the user closed the sheet.
package com.braintreepayments.api;

public class UserCanceledException extends Exception {
    public UserCanceledException(String message) {
        super(message);
    }
}
