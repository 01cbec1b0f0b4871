package com.renleza.killbill.billing.plugin.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * One price of a plan in one price list; each becomes a Kill Bill plan named by its slug.
 */
@Data
public class Prices {
    int id;
    String slug;
    @SerializedName("price_list")
    PriceList priceList;
    List<Phases> phases;
}
