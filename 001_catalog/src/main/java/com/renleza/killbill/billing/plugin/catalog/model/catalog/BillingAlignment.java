/*
 * JAXB enum of the billingAlignment schema type, whose constant name is the text of an alignment
 * element.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "billingAlignment")
@XmlEnum
public enum BillingAlignment {

    ACCOUNT,
    BUNDLE,
    SUBSCRIPTION;

}
