/*
 * Lists the two alignments allowed when a plan is created. Values are the constant names, and
 * fromValue matches them case-sensitively.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "planAlignmentCreate")
@XmlEnum
public enum PlanAlignmentCreate {

    START_OF_BUNDLE,
    START_OF_SUBSCRIPTION;

    public String value() {
        return name();
    }

    public static PlanAlignmentCreate fromValue(String v) {
        return valueOf(v);
    }

}
