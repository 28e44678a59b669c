package com.braintreepayments.api;

/** Switches the payment stand-in between declining every card (the default) and approving valid ones. */
public final class CardApproval {

    private CardApproval() {
    }

    public static void setApproving(boolean approve) {
        CardClient.approving = approve;
    }
}
