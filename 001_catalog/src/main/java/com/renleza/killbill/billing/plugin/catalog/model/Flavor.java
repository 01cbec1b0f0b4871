package com.renleza.killbill.billing.plugin.catalog.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A priced unit of a product in one price list. product is the id of the owning product, and
 * override, when set, is the id of the DEFAULT flavor whose price this one replaces.
 */
@Data
public class Flavor {
    int id;
    String slug;
    int product;
    String price;
    Integer override;
    @SerializedName("price_list")
    PriceList priceList;
}
