/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for this
 * sts_response_record row holder.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao.model;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class StsRecordPaymentResponse {

    int recordId;
    String kbAccountId;
    String kbPaymentMethodId;
    String kbTransactionId;
    String stsTransactionId;
    String stsResponse;
    String stsStatusCode;
    String stsStatusDescription;
    Timestamp createdDate;
    String kbTenantId;
}
