package com.renleza.killbill.billing.plugin.catalog.model;

import lombok.Data;

/**
 * A phase price: type "fixed" is a one-time price, any other type is recurring. The value is
 * kept as text and read as a BigDecimal.
 */
@Data
public class PhasesPrices {
    String currency;
    String value;
    String type;
}
