// Stand-in for Braintree Drop-in (a billing service, not served here): the sheet's options (none are set).
package com.braintreepayments.api;

/**
 * Empty here; the real request carries options such as Google Pay and vaulting settings.
 */
public class DropInRequest {
}
