package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the plan change cases. A null phaseType is left out, so the case matches every phase.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCaseChange", propOrder = { "phaseType" })
public abstract class DefaultCaseChange extends ValidatingConfig {

    protected PhaseType phaseType;

    public void setPhaseType(PhaseType value) {
        this.phaseType = value;
    }

}
