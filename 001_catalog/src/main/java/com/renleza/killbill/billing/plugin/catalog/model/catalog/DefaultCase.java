package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the rule cases that match on product, category, billing period, price list or phase.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCase")
public abstract class DefaultCase extends ValidatingConfig {

}
