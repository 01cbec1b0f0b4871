/*
 * A change policy rule case: the inherited phaseType narrows it, and policy is the action policy
 * applied to plan changes that match.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCaseChangePlanPolicy", propOrder = { "policy" })
public class DefaultCaseChangePlanPolicy extends DefaultCaseChange {

    // JAXB writes superclass properties first, so this element follows the inherited phaseType in
    // the XML.
    @XmlElement(required = true)
    protected BillingActionPolicy policy;

    public void setPolicy(BillingActionPolicy value) {
        this.policy = value;
    }

}
