package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultPlanPhase complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPlanPhase", propOrder = { "duration", "fixed", "recurring", "usages" })
public class DefaultPlanPhase extends ValidatingConfig {

    // Required only in the schema; an unvalidated document without a duration leaves this null.
    @XmlElement(required = true)
    protected DefaultDuration duration;
    // fixed, recurring and usages are independent and optional, so a phase may carry any
    // combination of them, including none.
    protected DefaultFixed fixed;
    protected DefaultRecurring recurring;
    protected DefaultPlanPhase.Usages usages;
    // Attribute, hence not listed in propOrder.
    @XmlAttribute(name = "type", required = true)
    protected PhaseType type;

    /**
     * Gets the value of the duration property.
     * 
     * @return possible object is {@link DefaultDuration }
     * 
     */
    public DefaultDuration getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *            allowed object is {@link DefaultDuration }
     * 
     */
    public void setDuration(DefaultDuration value) {
        this.duration = value;
    }

    /**
     * Gets the value of the fixed property.
     * 
     * @return possible object is {@link DefaultFixed }
     * 
     */
    public DefaultFixed getFixed() {
        return fixed;
    }

    /**
     * Sets the value of the fixed property.
     * 
     * @param value
     *            allowed object is {@link DefaultFixed }
     * 
     */
    public void setFixed(DefaultFixed value) {
        this.fixed = value;
    }

    /**
     * Gets the value of the recurring property.
     * 
     * @return possible object is {@link DefaultRecurring }
     * 
     */
    public DefaultRecurring getRecurring() {
        return recurring;
    }

    /**
     * Sets the value of the recurring property.
     * 
     * @param value
     *            allowed object is {@link DefaultRecurring }
     * 
     */
    public void setRecurring(DefaultRecurring value) {
        this.recurring = value;
    }

    /**
     * Gets the value of the usages property.
     * 
     * @return possible object is {@link DefaultPlanPhase.Usages }
     * 
     */
    public DefaultPlanPhase.Usages getUsages() {
        return usages;
    }

    /**
     * Sets the value of the usages property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanPhase.Usages }
     * 
     */
    public void setUsages(DefaultPlanPhase.Usages value) {
        this.usages = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link PhaseType }
     * 
     */
    public PhaseType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link PhaseType }
     * 
     */
    public void setType(PhaseType value) {
        this.type = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "usage" })
    public static class Usages {

        // Not marked required, so a usages element with no usage children is accepted and gives an
        // empty list.
        protected List<DefaultUsage> usage;

        /**
         * Gets the value of the usage property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the usage property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getUsage().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultUsage }
         * 
         * 
         */
        public List<DefaultUsage> getUsage() {
            // Lazy creation: this never returns null and always returns the same stored list, so
            // additions show up on the next marshal.
            if (usage == null) {
                usage = new ArrayList<DefaultUsage>();
            }
            return this.usage;
        }

    }

}
