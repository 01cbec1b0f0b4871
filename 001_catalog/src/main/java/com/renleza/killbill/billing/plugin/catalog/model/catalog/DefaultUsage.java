/*
 * Holds one usage section of the catalog as JAXB binds it from XML. The billing period, limits,
 * blocks, tiers, fixed price and recurring price are child elements, while name, billing mode and
 * usage type are required attributes. The three nested wrapper classes each hold one repeated
 * child list and create it empty on first access. Callers fill those lists through the returned
 * list, because there is no setter. The name is an XML ID, so other elements can point to a usage
 * through ID references.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means JAXB reads and writes the fields directly and skips the accessors. propOrder
 * fixes the order in which child elements are written, so reordering it changes the XML that is
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultUsage", propOrder = {
        "billingPeriod",
        "limits",
        "blocks",
        "tiers",
        "fixedPrice",
        "recurringPrice"
})
public class DefaultUsage extends ValidatingConfig {

    // This is a required element, and the enum is bound as its string form.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected BillingPeriod billingPeriod;
    // Limits, blocks, tiers and both prices are optional elements, so after reading XML that omits
    // them their getters return null.
    protected Limits limits;
    protected Blocks blocks;
    protected Tiers tiers;
    protected DefaultInternationalPrice fixedPrice;
    protected DefaultInternationalPrice recurringPrice;
    // Whitespace is collapsed before the value is stored. As the XML ID, this is the value that ID
    // references elsewhere in the document resolve to.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;
    @XmlAttribute(name = "billingMode", required = true)
    protected BillingMode billingMode;
    @XmlAttribute(name = "usageType", required = true)
    protected UsageType usageType;

    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    public void setBillingPeriod(BillingPeriod value) {
        this.billingPeriod = value;
    }

    public Limits getLimits() {
        return limits;
    }

    public void setLimits(Limits value) {
        this.limits = value;
    }

    public Blocks getBlocks() {
        return blocks;
    }
    public void setBlocks(Blocks value) {
        this.blocks = value;
    }

    public Tiers getTiers() {
        return tiers;
    }

    public void setTiers(Tiers value) {
        this.tiers = value;
    }

    public DefaultInternationalPrice getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(DefaultInternationalPrice value) {
        this.fixedPrice = value;
    }

    public DefaultInternationalPrice getRecurringPrice() {
        return recurringPrice;
    }

    public void setRecurringPrice(DefaultInternationalPrice value) {
        this.recurringPrice = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public BillingMode getBillingMode() {
        return billingMode;
    }

    public void setBillingMode(BillingMode value) {
        this.billingMode = value;
    }

    public UsageType getUsageType() {
        return usageType;
    }

    public void setUsageType(UsageType value) {
        this.usageType = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "block"
    })
    public static class Blocks {

        @XmlElement(required = true)
        protected List<DefaultBlock> block;

        // Returns the live list, creating an empty one on the first call, so the result is never
        // null. Adding to or removing from it changes this object directly.
        public List<DefaultBlock> getBlock() {
            if (block == null) {
                block = new ArrayList<DefaultBlock>();
            }
            return this.block;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "limit"
    })
    public static class Limits {

        @XmlElement(required = true)
        protected List<DefaultLimit> limit;

        // Returns the live list, creating it lazily like the blocks list, so changes to it change
        // this object.
        public List<DefaultLimit> getLimit() {
            if (limit == null) {
                limit = new ArrayList<DefaultLimit>();
            }
            return this.limit;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "tier"
    })
    public static class Tiers {

        @XmlElement(required = true)
        protected List<DefaultTier> tier;

        // Returns the live list, lazily created and never null. Tiers are added through it.
        public List<DefaultTier> getTier() {
            if (tier == null) {
                tier = new ArrayList<DefaultTier>();
            }
            return this.tier;
        }

    }

}
