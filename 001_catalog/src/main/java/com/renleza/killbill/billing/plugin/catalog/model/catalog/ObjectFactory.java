/*
 * Registers with JAXB a factory method for each bound catalog class and for each nested wrapper
 * class. Each plain create method returns a new empty instance. The JAXBElement methods wrap a
 * value with an element name: catalog as the document root, and addonProduct or plan inside
 * specific wrapper classes. In those wrapper scopes the value is written as an ID reference rather
 * than inline. The QName constants hold the element names these wrappers use.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element names sit in the empty namespace, so the XML elements are unqualified.
     */
    private final static QName _Catalog_QNAME = new QName("", "catalog");
    private final static QName _DefaultProductIncludedAddonProduct_QNAME = new QName("", "addonProduct");
    private final static QName _DefaultPriceListPlansPlan_QNAME = new QName("", "plan");

    /**
     * The factory holds no state, so any instance behaves the same.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a fresh object with every field null. Nothing is shared or cached
     * between calls.
     */
    public DefaultPlanPhase createDefaultPlanPhase() {
        return new DefaultPlanPhase();
    }

    public DefaultPriceList createDefaultPriceList() {
        return new DefaultPriceList();
    }

    public DefaultPlan createDefaultPlan() {
        return new DefaultPlan();
    }

    public DefaultTier createDefaultTier() {
        return new DefaultTier();
    }

    public DefaultProduct createDefaultProduct() {
        return new DefaultProduct();
    }

    public DefaultPlanRules createDefaultPlanRules() {
        return new DefaultPlanRules();
    }

    public DefaultUsage createDefaultUsage() {
        return new DefaultUsage();
    }

    public StandaloneCatalog createStandaloneCatalog() {
        return new StandaloneCatalog();
    }

    public DefaultCasePriceList createDefaultCasePriceList() {
        return new DefaultCasePriceList();
    }

    public DefaultUnit createDefaultUnit() {
        return new DefaultUnit();
    }

    public DefaultCaseBillingAlignment createDefaultCaseBillingAlignment() {
        return new DefaultCaseBillingAlignment();
    }

    public DefaultLimit createDefaultLimit() {
        return new DefaultLimit();
    }

    public DefaultCaseCreateAlignment createDefaultCaseCreateAlignment() {
        return new DefaultCaseCreateAlignment();
    }

    public DefaultPriceListSet createDefaultPriceListSet() {
        return new DefaultPriceListSet();
    }

    public DefaultCaseCancelPolicy createDefaultCaseCancelPolicy() {
        return new DefaultCaseCancelPolicy();
    }

    public DefaultPrice createDefaultPrice() {
        return new DefaultPrice();
    }

    public DefaultCaseChangePlanPolicy createDefaultCaseChangePlanPolicy() {
        return new DefaultCaseChangePlanPolicy();
    }

    public DefaultCaseChangePlanAlignment createDefaultCaseChangePlanAlignment() {
        return new DefaultCaseChangePlanAlignment();
    }
    public DefaultDuration createDefaultDuration() {
        return new DefaultDuration();
    }

    public DefaultFixed createDefaultFixed() {
        return new DefaultFixed();
    }

    public DefaultRecurring createDefaultRecurring() {
        return new DefaultRecurring();
    }

    public PriceListDefault createPriceListDefault() {
        return new PriceListDefault();
    }

    public DefaultBlock createDefaultBlock() {
        return new DefaultBlock();
    }

    public DefaultTieredBlock createDefaultTieredBlock() {
        return new DefaultTieredBlock();
    }

    public DefaultInternationalPrice createDefaultInternationalPrice() {
        return new DefaultInternationalPrice();
    }

    /**
     * Nested wrapper classes get their own factory methods, each named from the outer class plus
     * the inner class.
     */
    public DefaultPlanPhase.Usages createDefaultPlanPhaseUsages() {
        return new DefaultPlanPhase.Usages();
    }

    public DefaultPriceList.Plans createDefaultPriceListPlans() {
        return new DefaultPriceList.Plans();
    }

    public DefaultPlan.InitialPhases createDefaultPlanInitialPhases() {
        return new DefaultPlan.InitialPhases();
    }

    public DefaultTier.Limits createDefaultTierLimits() {
        return new DefaultTier.Limits();
    }

    public DefaultTier.Blocks createDefaultTierBlocks() {
        return new DefaultTier.Blocks();
    }

    public DefaultProduct.Included createDefaultProductIncluded() {
        return new DefaultProduct.Included();
    }

    public DefaultProduct.Available createDefaultProductAvailable() {
        return new DefaultProduct.Available();
    }

    public DefaultProduct.Limits createDefaultProductLimits() {
        return new DefaultProduct.Limits();
    }

    public DefaultPlanRules.ChangePolicy createDefaultPlanRulesChangePolicy() {
        return new DefaultPlanRules.ChangePolicy();
    }

    public DefaultPlanRules.ChangeAlignment createDefaultPlanRulesChangeAlignment() {
        return new DefaultPlanRules.ChangeAlignment();
    }

    public DefaultPlanRules.CancelPolicy createDefaultPlanRulesCancelPolicy() {
        return new DefaultPlanRules.CancelPolicy();
    }

    public DefaultPlanRules.CreateAlignment createDefaultPlanRulesCreateAlignment() {
        return new DefaultPlanRules.CreateAlignment();
    }

    public DefaultPlanRules.BillingAlignment createDefaultPlanRulesBillingAlignment() {
        return new DefaultPlanRules.BillingAlignment();
    }

    public DefaultPlanRules.PriceList createDefaultPlanRulesPriceList() {
        return new DefaultPlanRules.PriceList();
    }

    public DefaultUsage.Limits createDefaultUsageLimits() {
        return new DefaultUsage.Limits();
    }

    public DefaultUsage.Blocks createDefaultUsageBlocks() {
        return new DefaultUsage.Blocks();
    }

    public DefaultUsage.Tiers createDefaultUsageTiers() {
        return new DefaultUsage.Tiers();
    }

    public StandaloneCatalog.Currencies createStandaloneCatalogCurrencies() {
        return new StandaloneCatalog.Currencies();
    }

    public StandaloneCatalog.Units createStandaloneCatalogUnits() {
        return new StandaloneCatalog.Units();
    }

    public StandaloneCatalog.Products createStandaloneCatalogProducts() {
        return new StandaloneCatalog.Products();
    }

    public StandaloneCatalog.Plans createStandaloneCatalogPlans() {
        return new StandaloneCatalog.Plans();
    }

    /**
     * Wraps a catalog as the element named catalog. The null scope makes this declaration global,
     * so it applies at the document's top level.
     */
    @XmlElementDecl(namespace = "", name = "catalog")
    public JAXBElement<StandaloneCatalog> createCatalog(StandaloneCatalog value) {
        return new JAXBElement<StandaloneCatalog>(_Catalog_QNAME, StandaloneCatalog.class, null, value);
    }

    /**
     * With XmlIDREF, the value is written as the ID of the referenced object, so it must be an
     * object carrying an XmlID field. On reading, JAXB resolves the ID back to that object. The
     * scope limits this declaration to addonProduct elements inside DefaultProduct.Included.
     */
    @XmlElementDecl(namespace = "", name = "addonProduct", scope = DefaultProduct.Included.class)
    @XmlIDREF
    public JAXBElement<Object> createDefaultProductIncludedAddonProduct(Object value) {
        return new JAXBElement<Object>(_DefaultProductIncludedAddonProduct_QNAME, Object.class, DefaultProduct.Included.class, value);
    }

    /**
     * Same pattern for plan elements inside a price list's Plans wrapper: each plan appears as a
     * reference to its ID, not as a copy of the plan.
     */
    @XmlElementDecl(namespace = "", name = "plan", scope = DefaultPriceList.Plans.class)
    @XmlIDREF
    public JAXBElement<Object> createDefaultPriceListPlansPlan(Object value) {
        return new JAXBElement<Object>(_DefaultPriceListPlansPlan_QNAME, Object.class, DefaultPriceList.Plans.class, value);
    }

    /**
     * Reuses the addonProduct QName from the Included declaration. The element name is the same
     * and only the scope class differs, so both declarations can coexist.
     */
    @XmlElementDecl(namespace = "", name = "addonProduct", scope = DefaultProduct.Available.class)
    @XmlIDREF
    public JAXBElement<Object> createDefaultProductAvailableAddonProduct(Object value) {
        return new JAXBElement<Object>(_DefaultProductIncludedAddonProduct_QNAME, Object.class, DefaultProduct.Available.class, value);
    }

}
