/*
 * Binds a price list under its own schema type name. It adds no fields and inherits all of
 * DefaultPriceList's content.
 */
package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "priceListDefault")
public class PriceListDefault
        extends DefaultPriceList
{


}
