/*
 * Maps one sts_response_record row into a StsRecordPaymentResponse, copying each column into the
 * field of the same meaning. Only created_date keeps its JDBC type, a Timestamp. Every other
 * column except record_id is read as text.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao.mapper;

import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsRecordPaymentResponse;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.skife.jdbi.v2.StatementContext;
import org.skife.jdbi.v2.tweak.ResultSetMapper;

public class StsRecordPaymentResponseMapper implements ResultSetMapper<StsRecordPaymentResponse> {
    @Override
    public StsRecordPaymentResponse map(int index, ResultSet r, StatementContext ctx) throws SQLException {
        final StsRecordPaymentResponse stsRecordPaymentResponse = new StsRecordPaymentResponse();
        // record_id comes back as 0 if the column is SQL NULL.
        stsRecordPaymentResponse.setRecordId(r.getInt("record_id"));
        stsRecordPaymentResponse.setKbAccountId(r.getString("kb_account_id"));
        stsRecordPaymentResponse.setKbPaymentMethodId(r.getString("kb_payment_method_id"));
        stsRecordPaymentResponse.setKbTransactionId(r.getString("kb_transaction_id"));
        stsRecordPaymentResponse.setStsTransactionId(r.getString("sts_transaction_id"));
        // These three columns stay NULL until updateResponseMessage runs. Until then getString
        // yields null for each of them.
        stsRecordPaymentResponse.setStsResponse(r.getString("sts_response"));
        stsRecordPaymentResponse.setStsStatusCode(r.getString("sts_status_code"));
        stsRecordPaymentResponse.setStsStatusDescription(r.getString("sts_status_description"));
        stsRecordPaymentResponse.setCreatedDate(r.getTimestamp("created_date"));
        stsRecordPaymentResponse.setKbTenantId(r.getString("kb_tenant_id"));
        return stsRecordPaymentResponse;
    }
}
