/*
 * A create alignment rule case holding one required alignment element of type PlanAlignmentCreate.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCaseCreateAlignment", propOrder = { "alignment" })
public class DefaultCaseCreateAlignment extends DefaultCase {

    // FIELD access means JAXB marshals this field directly; the setter is the only way other code
    // fills it.
    @XmlElement(required = true)
    protected PlanAlignmentCreate alignment;

    public void setAlignment(PlanAlignmentCreate value) {
        this.alignment = value;
    }

}
