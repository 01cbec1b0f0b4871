/*
 * JAXB enum of the billingPeriod schema type, the period of a recurring price.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "billingPeriod")
@XmlEnum
public enum BillingPeriod {

    DAILY,
    WEEKLY,
    BIWEEKLY,
    THIRTY_DAYS,
    MONTHLY,
    QUARTERLY,
    BIANNUAL,
    ANNUAL,
    BIENNIAL,
    NO_BILLING_PERIOD;

    /**
     * Case-sensitive lookup through valueOf: unknown text throws IllegalArgumentException and null
     * throws NullPointerException.
     */
    public static BillingPeriod fromValue(String v) {
        return valueOf(v);
    }

}
