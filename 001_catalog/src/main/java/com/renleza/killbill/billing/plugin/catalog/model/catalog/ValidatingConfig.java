/*
 * Acts as the common abstract base for the catalog model classes. It has no fields or behavior of
 * its own, and its role is to tie the subclasses together for binding.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validatingConfig")
@XmlSeeAlso({
        // XmlSeeAlso pulls every listed subclass into any JAXBContext built from this class, so a
        // context created on the base still knows how to bind them. A new subclass that is left
        // off this list is not included this way.
        StandaloneCatalog.class,
        DefaultUnit.class,
        DefaultUsage.class,
        DefaultLimit.class,
        DefaultPriceListSet.class,
        DefaultPlanRules.class,
        DefaultPrice.class,
        DefaultCaseChange.class,
        DefaultDuration.class,
        DefaultFixed.class,
        DefaultProduct.class,
        DefaultRecurring.class,
        DefaultBlock.class,
        DefaultTier.class,
        DefaultPlan.class,
        DefaultPriceList.class,
        DefaultPlanPhase.class,
        DefaultInternationalPrice.class,
        DefaultCase.class
})
public abstract class ValidatingConfig
{


}
