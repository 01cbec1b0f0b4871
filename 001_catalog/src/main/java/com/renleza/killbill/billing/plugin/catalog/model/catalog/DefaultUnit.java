/*
 * A named usage unit that blocks reference by name through the XML ID mechanism.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A usage unit. Blocks refer to it by name, an xs:ID unique across the document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultUnit")
public class DefaultUnit extends ValidatingConfig {

    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;

    /**
     * The unit's name, which is also its XML ID.
     */
    public String getName() {
        return name;
    }

    /**
     * Set this before any block refers to the unit; without it the IDREF has no target.
     */
    public void setName(String value) {
        this.name = value;
    }

}
