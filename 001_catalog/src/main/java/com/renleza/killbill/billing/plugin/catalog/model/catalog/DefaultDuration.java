/*
 * A phase duration written as a unit element followed by an optional number element.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * number stays null, and is left out, for an UNLIMITED duration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultDuration", propOrder = { "unit", "number" })
public class DefaultDuration extends ValidatingConfig {

    // Required and always written first; the number element only has a meaning together with this
    // unit.
    @XmlElement(required = true)
    protected TimeUnit unit;
    protected Integer number;

    // The only getter, letting other code read the unit, such as a check for UNLIMITED, without
    // touching number.
    public TimeUnit getUnit() {
        return unit;
    }

    public void setUnit(TimeUnit value) {
        this.unit = value;
    }

    // Passing null drops the number element from the XML.
    public void setNumber(Integer value) {
        this.number = value;
    }

}
