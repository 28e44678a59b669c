// Stands in for the Braintree payment SDK (com.braintreepayments.api): tokenizes a card into a payment nonce.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Card tokenization for one client token. The account is unpaid, so every card is declined unless
 * test code has switched the service to approve; then the card is checked and a fresh nonce comes
 * back.
 */
public class CardClient {

    /** Only test code sets it (true approves valid cards); false, the default, declines every card. */
    static volatile boolean approving = false;

    public CardClient(String clientToken) {
        if (clientToken == null || clientToken.isEmpty()) {
            throw new IllegalArgumentException("Client token was invalid");
        }
    }

    /**
     * Answers a payment method nonce, or throws with the errors under "creditCard". The stand-in
     * server reads the card's last digits and expiry from the nonce, as the real service would
     * look them up.
     */
    public String tokenize(String number, String expirationDate, String cvv) throws ErrorWithResponse {
        List<BraintreeError> errors = new ArrayList<>();
        if (!approving) {
            errors.add(new BraintreeError("number", "Card declined: the payment account is unpaid", Collections.emptyList()));
        } else {
            if (number == null || !number.matches("\\d{12,19}") || !luhn(number)) {
                errors.add(new BraintreeError("number", "Credit card number is invalid", Collections.emptyList()));
            }
            if (!notExpired(expirationDate)) {
                errors.add(new BraintreeError("expirationMonth", "Expiration date is invalid", Collections.emptyList()));
            }
            if (cvv == null || !cvv.matches("\\d{3,4}")) {
                errors.add(new BraintreeError("cvv", "CVV must be 3 or 4 digits", Collections.emptyList()));
            }
        }
        if (!errors.isEmpty()) {
            throw new ErrorWithResponse("Credit card is invalid", Collections.singletonList(
                    new BraintreeError("creditCard", "Credit card is invalid", errors)));
        }
        return UUID.randomUUID() + ":" + number.substring(number.length() - 4) + ":" + expirationDate;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** "MM/yy", month 1 to 12, not before the current month. */
    private static boolean notExpired(String expirationDate) {
        if (expirationDate == null || !expirationDate.matches("\\d{2}/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(expirationDate.substring(0, 2));
        int year = 2000 + Integer.parseInt(expirationDate.substring(3));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return month >= 1 && month <= 12
                && (year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1));
    }
}
