/*
 * A cancel policy rule case: an optional phaseType followed by a required policy, in the order
 * propOrder fixes.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A null phaseType is left out, so the case matches every phase.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCaseCancelPolicy", propOrder = { "phaseType", "policy" })
public class DefaultCaseCancelPolicy extends DefaultCase {

    protected PhaseType phaseType;
    // Written after phaseType; it is the action policy that the case applies to cancellations
    // matching it.
    @XmlElement(required = true)
    protected BillingActionPolicy policy;

    public void setPhaseType(PhaseType value) {
        this.phaseType = value;
    }

    // With no getter, this is the only way other code sets the policy; JAXB itself reads the
    // field.
    public void setPolicy(BillingActionPolicy value) {
        this.policy = value;
    }

}
