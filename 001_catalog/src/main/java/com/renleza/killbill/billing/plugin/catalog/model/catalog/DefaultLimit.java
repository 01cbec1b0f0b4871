package com.renleza.killbill.billing.plugin.catalog.model.catalog;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Element type of the limits lists, which the converter leaves empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultLimit")
public class DefaultLimit extends ValidatingConfig {

}
