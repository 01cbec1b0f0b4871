package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for defaultTieredBlock complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultTieredBlock", propOrder = {"max"})
public class DefaultTieredBlock
        extends DefaultBlock {

    // Primitive, so an absent max reads as 0.0 and cannot be told apart from an explicit zero.
    // Inherited DefaultBlock elements are written before max.
    protected double max;

    /**
     * Gets the value of the max property.
     */
    public double getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     */
    public void setMax(double value) {
        this.max = value;
    }

}
