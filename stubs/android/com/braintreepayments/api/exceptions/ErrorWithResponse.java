// Stands in for the Braintree payment SDK (com.braintreepayments.api): a refused request and its field errors.
package com.braintreepayments.api.exceptions;

import java.util.ArrayList;
import java.util.List;

/** The gateway refused the request (HTTP 422); the errors name the fields at fault. */
public class ErrorWithResponse extends Exception {

    private final ArrayList<BraintreeError> fieldErrors;

    public ErrorWithResponse(String message, List<BraintreeError> fieldErrors) {
        super(message);
        this.fieldErrors = new ArrayList<>(fieldErrors);
    }

    /** The error for the given top-level field (e.g. "creditCard"), or null. */
    public BraintreeError errorFor(String field) {
        return BraintreeError.find(fieldErrors, field);
    }
}
