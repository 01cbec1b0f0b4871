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
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for defaultProduct complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultProduct", propOrder = { "category", "included", "available", "limits" })
public class DefaultProduct extends ValidatingConfig {

    // Required and mapped as a plain string. Elements appear in the order category, included,
    // available, limits; name is an attribute and stays out of propOrder.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ProductCategory category;
    // Both wrappers are optional. Null means the element is absent, which differs from a present
    // wrapper with an empty list.
    protected DefaultProduct.Included included;
    protected DefaultProduct.Available available;
    protected DefaultProduct.Limits limits;
    
    // Plan product IDREFs point at this value, so renaming a product breaks every plan that refers
    // to the old name. It must be unique across the document as an xs:ID, and whitespace is
    // collapsed on read.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;

    /**
     * Gets the value of the category property.
     * 
     * @return possible object is {@link ProductCategory }
     * 
     */
    public ProductCategory getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *            allowed object is {@link ProductCategory }
     * 
     */
    public void setCategory(ProductCategory value) {
        this.category = value;
    }

    /**
     * Gets the value of the included property.
     * 
     * @return possible object is {@link DefaultProduct.Included }
     * 
     */
    public DefaultProduct.Included getIncluded() {
        return included;
    }

    /**
     * Sets the value of the included property.
     * 
     * @param value
     *            allowed object is {@link DefaultProduct.Included }
     * 
     */
    public void setIncluded(DefaultProduct.Included value) {
        this.included = value;
    }

    /**
     * Gets the value of the available property.
     * 
     * @return possible object is {@link DefaultProduct.Available }
     * 
     */
    public DefaultProduct.Available getAvailable() {
        return available;
    }

    /**
     * Sets the value of the available property.
     * 
     * @param value
     *            allowed object is {@link DefaultProduct.Available }
     * 
     */
    public void setAvailable(DefaultProduct.Available value) {
        this.available = value;
    }

    /**
     * Gets the value of the limits property.
     * 
     * @return possible object is {@link DefaultProduct.Limits }
     * 
     */
    public DefaultProduct.Limits getLimits() {
        return limits;
    }

    /**
     * Sets the value of the limits property.
     * 
     * @param value
     *            allowed object is {@link DefaultProduct.Limits }
     * 
     */
    public void setLimits(DefaultProduct.Limits value) {
        this.limits = value;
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
    @XmlType(name = "", propOrder = { "addonProduct" })
    public static class Available {

        // Entries are JAXBElement wrappers with an Object value, so readers cast the value. Each
        // entry carries its element name, which must be the declared addonProduct name when
        // adding.
        @XmlElementRef(name = "addonProduct", type = JAXBElement.class)
        protected List<JAXBElement<Object>> addonProduct;

        /**
         * Gets the value of the addonProduct property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the addonProduct property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getAddonProduct().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@link Object }{@code >}
         * 
         * 
         */
        public List<JAXBElement<Object>> getAddonProduct() {
            // Lazy, never null, and live: additions are written on the next marshal.
            if (addonProduct == null) {
                addonProduct = new ArrayList<JAXBElement<Object>>();
            }
            return this.addonProduct;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "addonProduct" })
    public static class Included {

        // Same element name and mapping as in Available. The two lists are independent, so one
        // add-on can appear in both.
        @XmlElementRef(name = "addonProduct", type = JAXBElement.class)
        protected List<JAXBElement<Object>> addonProduct;

        /**
         * Gets the value of the addonProduct property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the addonProduct property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getAddonProduct().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@link Object }{@code >}
         * 
         * 
         */
        public List<JAXBElement<Object>> getAddonProduct() {
            // Created on first call; the stored list is returned, not a copy.
            if (addonProduct == null) {
                addonProduct = new ArrayList<JAXBElement<Object>>();
            }
            return this.addonProduct;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "limit" })
    public static class Limits {

        // The schema requires at least one limit once limits is present, but nothing here enforces
        // that at runtime.
        @XmlElement(required = true)
        protected List<DefaultLimit> limit;

        /**
         * Gets the value of the limit property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the limit property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getLimit().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultLimit }
         * 
         * 
         */
        public List<DefaultLimit> getLimit() {
            // Never null; an empty limits element yields an empty list.
            if (limit == null) {
                limit = new ArrayList<DefaultLimit>();
            }
            return this.limit;
        }

    }

}
