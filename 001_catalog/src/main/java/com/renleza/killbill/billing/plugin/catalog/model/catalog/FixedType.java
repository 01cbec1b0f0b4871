/*
 * Enumerates the kinds of fixed price, with ONE_TIME as the only constant; the XML value is the
 * constant's name.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "fixedType")
@XmlEnum
public enum FixedType {

    ONE_TIME;

    public String value() {
        return name();
    }

    public static FixedType fromValue(String v) {
        return valueOf(v);
    }

}
