package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for defaultPriceList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPriceList", propOrder = { "plans" })
@XmlSeeAlso({
    // Registers PriceListDefault with any JAXBContext built from this class, so that type is known
    // even when only DefaultPriceList is passed to the context.
    PriceListDefault.class
})
public class DefaultPriceList extends ValidatingConfig {

    // Required in the schema only; a price list without a plans element still unmarshals, with
    // this left null.
    @XmlElement(required = true)
    protected DefaultPriceList.Plans plans;
    // Attribute outside propOrder. It shares the document-wide xs:ID space with plan and product
    // names, and whitespace is collapsed on read.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;

    /**
     * Gets the value of the plans property.
     * 
     * @return possible object is {@link DefaultPriceList.Plans }
     * 
     */
    public DefaultPriceList.Plans getPlans() {
        return plans;
    }

    /**
     * Sets the value of the plans property.
     * 
     * @param value
     *            allowed object is {@link DefaultPriceList.Plans }
     * 
     */
    public void setPlans(DefaultPriceList.Plans value) {
        this.plans = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "plan" })
    public static class Plans {

        // Each entry is a JAXBElement that carries its own element name and a String value. Plan
        // references therefore stay as raw names and are not resolved to DefaultPlan objects here.
        // Adding an entry needs a JAXBElement built with the plan element's name.
        @XmlElementRef(name = "plan", type = JAXBElement.class)
        protected List<JAXBElement<String>> plan;

        /**
         * Gets the value of the plan property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the plan property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getPlan().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@link String }{@code >}
         * 
         * 
         */
        public List<JAXBElement<String>> getPlan() {
            // Never null once called; the returned list is the stored one.
            if (plan == null) {
                plan = new ArrayList<JAXBElement<String>>();
            }
            return this.plan;
        }

    }

}
