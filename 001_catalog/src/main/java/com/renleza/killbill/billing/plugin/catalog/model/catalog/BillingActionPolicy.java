/*
 * JAXB enum of the billingActionPolicy schema type; each constant is written to the XML under its
 * own name.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "billingActionPolicy")
@XmlEnum
public enum BillingActionPolicy {

    START_OF_TERM,
    END_OF_TERM,
    IMMEDIATE,
    ILLEGAL;

}
