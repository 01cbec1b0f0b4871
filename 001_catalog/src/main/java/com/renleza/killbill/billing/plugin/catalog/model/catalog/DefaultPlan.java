package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for defaultPlan complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPlan", propOrder = { "effectiveDateForExistingSubscriptons", "product", "initialPhases", "finalPhase", "plansAllowedInBundle" })
public class DefaultPlan extends ValidatingConfig {

    // Access is FIELD, so JAXB reads and writes these fields directly and unmarshalling never
    // calls the setters. Each element is named after its field, and propOrder must spell that name
    // the same way; renaming the field changes the XML tag and must be matched in propOrder.
    // Optional; null when the element is absent.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar effectiveDateForExistingSubscriptons;
    // The XML holds only the product's name. JAXB resolves it to the DefaultProduct in the same
    // document whose @XmlID name matches. Required only shapes the schema; nothing here rejects a
    // null product.
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    @XmlElement(required = true)
    protected DefaultProduct product;
    // Optional wrapper. Null means the plan has no initial phases, while finalPhase is required in
    // the schema.
    protected InitialPhases initialPhases;
    @XmlElement(required = true)
    protected DefaultPlanPhase finalPhase;
    // Boxed so an absent element stays null instead of reading as zero.
    protected Integer plansAllowedInBundle;
    // This is an attribute, so it stays out of propOrder. The adapter collapses whitespace on
    // read, so "  gold   plan " becomes "gold plan". As an xs:ID it must be unique across the
    // whole document, product and price list names included.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;

    /**
     * Gets the value of the effectiveDateForExistingSubscriptons property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getEffectiveDateForExistingSubscriptons() {
        return effectiveDateForExistingSubscriptons;
    }

    /**
     * Sets the value of the effectiveDateForExistingSubscriptons property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setEffectiveDateForExistingSubscriptons(XMLGregorianCalendar value) {
        this.effectiveDateForExistingSubscriptons = value;
    }

    /**
     * Gets the value of the product property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getProduct() {
        // Returns the field typed as Object, so callers that need product data cast it to
        // DefaultProduct.
        return product;
    }

    /**
     * Sets the value of the product property.
     * 
     * @param value
     *            allowed object is {@link DefaultProduct }
     * 
     */
    public void setProduct(DefaultProduct value) {
        this.product = value;
    }

    /**
     * Gets the value of the initialPhases property.
     * 
     * @return possible object is {@link DefaultPlan.InitialPhases }
     * 
     */
    public InitialPhases getInitialPhases() {
        return initialPhases;
    }

    /**
     * Sets the value of the initialPhases property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlan.InitialPhases }
     * 
     */
    public void setInitialPhases(InitialPhases value) {
        this.initialPhases = value;
    }

    /**
     * Gets the value of the finalPhase property.
     * 
     * @return possible object is {@link DefaultPlanPhase }
     * 
     */
    public DefaultPlanPhase getFinalPhase() {
        return finalPhase;
    }

    /**
     * Sets the value of the finalPhase property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanPhase }
     * 
     */
    public void setFinalPhase(DefaultPlanPhase value) {
        this.finalPhase = value;
    }

    /**
     * Gets the value of the plansAllowedInBundle property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getPlansAllowedInBundle() {
        return plansAllowedInBundle;
    }

    /**
     * Sets the value of the plansAllowedInBundle property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setPlansAllowedInBundle(Integer value) {
        this.plansAllowedInBundle = value;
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
    @XmlType(name = "", propOrder = { "phase" })
    public static class InitialPhases {

        // The phase elements repeat directly inside initialPhases with no per-item wrapper, and
        // their document order is kept.
        @XmlElement(required = true)
        protected List<DefaultPlanPhase> phase;

        /**
         * Gets the value of the phase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the phase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getPhase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultPlanPhase }
         * 
         * 
         */
        public List<DefaultPlanPhase> getPhase() {
            // Created lazily, so this never returns null. An absent element and an empty list both
            // marshal with no phase children.
            if (phase == null) {
                phase = new ArrayList<DefaultPlanPhase>();
            }
            return this.phase;
        }

    }

}
