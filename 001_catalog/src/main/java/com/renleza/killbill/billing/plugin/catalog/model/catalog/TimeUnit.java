/*
 * Lists the units a duration is measured in, including UNLIMITED. The XML value is the constant
 * name, and fromValue rejects anything else.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "timeUnit")
@XmlEnum
public enum TimeUnit {

    DAYS,
    MONTHS,
    YEARS,
    UNLIMITED;

    public String value() {
        return name();
    }

    public static TimeUnit fromValue(String v) {
        return valueOf(v);
    }

}
