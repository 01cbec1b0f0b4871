package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for defaultTier complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultTier", propOrder = {"limits", "blocks", "fixedPrice", "recurringPrice" })
public class DefaultTier extends ValidatingConfig {

    // All four parts are optional and are written in the order limits, blocks, fixedPrice,
    // recurringPrice. A null field is left out on output.
    protected DefaultTier.Limits limits;
    protected DefaultTier.Blocks blocks;
    // fixedPrice and recurringPrice are independent, so either, both or neither may be set.
    protected DefaultInternationalPrice fixedPrice;
    protected DefaultInternationalPrice recurringPrice;

    /**
     * Gets the value of the limits property.
     *
     * @return possible object is
     * {@link DefaultTier.Limits }
     */
    public DefaultTier.Limits getLimits() {
        return limits;
    }

    /**
     * Sets the value of the limits property.
     *
     * @param value allowed object is
     *              {@link DefaultTier.Limits }
     */
    public void setLimits(DefaultTier.Limits value) {
        this.limits = value;
    }

    /**
     * Gets the value of the blocks property.
     *
     * @return possible object is
     * {@link DefaultTier.Blocks }
     */
    public DefaultTier.Blocks getBlocks() {
        return blocks;
    }

    /**
     * Sets the value of the blocks property.
     *
     * @param value allowed object is
     *              {@link DefaultTier.Blocks }
     */
    public void setBlocks(DefaultTier.Blocks value) {
        this.blocks = value;
    }

    /**
     * Gets the value of the fixedPrice property.
     *
     * @return possible object is
     * {@link DefaultInternationalPrice }
     */
    public DefaultInternationalPrice getFixedPrice() {
        return fixedPrice;
    }

    /**
     * Sets the value of the fixedPrice property.
     *
     * @param value allowed object is
     *              {@link DefaultInternationalPrice }
     */
    public void setFixedPrice(DefaultInternationalPrice value) {
        this.fixedPrice = value;
    }

    /**
     * Gets the value of the recurringPrice property.
     *
     * @return possible object is
     * {@link DefaultInternationalPrice }
     */
    public DefaultInternationalPrice getRecurringPrice() {
        return recurringPrice;
    }

    /**
     * Sets the value of the recurringPrice property.
     *
     * @param value allowed object is
     *              {@link DefaultInternationalPrice }
     */
    public void setRecurringPrice(DefaultInternationalPrice value) {
        this.recurringPrice = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tieredBlock"})
    public static class Blocks {

        // Required in the schema once blocks is present, but not enforced here; an empty blocks
        // element gives an empty list. Tiered blocks keep document order.
        @XmlElement(required = true)
        protected List<DefaultTieredBlock> tieredBlock;

        /**
         * Gets the value of the tieredBlock property.
         * <p/>
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the tieredBlock property.
         * <p/>
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getTieredBlock().add(newItem);
         * </pre>
         * <p/>
         * <p/>
         * <p>Objects of the following type(s) are allowed in the list
         * {@link DefaultTieredBlock }
         */
        public List<DefaultTieredBlock> getTieredBlock() {
            // Lazy, live list that is never null.
            if (tieredBlock == null) {
                tieredBlock = new ArrayList<DefaultTieredBlock>();
            }
            return this.tieredBlock;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"limit"})
    public static class Limits {

        // DefaultTier.Limits is a separate type from DefaultProduct.Limits, although both hold
        // DefaultLimit entries.
        @XmlElement(required = true)
        protected List<DefaultLimit> limit;

        /**
         * Gets the value of the limit property.
         * <p/>
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the limit property.
         * <p/>
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getLimit().add(newItem);
         * </pre>
         * <p/>
         * <p/>
         * <p>Objects of the following type(s) are allowed in the list
         * {@link DefaultLimit }
         */
        public List<DefaultLimit> getLimit() {
            // Created on first call; the returned list is the stored one.
            if (limit == null) {
                limit = new ArrayList<DefaultLimit>();
            }
            return this.limit;
        }

    }

}
