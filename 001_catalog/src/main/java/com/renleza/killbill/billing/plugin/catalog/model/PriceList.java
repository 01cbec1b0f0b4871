package com.renleza.killbill.billing.plugin.catalog.model;

import lombok.Data;

/**
 * A price list reference; the slug DEFAULT names Kill Bill's default price list.
 */
@Data
public class PriceList {
    String slug;
}
