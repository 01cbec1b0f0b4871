/*
 * A snapshot of a Kill Bill invoice, taken with its items, for publishing to the broker. The
 * constructor copies each field once from the API invoice, so later changes to that invoice do not
 * show here. Lombok's @Data adds the accessors, equals and hashCode.
 */
package com.renleza.killbill.cartwheel.payment.plugin.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.killbill.billing.catalog.api.Currency;
import org.killbill.billing.invoice.api.InvoiceStatus;

import lombok.Data;

/**
 * An invoice as published to the broker, with its items in the invoice's order.
 */
@Data
public class Invoice {

    private UUID id;
    private UUID accountId;
    private Integer invoiceNumber;
    private LocalDate invoiceDate;
    private LocalDate targetDate;
    /**
     * Kill Bill's catalog Currency, not the catalog plugin's enum of the same name.
     */
    private Currency currency;
    private InvoiceStatus status;
    /**
     * The amounts are the invoice's totals as they were when the snapshot was taken.
     */
    private BigDecimal chargedAmount;
    private BigDecimal creditedAmount;
    private BigDecimal refundedAmount;
    private BigDecimal paidAmount;
    private BigDecimal balance;
    /**
     * The items, kept in the order the caller gives them.
     */
    private List<InvoiceItem> items;

    /**
     * Copies the scalar fields from the API invoice. The items list is kept as the same reference,
     * not copied, so later changes to it show here.
     */
    public Invoice(final org.killbill.billing.invoice.api.Invoice invoice, final List<InvoiceItem> items) {
        this.id = invoice.getId();
        this.accountId = invoice.getAccountId();
        this.invoiceNumber = invoice.getInvoiceNumber();
        this.invoiceDate = invoice.getInvoiceDate();
        this.targetDate = invoice.getTargetDate();
        this.currency = invoice.getCurrency();
        this.status = invoice.getStatus();
        this.chargedAmount = invoice.getChargedAmount();
        this.creditedAmount = invoice.getCreditedAmount();
        this.refundedAmount = invoice.getRefundedAmount();
        this.paidAmount = invoice.getPaidAmount();
        this.balance = invoice.getBalance();
        this.items = items;
    }
}
