/*
 * Copies the fields of one Kill Bill invoice item into a Lombok @Data bean and adds a subscription
 * external key that the caller supplies. Lombok generates the getters, setters, equals, hashCode
 * and toString for every field.
 */
package com.renleza.killbill.cartwheel.payment.plugin.model;

import java.math.BigDecimal;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.invoice.api.InvoiceItemType;

import lombok.Data;

/**
 * An invoice item as published to the broker, with the external key of its subscription (empty
 * when the item belongs to none).
 */
@Data
public class InvoiceItem {

    private UUID id;
    private InvoiceItemType invoiceItemType;
    private UUID bundleId;
    private UUID subscriptionId;
    private String subscriptionExternalKey;
    private String planName;
    private String phaseName;
    private String usageName;
    private String description;
    private LocalDate startDate;
    private LocalDate endDate;
    private BigDecimal amount;
    private BigDecimal rate;
    private Currency currency;

    /**
     * Takes every value from the Kill Bill item's getters without checks, so nulls pass straight
     * through. The external key comes from the caller, and the listener test expects it to be
     * empty for an item that has no subscription.
     */
    public InvoiceItem(final org.killbill.billing.invoice.api.InvoiceItem item, final String subscriptionExternalKey) {
        this.id = item.getId();
        this.invoiceItemType = item.getInvoiceItemType();
        this.bundleId = item.getBundleId();
        this.subscriptionId = item.getSubscriptionId();
        this.subscriptionExternalKey = subscriptionExternalKey;
        this.planName = item.getPlanName();
        this.phaseName = item.getPhaseName();
        this.usageName = item.getUsageName();
        this.description = item.getDescription();
        this.startDate = item.getStartDate();
        this.endDate = item.getEndDate();
        this.amount = item.getAmount();
        this.rate = item.getRate();
        this.currency = item.getCurrency();
    }
}
