/*
 * Inquiry response: all StsApiResponse fields plus messageStatus. The generated equals and
 * hashCode compare only messageStatus, because Lombok leaves out superclass fields by default.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client.models;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;

@Data
public class InquiryResponse extends StsApiResponse {
    private String messageStatus;

    public InquiryResponse(String statusCode, String statusDescription, String gatewayStatusCode, String gatewayStatusDescription,
                           String gatewayName, String RRN, int amount, int currencyISOCode, String merchantID,
                           String transactionID, String secureHash, String messageID, String messageStatus) {
        // The superclass takes the fields in this order, which differs from APIPaymentResponse's
        // constructor.
        super(statusCode, statusDescription, gatewayStatusCode, gatewayStatusDescription, gatewayName, RRN, amount,
                currencyISOCode, merchantID, transactionID, secureHash, messageID);
        this.messageStatus = messageStatus;
    }

    public String toJson() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(this);
    }
}
