/*
 * JDBI SQL-object interface over sts_response_record, which links a Kill Bill transaction to the
 * STS transaction made for it and later holds the STS reply. A caller inserts the row when the STS
 * call starts and then fills in the reply with updateResponseMessage, keyed by sts_transaction_id.
 * That order matters, because an update with no inserted row matches nothing and changes zero
 * rows. Either id can then be used to read the record back, and every query is also bound to the
 * tenant.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao;

import com.renleza.killbill.cartwheel.payment.plugin.dao.mapper.StsRecordPaymentResponseMapper;
import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsRecordPaymentResponse;

import java.io.Closeable;
import java.sql.Timestamp;

import org.skife.jdbi.v2.sqlobject.Bind;
import org.skife.jdbi.v2.sqlobject.SqlQuery;
import org.skife.jdbi.v2.sqlobject.SqlUpdate;
import org.skife.jdbi.v2.sqlobject.customizers.Mapper;

public interface StsRecordPaymentResponseDao extends Closeable {

    /**
     * sts_response and the status columns are not written here. updateResponseMessage fills them in
     * afterwards.
     */
    @SqlUpdate(value = "insert into sts_response_record (kb_account_id, kb_payment_method_id, kb_transaction_id,sts_transaction_id, created_date, kb_tenant_id) values (:kb_account_id, :kb_payment_method_id, :kb_transaction_id,:sts_transaction_id, :created_date, :kb_tenant_id)")
    void insert(@Bind("kb_account_id") String kbAccountId,
                @Bind("kb_payment_method_id") String kbPaymentMethodId,
                @Bind("kb_transaction_id") String kbTransactionId,
                @Bind("sts_transaction_id") String stsTransactionId,
                @Bind("created_date") Timestamp createDate,
                @Bind("kb_tenant_id") String kbTenantId);

    /**
     * Single-object return: JDBI gives the first matching row, or null when no record has this STS
     * id.
     */
    @SqlQuery(value = "select * from sts_response_record where sts_transaction_id = :sts_transaction_id and kb_tenant_id= :kb_tenant_id")
    @Mapper(StsRecordPaymentResponseMapper.class)
    StsRecordPaymentResponse findByStsTransactionId(@Bind("sts_transaction_id") String stsTransactionId,
                                                    @Bind ("kb_tenant_id") String kbTenantId);

    /**
     * Writes the three reply columns left empty by insert. It touches only rows with this
     * sts_transaction_id and tenant, and none if insert has not run yet.
     */
    @SqlUpdate(value = "update sts_response_record set sts_response = :sts_response, sts_status_code = :sts_status_code, sts_status_description = :sts_status_description where sts_transaction_id = :sts_transaction_id and kb_tenant_id= :kb_tenant_id")
    void updateResponseMessage(@Bind("sts_response") String stsResponse,
                              @Bind("sts_status_code") String stsStatusCode,
                              @Bind("sts_status_description") String stsStatusDescription,
                              @Bind("sts_transaction_id") String stsTransactionId,
                              @Bind("kb_tenant_id") String kbTenantId);

    /**
     * Looks up the same kind of record from the Kill Bill side. It returns the first match or
     * null.
     */
    @SqlQuery(value = "select * from sts_response_record where kb_transaction_id = :kb_transaction_id and kb_tenant_id= :kb_tenant_id")
    @Mapper(StsRecordPaymentResponseMapper.class)
    StsRecordPaymentResponse findByKbTransactionIdAndKbTenantId(@Bind("kb_transaction_id") String kbTransactionId,
                                                                @Bind ("kb_tenant_id") String kbTenantId);
}
