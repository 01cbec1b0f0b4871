package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultPlanRules complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultPlanRules", propOrder = { "changePolicy", "changeAlignment", "cancelPolicy", "createAlignment", "billingAlignment", "priceList" })
public class DefaultPlanRules extends ValidatingConfig {

    // Each rule group is an optional wrapper element holding a list of cases. A null wrapper means
    // the element was absent. A wrapper with an empty list means the element was present with no
    // cases, and it marshals back as an empty element. propOrder fixes the output order as
    // changePolicy, changeAlignment, cancelPolicy, createAlignment, billingAlignment, priceList,
    // whatever order the nested classes are declared in.
    protected DefaultPlanRules.ChangePolicy changePolicy;
    protected DefaultPlanRules.ChangeAlignment changeAlignment;
    protected DefaultPlanRules.CancelPolicy cancelPolicy;
    protected DefaultPlanRules.CreateAlignment createAlignment;
    protected DefaultPlanRules.BillingAlignment billingAlignment;
    // A different type from DefaultPriceList: it holds DefaultCasePriceList entries, not plans.
    protected DefaultPlanRules.PriceList priceList;

    /**
     * Gets the value of the changePolicy property.
     * 
     * @return possible object is {@link DefaultPlanRules.ChangePolicy }
     * 
     */
    public DefaultPlanRules.ChangePolicy getChangePolicy() {
        return changePolicy;
    }

    /**
     * Sets the value of the changePolicy property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.ChangePolicy }
     * 
     */
    public void setChangePolicy(DefaultPlanRules.ChangePolicy value) {
        this.changePolicy = value;
    }

    /**
     * Gets the value of the changeAlignment property.
     * 
     * @return possible object is {@link DefaultPlanRules.ChangeAlignment }
     * 
     */
    public DefaultPlanRules.ChangeAlignment getChangeAlignment() {
        return changeAlignment;
    }

    /**
     * Sets the value of the changeAlignment property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.ChangeAlignment }
     * 
     */
    public void setChangeAlignment(DefaultPlanRules.ChangeAlignment value) {
        this.changeAlignment = value;
    }

    /**
     * Gets the value of the cancelPolicy property.
     * 
     * @return possible object is {@link DefaultPlanRules.CancelPolicy }
     * 
     */
    public DefaultPlanRules.CancelPolicy getCancelPolicy() {
        return cancelPolicy;
    }

    /**
     * Sets the value of the cancelPolicy property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.CancelPolicy }
     * 
     */
    public void setCancelPolicy(DefaultPlanRules.CancelPolicy value) {
        this.cancelPolicy = value;
    }

    /**
     * Gets the value of the createAlignment property.
     * 
     * @return possible object is {@link DefaultPlanRules.CreateAlignment }
     * 
     */
    public DefaultPlanRules.CreateAlignment getCreateAlignment() {
        return createAlignment;
    }

    /**
     * Sets the value of the createAlignment property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.CreateAlignment }
     * 
     */
    public void setCreateAlignment(DefaultPlanRules.CreateAlignment value) {
        this.createAlignment = value;
    }

    /**
     * Gets the value of the billingAlignment property.
     * 
     * @return possible object is {@link DefaultPlanRules.BillingAlignment }
     * 
     */
    public DefaultPlanRules.BillingAlignment getBillingAlignment() {
        return billingAlignment;
    }

    /**
     * Sets the value of the billingAlignment property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.BillingAlignment }
     * 
     */
    public void setBillingAlignment(DefaultPlanRules.BillingAlignment value) {
        this.billingAlignment = value;
    }

    /**
     * Gets the value of the priceList property.
     * 
     * @return possible object is {@link DefaultPlanRules.PriceList }
     * 
     */
    public DefaultPlanRules.PriceList getPriceList() {
        return priceList;
    }

