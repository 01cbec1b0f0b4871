package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultPriceListSet complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPriceListSet", propOrder = { "defaultPriceList", "childPriceList" })
public class DefaultPriceListSet extends ValidatingConfig {

    // Exactly one default list, written before any children as propOrder fixes.
    @XmlElement(required = true)
    protected PriceListDefault defaultPriceList;
    // Zero or more childPriceList elements, each bound straight into this list with no wrapper
    // element. An empty list marshals no child elements.
    protected List<PriceListDefault> childPriceList;

    /**
     * Gets the value of the defaultPriceList property.
     * 
     * @return possible object is {@link PriceListDefault }
     * 
     */
    public PriceListDefault getDefaultPriceList() {
        return defaultPriceList;
    }

    /**
     * Sets the value of the defaultPriceList property.
     * 
     * @param value
     *            allowed object is {@link PriceListDefault }
     * 
     */
    public void setDefaultPriceList(PriceListDefault value) {
        this.defaultPriceList = value;
    }

    /**
     * Gets the value of the childPriceList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the childPriceList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getChildPriceList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PriceListDefault }
     * 
     * 
     */
    public List<PriceListDefault> getChildPriceList() {
        // Created lazily so callers can add without a null check; the list returned is live.
        if (childPriceList == null) {
            childPriceList = new ArrayList<PriceListDefault>();
        }
        return this.childPriceList;
    }

}
