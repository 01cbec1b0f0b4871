package com.renleza.killbill.billing.plugin.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * A product of a usage service; its flavors are the priced units of usage.
 */
@Data
public class Product {
    Integer id;
    String slug;
    @SerializedName("category_type")
    String categoryType;
    @SerializedName("stcs_chart_of_accounts_category")
    String stcsChartOfAccountsCategory;
    List<Flavor> flavors;
}