    /**
     * Sets the value of the priceList property.
     * 
     * @param value
     *            allowed object is {@link DefaultPlanRules.PriceList }
     * 
     */
    public void setPriceList(DefaultPlanRules.PriceList value) {
        this.priceList = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "billingAlignmentCase" })
    public static class BillingAlignment {

        // The anonymous type (name "") has no named schema type of its own. Case elements repeat
        // directly inside the wrapper, and the order they are added is the order they are written.
        protected List<DefaultCaseBillingAlignment> billingAlignmentCase;

        /**
         * Gets the value of the billingAlignmentCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the billingAlignmentCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getBillingAlignmentCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCaseBillingAlignment }
         * 
         * 
         */
        public List<DefaultCaseBillingAlignment> getBillingAlignmentCase() {
            // Lazy list: never null and shared with this object, so
            // getBillingAlignmentCase().add(...) is how cases are added.
            if (billingAlignmentCase == null) {
                billingAlignmentCase = new ArrayList<DefaultCaseBillingAlignment>();
            }
            return this.billingAlignmentCase;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "cancelPolicyCase" })
    public static class CancelPolicy {

        // Cases keep document order; no case is required, so the list may be empty.
        protected List<DefaultCaseCancelPolicy> cancelPolicyCase;

        /**
         * Gets the value of the cancelPolicyCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the cancelPolicyCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getCancelPolicyCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCaseCancelPolicy }
         * 
         * 
         */
        public List<DefaultCaseCancelPolicy> getCancelPolicyCase() {
            // Same lazy, live-list behaviour as the billing alignment cases.
            if (cancelPolicyCase == null) {
                cancelPolicyCase = new ArrayList<DefaultCaseCancelPolicy>();
            }
            return this.cancelPolicyCase;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "changeAlignmentCase" })
    public static class ChangeAlignment {

        // Cases keep document order; an empty wrapper element yields an empty list.
        protected List<DefaultCaseChangePlanAlignment> changeAlignmentCase;

        /**
         * Gets the value of the changeAlignmentCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the changeAlignmentCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getChangeAlignmentCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCaseChangePlanAlignment }
         * 
         * 
         */
        public List<DefaultCaseChangePlanAlignment> getChangeAlignmentCase() {
            // Created on first call; the list returned is the stored one, not a copy.
            if (changeAlignmentCase == null) {
                changeAlignmentCase = new ArrayList<DefaultCaseChangePlanAlignment>();
            }
            return this.changeAlignmentCase;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "changePolicyCase" })
    public static class ChangePolicy {

        // Cases keep document order; none are required inside the wrapper.
        protected List<DefaultCaseChangePlanPolicy> changePolicyCase;

        /**
         * Gets the value of the changePolicyCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the changePolicyCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getChangePolicyCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCaseChangePlanPolicy }
         * 
         * 
         */
        public List<DefaultCaseChangePlanPolicy> getChangePolicyCase() {
            // Never null; changes to the returned list are written on the next marshal.
            if (changePolicyCase == null) {
                changePolicyCase = new ArrayList<DefaultCaseChangePlanPolicy>();
            }
            return this.changePolicyCase;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "createAlignmentCase" })
    public static class CreateAlignment {

        // Cases keep document order; the wrapper may be present with no cases.
        protected List<DefaultCaseCreateAlignment> createAlignmentCase;

        /**
         * Gets the value of the createAlignmentCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the createAlignmentCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getCreateAlignmentCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCaseCreateAlignment }
         * 
         * 
         */
        public List<DefaultCaseCreateAlignment> getCreateAlignmentCase() {
            // Lazy, live list, the same as the other rule wrappers.
            if (createAlignmentCase == null) {
                createAlignmentCase = new ArrayList<DefaultCaseCreateAlignment>();
            }
            return this.createAlignmentCase;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "priceListCase" })
    public static class PriceList {

        // Cases keep document order; the wrapper may be present with no cases.
        protected List<DefaultCasePriceList> priceListCase;

        /**
         * Gets the value of the priceListCase property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the priceListCase property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getPriceListCase().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DefaultCasePriceList }
         * 
         * 
         */
        public List<DefaultCasePriceList> getPriceListCase() {
            // Never null once called; the list returned is the stored one.
            if (priceListCase == null) {
                priceListCase = new ArrayList<DefaultCasePriceList>();
            }
            return this.priceListCase;
        }

    }

}
