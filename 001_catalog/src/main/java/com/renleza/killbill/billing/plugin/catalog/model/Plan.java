package com.renleza.killbill.billing.plugin.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * A subscription plan; type is the product category (BASE, ADDON, STANDALONE).
 */
@Data
public class Plan {
    Integer id;
    String slug;
    String type;
    @SerializedName("category_type")
    String categoryType;
    @SerializedName("stcs_chart_of_accounts_category")
    String stcsChartOfAccountsCategory;
    List<Prices> prices;
}
