/*
 * Purchase status codes, of which only success, "00000", is defined.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.models;

public enum APIPaymentResponseStatusCode {
    TRANSACTION_SUCCESSFUL("00000");

    private APIPaymentResponseStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public final String statusCode;
}
