/*
 * The one-time price of a phase, wrapping a single international price.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The one-time price of a phase.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultFixed", propOrder = { "fixedPrice" })
public class DefaultFixed extends ValidatingConfig {

    // Not marked required: a null fixedPrice writes no fixedPrice element, so the phase carries no
    // one-time price.
    protected DefaultInternationalPrice fixedPrice;

    public void setFixedPrice(DefaultInternationalPrice value) {
        this.fixedPrice = value;
    }

}
