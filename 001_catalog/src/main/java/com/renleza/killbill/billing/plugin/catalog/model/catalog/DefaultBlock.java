package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * A usage block: size units of unit cost prices. The unit is written as its name, an ID
 * reference to a unit of the same document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultBlock", propOrder = { "unit", "size", "prices" })
public class DefaultBlock extends ValidatingConfig {

    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    @XmlElement(required = true)
    protected DefaultUnit unit;
    protected double size;
    @XmlElement(required = true)
    protected DefaultInternationalPrice prices;

    public void setUnit(DefaultUnit value) {
        this.unit = value;
    }

    public void setSize(double value) {
        this.size = value;
    }

    public void setPrices(DefaultInternationalPrice value) {
        this.prices = value;
    }

}
