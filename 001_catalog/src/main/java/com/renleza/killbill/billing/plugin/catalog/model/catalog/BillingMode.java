/*
 * JAXB enum of the billingMode schema type, written under each constant's name.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "billingMode")
@XmlEnum
public enum BillingMode {

    IN_ADVANCE,
    IN_ARREAR;

    /**
     * Exact name lookup through valueOf: any other text throws IllegalArgumentException.
     */
    public static BillingMode fromValue(String v) {
        return valueOf(v);
    }

}
