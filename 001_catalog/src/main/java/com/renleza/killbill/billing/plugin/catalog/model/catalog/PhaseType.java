/*
 * Lists the kinds a plan phase can have. XML values are the constant names, and fromValue throws
 * IllegalArgumentException for any other string.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "phaseType")
@XmlEnum
public enum PhaseType {

    TRIAL,
    DISCOUNT,
    FIXEDTERM,
    EVERGREEN;

    public String value() {
        return name();
    }

    public static PhaseType fromValue(String v) {
        return valueOf(v);
    }

}
