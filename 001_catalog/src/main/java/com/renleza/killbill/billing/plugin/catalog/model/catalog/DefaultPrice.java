package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultPrice complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPrice", propOrder = {"currency", "value" })
public class DefaultPrice extends ValidatingConfig {

    // The enum is mapped as xs:string in the schema.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected Currency currency;
    // nillable: an element with xsi:nil="true" reads as null. A null value is written as a nil
    // element instead of being left out, so the value element is always present on output.
    @XmlElement(required = true, nillable = true)
    protected BigDecimal value;

    /**
     * Gets the value of the currency property.
     * 
     * @return possible object is {@link Currency }
     * 
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *            allowed object is {@link Currency }
     * 
     */
    public void setCurrency(Currency value) {
        this.currency = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setValue(BigDecimal value) {
        this.value = value;
    }

}
