/*
 * Holds the fields of a gateway status reply, with amount and currency as ints and everything else
 * as strings, filled only through the twelve-argument constructor. Lombok's @Data adds accessors,
 * equals, hashCode and toString; because a constructor is written here, Lombok adds no no-argument
 * one.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.models;

import lombok.Data;

@Data
public class StsApiResponse {
    private int amount;
    private int currencyISOCode;
    private String statusCode;
    private String statusDescription;
    private String gatewayStatusCode;
    private String gatewayStatusDescription;
    private String gatewayName;
    private String RRN;
    private String merchantID;
    private String transactionID;
    private String secureHash;
    private String messageID;

    /**
     * Parameters come in a different order from the fields: status and gateway strings first, then
     * amount and currency, then the identifiers, so callers must match them by position.
     */
    public StsApiResponse(String statusCode, String statusDescription, String gatewayStatusCode, String gatewayStatusDescription, String gatewayName, String RRN, int amount, int currencyISOCode, String merchantID, String transactionID, String secureHash, String messageID) {
        super();
        this.statusCode = statusCode;
        this.statusDescription = statusDescription;
        this.gatewayStatusCode = gatewayStatusCode;
        this.gatewayStatusDescription = gatewayStatusDescription;
        this.gatewayName = gatewayName;
        this.RRN = RRN;
        this.amount = amount;
        this.currencyISOCode = currencyISOCode;
        this.merchantID = merchantID;
        this.transactionID = transactionID;
        this.secureHash = secureHash;
        this.messageID = messageID;
    }


}
