package com.renleza.killbill.cartwheel.payment.plugin.model;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;

import org.joda.time.DateTime;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.payment.api.TransactionType;
import org.killbill.billing.payment.plugin.api.PaymentPluginStatus;
import org.killbill.billing.plugin.api.payment.PluginPaymentTransactionInfoPlugin;

/**
 * What the plugin answers Kill Bill for one STS transaction; the gateway's status description and
 * code travel as gateway error and error code.
 */
public class StsPaymentTransaction extends PluginPaymentTransactionInfoPlugin {

    public StsPaymentTransaction(final UUID kbPaymentId, final UUID kbTransactionId,
            final TransactionType transactionType, final BigDecimal amount, final Currency currency,
            final DateTime createdDate, final DateTime effectiveDate, final PaymentPluginStatus pluginStatus,
            final String gatewayError, final String gatewayErrorCode) {
        super(kbPaymentId, kbTransactionId, transactionType, amount, currency, pluginStatus,
                gatewayError, gatewayErrorCode, null, null, createdDate, effectiveDate, Collections.emptyList());
    }
}
