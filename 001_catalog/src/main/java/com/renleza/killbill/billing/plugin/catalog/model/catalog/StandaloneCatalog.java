/*
 * Serves as the root of the catalog document: JAXB binds the top-level catalog element to this
 * class and fills its fields from the child elements. It holds the effective date, name and
 * recurring billing mode, then currencies, units, products, rules, plans and price lists. The four
 * nested wrapper classes each hold one repeated element list, which is created empty on first
 * access. Callers fill these lists through the returned list, since they have no setters. It
 * extends ValidatingConfig like the other model classes.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the order in which the child elements are written. Changing it changes the
 * output and the sequence the schema type expects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "standaloneCatalog", propOrder = {
        "effectiveDate",
        "catalogName",
        "recurringBillingMode",
        "currencies",
        "units",
        "products",
        "rules",
        "plans",
        "priceLists"
})
@XmlRootElement(name = "catalog")
public class StandaloneCatalog extends ValidatingConfig {

    // Bound as an XML dateTime. XMLGregorianCalendar keeps the time zone as given in the document,
    // or leaves it undefined when the text has none.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar effectiveDate;
    @XmlElement(required = true)
    protected String catalogName;
    // A required element, written as the enum's string form.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected BillingMode recurringBillingMode;
    @XmlElement(required = true)
    protected Currencies currencies;
    // Units is the only top-level child not marked required, so a valid document can omit it and
    // getUnits can then return null.
    protected Units units;
    @XmlElement(required = true)
    protected Products products;
    @XmlElement(required = true)
    protected DefaultPlanRules rules;
    @XmlElement(required = true)
    protected Plans plans;
    @XmlElement(required = true)
    protected DefaultPriceListSet priceLists;

    public XMLGregorianCalendar getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(XMLGregorianCalendar value) {
        this.effectiveDate = value;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String value) {
        this.catalogName = value;
    }

    public BillingMode getRecurringBillingMode() {
        return recurringBillingMode;
    }

    public void setRecurringBillingMode(BillingMode value) {
        this.recurringBillingMode = value;
    }

    public Currencies getCurrencies() {
        return currencies;
    }

    public void setCurrencies(Currencies value) {
        this.currencies = value;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units value) {
        this.units = value;
    }

    public Products getProducts() {
        return products;
    }

    public void setProducts(Products value) {
        this.products = value;
    }

    public DefaultPlanRules getRules() {
        return rules;
    }

    public void setRules(DefaultPlanRules value) {
        this.rules = value;
    }

    public Plans getPlans() {
        return plans;
    }

    public void setPlans(Plans value) {
        this.plans = value;
    }

    public DefaultPriceListSet getPriceLists() {
        return priceLists;
    }

    public void setPriceLists(DefaultPriceListSet value) {
        this.priceLists = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "currency"
    })
    public static class Currencies {

        // Each currency is bound as its string form, one element per entry.
        @XmlElement(required = true)
        @XmlSchemaType(name = "string")
        protected List<Currency> currency;

        // Returns the live list, never null. Currencies added to it become part of the catalog.
        public List<Currency> getCurrency() {
            if (currency == null) {
                currency = new ArrayList<Currency>();
            }
            return this.currency;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "plan"
    })
    public static class Plans {

        @XmlElement(required = true)
        protected List<DefaultPlan> plan;

        // Returns the live plan list, created empty on first call, so changes to it go straight
        // into the catalog.
        public List<DefaultPlan> getPlan() {
            if (plan == null) {
                plan = new ArrayList<DefaultPlan>();
            }
            return this.plan;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "product"
    })
    public static class Products {

        @XmlElement(required = true)
        protected List<DefaultProduct> product;

        // Returns the live product list, lazily created and never null.
        public List<DefaultProduct> getProduct() {
            if (product == null) {
                product = new ArrayList<DefaultProduct>();
            }
            return this.product;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "unit"
    })
    public static class Units {

        @XmlElement(required = true)
        protected List<DefaultUnit> unit;

        // Returns the live unit list. This wrapper exists only if the optional units element is
        // present or has been set.
        public List<DefaultUnit> getUnit() {
            if (unit == null) {
                unit = new ArrayList<DefaultUnit>();
            }
            return this.unit;
        }

    }

}
