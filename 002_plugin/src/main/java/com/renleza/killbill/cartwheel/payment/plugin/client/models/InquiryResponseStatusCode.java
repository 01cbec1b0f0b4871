package com.renleza.killbill.cartwheel.payment.plugin.client.models;

/**
 * Inquiry status codes: "00000" for success, "00023" when the original transaction ID is not
 * found.
 */
public enum InquiryResponseStatusCode {
    TRANSACTION_SUCCESSFUL("00000"),
    ORIGINAL_TRANSACTION_ID_NOT_FOUND("00023");

    private InquiryResponseStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public final String statusCode;
}
