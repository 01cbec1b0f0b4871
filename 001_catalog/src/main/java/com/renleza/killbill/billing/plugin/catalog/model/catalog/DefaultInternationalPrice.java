/*
 * Holds a list of per-currency prices that JAXB writes as repeated price elements.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One price per currency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultInternationalPrice", propOrder = { "price" })
public class DefaultInternationalPrice extends ValidatingConfig {

    protected List<DefaultPrice> price;

    // Creates the list on first call and returns that same live list, so callers add prices
    // through it; no setter exists, and an empty list writes no price elements.
    public List<DefaultPrice> getPrice() {
        if (price == null) {
            price = new ArrayList<DefaultPrice>();
        }
        return this.price;
    }

}
