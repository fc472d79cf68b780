// Stand-in for Braintree Drop-in (a billing service, not served here): the kinds of payment the sheet offers.
package com.braintreepayments.api;

/**
 * Only five kinds here; the real enum lists more, such as Venmo and Google Pay.
 */
public enum DropInPaymentMethod {
    AMEX, VISA, MASTERCARD, DISCOVER, PAYPAL
}
