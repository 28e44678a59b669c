// Stands in for the Braintree payment SDK (com.braintreepayments.api): one field's validation error.
package com.braintreepayments.api.exceptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An error on one field, with the errors of its nested fields. */
public class BraintreeError implements Serializable {

    private final String field;
    private final String message;
    private final ArrayList<BraintreeError> fieldErrors;

    public BraintreeError(String field, String message, List<BraintreeError> fieldErrors) {
        this.field = field;
        this.message = message;
        this.fieldErrors = new ArrayList<>(fieldErrors);
    }

    public String getMessage() {
        return message;
    }

    /** The nested error for the given field, or null. */
    public BraintreeError errorFor(String field) {
        return find(fieldErrors, field);
    }

    static BraintreeError find(List<BraintreeError> errors, String field) {
        for (BraintreeError error : errors) {
            if (error.field.equals(field)) {
                return error;
            }
        }
        return null;
    }
}
