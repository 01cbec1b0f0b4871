/*
 * Lists the product categories. XML values are the constant names, and fromValue throws
 * IllegalArgumentException on any other string.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "productCategory")
@XmlEnum
public enum ProductCategory {

    BASE,
    ADD_ON,
    STANDALONE;

    public String value() {
        return name();
    }

    public static ProductCategory fromValue(String v) {
        return valueOf(v);
    }

}
