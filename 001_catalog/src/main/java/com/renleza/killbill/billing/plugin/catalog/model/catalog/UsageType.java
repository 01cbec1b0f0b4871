/*
 * Lists the two usage kinds, CAPACITY and CONSUMABLE. value returns the constant name, and
 * fromValue throws IllegalArgumentException on any other string.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "usageType")
@XmlEnum
public enum UsageType {

    CAPACITY,
    CONSUMABLE;

    public String value() {
        return name();
    }

    public static UsageType fromValue(String v) {
        return valueOf(v);
    }

}
