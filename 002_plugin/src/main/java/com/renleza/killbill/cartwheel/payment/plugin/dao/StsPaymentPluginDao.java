/*
 * JDBI SQL-object interface over the sts_payment_method table, which stores a card token and card
 * details per Kill Bill account and payment method. Rows are written by insert, rewritten by
 * update and flagged by delete, and both lookups turn rows into StsPaymentMethod objects through
 * StsPaymentMethodMapper. Every statement binds kb_tenant_id, so one tenant never reads or changes
 * another tenant's rows. Extending Closeable lets callers release the handle JDBI attaches to the
 * instance.
 */
package com.renleza.killbill.cartwheel.payment.plugin.dao;

import com.renleza.killbill.cartwheel.payment.plugin.dao.mapper.StsPaymentMethodMapper;
import com.renleza.killbill.cartwheel.payment.plugin.dao.model.StsPaymentMethod;

import java.io.Closeable;
import java.sql.Timestamp;
import java.util.List;

import org.skife.jdbi.v2.sqlobject.Bind;
import org.skife.jdbi.v2.sqlobject.SqlQuery;
import org.skife.jdbi.v2.sqlobject.SqlUpdate;
import org.skife.jdbi.v2.sqlobject.customizers.Mapper;

public interface StsPaymentPluginDao extends Closeable {

    /**
     * record_id and is_default are not in the column list, so a new row takes whatever the table
     * itself supplies for them.
     */
    @SqlUpdate(value = "insert into sts_payment_method (kb_account_id, kb_payment_method_id, token, cc_holder_name, cc_card_number, cc_exp_date, created_date, updated_date, kb_tenant_id) values (:kb_account_id, :kb_payment_method_id, :token, :cc_holder_name, :cc_card_number, :cc_exp_date, :created_date, :updated_date, :kb_tenant_id)")
    void insert(@Bind(value = "kb_account_id") String kbAccountId,
                @Bind(value = "kb_payment_method_id") String kbPaymentMethodId,
                @Bind(value = "token") String token,
                @Bind(value = "cc_holder_name") String ccHolderName,
                @Bind(value = "cc_card_number") String ccCardNumber,
                @Bind(value = "cc_exp_date") String ccExpDate,
                @Bind(value = "created_date") Timestamp createDate,
                @Bind(value = "updated_date") Timestamp updatedDate,
                @Bind (value = "kb_tenant_id") String kbTenantId);

    /**
     * Only the row of this account, payment method and tenant gets these values, created_date
     * included.
     */
    @SqlUpdate(value = "update sts_payment_method set kb_payment_method_id = :kb_payment_method_id, token = :token, cc_holder_name = :cc_holder_name, cc_card_number = :cc_card_number," +
            "cc_exp_date = :cc_exp_date, created_date = :created_date, updated_date = :updated_date  where kb_account_id = :kb_account_id" +
            " and kb_payment_method_id = :kb_payment_method_id and kb_tenant_id= :kb_tenant_id")
    void update(@Bind(value = "kb_payment_method_id") String kbPaymentMethodId,
                @Bind(value = "token") String token,
                @Bind(value = "cc_holder_name") String ccHolderName,
                @Bind(value = "cc_card_number") String ccCardNumber,
                @Bind(value = "cc_exp_date") String ccExpDate,
                @Bind(value = "created_date") Timestamp createDate,
                @Bind(value = "updated_date") Timestamp updatedDate,
                @Bind (value = "kb_account_id") String kbAccountId,
                @Bind (value = "kb_tenant_id") String kbTenantId);

    /**
     * Soft delete: the row stays and only is_deleted becomes TRUE. Neither select below tests
     * is_deleted, so flagged rows are still returned.
     */
    @SqlUpdate(value = "update sts_payment_method set is_deleted = TRUE where kb_payment_method_id = :kb_payment_method_id and kb_tenant_id= :kb_tenant_id")
    void delete(@Bind(value = "kb_payment_method_id") String kbPaymentMethodId,
                @Bind (value = "kb_tenant_id") String kbTenantId);

    /**
     * Returns one StsPaymentMethod per matching row, and an empty list when the account has none
     * for this tenant.
     */
    @SqlQuery(value = "select * from sts_payment_method where kb_account_id = :kb_account_id and kb_tenant_id= :kb_tenant_id")
    @Mapper(StsPaymentMethodMapper.class)
    List<StsPaymentMethod> findByAccountId(@Bind(value = "kb_account_id") String kbAccountId,
                                           @Bind (value = "kb_tenant_id") String kbTenantId);

    /**
     * The return type is a single object, so JDBI hands back the first matching row, or null when
     * none matches.
     */
    @SqlQuery(value = "select * from sts_payment_method where kb_payment_method_id = :kb_payment_method_id and kb_tenant_id= :kb_tenant_id")
    @Mapper(StsPaymentMethodMapper.class)
    StsPaymentMethod findByPaymentMethodId(@Bind(value = "kb_payment_method_id") String kbPaymentMethodId,
                                           @Bind (value = "kb_tenant_id") String kbTenantId);
}
