/*
 * Holds the gateway's answer to a purchase call. Lombok @Data generates getters, setters, equals,
 * hashCode and toString. Because the all-arguments constructor is declared explicitly, the class
 * has no no-argument constructor.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.models;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;

@Data
public class APIPaymentResponse {
    /**
     * Amount and currency code are ints here, while STSClient sends them as strings.
     */
    private int amount;
    private int currencyISOCode;
    private String gatewayName;
    private String gatewayStatusCode;
    private String gatewayStatusDescription;
    private String merchantID;
    private String messageID;
    private String RRN;
    private String secureHash;
    private String statusCode;
    private String statusDescription;
    private String transactionID;

    public APIPaymentResponse(int amount, int currencyISOCode, String gatewayName, String gatewayStatusCode,
                              String gatewayStatusDescription, String merchantID, String messageID, String RRN,
                              String secureHash, String statusCode, String statusDescription, String transactionID) {
        this.amount = amount;
        this.currencyISOCode = currencyISOCode;
        this.gatewayName = gatewayName;
        this.gatewayStatusCode = gatewayStatusCode;
        this.gatewayStatusDescription = gatewayStatusDescription;
        this.merchantID = merchantID;
        this.messageID = messageID;
        this.RRN = RRN;
        this.secureHash = secureHash;
        this.statusCode = statusCode;
        this.statusDescription = statusDescription;
        this.transactionID = transactionID;
    }

    /**
     * A new mapper per call. Property names come from the Lombok getters: getMerchantID becomes
     * "merchantID", while getRRN becomes "rrn" because Jackson lowercases the leading capital
     * letters.
     */
    public String toJson() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(this);
    }
}
