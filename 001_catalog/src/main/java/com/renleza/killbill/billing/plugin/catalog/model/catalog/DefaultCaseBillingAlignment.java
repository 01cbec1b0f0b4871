/*
 * A billingAlignment rule case holding one alignment element, marked required in the schema; with
 * FIELD access JAXB reads and writes the field directly.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCaseBillingAlignment", propOrder = { "alignment" })
public class DefaultCaseBillingAlignment extends DefaultCase {

    @XmlElement(required = true)
    protected BillingAlignment alignment;

    // A setter alone is enough, since JAXB reads the field itself when marshalling.
    public void setAlignment(BillingAlignment value) {
        this.alignment = value;
    }

}
