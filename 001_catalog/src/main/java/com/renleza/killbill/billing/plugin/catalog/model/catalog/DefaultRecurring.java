package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultRecurring complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultRecurring", propOrder = { "billingPeriod", "recurringPrice" })
public class DefaultRecurring extends ValidatingConfig {

    // Required and mapped as a plain string. It is stored whether or not recurringPrice is
    // present.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected BillingPeriod billingPeriod;
    // Optional; null when the element is absent, so callers check before reading prices.
    protected DefaultInternationalPrice recurringPrice;

    /**
     * Gets the value of the billingPeriod property.
     * 
     * @return possible object is {@link BillingPeriod }
     * 
     */
    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    /**
     * Sets the value of the billingPeriod property.
     * 
     * @param value
     *            allowed object is {@link BillingPeriod }
     * 
     */
    public void setBillingPeriod(BillingPeriod value) {
        this.billingPeriod = value;
    }

    /**
     * Gets the value of the recurringPrice property.
     * 
     * @return possible object is {@link DefaultInternationalPrice }
     * 
     */
    public DefaultInternationalPrice getRecurringPrice() {
        return recurringPrice;
    }

    /**
     * Sets the value of the recurringPrice property.
     * 
     * @param value
     *            allowed object is {@link DefaultInternationalPrice }
     * 
     */
    public void setRecurringPrice(DefaultInternationalPrice value) {
        this.recurringPrice = value;
    }

}
