package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Case of the priceList rules, which the converter leaves empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultCasePriceList")
public class DefaultCasePriceList extends DefaultCase {

}
