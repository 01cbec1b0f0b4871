/*
 * Lists the points a plan change can align to. value and fromValue map exactly to and from the
 * constant names, so an unknown or differently cased string throws IllegalArgumentException.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "planAlignmentChange")
@XmlEnum
public enum PlanAlignmentChange {

    START_OF_BUNDLE,
    START_OF_SUBSCRIPTION,
    CHANGE_OF_PLAN,
    CHANGE_OF_PRICELIST;

    public String value() {
        return name();
    }

    public static PlanAlignmentChange fromValue(String v) {
        return valueOf(v);
    }

}
